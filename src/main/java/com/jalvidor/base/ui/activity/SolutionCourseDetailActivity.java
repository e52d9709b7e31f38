/*
 * Shows one solution inside a learning plan: a header with title, cover, tags and info text, above
 * a pull-to-refresh list of its nodes (exams, surveys, courses). The plan and solution ids come
 * from the launch intent or saved state, and loadDetail asks the API manager for the detail. The
 * answer arrives asynchronously in solutionDetailListener, which fills the header and replaces the
 * shared nodes list that the adapter renders. Study events (course or exam finished elsewhere) are
 * matched to a node record id and sent back as "read"; each such response triggers a reload, so
 * the list shows the new completion state.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's refresh listener; both API listeners are registered in onCreate and removed
 * in onDestroy, so they only react while the activity exists.
 */
public class SolutionCourseDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {


    /**
     * Last successfully loaded detail; null until the first successful response, which the item
     * click handler checks before using it.
     */
    private SolutionDetailEn solution;

    private SolutionNodeAdapter adapter;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<SolutionDetailEn.SolutionNode> nodes = new ArrayList<>();

    private EmptyEmbeddedContainer emptyContainer;

    private TextView titleText;
    private SimpleDraweeView coverImage;

    private TagGroup targetTags;
    /**
     * Target and key label lists are filled by CourseInfoFragment.fillLabels on each bind and then
     * handed to the tag groups.
     */
    private List<String> targetList = new ArrayList<>();

    private TagGroup keyTags;
    private List<String> keyList = new ArrayList<>();
    
    private TextView infoText;

    private XListView listView;

    /**
     * Kept as strings and compared with numeric ids from events by turning those ids into text,
     * e.g. long 42 becomes "42".
     */
    private String planId;

    private String solutionId;

    /**
     * Taken from the loaded plan and passed on when opening an exam.
     */
    private String planName;

