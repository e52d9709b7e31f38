/*
 * Shows the user's finished courses as one list in which month header rows and course rows are
 * interleaved, loaded page by page. initViews requests page 1 through the data manager, and the
 * observer registered in onCreate receives each page in respGetCourseLearnedList. That callback
 * rebuilds or extends finishLearnList, which is shared with the adapter. Pull-to-refresh, retry
 * and load-more all go through loadPage and move the page counter. Each course row offers an
 * evaluate link and a learn-again link that open screens chosen by the row's type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseLearnedEn;
import com.jalvidor.base.ui.entity.FinishLearnEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程--学习完成
 *
 */
public class LearnFinishActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface{

    /**
     * Used as the Context for inflating rows and starting screens from the adapter and title bar
     * listener.
     */
    private Context context=null;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private FinishLearnAdapter adapter=null;
    /**
     * Mixed list: a row with a non-empty month is a header, and the course entries that follow it
     * are its courses.
     */
    private List<FinishLearnEn> finishLearnList=new ArrayList<>();// 学习完成的列表
    // 接口回调
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        // Page 1 replaces the list and later pages append to it. For each month group a header is
        // added, followed by that month's course entries.
        @Override
        public void respGetCourseLearnedList(boolean success, int pageNo, ArrayList<CourseLearnedEn> learneds) {
            //真正申请到的数据分页
            if (pageNo == 1) {
                finishLearnList.clear();
            }
            if (learneds != null) {
                for (CourseLearnedEn learned : learneds) {
                    // The header is added even when the month has no courses, and then keeps the
                    // raw month string.
                    FinishLearnEn item = new FinishLearnEn();
                    item.month = learned.month;//year_month
                    finishLearnList.add(item);

                    if (learned.data.size() > 0) {
                        // Turns the yyyy-MM month into yyyy年M月 and appends the course count. For
                        // example, month 05 with three courses becomes "…年5月, 3门"; parsing drops
                        // the leading zero.
                        item.month = DateUtil2.format(DateUtil2.parse(item.month, "yyyy-MM"), "yyyy年M月") + ", " + learned.data.size() + "门";
                        finishLearnList.addAll(learned.data);
                    }
                }

                if (learneds.size() == 0 && page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // True when fewer than 20 month groups came back, the same value initViews passes
                // before any data has loaded.
                listView.onLoadComplete(learneds.size() >= 20 ? false : true);
            } else {
                // A null list on a later page leaves the loaded rows untouched and restores the
                // normal state.
                if (pageNo == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                listView.onLoadComplete(pageNo == 1);
                if (!success && page > 1) {
                    page--;
                }
            }
        }

        // Only a refresh request reloads the list from page 1; other detail responses are ignored
        // here.
        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn course, boolean isRefresh, String type) {
            if(isRefresh){
                onRefresh();
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean success, EvaluateEn evaluateEn, String[] evaluateLabelArr, long id, String type) {
            // "plan" is the type sent when a training class is evaluated from this screen's
            // comment link.
            if (type.equals("course") || type.equals("plan")){
                for (int i = 0; i < finishLearnList.size(); i++) {
                    FinishLearnEn item = finishLearnList.get(i);
                    // Header rows are skipped, and only the first course row with the evaluated id
                    // is marked.
                    if (item.month.equals("")){
                        if (item.id == id) {
                            item.is_evaluated = FinishLearnEn.EVALUATED;
                            break;
                        }
                    }
                }
                // Redraws the row so its link switches to the show-comment text.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 当前页码
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_learn);
        context=this;
        setTitle(getResources().getString(R.string.text_my_course));
        // The title bar's right slot (index 2) opens the course history screen.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.course_history);
        setTitlebarClickListener(2, new TitlebarClickListener() {

            @Override
            public boolean onTitlebarClick(View v) {
                Intent intent=new Intent(context,CourseHistoryActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // Registered before initViews requests page 1, so its response is seen; it is removed
        // again in onDestroy.
        appRuntime.addObserver(responseListener);
        initViews();
    }

    private void initViews(){
        emptyContainer= (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView= (XListView) findViewById(R.id.lv_finish);
        adapter=new FinishLearnAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Called before any data is loaded so the list starts in its idle footer state.
        listView.onLoadComplete(true);
        emptyContainer.setEmptyInterface(this);
        loadPage(page);
    }

    /****************************empty embedded container*****************/
    @Override
    public void onRetry() {
        // Retry from the empty view always starts again from the first page.
        page = 1;
        loadPage(page);
    }

    /**
     * Shows the loading overlay; the result arrives asynchronously in respGetCourseLearnedList,
     * which resets the empty state.
     */
    private void loadPage(int pageNo) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiDataManager dm = (ApiDataManager) appRuntime.getManager(3);
        dm.getLearnedCourses(pageNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    @Override
    public void onRefresh() {
        page = 1;
        this.loadPage(page);

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the response arrives; a failed request steps it back, so
        // the next load-more asks for the same page again.
        ++page;
        this.loadPage(page);
    }

    @Override
    public void onRefreshStart() {

    }

    /**
     * Renders header and course rows from the same layout and routes clicks on a row's links.
     */
    private  class FinishLearnAdapter extends BaseAdapter implements View.OnClickListener {


        @Override
        public int getCount() {
            return finishLearnList.size();
        }

        @Override
        public Object getItem(int position) {
            return finishLearnList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id because header rows and course rows share one list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled views through the ViewHolder kept in the view's tag.
            ViewHolder holder=null;
            if(convertView==null){
                convertView=LayoutInflater.from(context).inflate(R.layout.finish_learn_item, null);
                holder=new ViewHolder();
                holder.monthText= (TextView) convertView.findViewById(R.id.tv_month);
                holder.itemLayout= (LinearLayout) convertView.findViewById(R.id.finish_learn_item);
                holder.courseImage= (SimpleDraweeView) convertView.findViewById(R.id.course_image);
                holder.typeIcon= (TextView) convertView.findViewById(R.id.course_type_icon);
                holder.nameText= (TextView) convertView.findViewById(R.id.course_name);
                holder.passTimeText= (TextView) convertView.findViewById(R.id.tv_pass_time);
                holder.commentText= (TextView) convertView.findViewById(R.id.comment_link);
                holder.againText= (TextView) convertView.findViewById(R.id.learn_again_link);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            FinishLearnEn item= (FinishLearnEn) getItem(position);
            // The row layout holds both the month label and the course block, and only one of them
            // is shown for a given row.
            if(!item.month.equals("")){
                holder.monthText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.monthText.setText(item.month);
            }else{
                holder.monthText.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                // The thumbnail path is expanded to a full URL before the image view loads it.
                holder.courseImage.setImageURI(Uri.parse(ImageUrlUtil.toFullUrl(item.thumbnail_url)));
                holder.nameText.setText(item.name);
                holder.passTimeText.setText(item.pass_time);
                holder.commentText.setText(item.is_evaluated == FinishLearnEn.EVALUATED ? context.getString(R.string.show_comment) : context.getString(R.string.go_comment));
                // A null or unlisted type leaves the icon as it was on the recycled view.
                if(item.type != null) {
                    switch (item.type) {
                        case "course":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
                            holder.typeIcon.setText(R.string.course);
                            break;
                        case "exam":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_exam_bg);
                            holder.typeIcon.setText(R.string.exam);
                            break;
                        case "trainingClass":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_training_bg);
                            holder.typeIcon.setText(R.string.training);
                            break;
                        case "solution":
                            holder.typeIcon.setBackgroundResource(R.drawable.icon_solution_bg);
                            holder.typeIcon.setText(R.string.solution);
                            break;

                    }
                }
                // Each link carries its row entry as a tag so onClick can read it without a
                // position.
                holder.commentText.setTag(item);
                holder.commentText.setOnClickListener(this);
                holder.againText.setTag(item);
                holder.againText.setOnClickListener(this);
                // The whole course block is clickable and is handled in onClick like the
                // learn-again link.
                holder.itemLayout.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();
            // Course and training-class rows either open existing comments or the add-evaluation
            // screen, depending on is_evaluated; other types do nothing.
            if(id==R.id.comment_link){ // 评价
                FinishLearnEn en=(FinishLearnEn) v.getTag();
                // A null type matches no case here, as in getView.
                if("course".equals(en.type)){
                    CourseInfoEn course = new CourseInfoEn();
                    course.setCourse_id(en.id);
                    course.setCourse_name(en.name);
                    if (en.is_evaluated == FinishLearnEn.EVALUATED) { // 查看评论
                        CourseEvaluateActivity.start(context, Long.toString(course.getCourse_id()), null);
                    } else { // 申请评价
                        CourseEvaluateAddActivity.start(LearnFinishActivity.this, course);
                    }
                }else if("trainingClass".equals(en.type)){
                    if (en.is_evaluated == FinishLearnEn.EVALUATED) { // 查看评论
                        TrainingCourseEvaluateActivity.start(context, Long.toString(en.id), true, null);
                    } else { // 申请评价
                        // The "plan" type passed here is the one respPostEvaluateAdd accepts for
                        // training evaluations.
                        TrainingCourseNodeEvaluateActivity.start(context, Long.toString(en.id), en.name, "", "plan");
                    }
                }
            }else if(id==R.id.learn_again_link){ // 在学一次
                FinishLearnEn en=(FinishLearnEn) v.getTag();
                if("course".equals(en.type)){
                    // Course and solution rows need the plan id from getPlan() as well as the row
                    // id; training classes need only the row id.
                    CourseDetailActivity.start(context, en.getPlan().getId(),en.id);
                }else if("trainingClass".equals(en.type)){
                    TrainingCourseDetailActivity.start(context, String.valueOf(en.id));
                }else if("solution".equals(en.type)){
                    SolutionCourseDetailActivity.start(context, en.getPlan().getId() + "", en.id + "");
                }
            }else if(id==R.id.finish_learn_item){
                // 和againText实现点击同一个响应
                v = v.findViewById(R.id.learn_again_link);
                // Recurses with the row's own learn-again link, whose tag holds the row entry.
                onClick(v);
            }
        }
    }

    /**
     * Caches the child views of one row so getView avoids repeated lookups.
     */
    private class ViewHolder{
        TextView monthText;
        TextView typeIcon;
        SimpleDraweeView courseImage;
        LinearLayout itemLayout;
        TextView nameText;
        TextView passTimeText;
        TextView commentText;
        TextView againText;
    }
}
