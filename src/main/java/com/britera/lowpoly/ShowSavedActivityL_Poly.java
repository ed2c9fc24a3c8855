/*
 * Displays the finished low-poly picture from AppState.finishedBitmap over the chosen background.
 * It plays the asset GIF named by HomeActivityL_Poly.currentGifFile through Glide, and replays a
 * part-by-part drawing animation on a timer. The save and share buttons open dialogs. For the GIF,
 * the asset is copied into a folder on external storage. For the image, bitmapView's drawing cache
 * is captured into AppState.capturedBitmap and written as a PNG, either on a background task or
 * inline. The flags gifSaved and imageSaved block repeat saves, pick which back dialog appears,
 * and decide whether sharing must save first. savedFileName carries the GIF's saved name from
 * saveGif to the GIF share.
 */
package com.britera.lowpoly;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britera.lowpoly.common.AppState;
import com.britera.lowpoly.viewForLowPoly.AnimatePolyViewL_Poly;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener for the bottom buttons; onClick picks the action by view id.
 */
public class ShowSavedActivityL_Poly extends AppCompatActivity implements View.OnClickListener {
    LinearLayout saveButton;
    LinearLayout backButton;
    LinearLayout shareButton;
    LinearLayout inviteButton;
    Dialog exitDialog;
    Dialog exitConfirmDialog;
    Dialog homeDialog;
    GifImageView gifView;
    AnimatePolyViewL_Poly animateView;
    /**
     * Fires the animation tick on a background timer thread; the tick itself cancels it once the
     * closing steps are done.
     */
    Timer refreshTimer;
    ImageView bitmapView, gradientView;
    /**
     * Set by saveGif to the text after the first slash of currentGifFile; the GIF share builds its
     * file path from it, so it stays null until a GIF save has got that far.
     */
    String savedFileName;
    /**
     * Becomes true only after the GIF bytes are fully written; later GIF saves then only toast.
     */
    boolean gifSaved = false;
    long startTime;
    RelativeLayout drawCacheLayout, animationLayout;
    /**
     * Set only by saveImage after the PNG is written, which happens on SaveImageTask's background
     * thread; onPostExecute, both dialogs and onBackPressed read it.
     */
    boolean imageSaved = false;
    boolean animationEnabled = true;
    /**
     * Counts ticks after every part has been drawn; the tick cancels the timer when this reaches
     * 13.
     */
    int animationStep = 0;
    /**
     * sharePackage and shareAfterSave carry a share request across SaveImageTask, whose
     * onPostExecute passes them on to both share methods.
     */
    String sharePackage;
    boolean shareAfterSave = false;
    boolean busy = false;

