/*
 * Runs the game's whole interface from one activity whose views are all built in code on a single
 * RelativeLayout: a main screen with a theme bar and picture grid, a gallery grid in the same
 * spot, a paint screen with a palette, and a share view. Screens change only by toggling
 * visibility, and screenState (1 main, 2 gallery, 3 paint, 4 result) tells onBackPressed where to
 * step back to. onCreate measures the display into static PixelArtState fields that every layout
 * builder reads, then loads saved pictures through GameStore. Counters in the "GAME" and "APP"
 * preference files decide when the exit or rate dialog appears.
 */
package com.dravoria.numbercoloring.pixelart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements View.OnTouchListener so that the buttons built in code share one handler, onTouch,
 * which tells them apart by the numeric id each builder assigns. The rewarded-video callbacks also
 * arrive here, because onCreate registers this activity as the listener.
 */
public class MainActivity extends Activity implements RewardedVideoAdListener, View.OnTouchListener {

    /**
     * Root of every screen. Each build method adds its views here, and the show* methods switch
     * screens by changing the visibility of these children rather than swapping the content view.
     */
    RelativeLayout rootLayout;
    /**
     * Top bar of the main and gallery screens, holding the gallery, back, help and theme buttons;
     * its background comes from applyThemeBackground.
     */
    RelativeLayout themeLayout;
    RewardedVideoAd rewardedAd;
    GameStore gameStore;
    SharedPreferences prefs;
    Dialog rateDialog;
    Dialog exitDialog;
    Dialog howToDialog;
    /**
     * howImages, howPages and howTexts are parallel lists indexed by how-to page.
     * HowToPagerAdapter takes its count from howImages and reads the other two at the same
     * position, so all three must stay the same length (three each, filled in initScreenValues).
     */
    List<Integer> howImages;
    List<Integer> howPages;
    List<Integer> howTexts;
    ViewPager howToPager;
    PagerAdapter howToAdapter;
    FirebaseAnalytics analytics;
    ImageView helpButton;
    ImageView star1, star2, star3, star4, star5;
    ImageView galleryButton;
    ImageView backButton;
    ImageView themeButton;
    ImageView leftArrow;
    ImageView rightArrow;
    GridView pictureGrid;
    GridView savedGrid;
    PaletteAdapter savedAdapter;
    ThumbnailAdapter thumbnailAdapter;

    /**
     * Last value passed to setStarRating, stored even when it is outside 1 to 5.
     */
    int starRating = 0;
    /**
     * rateDialogShown and exitDialogShown are set in showRateDialog and toggleExitDialog and never
     * reset in this class, so each dialog opens from the main-screen and back-button paths at most
     * once per activity instance.
     */
    boolean rateDialogShown = false;
    boolean exitDialogShown = false;
    /**
     * 1 is the main picture grid, 2 the gallery, 3 painting and 4 the result/share view. The
     * matching show* method sets it, and onBackPressed reads it to choose the step back.
     */
    int screenState = 1;
    /**
     * True only while the gallery screen is open. leavePaintScreen uses it to pick which screen to
     * return to.
     */
    boolean inGallery = false;
    /**
     * Reset to 0 when the gallery button is released in onTouch.
     */
    int clickCount = 0;
    int clickLimit = 100;

    final String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    String rewardedUnitId = "YOUR_TEST_DEVICE_ID";
    AdView topAdView;
    AdView bottomAdView;
    /**
     * Created during field initialisation on the main thread, so runnables posted through it run
     * on the UI thread, where they may touch views.
     */
    final Handler handler = new Handler();
    /**
     * Cleared by leavePaintScreen on the first exit from the paint screen.
     */
    boolean firstRun = true;
    /**
     * Delays in milliseconds for postDelayed: 200 before showExitRunnable after leaving the paint
     * screen, and 2000 before showRateRunnable when onCreate finds no connection.
     */
    int delayShort = 200;
    int delayLong = 2000;
    int zeroA = 0;
    int zeroB = 0;
    int themeIndex = 0;
    /**
     * Must match the branches of applyThemeBackground, which cover indices 0 to 15; nextTheme
     * wraps modulo this value.
     */
    int themeCount = 16;
    Runnable showExitRunnable = new ReturnRunnable(this);
    Runnable showRateRunnable = new OfflineRunnable(this);

