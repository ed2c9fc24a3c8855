/*
 * Shows the home screen of a colour-by-number puzzle app: four horizontal two-row thumbnail grids,
 * a bottom menu, a floating menu and a featured tile with a random background. Tapping a thumbnail
 * turns its position into a global category index and runs LoadImagesTask. That task decodes every
 * shape bitmap for the category from assets on a background thread, splits its image and number
 * draw files into public static arrays, and then opens MainActivityL_Poly. Category metadata is
 * read from data/image.json in onCreate. onCreate and onResume both map the names saved in
 * CompletedPuzzleStore to positions in imageNames and refresh the grids.
 */
package com.britera.lowpoly;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britera.lowpoly.broadcastreceiverForLowPoly.AlarmL_Poly;
import com.britera.lowpoly.common.AppState;
import com.britera.lowpoly.drawfiles.DrawFilePaths;
import com.britera.lowpoly.store.CompletedPuzzleStore;
import com.britera.lowpoly.thumbnails.BottomMenuAdapter;
import com.britera.lowpoly.thumbnails.FirstCategoryAdapter;
import com.britera.lowpoly.thumbnails.FoodThumbnailAdapter;
import com.britera.lowpoly.thumbnails.ObjectThumbnailAdapter;
import com.britera.lowpoly.thumbnails.PeopleThumbnailAdapter;
import com.britera.lowpolyartcolorbynumberpuzzel.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives the clicks of every thumbnail adapter and of the bottom menu. Each category listener
 * adds a fixed offset so that one index space covers all four grids.
 */
public class HomeActivityL_Poly extends AppCompatActivity implements BottomMenuAdapter.BottomMenuListener, FirstCategoryAdapter.FirstCategoryListener, FoodThumbnailAdapter.OnFoodClickListener, PeopleThumbnailAdapter.OnPeopleClickListener, ObjectThumbnailAdapter.OnObjectClickListener{
    private RecyclerView animalListView;
    private RecyclerView foodListView;
    private RecyclerView peopleListView;
    private RecyclerView objectListView;
    RecyclerView bottomRecycler;
    boolean backPressedOnce = false;
    LinearLayout fabRateLayout,fabInviteLayout,fabMoreLayout,fabSettingsLayout,fabGalleryLayout;
    ImageView splashImage;
    LinearLayout loadingLayout;
    FloatingActionButton fabSettings;
    ImageView trendingImage;
    LinearLayout trendingLayout;
    boolean fabMenuOpen=false;
    /**
     * Backgrounds for the featured tile; onCreate picks from indexes 0 to length-2 only, so the
     * last entry is never chosen.
     */
    int []backgroundIds={
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg1
    };
    SharedPreferences prefs;
    boolean serviceStarted = false;
    /**
     * Reassigned by each setup method, so it ends up holding only the object list's manager; every
     * RecyclerView keeps its own instance.
     */
    private RecyclerView.LayoutManager gridLayoutManager;
    BottomMenuAdapter bottomAdapter;
    private FirstCategoryAdapter animalAdapter;
    private FoodThumbnailAdapter foodAdapter;
    private PeopleThumbnailAdapter peopleAdapter;
    private ObjectThumbnailAdapter objectAdapter;
    double screenDensity;
    int trendingIndex;
    /**
     * Filled by LoadImagesTask and emptied again in its onPreExecute; the Intent that opens the
     * puzzle screen carries no extras, so the loaded data travels only through these static
     * fields.
     */
    public static ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    public static String[] imageDataParts;
    public static String[] numberDataParts;
    public static String currentBorderImageFile;
    public static String currentGifFile;
    ArrayList<DrawFilePaths> imageCategories;
    String[] assetFileNames;

