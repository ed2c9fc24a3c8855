/*
 * RecyclerView adapter for the people thumbnail grid, built the same way as the other thumbnail
 * adapters. Every row picks a saved PNG from the app data thumbnail folder when one exists, falls
 * back to the bundled gray drawable, and sets a background from AppState by position. Taps go to
 * the hosting context, which must implement OnPeopleClickListener.
 */
package com.britera.lowpoly.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britera.lowpoly.common.AppState;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.File;

public class PeopleThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    OnPeopleClickListener listener;
    /**
     * Fallback images, matched by index to thumbnailNames. There are 15 of each, and getItemCount
     * relies on this array's length.
     */
    public int[] drawableIds = {R.drawable.donaldtrumpgray,
            R.drawable.facegray,
            R.drawable.girlgray,
            R.drawable.girltwogray,
            R.drawable.handgray,
            R.drawable.handthreegray,
            R.drawable.handtwogray,
            R.drawable.hearttwogray,
            R.drawable.lipsgray,
            R.drawable.mantwogray,
            R.drawable.modelgirlgray,
            R.drawable.rungirlgray,
            R.drawable.shoesgray,
            R.drawable.bellygray,
            R.drawable.skatingmangray

    };

    /**
     * Base names of saved PNGs. The lookup uses these strings as written, so they need not match
     * the drawable resource names; for example, position 12 looks for shoe.png.
     */
    public String[] thumbnailNames = {
            "donaldtrump",
            "face",
            "girl",
            "girltwo",
            "hand",
            "handthree",
            "handtwo",
            "hearttwo",
            "lips",
            "mantwo",
            "modegirl",
            "rungirl",
            "shoe",
            "belly",
            "skatingman"
    };
    public PeopleThumbnailAdapter(Context context) {
        this.context = context;
        // Construction throws ClassCastException unless the context implements
        // OnPeopleClickListener.
        listener = (PeopleThumbnailAdapter.OnPeopleClickListener) this.context;
    }

    @Override
    public int getItemCount() {
        // AppState.thumbnailBackgrounds is indexed with the same positions, so it must cover all
        // 15 rows.
        return drawableIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindThumbnail((PeopleThumbnailAdapter.PeopleThumbnailHolder) holder, position);
    }

    public void bindThumbnail(final PeopleThumbnailAdapter.PeopleThumbnailHolder holder, final int position) {

        // A saved thumbnail in the app data folder wins over the bundled gray drawable
        File path1 = new File(context.getApplicationInfo().dataDir + "/thumbnail/");
        File file = null;
        // The file is only built when the thumbnail directory exists; otherwise the null check
        // below selects the drawable.
        if (path1.exists()) {
            file = new File(path1, thumbnailNames[position] + ".png");
        }

        if (file != null && file.exists()) {
            String filePath = file.toString();
            // BitmapFactory decodes the full file on the UI thread for each bind.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.thumbnail.setImageBitmap(bitmap);
        }
        else {
            holder.thumbnail.setImageResource(drawableIds[position]);
        }
        holder.background.setBackgroundResource(AppState.thumbnailBackgrounds[position]);
        // Keeping holders out of the recycle pool means each row's captured position and image are
        // never shown for another position.
        holder.setIsRecyclable(false);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position is reported through onPeopleClick.
                listener.onPeopleClick(position);
            }
        });

        holder.setIsRecyclable(false);

    }

    public PeopleThumbnailAdapter.PeopleThumbnailHolder createHolder(ViewGroup parent,
                                                                 int viewType) {
        // Not attached here, because RecyclerView adds the returned holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_lpoly, parent, false);
        return new PeopleThumbnailAdapter.PeopleThumbnailHolder(view);
    }

    /**
     * Holds the looked-up child views of one thumbnail layout; binding uses thumbnail and
     * background.
     */
    class PeopleThumbnailHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private ImageView thumbnail;
        private RelativeLayout background;
        private ImageView newTag;

        PeopleThumbnailHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_thumbnail);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            background = v.findViewById(R.id.backgroundgradient);
            newTag = v.findViewById(R.id.iv_newtag);
        }
    }

    /**
     * The host context implements this and receives the bound position of the tapped row.
     */
    public interface OnPeopleClickListener {
        void onPeopleClick(int position);
    }
}
