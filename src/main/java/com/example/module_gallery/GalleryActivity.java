/*
 * Runs an image picker screen: a folder list built from MediaStore queries, a GalleryFragment grid
 * for the chosen folder, and a horizontal strip of picked images held in the static selectedUris
 * list. Picks arrive from the fragment through onMediaSelected, from the camera under request 6
 * and from an external picker under request 9. Each route ends in addUri or flushPendingItems,
 * which append to selectedUris and refresh the strip, the count text and the next button. Intent
 * extras read in onCreate set the mode flags and maxSelect. Those flags decide whether a pick
 * returns a result, opens a template screen at once, or waits for the next button. Before a
 * capture, the camera target URI is written to preferences, so a capture that never comes back can
 * be deleted on the next launch.
 */
package com.example.module_gallery;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.save.task.BitmapSaveCallback;
import midatix.github.com.base_libs.bitmap.save.task.BitmapSaver;
import midatix.github.com.base_libs.tools.analytics.Analytics;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.bumptech.glide.Glide;
import com.example.module_gallery.media.ActivityCallback;
import com.example.module_gallery.media.MediaItem;
import com.example.module_gallery.media.MediaOptions;
import com.debug.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.JPmsUtl;

/**
 * Implements ActivityCallback so the picker fragment can report picks through onMediaSelected. The
 * back-stack listener body is empty.
 */
public class GalleryActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ActivityCallback {
    /**
     * Request code for the capture intent. onActivityResult switches on the literal values 6 and
     * 9, so a change here must be matched there. Picks from the system picker and the photos app
     * use 9.
     */
    final public int REQUEST_CAMERA = 6;
    /**
     * Only the starting value of maxSelect. onCreate overwrites it whenever an intent is present,
     * and the extra defaults to 20 there.
     */
    final public int DEFAULT_MAX_SELECT = 10;
    /**
     * When startType equals this value, onCreate also reads selectId from the intent.
     */
    final public int TYPE_COLLAGE = 2;
    final public String SELECT_ID_KEY = "select_id_key";
    final public String googlePhotosLabel = "Google Photos";
    /**
     * Static, so it outlives any one activity instance and is shared with countUri and with the
     * SelectedAdapter built in initViews. onCreate clears it only for some launch modes; otherwise
     * picks from an earlier visit are still listed.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<Uri>();
    private static boolean resetPending = false;
    /**
     * Created during field initialisation on the main thread, so posted runnables run on the UI
     * thread. onDestroy removes its callbacks and sets it to null.
     */
    private Handler mainHandler = new Handler();
    /**
     * Scratch list: onMediaSelected refills it for each batch, and flushPendingItems copies it
     * into selectedUris.
     */
    private ArrayList<MediaItem> pendingItems = new ArrayList<MediaItem>();
    /**
     * Maps a folder path to the path of its newest image, because the query sorts by date_modified
     * descending. The key "all" holds the newest image overall.
     */
    private Map<String, String> folderCover;
    /**
     * Loaded from preferences. It goes false for good after the first pick through the fragment.
     */
    private boolean longPressHint;
    /**
     * Index 0 is "all". The photos-app label may follow at index 1, and the sorted folder paths
     * come after.
     */
    private ArrayList<String> folders;
    private RecyclerView recyclerView;
    private TextView menuText;
    private View topBar;
    PopupWindow folderPopup;
    private TextView countText;
    private TextView selectedText;
    private LinearLayout pagerLayout;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private View nextButton;
    private SelectedAdapter selectedAdapter;
    private View btnGallery;
    public long lastClickTime = 0;
    /**
     * MediaStore row inserted before a capture. Its string form is mirrored under the
     * "camera_error" preference until the result is handled.
     */
    private Uri cameraUri;
    /**
     * Values the code branches on: 1 (default), 3 (pick one image and return it as a result), 102
     * (next button restored in onResume) and TYPE_COLLAGE.
     */
    private int startType = 1;
    private boolean fromOtherApp;
    /**
     * Keys are folder paths with single quotes doubled, the same escaped form bindFolder uses when
     * it reads a count back. The key "all" holds the total image count.
     */
    private Map<String, Integer> folderCount;
    private GalleryFragment pickerFragment;
    private int maxSelect = DEFAULT_MAX_SELECT;
    private int selectId = 0;
    private boolean clearOnLaunch = true;
    private boolean fromTemplate = false;
    private boolean singleTemplateMode = false;
    private boolean longpicMode = false;
    public boolean multiSelect;
    private boolean diyMode = false;
    private boolean hasGooglePhotos;
    private String prefsName = "gallery";
    private String longPressPrefKey = "longpress";
    /**
     * Set once the next screen has been launched. While it is set, further runs of
     * nextClickListener return early. onResume refreshes the strip and then clears it.
     */
    private boolean launchPending = false;
    private View bottomBar;
    private String statsKey = "tongji";

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean isSingleTemplateMode() {
        return singleTemplateMode;
    }