    /**
     * Name order sets the global index: animals occupy 0 to 23, food 24 to 37, people 38 to 52 and
     * objects start at 53. These are the same offsets the click handlers add.
     */
    public static String[] imageNames ={"bear","beartwo","blackbull","chamelien","cock","dogwithheart","dog","dogtwo","foxtwo","frog","grasshoper","horsethree","insects","lion","liontwo","monkey","owl","parrot","rabbit","rabbitthree","rabbittwo","tiger","whitebear","wolf","apple","banana","brinjal","cherry","coconut","donuts","icecream","milkshake","muffins","orange","pomegranate","strawberry","tomato","watermelon",
            "donaldtrump","face","girl","girltwo","hand","handthree","handtwo","hearttwo","lips","mantwo","modegirl","rungirl","shoe","belly","skatingman","bell","camera","car","cartwo","cup","drum","football","glass","headphone","leaf","plane","rocket","scenery","snow","trophy"
    };
    String[] selectedTags;
    /**
     * Indexes into imageNames of the puzzles saved as completed; rebuilt from CompletedPuzzleStore
     * in onResume.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    // Reads a ';'-separated asset file into the image or number data; a read failure is thrown
    private void loadAssetList(String fileName, String listName) throws IOException {

        // Lines are appended with no separator before splitting, so a break inside the file does
        // not mark an entry boundary. For example, the lines "a;b" and "c;d" become "a;bc;d",
        // which splits into "a", "bc" and "d".
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(fileName), "UTF-8"));

            StringBuilder out = new StringBuilder();
            // do reading, usually loop until end of file reading
            String mLine;

            while ((mLine = reader.readLine()) != null) {
                out.append(mLine);
                Log.e("image", "splitting:"+ out.toString());
            }


            if (out != null) {

                // Any listName other than "Image" or "Number" reads the file but stores nothing.
                if (listName.equals("Image")) {

                    imageDataParts = out.toString().split(";");
                } else if (listName.equals("Number")) {
                    numberDataParts = out.toString().split(";");

                }
            }

        } finally {
            // The reader is closed even when reading throws; an error on close is ignored so that
            // it cannot hide the earlier exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }



    /**
     * Uses two rows that scroll sideways. The three methods below do the same for food, people and
     * objects, each with its own adapter, and this activity is the click listener in every case.
     */
    private void setupAnimalList() {
        gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.HORIZONTAL,false);

        animalAdapter = new FirstCategoryAdapter(this);

