/*
 * Lists saved works in a two-column staggered grid filled by SavedWorksAdapter and reacts to its
 * item callbacks. A tap shares the tapped file through the system chooser unless delete mode is
 * on. A long press shows the delete button and turns delete mode on. That button deletes the file
 * at the long-pressed position from an external storage folder and rebuilds the grid. Back first
 * leaves delete mode, and only then closes the activity.
 */
package com.britera.lowpoly;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.britera.lowpoly.thumbnails.SavedWorksAdapter;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.File;

public class MyWorkL_Poly extends AppCompatActivity implements SavedWorksAdapter.SavedWorksListener {

    RecyclerView recyclerView;
    SavedWorksAdapter adapter;
    File[] savedFiles;
    FloatingActionButton deleteFab;
    /**
     * True while the delete button is showing; taps then do nothing instead of sharing.
     */
    boolean deleteMode = false;


    /**
     * Attaches a new adapter in place of the old one, so the grid is built again after a deletion.
     */
    private void setupGrid() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SavedWorksAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(SavedWorksAdapter adapter, View view, int position) {
        // The file array is taken from the adapter on each tap, so position indexes the adapter's
        // current list.
        savedFiles = adapter.getFiles();
        if (!deleteMode) {
            Toast.makeText(this, "Sharing, Please Wait!!.....", Toast.LENGTH_LONG)
                    .show();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            // Put text and uri
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I love " + getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + getPackageName());
            // FileProvider builds a content URI under the authority packageName + ".fileprovider",
            // which must match a provider declared with that authority; the read grant lets the
            // receiving app open it.
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", savedFiles[position]));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Share Image"));
        }
    }

    @Override
    public void onItemLongClick(SavedWorksAdapter adapter, View view, final int position) {
        // Only a long press while the button is hidden binds it; further long presses before
        // deletion or back keep the first position.
        if (deleteFab.getVisibility() == View.INVISIBLE) {
            deleteFab.setVisibility(View.VISIBLE);
            deleteMode = true;
            deleteFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSavedWork(position);
                }
            });
        }

    }

    /**
     * Lists the folder again and deletes the entry at position in that listing, then leaves delete
     * mode, rebuilds the grid and hides the button.
     */
    public void deleteSavedWork(int position) {
        String path = Environment.getExternalStorageDirectory()
                + File.separator
                + getResources().getString(R.string.foldername);
        File dir = new File(path);
        File[] files = dir.listFiles();
        files[position].delete();
        deleteMode = false;
        setupGrid();
        deleteFab.setVisibility(View.INVISIBLE);
    }

    public void headerClick(View v) {
        switch (v.getId()) {
            case R.id.backLL:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the delete button and leaves delete mode; only a back press with the
        // button already hidden closes the activity.
        if (deleteFab.getVisibility() == View.VISIBLE) {
            deleteFab.setVisibility(View.INVISIBLE);
            deleteMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as the framework requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.myworklayout_lpoly);

        recyclerView = findViewById(R.id.savedgalleryrecyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SavedWorksAdapter(this);
        recyclerView.setAdapter(adapter);
        deleteFab = findViewById(R.id.fabdelete);
    }
}