    final Runnable showAdRunnable = new PendingTaskRunnable(this);
    /**
     * Passed as mode 1 to the analytics helpers, which then log the main-screen variant. It is
     * also the bound for NO_COUNT in showMainScreen.
     */
    final int oneValue = 1;
    /*
    * RELATED TO GALLERY AND SHARE
    * */
    RelativeLayout paintContainer;
    ColorAdapter colorAdapter;
    RecyclerView colorRecycler;
    PixelArtView paintView;
    ImageView brushButton;
    ImageView bucketButton;
    /**
     * Set by requestStoragePermission when the permission is already held, and by
     * onRequestPermissionsResult after the user answers. saveDrawingToGallery returns without
     * writing while it is false.
     */
    public boolean storageGranted = false;
    ShareView shareView;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
      // Request code 1 is the one requestStoragePermission sends. On a grant, saveDrawingToGallery
      // runs again; its own permission check now succeeds, so the save that stopped to wait for
      // the answer completes.
      case 1  :
// if request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          storageGranted = true;
          saveDrawingToGallery();
        } else {
          storageGranted = false;
          ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        break;

      }
    }

    /**
     * Order matters here. initScreenValues fills the PixelArtState sizes that every build* method
     * reads. buildRateDialog stores the window size that showRateDialog uses. themeIndex must be
     * loaded before buildMainLayout applies the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.main);

        rootLayout.setBackgroundColor(getResources().getColor(R.color.lighter_gray));

        // The SDK is initialised before any ad object below is created or loaded.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        // The listener is registered before the first load so that load's callbacks reach this
        // activity.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedVideo();

        analytics = FirebaseAnalytics.getInstance(this);
        // Read before buildMainLayout, which calls applyThemeBackground with this index.
        themeIndex = getSavedTheme();

        // initInterstitial reads no screen sizes, so it can run before initScreenValues.
        initInterstitial();
        initScreenValues();
        buildMainLayout();
        buildGameLayout();
        buildShareView();
        buildRateDialog();
        buildHowToDialog();
        // exitDialog is still null here because onCreate never calls buildExitDialog, so the null
        // check in showMainScreen skips the exit dialog on this first pass. The rate dialog, built
        // just above, can still open if its preference conditions hold.
        showMainScreen();

        // gameStore is null until this line, so nothing that runs earlier in onCreate may use it;
        // loadSavedPictures below is its first caller.
        gameStore = new GameStore(this);
        // When offline, a toast is shown and showRateRunnable is posted to run two seconds later.
        if(!gameStore.isOnline()) {
          showNoInternetToast();
          handler.postDelayed(showRateRunnable, delayLong);
        }

        // Rebuilds PixelArtState.savedPuzzles from the ids stored in GameStore, before
        // gameStore.init runs.
        loadSavedPictures();
        gameStore.init();

        // buildExitDialog takes its three images from RateHelper's static bitmaps, so those fields
        // must be filled before it is called.
        new RateHelper(this).load();
    }

    /**
     * InterstitialListener is registered before the first load so it receives that load's
     * callbacks.
     */
    public void initInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialUnitId);

        interstitialAd.setAdListener(new InterstitialListener(this));
        loadInterstitial();
    }

    /**
     * Each call requests a fresh ad; showInterstitialOrLoad calls it whenever nothing is ready.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the rewarded ad if one is ready and returns true; the reward itself arrives later in
     * onRewarded. Otherwise it starts a load and returns false, so the caller must handle the
     * no-ad case itself.
     */
    public boolean showRewardedVideoIfLoaded() {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
            return true;
        }
        loadRewardedVideo();

        return false;
    }

    /**
     * Returns true only when an ad was actually shown, and then does nothing else. On false the
     * caller carries on at once, as the gallery button in onTouch does by opening the gallery
     * directly. A miss also starts loading the next ad.
     */
    public boolean showInterstitialOrLoad() {
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
          return true;
        } else {
          loadInterstitial();
        }

        return false;
    }

    public void toggleExitDialog() {
        // Acts as a toggle: a call while the dialog is showing dismisses it instead of reopening
        // it.
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
          exitDialogShown = true;
          exitDialog.show();
          // Sized after show(), as a square whose side buildExitDialog stored in exitDialogSize
          // (900 px on a 1080 px wide screen).
          exitDialog.getWindow().setLayout(PixelArtState.exitDialogSize, PixelArtState.exitDialogSize);
        }
    }

    public void buildExitDialog() {
        // Every size derives from the button height, 5/36 of the screen width. On a 1080 px screen
        // the button height is 150, the dialog side 900 (six heights), the logo height 750 (five
        // heights) and the button width 450. The logo fills the top of a 900 by 900 square, and
        // the two buttons share the last 150 px row.
        int exitButtonHeight = PixelArtState.screenWidth * 5 / 36;

        int exitDialogSize = exitButtonHeight * 6;
        int exitLogoHeight = exitButtonHeight * 5;
        int exitButtonWidth = exitDialogSize / 2;
        // These ids only need to be unique inside the inflated dialog layout, where the
        // RelativeLayout rules below refer to them. Views with the same ids in rootLayout have a
        // different parent, so they do not interfere.
        int exitId = 100;
        int playId = 101;
        int logoId = 102;

        // Stored for toggleExitDialog, which sizes the window after show().
        PixelArtState.exitDialogSize = exitDialogSize;

        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.endpromo_dialog, null);

        ImageView exitButton = new ImageView(this);
        exitButton.setId(exitId);
        exitButton.setPadding(0, 0, 0, 0);
        exitButton.setImageBitmap(RateHelper.leftButtonBitmap);
        // The three images react through click listeners rather than onTouch, so their ids never
        // reach the switch there.
        exitButton.setOnClickListener(new PromoLeftClickListener(this));

        ImageView playButton = new ImageView(this);
        playButton.setId(playId);
        playButton.setPadding(0, 0, 0, 0);
        playButton.setImageBitmap(RateHelper.rightButtonBitmap);
        playButton.setOnClickListener(new PromoRightClickListener(this));

        ImageView logoButton = new ImageView(this);
        logoButton.setId(logoId);
        logoButton.setImageBitmap(RateHelper.promoBitmap);
        logoButton.setOnClickListener(new PromoImageClickListener(this));

        LayoutParams logoLP = new LayoutParams(exitDialogSize, exitLogoHeight);
        logoLP.setMargins(0, 0, 0, 0);
        logoLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams exitButtonLP = new LayoutParams(exitButtonWidth, exitButtonHeight);
        exitButtonLP.setMargins(0, 0, 0, 0);
        // Both buttons sit directly below the logo, and the play button is then placed to the
        // right of the exit button. The ids must therefore be set before these rules are built.
        exitButtonLP.addRule(RelativeLayout.BELOW, logoButton.getId());
        exitButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        LayoutParams goButtonLP = new LayoutParams(exitButtonWidth, exitButtonHeight);
        goButtonLP.setMargins(0, 0, 0, 0);
        goButtonLP.addRule(RelativeLayout.BELOW, logoButton.getId());
        goButtonLP.addRule(RelativeLayout.RIGHT_OF, exitButton.getId());


        logoButton.setLayoutParams(logoLP);
        exitButton.setLayoutParams(exitButtonLP);
        playButton.setLayoutParams(goButtonLP);


        layout.addView(logoButton);
        layout.addView(exitButton);
        layout.addView(playButton);

        exitDialog.setContentView(layout);
        // A transparent window background leaves only the logo and the buttons visible.
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showNoInternetToast() {
        // On API level 25 (N_MR1) exactly, the method returns without showing anything; the other
        // two toast helpers have the same guard.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) return;

        LayoutInflater inflater = getLayoutInflater();

        View toastLayout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_container));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText(getResources().getText(R.string.no_internet));

        Toast t = new Toast(getApplicationContext());
        // Offset from the bottom edge by a third of the screen height, which is 640 px on a 1920
        // px tall screen.
        t.setGravity(Gravity.BOTTOM, 0, PixelArtState.screenHeight / 3);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(toastLayout);
        t.show();
    }

    /**
     * Same toast as showNoInternetToast, with the success text; shown after a gallery save.
     */
    public void showSuccessToast() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) return;

        LayoutInflater inflater = getLayoutInflater();

        View toastLayout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_container));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText(getResources().getText(R.string.successful));

        Toast t = new Toast(getApplicationContext());
        t.setGravity(Gravity.BOTTOM, 0, PixelArtState.screenHeight / 3);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(toastLayout);
        t.show();
    }

    /**
     * Same toast again, with the problem text; shown when caching or saving the picture fails.
     */
    public void showProblemToast() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) return;

        LayoutInflater inflater = getLayoutInflater();

        View toastLayout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_container));

        TextView text = toastLayout.findViewById(R.id.text);
        text.setText(getResources().getText(R.string.problem));

        Toast t = new Toast(getApplicationContext());
        t.setGravity(Gravity.BOTTOM, 0, PixelArtState.screenHeight / 3);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(toastLayout);
        t.show();
    }

    /**
     * The saved-id string has the form ":id:id:...", so split leaves an empty first element and
     * parsing starts at index 1. For example, ":4:9" splits into ["", "4", "9"], giving the ids 4
     * and 9. A non-numeric segment makes Integer.valueOf throw.
     */
    public void loadSavedPictures() {
        String gameCodeStr = gameStore.getSavedIds();
        String[] arr = gameCodeStr.split(":");
        List<Integer> orderedIds = new ArrayList<>();
        for (int i = 1; i < arr.length; i++) {
          orderedIds.add(Integer.valueOf(arr[i]));
        }

        // Ids are appended on every save, so one id may appear more than once and its picture load
        // more than once. showGalleryScreen later collapses the list to one Picture per id.
        for(int i = 0; i < orderedIds.size(); i++) {
          // Each picture's data comes from a file named after its id, such as 9.txt. parse,
          // buildCells and restoreProgress run on it in that order before it joins the shared
          // list.
          String text = gameStore.readFile(orderedIds.get(i) + ".txt");
          String title = gameStore.getTitle(orderedIds.get(i));
          Picture p = new Picture(this, orderedIds.get(i), text);
          p.title = title;
          p.parse();
          p.buildCells();
          p.restoreProgress();
          PixelArtState.savedPuzzles.add(p);
        }
    }

    // The store link prefix depends on whether the Play Store app is installed
    private void selectStoreUrl() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The broad
            // catch turns that, or any other failure, into the web URL form.
            getPackageManager().getPackageInfo("com.android.vending", 0);
            PixelArtState.storeUrlPrefix = "market://details?id=";
        } catch (Exception e) {
            PixelArtState.storeUrlPrefix = "http://play.google.com/store/apps/details?id=";
        }
    }

    /**
     * Zeroes CHOICE_TYPE and NO_COUNT, which showMainScreen and onBackPressed require to be 0 and
     * below 1 before the exit dialog may open. commit writes synchronously.
     */
    public void resetPreferences() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("CHOICE_TYPE", 0);
        edit.putInt("NO_COUNT", 0);
        edit.commit();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Order matters. setupPuzzle binds the palette and scale to PixelArtState.puzzle, then
        // showPaintScreen makes the view visible and resets it. Only after that is lockState set
        // to 0 and persisted through gameStore.saveState.
        setupPuzzle();
        showPaintScreen();
        PixelArtState.puzzle.lockState = 0;
        gameStore.saveState(PixelArtState.puzzle.lockState);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A rewarded ad can be shown only once, so the next one is requested as soon as this one
        // closes.
        loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Skips the request when an ad is already loaded and waiting to be shown. onCreate,
     * showRewardedVideoIfLoaded and onRewardedVideoAdClosed all call it.
     */
    public void loadRewardedVideo() {
        if (!rewardedAd.isLoaded()) {
          AdRequest adRequest = new AdRequest.Builder().build();
          rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
        }
    }

    public void setupPuzzle() {
        // A new ColorAdapter is made for each puzzle, so the palette always lists the current
        // puzzle's colors.
        colorAdapter = new ColorAdapter(this, PixelArtState.puzzle.colors);
        colorRecycler.setAdapter(colorAdapter);
        // Number 0 is selected first; colors.get(0) throws if the puzzle has no colors.
        PixelArtState.selectedNumber = 0;
        setPaintColor(PixelArtState.puzzle.colors.get(PixelArtState.selectedNumber));

        // Numbers are drawn at half the puzzle's text size, and the view scale grows with the
        // grid: a 40-cell grid gives scale 4.0. applyScale runs after the assignment so it sees
        // the new scale.
        paintView.numberPaint.setTextSize(PixelArtState.puzzle.numberTextSize / 2.0F);
        paintView.scale = PixelArtState.puzzle.gridSize / 10.0F;
        paintView.applyScale();
        paintView.invalidate();
        paintView.refresh();
    }

    /**
     * Highlighting goes by PixelArtState.selectedNumber, not by the color passed in, so callers
     * must update selectedNumber before calling. Every cell of the gridSize by gridSize array is
     * cleared first, so only cells of the current number stay marked.
     */
    public void setPaintColor(int color) {
        PixelArtState.selectedColor = color;
        paintView.colorPaint.setColor(color);
        // Highlight every cell that carries the selected number
        for (int row = 0; row < PixelArtState.puzzle.gridSize; row++) {
            for (int col = 0; col < PixelArtState.puzzle.gridSize; col++) {
                Cell cell = PixelArtState.puzzle.cells[row][col];
                cell.highlighted = false;
                if (cell.group == PixelArtState.selectedNumber) {
                    cell.highlighted = true;
                }
            }
        }
        // A single redraw after the whole grid is updated.
        paintView.invalidate();
    }

    /**
     * A number is complete when its painted set equals its target set. The size test exits early:
     * targets {3, 7, 8} against painted {3, 7} fail there without any element comparison. Both
     * lookups must return a set for the number.
     */
    public boolean isNumberCompleted(int number) {
        Set<Integer> targetCells = PixelArtState.puzzle.targetCells.get(number);
        Set<Integer> paintedCells = PixelArtState.puzzle.paintedCells.get(number);
        if (targetCells.size() != paintedCells.size()) {
            return false;
        }
        return targetCells.equals(paintedCells);
    }

    public void leavePaintScreen() {
        // firstRun is cleared, and showExitRunnable is queued for 200 ms later. Because it is
        // posted to this thread's handler, it runs only after this method has finished switching
        // screens.
        firstRun = false;

        handler.postDelayed(showExitRunnable, delayShort);

        // Only an edited picture is saved. Its id is appended to the saved-id string and the
        // Picture is added to savedPuzzles, even if it is already there; showGalleryScreen removes
        // such repeats.
        if (paintView.changed) {
          gameStore.saveState(PixelArtState.puzzle.lockState);
          PixelArtState.savedPuzzles.add(PixelArtState.puzzle);

          gameStore.setSavedIds(gameStore.getSavedIds() + ":" + PixelArtState.puzzle.id);
          saveProgress();
        }

        // Returns to the list the picture was opened from, since inGallery is true only while the
        // gallery was the last list screen shown.
        if (inGallery) {
           showGalleryScreen();
        } else {
          showMainScreen();
        }
    }

    /**
     * The thumbnail adapter is notified after the save so the grid rebinds with the updated
     * picture.
     */
    public void saveProgress() {
        PixelArtState.puzzle.save();
        refreshGrid();
    }

    /**
     * The theme index is stored under THEME in the GAME preferences; getSavedTheme returns 0 when
     * nothing has been stored.
     */
    public void saveTheme(int themeIndex) {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("THEME", themeIndex);
        edit.commit();
    }

    public int getSavedTheme() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        return prefs.getInt("THEME", 0);
    }

    /**
     * The picture is first written to cache/images/image.png, then exposed through FileProvider
     * under the authority "<package>.fileprovider". That authority and path must be declared for
     * the app, or getUriForFile throws IllegalArgumentException.
     */
    public void shareToAnyApp() {
        saveDrawingToCache();
        File imagePath = new File(getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(this, PixelArtState.packageName + ".fileprovider", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Same steps as shareToAnyApp, except that setPackage limits the intent to one target app.
     */
    public void shareToInstagram() {
        saveDrawingToCache();

        File imagePath = new File(getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(this, PixelArtState.packageName + ".fileprovider", newFile);

        if (contentUri != null) {
          Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
          shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
          shareIntent.setPackage("com.instagram.android");
          startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Each call overwrites the same image.png, so only the latest picture is ever cached. mkdirs
     * creates the images folder on first use, and the quality value 100 has no effect on lossless
     * PNG.
     */
    public void saveDrawingToCache() {
        Bitmap icon = shareView.getBitmap();
        try {
            File cachePath = new File(getCacheDir(), "images");

            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            showProblemToast();
        }
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE. On the first attempt without it, requestStoragePermission asks
     * and storageGranted is still false, so this call returns. After a grant,
     * onRequestPermissionsResult calls this method again, and that pass finds the permission held
     * and saves.
     */
    public void saveDrawingToGallery() {
        requestStoragePermission();
        if (!storageGranted) return;

        try {
            // The share view's bitmap goes to GalleryHelper.insertImage with the content resolver.
            // Any exception is reported with the problem toast instead of being thrown.
            GalleryHelper.insertImage(getContentResolver(), shareView.getBitmap(), "drawing", "storage");
            showSuccessToast();
        } catch (Exception e) {
            showProblemToast();
        }
        // The paint view's drawing cache is released after every attempt, whether it succeeded or
        // failed.
        paintView.destroyDrawingCache();
    }

    /**
     * The answer to a request arrives later, in onRequestPermissionsResult with request code 1.
     * Only when the permission is already held does this method set storageGranted at once.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        else {
          storageGranted = true;
        }

    }

    public void refreshGrid() {
        thumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * PLAY_COUNT and RATE_TYPE live in the APP file, while every other key here is in GAME;
     * reading a key from the wrong file silently returns the default 0. showMainScreen and
     * onBackPressed compare this count with PixelArtState.minPlayCount.
     */
    public int getPlayCount() {
        prefs = getSharedPreferences("APP", MODE_PRIVATE);
        return prefs.getInt("PLAY_COUNT", 0);
    }

    /**
     * Read-modify-write of PLAY_COUNT, called each time showPaintScreen opens the paint screen.
     */
    public void incrementPlayCount() {
        prefs = getSharedPreferences("APP", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("PLAY_COUNT", getPlayCount() + 1);
        edit.commit();
    }

    public int getCode() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        return prefs.getInt("CODE", 0);
    }

    public void saveCode(int code) {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("CODE", code);
        edit.commit();
    }

    /**
     * NO_COUNT must stay below 1 for the exit dialog to open, so a single increment is enough to
     * stop it.
     */
    public int getNoCount() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        return prefs.getInt("NO_COUNT", 0);
    }

    public void incrementNoCount() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("NO_COUNT", getNoCount() + 1);
        edit.commit();
    }

    /**
     * HOW_COUNT is 0 until markHowToSeen stores 1; showPaintScreen shows the how-to dialog only
     * while it is 0.
     */
    public int getHowCount() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        return prefs.getInt("HOW_COUNT", 0);
    }

    public void markHowToSeen() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("HOW_COUNT", 1);
        edit.commit();
    }

    /**
     * The rate dialog opens only while RATE_TYPE is 0.
     */
    public int getRateType() {
        prefs = getSharedPreferences("APP", MODE_PRIVATE);
        return prefs.getInt("RATE_TYPE", 0);
    }

    public void saveRateType(int rateType) {
        prefs = getSharedPreferences("APP", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("RATE_TYPE", rateType);
        edit.commit();
    }

    /**
     * The exit dialog opens only while CHOICE_TYPE is 0.
     */
    public int getChoiceType() {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        return prefs.getInt("CHOICE_TYPE", 0);
    }

    public void saveChoiceType(int choiceType) {
        prefs = getSharedPreferences("GAME", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("CHOICE_TYPE", choiceType);
        edit.commit();
    }

    /**
     * Every size follows from the screen. On 1080 by 1920 px the dialog is 900 by 768, the icon
     * 192 with a 38 px top margin, and the text 48 px with 45 px side margins. Stars are 109 px
     * square with 10 px gaps. Buttons are 225 by 90 with 75 px side margins, sit 45 px above the
     * bottom, and use 45 px as their text size.
     */
    public void buildRateDialog() {
        int screenWidth = PixelArtState.screenWidth;
        int screenHeight = PixelArtState.screenHeight;
        int dialogWidth = screenWidth * 5 / 6;
        int dialogHeight = screenHeight * 2 / 5;
        // Kept in PixelArtState because showRateDialog has to set the window size again after
        // show().
        PixelArtState.dialogWidth = dialogWidth;
        PixelArtState.dialogHeight = dialogHeight;
        int rateIconSize = dialogHeight / 4;
        int rateIconTop = rateIconSize / 5;
        int rateTextLeft = screenWidth / 24;
        int rateTextSize = rateIconSize / 4;
        int rateStarHeight = rateIconSize * 4 / 7;
        int rateStarGap = rateStarHeight / 10;
        int rateButtonWidth = dialogWidth / 4;
        int rateButtonHeight = rateButtonWidth * 2 / 5;
        int rateButtonMargin = rateButtonWidth / 3;
        int rateButtonGap = rateButtonHeight / 2;
        // The rules below place views relative to one another by these ids, so each view gets its
        // id before its layout params are built.
        int rateTitleId = 601;
        int rateTextId = 602;
        int star1Id = 603;
        int star2Id = 604;
        int star3Id = 605;
        int star4Id = 606;
        int star5Id = 607;
        int yesId = 608;
        int laterId = 609;
        int noId = 610;
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup layout = new RelativeLayout(this);

        layout.setBackgroundColor(getResources().getColor(R.color.white));

        ImageView rateMark = new ImageView(this);
        rateMark.setId(rateTitleId);
        rateMark.setImageResource(R.drawable.icon);

        TextView textView = new TextView(this);
        textView.setId(rateTextId);
        textView.setText(R.string.app_quit_title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);
        textView.setTextColor(getResources().getColor(R.color.dark_gray));
        textView.setGravity(Gravity.CENTER);

        star1 = new ImageView(this);
        star1.setId(star1Id);
        star1.setImageResource(R.drawable.star_gray);
        // Each star reports its own touch through a dedicated listener, so every star can set a
        // different rating.
        star1.setOnTouchListener(new StarOneTouchListener(this));

        star2 = new ImageView(this);
        star2.setId(star2Id);
        star2.setImageResource(R.drawable.star_gray);
        star2.setOnTouchListener(new StarTwoTouchListener(this));

        star3 = new ImageView(this);
        star3.setId(star3Id);
        star3.setImageResource(R.drawable.star_gray);
        star3.setOnTouchListener(new StarThreeTouchListener(this));

        star4 = new ImageView(this);
        star4.setId(star4Id);
        star4.setImageResource(R.drawable.star_gray);
        star4.setOnTouchListener(new StarFourTouchListener(this));

        star5 = new ImageView(this);
        star5.setId(star5Id);
        star5.setImageResource(R.drawable.star_gray);
        star5.setOnTouchListener(new StarFiveTouchListener(this));

        TextView yesButton = new TextView(this);
        yesButton.setId(yesId);
        yesButton.setText(R.string.yes);
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateButtonGap);
        yesButton.setTextColor(getResources().getColor(R.color.white));
        yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rate_blue_button));
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setOnTouchListener(new RateYesTouchListener(this));

        TextView laterButton = new TextView(this);
        laterButton.setId(laterId);
        laterButton.setText(R.string.later);
        laterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateButtonGap);
        laterButton.setTextColor(getResources().getColor(R.color.white));
        laterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rate_gray_button));
        laterButton.setGravity(Gravity.CENTER);
        laterButton.setOnTouchListener(new RateLaterTouchListener(this));

        TextView noButton = new TextView(this);
        noButton.setId(noId);
        noButton.setText(R.string.no);
        noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateButtonGap);
        noButton.setTextColor(getResources().getColor(R.color.white));
        noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rate_gray_button));
        noButton.setGravity(Gravity.CENTER);
        noButton.setOnTouchListener(new RateNoTouchListener(this));

        LayoutParams dialogLP = new LayoutParams(dialogWidth, dialogHeight);
        LayoutParams startLP = new LayoutParams(rateIconSize, rateIconSize);
        startLP.setMargins(0, rateIconTop, 0, 0);
        startLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        startLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(rateTextLeft, rateIconTop, rateTextLeft, rateIconTop);

        titleLP.addRule(RelativeLayout.BELOW, rateMark.getId());
        titleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);


        // The star row is anchored on star3, centered below the text with a gap on each side.
        // star4 and star5 chain to its right and star2 and star1 to its left, so moving star3
        // moves the whole row.
        LayoutParams star3LP = new LayoutParams(rateStarHeight, rateStarHeight);

    star3LP.setMargins(rateStarGap, 0, rateStarGap, 0);
        star3LP.addRule(RelativeLayout.BELOW, textView.getId());
        star3LP.addRule(RelativeLayout.CENTER_HORIZONTAL);


        LayoutParams star4LP = new LayoutParams(rateStarHeight, rateStarHeight);

        star4LP.setMargins(0, 0, rateStarGap, 0);
        star4LP.addRule(RelativeLayout.BELOW, textView.getId());
        star4LP.addRule(RelativeLayout.RIGHT_OF, star3.getId());


        LayoutParams star5LP = new LayoutParams(rateStarHeight, rateStarHeight);

        star5LP.setMargins(0, 0, 0, 0);
        star5LP.addRule(RelativeLayout.BELOW, textView.getId());
        star5LP.addRule(RelativeLayout.RIGHT_OF, star4.getId());


        LayoutParams star1LP = new LayoutParams(rateStarHeight, rateStarHeight);
        star1LP.setMargins(0, 0, 0, 0);

        star1LP.addRule(RelativeLayout.BELOW, textView.getId());
        star1LP.addRule(RelativeLayout.LEFT_OF, star2.getId());


        LayoutParams star2LP = new LayoutParams(rateStarHeight, rateStarHeight);

        star2LP.setMargins(rateStarGap, 0, 0, 0);
        star2LP.addRule(RelativeLayout.BELOW, textView.getId());
        star2LP.addRule(RelativeLayout.LEFT_OF, star3.getId());


        // The later button is centered at the bottom, with no to its left and yes to its right;
        // all three keep the same bottom margin.
        LayoutParams noLP = new LayoutParams(rateButtonWidth, rateButtonHeight);
        noLP.setMargins(0, 0, 0, rateButtonGap);
        noLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        noLP.addRule(RelativeLayout.LEFT_OF, laterButton.getId());

        LayoutParams laterLP = new LayoutParams(rateButtonWidth, rateButtonHeight);
        laterLP.setMargins(rateButtonMargin, 0, rateButtonMargin, rateButtonGap);

        laterLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laterLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams yesLP = new LayoutParams(rateButtonWidth, rateButtonHeight);
        yesLP.setMargins(0, 0, 0, rateButtonGap);

        yesLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        yesLP.addRule(RelativeLayout.RIGHT_OF, laterButton.getId());


        layout.setLayoutParams(dialogLP);
        rateMark.setLayoutParams(startLP);
        textView.setLayoutParams(titleLP);

        yesButton.setLayoutParams(yesLP);
        laterButton.setLayoutParams(laterLP);
        noButton.setLayoutParams(noLP);

        star1.setLayoutParams(star1LP);
        star2.setLayoutParams(star2LP);

        star3.setLayoutParams(star3LP);
        star4.setLayoutParams(star4LP);
        star5.setLayoutParams(star5LP);

        layout.addView(rateMark);
        layout.addView(textView);
        layout.addView(star1);
        layout.addView(star2);
        layout.addView(star3);
        layout.addView(star4);
        layout.addView(star5);
        layout.addView(noButton);
        layout.addView(laterButton);
        layout.addView(yesButton);

        rateDialog.setContentView(layout);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * Lights stars 1 through the rating in yellow and grays the rest. For 3, stars 1 to 3 turn
     * yellow and 4 turns gray, and the line after the if chain grays star 5. Rating 5 lights all
     * five and returns before that line. Any value outside 1 to 5 only updates starRating and
     * leaves every image as it was.
     */
    public void setStarRating(int rating) {
        starRating = rating;
        if (rating == 1) {
            star1.setImageResource(R.drawable.star_yellow);
            star2.setImageResource(R.drawable.star_gray);
            star3.setImageResource(R.drawable.star_gray);
            star4.setImageResource(R.drawable.star_gray);
        } else if (rating == 2) {
            star1.setImageResource(R.drawable.star_yellow);
            star2.setImageResource(R.drawable.star_yellow);
            star3.setImageResource(R.drawable.star_gray);
            star4.setImageResource(R.drawable.star_gray);
        } else if (rating == 3) {
            star1.setImageResource(R.drawable.star_yellow);
            star2.setImageResource(R.drawable.star_yellow);
            star3.setImageResource(R.drawable.star_yellow);
            star4.setImageResource(R.drawable.star_gray);
        } else if (rating == 4) {
            star1.setImageResource(R.drawable.star_yellow);
            star2.setImageResource(R.drawable.star_yellow);
            star3.setImageResource(R.drawable.star_yellow);
            star4.setImageResource(R.drawable.star_yellow);
        } else {
            if (rating == 5) {
                star1.setImageResource(R.drawable.star_yellow);
                star2.setImageResource(R.drawable.star_yellow);
                star3.setImageResource(R.drawable.star_yellow);
                star4.setImageResource(R.drawable.star_yellow);
                star5.setImageResource(R.drawable.star_yellow);
            }
            return;
        }
        star5.setImageResource(R.drawable.star_gray);
    }

    /**
     * Sizes on a 1080 by 1920 px screen at density 3: top bar 137 px, buttons 82 px square with 27
     * px margins, grid spacing 16 and side margin 8. Each grid is then 1064 px wide and 1920 -
     * (137 + 16 + 150) = 1617 px tall, which leaves the banner height free at the bottom.
     */
    public void buildMainLayout() {
        int screenWidth = PixelArtState.screenWidth;
        int screenHeight = PixelArtState.screenHeight;
        int topIconSize = screenHeight / 14;
        int topButtonSize = topIconSize * 3 / 5;
        int topButtonMargin = topIconSize / 5;
        int gridTopMargin = PixelArtState.gridSpacing;
        int gridSideMargin = gridTopMargin / 2;
        int gridHeight = screenHeight - (topIconSize + gridTopMargin + PixelArtState.buttonMargin);
        // Ids 2, 3, 4 and 7 are the cases onTouch handles for the gallery, back, help and theme
        // buttons.
        int themeLayoutId = 1;
        int galleryId = 2;
        int backId = 3;
        int helpId = 4;
        int pictureGridId = 5;
        int savedGridId = 6;
        int themeId = 7;

        themeLayout = new RelativeLayout(this);
        themeLayout.setId(themeLayoutId);
        // Needs themeIndex already loaded and themeLayout just created; it only sets the bar's
        // background.
        applyThemeBackground();

        galleryButton = new ImageView(this);
        galleryButton.setId(galleryId);
        galleryButton.setImageResource(R.drawable.gallery);
        galleryButton.setOnTouchListener(this);

        backButton = new ImageView(this);
        backButton.setId(backId);
        backButton.setImageResource(R.drawable.back2);
        backButton.setOnTouchListener(this);

        helpButton = new ImageView(this);
        helpButton.setId(helpId);
        helpButton.setImageResource(R.drawable.help);
        helpButton.setOnTouchListener(this);

        themeButton = new ImageView(this);
        themeButton.setId(themeId);
        themeButton.setImageResource(R.drawable.theme);
        themeButton.setOnTouchListener(this);

        // Auto-fit columns spaced by gridSpacing, with a transparent selector so a tap shows no
        // highlight; taps go to PictureClickListener.
        pictureGrid = new GridView(this);
        pictureGrid.setId(pictureGridId);
        pictureGrid.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        pictureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pictureGrid.setNumColumns(GridView.AUTO_FIT);
        pictureGrid.setGravity(Gravity.CENTER);
        pictureGrid.setHorizontalSpacing(PixelArtState.gridSpacing);
        pictureGrid.setVerticalSpacing(PixelArtState.gridSpacing);
        pictureGrid.setOnItemClickListener(new PictureClickListener(this));

        thumbnailAdapter = new ThumbnailAdapter(this);
        pictureGrid.setAdapter(thumbnailAdapter);
        pictureGrid.setOnScrollListener(new GridScrollListener(this));

        // This grid lies exactly over pictureGrid. showMainScreen shows pictureGrid,
        // showGalleryScreen shows this one, and the other is hidden.
        savedGrid = new GridView(this);
        savedGrid.setId(savedGridId);
        savedGrid.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        savedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        savedGrid.setNumColumns(GridView.AUTO_FIT);
        savedGrid.setGravity(Gravity.CENTER);
        savedGrid.setHorizontalSpacing(PixelArtState.gridSpacing);
        savedGrid.setVerticalSpacing(PixelArtState.gridSpacing);
        savedGrid.setOnItemClickListener(new SavedPictureClickListener(this));

        // Replaced by a fresh PaletteAdapter each time showGalleryScreen rebuilds the saved list.
        savedAdapter = new PaletteAdapter(this);
        savedGrid.setAdapter(savedAdapter);

        bottomAdView = new AdView(this);
        bottomAdView.setAdUnitId("YOUR_BOTTOM_BANNER_AD_UNIT_ID");
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        LayoutParams bottomAdLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        bottomAdLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomAdLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bottomAdView.setLayoutParams(bottomAdLP);
        AdRequest bottomAdRequest = new AdRequest.Builder().build();
        // The bottom banner loads once here and stays visible on the main and gallery screens.
        bottomAdView.loadAd(bottomAdRequest);

        LayoutParams themeLayoutLP = new LayoutParams(LayoutParams.MATCH_PARENT, topIconSize);
        themeLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        LayoutParams galleryLP = new LayoutParams(topButtonSize, topButtonSize);
        galleryLP.setMargins(0, topButtonMargin, topButtonMargin, 0);
        galleryLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        galleryLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams backLP = new LayoutParams(topButtonSize, topButtonSize);
        backLP.setMargins(topButtonMargin, topButtonMargin, 0, 0);
        backLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The help button gets the same top-left place as the back button; the show* methods keep
        // exactly one of the two visible.
        LayoutParams helpLP = new LayoutParams(topButtonSize, topButtonSize);
        helpLP.setMargins(topButtonMargin, topButtonMargin, 0, 0);
        helpLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        helpLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LayoutParams themeLP = new LayoutParams(topButtonSize, topButtonSize);

        themeLP.setMargins(0, topButtonMargin, 0, 0);
        // The theme button is centered in the top bar.
        themeLP.addRule(RelativeLayout.CENTER_IN_PARENT);



        LayoutParams pictureGridLP = new LayoutParams(screenWidth - (gridSideMargin * 2), gridHeight);
        pictureGridLP.setMargins(gridSideMargin, gridTopMargin, gridSideMargin, 0);
        // Both grids hang below the top bar with identical params, so they occupy the same
        // rectangle and only visibility decides which one is seen.
        pictureGridLP.addRule(RelativeLayout.BELOW, themeLayout.getId());


        LayoutParams savedGridLP = new LayoutParams(screenWidth - (gridSideMargin * 2), gridHeight);
        savedGridLP.setMargins(gridSideMargin, gridTopMargin, gridSideMargin, 0);
        savedGridLP.addRule(RelativeLayout.BELOW, themeLayout.getId());



        themeLayout.setLayoutParams(themeLayoutLP);
        galleryButton.setLayoutParams(galleryLP);
        backButton.setLayoutParams(backLP);
        helpButton.setLayoutParams(helpLP);
        themeButton.setLayoutParams(themeLP);
        pictureGrid.setLayoutParams(pictureGridLP);

        savedGrid.setLayoutParams(savedGridLP);

        themeLayout.addView(galleryButton);
        themeLayout.addView(backButton);
        themeLayout.addView(helpButton);
        themeLayout.addView(themeButton);

        rootLayout.addView(themeLayout);
        rootLayout.addView(pictureGrid);
        rootLayout.addView(savedGrid);
        rootLayout.addView(bottomAdView);
    }

    /**
     * Maps themeIndex 0 to 15 onto themeback_0 to themeback_15; any other value leaves the current
     * background in place.
     */
    public void applyThemeBackground() {
        if (themeIndex == 0) {

          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_0));

        }
        else if (themeIndex == 1) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_1));

        } else if (themeIndex == 2) {

          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_2));

        } else if (themeIndex == 3) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_3));

        } else if (themeIndex == 4) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_4));
        } else if (themeIndex == 5) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_5));

        } else if (themeIndex == 6) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_6));

        } else if (themeIndex == 7) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_7));

        } else if (themeIndex == 8) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_8));

        } else if (themeIndex == 9) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_9));

        } else if (themeIndex == 10) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_10));

        } else if (themeIndex == 11) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_11));
        } else if (themeIndex == 12) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_12));
        } else if (themeIndex == 13) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_13));
        } else if (themeIndex == 14) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_14));

        } else if (themeIndex == 15) {
          themeLayout.setBackground(getResources().getDrawable(R.drawable.themeback_15));
        }

    }

    /**
     * Steps through the themes and wraps, so index 15 becomes 0. The index is saved before the
     * background changes, so it survives a restart.
     */
    public void nextTheme() {
        themeIndex = (themeIndex + 1) % themeCount;
        saveTheme(themeIndex);
        applyThemeBackground();

    }

    /**
     * Layout on 1080 by 1920 px with a 150 px banner: palette 192 px and viewport 1920 - (192 +
     * 150) = 1578. The paint view starts 150 px down, below the top banner, and ends at 1728; the
     * palette container fills from there to the bottom edge. Mode buttons are 81 px in a 135 px
     * slot with a 27 px margin.
     */
    public void buildGameLayout() {
        int screenWidth = PixelArtState.screenWidth;
        int viewportHeight = PixelArtState.screenHeight - (PixelArtState.paletteHeight + PixelArtState.buttonMargin);

        int modeSlotSize = screenWidth / 8;
        int modeButtonSize = modeSlotSize * 3 / 5;
        int modeButtonMargin = (modeSlotSize - modeButtonSize) / 2;
        int paintViewId = 101;
        int containerId = 102;
        int recyclerId = 103;
        int brushId = 104;
        int bucketId = 105;
        // The grid size in pixels is set to the full screen width, while the view itself is
        // viewportHeight tall.
        PixelArtState.gridSizePx = PixelArtState.screenWidth;

        PixelArtState.viewportHeight = viewportHeight;

        paintView = new PixelArtView(this);
        paintView.setId(paintViewId);
        paintView.setBackgroundColor(Color.WHITE);

        paintContainer = new RelativeLayout(this);
        paintContainer.setId(containerId);
        paintContainer.setBackgroundColor(getResources().getColor(R.color.light_gray));

        colorRecycler = new RecyclerView(this);
        colorRecycler.setId(recyclerId);
        colorRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);


        // Ids 104 and 105 reach onTouch, which sets PixelArtState.touchMode from them.
        brushButton = new ImageView(this);
        brushButton.setId(brushId);
        brushButton.setImageResource(R.drawable.back);
        brushButton.setOnTouchListener(this);


        bucketButton = new ImageView(this);
        bucketButton.setId(bucketId);
        bucketButton.setImageResource(R.drawable.back);
        bucketButton.setOnTouchListener(this);


        topAdView = new AdView(this);
        topAdView.setAdUnitId("YOUR_TOP_BANNER_AD_UNIT_ID");
        topAdView.setAdSize(AdSize.SMART_BANNER);
        LayoutParams topAdLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topAdLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topAdLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        topAdView.setLayoutParams(topAdLP);

        AdRequest topAdRequest = new AdRequest.Builder().build();
        topAdView.loadAd(topAdRequest);



        LayoutParams paintLP = new LayoutParams(screenWidth, viewportHeight);
        paintLP.setMargins(0, PixelArtState.buttonMargin, 0, 0);

        paintLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        LayoutParams containerLP = new LayoutParams(LayoutParams.MATCH_PARENT, PixelArtState.paletteHeight);
        // The container is placed by a rule naming paintView's id. RelativeLayout resolves such
        // rules among its children whatever their add order, so adding the container before
        // paintView still works.
        containerLP.addRule(RelativeLayout.BELOW, paintView.getId());


        LayoutParams containerRecyclerLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The recycler fills the whole container; the brush and bucket buttons are added after it,
        // so they draw on top of its left edge.
        containerRecyclerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        LayoutParams brushLP = new LayoutParams(modeButtonSize, modeButtonSize);
        brushLP.setMargins(modeButtonMargin, modeButtonMargin / 4, 0, 0);
        brushLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        brushLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        LayoutParams bucketLP = new LayoutParams(modeButtonSize, modeButtonSize);

        bucketLP.setMargins(modeButtonMargin, 0, 0, modeButtonMargin / 4);
        bucketLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bucketLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        paintView.setLayoutParams(paintLP);
        paintContainer.setLayoutParams(containerLP);

        colorRecycler.setLayoutParams(containerRecyclerLP);

        brushButton.setLayoutParams(brushLP);

        bucketButton.setLayoutParams(bucketLP);


        paintContainer.addView(colorRecycler);
        paintContainer.addView(brushButton);
        paintContainer.addView(bucketButton);
        rootLayout.addView(paintContainer);
        rootLayout.addView(paintView);
        // Added last so the top banner draws above the paint view.
        rootLayout.addView(topAdView);
    }

    /**
     * The share view fills the screen below the banner, 1080 by 1770 on a 1920 px screen with a
     * 150 px banner. It is added after the paint views, so it covers them when visible.
     */
    public void buildShareView() {
        int screenWidth = PixelArtState.screenWidth;
        int screenHeight = PixelArtState.screenHeight;
        int shareId = 201;

        shareView = new ShareView(this);
        shareView.setId(shareId);
        shareView.setBackgroundColor(Color.WHITE);

        LayoutParams shareLP = new LayoutParams(screenWidth, screenHeight - PixelArtState.buttonMargin);
        shareLP.setMargins(0, PixelArtState.buttonMargin, 0, 0);

        shareLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        shareView.setLayoutParams(shareLP);

        rootLayout.addView(shareView);
    }

    /**
     * On a 1080 px screen the dialog is 864 by 1152, the pager 648 wide and each arrow 108 square.
     * The pager plus two arrows, 648 + 2 × 108, equals the dialog width, so the arrows sit flush
     * on each side.
     */
    public void buildHowToDialog() {
        int dialogWidth = PixelArtState.screenWidth * 4 / 5;
        int dialogHeight = dialogWidth * 4 / 3;
        int pagerWidth = dialogWidth * 3 / 4;
        int arrowSize = dialogWidth / 8;

        howToDialog = new Dialog(this);
        howToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.howto_dialog, null);
        howToDialog.setContentView(layout);
        // The layout params are read only after setContentView, because a view inflated with a
        // null parent has none until the dialog's window takes the view.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        layout.setLayoutParams(layoutParams);
        howToDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        howToPager = new ViewPager(this);
        howToPager.setId(301);
        // The arrows get ids 302 and 303, which onTouch uses to page back and forward.
        howToPager.setOnPageChangeListener(new HowToPageListener(this));

        leftArrow = new ImageView(this);
        leftArrow.setId(302);
        leftArrow.setOnTouchListener(this);
        leftArrow.setImageResource(R.drawable.arrow_left);

        rightArrow = new ImageView(this);
        rightArrow.setId(303);
        rightArrow.setOnTouchListener(this);
        rightArrow.setImageResource(R.drawable.arrow_right);

        LayoutParams pagerLP = new LayoutParams(pagerWidth, dialogHeight);
        pagerLP.setMargins(0, 0, 0, 0);
        pagerLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        LayoutParams leftArrowLP = new LayoutParams(arrowSize, arrowSize);
        leftArrowLP.setMargins(0, 0, 0, 0);
        leftArrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
        leftArrowLP.addRule(RelativeLayout.LEFT_OF, howToPager.getId());

        LayoutParams rightArrowLP = new LayoutParams(arrowSize, arrowSize);
        rightArrowLP.setMargins(0, 0, 0, 0);
        rightArrowLP.addRule(RelativeLayout.CENTER_VERTICAL);
        rightArrowLP.addRule(RelativeLayout.RIGHT_OF, howToPager.getId());

        howToPager.setLayoutParams(pagerLP);
        leftArrow.setLayoutParams(leftArrowLP);
        rightArrow.setLayoutParams(rightArrowLP);

        layout.addView(howToPager);
        layout.addView(leftArrow);
        layout.addView(rightArrow);
    }

    /**
     * A new adapter each time restarts the pages at the first one, which is why the left arrow
     * starts hidden and the right one shown.
     */
    public void showHowTo() {
        howToAdapter = new HowToPagerAdapter();
        howToPager.setAdapter(howToAdapter);
        howToPager.setCurrentItem(0, true);
        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        howToDialog.show();
    }

    public void showGalleryScreen() {
        screenState = 2;
        inGallery = true;

        // The saved-id string is compacted here as well as read. Walking it from the newest end,
        // each id is kept once and paired with the first Picture in savedPuzzles carrying that id.
        // For ":4:9:4" the walk sees 4, then 9, then the older 4 as a repeat, so idList is [4, 9],
        // newest first.
        String gameCodeStr = gameStore.getSavedIds();
        String[] arr = gameCodeStr.split(":");
        List<Integer> orderedIds = new ArrayList<>();
        for (int i = 1; i < arr.length; i++) {
          orderedIds.add(Integer.valueOf(arr[i]));
        }

        // Keep only the newest entry per id, newest first
        List<Picture> specOrdered = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();
        List<Integer> addedIds = new ArrayList<>();

        for (int i = orderedIds.size() - 1; i >= 0; i--) {
          if (!idList.contains(orderedIds.get(i))) {
             idList.add(orderedIds.get(i));
             for (int j = 0; j < PixelArtState.savedPuzzles.size(); j++) {
               Picture p = PixelArtState.savedPuzzles.get(j);
               int id = orderedIds.get(i);
               if (id == p.id && !addedIds.contains(p.id)) {
                 specOrdered.add(p);
                 addedIds.add(p.id);
               }
             }
          }
        }

        // The string is rebuilt from idList in reverse, oldest first, so ":4:9:4" becomes ":9:4"
        // and later appends still land at the newest end.
        StringBuilder b = new StringBuilder();
        for (int i = idList.size() - 1; i >= 0; i--) {
          b.append(":");
          b.append(String.valueOf(idList.get(i)));
        }

        gameStore.setSavedIds(b.toString());

        // Pictures whose id is not in the saved-id string are dropped from savedPuzzles here.
        PixelArtState.savedPuzzles.clear();
        PixelArtState.savedPuzzles.addAll(specOrdered);

        // A fresh adapter is attached so the grid shows the rebuilt list.
        savedAdapter = new PaletteAdapter(this);
        savedGrid.setAdapter(savedAdapter);

        backButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        helpButton.setVisibility(View.INVISIBLE);
        pictureGrid.setVisibility(View.INVISIBLE);
        themeLayout.setVisibility(View.VISIBLE);
        savedGrid.setVisibility(View.VISIBLE);
        bottomAdView.setVisibility(View.VISIBLE);
        topAdView.setVisibility(View.INVISIBLE);
        paintView.setVisibility(View.INVISIBLE);
        paintContainer.setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.INVISIBLE);
    }

    public void showMainScreen() {
        screenState = 1;
        inGallery = false;

        backButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        pictureGrid.setVisibility(View.VISIBLE);
        themeLayout.setVisibility(View.VISIBLE);
        savedGrid.setVisibility(View.INVISIBLE);
        bottomAdView.setVisibility(View.VISIBLE);
        topAdView.setVisibility(View.INVISIBLE);
        paintView.setVisibility(View.INVISIBLE);
        paintContainer.setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.INVISIBLE);

        // The exit dialog takes priority: it needs to exist, not to have been shown yet,
        // CHOICE_TYPE 0, NO_COUNT 0 and enough plays. Only when it does not qualify is the rate
        // dialog tried under its own conditions. Mode 1 logs both as main-screen events.
        if (!exitDialogShown && exitDialog != null && getChoiceType() == 0 && getNoCount() < oneValue
                && getPlayCount() >= PixelArtState.minPlayCount) {
          toggleExitDialog();
          logCrossDialogShown(oneValue);
        }
        else if (!rateDialogShown && getRateType() == 0 &&
                getPlayCount() >= PixelArtState.minPlayCount) {
          showRateDialog();
          logRateDialogShown(oneValue);
        }
    }

    public void showPaintScreen() {
        // The how-to dialog opens on the very first visit, and HOW_COUNT is then set so it never
        // opens from here again.
        if (getHowCount() == 0) {
          showHowTo();
          markHowToSeen();
        }

        screenState = 3;
        pictureGrid.setVisibility(View.INVISIBLE);
        themeLayout.setVisibility(View.INVISIBLE);
        savedGrid.setVisibility(View.INVISIBLE);
        bottomAdView.setVisibility(View.INVISIBLE);
        topAdView.setVisibility(View.VISIBLE);

        paintView.setVisibility(View.VISIBLE);
        paintContainer.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.INVISIBLE);

        // Each visit resets the view and clears changed, so leaving or finishing saves only edits
        // made after this point. Back from the result screen also comes here, so that path also
        // adds a play.
        paintView.resetView();
        paintView.changed = false;
        incrementPlayCount();
    }

    /**
     * Saves and records the id the same way as leavePaintScreen when the picture changed.
     */
    public void showResultScreen() {
        screenState = 4;

        pictureGrid.setVisibility(View.INVISIBLE);
        themeLayout.setVisibility(View.INVISIBLE);
        savedGrid.setVisibility(View.INVISIBLE);
        bottomAdView.setVisibility(View.INVISIBLE);
        topAdView.setVisibility(View.VISIBLE);

        paintView.setVisibility(View.INVISIBLE);
        paintContainer.setVisibility(View.INVISIBLE);
        shareView.setVisibility(View.VISIBLE);

        // changed was cleared when the paint screen opened, so this saves only edits made during
        // that visit.
        if (paintView.changed) {
          gameStore.saveState(PixelArtState.puzzle.lockState);
          PixelArtState.savedPuzzles.add(PixelArtState.puzzle);
          gameStore.setSavedIds(gameStore.getSavedIds() + ":" + PixelArtState.puzzle.id);
          saveProgress();
        }
    }

    /**
     * Modes 0, 1 and 2 map to the main, yes and no click events, and other values log nothing.
     * Every event carries an empty bundle.
     */
    public void logCrossDialogClick(int crossDialogMode) {
        Bundle bundle = new Bundle();
        if (crossDialogMode == 0) {
            analytics.logEvent("cross_dialog_click_main", bundle);
        } else if (crossDialogMode == oneValue) {
            analytics.logEvent("cross_dialog_click_yes", bundle);
        } else if (crossDialogMode == 2) {
            analytics.logEvent("cross_dialog_click_no", bundle);
        }
    }

    /**
     * Mode 0 means the dialog came from the back button; any other value means the main screen.
     */
    public void logRateDialogShown(int rateDialogMode) {
        Bundle bundle = new Bundle();
        if (rateDialogMode == 0) {
            analytics.logEvent("rate_dialog_show_exit", bundle);
        } else {
            analytics.logEvent("rate_dialog_show_main", bundle);
        }
    }

    /**
     * 0 is yes, 1 later and 2 no; other values log nothing.
     */
    public void logRateDialogClick(int rateDialogMode) {
        Bundle bundle = new Bundle();
        if (rateDialogMode == 0) {
            analytics.logEvent("rate_dialog_click_yes", bundle);
        } else if (rateDialogMode == 1) {
            analytics.logEvent("rate_dialog_click_later", bundle);
        } else if (rateDialogMode == 2) {
            analytics.logEvent("rate_dialog_click_no", bundle);
        }
    }

    public void logCrossDialogShown(int crossDialogMode) {
        Bundle bundle = new Bundle();
        if (crossDialogMode == 0) {
            analytics.logEvent("cross_dialog_show_exit", bundle);
        } else {
            analytics.logEvent("cross_dialog_show_main", bundle);
        }
    }

    /**
     * The window size is applied after show(), using the size buildRateDialog stored.
     */
    public void showRateDialog() {
        rateDialogShown = true;
        rateDialog.show();
        rateDialog.getWindow().setLayout(PixelArtState.dialogWidth, PixelArtState.dialogHeight);
    }

    /**
     * Back on the main screen first tries the exit dialog, with no play-count condition, then the
     * rate dialog, and only then closes. The other screens step back: gallery to main, paint
     * through leavePaintScreen, share to paint.
     */
    @Override
    public void onBackPressed() {
        if (screenState == 1) {
            // Mode 0 marks these events as coming from the back button; the literal 1 has the same
            // role as oneValue in showMainScreen.
            if (!exitDialogShown && exitDialog != null && getChoiceType() == 0 && getNoCount() < 1) {
                toggleExitDialog();
                logCrossDialogShown(0);
            } else if (!rateDialogShown && getRateType() == 0 && getPlayCount() >= PixelArtState.minPlayCount) {
                showRateDialog();
                logRateDialogShown(0);
            } else {
                // Only when neither dialog qualifies does the default handling finish the
                // activity.
                super.onBackPressed();
            }
        } else if (screenState == 2) {
            showMainScreen();
        } else if (screenState == 3) {
            leavePaintScreen();
        } else if (screenState == 4) {
            // From the result screen, back returns to painting through showPaintScreen, which
            // resets the view.
            showPaintScreen();
        }
    }

    @Override
    public void onDestroy() {
        // PixelArtState fields are static and outlive this activity, so the puzzle list is emptied
        // here; a recreated activity then starts without the old entries.
        PixelArtState.puzzles.clear();
        refreshGrid();
        // The rewarded ad follows the activity lifecycle: destroy here, and pause and resume in
        // the two methods below.
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        rewardedAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedAd.resume(this);
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger lift triggers an action. true is returned for every event so the view
        // keeps receiving the gesture through to ACTION_UP, since returning false on ACTION_DOWN
        // would stop the later events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                // Gallery button: if an interstitial is shown, the gallery is not opened from
                // here; with no ad ready it opens at once.
                case 2:
                    clickCount = 0;
                    if (!showInterstitialOrLoad()) {
                        showGalleryScreen();
                    }
                    break;
                case 3:
                    showMainScreen();
                    break;
                case 4:
                    showHowTo();
                    break;
                case 7:
                    nextTheme();
                    break;
                // These ids belong to brushButton and bucketButton, which set paint modes 1
                // and 2.
                case 104:
                    PixelArtState.touchMode = 1;
                    Log.i("PaintMode ", " " + PixelArtState.touchMode);
                    break;
                case 105:
                    PixelArtState.touchMode = 2;
                    Log.i("PaintMode ", " " + PixelArtState.touchMode);
                    break;
                case 302:
                    // The pager keeps its index within its pages, so an arrow tap at either end
                    // does not move past the first or last page.
                    howToPager.setCurrentItem(howToPager.getCurrentItem() - 1, true);
                    break;
                case 303:
                    howToPager.setCurrentItem(howToPager.getCurrentItem() + 1, true);
                    break;
            }
        }
        return true;
    }

    /**
     * Fills the static PixelArtState sizes from the display. On 1080 by 1920 px at density 3 it
     * gives quarterWidth 270, badges 77 px, grid spacing 16, item size (1080 - 32) / 2 = 524,
     * palette 192, OK icon 64, button 80, large icon 160 and icon gap 40.
     */
    public void initScreenValues() {
        selectStoreUrl();
        PixelArtState.packageName = getPackageName();
        PixelArtState.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(PixelArtState.displayMetrics);
        PixelArtState.screenWidth = PixelArtState.displayMetrics.widthPixels;
        PixelArtState.screenHeight = PixelArtState.displayMetrics.heightPixels;
        PixelArtState.quarterWidth = PixelArtState.screenWidth / 4;
        // 1920 / 1080 gives about 1.78.
        PixelArtState.aspectRatio = (double) PixelArtState.screenHeight / PixelArtState.screenWidth;
        // At 1920 px and density 3 the height is 640 dp, not above 720, so the banner margin is 50
        // × 3 = 150 px; 2960 px at density 3.5 is about 846 dp, giving 90 × 3.5 = 315 px.
        float height = PixelArtState.screenHeight;
        float density = PixelArtState.displayMetrics.density;
        // Banner height: 90dp on tall screens, 50dp otherwise
        PixelArtState.buttonMargin = (int) Math.ceil(density * (height / density > 720.0F ? 90.0F : 50.0F));
        PixelArtState.badgeWidth = PixelArtState.screenWidth / 14;
        PixelArtState.badgeHeight = PixelArtState.screenWidth / 14;
        PixelArtState.halfBadgeHeight = PixelArtState.badgeHeight / 2;
        PixelArtState.gridSpacing = PixelArtState.screenWidth / 64;
        PixelArtState.itemSize = (PixelArtState.screenWidth - PixelArtState.gridSpacing * 2) / 2;
        PixelArtState.paletteHeight = PixelArtState.screenHeight / 10;
        PixelArtState.okIconSize = PixelArtState.paletteHeight / 3;
        PixelArtState.buttonSize = PixelArtState.screenHeight / 24;
        PixelArtState.largeIconSize = PixelArtState.screenHeight / 12;
        PixelArtState.halfSmallIconSize = PixelArtState.buttonSize / 2;
        PixelArtState.iconGap = PixelArtState.largeIconSize / 4;
        // Centers a row of three large icons with two gaps: (1080 - (3 × 160 + 2 × 40)) / 2 = 260.
        PixelArtState.iconRowStartX = (PixelArtState.screenWidth - (PixelArtState.largeIconSize * 3 + PixelArtState.iconGap * 2)) / 2;
        // Splits the height left below a screen-wide square: (1920 - 1080) / 6 = 140 above it, and
        // the icon row starts at 140 + 1080 + 70 = 1290.
        PixelArtState.shareTopMargin = (PixelArtState.screenHeight - PixelArtState.screenWidth) / 6;
        PixelArtState.iconRowTopY = PixelArtState.shareTopMargin + PixelArtState.screenWidth + PixelArtState.shareTopMargin / 2;

        // Each image is decoded at resource size and then scaled, and reassigning the field drops
        // the unscaled copy. The frame becomes itemSize square and each badge badgeWidth by
        // badgeHeight.
        PixelArtState.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame);
        PixelArtState.frameBitmap = Bitmap.createScaledBitmap(PixelArtState.frameBitmap,
                PixelArtState.itemSize, PixelArtState.itemSize, true);
        PixelArtState.newItemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newitem);
        PixelArtState.newItemBitmap = Bitmap.createScaledBitmap(PixelArtState.newItemBitmap,
                PixelArtState.badgeWidth, PixelArtState.badgeHeight, true);
        PixelArtState.heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
        PixelArtState.heartBitmap = Bitmap.createScaledBitmap(PixelArtState.heartBitmap,
                PixelArtState.badgeWidth, PixelArtState.badgeHeight, true);
        PixelArtState.videoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video);
        PixelArtState.videoBitmap = Bitmap.createScaledBitmap(PixelArtState.videoBitmap,
                PixelArtState.badgeWidth, PixelArtState.badgeHeight, true);
        PixelArtState.okWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ok_white);
        PixelArtState.okWhiteBitmap = Bitmap.createScaledBitmap(PixelArtState.okWhiteBitmap,
                PixelArtState.okIconSize, PixelArtState.okIconSize, true);
        PixelArtState.okBlackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ok_black);
        PixelArtState.okBlackBitmap = Bitmap.createScaledBitmap(PixelArtState.okBlackBitmap,
                PixelArtState.okIconSize, PixelArtState.okIconSize, true);
        PixelArtState.backButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back);
        PixelArtState.backButtonBitmap = Bitmap.createScaledBitmap(PixelArtState.backButtonBitmap,
                PixelArtState.buttonSize, PixelArtState.buttonSize, true);
        PixelArtState.doneButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.check);
        PixelArtState.doneButtonBitmap = Bitmap.createScaledBitmap(PixelArtState.doneButtonBitmap,
                PixelArtState.buttonSize, PixelArtState.buttonSize, true);
        PixelArtState.downloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.download);
        PixelArtState.downloadBitmap = Bitmap.createScaledBitmap(PixelArtState.downloadBitmap,
                PixelArtState.largeIconSize, PixelArtState.largeIconSize, true);
        PixelArtState.instagramBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.instagram);
        PixelArtState.instagramBitmap = Bitmap.createScaledBitmap(PixelArtState.instagramBitmap,
                PixelArtState.largeIconSize, PixelArtState.largeIconSize, true);
        PixelArtState.shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share);
        PixelArtState.shareBitmap = Bitmap.createScaledBitmap(PixelArtState.shareBitmap,
                PixelArtState.largeIconSize, PixelArtState.largeIconSize, true);

        // Three how-to pages, each with an image, a page indicator and a text, in matching order.
        howImages = new ArrayList<>();
        howImages.add(R.drawable.howimage1);
        howImages.add(R.drawable.howimage2);
        howImages.add(R.drawable.howimage3);
        howPages = new ArrayList<>();
        howPages.add(R.drawable.howpage1);
        howPages.add(R.drawable.howpage2);
        howPages.add(R.drawable.howpage3);
        howTexts = new ArrayList<>();
        howTexts.add(R.string.how1);
        howTexts.add(R.string.how2);
        howTexts.add(R.string.how3);
    }

    /**
     * Builds each how-to page in code; its sizes repeat buildHowToDialog's calculation so a page
     * fits the pager.
     */
    private class HowToPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return MainActivity.this.howImages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // On a 1080 px screen the page is 864 by 1152 with content 648 wide. The rows are a 72
            // top margin, a 648 image, 288 of text and a 144 indicator, which sum to exactly 1152
            // (1 + 9 + 4 + 2 sixteenths).
            int pageWidth = PixelArtState.screenWidth * 4 / 5;
            int pageHeight = pageWidth * 4 / 3;
            int itemWidth = pageWidth * 3 / 4;
            int topMargin = pageHeight / 16;
            int imageHeight = pageHeight * 9 / 16;
            int textHeight = pageHeight * 4 / 16;
            int indicatorHeight = pageHeight * 2 / 16;

            ViewGroup layout = (ViewGroup) MainActivity.this.getLayoutInflater()
                    .inflate(R.layout.item_layout, null);
            int imageRes = MainActivity.this.howImages.get(position);
            int textRes = MainActivity.this.howTexts.get(position);
            int pageRes = MainActivity.this.howPages.get(position);

            ImageView imageView = new ImageView(MainActivity.this);
            // Ids 401 to 403 repeat on every page; each page is its own parent, so the BELOW rules
            // still resolve within that page.
            imageView.setId(401);
            imageView.setBackgroundResource(imageRes);

            TextView textView = new TextView(MainActivity.this);
            textView.setId(402);
            textView.setGravity(Gravity.CENTER);
            textView.setText(MainActivity.this.getResources().getString(textRes));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

            ImageView pageView = new ImageView(MainActivity.this);
            pageView.setId(403);
            pageView.setBackgroundResource(pageRes);

            LayoutParams imageLP = new LayoutParams(itemWidth, imageHeight);
            imageLP.setMargins(0, topMargin, 0, 0);
            imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            LayoutParams textLP = new LayoutParams(itemWidth, textHeight);
            textLP.setMargins(0, 0, 0, 0);
            textLP.addRule(RelativeLayout.CENTER_VERTICAL);
            textLP.addRule(RelativeLayout.BELOW, imageView.getId());

            LayoutParams pageLP = new LayoutParams(itemWidth, indicatorHeight);
            pageLP.setMargins(0, 0, 0, 0);
            pageLP.addRule(RelativeLayout.CENTER_VERTICAL);
            pageLP.addRule(RelativeLayout.BELOW, textView.getId());

            imageView.setLayoutParams(imageLP);
            textView.setLayoutParams(textLP);
            pageView.setLayoutParams(pageLP);

            // The page is added to the pager at index 0 and returned as its own key, which is why
            // isViewFromObject can compare by identity and destroyItem can remove that same
            // object.
            layout.addView(imageView);
            layout.addView(textView);
            layout.addView(pageView);
            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((ViewGroup) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
