/*
 * Lists the download manager's course tasks in a ListView, where tapping a row starts, pauses or
 * opens a course, and an edit mode lets the user select rows and delete them. onCreate loads
 * downloadList from DownloadManager. The adapter and ViewHolder read that list by position, and
 * courseListener, registered on appRuntime, redraws single rows on progress or success and removes
 * entries when a course is deleted. Edit state lives in editMode, checkedItems and checkedCount,
 * which the title-bar toggle, the select-all button, the row checkboxes and the delete
 * confirmation all update. A storage bar compares finished download sizes with available space.
 */
package com.jalvidor.base.ui.activity;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载管理activity
 */
public class MyDownloadActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Label pattern for the delete button. With 3 rows checked it shows the localized delete word
     * followed by "(3)". It is resolved once, when the class loads, through the application
     * instance's resources.
     */
    private static final String deleteFormat = (BaseApplication.getInstance().getResources().getString(R.string.delete) + "(%d)");

    private ListView listView;
    private DownloadAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Rows are indexed by position into this list, and onCourseDeleted removes matching entries
     * from it.
     */
    private List<DownloadTask> downloadList = new ArrayList<DownloadTask>();
    private TextView spaceText;
    private ImageView spaceProgress;
    private View spaceLayout;
    private View deleteLayout;
    private Button selectButton;
    private Button deleteButton;

    /**
     * One decimal place for per-row megabyte figures. updateSpaceInfo uses its own two-decimal
     * format for gigabytes.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.0");

    private boolean editMode = false;

    /**
     * Keyed by list position, where an entry of true means the row is selected. checkedCount is
     * kept in step by the checkbox listener and the select-all button, and it drives the delete
     * label.
     */
    private SparseArray<Boolean> checkedItems = new SparseArray<Boolean>();
    private int checkedCount = 0;
    /**
     * Per-position time of the last progress redraw, used to throttle onCourseDownloadProgress.
     */
    private SparseArray<Long> lastUpdateTimes = new SparseArray<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_download_activity);
        sizeFormat.setMaximumFractionDigits(1);
        // Loaded before initViews because the empty-state choice there reads the list size.
        downloadList = DownloadManager.getInstance().getDownloadList();
        initViews();
        // Paired with removeObserver in onDestroy, so callbacks stop once the activity is
        // destroyed.
        appRuntime.addObserver(courseListener);
        // Runs after initViews because it writes to spaceText and to the ClipDrawable that
        // initViews installs.
        updateSpaceInfo();
    }

    private void initViews() {
        setTitle(R.string.text_my_download2);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.edit);
        // The toggle acts only when the list has rows. Each toggle clears the selections and
        // resets the count, so entering or leaving edit mode starts with nothing checked.
        setTitlebarClickListener(2,
                new TitlebarClickListener() {
                    @Override
                    public boolean onTitlebarClick(View view) {
                        if (downloadList.size() > 0) {
                            editMode = !editMode;
                            // Rebinding every row shows or hides the checkboxes for the new mode.
                            adapter.notifyDataSetChanged();
                            setTitlebarText(2, editMode ? R.string.finish : R.string.edit);
                            if (editMode) {
                                selectButton.setText(getString(R.string.select_all));
                            }
                            checkedCount = 0;
                            checkedItems.clear();
                            updateEditMode();
                        }
                        return true;
                    }
                });
        listView = (ListView) findViewById(R.id.list);
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        emptyContainer.setNoDataDefault(getString(R.string.no_download_task_now));
        // Chosen once from the starting size; afterwards only onCourseDeleted changes the empty
        // state.
        emptyContainer.setType(downloadList.size() > 0 ? EmptyStyle.EmptyStyle_NORMAL : EmptyStyle.EmptyStyle_NODATA);

        spaceText = (TextView) findViewById(R.id.tv_space);
        spaceProgress = (ImageView) findViewById(R.id.pb_space);
        // Used as a progress bar: a level from 0 to 10000 reveals that fraction of the width from
        // the left, so level 5000 shows half.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xFF1F89C7), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        spaceProgress.setImageDrawable(drawable);
        spaceLayout = findViewById(R.id.fl_space);
        deleteLayout = findViewById(R.id.ll_delete);
        selectButton = (Button) deleteLayout.findViewById(R.id.btn_select);
        selectButton.setTag(true);
        deleteButton = (Button) deleteLayout.findViewById(R.id.btn_delete);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void updateEditMode() {
        // Edit mode swaps the storage bar for the delete bar and sets the list width to
        // getScreenMin plus 50 dp in pixels. Leaving edit mode restores MATCH_PARENT.
        if (editMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            spaceLayout.setVisibility(View.GONE);
            deleteButton.setText(String.format(deleteFormat, checkedCount));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EnvironmentUtils.getScreenMin() + EnvironmentUtils.dip2px(50f), FrameLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        } else {
            deleteLayout.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(courseListener);
    }

    /**
     * Returns null for null text; otherwise the whole string gets one foreground color span.
     */
    private SpannableString createColoredText(String text, int color) {
        if (text == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * On Wi-Fi the task starts at once, on mobile data the user must confirm first, and with no
     * network only a toast is shown. Notifying the adapter redraws the row's status text.
     */
    private void startDownload(final DownloadTask task) {
        if (NetworkUtil.isWifiConnected(this)) {
            task.start(true);
            DownloadManager.getInstance().startQueue();
            adapter.notifyDataSetChanged();
        } else if (NetworkUtil.isMobileConnected(this)) {
            confirmMobileDownload(task);
        } else {
            Toast.makeText(this, getString(R.string.error_network_try), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the continue button starts the task and queue; the cancel button just closes the
     * dialog.
     */
    private void confirmMobileDownload(final DownloadTask task) {
        ConfirmDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.cost_hint), getString(R.string.goon_download), new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
                task.start(true);
                DownloadManager.getInstance().startQueue();
                adapter.notifyDataSetChanged();
            }
        }, getString(R.string.cancel_download), new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sums the sizes of FINISHED tasks and compares them with available space. For example, 1 GB
     * used of 4 GB gives level 1073741824 * 10000 / 4294967296 = 2500, a quarter bar, with text
     * "1.00G" and "4.00G". When total is 0 the level stays 0, which avoids a division by zero.
     */
    private void updateSpaceInfo() {
        DecimalFormat sizeFormat = new DecimalFormat("0.00");
        long total = DownloadManager.getInstance().getAvailableSpace();
        long used = 0;
        for (DownloadTask t : downloadList) {
            if (t.getCourseInfo().downloadState == DownloadState.FINISHED) {
                used += t.getCourseInfo().size;
            }
        }
        int level = total != 0 ? (int) (used * 10000f / total) : 0;
        spaceText.setText(getString(R.string.downloaded) + " " + sizeFormat.format(used / 1024.0 / 1024.0 / 1024) + "G  " + getString(R.string.useable_space) + " " + sizeFormat.format(total / 1024.0 / 1024.0 / 1024) + "G");
        ClipDrawable drawable = (ClipDrawable) spaceProgress.getDrawable();
        drawable.setLevel(level);
    }

    @Override
    public void onClick(View v) {
        // These buttons do nothing outside edit mode.
        if (editMode) {
            if (v.getId() == R.id.btn_delete) {
                // Collects the tasks whose positions are checked, in list order.
                List<DownloadTask> list = new ArrayList<DownloadTask>();
                for (int i = 0; i < downloadList.size(); i++) {
                    if (checkedItems.get(i, false)) {
                        list.add(downloadList.get(i));
                    }
                }
                confirmDelete(list);
            } else if (v.getId() == R.id.btn_select) {
                // If not every row is checked, all rows become checked; otherwise all become
                // unchecked. For example, with 5 rows and 3 checked, every position is set true
                // and the count becomes 5.
                boolean checked = checkedCount != downloadList.size();
                for (int i = 0; i < downloadList.size(); i++) {
                    checkedItems.put(i, checked);
                }
                TextView tv = (TextView) v;
                tv.setText(checked ? getString(R.string.cancel) + getString(R.string.select_all) : getString(R.string.select_all));
                checkedCount = checked ? checkedItems.size() : 0;
                deleteButton.setText(String.format(deleteFormat, checkedCount));
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void confirmDelete(final List<DownloadTask> tasks) {
        // With no selection, no dialog is shown.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        ConfirmDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.ask_to_delete_course), getString(R.string.delete), new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
                // Only reached from edit mode, so this flip leaves edit mode before the tasks are
                // deleted. The selection maps are reset at the next title-bar toggle, and the list
                // itself changes only in onCourseDeleted.
                editMode = !editMode;
                adapter.notifyDataSetChanged();
                updateEditMode();
                for (DownloadTask task : tasks) {
                    task.delete();
                }
                setTitlebarText(2, editMode ? getString(R.string.finish) : getString(R.string.edit));
            }
        }, getString(R.string.cancel), new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One holder per inflated row, stored in the view's tag and reused. Its position is reset
     * before every bind, and the whole row is its click target.
     */
    public class ViewHolder implements View.OnClickListener {
        int position;
        CheckBox checkBox;
        ImageView progressBar;
        SimpleDraweeView thumbView;
        TextView titleView;
        TextView tagView;
        TextView statusView;
        TextView downloadedView;
        TextView planNameView;
        View itemView;

        public ViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            progressBar = (ImageView) itemView.findViewById(R.id.item_progress);
            // Each row gets its own ClipDrawable, so progress levels set on one row do not affect
            // another.
            ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xFF1F89C7), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setImageDrawable(drawable);

            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.item_thumb);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            tagView = (TextView) itemView.findViewById(R.id.imgTag);
            statusView = (TextView) itemView.findViewById(R.id.item_status);
            downloadedView = (TextView) itemView.findViewById(R.id.item_downloaded);
            planNameView = (TextView) itemView.findViewById(R.id.tv_plan_name);

            this.itemView = itemView;
            this.itemView.setOnClickListener(this);

        }

        private void bind() {
            final DownloadTask task = downloadList.get(position);
            // Holds the activity's monitor while reading the course fields and filling the views.
            synchronized (MyDownloadActivity.this) {
                final CourseInfo course = task.getCourseInfo();
                thumbView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(course.imageUrl)));
                titleView.setText(course.courseName);
                planNameView.setText(course.planName);
                checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not fire it and change checkedCount.
                checkBox.setOnCheckedChangeListener(null);
                if (editMode) {
                    checkBox.setChecked(checkedItems.get(position, false));
                    // The listener reads the holder's position when it fires. Checking a row
                    // increments the count and stores true; unchecking decrements the count and
                    // removes the entry, which get(position, false) then reads as unchecked.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                checkedCount++;
                                checkedItems.put(position, true);
                            } else {
                                checkedCount--;
                                checkedItems.remove(position);
                            }
                            // Once every row is checked, the select-all button offers to cancel
                            // the selection instead.
                            if (checkedCount == downloadList.size()) {
                                selectButton.setText(getString(R.string.cancel) + getString(R.string.select_all));
                            } else {
                                selectButton.setText(getString(R.string.select_all));
                            }
                            deleteButton.setText(String.format(deleteFormat, checkedCount));
                        }
                    });
                }

                // Total course size in megabytes; 52428800 bytes gives 50.0.
                float used = course.size / 1024f / 1024;
                // Finished rows show only the orange total plus "M" and hide the bar. The status
                // is set INVISIBLE rather than GONE, so its layout space stays.
                if (course.downloadState == DownloadState.FINISHED) {
                    progressBar.setVisibility(View.GONE);
                    String downloadedText = sizeFormat.format(used);
                    SpannableString ss = createColoredText(downloadedText, 0xFFFC8108);
                    downloadedView.setText(ss);
                    downloadedView.append("M");
                    statusView.setVisibility(View.INVISIBLE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    float downloaded = course.downloaded / 1024f / 1024;

                    // Fraction downloaded scaled to 10000. For example, 10 MB of 40 MB gives level
                    // 2500. A zero size makes used 0, so the level stays 0 and the division is
                    // skipped.
                    int level = used != 0 ? (int) (course.downloaded * 1.0 / course.size * 10000) : 0;
                    ClipDrawable drawable = (ClipDrawable) progressBar.getDrawable();
                    drawable.setLevel(level);

                    String downloadedText = sizeFormat.format(downloaded);
                    SpannableString ss = createColoredText(downloadedText, 0xFFFC8108);
                    // Produces text such as "10.0/40.0M", with the downloaded part in orange and
                    // the total in green.
                    downloadedView.setText(ss);
                    downloadedView.append("/");
                    String usedText = sizeFormat.format(used);
                    ss = createColoredText(usedText, 0xFF289B62);
                    downloadedView.append(ss);
                    downloadedView.append("M");

                    // The status text matches what a tap does in onClick: a start hint for idle
                    // states, "connecting" while waiting, and a stop hint while running.
                    if (course.downloadState == DownloadState.TOSTART || course.downloadState == DownloadState.PAUSED
                            || course.downloadState == DownloadState.STOPPED) {
                        statusView.setText(R.string.click_to_start);
                    } else if (course.downloadState == DownloadState.WAIT) {
                        statusView.setText(R.string.connecting);
                    } else {
                        statusView.setText(R.string.click_to_stop);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Row taps are ignored in edit mode, where the checkbox handles selection.
            if (!editMode) {
                final DownloadTask task = downloadList.get(position);
                final CourseInfo course = task.getCourseInfo();
                if (course.downloadState == DownloadState.TOSTART || course.downloadState == DownloadState.PAUSED
                        || course.downloadState == DownloadState.STOPPED) {
                    startDownload(task);
                } else if (course.downloadState == DownloadState.WAIT) {
                    // still connecting, nothing to do
                } else if (course.downloadState == DownloadState.STARTED) {
                    // Pauses this task and the manager's queue, then redraws so the row shows the
                    // start hint.
                    task.pause(true);
                    DownloadManager.getInstance().pauseQueue();
                    adapter.notifyDataSetChanged();
                } else if (course.downloadState == DownloadState.FINISHED) {
                    // With any network the online course detail is opened; without one, the local
                    // download detail is opened.
                    if (NetworkUtil.isNetworkConnected(MyDownloadActivity.this)) { // 判断使用网络数据，还是使用本地数据
                        // An empty solutionId is stored back on the course as "0" so Long.valueOf
                        // can parse it. The ids must hold numeric strings, or Long.valueOf throws
                        // NumberFormatException.
                        if (TextUtils.isEmpty(course.solutionId)) {
                            course.solutionId = "0";
                        }
                        CourseDetailActivity.startWithSolution(MyDownloadActivity.this, Long.valueOf(course.planId), Long.valueOf(course.solutionId), Long.valueOf(course.courseId));
                    } else {
                        DownloadDetailActivity.launch(MyDownloadActivity.this, course.planId, course.solutionId, course.courseId);
                    }
                }
            }
        }

        public void setPosition(int p) {
            this.position = p;
        }

    }

    /**
     * The row count comes straight from downloadList. getItem returns null, so rows read their
     * task through downloadList by position.
     */
    public class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downloadList.size();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // The row is inflated and its holder attached only once; recycled views keep their
            // holder in the tag.
            if (convertView == null) {
                convertView = (RelativeLayout) LayoutInflater.from(MyDownloadActivity.this)
                        .inflate(R.layout.download_item, viewGroup, false);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setPosition(position);
            holder.bind();
            return convertView;
        }

        /**
         * Rebinds a single visible row without notifying the whole list. A null view, meaning the
         * row is not on screen, is skipped.
         */
        public void refreshItem(View convertView, int position) {
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.setPosition(position);
                holder.bind();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Callbacks from appRuntime that keep rows, the empty view and the storage bar current while
     * the activity is alive.
     */
    private DownloadListener2 courseListener = new DownloadListener2() {

        @Override
        public void onCourseDownloadSuccess(String courseId) {
            FLog.d("ZipDown", "onCourseDownloadSuc mList" + downloadList.size());
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {
                    DownloadTask task = downloadList.get(i);
                    CourseInfo course = task.getCourseInfo();
                    FLog.d("ZipDown", "for i:" + i + " courseId:" + course.courseId);
                    if (courseId.equals(course.courseId)) {
                        int first = listView.getFirstVisiblePosition();
                        // The child index is the list position minus the first visible position;
                        // item 7 with first visible 5 maps to child 2. Off-screen rows give null
                        // from getChildAt, which refreshItem skips.
                        View view = listView.getChildAt(i - first);
                        adapter.refreshItem(view, i);
                    }
                }
            }
            // Recomputed because a finished course now counts toward used space.
            updateSpaceInfo();
        }

        @Override
        public void onCourseDownloadProgress(String courseId, long size) {
            if (downloadList != null && downloadList.size() > 0) {
                for (int i = 0; i < downloadList.size(); i++) {
                    DownloadTask task = downloadList.get(i);
                    CourseInfo course = task.getCourseInfo();
                    if (courseId.equals(course.courseId)) {
                        long now = System.currentTimeMillis();
                        // refresh a row at most once per second
                        if ((now - lastUpdateTimes.get(i, 0L)) > 1000) {
                            int first = listView.getFirstVisiblePosition();
                            View view = listView.getChildAt(i - first);
                            adapter.refreshItem(view, i);
                            lastUpdateTimes.put(i, now);
                        }
                    }
                }
            }
        }

        @Override
        public void onCourseDeleted(ResultHolder r) {
            // Each key defaults to "0" when it is absent from the extras.
            String planId = r.extras.getString("planId", "0");
            String solutionId = r.extras.getString("solutionId", "0");
            String courseId = r.extras.getString("courseId", "0");
            if (downloadList != null && downloadList.size() > 0) {
                // Iterates backwards so that removing an entry does not shift the indexes still to
                // be visited. A task is removed only when the course, plan and solution ids all
                // match.
                for (int i = downloadList.size() - 1; i >= 0; i--) {
                    DownloadTask task = downloadList.get(i);
                    CourseInfo info = task == null ? null : task.getCourseInfo();
                    if (info != null) {
                        if (courseId.equals(info.courseId) && planId.equals(info.planId) && solutionId.equals(info.solutionId)) {
                            downloadList.remove(i);
                            if (downloadList.size() == 0) {
                                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                            } else {
                                emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                            }
                        }
                    }
                }
            }
            // The whole list is redrawn because removals shift positions, and the storage bar is
            // recomputed without the removed tasks.
            adapter.notifyDataSetChanged();
            updateSpaceInfo();
        }
    };
}
