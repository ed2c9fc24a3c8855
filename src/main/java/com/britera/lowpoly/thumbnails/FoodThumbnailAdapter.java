/*
 * RecyclerView adapter for the food thumbnail grid. Each row shows a PNG saved under the app data
 * folder's thumbnail directory when one exists for that item, and the bundled gray drawable
 * otherwise. A tap reports the row position to the hosting context, which must implement
 * OnFoodClickListener. Binding reads the per-position background from AppState and marks each
 * holder non-recyclable.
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

public class FoodThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    OnFoodClickListener listener;
    /**
     * Index-aligned with thumbnailNames: position i uses drawableIds[i] as its fallback image and
     * thumbnailNames[i] + ".png" as its saved file name. Both arrays hold 14 entries.
     */
    public int[] drawableIds = {R.drawable.applegray,
            R.drawable.bananagray,
            R.drawable.brinjalgray,
            R.drawable.cherrygray,
            R.drawable.coconutgray,
            R.drawable.donutsgray,
            R.drawable.icecreamgray,
            R.drawable.milkshakegray,
            R.drawable.muffinsgray,
            R.drawable.orangegray,
            R.drawable.pomegranategray,
            R.drawable.strawberrygray,
            R.drawable.tomatogray,
            R.drawable.watermelongray,
            };

    public String[] thumbnailNames = {
            "apple",
            "banana",
            "brinjal",
            "cherry",
            "coconut",
            "donuts",
            "icecream",
            "milkshake",
            "muffins",
            "orange",
            "pomegranate",
            "strawberry",
            "tomato",
            "watermelon"

    };

    /**
     * The context is cast to the listener here, so a context that does not implement
     * OnFoodClickListener fails at construction rather than on the first tap.
     */
    public FoodThumbnailAdapter(Context context) {
        this.context = context;
        listener = (OnFoodClickListener) this.context;
    }

    @Override
    public int getItemCount() {
        // The row count comes from this array, so thumbnailNames and AppState.thumbnailBackgrounds
        // need at least 14 entries each, or binding a row throws.
        return drawableIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindThumbnail((FoodThumbnailHolder) holder, position);
    }

    public void bindThumbnail(final FoodThumbnailHolder holder, final int position) {

        // A saved thumbnail in the app data folder wins over the bundled gray drawable
        File path1 = new File(context.getApplicationInfo().dataDir + "/thumbnail/");
        File file = null;
        // If the thumbnail directory is missing, file stays null and the drawable fallback below
        // is used.
        if (path1.exists()) {
            file = new File(path1, thumbnailNames[position] + ".png");
        }

        if (file != null && file.exists()) {
            String filePath = file.toString();
            // The PNG is decoded at full size on the bind call, once for every bind.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.thumbnail.setImageBitmap(bitmap);
        }
        else {
            holder.thumbnail.setImageResource(drawableIds[position]);
        }
        holder.background.setBackgroundResource(AppState.thumbnailBackgrounds[position]);
        // Turning off recycling keeps each holder tied to one position. This means the click
        // listener's captured position and the chosen image are not reused for another row.
        holder.setIsRecyclable(false);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position that was fixed when this row was bound.
                listener.onFoodClick(position);
            }
        });

        holder.setIsRecyclable(false);

    }

    public FoodThumbnailAdapter.FoodThumbnailHolder createHolder(ViewGroup parent,
                                                                    int viewType) {
        // Passing false leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_lpoly, parent, false);
        return new FoodThumbnailHolder(view);
    }

    class FoodThumbnailHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private ImageView thumbnail;
        private RelativeLayout background;
        private ImageView newTag;

        FoodThumbnailHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_thumbnail);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            background = v.findViewById(R.id.backgroundgradient);
            newTag = v.findViewById(R.id.iv_newtag);
        }
    }

    /**
     * Implemented by the context passed to the constructor and called with the tapped row's index.
     */
    public interface OnFoodClickListener {
        void onFoodClick(int position);
    }
}