    /**
     * Copies the GIF asset to external storage once, then always ends by writing a PNG snapshot
     * through saveBitmapAsPng. That last step runs even when the copy was skipped or failed.
     */
    private void saveGif() {
        if (!gifSaved) {
            Context packageContext = null;
            try {
                // The package context is only a way to reach this app's assets; if it cannot be
                // made, no GIF is copied but the PNG step still runs.
                packageContext = createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageContext != null) {
                AssetManager assetManager = packageContext.getAssets();
                InputStream inputStream = null;
                try {
                    // This first stream only checks that the asset exists; the bytes are read from
                    // a second stream opened below.
                    inputStream = assetManager.open(HomeActivityL_Poly.currentGifFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    // The gif asset exists, copy it to external storage
                    InputStream trueInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        trueInputStream = getAssets().open(HomeActivityL_Poly.currentGifFile);
                        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername));
                        Log.e("appFile", ":" + appFile);
                        if (!appFile.exists()) {
                            // mkdir creates only the last folder and its result is ignored; if the
                            // folder is missing, the FileOutputStream below throws an IOException,
                            // which is caught and logged.
                            appFile.mkdir();
                        }
                        // currentGifFile must contain a "/", or index 1 throws, and that
                        // exception is not caught here. For "gifs/cat.gif" the saved name is
                        // "cat.gif".
                        String[] nameOfImage = HomeActivityL_Poly.currentGifFile.split("/");
                        savedFileName = nameOfImage[1];
                        File gifFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + nameOfImage[1]);

                        // The whole GIF is buffered in memory one byte at a time before any output
                        // file is opened; BufferedInputStream keeps the single-byte reads from
                        // hitting the asset stream each time.
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(trueInputStream);
                        ByteArrayOutputStream byteArrayOutputBuffer = new ByteArrayOutputStream();
                        int ch = 0;
                        while ((ch = bufferedInputStream.read()) != -1) {
                            byteArrayOutputBuffer.write(ch);
                        }

                        fileOutputStream = new FileOutputStream(gifFile);
                        fileOutputStream.write(byteArrayOutputBuffer.toByteArray());
                        fileOutputStream.flush();
                        // The output and true input streams are closed here and again in finally;
                        // closeQuietly swallows any error from the second close.
                        fileOutputStream.close();

                        trueInputStream.close();
                        Log.e("gifsaved", "successfully");
                        Toast.makeText(packageContext, "Gif Saved Successfully", Toast.LENGTH_SHORT).show();

                        // Set only after the write and close succeed, so a failed copy can be
                        // retried by a later save.
                        gifSaved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The probe stream is closed only here.
                        IOUtils.closeQuietly(inputStream);
                        IOUtils.closeQuietly(trueInputStream);
                        IOUtils.closeQuietly(fileOutputStream);
                    }


                }

            }
        } else {
            Toast.makeText(ShowSavedActivityL_Poly.this, "Already saved!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so every GIF save also rewrites the PNG in the forgifimage folder
        // from the current view.
        saveBitmapAsPng();
    }

    /**
     * Captures bitmapView as drawn and writes it as a PNG under the forgifimage folder, named like
     * the GIF: "gifs/cat.gif" gives "cat.png". It runs on the caller's thread and, unlike
     * saveImage, leaves imageSaved untouched.
     */
    private void saveBitmapAsPng() {
        bitmapView.setDrawingCacheEnabled(true);
        bitmapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The copy is taken before the cache is turned off, because disabling the drawing cache
        // discards the cached bitmap.
        AppState.capturedBitmap = bitmapView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        bitmapView.setDrawingCacheEnabled(false);

        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.forgifimage));
        Log.e("appFile", ":" + appFile);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
        String[] nameOfImage = HomeActivityL_Poly.currentGifFile.split("/");
        Log.e("nameOfImage", "0:" + nameOfImage[0]);
        Log.e("nameOfImage", "1:" + nameOfImage[1]);
        // The dot is escaped because split takes a regex; index 0 is the text before the first
        // dot, so "cat.v2.gif" gives "cat".
        String[] nameOfImage2 = nameOfImage[1].split("\\.");
        Log.e("nameOfImage2", ":" + nameOfImage2);
        String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.forgifimage) + File.separator + nameOfImage2[0] + ".png";

        Log.e("path", ":" + path);
        OutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            AppState.capturedBitmap.copy(Bitmap.Config.ARGB_8888, true).compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            // The media scan broadcast asks the system to index the new file so gallery apps can
            // list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares capturedBitmap with one named app when packageName is non-null and isChoice is true.
     * The bitmap is written into a new MediaStore image entry, and that entry's content URI
     * becomes the stream extra. Otherwise it only asks the user to save, and only if no image is
     * saved yet.
     */
    public void shareImageToPackage(String packageName, boolean isChoice) {
        if (packageName != null && isChoice) {
            Toast.makeText(this, "Please Wait !", Toast.LENGTH_SHORT).show();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // The share text is the app name plus a store address built from this app's package
            // name.
            String shareBody = "I love " + getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Each call inserts a new MediaStore row titled "title", so repeated shares leave
            // several entries behind.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                OutputStream outstream = getContentResolver().openOutputStream(uri);

                // Needs capturedBitmap filled by an earlier capture; any exception here, a null
                // bitmap included, is printed and the intent is still sent.
                AppState.capturedBitmap.copy(Bitmap.Config.ARGB_8888, false)
                        .compress(Bitmap.CompressFormat.PNG, 100, outstream);

                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Limits the share to that one package instead of every app that handles image/png.
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            if (!imageSaved) {
                Toast.makeText(this, "Please Save!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Captures the view in onPreExecute on the UI thread, writes the PNG in doInBackground, then
     * toasts and shares in onPostExecute if the write worked.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bitmapView.setDrawingCacheEnabled(true);
            bitmapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Views may only be read on the UI thread, so the capture happens here; doInBackground
            // only writes the copy already made.
            AppState.capturedBitmap = bitmapView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

            bitmapView.setDrawingCacheEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // imageSaved turns true only when saveImage succeeds, so a failed write silently skips
            // both the toast and the share.
            if (imageSaved) {
                Toast.makeText(getApplicationContext(), "Picture saved!", Toast.LENGTH_SHORT).show();
                // Both share calls get the same flags. With sharePackage null, only shareImage
                // acts, and shareImageToPackage, seeing imageSaved true, does nothing. With
                // shareAfterSave false, neither shares.
                shareImage(null, shareAfterSave);
                shareImageToPackage(sharePackage, shareAfterSave);

            }
        }
    }

    /**
     * Acts only when packageName is null and isChoice is true. It shares finishedBitmap rather than
     * the captured view, so it works before any save.
     */
    public void shareImage(String packageName, boolean isChoice) {
        if (packageName == null && isChoice) {
            Toast.makeText(this, "Please Wait !", Toast.LENGTH_SHORT).show();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            String shareBody = "I love " + getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                OutputStream outstream = getContentResolver().openOutputStream(uri);

                AppState.finishedBitmap.copy(Bitmap.Config.ARGB_8888, false)
                        .compress(Bitmap.CompressFormat.PNG, 100, outstream);

                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // No package is set, so the chooser offers every app that accepts the image.
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    /**
     * Writes capturedBitmap as a PNG into the foldername folder, where the GIF goes, not
     * forgifimage. The file is named from currentGifFile as in saveBitmapAsPng. It runs on
     * SaveImageTask's background thread and relies on onPreExecute having filled capturedBitmap.
     */
    public void saveImage() {

        startTime = System.currentTimeMillis();
        File appFile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername));
        Log.e("appFile", ":" + appFile);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
        String[] nameOfImage = HomeActivityL_Poly.currentGifFile.split("/");
        Log.e("nameOfImage", "0:" + nameOfImage[0]);
        Log.e("nameOfImage", "1:" + nameOfImage[1]);
        String[] nameOfImage2 = nameOfImage[1].split("\\.");
        Log.e("nameOfImage2", ":" + nameOfImage2);
        String path = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.foldername) + File.separator + nameOfImage2[0] + ".png";

        Log.e("path", ":" + path);
        OutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(path);
            AppState.capturedBitmap.copy(Bitmap.Config.ARGB_8888, true).compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            // Set only after the file is closed and the scan is requested, so it means the PNG
            // really exists.
            imageSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new dialog on each call, with one button to share the GIF and one to share the
     * image.
     */
    public void showShareDialog() {
        final Dialog shareDialog = new Dialog(ShowSavedActivityL_Poly.this);
        shareDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.sharedialoglayout_lpoly);
        shareDialog.setCancelable(true);

        Button shareGif = shareDialog.findViewById(R.id.gif_sharedialogButton);
        shareGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches use the same file lookup and share steps; the unsaved branch first
                // runs saveGif, which sets savedFileName and gifSaved on success.
                if (gifSaved) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    // The path must match the file saveGif writes. The authority is the package
                    // name plus ".fileprovider", and getUriForFile throws unless a provider with
                    // that authority is configured to cover this folder.
                    File gifF = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + savedFileName);

                    if (gifF.exists()) {
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivityL_Poly.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = FileProvider.getUriForFile(ShowSavedActivityL_Poly.this, getPackageName() + ".fileprovider", gifF);

                        intent.setType("image/gif");
                        // Without this grant the receiving app could not open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share video using"));
                    } else {
                        Toast.makeText(ShowSavedActivityL_Poly.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                    }

                    shareDialog.cancel();
                } else {
                    // The copy runs on the UI thread before sharing; if it produced no file, the
                    // exists check below shows a toast instead of sharing.
                    saveGif();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    File gifF = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.foldername) + File.separator + savedFileName);

                    if (gifF.exists()) {
                        Log.e("Share Gif FIle", "Exists");
                        Toast.makeText(ShowSavedActivityL_Poly.this, "Sharing Gif...", Toast.LENGTH_SHORT).show();
                        Uri uri = FileProvider.getUriForFile(ShowSavedActivityL_Poly.this, getPackageName() + ".fileprovider", gifF);

                        intent.setType("image/gif");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share video using"));
                    } else {
                        Toast.makeText(ShowSavedActivityL_Poly.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                    }

                    shareDialog.cancel();
                }
            }
        });
        Button shareImage = shareDialog.findViewById(R.id.image_sharedialogButton);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saved image is shared straight from finishedBitmap. An unsaved one is saved
                // first by the task, which shares from onPostExecute.
                if (imageSaved) {
                    shareImage(null, true);
                    shareDialog.cancel();
                } else {
                    // Save first; the task shares once the image is written
                    sharePackage = null;
                    shareAfterSave = true;
                    new SaveImageTask().execute();
                    shareDialog.cancel();
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Sets up the fullscreen window and the three confirmation dialogs. It then starts the
     * animation timer, makes the picture area square and wires the buttons. Last, it shows the
     * finished picture and loads the GIF preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.showsavedlayout_lpoly);
        //---------------------HomeDialog-----------------------------
        homeDialog = new Dialog(ShowSavedActivityL_Poly.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        homeDialog.setContentView(R.layout.homedialog_lpoly);
        homeDialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
        homeDialog.setCancelable(false);

        Button yesButton = homeDialog.findViewById(R.id.yes);
        Button noButton = homeDialog.findViewById(R.id.no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ShowSavedActivityL_Poly.this, HomeActivityL_Poly.class);
                // CLEAR_TOP returns to an existing HomeActivityL_Poly in the task and finishes the
                // activities above it, this one included.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                homeDialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeDialog.dismiss();
            }
        });
        //---------------------ExitDialog-----------------------------
        exitDialog = new Dialog(ShowSavedActivityL_Poly.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.back_savepage_dialog_lpoly);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
        exitDialog.setCancelable(false);

        Button yesButton2 = exitDialog.findViewById(R.id.yes);
        Button noButton2 = exitDialog.findViewById(R.id.no);
        yesButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                exitDialog.dismiss();
            }
        });
        noButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        //---------------------ExitDialog2-----------------------------
        exitConfirmDialog = new Dialog(ShowSavedActivityL_Poly.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exitConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitConfirmDialog.setContentView(R.layout.back2_savepage_dialog_lpoly);
        exitConfirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.black);
        exitConfirmDialog.setCancelable(false);

        Button yesButton3 = exitConfirmDialog.findViewById(R.id.yes);
        Button noButton3 = exitConfirmDialog.findViewById(R.id.no);
        yesButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                exitConfirmDialog.dismiss();
            }
        });
        noButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitConfirmDialog.dismiss();
            }
        });

        gifView = findViewById(R.id.gifshow);
        animateView = findViewById(R.id.animateview);
        // Advances the drawing animation one part per tick, then runs the closing steps
        final Runnable r = new Runnable() {
            public void run() {
                // Once every part is drawn, each tick advances animationStep and redraws, taking
                // steps 0 to 12 up to 13 over 13 ticks. The next tick cancels the timer, so the
                // closing phase lasts about 14 ticks, roughly 2.1 s at 150 ms each.
                if (animateView.getCounter() == HomeActivityL_Poly.imageDataParts.length) {
                    if (animationStep < 14) {
                        if (animationStep > 14) {
                            animateView.showLogo = true;
                        }
                        if (animationStep < 13) {
                            animationStep++;
                            animateView.invalidate();
                        } else {
                            refreshTimer.cancel();
                        }
                    } else {
                        animateView.showLogo = false;
                        animationStep = 0;
                        animateView.setCounter(0);
                        animateView.invalidate();
                    }
                } else {
                    // One more part per tick, so N parts take N ticks: 40 parts take 6 s at 150
                    // ms.
                    animateView.setCounter(animateView.getCounter() + 1);
                    animateView.invalidate();
                }

            }
        };

        refreshTimer = new Timer();
        // The first tick comes after 250 ms, then one every 150 ms until the runnable cancels the
        // timer.
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view work is posted to the UI
                // thread.
                runOnUiThread(r);
            }
        }, 250, 150);
        drawCacheLayout = findViewById(R.id.rl_drawcache);
        animationLayout = findViewById(R.id.rl_animationrahega);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Both layouts get the same params object, so each becomes a square as wide as the screen
        // in pixels; a 1080-pixel-wide display gives 1080 by 1080.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawCacheLayout.getLayoutParams();
        params.width = width;
        params.height = width;
        drawCacheLayout.setLayoutParams(params);
        animationLayout.setLayoutParams(params);
        shareButton = findViewById(R.id.toShare);
        shareButton.setOnClickListener(this);
        inviteButton = findViewById(R.id.invite);
        inviteButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_savepage);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        bitmapView = findViewById(R.id.iv_showBItmap);
        //---------------------------------Showing the saved bitmap-----------------------------
        bitmapView.setBackgroundResource(AppState.backgrounds[AppState.backgroundIndex]);
        // The view is given its own mutable copy of finishedBitmap rather than the shared bitmap.
        bitmapView.setImageBitmap(AppState.finishedBitmap.copy(Bitmap.Config.ARGB_8888, true));
        gradientView = findViewById(R.id.gradientLayout);
        gradientView.setBackgroundResource(AppState.backgrounds[AppState.backgroundIndex]);


        Context packageContext = null;
        try {
            packageContext = createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // As in saveGif, the first stream only checks that the asset exists. Try-with-resources
        // closes both it and the second stream, whose bytes are handed to Glide.
        if (packageContext != null) {
            AssetManager assetManager = packageContext.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(HomeActivityL_Poly.currentGifFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try (InputStream probe = inputStream; InputStream trueInputStream = getAssets().open(HomeActivityL_Poly.currentGifFile)) {
                    byte[] gifBytes = IOUtils.toByteArray(trueInputStream);
                    // Glide gets the whole GIF as a byte array and decodes it into gifView.
                    Glide.with(ShowSavedActivityL_Poly.this)
                            .load(gifBytes)
                            .into(gifView);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key only shows a dialog; the activity closes only
        // through a dialog's yes button.
        if (!imageSaved && !gifSaved) {
            exitDialog.show();
        } else {
            exitConfirmDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.back_savepage:
                onBackPressed();
                break;
            case R.id.save:
                // A new save dialog is built on each tap and discarded when cancelled.
                final Dialog saveDialog = new Dialog(ShowSavedActivityL_Poly.this);
                saveDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                saveDialog.setContentView(R.layout.savedialoglayout_lpoly);
                saveDialog.setCancelable(true);
                Button saveGif = saveDialog.findViewById(R.id.gif_savedialogButton);
                saveGif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // saveGif has its own already-saved check and always writes the PNG
                        // snapshot as well.
                        saveGif();
                        saveDialog.cancel();
                    }
                });
                Button saveImage = saveDialog.findViewById(R.id.image_savedialogButton);
                saveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second background save starts only while imageSaved is false; after
                        // that, the button just toasts.
                        if (!imageSaved) {
                            new SaveImageTask().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Already saved!", Toast.LENGTH_SHORT).show();
                        }
                        saveDialog.cancel();
                    }
                });
                saveDialog.show();
                break;
            case R.id.toShare:
                showShareDialog();
                break;
            case R.id.invite:
                // Shares text only, the app name and a store address, with no image attached.
                String shareBody = "I just love " + getResources().getString(R.string.app_name) + " App and hope you will love it too. \n https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share App Via"));
                break;
            case R.id.ll_home:
                homeDialog.show();
                break;
        }
    }
}
