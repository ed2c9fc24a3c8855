/*
 * Tests MyWorkL_Poly, the grid of PNG files in the external folder named by R.string.foldername:
 * listing, sharing a picture through a content: link, long-press selection, deletion and back.
 * open() clears FileProvider's cache first, because each test gets another temporary external
 * storage folder. Files are written before open(), since the activity lists the folder when it is
 * created.
 */
package com.britera.lowpoly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: My Work, the grid of the external app folder. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * Set by open(); item() relies on both, so each test calls open() first.
     */
    private MyWorkL_Poly myWork;
    private RecyclerView grid;

    private void open() {
        TestHost.freshFileProvider();
        myWork = Robolectric.buildActivity(MyWorkL_Poly.class).setup().get();
        grid = myWork.findViewById(R.id.savedgalleryrecyclerview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(int position) {
        // Idling lets the adapter lay out holders again after a change such as a deletion.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsSharesAndDeletesSavedWork() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.foldername));
        folder.mkdirs();
        for (String name : new String[]{"bear.png", "apple.png", "car.png"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        open();
        // The test expects the grid to follow listFiles order, so grid position 1 is files[1].
        File[] files = folder.listFiles();
        assertEquals(3, grid.getAdapter().getItemCount());

        item(1).performClick();
        Intent share = TestHost.nextStarted(myWork);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Another app gets a content: link that it may read, never a file: link (that throws)
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes read through the content resolver equal those of files[1], so the link points
        // at the tapped file.
        assertArrayEquals(FileUtils.readFileToByteArray(files[1]), IOUtils.toByteArray(myWork.getContentResolver().openInputStream(stream)));

        View delete = myWork.findViewById(R.id.fabdelete);
        // A long press enters selection mode and shows the delete button; backLL leaves that mode
        // without finishing the activity.
        item(0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        myWork.findViewById(R.id.backLL).performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(myWork.isFinishing());

        // Only the selected file is deleted; the grid drops to two items and the delete button
        // hides again.
        item(2).performLongClick();
        delete.performClick();
        assertFalse(files[2].exists());
        assertEquals(Arrays.asList(files[0], files[1]), Arrays.asList(folder.listFiles()));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, delete.getVisibility());

        // With nothing selected, back finishes the activity.
        myWork.onBackPressed();
        assertTrue(myWork.isFinishing());
    }

    @Test
    public void withoutTheFolderTheGridIsEmpty() {
        // The folder is never created here, so listing it yields zero items instead of an
        // exception.
        open();
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
