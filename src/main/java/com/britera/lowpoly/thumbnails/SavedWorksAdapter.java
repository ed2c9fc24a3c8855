/*
 * Lists the files of the external-storage folder named by the foldername string as a grid of
 * decoded images. The listing is taken once, in the constructor. Taps and long presses report the
 * position to the host, which maps it back to a File through getFiles.
 */
package com.britera.lowpoly.thumbnails;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.File;

/**
 * The My Work grid: one item per file of the external app folder, in dir.listFiles() order, the
 * order MyWorkL_Poly.deleteSavedWork deletes by.
 */
public class SavedWorksAdapter extends RecyclerView.Adapter<SavedWorksAdapter.SavedWorkHolder> {
    private final File[] files;
    private final SavedWorksListener listener;

    /**
     * The context must implement SavedWorksListener, or this cast throws ClassCastException.
     */
    public SavedWorksAdapter(Context context) {
        listener = (SavedWorksListener) context;
        // The folder is listed only here, so files added or deleted later appear only in a new
        // adapter. listFiles guarantees no order, so a position refers to this array and to no
        // sort.
        File[] listed = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.foldername)).listFiles();
        // A missing folder lists null: the grid is empty.
        files = listed == null ? new File[0] : listed;
    }

    /**
     * This returns the array itself, so a caller that changes it changes what this adapter shows.
     */
    public File[] getFiles() {
        return files;
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public SavedWorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedWorkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_work_item_lpoly, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedWorkHolder holder, final int position) {
        // Every file is decoded at full size. A file that is not an image decodes to null and
        // shows nothing.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(SavedWorksAdapter.this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(SavedWorksAdapter.this, v, position);
                // Returning true stops the long press from also being delivered as a click.
                return true;
            }
        });
    }

    class SavedWorkHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        SavedWorkHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_savedWork);
        }
    }

    public interface SavedWorksListener {
        void onItemClick(SavedWorksAdapter adapter, View view, int position);

        void onItemLongClick(SavedWorksAdapter adapter, View view, int position);
    }
}
