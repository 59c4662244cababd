/*
 * Lets the user pick photos from the device image store, browsed by folder, and returns the chosen
 * file paths to the caller as an activity result. onCreate reads the intent extras, sets up the
 * grid and starts a background scan of the media store that fills photoMap with one list per
 * folder plus one combined list, each headed by a take-photo entry. When the scan succeeds, the
 * folder catalog is built and the grid shows the combined list. Checkbox listeners in PhotoAdapter
 * and the confirm button share the selectedPhotos set of paths, while single mode selects and
 * finishes on one tap. Subclasses supply image loading and the reactions to hitting the limit or
 * to unavailable storage.
 */
package com.duowan.makefriends.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.duowan.makefriends.common.LoadingTipBox;
import com.duowan.makefriends.common.provider.app.callback.IClazzFilter;
import com.duowan.makefriends.common.ui.widget.MFTitle;
import com.duowan.xunyou.R;
import com.yalantis.ucrop.util.Api29CompatUtil;
import com.yy.androidlib.util.apache.FileUtils;
import com.yy.androidlib.util.sdk.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import base.core.lib.scroll.ScrollListener;
import app.core.service.ServiceLocator;
import app.file.storage.FileValidator;
import base.log.Logger;
import app.util.executor.BackgroundExecutor;
import base.task.lib.BackgroundTask;

