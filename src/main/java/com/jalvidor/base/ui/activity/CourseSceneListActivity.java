/*
 * Shows one course's scene reports page by page and sends new ones. onCreate reads the course and
 * its challenge, registers sceneListener and asks for page 1; onLoadMore asks for the next page.
 * All answers arrive in sceneListener, which drops any whose extras name another plan, solution or
 * course. Sending goes from the title-bar button, through an optional photo upload, to postScene;
 * a successful answer clears the input and reloads from page 1. The submitting flag links the
 * button, the gallery lock and the upload answer. The observer is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.CourseFeedback;
import com.jalvidor.base.common.entity.LearnerStats;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PostEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 实战: the scene challenge of a course (pass type 3). The user reports what was put into
 * practice, in text and photos (scene/upload_image, then the course's scene); below are the
 * reports sent so far, 20 a page. The course screen shows the reward of a passing report.
 */
public class CourseSceneListActivity extends TitlebarActivity implements TitlebarClickListener, XListView.IXListViewListener {

    /**
     * A returned page with fewer than this many reports is treated as the last page.
     */
    private static final int PAGE_SIZE = 20;

    private CourseInfoEn courseInfo;
    /**
     * May be null; only its remark is read, to fill the hint text.
     */
    private CourseChallengeEn passWay;

    private EditText contentEditText;
    private DynImageLayout imageLayout;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private SceneAdapter adapter;
    /**
     * Page 1 answers replace its contents and later pages append to it; the adapter is notified
     * after each change.
     */
    private List<PostEn> scenes = new ArrayList<>();
    /**
     * The page asked for last; pages start at 1.
     */
    private int pageIndex = 1;
    /**
     * Set while a report is being sent, so a second tap sends nothing.
     */
    private boolean submitting = false;

    /**
     * Opens the scene challenge; passWay is the course's challenge (trainAndChapter.pass_way), the
     * one part of trainAndChapter the screen reads.
     */
    public static void start(Context context, CourseChallengeEn passWay, CourseInfoEn courseInfo, CourseTrainAndChapterEn trainAndChapter) {
        Intent intent = new Intent(context, CourseSceneListActivity.class);
        // trainAndChapter is accepted but not put into the Intent.
        intent.putExtra("pass_way", passWay);
        intent.putExtra("course_info", courseInfo);
        context.startActivity(intent);
    }