    /**
     * Counts entries whose string form equals uri, so duplicates each add one. For example, a list
     * [a, b, a] and uri a gives 2. A null uri or an empty list gives 0.
     */
    public static int countUri(Uri uri) {
        int i = 0;
        if (uri == null || selectedUris == null || selectedUris.size() == 0) {
            return 0;
        }

        for (Uri newUri : selectedUris) {
            if (uri != null && newUri != null) {
                if (newUri.toString().equals(uri.toString())) {
                    i++;
                }
            }
        }
        return i;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Navigation bar colour can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // With a navigation bar present, the spacer view is sized to StatusBarUtils.getBarHeight
        // and made visible.
        if (NavBarUtils.hasNavigationBar(this)) {
            View view = findViewById(R.id.gallery_adapter_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height = StatusBarUtils.getBarHeight((Context) this);
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
        }

        // Must run before initViews, because the loadFolders call inside it reads this flag to
        // decide whether to add the photos-app entry.
        hasGooglePhotos = isPackageInstalled("com.google.android.apps.photos");

        // remove the media entry of a camera capture that did not finish last time
        String cameraUriString = (String) PrefHelper.getValue(AppConfig.applicationContext, "camera_error", "camera_error", "no_error");
        // A saved state means the activity is being recreated, possibly while the capture is still
        // pending. In that case the URI is restored rather than deleted.
        if (!"no_error".equals(cameraUriString) && savedInstanceState != null) {
            this.cameraUri = Uri.parse(cameraUriString);
        } else if (!"no_error".equals(cameraUriString)) {
            Uri cameraUri = Uri.parse(cameraUriString);
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            fromOtherApp = intent.getBooleanExtra("start_activity_from_other", false);
            startType = intent.getIntExtra("start_activity_key", 1);
            android.util.Log.d("LEODEVTAG", "startActivtyType:" + startType);
            // Start type 3 forces maxSelect to 1, which sends addUri into its single-result
            // branch.
            maxSelect = intent.getIntExtra("max_select_pic_key", 20);
            if (startType == TYPE_COLLAGE) {
                selectId = intent.getIntExtra(SELECT_ID_KEY, 0);
            } else if (startType == 3) {
                maxSelect = 1;
            }
        }

        fromTemplate = intent.getBooleanExtra(AppConfig.isCollageKey, false);
        singleTemplateMode = intent.getBooleanExtra(AppConfig.isOnePicKey, false);
        singleTemplateMode = intent.getBooleanExtra(AppConfig.isOnePicKey, false);
        longpicMode = intent.getBooleanExtra(AppConfig.isLongPicKey, false);
        multiSelect = intent.getBooleanExtra(AppConfig.isMultiPicKey, false);
        diyMode = intent.getBooleanExtra(AppConfig.isDiyKey, false);
        clearOnLaunch = intent.getBooleanExtra(AppConfig.homeStartKey, true);

        try {
            // On a fresh launch into the template, one-picture, long-picture or custom mode, the
            // static selection lists here and in GalleryAdapter are emptied so earlier picks don't
            // carry over. A homeStartKey extra of false keeps them.
            if (clearOnLaunch && (fromTemplate || singleTemplateMode || longpicMode || diyMode)) {
                if (GalleryAdapter.failedUris != null) {
                    GalleryAdapter.failedUris.clear();
                }
                if (GalleryAdapter.selectedUris != null) {
                    GalleryAdapter.selectedUris.clear();
                }
                if (selectedUris != null) {
                    selectedUris.clear();
                }
                resetPending = true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (longpicMode) {
            // Long-picture mode takes its limit from AppConfig.borderWidth, replacing the intent
            // value.
            maxSelect = AppConfig.borderWidth;
        }
        ImageView nextImage = findViewById(R.id.iv_next);
        nextImage.setImageResource(R.drawable.gallery_next);

        menuText = (TextView) findViewById(R.id.menu_tv);
        menuText.setTypeface(AppConfig.typefaceBold);

        View popupButton = findViewById(R.id.menu_ll);
        popupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns early when AppConfig.tryLockClick() refuses the click. The other click
                // handlers use the same gate.
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                AppConfig.getHelper().trackEvent("[Gallery] click Recent");
                showFolderPopup();
                // The button keeps this background until the popup's dismiss listener restores it.
                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable.btn_home_gallery_other);
            }
        });

