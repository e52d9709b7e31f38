/*
 * Shows the user's paged viewing history and offers an edit mode for selecting and deleting
 * entries. loadHistory requests the current page; respGetCourseHistoryList merges the reply into
 * historyList and corrects page and noMoreData. The titlebar flips editMode, and updateEditState
 * then syncs pull behaviour, the delete bar and the button labels. checkedItems and checkedCount
 * hold the selection by list position and are shared by the row checkbox listeners, the select-all
 * and delete buttons, and the delete response. Outside edit mode, tapping a row opens a detail
 * screen chosen by task_type. For an expired task the user first confirms, and the click is also
 * reported to the server.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseHistoryActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer = null;
    private XListView listView = null;
    private LinearLayout deleteLayout = null;
    private Button deleteButton = null;
    private Button selectAllButton = null;

    private List<CourseHistoryEn> historyList = new ArrayList<>();
    /**
     * Page number of the last request. onLoadMore moves it ahead, and respGetCourseHistoryList
     * moves it back when a page comes back empty.
     */
    private int page = 1;
    private HistoryAdapter adapter = null;
    private boolean editMode = false; // 编辑状态
    /**
     * Set when a page returns fewer than 20 items; reset by any page-1 response.
     */
    private boolean noMoreData = false;
    /**
     * Selection keyed by the row's index in historyList. checkedCount is kept next to it and
     * updated by each path that changes it.
     */
    private SparseArray<Boolean> checkedItems = new SparseArray<>();
    private int checkedCount = 0;
    /**
     * Holds the delete label followed by "(%d)", e.g. with 3 rows checked the button reads the
     * label plus "(3)".
     */
    private String deleteFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_history);
        deleteFormat = getString(R.string.delete) + "(%d)";

        setTitle(this.getResources().getString(R.string.course_history));

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.edit);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                editMode = !editMode;
                updateEditState();
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        // Registered before initViews because initViews already issues the first history request.
        appRuntime.addObserver(callback);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded each time the screen comes back to the front.
        this.onRefresh();
    }

    private void updateEditState() {
        // Load-more is enabled only while not editing and while more pages may remain.
        listView.setPullLoadEnable(!editMode && !noMoreData);
        listView.setPullRefreshEnable(!editMode);
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        setTitlebarText(2, editMode ? R.string.finish : R.string.edit);
        // Entering edit mode with rows present clears any earlier selection. Leaving edit mode
        // keeps checkedItems as it is.
        if (historyList.size() > 0 && editMode) {
            checkedCount = 0;
            checkedItems.clear();
        }
        deleteButton.setText(String.format(deleteFormat, checkedCount));
        selectAllButton.setText(getString(editMode ? R.string.select_all : R.string.un_select_all));
    }

    private void initViews() {
        adapter = new HistoryAdapter();
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_history);

        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        selectAllButton = (Button) findViewById(R.id.select_all_btn);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry always starts again from the first page.
                page = 1;
                loadHistory();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    // The position is reduced by one to skip the list's header row.
                    final CourseHistoryEn course = (CourseHistoryEn) adapter.getItem(position - 1);
                    // The expiry dialog appears only for an invalid task that was not clicked
                    // before and not finished. Confirming opens the detail and reports the click.
                    if ("invalid".equals(course.valid_status) && !course.valid_click && !course.is_finished) {
                        ConfirmDialog.show(thisActivity, thisActivity.getString(R.string.honey_hint), thisActivity.getString(R.string.task_expire) + "！", thisActivity.getString(R.string.okay),
                                new ConfirmDialog.DialogClickListener() {
                                    @Override
                                    public void onClick(ConfirmDialog dialog, View view) {
                                        openCourseDetail(course);
                                        completeTask(course);
                                    }
                                });
                    } else {
                        openCourseDetail(course);
                    }
                }
            }
        });

        loadHistory();
    }

    private void openCourseDetail(CourseHistoryEn course) {
        // Each known task_type opens its own detail screen; any other type does nothing.
        if (course.task_type.equals("course")) {
            CourseDetailActivity.start(this, course.getPlan().getId(), course.task_id);
        } else if (course.task_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.start(this, String.valueOf(course.task_id));
        } else if (course.task_type.equals("exam") || course.task_type.equals("quiz")) {
            ExamDetailActivity.start((Context) this, String.valueOf(course.task_id), course.name, course.solutionId, course.getPlan().getId(), course.getPlan().getName());
        } else if (course.task_type.equals("solution")) {
            SolutionCourseDetailActivity.start(this, String.valueOf(course.getPlan().getId()), String.valueOf(course.task_id));
        }
    }

    private void completeTask(CourseHistoryEn course) {
        ApiDataManager apiDataManager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        if (course.task_type.equals("solution")) {
            apiDataManager.postSolutionInvalidClick(course.getPlan().getId(), course.task_id);
        } else {
            // A missing solutionId is sent as 0. Training classes are reported as "course", exams
            // and quizzes as "quiz", and other types as an empty action.
            String solutionId = course.solutionId == null ? "0" : course.solutionId;
            String action = "";
            if (course.task_type.equals("course")) {
                action = "course";
            } else if (course.task_type.equals("exam") || course.task_type.equals("quiz")) {
                action = "quiz";
            } else if (course.task_type.equals("trainingClass")) {
                action = "course";
            }
            apiDataManager.postTaskInvalidClick(course.getPlan().getId(), Long.parseLong(solutionId), action, course.task_id);
        }
    }

    private void loadHistory() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // The reply arrives in respGetCourseHistoryList with the page it answers.
        apiDataManager.getViewHistory(page);
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CourseHistoryActivity.this).inflate(R.layout.course_history_item, null);
                holder = new ViewHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.courseImage = (SimpleDraweeView) convertView.findViewById(R.id.course_image);
                holder.typeIcon = (TextView) convertView.findViewById(R.id.course_type_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.course_name);
                holder.timeLabel = (TextView) convertView.findViewById(R.id.time_label);
                holder.timeStatusText = (TextView) convertView.findViewById(R.id.tv_time_status);
                holder.timeStatusIcon = (ImageView) convertView.findViewById(R.id.iv_time_status);
                holder.studyStatusIcon = (ImageView) convertView.findViewById(R.id.iv_study_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CourseHistoryEn course = (CourseHistoryEn) getItem(position);

            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The checked state comes from checkedItems, defaulting to false, so a recycled row
            // never shows another row's tick.
            holder.checkBox.setChecked(checkedItems.get(position, false));

            final CheckBox checkBox = holder.checkBox;

            if (editMode) {
                // The click listeners are attached only in edit mode; out of it the row opens the course.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // performClick toggles the checkbox and then runs its listener, so tapping
                        // the row counts the same as tapping the box.
                        checkBox.performClick();
                    }
                });
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box has already toggled when this runs, so isChecked gives the new
                        // state.
                        if (checkBox.isChecked()) {
                            checkedCount++;
                            checkedItems.put(position, true);
                        } else {
                            checkedCount--;
                            checkedItems.remove(position);
                        }

                        // The label switches to unselect-all only when every row is ticked, e.g. 5
                        // of 5.
                        if (checkedCount == historyList.size()) {
                            selectAllButton.setText(getString(R.string.un_select_all));
                        } else {
                            selectAllButton.setText(getString(R.string.select_all));
                        }
                        deleteButton.setText(String.format(deleteFormat, checkedCount));
                    }
                });
            } else {
                // Without a click handler on the row layout, taps reach the list's onItemClick,
                // which opens the course.
                holder.itemLayout.setOnClickListener(null);
                holder.itemLayout.setClickable(false);
            }

            holder.courseImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(course.thumbnail_url)));
            switch (course.task_type) {
                case "course":
                	holder.typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                	holder.typeIcon.setText(R.string.course);
                    break;
                case "trainingClass":
                	holder.typeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                	holder.typeIcon.setText(R.string.training);
                    break;
                case "exam":
                case "quiz":
                	holder.typeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                	holder.typeIcon.setText(R.string.exam);
                    break;
                case "solution":
                	holder.typeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                	holder.typeIcon.setText(R.string.solution);
                    break;
            }
            holder.nameText.setText(course.name);
            holder.timeLabel.setText(course.view_time);
            // A new ValidStatusHolder is made on each bind to draw the validity status into this
            // row.
            ValidStatusHolder validStatusHolder = new ValidStatusHolder(convertView);
            validStatusHolder.updateValidStatus(getApplicationContext(), course, true);
            return convertView;
        }
    }

    private class ViewHolder {
        LinearLayout itemLayout;
        CheckBox checkBox;
        SimpleDraweeView courseImage;
        TextView typeIcon;
        TextView nameText;
        TextView timeLabel;
        TextView timeStatusText;
        ImageView timeStatusIcon;
        ImageView studyStatusIcon;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; the response rolls it back if that page is
        // empty.
        page++;
        loadHistory();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing outside edit mode.
        if (!editMode) {
            return;
        }
        if (v == deleteButton) {
            // Gathers the entries whose index is ticked and sends them for deletion; the rows are
            // removed in respDeleteCourseHistory.
            ArrayList<CourseHistoryEn> checkedList = new ArrayList<>();
            for (int i = 0; i < historyList.size(); i++) {
                if (checkedItems.get(i, false)) {
                    checkedList.add(historyList.get(i));
                }
            }
            ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
            apiDataManager.deleteViewHistory(checkedList);
        } else if (v == selectAllButton) {
            // Selects every row unless all are already ticked, in which case it clears them. E.g.
            // with 5 rows and 3 ticked all 5 get ticked; with 5 of 5 ticked, all are cleared.
            boolean allChecked = checkedCount != historyList.size();
            for (int i = 0; i < historyList.size(); i++) {
                checkedItems.put(i, allChecked);
            }
            ((TextView) v).setText(getString(allChecked ? R.string.un_select_all : R.string.select_all));
            adapter.notifyDataSetChanged();

            if (allChecked) {
                checkedCount = historyList.size();
            } else {
                checkedCount = 0;
            }
            deleteButton.setText(String.format(deleteFormat, checkedCount));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(callback);
    }

    private ApiResponseDispatcher callback = new ApiResponseDispatcher() {

        @Override
    	public void respGetTrainDetail(boolean success, TrainingCourseEn courseEn, boolean indeed, String errMsg) {
            // A training detail response with indeed set reloads the history from page 1.
            if (indeed) {
                onRefresh();
            }
    	}

        @Override
        public void respGetCourseHistoryList(boolean success, int respPage, ArrayList<CourseHistoryEn> contentArrayList) {
            // A page-1 reply replaces the list and clears noMoreData.
            if (respPage == 1) {
                noMoreData = false;
                historyList.clear();
            }
            if (contentArrayList != null) {
                historyList.addAll(contentArrayList);
                // The no-data view is shown only when the first page is empty. An empty later page
                // keeps the rows already loaded.
                if (contentArrayList.size() == 0 && respPage == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // 不足一页（20条）说明已加载完
                listView.onLoadComplete(contentArrayList.size() < 20);
                // A short page ends paging; e.g. 12 items means no further page is requested.
                noMoreData = contentArrayList.size() < 20;
                adapter.notifyDataSetChanged();
            } else {
                // A null list keeps the existing rows. The no-data view is shown only if nothing
                // is loaded.
                emptyContainer.setType(historyList.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                listView.onLoadComplete(noMoreData);
                adapter.notifyDataSetChanged();
            }
            // An empty or null reply steps page back, never below 1. E.g. load-more asks for page
            // 3, which is empty, so page returns to 2 and the next load-more asks for 3 again.
            if (contentArrayList != null && contentArrayList.size() > 0) {
                page = respPage;
            } else {
                page = Math.max(1, respPage - 1);
            }
        }

        @Override
        public void respDeleteCourseHistory(boolean success) {
            if (success) {
                // Walking from the end keeps the indexes not yet visited valid while rows are
                // removed. Each removed row also lowers checkedCount.
                for (int i = historyList.size() - 1; i >= 0; i--) {
                    if (checkedItems.get(i, false)) {
                        historyList.remove(i);
                        checkedCount--;
                    }
                }
                // Deleting is only possible in edit mode, so this toggle leaves it, and
                // updateEditState restores the labels and pull behaviour.
                editMode = !editMode;
                updateEditState();
                adapter.notifyDataSetChanged();
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_success));
            } else {
                ToastUtil.showToast(CourseHistoryActivity.this, getString(R.string.delete_fail));
            }
        }
    };

}