    private ApiResponseDispatcher sceneListener = new ApiResponseDispatcher() {
        @Override
        public void respGetCourseScene(boolean isSuccess, ResultHolder<List<PostEn>> result) {
            // The observer also receives course-scene answers requested for other courses, for
            // example from another screen; only answers for this plan, solution and course are
            // used.
            if (!isSameCourse(result)) {
                return;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess && result.data != null) {
                // Example with 35 reports: page 1 brings 20, so loading may go on; onLoadMore asks
                // for page 2, which brings 15, fewer than PAGE_SIZE, so the list is marked as
                // ended.
                if (pageIndex == 1) {
                    scenes.clear();
                }
                scenes.addAll(result.data);
                adapter.notifyDataSetChanged();
                if (scenes.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // A page shorter than the page size marks the end.
                listView.onLoadComplete(result.data.size() < PAGE_SIZE);
            } else if (scenes.isEmpty()) {
                // onRetry in the empty container calls loadFirstPage again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            } else if (pageIndex > 1) {
                // The failed page is asked for again on the next load.
                pageIndex--;
                listView.onLoadComplete(false);
            }
        }

        @Override
        public void respPostSceneUploadPhoto(boolean isSuccess, ResultHolder<List<UploadPhoto>> result) {
            // Upload answers are not checked against the course, only against whether this screen
            // is currently sending.
            if (!submitting) {
                return;
            }
            if (isSuccess) {
                // The upload's result.data is passed on, and the file path of each photo goes into
                // the report.
                postScene(result.data);
            } else {
                dismissProgress();
                submitting = false;
                ToastUtil.showToast(CourseSceneListActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostCourseScene(boolean isSuccess, ResultHolder<LearnerStats> result) {
            if (!isSameCourse(result)) {
                return;
            }
            // The progress view and the submitting flag are reset only for this course's answer,
            // on success and on failure alike.
            dismissProgress();
            submitting = false;
            if (isSuccess) {
                ToastUtil.showToast(CourseSceneListActivity.this, R.string.commit_success);
                contentEditText.setText("");
                imageLayout.addImagePaths(new ArrayList<String>());
                // Reloads from page 1 so the list includes the report just sent.
                loadFirstPage();
            } else {
                ToastUtil.showToast(CourseSceneListActivity.this, R.string.commit_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_scene_list);
        courseInfo = getIntent().getParcelableExtra("course_info");
        passWay = getIntent().getParcelableExtra("pass_way");
        if (courseInfo == null || courseInfo.plan == null) {
            finish();
            return;
        }
        setTitle(courseInfo.getCourse_name());
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        // Slot 2 of the title bar is set up as the submit button, and its taps arrive in
        // onTitlebarClick.
        setTitlebarClickListener(2, this);

        TextView remarkText = (TextView) findViewById(R.id.tv_scene_remark);
        String remark = passWay == null ? null : passWay.getRemark();
        remarkText.setText(remark == null ? "" : remark);
        // The remark row is hidden when the remark is null or empty.
        remarkText.setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);

        contentEditText = (EditText) findViewById(R.id.et_scene_content);
        imageLayout = (DynImageLayout) findViewById(R.id.dil_scene_images);
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean canOpenGallery() {
                // The photos being sent stay as they are shown.
                return !submitting;
            }
        });
        imageLayout.setOnAddImageListener(new DynImageLayout.OnAddImageListener() {
            @Override
            public void onAddImage() {
                ArrayList<String> paths = new ArrayList<>();
                // The paths of the images already chosen are handed to the picker.
                for (Uri uri : imageLayout.getSelectedImages()) {
                    paths.add(uri.getPath());
                }
                // Request code 1 returns "image_urls" to onActivityResult.
                PhotoClassifyActivity.start(CourseSceneListActivity.this, paths, 1, 9);
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        listView = (XListView) findViewById(R.id.lv_scene);
        // Both pull actions are switched off here, and onRefresh and onRefreshStart do nothing.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new SceneAdapter(scenes);
        listView.setAdapter(adapter);

        // Registered before the first request, so that request's answer reaches the listener.
        appRuntime.addObserver(sceneListener);
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed so this destroyed screen gets no further answers.
        appRuntime.removeObserver(sceneListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and data are checked; resultCode is not.
        if (requestCode == 1 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("image_urls");
            if (images != null) {
                imageLayout.addImagePaths(images);
            }
        }
    }

    private boolean isSameCourse(ResultHolder<?> result) {
        // A missing extra reads as 0, and all three ids must match.
        return result.extras.getLong("planId", 0) == courseInfo.plan.getId()
                && result.extras.getLong("solutionId", 0) == courseInfo.getSolution_id()
                && result.extras.getLong("courseId", 0) == courseInfo.getCourse_id();
    }

    private void loadFirstPage() {
        pageIndex = 1;
        // The loading view shows only when the list is empty; otherwise the old reports stay
        // visible during the reload.
        if (scenes.isEmpty()) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        loadPage();
    }

    private void loadPage() {
        ((ApiDataManager) appRuntime.getManager(3)).getCourseScenes(courseInfo.plan.getId(),
                courseInfo.getSolution_id(), courseInfo.getCourse_id(), pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is raised before the request, and respGetCourseScene lowers it again if that
        // page fails.
        pageIndex++;
        loadPage();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public boolean onTitlebarClick(View v) {
        // Taps made while the screen is finishing or a report is being sent do nothing.
        if (isFinishing() || submitting) {
            return true;
        }
        String content = contentEditText.getText().toString().trim();
        // Text is required even when photos are chosen.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.content_not_empty);
            return true;
        }
        // The flag is set before any request, which locks the gallery and blocks more taps until
        // an answer resets it.
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        // With photos, they are uploaded first and the report is sent from the upload's answer.
        Set<Uri> uris = imageLayout.getSelectedImages();
        if (uris != null && !uris.isEmpty()) {
            ((ApiDataManager) appRuntime.getManager(3)).uploadScenePhotos(uris);
        } else {
            postScene(null);
        }
        return true;
    }

    /**
     * Sends the report with the uploaded photos' paths.
     */
    private void postScene(List<UploadPhoto> photos) {
        CourseFeedback feedback = new CourseFeedback();
        feedback.course_id = courseInfo.getCourse_id();
        // The text is read from the field again at send time, so edits made during a photo upload
        // are what gets sent.
        feedback.content = contentEditText.getText().toString().trim();
        feedback.imgs = new ArrayList<>();
        if (photos != null) {
            for (UploadPhoto photo : photos) {
                feedback.imgs.add(photo.filepath);
            }
        }
        ((ApiDataManager) appRuntime.getManager(3)).postCourseScene(courseInfo.plan.getId(),
                courseInfo.getSolution_id(), courseInfo.getCourse_id(), feedback);
    }

    /**
     * One report: when it was sent, its text and its photos.
     */
    private class SceneAdapter extends BaseListAdapter<PostEn> {

        SceneAdapter(List<PostEn> data) {
            super(data);
        }

        @Override
        protected void bindItem(ViewHolder holder, PostEn item, int position) {
            holder.getTextView(R.id.tv_time).setText(item.publish_time);
            holder.getTextView(R.id.tv_content).setText(item.content);
            LinearLayout imagesLayout = holder.getView(R.id.ll_images);
            // Rows are reused, so images from an earlier report are removed before this report's
            // thumbnails are added.
            imagesLayout.removeAllViews();
            if (item.img_url != null) {
                // Each thumbnail is a square whose side is the discuss_add_width dimension.
                int size = getResources().getDimensionPixelSize(R.dimen.discuss_add_width);
                for (String url : item.img_url) {
                    SimpleDraweeView image = new SimpleDraweeView(CourseSceneListActivity.this);
                    image.setImageURI(Uri.parse(ImageUrlUtil.getThumbnailUrl(url)));
                    imagesLayout.addView(image, new LinearLayout.LayoutParams(size, size));
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_course_scene_list_item;
        }
    }
}
