/*
 * Fragment that shows device images in a GridView, loads them through a cursor loader, and binds
 * them to GalleryAdapter; tapping a cell adds it to the selection and reports it to the host.
 * Order matters. onCreate resolves the options, media type and preselected items.
 * onActivityCreated sets the context and limits, and the host must be both GalleryActivity and
 * ActivityCallback. onStart starts or restarts the loader, whose query onCreateLoader builds.
 * Results create or refresh the adapter, and a global layout listener sizes the columns once the
 * grid has a width. Scroll state and selection pass through savedState to survive re-creation.
 */
package com.example.module_gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.debug.log.Logger;
import com.example.module_gallery.media.ActivityCallback;
import com.example.module_gallery.media.MediaItem;
import com.example.module_gallery.media.MediaOptions;
import com.example.module_gallery.media.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying the phone gallery and selecting one or more media items to add as picker content.
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Null means all images. It is set only when newInstance received a folder other than "all".
     */
    private String folder;
    private GridView gridView;
    private MediaOptions mediaOptions;
    private int mediaType;
    private ActivityCallback activityCallback;
    private Context context;

    private int thumbSize;
    private int gridSpacing;
    /**
     * Stays true until the first onStart.
     */
    private boolean firstLoad = true;
    private int columns;
    private OnSelectionChangedListener selectionListener;

    public Uri mediaUri;
    public String[] projection;
    private ImageView checkImage;
    public String sortOrder;
    public String whereClause;
    private boolean filterLongImages = false;
    /**
     * Unique per instance, taken from instanceCount; the folder-filtered loader runs under this
     * id.
     */
    private int loaderId = 0;
    /**
     * Replaced by the host's value in onActivityCreated.
     */
    private int maxSelect = 20;
    private boolean hideSelectCount = false;

    private List<MediaItem> selectedMedia;

    private GalleryAdapter adapter;

    /**
     * A static counter that is never decremented, so each new fragment gets a new loader id.
     */
    private static int instanceCount;


    /**
     * Collects grid state and selection. onCreate replaces it with the restored bundle when there
     * is one.
     */
    private Bundle savedState = new Bundle();

    public static GalleryFragment newInstance(MediaOptions mediaOptions, String folder, int columns, OnSelectionChangedListener selectionListener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_media_options", mediaOptions);
        if (!"all".equals(folder))
            bundle.putString("bundle_select_folder", folder);
        GalleryFragment fragment = new GalleryFragment();
        // The listener and column count live only in fields, not in the arguments Bundle. A
        // fragment re-created from its arguments therefore has a null listener and 0 columns,
        // which leaves the column count to the layout listener.
        fragment.selectionListener = selectionListener;
        fragment.setArguments(bundle);
        fragment.columns = columns;
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ActivityCallback.
        activityCallback = (ActivityCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        loaderId = instanceCount;
        if (savedInstanceState != null) {
            mediaOptions = savedInstanceState.getParcelable("extra_media_options");
            mediaType = savedInstanceState.getInt("media_type");
            selectedMedia = savedInstanceState.getParcelableArrayList("media_selected_list");
            savedState = savedInstanceState;
        } else {
            mediaOptions = getArguments().getParcelable("extra_media_options");
            // Photo-only or photo-and-video options give type 1, anything else gives 2. The type
            // of the first preselected item then overrides this.
            mediaType = (mediaOptions.canSelectPhoto() || mediaOptions.canSelectPhotoAndVideo())
                    ? 1
                    : 2;
            selectedMedia = mediaOptions.getSelectedMedia();
            if (selectedMedia != null && selectedMedia.size() > 0)
                mediaType = selectedMedia.get(0).getType();
        }
        // Always read from the arguments, because savedState does not carry the folder.
        folder = getArguments().getString("bundle_select_folder");
        // Target thumbnail width in pixels, used by the column calculation.
        thumbSize = getResources().getDimensionPixelSize(R.dimen.size100);
        gridSpacing = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // The host must be GalleryActivity, or this cast throws.
        GalleryActivity sa = (GalleryActivity) context;
        maxSelect = sa.getMaxSelect();
        hideSelectCount = sa.isSingleTemplateMode();

    }

    /**
     * Load device gallery
     *
     * @param reload true if the LoaderManager should reinitialize the loader
     */
    private void loadMedia(boolean reload) {
        // Both branches query the images table. With no folder, loader 0 runs over all images.
        // Otherwise the selection keeps only files directly inside the folder: for /sdcard/DCIM it
        // matches /sdcard/DCIM/a.jpg but not /sdcard/DCIM/Camera/b.jpg. Single quotes are doubled
        // because the folder is spliced into SQL text. The projections passed from here go unused,
        // since onCreateLoader builds its own.
        if (folder == null)
            startLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaUtils.IMAGE_PROJECTION, reload);
        else {
            String escapedFolder = folder.replace("'", "''");
            String selection = MediaStore.Images.Media.DATA + " LIKE '" + escapedFolder + "/%' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + escapedFolder + "/%/%'";
            startFilteredLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, reload);
        }
    }

    private void startLoader(Uri targetUri, String[] projection, boolean reload) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("loader_extra_project", projection);
        bundle.putString("loader_extra_uri", targetUri.toString());
        // restartLoader drops the current loader and queries again; initLoader reuses an existing
        // loader and its last result.
        if (reload)
            getLoaderManager().restartLoader(0, bundle, this);
        else
            getLoaderManager().initLoader(0, bundle, this);
    }

    private void startFilteredLoader(Uri targetUri, String[] projection, String where, boolean reload) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("loader_extra_project", projection);
        bundle.putString("loader_extra_uri", targetUri.toString());
        bundle.putString("loader_extra_loader_where", where);
        if (reload)
            getLoaderManager().restartLoader(loaderId, bundle, this);
        else
            getLoaderManager().initLoader(loaderId, bundle, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the view is already gone, the grid state saved in onDestroyView is kept.
        if (gridView != null) {
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
        }
        savedState.putParcelable("extra_media_options", mediaOptions);
        savedState.putInt("media_type", mediaType);
        // The cast requires selectedMedia to be an ArrayList or null.
        savedState.putParcelableArrayList("media_selected_list", (ArrayList<? extends Parcelable>) selectedMedia);
        outState.putAll(savedState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // context is set in onActivityCreated, which runs before onStart starts the loader that
        // reaches this method.
        mediaUri = Uri.parse(bundle.getString("loader_extra_uri"));

        projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // Newest-modified files come first.
        sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        whereClause = bundle.getString("loader_extra_loader_where");
        // With no folder, the finished clause drops GIFs, any path with a dot-prefixed segment,
        // files of 1024 bytes or less, and PNGs that are not over 300 in both width and height.
        // AND binds tighter than OR, so a 400x200 PNG is dropped. A folder selection is joined in
        // front with AND.
        if (TextUtils.isEmpty(whereClause)) {
            whereClause = " _data NOT LIKE '%.gif'";
        } else {
            whereClause += " AND _data NOT LIKE '%.gif' ";
        }
        whereClause += " AND _data NOT LIKE '%/.%' ";
        whereClause += " AND _size > 1024";
        whereClause += " AND ( _data NOT LIKE '%.PNG' OR width > 300 AND height > 300) ";
        Logger.log(whereClause);
        // The selection args are null because every value is embedded in the clause.
        return new MediaCursorLoader(context, mediaUri, projection, whereClause, null, sortOrder);
    }

    /**
     * Create and bind adapter to our gridview
     *
     * @param cursor Resulting media files
     */
    private void bindCursor(Cursor cursor) {
        Logger.log("cursor size = " + cursor.getColumnCount());
        if (cursor != null && cursor.getCount() > 0) {
            showGrid();
            // The first non-empty result creates the adapter with the columns from newInstance.
            // Later results keep the adapter, update its media type and swap in the new cursor.
            if (adapter == null) {
                adapter = new GalleryAdapter(context, cursor, 0, mediaType, mediaOptions, hideSelectCount);
                adapter.setColumnCount(columns);
            } else {
                adapter.setMediaType(mediaType);
                adapter.swapCursor(cursor);
            }
            // The adapter is set only once, so later results do not reattach it to the grid.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }
            if (selectedMedia != null) {
                adapter.setSelectedItems(selectedMedia);
            }
            // Reapplied on every bind, which restores the scroll position after re-creation.
            Parcelable grdisstate = savedState.getParcelable("grid_state");

            if (grdisstate != null)
                gridView.onRestoreInstanceState(grdisstate);
        } else {
            hideGrid();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger.log("onLoadFinished");
        // An empty cursor replaces the adapter's cursor and hides the grid.
        if (cursor != null) {
            if (cursor.getCount() == 0 && adapter != null) adapter.swapCursor(cursor);
            bindCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Drops the cursor the loader is releasing, so the adapter stops reading it.
        if (adapter != null) adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // CursorAdapter returns its cursor moved to this row, so the URI read below belongs to the
        // tapped cell.
        final Object item = adapterView.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Uri uri;
            if (mediaType == 1)
                uri = MediaUtils.getPhotoUri((Cursor) item);
            else
                uri = MediaUtils.getVideoUri((Cursor) item);

            // URIs that Glide failed to load are refused with a toast.
            if (GalleryAdapter.failedUris.contains(uri)){
                Logger.log("图片加载失败");
                Toast.makeText(context, R.string.imgload_faile, Toast.LENGTH_SHORT).show();
                return;
            }

            MediaItem media = new MediaItem(mediaType, uri);
            adapter.addSelected(media);

            Logger.log("添加 "+GalleryActivity.selectedUris.size() +","+maxSelect);
            // The count is taken from GalleryActivity.selectedUris, while the URI is appended to
            // GalleryAdapter's static list. With maxSelect 20 and 20 already selected, nothing is
            // added here.
            if (GalleryActivity.selectedUris.size()<maxSelect) {
                selectedMedia.add(media);
                Logger.log("添加 ");
                adapter.selectedUris.add(uri);
            }
            if (selectionListener != null)
                selectionListener.onSelectionChanged();
            boolean hasException = false;
            if (filterLongImages) {
                hasException = isTallImage(media.getPath(context, uri));
            }

            // The activity callback runs whether or not the limit check above added the item.
            if (hasException) {
                Logger.log("图片加载失败");
                Toast.makeText(context, getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
            } else {
                List<MediaItem> media_to_add = new ArrayList<MediaItem>();
                media_to_add.add(media);
                activityCallback.onMediaSelected(media_to_add);
                media_to_add.clear();
                if (selectionListener != null)
                    selectionListener.onSelectionChanged();
            }
            // Redraws only the tapped cell; any failure falls back to rebinding every cell.
            try {
                adapter.refreshItem(position,view);
            }catch (Exception e){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Decodes only the bounds, not the pixels. A 1000x3000 image gives a ratio of 3.0 and returns
     * true; 1000x2000 gives 2.0 and returns false. An unreadable file leaves the sizes at 0 and
     * returns false.
     */
    private boolean isTallImage(String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int width = options.outWidth, height = options.outHeight;
        if (height != 0 && width != 0) {
            return height >= width && (float) height / width > 2.5;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Saved here because the view can be gone before onSaveInstanceState runs; that method
        // then skips the null grid and keeps this state.
        super.onDestroyView();
        if (gridView != null) {
            savedState.putParcelable("grid_state", gridView.onSaveInstanceState());

            gridView = null;
        }
    }

    //Show the grid
    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    //hide the grid
    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.grid);
        checkImage = (ImageView) view.findViewById(R.id.checkImg);
        gridView.setOnItemClickListener(this);
        // A long press shows a cover preview for the pressed item. Returning true consumes the
        // press, so no click follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                final Object item = adapterView.getAdapter().getItem(position);
                if (item instanceof Cursor) {
                    Uri uri = null;
                    if (mediaType == 1)
                        uri = MediaUtils.getPhotoUri((Cursor) item);
                    else
                        uri = MediaUtils.getVideoUri((Cursor) item);
                    ((GalleryActivity) getActivity()).showCover(Boolean.valueOf(true), uri);
                }
                return true;
            }

        });
        // Releasing the touch hides the preview. Returning false lets the grid still scroll and
        // receive clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((GalleryActivity) getActivity()).showCover(Boolean.valueOf(false), null);
                }
                return false;
            }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Runs on every layout but acts only while the column count is 0, that is, when
                // newInstance gave none. For example, a 1080 px grid with thumbSize 300 and
                // spacing 0 gives 3 columns of 360 px. The integer division already truncates, and
                // once the count is non-zero it is never recomputed.
                if (adapter != null && adapter.getColumnCount() == 0) {

                    int columnWidth = (int) Math.floor(gridView.getWidth()
                            / (thumbSize + gridSpacing));
                    if (columnWidth > 0) {
                        int itemWidth = gridView.getWidth() / columnWidth - gridSpacing;
                        adapter.setColumnCount(columnWidth);
                        adapter.setItemSize(itemWidth);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // The first start uses initLoader; later starts restart the loader so that returning to
        // the screen picks up new media.
        loadMedia(!firstLoad);
        firstLoad = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Destroys the loader registered under this instance's id.
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    /**
     * A null uri clears the whole adapter list; otherwise only that URI is removed. Every cell is
     * then rebound.
     */
    public void updateSelection(Uri uri) {
        if (adapter != null) {
            if (uri == null) {
                adapter.selectedUris.clear();
            } else {
                adapter.selectedUris.remove(uri);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
