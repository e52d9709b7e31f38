/*
 * Shows one user's task detail for a plan: a header with avatar and name, and a list of study
 * arrangements. start passes user_id, plan_id and type as intent extras. onCreate reads them,
 * registers the response listener and then requests the detail from the manager returned by
 * appRuntime.getManager(3). Each successful response fills the header and replaces the list.
 * Tapping a row opens an exam or course detail screen depending on its item_type, except when type
 * is "tutor", where taps do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TaskDetailAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MasterTaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private static final String TAG = MasterTaskDetailActivity.class.getName();
    private XListView listView;
    private TaskDetailAdapter adapter;
    private ArrayList<StudyArrangeEn> items = new ArrayList<StudyArrangeEn>();
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * These empty defaults are overwritten in onCreate by the intent extras, and getStringExtra
     * returns null for any extra that is absent.
     */
    private String mUserId = "";
    private String mPlanId = "";
    private String type = "";

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView examsView;
    private TextView scoreView;
    private TextView subjectiveView;
    private TextView objectiveView;
    private TextView addTrainView;
    private TextView meritView;
    private LinearLayout bottomLayout;

    /**
     * The extra keys used here must match the ones onCreate reads.
     */
    public static void start(Context context, String user_id, String plan_id, String type) {
        Intent intent = new Intent(context, MasterTaskDetailActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_task_detail);
        setTitle(getString(R.string.homepage_task));
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("user_id");
            mPlanId = intent.getStringExtra("plan_id");
            type = intent.getStringExtra("type");
        }
        // Registering before requestData makes sure the response callback is in place when the
        // reply arrives.
        appRuntime.addObserver(contentListener);
        initViews();
        requestData();
    }

    private void requestData() {
        ApiDataManager masterApiDataManager = (ApiDataManager) appRuntime.getManager(3);
        Log.e(TAG, "requestData  mUserId := " + mUserId);
        Log.e(TAG, "requestData  mPlanId := " + mPlanId);
        // Both ids are sent as they came from the intent, whether empty or null.
        masterApiDataManager.getTeachTaskDetail(mUserId, mPlanId);
    }


    protected void initViews() {
        // mContext is set to this activity so that the adapter and the launched screens use it.
        mContext = this;
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        examsView = (TextView) findViewById(R.id.tv_exams_tests);
        scoreView = (TextView) findViewById(R.id.tv_task_score);
        subjectiveView = (TextView) findViewById(R.id.tv_subjective_item);
        objectiveView = (TextView) findViewById(R.id.tv_objective_item);
        addTrainView = (TextView) findViewById(R.id.tv_add_train);
        meritView = (TextView) findViewById(R.id.tv_overall_merit);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomLayout.setVisibility(View.GONE);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView = (XListView) findViewById(R.id.lv_list_task);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new TaskDetailAdapter(mContext, items);
        listView.setAdapter(adapter);
        // Row taps read from items, which is the same list the adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In tutor mode the list is view-only.
                if ("tutor".equals(type)) {
                    return;
                }
                // The tapped position is shifted down by one, so position 1 maps to items.get(0).
                StudyArrangeEn arrangeEn = items.get(i - 1);
                long item_id = arrangeEn.getItem_id();
                // The plan id comes from the arrangement's own plan object and is passed to either
                // detail screen.
                long plan_id = arrangeEn.getPlan().getId();
                String item_type = arrangeEn.getItem_type();

                if ("exam".equals(item_type)) {
                    // The exam screen gets the item id as a string and "0" as its second argument.
                    // Item types other than exam and course open nothing.
                    ExamDetailActivity.start(mContext, "" + item_id, "0", plan_id);
                } else if ("course".equals(item_type)) {
                    CourseDetailActivity.start(mContext, plan_id, item_id);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(contentListener);
    }

    private ApiResponseDispatcher contentListener = new ApiResponseDispatcher() {
        @Override
        public void respPostTeachingTaskDetail(boolean isSuccess, TeachTaskDetailEn teachTaskDetailEn) {
            if (isSuccess) {
                if (teachTaskDetailEn != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn != null");
                    //显示数据
                    avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(teachTaskDetailEn.getHeader_url())));
                    nameView.setText(teachTaskDetailEn.getUser_name());
                    if (teachTaskDetailEn.getTask_info() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Clearing first means every response replaces the rows instead of adding
                        // to them.
                        items.clear();
                        items.addAll(teachTaskDetailEn.getTask_info());
                        adapter.notifyDataSetChanged();
                        listView.onLoadComplete(true);
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else {
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                            listView.onLoadComplete(true);
                        }
                    }
                }

            } else {
                Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn failed == null");
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
            }

        }
    };


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshStart() {

    }


}