        animalListView.setLayoutManager(gridLayoutManager);
        animalListView.setAdapter(animalAdapter);
    }


    private void setupFoodList() {
        gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.HORIZONTAL,false);

        foodAdapter = new FoodThumbnailAdapter(this);

        foodListView.setLayoutManager(gridLayoutManager);
        foodListView.setAdapter(foodAdapter);
    }

    private void setupPeopleList() {
        gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.HORIZONTAL,false);

        peopleAdapter = new PeopleThumbnailAdapter(this);

        peopleListView.setLayoutManager(gridLayoutManager);
        peopleListView.setAdapter(peopleAdapter);
    }

    private void setupObjectList() {
        gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.HORIZONTAL,false);

        objectAdapter = new ObjectThumbnailAdapter(this);

        objectListView.setLayoutManager(gridLayoutManager);
        objectListView.setAdapter(objectAdapter);
    }

    /**
     * hideFabMenu and showFabMenu keep fabMenuOpen in step with the five option layouts and the
     * add/clear icon; the fabSettings click handler relies on that flag to toggle.
     */
    private void hideFabMenu(){
        fabRateLayout.setVisibility(View.INVISIBLE);
        fabMoreLayout.setVisibility(View.INVISIBLE);
        fabInviteLayout.setVisibility(View.INVISIBLE);
        fabSettingsLayout.setVisibility(View.INVISIBLE);
        fabGalleryLayout.setVisibility(View.INVISIBLE);
        fabSettings.setImageResource(R.drawable.ic_add);
        fabSettings.setColorFilter(Color.WHITE);
        fabMenuOpen=false;
    }
    private void showFabMenu(){
        fabRateLayout.setVisibility(View.VISIBLE);
        fabMoreLayout.setVisibility(View.VISIBLE);
        fabInviteLayout.setVisibility(View.VISIBLE);
        fabSettingsLayout.setVisibility(View.VISIBLE);
        fabGalleryLayout.setVisibility(View.VISIBLE);
        fabSettings.setImageResource(R.drawable.ic_clear);
        fabSettings.setColorFilter(Color.WHITE);
        fabMenuOpen=true;
    }

    /**
     * Runs only while the StartService preference is false. Because the flag is stored as true
     * after the alarm is set, this schedules a single one-shot broadcast to AlarmL_Poly about a
     * day later and then never again while the preference holds. Request code 234 identifies the
     * PendingIntent.
     */
    public void scheduleDailyAlarm(Context context, boolean started) {
        if (!started) {


            Intent bIntent = new Intent(this, AlarmL_Poly.class);

            PendingIntent bSender = PendingIntent.getBroadcast(getApplicationContext(), 234, bIntent, 0);
            // Schedule to run one day from now
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, bSender);
            // serviceStarted takes the result of commit, so it stays false if the preference write
            // fails.
            serviceStarted = prefs.edit().putBoolean("StartService", true).commit();
        }
    }

    @Override
    public void onBottomMenuClick(BottomMenuAdapter holder, int position) {
        // Positions: 0 opens the gallery of saved work, 1 shares a store link as plain text, 2
        // opens the store rating page, 3 opens the blog and 4 opens the developer page. The
        // floating menu entries reuse 0, 1, 2 and 4, and any other position does nothing.
        switch (position){
            case 0:
                Intent i3 = new Intent(HomeActivityL_Poly.this, MyWorkL_Poly.class);
                startActivity(i3);
                break;

            case 1:
                Intent i = new Intent();

                i.setAction(Intent.ACTION_SEND);

                i.putExtra(Intent.EXTRA_TEXT, "I love " + getApplicationContext().getString(R.string.app_name) + " App. Try it \n https://play.google.com/store/apps/details?id=" + this.getPackageName());

                i.setType("text/plain");

                this.startActivity(i);

                break;
            case 2:
                String packageName = getPackageName();

                try {

                    // The market: scheme needs a store app to handle it; without one,
                    // ActivityNotFoundException is thrown and the web page below is opened
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
                }
                break;


            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://puzzleblog.example/")));
                break;
            case 4:
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                }
                break;
        }
    }

    @Override
    public void openFirstCategory(int selectedCategory) {
        // Animal positions map straight to the global index because animals come first in
        // imageNames.
        new LoadImagesTask(selectedCategory).execute();

    }

    @Override
    public void onFoodClick(int selectedCategory) {
        // Adds 24 because the animal group occupies indexes 0 to 23; for example, food position 0
        // becomes 24, which is "apple" in imageNames.
        new LoadImagesTask(selectedCategory+24).execute();

    }

    @Override
    public void onPeopleClick(int selectedCategory) {
        // Adds 38 because the 24 animal and 14 food entries come first.
        new LoadImagesTask(selectedCategory+38).execute();

    }

    @Override
    public void onObjectClick(int selectedCategory) {
        // Adds 53 because the first 53 names belong to the animal, food and people groups.
        new LoadImagesTask(selectedCategory+53).execute();
    }
    public void loadImageJson() {
        Gson gson = new Gson();
        Type categoryListType = new TypeToken<List<DrawFilePaths>>() {}.getType();

        imageCategories = new ArrayList<DrawFilePaths>();

        try {
            // available() is taken as the whole asset size and read in one call. If an IOException
            // occurs, imageCategories stays the empty list created above.
            InputStream is = getAssets().open("data/image.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            imageCategories = gson.fromJson(json, categoryListType);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }



    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first ends the whole process instead of just
        // finishing the activity.
        if (backPressedOnce) {
            System.exit(0);
            return;
        }


        this.backPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.pressback), Toast.LENGTH_SHORT).show();

        // Resets the flag after two seconds, so an isolated press only shows the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce=false;
            }
        }, 2000);
    }
   /**
    * Only one load is meant to be running at a time: the non-cancelable progress dialog blocks
    * further taps until onPostExecute dismisses it.
    */
   class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog ;
        int categoryIndex;
        boolean loaded = false;

       /**
        * AppState.selectedCategory is set as soon as the task is built, before any loading starts,
        * so it changes even when the load later fails.
        */
       public LoadImagesTask(int i){
           categoryIndex=i;
           AppState.selectedCategory=i;
           Log.e("Category Clicked","Position:"+i);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivityL_Poly.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Clearing happens here on the UI thread, before doInBackground starts adding, so
            // bitmaps from an earlier category do not mix with the new ones.
            loadedBitmaps.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // An IOException stops the loop early and leaves loaded false, so onPostExecute does
            // not open the next screen with partial bitmaps or the previous task's fields.
            try {
                // The category's shape entry names an asset directory. Its files are decoded in
                // the order list returns them, and a file that fails to decode adds null to
                // loadedBitmaps.
                assetFileNames = getAssets().list(imageCategories.get(categoryIndex).getImageShapeFile());

                for (int i = 0; i < assetFileNames.length; i++) {
                    InputStream stream = getAssets().open(imageCategories.get(categoryIndex).getImageShapeFile() + "/" + assetFileNames[i]);

                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    loadedBitmaps.add(bitmap);
                }

                currentBorderImageFile = imageCategories.get(categoryIndex).getBorderImageDrawFile();
                currentGifFile = imageCategories.get(categoryIndex).getGif();

                // The image file is split before the number file; loaded becomes true only once
                // both have been read.
                loadAssetList(imageCategories.get(categoryIndex).getImageDrawFile(), "Image");
                loadAssetList(imageCategories.get(categoryIndex).getNumberDrawFile(), "Number");
                loaded = true;
            }catch (IOException e) {
            }

           return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent = new Intent(HomeActivityL_Poly.this,MainActivityL_Poly.class);
            // The dialog is dismissed on both paths, so a failed load brings back the home screen
            // with a toast.
            if (loaded) {
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivityL_Poly.this, "Could not load this puzzle", Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the request throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_lpoly);
        animalListView = findViewById(R.id.rv_imageList);
        foodListView = findViewById(R.id.rv_imageList2);
        peopleListView = findViewById(R.id.rv_imageList3);
        objectListView = findViewById(R.id.rv_imageList4);
        trendingLayout = findViewById(R.id.trendingLayout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored value serves both as a thumbnail index for the featured image and as the
        // category index loaded when the featured tile is tapped; it defaults to 0, the first
        // animal.
        int randomValue = prefs.getInt("RandomValue", 0); //0 is the default value.
        Random rand = new Random();

        // nextInt(length-1) returns 0 to 4 for the six-entry array.
        trendingIndex = rand.nextInt(backgroundIds.length-1);

         trendingLayout.setBackgroundResource(backgroundIds[trendingIndex]);

        serviceStarted = prefs.getBoolean("StartService", false);
        // Passes the stored flag, so the alarm is scheduled only while StartService is unset.
        scheduleDailyAlarm(this.getApplicationContext(),serviceStarted);
        Log.e("MainActivityL_Poly","random"+randomValue);
        trendingImage = findViewById(R.id.trendingImage);
        trendingImage.setImageResource(FirstCategoryAdapter.categoryThumbnails[randomValue]);
        trendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadImagesTask(randomValue).execute();

            }
        });
        splashImage=findViewById(R.id.iv_splashScreen);
        loadingLayout=findViewById(R.id.tv_loading);
        // The splash image and the loading view cover the screen for three seconds after creation,
        // whether or not anything has finished loading.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                splashImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }, 3000);
        bottomRecycler = findViewById(R.id.bottomLayer);

        bottomAdapter = new BottomMenuAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        bottomRecycler.setLayoutManager(layoutManager);
        bottomRecycler.setAdapter(bottomAdapter);

        fabSettings = findViewById(R.id.fabSetting);
        fabSettings.setColorFilter(Color.WHITE);
        // The grid adapters must exist before onResume, which runs after onCreate and calls
        // notifyDataSetChanged on all four.
        setupAnimalList();
        setupFoodList();
        setupPeopleList();
        setupObjectList();
        fabRateLayout=findViewById(R.id.layoutFabrate);
        fabRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomMenuClick(bottomAdapter, 2);
            }
        });
        fabRateLayout.setVisibility(View.INVISIBLE);
        fabGalleryLayout=findViewById(R.id.layoutFabgallery);
        fabGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomMenuClick(bottomAdapter, 0);
            }
        });
        fabGalleryLayout.setVisibility(View.INVISIBLE);
        fabInviteLayout=findViewById(R.id.layoutFabinvite);
        fabInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomMenuClick(bottomAdapter, 1);
            }
        });
        fabInviteLayout.setVisibility(View.INVISIBLE);
        fabMoreLayout=findViewById(R.id.layoutFabmore);
        fabMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomMenuClick(bottomAdapter, 4);
            }
        });
        fabMoreLayout.setVisibility(View.INVISIBLE);
        fabSettingsLayout=findViewById(R.id.layoutFabsettings);
        fabSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivityL_Poly.this, SwithActivityL_Poly.class));
            }
        });
        fabSettingsLayout.setVisibility(View.INVISIBLE);
        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fabMenuOpen){
                hideFabMenu();
                }
                else{
                    showFabMenu();
                }
            }
        });

        Resources r = Resources.getSystem();
        screenDensity = r.getDisplayMetrics().scaledDensity;

