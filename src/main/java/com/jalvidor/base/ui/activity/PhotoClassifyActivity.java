/*
 * Shows the device's local photos as a grid of groups, each cell showing the group's first image,
 * its photo count and its path name, and returns the user's final selection to the screen that
 * started it. start packs the already chosen paths and the pick limit into the intent. onCreate
 * registers a listener and asks DocumentManager to load local photos, and the listener's callback
 * fills the grid. Tapping a group opens PhotoDetailActivity with request code 1, and
 * onActivityResult takes its selection back, forwarding it to this screen's own caller on
 * RESULT_OK. The selection and limit are saved and restored under the same keys the intent uses.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoClassifyActivity extends TitlebarActivity {

    /**
     * Paths chosen so far. They are passed on to the detail screen and replaced by whatever list
     * that screen returns.
     */
    private ArrayList<String> existImageUrls = null;
    /**
     * Maximum number of images that may be picked, 9 unless the intent or saved state gives
     * another value; 1 or less puts the detail screen into single-pick mode.
     */
    private int chooseImageNum = 9;

    /**
     * Photo groups from the load callback; the adapter holds this same list, so both read the same
     * data.
     */
    private ArrayList<PhotoEn> photos;
    private GridView gridView;
    private EmptyEmbeddedContainer emptyContainer = null;
    private PhotoGridAdapter adapter;

    /**
     * Receives the result of loadLocalPhotos; it is added as an observer in onCreate and removed
     * in onDestroy.
     */
    private DownloadListener2 listener = new DownloadListener2(){
        @Override
        public void onLocalPhotosLoaded(ResultHolder<List<PhotoEn>> resultHolder) {
            // Leaves the loading state even when no data arrived, so a null result shows the
            // normal empty view.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if(resultHolder != null && resultHolder.data != null){
                // Groups are appended rather than replacing the list, and each callback builds a
                // fresh adapter over the combined list.
                photos.addAll(resultHolder.data);
                adapter = new PhotoGridAdapter(PhotoClassifyActivity.this, photos);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
                        ArrayList<String> detailPath = null;

                        // An out-of-range position or a null group still opens the detail screen,
                        // with a null path list.
                        if(photos != null && photos.size() > position){
                            PhotoEn photoEn =  photos.get(position);
                            if(photoEn != null){
                                detailPath = photoEn.getPaths();
                            }
                        }

                        PhotoDetailActivity.start(PhotoClassifyActivity.this, detailPath, existImageUrls, chooseImageNum);
                    }
                });
            }
        }
    };


    public static void start(BaseActivity context, ArrayList<String> existImageUrls, int requestCode, int chooseImageNum) {
        Intent intent = new Intent(context, PhotoClassifyActivity.class);
        // A null selection becomes an empty list so the extra is always present for the receiving
        // side.
        intent.putStringArrayListExtra("exist_image_urls", existImageUrls == null ? new ArrayList<String>() : existImageUrls);
        intent.putExtra("choose_image_num", chooseImageNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViewNoTitlebar(R.layout.activity_photo);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        gridView = (GridView) findViewById(R.id.photo_gridview);
        // The loading state stays until the listener's callback switches it back to normal.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        photos = new ArrayList<>();
        // The listener is added before the load is requested so the callback has a receiver when
        // the result is reported.
        appRuntime.addObserver(listener);
        ((DocumentManager)(appRuntime.getManager(4))).loadLocalPhotos();
    }

    @Override
    protected void fixTransparentStatusBar(View v) {
        addTransparentStatusBarBgView(this, v);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        super.onRestoreData(bundle);
        // Keys and default match those written by start and onSaveData.
        existImageUrls = bundle.getStringArrayList("exist_image_urls");
        chooseImageNum = bundle.getInt("choose_image_num", 9);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        existImageUrls = intent.getStringArrayListExtra("exist_image_urls");
        chooseImageNum = intent.getIntExtra("choose_image_num", 9);
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        super.onSaveData(bundle);
        bundle.putStringArrayList("exist_image_urls", existImageUrls);
        bundle.putInt("choose_image_num", chooseImageNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one PhotoDetailActivity.start uses. The returned list is taken on
        // every result, so selections made before backing out (the detail screen sends
        // RESULT_CANCELED with its list) are kept here; only RESULT_OK forwards the list to this
        // screen's caller and closes it.
        if(requestCode == 1) {
            existImageUrls = data.getStringArrayListExtra("image_urls");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_urls", existImageUrls);
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so later load results no longer reach this
        // activity.
        appRuntime.removeObserver(listener);
    }

    /**
     * Cached on each cell view via setTag so recycled cells skip the findViewById lookups.
     */
    private class PhotoItemHolder{
        SimpleDraweeView image;
        TextView countText;
        TextView pathText;
    }

    class PhotoGridAdapter extends BaseAdapter {

        private Context context;
        private int imageWidth;
        private int imageHeight;
        private ResizeOptions resizeOptions;

        private ArrayList<PhotoEn> photos;

        public PhotoGridAdapter(Context context, ArrayList<PhotoEn> photos){
            this.context = context;
            this.photos = photos;
            // Cells are decoded square at half the screen width: a 1080-pixel-wide screen gives
            // 540x540 ResizeOptions, which cap the decoded bitmap size, not the view size.
            imageHeight = EnvironmentUtils.getScreenWidth() / 2;
            imageWidth = imageHeight;
            resizeOptions = new ResizeOptions(imageWidth, imageHeight);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int arg0){
            return getPath(arg0);
        }

        @Override
        public long getItemId(int arg0){
            return arg0;
        }

        /**
         * Reads the first entry of the group's path list, which serves as the group's cover image.
         */
        public String getPath(int i){
            return photos.get(i).getPaths().get(0);
        }

        @Override
        public View getView(int i, View view, ViewGroup view1){
            View v;
            PhotoItemHolder holder;
            // A null view means no cell to recycle, so one is inflated and its holder attached;
            // otherwise the holder comes from the tag.
            if(view == null){
                holder = new PhotoItemHolder();
                v = LayoutInflater.from(context).inflate(R.layout.griditem_photo, view1, false);
                holder.image = (SimpleDraweeView) v.findViewById(R.id.img_view);
                holder.countText = (TextView) v.findViewById(R.id.txt_count);
                holder.pathText = (TextView) v.findViewById(R.id.txt_pathname);
                v.setTag(holder);
            }else{
                v = view;
                holder = (PhotoItemHolder)v.getTag();
            }

            String path = getPath(i);
            // The badge shows how many paths the group holds.
            String count = Integer.toString(photos.get(i).getPaths().size());
            String pathname = photos.get(i).getPathName();

            // Loads the cover straight from the file path, resized with the shared options.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                    .setResizeOptions(resizeOptions)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setOldController(holder.image.getController())
                    .setAutoPlayAnimations(false)
                    .build();
            holder.image.setController(controller);

            holder.countText.setText(count);
            holder.pathText.setText(pathname);
            return v;
        }
    }
}
