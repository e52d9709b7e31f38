/*
 * Shows every image path of one photo group in a grid and lets the user pick from it, either one
 * image returned at once or several up to a limit. The list of already chosen paths arrives
 * through the intent, is changed in place as checkboxes toggle, and goes back as the result. A
 * single tap or the done button sends RESULT_OK, and the back key sends RESULT_CANCELED with the
 * same list. The adapter keeps one checked flag per grid position, seeded from that list, and
 * records paths whose file was not found so taps on them are refused. All three inputs are saved
 * and restored under the intent's keys.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoDetailActivity extends TitlebarActivity {

    /**
     * Paths shown in the grid, one cell per entry.
     */
    private ArrayList<String> imageUrls;
    /**
     * Selection shared across the flow; toggles add to or remove from this list directly.
     */
    private ArrayList<String> existImageUrls;
    private GridView gridView;
    private ImageView doneButton;
    private PhotoDetailAdapter adapter;

    /**
     * Pick limit; 1 or less means single-pick mode, with checkboxes and the done button hidden.
     */
    private int chooseImageNum = 9;

    public static void start(BaseActivity context, ArrayList<String> urls, ArrayList<String> existImageUrls, int chooseImageNum) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putStringArrayListExtra("exist_image_urls", existImageUrls);
        intent.putExtra("choose_image_num", chooseImageNum);
        // Request code 1 is what PhotoClassifyActivity.onActivityResult checks for.
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViewNoTitlebar(R.layout.activity_photo_detail);

        gridView = (GridView) findViewById(R.id.gridView);
        doneButton = (ImageView) findViewById(R.id.btn_done);

        // The adapter reads the selection only to seed its checked flags; later changes go through
        // the click handler.
        adapter = new PhotoDetailAdapter(imageUrls, existImageUrls);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String path = null;
                // Guards against a position outside imageUrls, leaving path null.
                if(imageUrls != null && i < imageUrls.size()){
                    path = imageUrls.get(i);
                }
                // failedUrls is filled by the adapter's load-failure listener, so only images
                // already tried and not found are refused.
                if(path != null && adapter.getFailedUrls().contains(path)){
                    ToastUtil.showToast(PhotoDetailActivity.this, R.string.the_image_error);
                    return;
                }

                // In single-pick mode a tap returns just the tapped path at once and ignores the
                // existing selection.
                if(chooseImageNum <= 1){
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(path);
                    returnSelected(urls);
                    return ;
                }

                // The tapped cell's checkbox is reached through the ViewHolder attached to that
                // cell.
                CheckBox cb = (CheckBox)ViewHolder.get(view).getView(R.id.cb_select);
                //如果之前未选中, 现在已经达到最大值, 提示
                if(!cb.isChecked() && (existImageUrls == null ? 0 : existImageUrls.size()) >= chooseImageNum){
                    // Without a selection list the toast uses the plain limit string; otherwise
                    // the plural string gets the limit and the current count, e.g. limit 9 and 9
                    // chosen gives quantity 9 with arguments 9 and 9.
                    int existSize = existImageUrls == null ? 0 : existImageUrls.size();
                    String msgSend = existImageUrls == null ? getString(R.string.hint_send_image_limit, chooseImageNum) : getResources().getQuantityString(R.plurals.hint_image_select, chooseImageNum, chooseImageNum, existSize);
                    ToastUtil.showToast(PhotoDetailActivity.this, msgSend);
                    return ;
                }

                // The toggle is mirrored into checkedStates so a cell rebound after scrolling
                // shows the same state.
                cb.toggle();
                adapter.getCheckedStates().put(i, cb.isChecked());

                if(cb.isChecked()){
                    // The contains check keeps a path from being added twice.
                    if(!existImageUrls.contains(path)){
                        existImageUrls.add(path);
                    }
                }else{
                    existImageUrls.remove(path);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelected(existImageUrls);
            }
        });

        // The done button exists only for multi-pick; single-pick returns on tap.
        doneButton.setVisibility(chooseImageNum> 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View statusView, View v) {
        // Passes the status_bar_background view found inside statusView as the second argument
        // instead of v.
        return super.fixTransparentStatusBarWhiteTextColor(statusView, statusView.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onResolveIntent(Intent intent){
        super.onResolveIntent(intent);
        imageUrls = intent.getStringArrayListExtra("image_urls");
        existImageUrls = intent.getStringArrayListExtra("exist_image_urls");
        chooseImageNum = intent.getIntExtra("choose_image_num", 9);
    }

    @Override
    public void onBackPressed() {
        // Back still hands over the current selection, which PhotoClassifyActivity copies even
        // though the result is RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("image_urls", existImageUrls);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onRestoreData(Bundle bundle){
        super.onRestoreData(bundle);
        imageUrls = bundle.getStringArrayList("image_urls");
        existImageUrls = bundle.getStringArrayList("exist_image_urls");
        chooseImageNum = bundle.getInt("choose_image_num", 9);
    }

    @Override
    protected void onSaveData(Bundle bundle){
        super.onSaveData(bundle);
        bundle.putStringArrayList("image_urls", imageUrls);
        bundle.putStringArrayList("exist_image_urls", existImageUrls);
        bundle.putInt("choose_image_num", chooseImageNum);
    }

    /**
     * Sends the paths with RESULT_OK; the caller then forwards them and closes too. The class set
     * on the intent does not start anything, as the intent is only a result.
     */
    private void returnSelected(ArrayList<String> paths){
        Intent intent = new Intent();
        intent.setClass(PhotoDetailActivity.this, PhotoClassifyActivity.class);
        intent.putStringArrayListExtra("image_urls", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PhotoDetailAdapter extends BaseListAdapter<String>{

        /**
         * Thumbnails decode at a third of the screen width, square: 1080 pixels gives 360x360.
         */
        private int thumbSize;
        private int thumbWidth;
        /**
         * Grid position to checked flag, with one entry per position in dataList.
         */
        private LinkedHashMap<Integer, Boolean> checkedStates;
        private ArrayList<String> existUrls;
        /**
         * Paths whose load failed with FileNotFoundException; nothing removes entries, so a path
         * stays refused for the life of the adapter.
         */
        private List<String> failedUrls = new ArrayList<>();
        private ResizeOptions resizeOptions;

        public PhotoDetailAdapter(ArrayList<String> urls, ArrayList<String> existUrls){
            super(urls);
            this.existUrls = existUrls;
            thumbSize = EnvironmentUtils.getScreenWidth() / 3;
            thumbWidth = thumbSize;
            resizeOptions = new ResizeOptions(thumbWidth, thumbSize);
            initCheckedStates();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.griditem_photo_detail;
        }

        @Override
        protected void bindItem(ViewHolder holder, String item, int position){
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.img_detail);
            final String path = getItem(position);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                    .setResizeOptions(resizeOptions)
                    .build();
            // Only a missing file marks a path as failed; other load errors leave it selectable.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);

                    if(throwable instanceof FileNotFoundException){
                        failedUrls.add(path);
                    }
                }


            })
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(false)
                    .build();
            imageView.setController(controller);

            // The checkbox is hidden in single-pick mode, matching the immediate return on tap.
            boolean needShowCb = chooseImageNum <= 1 ? false : true;
            holder.getView(R.id.cb_select).setVisibility(needShowCb ? View.VISIBLE : View.GONE);
            CheckBox cb = (CheckBox)holder.getView(R.id.cb_select);
            // State comes from the map, not the recycled view, so reused cells show this
            // position's flag.
            cb.setChecked(getCheckedStates().get(position));
        }

        private HashMap<Integer, Boolean> getCheckedStates() {
            return checkedStates;
        }

        /**
         * Seeds each position's flag by whether its path is in existUrls: with paths [a, b, c] and
         * existUrls [b], the map becomes {0: false, 1: true, 2: false}.
         */
        private void initCheckedStates() {
            checkedStates = new LinkedHashMap<>();
            for(int i=0; i<dataList.size(); i++) {
                boolean isExisted = false;
                for(String url : existUrls) {
                    if(dataList.get(i).equals(url)) {
                        isExisted = true;
                        break;
                    }
                }
                getCheckedStates().put(i, isExisted);
            }
        }

        private List<String> getFailedUrls(){
            return failedUrls;
        }
    }
}