public abstract class BaseSelectPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Upper bound for multi-select, taken from the "count" extra (default 9) and clamped to at
     * most 9 in onCreate.
     */
    public int maxCount;
    /**
     * Read from the "type" extra; the value 1 switches to single mode, where a tap selects and
     * returns at once.
     */
    public int photoType;
    public ImageView catalogArrow;
    /**
     * While true, a thumbnail tap only closes the catalog list instead of acting on the photo.
     */
    public boolean catalogShown;
    public GridView gridView;
    public Button confirmButton;
    public LinearLayout catalogLayout;
    public ListView catalogListView;

    /**
     * Opened on the UI thread in loadAllImages, then read and closed by the scan task, so
     * ownership passes to the task once one is created.
     */
    public Cursor cursor;
    /**
     * Paths of checked photos, created by the PhotoAdapter constructor, so it exists from onCreate
     * on. Being a set, a path counts once, and a selection survives switching folders because
     * items are matched by path.
     */
    public Set<CharSequence> selectedPhotos;
    /**
     * Folder name to its photos, plus the combined list under a string-resource key; after the
     * scan every list starts with a take-photo entry.
     */
    public Map<String, ArrayList<PhotoItem>> photoMap;
    public PhotoAdapter photoAdapter;
    public BackgroundTask<ArrayList<PhotoItem>> loadTask;
    public LoadingTipBox loadingTipBox;
    public String confirmAction;

    @Override
    public void onClick(View v) {
        // Only reached in multi mode, because single mode hides this button; with nothing selected
        // the tap is ignored.
        if (v.getId() == R.id.btn_select_photo_confirm) {
            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                return;
            }

            // The result is handed over only while external storage is mounted; otherwise the
            // subclass decides how to react.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                finishWithSelection();
            } else {
                onStorageUnavailable();
            }
        }
    }

    /**
     * Subclasses decide how thumbnails are drawn, what happens when a check would pass maxCount,
     * and what to do when storage is not mounted on confirm.
     */
    public abstract void loadImage(String path, ImageView imageView);
    public abstract void onMaxCountExceeded(int maxCount);
    public abstract void onStorageUnavailable();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);
        whiteStatusBarColor();

        photoType = getIntent().getIntExtra("type", 0);
        confirmAction = getIntent().getStringExtra("confirmAction");
        maxCount = getIntent().getIntExtra("count", 9);

        catalogArrow = (ImageView)findViewById(R.id.iv_catalog_arrow);
        gridView = (GridView) findViewById(R.id.gv_select_photo);
        confirmButton = (Button) findViewById(R.id.btn_select_photo_confirm);
        // In single mode no confirm step exists, so the button is hidden and gets no listener or
        // text.
        if (isSingleMode()) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setOnClickListener(this);
            confirmButton.setText(confirmAction);
        }
        catalogLayout = findViewById(R.id.ll_catalog);
        // For example "count" 20 becomes 9, while 3 stays 3; values below 9 are not changed.
        if(maxCount>9) maxCount=9;

        MFTitle title = (MFTitle) findViewById(R.id.mf_title);
        // title text and its color
        title.setTitle(2131887955, 2131099722);
        title.setLeftBtn(2131231439, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSelectPhotoActivity.this.finish();
            }
        });

        // The catalog header toggles the folder list; before the scan finishes showCatalogList
        // does nothing, so only hiding takes effect.
        catalogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catalogShown) {
                    hideCatalogList();
                } else {
                    showCatalogList();
                }
            }
        });

        // Must exist before loadAllImages, since the scan fills it from the background thread.
        photoMap = new HashMap<String, ArrayList<PhotoItem>>();
        photoAdapter = new PhotoAdapter(this);
        gridView.setAdapter(photoAdapter);
        gridView.setOnScrollListener(new ScrollListener(true, true));

        loadingTipBox = new LoadingTipBox(this);
        loadingTipBox.setText(2131887178);
        // The tip box stays up until onSuccess of the scan hides it.
        loadingTipBox.showDialog(10000);

        // catalogListView is still null here, so hideCatalogList looks the view up by id; this
        // hides the list and resets the arrow before any photos arrive.
        hideCatalogList();
        loadAllImages();
    }

    @Override
    public void onDestroy() {
        // Cancel first so the scan loop stops. A running scan closes the cursor itself (also when
        // canceled), so it is closed here only when no scan was started.
        BackgroundExecutor.cancel(loadTask);
        if (loadTask == null && cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    // Give status bar a white color.
    public void whiteStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.WHITE);

            View decor = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Copies every selected path into a String list under "selectPhoto" with RESULT_OK; since the
     * selection is a HashSet, the order need not match the order of taps.
     */
    public final void finishWithSelection() {
        Intent extra = new Intent();
        ArrayList<String> selectedPaths = new ArrayList<String>();
        for(CharSequence path : selectedPhotos) {
            selectedPaths.add(path.toString());
        }
        extra.putStringArrayListExtra("selectPhoto", selectedPaths);
        setResult(Activity.RESULT_OK,extra);
        finish();
    }

    /**
     * Called after the scan because CatalogAdapter copies the map keys when it is built; a catalog
     * made earlier would miss folders. A tap on a folder swaps the grid's list, and a missing or
     * empty list leaves the grid and the open catalog unchanged.
     */
    public final void setupCatalogList() {
        catalogListView = (ListView)findViewById(R.id.lv_photo_selector_catalog);
        final CatalogAdapter adapter = new CatalogAdapter();
        catalogListView.setAdapter(adapter);
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String entry = adapter.getItem(position);
                List<PhotoItem> list = photoMap.get(entry);
                if (list!= null && list.size() > 0) {
                    photoAdapter.setPhotos(list);
                    hideCatalogList();
                }
            }
        });
    }

    public final void hideCatalogList() {
        if (catalogListView != null) {
            catalogListView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.lv_photo_selector_catalog).setVisibility(View.GONE);
        }
        catalogShown = false;
        catalogArrow.setImageResource(2131232262);
    }

    /**
     * Takes the directory part of the path and then its last name, so "/sdcard/DCIM/Camera/a.jpg"
     * gives "Camera"; directories with the same last name share one catalog entry.
     */
    public final String getFolderName(String path) {
        String dir = FileUtils.getDirOfFilePath(path);
        return FileUtils.getFileName(dir);
    }

    /**
     * Does nothing until setupCatalogList has assigned catalogListView, so catalogShown stays
     * false before the scan completes.
     */
    public final void showCatalogList() {
        if (catalogListView != null) {
            catalogListView.setVisibility(View.VISIBLE);
            catalogArrow.setImageResource(2131232260);
            catalogShown = true;
        }
    }

    public final void loadAllImages() {
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

            // Only images larger than zero bytes that are not GIF are returned, sorted by _ID
            // descending, so higher media IDs come first.
            cursor = this.getContentResolver().query(uri, projection, MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.MIME_TYPE + "!='image/gif'", null, MediaStore.Images.Media._ID + " DESC");
        } catch (Exception e) {
            Logger.error("BaseSelectPhotoActivity", "->loadAllImages:", e);
        }
        if (cursor != null) {
            loadTask = new BackgroundTask<ArrayList<PhotoItem>>() {
                @Override
                public ArrayList<PhotoItem> doInBackground() {
                    ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();

                    // Checked once per row, so cancelling from onDestroy stops the scan within one
                    // row and the cursor is closed on that path.
                    while(cursor.moveToNext()) {
                        if (isCanceled()) {
                            cursor.close();
                            return null;
                        }
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Rows with an empty path or one that FileValidator rejects are skipped
                        // and appear in no list.
                        if(!TextUtils.isEmpty(filePath) && FileValidator.isValid(filePath)){

                            int kind = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // The content URI is the image collection URI with the row ID
                            // appended, e.g. ID 42 gives that URI followed by "/42".
                            String thumbUri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, kind).toString();

                            // cache the content uri of this file path
                            Logger.debug("BaseSelectPhotoActivity","loadAllImages path:%s，url:%s",filePath, thumbUri);
                            // Maps the file path to its content URI so later code can look the URI
                            // up by path.
                            Api29CompatUtil.putUriToCache(filePath,thumbUri);

                            PhotoItem item = new PhotoItem();
                            item.kind = kind + "";
                            item.path = filePath;

                            // Adds the item to its folder's list, creating the list the first time
                            // that folder name is seen.
                            String folderName = getFolderName(filePath);
                            if (photoMap.containsKey(folderName)) {
                                photoMap.get(folderName).add(item);
                            } else {
                                ArrayList<PhotoItem> folderImages = new ArrayList<PhotoItem>();
                                folderImages.add(item);
                                photoMap.put(folderName, folderImages);
                            }

                            result.add(item);
                        }
                    }
                    // The combined list goes in under a string-resource key and is the same object
                    // as result, so the take-photo entry added below also heads the returned list;
                    // a folder with the same name as that key would be replaced here.
                    photoMap.put(getString(2131886154), result);
                    cursor.close();

                    // every catalog starts with a take-photo entry
                    for (String key : photoMap.keySet()) {
                        if (photoMap.get(key) != null) {
                            PhotoItem takePicItem = new PhotoItem();
                            takePicItem.kind = "takePhoto";
                            takePicItem.path = "";
                            photoMap.get(key).add(0, takePicItem);
                        }
                    }
                    return result;
                }

                @Override
                public void onSuccess(ArrayList<PhotoItem> task) {
                    // Built here, after the scan has filled photoMap, so the catalog lists every
                    // folder found.
                    setupCatalogList();
                    // A cancelled scan returns null, which this check covers; otherwise the list
                    // holds at least the take-photo entry.
                    if (task != null && task.size() > 0) {
                        photoAdapter.setPhotos(task);
                    }
                    loadingTipBox.hideDialog();
                }
            };
            BackgroundExecutor.execute(loadTask);
        } else {
            catalogLayout.setEnabled(false);
        }
    }

    public final boolean isSingleMode() {
        return photoType == 1;
    }

    /**
     * Nothing happens for an empty list or when the tapped path ends in ".gif".
     */
    public void previewPhotos(final List<CharSequence> photos, final int position) {
        if(photos == null || photos.size() == 0) {
            return;
        }
        // gif files are not previewed.
        CharSequence current = photos.get(position);
        if(current.toString().endsWith(".gif")) {
            return;
        }
        // The list mirrors the grid, including the take-photo entry's empty path, so position
        // indexes the same items as the grid.
        ArrayList<String> list = new ArrayList<String>();
        for (CharSequence photo : photos) {
            list.add(photo.toString());
        }
        Intent intent = new Intent(this, MultiPhotoViewerActivity.class);
        // The viewer takes its paths and start index from static fields, so they must be set
        // before startActivity.
        MultiPhotoViewerActivity.photoPaths = list;
        MultiPhotoViewerActivity.startIndex = position;
        startActivity(intent);
    }

    /**
     * Switches the confirm button between its enabled and disabled look; for example confirmAction
     * "Send" with 3 checked shows "Send(3)", and 0 shows plain "Send" and disables it.
     */
    public void updateConfirmButton(int checkedPhotos) {
        if (checkedPhotos > 0) {
            confirmButton.setBackgroundResource(2131233865);
            confirmButton.setText(String.format("%s(%d)", confirmAction, checkedPhotos));
            confirmButton.setTextColor(getResources().getColor(2131100434));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundResource(2131233866);
            confirmButton.setText(confirmAction);
            confirmButton.setTextColor(getResources().getColor(2131100338));
            confirmButton.setEnabled(false);
        }
    }

    public class PhotoItem {
        public String kind;
        public String path;
    }

    public class CatalogAdapter extends BaseAdapter {
        public List<String> folderNames;

        /**
         * Takes a copy of the folder names present now; folders added to photoMap later do not
         * appear.
         */
        public CatalogAdapter() {
            folderNames = new ArrayList<String>();
            folderNames.addAll(photoMap.keySet());
        }

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public String getItem(int position) {
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CatalogViewHolder holder;
            if (view == null) {
                holder = new CatalogViewHolder();
                view = LayoutInflater.from(BaseSelectPhotoActivity.this).inflate(2131559122, null);
                holder.thumbnail = (ImageView)view.findViewById(R.id.iv_photo);
                holder.catalogName = (TextView)view.findViewById(R.id.tv_catalog);
                holder.countText = (TextView)view.findViewById(R.id.tv_number);

                view.setTag(holder);
            } else {
                holder = (CatalogViewHolder)view.getTag();
            }

            // The count leaves out the take-photo entry, so a list of 6 items shows 5.
            holder.countText.setText(getString(2131886207,photoMap.get(getItem(position)).size() - 1));

            List<PhotoItem> photos = photoMap.get(getItem(position));
            // Index 0 is the take-photo entry, so the folder thumbnail needs at least two items
            // and uses the first real photo.
            if (photos != null && photos.size() > 1) {
                // index 0 is the take-photo entry
                BaseSelectPhotoActivity.this.loadImage(photos.get(1).path,holder.thumbnail);
            }
            holder.catalogName.setText(getItem(position));

            return view;
        }
    }

    public static class CatalogViewHolder {
        public ImageView thumbnail;
        public TextView catalogName;
        public TextView countText;

        public CatalogViewHolder() {
        }
    }

    public class PhotoAdapter extends BaseAdapter {
        public java.util.List<PhotoItem> photos;
        public final int itemSize;
        public Context mContext;

        public PhotoAdapter(Context context) {
            mContext = context;
            // Four columns with 3 pixels taken off each, e.g. a 1080-pixel screen gives 1080 / 4 -
            // 3 = 267.
            itemSize = DimensionUtil.getScreenWidth(context) / 4 - 3;
            selectedPhotos = new HashSet<CharSequence>();
        }

        public void setPhotos(final List<PhotoItem> list) {
            this.photos = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero until setPhotos is first called, which happens only after the scan.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public PhotoItem getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public final boolean isTakePhotoAt(int position) {
            // Take-photo items are recognised only by the "takePhoto" marker in kind.
            return photos.get(position).kind.equals("takePhoto");
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PhotoViewHolder holder;
            if (view == null) {
                holder = new PhotoViewHolder();
                view = LayoutInflater.from(mContext).inflate(2131559121, null);
                holder.thumbnail = (ImageView)view.findViewById(R.id.iv_photo);
                holder.maskView = (View)view.findViewById(R.id.bg_photo);
                holder.checkBox = (CheckBox)view.findViewById(R.id.cb_photo);

                RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
                thumbnailParams.height = thumbnailParams.width = itemSize;
                holder.thumbnail.setLayoutParams(thumbnailParams);

                RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
                maskParams.height = maskParams.width = itemSize;
                holder.maskView.setLayoutParams(maskParams);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder)view.getTag();
            }

            // Listeners are set on every bind, not only on inflation, because recycled views must
            // act for the position they now show.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (catalogShown) {
                        hideCatalogList();
                        return;
                    }

                    // The list may have been swapped since binding, so a stale position past its
                    // end is ignored.
                    if (position < photos.size()) {
                        if (isTakePhotoAt(position)) {
                            // Registers TakePhotoActivity with the IClazzFilter service and then
                            // closes this screen without a result.
                            ServiceLocator.get(IClazzFilter.class).addClazzFilter(TakePhotoActivity.class);
                            BaseSelectPhotoActivity.this.finish();
                        } else {
                            if (isSingleMode()) {
                                // Single mode records just the tapped path and returns it
                                // immediately through finishWithSelection.
                                selectedPhotos.add(getItem(position).path);
                                finishWithSelection();
                            } else {
                                ArrayList<CharSequence> list = new ArrayList<CharSequence>();
                                for (PhotoItem photo : photos) {
                                    list.add(photo.path);
                                }
                                BaseSelectPhotoActivity.this.previewPhotos(list, position);
                            }
                        }
                    }
                }
            });

            // Single mode and the take-photo tile show neither checkbox nor selection mask.
            if (isSingleMode() || isTakePhotoAt(position)) {
                holder.checkBox.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                final PhotoViewHolder checkHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkHolder.checkBox.isChecked()) {
                            // The checkbox has already toggled when this runs, so at the limit it
                            // is unchecked again; e.g. with maxCount 9 the tenth check is undone
                            // and the subclass is told.
                            if (selectedPhotos.size() >= maxCount) {
                                checkHolder.checkBox.setChecked(false);
                                onMaxCountExceeded(maxCount);
                            } else {
                                // add selected photo
                                selectedPhotos.add(getItem(position).path);
                                checkHolder.maskView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // cancel selected photo.
                            selectedPhotos.remove(getItem(position).path);
                            checkHolder.maskView.setVisibility(View.GONE);
                        }
                        updateConfirmButton(selectedPhotos.size());
                    }
                });
                // The check state is rebuilt from selectedPhotos on every bind, so a recycled view
                // does not keep the previous item's state.
                if(selectedPhotos.contains(getItem(position).path)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.maskView.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            }

            // The take-photo tile shows a fixed drawable; every other item is drawn by the
            // subclass from its path.
            if (isTakePhotoAt(position)) {
                holder.thumbnail.setImageResource(2131232686);
            } else {
                BaseSelectPhotoActivity.this.loadImage(photos.get(position).path, holder.thumbnail);
            }

            return view;
        }
    }

    public static class PhotoViewHolder {
        public ImageView thumbnail;
        public View maskView;
        public CheckBox checkBox;
    }
}