    private ApiResponseDispatcher solutionDetailListener = new ApiResponseDispatcher() {
        @Override
        public void respGetSolutionDetail(boolean success, ResultHolder<SolutionDetailEn> result) {
            if(planId.equals(planId)) {
                // Ends the pull-to-refresh state for every response, whether it succeeded or
                // failed.
                listView.onLoadComplete(true);

                if(success) {
                    solution = result.data;

                    if(solution != null) {
                        promptCompletePlan();
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        bindDetail(result.data);

                        // Nodes are replaced only when the response carries a node list; a null
                        // list keeps the nodes already shown.
                        planName = solution.getPlan().getName();
                        if(solution.getNodes() != null) {
                            nodes.clear();
                            nodes.addAll(solution.getNodes());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                } else {
                    // A 400 response closes the screen; other failures show the retry view only
                    // when nothing is displayed yet, so a failed refresh leaves the old list
                    // visible.
                    if(result.code == 400) {
                        finish();
                    } else if(nodes.isEmpty() == true) { //加载详情失败
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }

            }

        }

        @Override
        public void respPutCourseComplete(boolean success, ResultHolder<CourseCompleteEn> result) {
            // Both write responses, successful or not, trigger a full reload so completion icons
            // and counts come from the server.
            SolutionCourseDetailActivity.this.onRefresh();
        }

        @Override
        public void respPutChapterNodeRead(boolean success, ResultHolder<ChapterReadEn> result) {
            SolutionCourseDetailActivity.this.onRefresh();
        }

    };

    private DownloadListener2 studyEventListener = new DownloadListener2() {
        @Override
        public void onCourseCompleted(ResultHolder holder) {
            Bundle extras = holder.extras;
            long planId = extras.getLong("planId");
            long solutionId = extras.getLong("solutionId");
            long courseId = extras.getLong("courseId");

            if(SolutionCourseDetailActivity.this.planId.equals("" + planId)
                    && SolutionCourseDetailActivity.this.solutionId.equals("" + solutionId)) {

                String nodeRecordId = findNodeRecordId(String.valueOf(courseId));
                // A course that is not among the loaded nodes yields an empty id and nothing is
                // sent.
                if(TextUtils.isEmpty(nodeRecordId)) {
                    return;
                }
                submitCourseComplete(planId, solutionId, Long.valueOf(nodeRecordId));
            }
        }


        @Override
        public void onExamCompleted(ResultHolder holder) {
            Bundle extras = holder.extras;
            String planId = extras.getString("planId", "0");
            String solutionId = extras.getString("solutionId", "0");
            String examId = extras.getString("examId", "0");

            if(SolutionCourseDetailActivity.this.planId.equals(planId)
                && SolutionCourseDetailActivity.this.solutionId.equals(solutionId)) {
                //考试节点 node_id --> id
                String recordId = findNodeRecordId(examId);
                if(TextUtils.isEmpty(recordId)) {
                    return;
                }
                //标记为已读
                submitCourseComplete(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(recordId));
            }
        }
    };

    /**
     * The 0L second argument is passed as is; the response arrives in respPutChapterNodeRead.
     */
    private void submitCourseComplete(long planId, long solutionId, long nodeRecordId) {
        ApiDataManager apiManager = (ApiDataManager) appRuntime.getManager(3);
        apiManager.markChapterRead(planId, 0L, solutionId, nodeRecordId);
    }


    /**
     * An empty planId launches nothing; flowId is stored as the solution id and may be null.
     */
    public static void start(Context context, String planId, String flowId) {
        if(TextUtils.isEmpty(planId)) {
            return;
        }
        Intent intent = new Intent(context, SolutionCourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", flowId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        setTitle(getString(R.string.title_solution_course));

        appRuntime.addObserver(solutionDetailListener);
        appRuntime.addObserver(studyEventListener);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(solutionDetailListener);
        appRuntime.removeObserver(studyEventListener);
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putString("plan_id", planId);
        bundle.putString("solution_id", solutionId);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // Missing keys restore as empty strings, which then take part in the requests and id
        // comparisons.
        planId = bundle.getString("plan_id", "");
        solutionId = bundle.getString("solution_id", "");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        planId = intent.getStringExtra("plan_id");
        solutionId = intent.getStringExtra("solution_id");
    }

    /**
     * 更新学习状态
     */
    private void promptCompletePlan() {
        // Asks only when the server flags a status update and names the plan where the solution
        // was already completed; confirming sends that plan to completeCourseInPlan, whose
        // response causes a reload.
        if(solution.isNeed_update_complete_status() && solution.getCompleted_in_plan() != null) {

            ConfirmDialog.build(this, null, getString(R.string.congratulation_finish_not_need_learn_solution),
                    getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            dialog.dismiss();

                            ApiDataManager apiManager = (ApiDataManager) SolutionCourseDetailActivity.this.appRuntime.getManager(3);
                            apiManager.completeCourseInPlan(solution.getPlan().getId(), 0L, solution.getId(), solution.getCompleted_in_plan());
                        }
                    }, false, false).show();
        }
    }

    /**
     * planId and solutionId must already be set, because loadDetail runs at the end of this
     * method.
     */
    private void initViews() {
        View headerView = View.inflate(this, R.layout.item_solution_detail_header, null);
        coverImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_course_image);
        titleText = (TextView) headerView.findViewById(R.id.task_title);
        targetTags = (TagGroup) headerView.findViewById(R.id.target_list);
        keyTags = (TagGroup) headerView.findViewById(R.id.key_list);
        infoText = (TextView) headerView.findViewById(R.id.more_text);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadDetail(planId);
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);

        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list position counts rows before the first node, one of them the header
                // added below, so two is subtracted to index nodes.
                SolutionDetailEn.SolutionNode node = nodes.get(position - 2);
                if(node != null) {
                    String realPlanId = planId;
                    // When the solution was completed in another plan, that plan's id is used for
                    // navigation instead of this screen's planId.
                    if(solution != null && solution.getCompleted_in_plan() != null) {
                        realPlanId = String.valueOf(solution.getCompleted_in_plan().getId());
                    }

                    int type = node.getNode_type();
                    switch (type) {
                        case 8:
                            //	考试
                            ExamDetailActivity.start((Context) SolutionCourseDetailActivity.this, node.getNode_id() + "", node.getNode_name(), solutionId, Long.parseLong(realPlanId), planName);
                            return;
                        case 9: //调查
                            // Surveys are not opened while the solution's valid_status is
                            // "notStarted"; the click is simply ignored.
                            if("notStarted".equals(solution.valid_status)) {
                                return;
                            } else {
                                Survey2WebActivity.launch(SolutionCourseDetailActivity.this, realPlanId, solutionId, node.getId() + "", node.getNode_id()+"");
                            }
                            break;
                        case 10:
                            // 课程
                            CourseDetailActivity.startWithSolution(SolutionCourseDetailActivity.this, Long.valueOf(realPlanId), Long.valueOf(solutionId), node.getNode_id());// 课程类型
                            return;
                        default:
                            break;
                    }
                }

            }
        });

        adapter = new SolutionNodeAdapter(nodes);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // Stays false until bindDetail runs, so onResume does not send a second request while this
        // first load is pending.
        dataLoaded = false;
        loadDetail(planId);
    }

    /**
     * Linear scan matching node_id text against each node's node_id; returns the first match's
     * record id, or "" when none matches or the list is empty.
     */
    private String findNodeRecordId(String node_id) {
        String node_record_id = "";
        for (SolutionDetailEn.SolutionNode node : nodes) {
            if(node_id.equals(String.valueOf(node.getNode_id()))) {
                node_record_id = String.valueOf(node.getId());
                break;
            }
        }
        return node_record_id;
    }

    private void loadDetail(String planId) {
        ApiDataManager apiManager = (ApiDataManager) appRuntime.getManager(3);
        apiManager.getSolutionDetail(planId, solutionId);
    }


    private void bindDetail(SolutionDetailEn detail) {
        // From now on every onResume reloads, picking up progress made in screens opened from this
        // list.
        dataLoaded = true;

        titleText.setText(detail.getName());
        coverImage.setController(ImageUrlUtil.buildController(coverImage.getController(), detail.getThumbnail_url()));

        CourseInfoFragment.fillLabels(detail.getLabels(), targetList, keyList);

        targetTags.setTags(targetList);
        // The key labels row is hidden entirely when there are no key labels.
        if (!keyList.isEmpty()){
            findViewById(R.id.ll_key).setVisibility(View.VISIBLE);
            keyTags.setTags(keyList);
        } else {
            findViewById(R.id.ll_key).setVisibility(View.GONE);
        }

        final String info = detail.getInfo();
        infoText.setText(info);
        // Runs once, before the next draw, when infoText has been laid out and has a width; the
        // listener removes itself first so later draws do not ellipsize again, and returning true
        // lets that draw proceed.
        infoText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                infoText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(SolutionCourseDetailActivity.this, infoText, info, 3);
                return true;
            }
        });
    }


    class SolutionNodeAdapter extends BaseListAdapter<SolutionDetailEn.SolutionNode> {

        public SolutionNodeAdapter(List<SolutionDetailEn.SolutionNode> datas) {
            super(datas);
        }

        @Override
        protected void bindItem(ViewHolder vh, SolutionDetailEn.SolutionNode node, int position) {

            vh.getTextView(R.id.item_course_name).setText(node.getNode_name());

            int study_count = node.getStudy_count();
            // 课程封面
            SimpleDraweeView coverImage = (SimpleDraweeView) vh.getView(R.id.item_course_image);
            // 完成图标
            ImageView completeIcon = vh.getImageView(R.id.item_iv_complete);

            // Icon precedence is success, then fail, then unchecked exam; resource 0 clears an
            // icon left by a recycled row.
            if (node.isSuccess()) {
                completeIcon.setImageResource(R.drawable.icon_complete_success);
            } else if(node.isFail()) {
                completeIcon.setImageResource(R.drawable.icon_complete_fail);
            }  else if(node.isExam_unchecked()) {
                completeIcon.setImageResource(R.drawable.icon_to_read_circle);
            } else {
                completeIcon.setImageResource(0);
            }

            // 类型图标
            ImageView typeIcon = vh.getImageView(R.id.course_type);

            int nodeType = node.getNode_type();

            // 9: 调查
            if(9 == nodeType) {
                coverImage.setImageURI(Uri.parse("res://com.jalvidor.cs/2131231616"));
                vh.getTextView(R.id.item_complete_count).setText(study_count + getResources().getQuantityString(R.plurals.some_people_fill, study_count));
            } else {
                coverImage.setImageURI(Uri.parse(ImageUrlUtil.formatUrl(node.getNode_cover_url())));
                vh.getTextView(R.id.item_complete_count).setText(study_count + getResources().getQuantityString(R.plurals.some_people_finish, study_count));
            }


            // 8: 考试, 9: 调查
            if(8 == nodeType) {
                typeIcon.setImageResource(R.drawable.icon_type_exam);
            } else if(9 == nodeType) {
                typeIcon.setImageResource(R.drawable.icon_type_survey);
            } else {
                // Courses and other types show no type icon; 0 clears any icon from reuse.
                typeIcon.setImageResource(0);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_solution_detail_adapter;
        }


    }


    /**
     * Set true by bindDetail and false at the start of initViews.
     */
    private boolean dataLoaded = false;
    @Override
    public void onRefresh() {
        loadDetail(planId);
    }

    /**
     * Loading more is switched off in initViews, so this is never needed.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return to the screen only after a first detail has been bound.
        if(dataLoaded) {
            loadDetail(planId);
        }

    }
}