        topBar = findViewById(R.id.top_bar_fl);
        // initViews assigns bottomBar and pagerLayout, so it has to come before the layout changes
        // below.
        initViews();
        // Single-pick and one-picture launches hide the bottom strip and drop the pager's bottom
        // margin, so the grid takes the freed space.
        if (startType == 3 || intent.getBooleanExtra(AppConfig.isOnePicKey, false)) {
            this.bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) this.pagerLayout.getLayoutParams();
            pagerParams.bottomMargin = 0;
            this.pagerLayout.setLayoutParams(pagerParams);
            resetPending = true;
        }
    }

    /**
     * Builds a new popup on every call over the current folders list, so a list reloaded after a
     * capture is picked up. Its height is the screen height minus the top bar, and 30 px less
     * again under gesture navigation.
     */
    private void showFolderPopup() {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        RecyclerView folderView = (RecyclerView) popupView.findViewById(R.id.select);
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        folderView.setLayoutManager(linearManager);
        FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        folderView.setAdapter(folderAdapter);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        if (NavBarUtils.isGestureNavigation(this)) {
            folderPopup = new PopupWindow(popupView, -1, (height - topBar.getHeight()) - 30);
        } else {
            folderPopup = new PopupWindow(popupView, -1, height - topBar.getHeight());
        }
        folderPopup.setAnimationStyle(R.style.popwin_anim_style);
        folderPopup.setOutsideTouchable(true);
        // A background drawable, even a transparent one, together with focusable and
        // outside-touchable settings, lets a tap outside the popup or the Back key dismiss it.
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.setContentView(popupView);
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            int[] location = new int[2];
            topBar.getLocationOnScreen(location);
            // Placed directly under the top bar. For example, with the bar at y=72 and 144 px
            // tall, the popup's top edge is at y=216.
            folderPopup.showAtLocation(topBar, 0, location[0], topBar.getHeight() + location[1]);
        }
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable.btn_home_gallery_click);
            }
        });
    }

    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        // Read again from the intent, so initViews also works on its own.
        diyMode = getIntent().getBooleanExtra(AppConfig.isDiyKey, false);
        View backButton = findViewById(R.id.gallery_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                handleBack();
            }
        });

        TextView longpicText = (TextView) findViewById(R.id.tv_long);
        longpicText.setTypeface(AppConfig.typefaceRegular);

        // Gives the back button its press feedback.
        ViewUtils.applyPressEffect(backButton, findViewById(R.id.btn_collage_back));
        nextButton = findViewById(R.id.gallery_next);
        ViewUtils.applyPressEffect(nextButton, this);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger hides the preview. Returning true consumes every touch on it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View m) {
                // Returns when JPmsUtl.checkCam refuses. The click gate is checked only after
                // that.
                if (!JPmsUtl.checkCam(GalleryActivity.this)) {
                    return;
                }

                if (!AppConfig.tryLockClick()) {
                    return;
                }
                AppConfig.getHelper().trackEvent("[Gallery] click camera");
                // Start type 3 bypasses the limit, because a single pick replaces the selection
                // rather than adding to it.
                if (selectedUris.size() >= maxSelect && startType != 3) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            showLimitToast();
                        }
                    });
                } else {
                    takePicture();
                }
            }
        });
        btnGallery = findViewById(R.id.btn_gallery);
        View nativeButton = findViewById(R.id.btn_gallery_native);
        ViewUtils.applyPressEffect(btnGallery, nativeButton);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m) {
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                AppConfig.getHelper().trackEvent("[Gallery] click gallery");
                if (selectedUris.size() >= maxSelect && startType != 3) {
                    showLimitToast();
                } else {
                    try {
                        // System image picker; the result comes back under request 9.
                        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        countText = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        if (diyMode) {
            // Puts maxSelect in place of each occurrence of the digits of AppConfig.gridSpacing -
            // 1 in the string. For example, if that value were 9 and maxSelect 15, every "9" in
            // the text would read "15".
            String text = getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(AppConfig.gridSpacing - 1), String.valueOf(maxSelect));
            this.selectedText.setText(text);
        } else if (longpicMode) {
            String text = getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(AppConfig.gridSpacing - 1), String.valueOf(maxSelect));
            this.selectedText.setText(text);
        }
        countText.setTypeface(AppConfig.typefaceRegular);
        selectedText.setTypeface(AppConfig.typefaceRegular);

        pagerLayout = (LinearLayout) findViewById(R.id.pager);
        // Must run before the fragment below is created, since it fills folders.
        loadFolders();

        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    countText.setText("(0)");
                    selectedAdapter.notifyDataSetChanged();
                    updateNextButton();
                    // Passes null rather than a single URI, so the grid is told that the whole
                    // selection changed.
                    sendUriToPicker(null);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Masking with 0xff gives the action code, and 5 is ACTION_POINTER_DOWN.
                // Intercepting a second finger sends the rest of that gesture to the empty
                // onTouchEvent, so multi-touch never reaches the strip's items.
                int action = e.getAction() & 0xff;
                return action != 0 && action == 5;
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
        // Orientation 0 makes the strip horizontal and unreversed.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, 0, false);
        recyclerView.setLayoutManager(mLayoutManager);
        selectedAdapter = new SelectedAdapter(this, selectedUris);
        selectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id2) {
                // A scroll state other than idle means the strip is being dragged or is settling,
                // so a tap during a fling deletes nothing.
                if (recyclerView == null || recyclerView.getScrollState() != 0) {
                    return;
                }
                if (selectedUris.size() > position) {
                    Uri uri = selectedUris.get(position);
                    selectedUris.remove(position);
                    selectedAdapter.removeAt(position);
                    recyclerView.scrollToPosition(position - 1);
                    countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
                    updateNextButton();
                    // Hands the removed URI to the fragment so its grid can update that item.
                    sendUriToPicker(uri);
                }
            }
        });
        recyclerView.setAdapter(selectedAdapter);

        // Mode 0 is MODE_PRIVATE. The hint is shown until flushPendingItems stores false under
        // this key.
        SharedPreferences preferences = getSharedPreferences(prefsName, 0);
        this.longPressHint = preferences.getBoolean(this.longPressPrefKey, true);
        if (this.longPressHint) {
            findViewById(R.id.rl_long).setVisibility(View.VISIBLE);
        }

        MediaOptions options = new MediaOptions.PickerOptionsBuilder()
                .showImages(true)
                .showVideos(false)
                .withDefaults()
                .setSelectedItems(new ArrayList<>())
                .build();
        // folders.get(0) is "all", because loadFolders inserts it at the front.
        GalleryFragment fragment = GalleryFragment.newInstance(options, folders.get(0), maxSelect, null);
        showPickerFragment(fragment);
    }

    /**
     * Rebuilds folders, folderCover and folderCount. onActivityResult calls it again after a
     * capture, since the new photo can change counts or add a folder.
     */
    private void loadFolders() {
        try {
            folders = queryFolders();
            folders.add(0, "all");
            // The photos-app entry is added only when at least one real folder exists, and it gets
            // a count of 0.
            if (this.hasGooglePhotos && folders.size() > 1) {
                folders.add(1, googlePhotosLabel);
                folderCover.put("", "");
                folderCount.put(googlePhotosLabel, 0);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Makes one query over all images to collect folders and covers, one query per folder to count
     * its images, and then a name sort. Folders with no qualifying image are dropped.
     */
    private ArrayList<String> queryFolders() {
        Cursor cursor = null;
        String[] projection;
        ArrayList<String> folders = new ArrayList();
        folderCover = new HashMap();
        folderCount = new HashMap();
        try {
            projection = new String[]{"_id", "_data", "_size", "width", "height"};
            // Leaves out GIFs, any path with a segment starting with a dot, and PNGs unless both
            // dimensions exceed 300. AND binds tighter than OR inside the parentheses. SQLite LIKE
            // ignores ASCII case, so '%.PNG' also matches '.png'.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data NOT LIKE '%.gif' AND _data NOT LIKE '%/.%'  AND ( _data NOT LIKE '%.PNG' OR width > 300 AND height > 300) ", null, "date_modified DESC");
            if (cursor != null) {
                folderCount.put("all", Integer.valueOf(cursor.getCount()));
            }
            if (cursor != null) {
                // The first row sets the cover for "all". On an empty result, getString throws,
                // the catch below absorbs it, and folders stays empty.
                cursor.moveToFirst();
                String firstImage = cursor.getString(1);
                Logger.log("path = " + firstImage);
                folderCover.put("all", firstImage);
                folders.add(firstImage.substring(0, firstImage.lastIndexOf("/")));
                folderCover.put(firstImage.substring(0, firstImage.lastIndexOf("/")), firstImage);
                while (cursor.moveToNext()) {
                    String item = cursor.getString(1);
                    if (item != null) {
                        // A folder is the parent directory of an image. For example,
                        // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera. Only its first row,
                        // which is the newest, becomes the cover.
                        String folderPath = item.substring(0, item.lastIndexOf("/"));
                        String coverPath = cursor.getString(1);
                        if (!folders.contains(folderPath)) {
                            folders.add(folderPath);
                            folderCover.put(folderPath, coverPath);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The first folder whose path contains "DCIM" is moved to the front. This order is what
        // comes back if the name sort below throws.
        int dcimIndex = -1;
        String tmp;
        for (Iterator<String> iterator = folders.iterator(); iterator.hasNext(); ) {
            tmp = iterator.next();
            if (tmp.contains("DCIM")) {
                dcimIndex = folders.indexOf(tmp);
                break;
            }
        }

        if (dcimIndex != -1) {
            tmp = folders.remove(dcimIndex);
            folders.add(0, tmp);
        }

        // Walks backwards so that remove(i) shifts only entries already visited.
        for (int i = folders.size() - 1; i >= 0; --i) {
            String folder = folders.get(i);
            projection = new String[]{"_id", "_data", "_size", "width", "height"};
            if (folder.contains("'")) {
                folder = folder.replace("'", "''");
            }
            // Quotes were doubled above so the path forms a valid SQL string literal. The first
            // LIKE matches paths inside the folder, and the NOT LIKE drops files in its
            // subfolders. The PNG clause is the same size rule as the first query.
            String selection2 = "_data LIKE '" + folder + "/%' AND " + "_data" + " NOT LIKE '" + folder + "/%/%' AND ( _data NOT LIKE '%.PNG' OR width > 300 AND height > 300)";
            selection2 = TextUtils.isEmpty(selection2) ? "_data" + " NOT LIKE '%.gif' " : selection2 + " AND " + "_data" + " NOT LIKE '%.gif' ";
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection2, null, "date_modified DESC");
            if (cursor != null && cursor.getCount() > 0) {
                // The count is stored under the escaped path, matching the lookup in bindFolder.
                folderCount.put(folder, Integer.valueOf(cursor.getCount()));
            } else {
                folders.remove(i);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Sorts by last path segment, then rebuilds the full paths in that order. Two folders with
        // the same name, such as /a/Camera and /b/Camera, are both added the first time "Camera"
        // comes up, and the contains check skips them the second time.
        try {
            List<String> folderPathName = new ArrayList<>();
            for (String folderFullPath : folders) {
                folderPathName.add(folderFullPath.substring(folderFullPath.lastIndexOf("/") + 1));
            }

            List<String> sortedFolderPathName = sortFolderNames(folderPathName);
            folderPathName.clear();
            for (String oneFolderPathName : sortedFolderPathName) {
                for (String folderFullPath : folders) {
                    if (folderFullPath.substring(folderFullPath.lastIndexOf("/") + 1).equals(oneFolderPathName)) {
                        if (!folderPathName.contains(folderFullPath)) {
                            folderPathName.add(folderFullPath);
                        }
                    }
                }
            }

            return (ArrayList) folderPathName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return folders;
    }

    /**
     * After returning from the next screen, this rebinds the strip to selectedUris, shows the next
     * button and restores the count. One-picture launches empty the selection on every resume.
     */
    protected void onResume() {
        super.onResume();
        if (launchPending) {
            if (selectedAdapter != null) {
                selectedAdapter.setUris(selectedUris);
                selectedAdapter.notifyDataSetChanged();
            }

            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            String count = "0";
            if (selectedUris != null) {
                count = String.valueOf(selectedUris.size());
            }
            countText.setText("(" + count + ")");
            resetPending = false;
            launchPending = false;
        }

        if (startType == 102) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            String count = "0";
            if (selectedUris != null) {
                count = String.valueOf(selectedUris.size());
            }

            countText.setText("(" + count + ")");
            resetPending = false;
        }

        if (selectedUris != null) {
            if (startType == 102 && !getIntent().getBooleanExtra(AppConfig.isOnePicKey, false)) {
                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                String count = "0";
                if (selectedUris != null) {
                    count = String.valueOf(selectedUris.size());
                }

                countText.setText("(" + count + ")");
            }

            if (getIntent().getBooleanExtra(AppConfig.isOnePicKey, false)) {
                selectedUris.clear();
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
        // Refreshes the strip when returning with picks still listed, since the static list may
        // have changed while stopped.
        if (selectedUris.size() > 0) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        lastClickTime = 0;
        if (folderPopup != null) {
            folderPopup = null;
        }
        if (folderCount != null) {
            folderCount.clear();
            folderCount = null;
        }
        if (folderCover != null) {
            folderCover.clear();
            folderCover = null;
        }
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get((Context) this).clearMemory();
        if (mainHandler != null) {
            // Drops queued limit toasts so none run after destruction. The handler is then nulled,
            // so nothing may be posted to it from this point on.
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler = null;
        selectedAdapter.release();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Only hides the button when the selection is empty. addUri, flushPendingItems and onResume
     * are what show it again.
     */
    public void updateNextButton() {
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMediaSelected(List<MediaItem> items) {
        // Opens the template screen directly with the first item as intent data. Which class is
        // used depends on AppConfig.isCollageCreated, and a missing class is caught and logged.
        if (singleTemplateMode) {
            if (!AppConfig.tryLockClick()) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            MediaItem item = items.get(0);
            if (item != null && item.getUri() != null) {
                try {
                    Intent intent = new Intent();
                    if (AppConfig.isCollageCreated) {
                        intent.setClass(this, Class.forName("com.dalvanix.suqarequicklite.Template.QuickLiteTemplateActivity"));
                    } else {
                        intent.setClassName(this, "com.dalvanix.common.activity.TemplateCollageActivity");
                    }

                    intent.putExtra(AppConfig.isOnePicKey, singleTemplateMode);
                    intent.setData(item.getUri());
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (startType == 3) {
            MediaItem item = items.get(0);
            if (item != null && item.getUri() != null) {
                Intent intent = new Intent();
                intent.putExtra("select_single_result_key", item.getUri().toString());
                // -1 is RESULT_OK, and the caller reads the URI string from
                // select_single_result_key.
                setResult(-1, intent);
            }

            closeGallery();
        } else {
            // The limit is checked against the size before the batch is added, so a batch goes in
            // whole whenever at least one slot is free.
            if (selectedUris.size() < maxSelect) {
                pendingItems.clear();

                for (MediaItem item : items) {
                    pendingItems.add(item);
                }

                flushPendingItems();
            } else {
                mainHandler.post(new Runnable() {
                    public void run() {
                        showLimitToast();
                    }
                });
            }
        }
    }

    /**
     * Appends every pending URI, hides the long-press hint on the first pick and stores that
     * choice, then scrolls the strip to its last item. commit writes the preference synchronously.
     */
    private void flushPendingItems() {
        if (pendingItems.size() > 0) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            if (selectedAdapter != null) {
                for (MediaItem item : pendingItems) {
                    selectedUris.add(item.getUri());
                }

                if (longPressHint) {
                    findViewById(R.id.tv_long).setVisibility(View.GONE);
                    SharedPreferences preferences = getSharedPreferences(prefsName, 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(longPressPrefKey, false);
                    editor.commit();
                    longPressHint = false;
                }

                selectedAdapter.notifyItemAdded(selectedUris.size() - 1);
                recyclerView.scrollToPosition(selectedUris.size() - 1);
                countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
            }
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1. The branch further down for 0 handles RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            Uri tempUri;

            switch (requestCode) {
                case 6:
                    if (selectedAdapter != null && cameraUri != null) {
                        try {
                            if (GalleryAdapter.failedUris != null) {
                                // The new capture is taken off GalleryAdapter's failed list so it
                                // is not treated as unreadable.
                                if (GalleryAdapter.failedUris.contains(cameraUri)) {
                                    GalleryAdapter.failedUris.remove(cameraUri);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        addUri(cameraUri, 1);
                        loadFolders();
                        // Once the capture has been added, the saved URI is reset, so the next
                        // onCreate won't delete it.
                        PrefHelper.putValue(AppConfig.applicationContext, "camera_error", "camera_error", "no_error");
                    }
                    break;
                case 9:
                    if (data == null) {
                        return;
                    }

                    // URIs whose text contains the photos-app package go through cropGooglePhoto,
                    // which decodes them and saves a local copy that addUri then receives.
                    if (data.getData() != null && data.getData().toString().contains("com.google.android.apps.photos")) {
                        cropGooglePhoto(data.getData());
                    } else {
                        try {
                            // Content URIs are turned into file URIs through FileUtils.getFile. If
                            // that fails, a toast is shown and nothing is added.
                            if (data.getData().toString().contains("content")) {
                                tempUri = Uri.fromFile(FileUtils.getFile(this, data.getData()));
                            } else {
                                tempUri = data.getData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!canOpenUri(tempUri)) {
                            Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (tempUri != null) {
                            addUri(tempUri, 3);
                        } else {
                            Toast.makeText(AppConfig.applicationContext, R.string.noimg, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        } else if (resultCode == 0) {
            Logger.log("RESULT_CANCELED");
            switch (requestCode) {
                case 6:
                    try {
                        // A cancelled capture leaves an empty MediaStore row, so it is deleted and
                        // the saved URI is reset.
                        deleteCameraUri();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * source is only logged. With maxSelect 1 the pick either opens the template screen or becomes
     * the activity result, and the activity finishes only when launched from another app.
     * Otherwise the pick is appended to the strip.
     */
    private void addUri(Uri tempUri, int source) {
        Logger.log("添加图片 " + source);
        if (maxSelect == 1) {
            boolean singleItem = getIntent().getBooleanExtra(AppConfig.isOnePicKey, false);
            Logger.log(singleItem);
            if (singleItem) {
                try {
                    Intent intent = new Intent();
                    if (AppConfig.isCollageCreated) {
                        intent.setClass(this, Class.forName("com.dalvanix.suqarequicklite.Template.QuickLiteTemplateActivity"));
                    } else {
                        intent.setClassName(this, "com.dalvanix.common.activity.TemplateCollageActivity");
                    }
                    intent.putExtra(AppConfig.isOnePicKey, true);
                    intent.setData(tempUri);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent();
                if (tempUri != null) {
                    intent.putExtra("select_single_result_key", tempUri.toString());
                }

                this.setResult(-1, intent);
            }

            if (fromOtherApp) {
                closeGallery();
            }
        } else {
            Logger.log("11111");
            nextButton.setVisibility(View.VISIBLE);
            Logger.log("2222");
            nextButton.setOnClickListener(nextClickListener);
            Logger.log("uriList size =" + selectedUris.size());
            Logger.log("uri   =" + tempUri);
            selectedUris.add(tempUri);
            Logger.log("3333");
            selectedAdapter.notifyItemAdded(selectedUris.size() - 1);
            recyclerView.scrollToPosition(selectedUris.size() - 1);
            countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
        }
    }

    /**
     * Returns false only when openInputStream throws FileNotFoundException. A null stream or any
     * other throwable still returns true. An opened stream is closed before returning.
     */
    public static boolean canOpenUri(Uri uri) {
        InputStream inputStream;
        try {
            try {
                inputStream = AppConfig.applicationContext.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            if (inputStream == null) {
                return true;
            }
        } catch (Throwable th) {
            return true;
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows the full-size preview overlay. The overlay's touch listener hides it again when the
     * finger lifts.
     */
    public void showCover(Boolean show, Uri uri) {
        if (show) {
            coverLayout.setVisibility(View.VISIBLE);
            if (uri != null) {
                Glide.with(getApplicationContext()).load(uri).into(coverImage);
            }
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    public void sendUriToPicker(Uri uri) {
        // pickerFragment is assigned in showPickerFragment, which initViews calls, so it is set
        // once onCreate has returned.
        pickerFragment.updateSelection(uri);
    }

    public void takePicture() {
        // If the system says a permission rationale should be shown, the permission is requested
        // instead of launching the camera.
        boolean storage = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        Logger.log("相机权限是 " + storage);
        if (storage) {
            requestCameraPermission();
        } else if (Build.VERSION.SDK_INT >= 29) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Logger.log("安卓10");
            Uri uri = null;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                uri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            }
            cameraUri = uri;

            if (cameraUri != null) {
                PrefHelper.putValue(AppConfig.applicationContext, "camera_error", "camera_error", cameraUri.toString());
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else {
            // Below API 29, the row gets a MIME type and the current time for the taken, added and
            // modified dates. If the insert fails, a toast is shown and no camera is launched.
            ContentValues values = new ContentValues(1);
            values.put("mime_type", "image/jpg");
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("date_added", Long.valueOf(System.currentTimeMillis()));
            values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                cameraUri = null;
                Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }

            try {
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e3) {
                e3.printStackTrace();
                Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the placeholder row and resets the saved URI, so onCreate won't try to delete it
     * again.
     */
    private void deleteCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            PrefHelper.putValue(AppConfig.applicationContext, "camera_error", "camera_error", "no_error");
        }
    }

    private void handleBack() {
        // A plain single pick just finishes. Every other mode clears the fragment's selection,
        // starts the home activity whose name matches AppConfig.appName, and then finishes.
        if (maxSelect == 1 && !singleTemplateMode) {
            closeGallery();
        } else {
            pickerFragment.updateSelection((Uri) null);
            new Intent();
            if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                AppConfig.startActivityByName((Context) this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
            } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                AppConfig.startActivityByName((Context) this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
            } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                AppConfig.startActivityByName((Context) this, "com.dalvanix.piccollagemaker.NewHomeActivity");
            } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
                AppConfig.startActivityByName((Context) this, "com.dalvanix.quicksquarenew.InsquareActivity");
            } else if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                AppConfig.startActivityByName((Context) this, "nocrop.photoeditor.squarequick.LiteHomeActivity");
            }

            closeGallery();
        }
    }

    public void closeGallery() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK.
        if (keyCode == 4) {
            handleBack();
            AppConfig.getHelper().trackEvent("[Gallery] black home");
        }
        return false;
    }

    /**
     * Checks the cases in order: a limit of 20 first, then custom mode, then long-picture mode.
     * Any other case shows no toast.
     */
    public void showLimitToast() {
        if (maxSelect == 20) {
            Toast.makeText(this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        } else if (diyMode) {
            Toast.makeText(this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
        } else if (longpicMode) {
            Toast.makeText(this,
                    getResources().getText(R.string.gallery_selected2)
                            .toString()
                            .replace(
                                    String.valueOf(AppConfig.gridSpacing - 1),
                                    String.valueOf(maxSelect)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the reference used by sendUriToPicker, then swaps the fragment into the pager
     * container. commit runs asynchronously.
     */
    private void showPickerFragment(GalleryFragment fragment) {
        pickerFragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pager, pickerFragment);
        fragmentTransaction.commit();
    }

    /**
     * getPackageInfo throws when the package is absent. The empty catch leaves packageInfo null,
     * so the method returns false.
     */
    private boolean isPackageInstalled(String pkg) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
        }

        return packageInfo != null;
    }

    private void cropGooglePhoto(Uri uri) {
        // The callback receives null when decoding fails, and the user is then shown the no-image
        // toast.
        BitmapLoader.cropBitmap(getApplicationContext(), uri, 1440, new BitmapCropCallback() {
            public void onBitmapCropFinish(Bitmap bmp) {
                if (bmp == null) {
                    Toast.makeText(GalleryActivity.this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveBitmapTemp(bmp);
            }
        });
    }

    private void saveBitmapTemp(Bitmap bitmap) {
        // A millisecond timestamp in the name keeps each copy distinct.
        String fileName = "googlepic" + System.currentTimeMillis() + ".jpg";
        // Because the directory name starts with a dot, queryFolders' hidden-path filter keeps
        // these copies out of the folder list.
        File dir = new File(ResourceDownloader.pictureDir + "/rmImage/.temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        BitmapSaver.saveBitmap(this, bitmap, ResourceDownloader.pictureDir + "/rmImage/.temp/", fileName, Bitmap.CompressFormat.JPEG, new BitmapSaveCallback() {
            @Override
            public void onSaved(final String path, Uri uri) {
                // addUri changes views, so runOnUiThread makes it run on the main thread whichever
                // thread the save callback uses.
                runOnUiThread(new Runnable() {
                    public void run() {
                        File savedFile = new File(path);
                        addUri(Uri.fromFile(savedFile), 4);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Toast.makeText(GalleryActivity.this, R.string.noimg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exchange sort: each later element is compared with position i and swapped when compareNames
     * returns 1, which gives ascending order ignoring case. For example, [b, A, c] becomes [A, b,
     * c]. The returned list is backed by the array and has a fixed size.
     */
    static public List<String> sortFolderNames(List<String> folderPathName) {
        String[] folders = folderPathName.toArray(new String[folderPathName.size()]);
        for (int i = 0; i < folders.length - 1; i++) {
            for (int j = i + 1; j < folders.length; j++) {
                if (compareNames(folders[i].toLowerCase(), folders[j].toLowerCase()) == 1) {
                    String tempValue = folders[i];
                    folders[i] = folders[j];
                    folders[j] = tempValue;
                }
            }
        }

        return Arrays.asList(folders);
    }

    /**
     * Compares position by position. If either character is at most 10000, or both are the same,
     * the codes are compared directly; otherwise compareAtPosition decides. When one name is a
     * prefix of the other, the shorter comes first, so "cam" sorts before "camera".
     */
    public static int compareNames(String name1, String name2) {
        int[] a = toCharCodes(name1);
        int[] b = toCharCodes(name2);
        int minLength = a.length < b.length ? a.length : b.length;
        for (int i = 0; i < minLength; i++) {
            // differing characters above code 10000 are ordered by their pinyin
            if (a[i] <= 10000 || b[i] <= 10000 || a[i] == b[i]) {
                if (compareInts(a[i], b[i]) != 0) {
                    return compareInts(a[i], b[i]);
                }
            } else if (compareAtPosition(name1, name2, i) != 0) {
                return compareAtPosition(name1, name2, i);
            }
        }
        return compareInts(a.length, b.length);
    }

    /**
     * Takes the single character at i from each name, converts it with PinyinUtil.toPinyin, and
     * compares the first characters of the results.
     */
    private static int compareAtPosition(String name1, String name2, int i) {
        String first;
        String second;

        first = name1.substring(i, i + 1);
        second = name2.substring(i, i + 1);

        first = PinyinUtil.toPinyin(first);
        second = PinyinUtil.toPinyin(second);
        int[] firstCode = toCharCodes(first.substring(0, 1));
        int[] secondCode = toCharCodes(second.substring(0, 1));

        System.out.println(first.substring(0, 1));

        return compareInts(firstCode[0], secondCode[0]);
    }

    /**
     * Each UTF-16 code unit becomes one int. For example, "ab" becomes [97, 98].
     */
    public static int[] toCharCodes(String value) {
        char[] chars = value.toCharArray();
        int[] charCodes = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            charCodes[i] = chars[i];
        }
        return charCodes;
    }

    /**
     * Returns exactly 1, -1 or 0. sortFolderNames depends on this, since it tests for 1.
     */
    private static int compareInts(int arg1, int arg2) {
        if (arg1 > arg2) {
            return 1;
        } else {
            return arg1 < arg2 ? -1 : 0;
        }
    }

    /**
     * Holds the views of one popup row, inflated from gallery_pop.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView countText;
        RelativeLayout itemLayout;

        FolderViewHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(R.id.gallery_img);
            nameText = (TextView) v.findViewById(R.id.gallery_name);
            countText = (TextView) v.findViewById(R.id.gallery_num);
            itemLayout = (RelativeLayout) v.findViewById(R.id.gallery_rl);
            countText.setTypeface(AppConfig.typefaceRegular);
            nameText.setTypeface(AppConfig.typefaceRegular);
        }
    }

    /**
     * Lists the folders in the popup. It keeps the list reference it was built with, and
     * showFolderPopup builds a new adapter each time.
     */
    class FolderAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<String> folders;

        private FolderAdapter(Context context, ArrayList<String> folders) {
            this.context = context;
            this.folders = folders;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return FolderAdapter.this.createFolderView(parent, viewType);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolder((FolderViewHolder) holder, position);
        }

        public FolderViewHolder createFolderView(ViewGroup parent, int viewType) {
            View vi = LayoutInflater.from(context).inflate(R.layout.gallery_pop, parent, false);
            return new FolderViewHolder(vi);
        }

        public void bindFolder(FolderViewHolder holder, final int position) {

            // The label is the last path segment. The entry "all" shows the recent string instead.
            String displayName = folders.get(position).substring(folders.get(position).lastIndexOf("/") + 1, folders.get(position).length());
            if (displayName.equals("all")) {
                holder.nameText.setText(R.string.recent);
            } else {
                holder.nameText.setText(folders.get(position).substring(folders.get(position).lastIndexOf("/") + 1, folders.get(position).length()));
            }

            // The photos-app entry uses a bundled drawable and shows no count. Every other entry
            // loads its cover path and looks up its count with quotes doubled, to match the keys
            // written in queryFolders.
            if (folderCover.size() > 0 && folders.get(position).equals(googlePhotosLabel)) {
                Glide.with(context).load(Integer.valueOf(R.drawable.googlephotos)).into(holder.coverImage);
            } else if (folderCover.size() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = 150;
                options.outHeight = 150;
                Glide.with(context).load(folderCover.get(folders.get(position))).into(holder.coverImage);
                String s = folders.get(position);
                if (s.contains("'")) {
                    s = s.replace("'", "''");
                }
                holder.countText.setText("" + String.valueOf(folderCount.get(s)));
            }
            ViewUtils.applyClickEffect(holder.itemLayout, this.context);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The photos-app entry opens a GET_CONTENT picker limited to that package, and
                    // its result comes back under request 9. If nothing resolves the intent, the
                    // popup stays open.
                    if (folders.get(position).equals(googlePhotosLabel)) {
                        try {
                            Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setPackage("com.google.android.apps.photos");
                            intent.setType("image/*");
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                startActivityForResult(intent, 9);
                                folderPopup.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        MediaOptions options = new MediaOptions.PickerOptionsBuilder()
                                .showImages(true)
                                .showVideos(false)
                                .withDefaults()
                                .setSelectedItems(new ArrayList<>())
                                .build();
                        // Any other entry replaces the grid with a fragment for that folder and
                        // updates the menu title.
                        GalleryFragment fragment = GalleryFragment.newInstance(options, folders.get(position), maxSelect, null);
                        showPickerFragment(fragment);
                        if (folders
                                .get(position)
                                .substring(folders.get(position).lastIndexOf("/") + 1, folders.get(position).length())
                                .equals("all")) {
                            menuText.setText(R.string.recent);
                        } else {
                            menuText.setText(folders
                                    .get(position).substring(folders.get(position).lastIndexOf("/") + 1, folders.get(position).length()));
                        }
                        folderPopup.dismiss();
                    }
                }
            });
        }

        public int getItemCount() {
            return folders.size();
        }
    }

    /**
     * Waits 200 ms before acting. Once a launch has set launchPending, later runs return early, so
     * repeated taps start the next screen only once.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (launchPending) {
                        return;
                    }

                    ArrayList<String> uriStrings = new ArrayList<String>();
                    for (Uri oneUri : selectedUris) {
                        // Null entries are skipped, so the count sent on can be lower than the
                        // strip size.
                        if (oneUri != null) {
                            uriStrings.add(oneUri.toString());
                        }
                    }

                    // Long-picture mode starts its activity by name and finishes at once.
                    if (longpicMode) {
                        AppConfig.startActivityByName((Context) GalleryActivity.this, "com.example.module_longpic.LongpicActivity");
                        launchPending = true;
                        closeGallery();
                    } else if (startType != 1 && startType != 102) {
                        // other start types have nothing to launch here
                    } else {
                        // At least one image is required; with none, a prompt is shown and nothing
                        // is launched.
                        if (uriStrings.size() == 0) {
                            Toast.makeText(AppConfig.applicationContext, R.string.longpic_selpic, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Logger.log("next " + uriStrings.size());

                        try {
                            Intent intent = new Intent();
                            // Multi-select mode goes to the multi-template screen. Otherwise the
                            // template screen chosen by AppConfig.isCollageCreated gets the URIs,
                            // the count and the custom-mode flag.
                            if (multiSelect) {
                                intent = new Intent(GalleryActivity.this, Class.forName("com.dalvanix.suqarequicklite.Multi.TemplateMultiActivity"));
                                intent.putStringArrayListExtra("uris", uriStrings);
                                intent.putExtra("image_Number", uriStrings.size());
                                startActivity(intent);
                            } else {
                                if (AppConfig.isCollageCreated) {
                                    intent.setClass(GalleryActivity.this, Class.forName("com.dalvanix.suqarequicklite.Template.QuickLiteTemplateActivity"));
                                } else {
                                    intent.setClassName(GalleryActivity.this, "com.dalvanix.common.activity.TemplateCollageActivity");
                                }

                                intent.putStringArrayListExtra("uris", uriStrings);
                                intent.putExtra("image_Number", uriStrings.size());
                                boolean diyMode = getIntent().getBooleanExtra(AppConfig.isDiyKey, false);
                                intent.putExtra(AppConfig.isDiyKey, diyMode);
                                startActivity(intent);

                                Bundle bundle = new Bundle();
                                if(diyMode) {
                                    // The logged value joins the mode and the count. For example,
                                    // three images in custom mode log "diy_3".
                                    bundle.putString("gallerypage", "diy_" + uriStrings.size());
                                    Analytics.getInstance().logEvent(Analytics.eventName, bundle);
                                } else {
                                    bundle.putString("gallerypage", "collage_" + uriStrings.size());
                                    Analytics.getInstance().logEvent(Analytics.eventName, bundle);
                                }
                                AppConfig.getHelper().trackEvent("[Gallery] selected " + uriStrings.size());
                            }

                            // onResume clears this flag when the user comes back.
                            launchPending = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 200L);
        }
    };
}