// Runs on the UI thread during onCreate, before any tap can start LoadImagesTask, which reads
// imageCategories.
loadImageJson();


        // The store returns a comma-separated list of names. For example, "bear,apple" adds
        // positions 0 and 24; names not found in imageNames are skipped, and a repeated name adds
        // its position again. Nothing is cleared here, so positions already in the static list
        // stay until onResume rebuilds it.
        String saved = new CompletedPuzzleStore(this).getCompletedPuzzles();

        if (saved != null) {
            selectedTags = saved.split(",");
            Log.e("myfilledArray", ":lengthh:"+selectedTags.length);

            // Map the saved names to their positions in imageNames
            for (int i = 0; i <  selectedTags.length; i++) {
                Log.e("i",":"+ selectedTags[i]);

                for(int j = 0; j <imageNames.length; j++){

                    if(selectedTags[i].equals(imageNames[j])){

                        selectedPositions.add(j);
                        Log.e("Position","at:"+j);
                    }
                }
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();

        String saved = new CompletedPuzzleStore(this).getCompletedPuzzles();

        if (saved != null) {
            // Clears only when saved data exists; when the store returns null, the previous
            // positions remain.
            selectedPositions.clear();

            selectedTags = saved.split(",");
            Log.e("myfilledArray", ":lengthh:"+selectedTags.length);

            for (int i = 0; i <  selectedTags.length; i++) {
                Log.e("i",":"+ selectedTags[i]);

                for(int j = 0; j <imageNames.length; j++){

                    if(selectedTags[i].equals(imageNames[j])){

                        selectedPositions.add(j);
                        Log.e("Position","at:"+j);
                    }
                }
            }
        }
        // Redraws all four grids so that puzzles completed on another screen show their new state
        // when the user comes back.
        animalAdapter.notifyDataSetChanged();
        foodAdapter.notifyDataSetChanged();
        peopleAdapter.notifyDataSetChanged();
        objectAdapter.notifyDataSetChanged();
    }
}
