/*
 * RecyclerView adapter for the object thumbnail grid. For each position it shows a saved PNG from
 * the app data folder's thumbnail directory if present, and the bundled gray drawable otherwise,
 * over a background taken from AppState. The hosting context must implement OnObjectClickListener
 * and receives the tapped position. Holders are marked non-recyclable, so each keeps the row it
 * was first bound to.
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

public class ObjectThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    OnObjectClickListener listener;
    /**
     * Parallel to thumbnailNames, 15 entries each: for example, position 2 falls back to cargray
     * and looks for car.png.
     */
    public int[] drawableIds = {R.drawable.bellgray,
            R.drawable.cameragray,
            R.drawable.cargray,
            R.drawable.cartwogray,
            R.drawable.cupgray,
            R.drawable.drumgray,
            R.drawable.footballgray,
            R.drawable.glassgray,
            R.drawable.headphonegray,
            R.drawable.leafgray,
            R.drawable.planegray,
            R.drawable.rocketgray,
            R.drawable.scenerygray,
            R.drawable.snowgray,
            R.drawable.trophygray
    };

    /**
     * These names, not the drawable names, build the saved-file lookup, so a saved PNG must match
     * the string here exactly.
     */
    public String[] thumbnailNames = {
            "bell",
            "camera",
            "car",
            "cartwo",
            "cup",
            "drum",
            "football",
            "glass",
            "headphone",
            "leaf",
            "plane",
            "rocket",
            "scenery",
            "snow",
            "trophy",
    };
    public ObjectThumbnailAdapter(Context context) {
        this.context = context;
        // The cast fails right away if the context does not implement OnObjectClickListener.
        listener = (ObjectThumbnailAdapter.OnObjectClickListener) this.context;
    }

    @Override
    public int getItemCount() {
        // The count of 15 also bounds the indexes into thumbnailNames and
        // AppState.thumbnailBackgrounds, which must be at least that long.
        return drawableIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindThumbnail((ObjectThumbnailAdapter.ObjectThumbnailHolder) holder, position);
    }

    public void bindThumbnail(final ObjectThumbnailAdapter.ObjectThumbnailHolder holder, final int position) {

        // A saved thumbnail in the app data folder wins over the bundled gray drawable
        File path1 = new File(context.getApplicationInfo().dataDir + "/thumbnail/");
        File file = null;
        // With no thumbnail directory, file remains null and the fallback drawable is chosen.
        if (path1.exists()) {
            file = new File(path1, thumbnailNames[position] + ".png");
        }

        if (file != null && file.exists()) {
            String filePath = file.toString();
            // Decoded synchronously and at full resolution each time the row binds.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.thumbnail.setImageBitmap(bitmap);
        }
        else {
            holder.thumbnail.setImageResource(drawableIds[position]);
        }
        holder.background.setBackgroundResource(AppState.thumbnailBackgrounds[position]);
        // A non-recyclable holder is never handed to another position, so the position captured by
        // the listener below stays valid.
        holder.setIsRecyclable(false);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when binding is sent to onObjectClick.
                listener.onObjectClick(position);
            }
        });

        holder.setIsRecyclable(false);

    }

    public ObjectThumbnailAdapter.ObjectThumbnailHolder createHolder(ViewGroup parent,
                                                                     int viewType) {
        // Inflates the shared thumbnail layout without attaching it; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_lpoly, parent, false);
        return new ObjectThumbnailAdapter.ObjectThumbnailHolder(view);
    }

    /**
     * Caches the layout's views. Only thumbnail and background are used when binding.
     */
    class ObjectThumbnailHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private ImageView thumbnail;
        private RelativeLayout background;
        private ImageView newTag;

        ObjectThumbnailHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_thumbnail);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            background = v.findViewById(R.id.backgroundgradient);
            newTag = v.findViewById(R.id.iv_newtag);
        }
    }

    /**
     * Callback that the host context must provide, receiving the row index of the tapped
     * thumbnail.
     */
    public interface OnObjectClickListener {
        void onObjectClick(int position);
    }
}
