/*
 * Lists the animal puzzles as a grid. Each position shows the saved thumbnail from the app data
 * folder when one exists under that puzzle's name, and otherwise the gray drawable. It sits over a
 * per-position background, and a tap is forwarded to the host, which receives the position as the
 * puzzle index.
 */
package com.britera.lowpoly.thumbnails;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britera.lowpoly.HomeActivityL_Poly;
import com.britera.lowpoly.common.AppState;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.File;

/**
 * Grid adapter for the animal thumbnails, the first 24 entries of HomeActivityL_Poly.imageNames.
 * Item i uses categoryThumbnails[i], imageNames[i] and AppState.thumbnailBackgrounds[i].
 */
public class FirstCategoryAdapter extends RecyclerView.Adapter {
    /** Also read by the home screen's trending tile and the daily alarm. */
    public static int[] categoryThumbnails = {R.drawable.beargray,
            R.drawable.beartwogray,
            R.drawable.blackbullgray,
            R.drawable.chameliengray,
            R.drawable.cockgray,
            R.drawable.dogwithheartgray,
            R.drawable.doggray,
            R.drawable.dogtwogray,
            R.drawable.foxtwogray,
            R.drawable.froggray,
            R.drawable.grasshopergray,
            R.drawable.horsethreegray,
            R.drawable.insectsgray,
            R.drawable.liongray,
            R.drawable.liontwogray,
            R.drawable.monkeygray,
            R.drawable.owlgray,
            R.drawable.parrotgray,
            R.drawable.rabbitgray,
            R.drawable.rabbitthreegray,
            R.drawable.rabbittwogray,
            R.drawable.tigergray,
            R.drawable.whitebeargray,
            R.drawable.wolfgray
    };
    private Context context;
    FirstCategoryListener listener;

    /**
     * The context must implement FirstCategoryListener, or this cast throws ClassCastException.
     */
    public FirstCategoryAdapter(Context context) {
        this.context = context;
        // Both fields refer to the same object. context is kept to build the data-folder path in
        // onBindViewHolder.
        listener = (FirstCategoryListener) this.context;
    }

    @Override
    public int getItemCount() {
        // The count is categoryThumbnails.length (24), so HomeActivityL_Poly.imageNames and
        // AppState.thumbnailBackgrounds must each have at least 24 entries, or binding throws.
        return categoryThumbnails.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_lpoly, parent, false);
        return new FirstCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FirstCategoryHolder thumbnailHolder = (FirstCategoryHolder) holder;
        // A saved thumbnail in the app data folder wins over the bundled gray drawable
        File file = new File(context.getApplicationInfo().dataDir + "/thumbnail/", HomeActivityL_Poly.imageNames[position] + ".png");
        if (file.exists()) {
            // The file is decoded at full size on every bind. A file that fails to decode gives
            // null, which leaves the image empty.
            thumbnailHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.toString()));
        } else {
            thumbnailHolder.thumbnail.setImageResource(categoryThumbnails[position]);
        }
        thumbnailHolder.background.setBackgroundResource(AppState.thumbnailBackgrounds[position]);
        // Holders are never returned to the pool, so every bind works on freshly inflated views,
        // and no bitmap or listener carries over to another position.
        holder.setIsRecyclable(false);

        thumbnailHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position is used, which is correct because the list never changes.
                // It is the index of the puzzle the host opens.
                listener.openFirstCategory(position);
            }
        });
    }

    class FirstCategoryHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private RelativeLayout background;

        FirstCategoryHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            background = v.findViewById(R.id.backgroundgradient);
        }
    }

    /**
     * Host callback for a tapped animal thumbnail. It receives the adapter position, which is also
     * the puzzle's index.
     */
    public interface FirstCategoryListener {
        void openFirstCategory(int position);
    }
}
