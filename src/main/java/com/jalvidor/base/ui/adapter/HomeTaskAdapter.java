/*
 * Feeds a list of home-page study tasks and switches to a single full-height placeholder row when
 * there is nothing to show. setData registers the adapter as each task's change callback, and
 * onTaskChanged then finds the visible row through the task key stored as the row's tag and
 * rebinds it in place, which needs setContainerView to have been called first. Every bind goes
 * through bindTaskView, which sets the source label, type icon, plan or reward line and a
 * countdown-aware guide line. A row click opens a detail screen chosen by item type; expired tasks
 * go through a confirm dialog, and after it the click is also reported.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskAdapter extends BaseAdapter implements HomeTaskEn.HomeTaskCallback {
    private Activity activity;
    /**
     * The list passed in is kept by reference, so clearing or replacing it here also affects the
     * caller's list.
     */
    private List<HomeTaskEn> tasks = new ArrayList<>();

    /**
     * When true, getCount returns 1 and getView serves the placeholder row regardless of what
     * tasks holds.
     */
    boolean emptyMode;

    /**
     * The constructor registers no change callbacks; only setData does.
     */
    public HomeTaskAdapter(Activity activity, ArrayList<HomeTaskEn> tasks) {
        this.activity = activity;
        this.tasks = tasks;

    }

    public void showEmptyState() {
        emptyMode = true;
        // Clearing empties the shared list, so a later unregisterAll reaches none of the tasks
        // that were in it.
        tasks.clear();
    }

    public void setData(ArrayList<HomeTaskEn> tasks) {
        this.tasks = tasks;
        emptyMode = false;
        // Tasks with time left tick once a second through onTaskChanged.
        for (HomeTaskEn task : tasks) {
            // Each task gets the adapter as its HomeTaskCallback, so ticks arrive in onTaskChanged
            // until unregisterAll is called with the same list.
            task.registerDataChange(activity, this);
        }
    }

    @Override
    public int getCount() {
        return emptyMode ? 1 : tasks.size();
    }

    public HomeTaskEn getTask(int position) {
        // In empty mode this returns null even for position 0, the one row the list then asks for.
        return emptyMode ? null : tasks.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (emptyMode) {
            return getEmptyView(position, convertView, arg2);
        }
        return getTaskView(position, convertView, arg2);
    }

    private View getEmptyView(int position, View convertView, ViewGroup arg2) {
        // A recycled view is kept only if it looks like the placeholder, that is a RelativeLayout
        // with exactly one child holding empty_no_data; a task row fails this test and is
        // replaced.
        if (convertView == null
                || !(convertView instanceof RelativeLayout)
                || ((RelativeLayout) convertView).getChildCount() != 1
                || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, arg2, false);
        }
        // 空视图高度与列表高度一致
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, arg2.getHeight()));
        } else {
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Params of another type are replaced rather than edited, so the height always ends up
            // as the parent's current height.
            if (!(layoutParams instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, arg2.getHeight()));
            } else {
                AbsListView.LayoutParams listLp = (AbsListView.LayoutParams) layoutParams;
                listLp.width = AbsListView.LayoutParams.MATCH_PARENT;
                listLp.height = arg2.getHeight();
            }
        }
        return convertView;
    }

    private View getTaskView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params come from the list when
            // it is added.
            convertView = View.inflate(activity, R.layout.study_plan_item, null);
        } else if (convertView instanceof RelativeLayout && ((RelativeLayout) convertView).getChildCount() == 1) {
            // 复用的是空视图时重新创建
            convertView = View.inflate(activity, R.layout.study_plan_item, null);
        }

        HomeTaskEn task = getTask(position);

        SimpleDraweeView ivPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
        // The image URL goes through ImageUrlUtil before parsing, so item_img_url may be a partial
        // path.
        ivPic.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(task.item_img_url)));

        bindTaskView(convertView, task);

        // The plain tag holds the task key that onTaskChanged looks up with findViewWithTag; the
        // keyed tag holds the task object read by the click listener.
        convertView.setTag(task.getKey());
        convertView.setTag(R.id.layout_home_task, task);
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Call this with the same tasks that setData registered to stop their per-task change
     * callbacks.
     */
    public void unregisterAll() {
        for (HomeTaskEn task : tasks) {
            task.unRegisterDataChange(activity);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final HomeTaskEn task = (HomeTaskEn) v.getTag(R.id.layout_home_task);
            if (task != null) {
                // The dialog is skipped if any of these holds: the exam is unchecked, the status
                // is anything but invalid, the task was already clicked once, or it is finished.
                // Only an invalid task with the other three flags false asks for confirmation
                // first.
                if (task.exam_unchecked || !task.valid_status.equals("invalid") || task.valid_click || task.is_finished) {
                    openTaskDetail(task);
                } else {
                    ConfirmDialog.show(activity, activity.getString(R.string.honey_hint), activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            openTaskDetail(task);
                            // Reporting happens only after the expiry dialog is confirmed, never
                            // on the direct path.
                            reportProgress(task);
                        }
                    });
                }
            }
        }
    };

    /**
     * 上报已点击事件
     *
     * @param task
     */
    private void reportProgress(HomeTaskEn task) {
        // The runtime manager is looked up by number and cast; the cast fails if that slot does
        // not hold an ApiDataManager.
        ApiDataManager dataManager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);

        // Solutions use their own report call with the plan id and item id; every other type goes
        // through reportTaskClick with a mapped type string.
        if (task.item_type.equals("solution")) {
            dataManager.reportSolutionClick(task.getPlan().getId(), task.item_id);
        } else {
            // A missing solution id is sent as 0; any non-numeric value makes Long.parseLong
            // throw.
            String solution_id = task.solution_id == null ? "0" : task.solution_id;
            String tmpType = "";
            // The type is mapped as course to course, exam to quiz and trainingClass to course;
            // any other type is sent as an empty string.
            if (task.item_type.equals("course")) {
                tmpType = "course";
            } else if (task.item_type.equals("exam")) {
                tmpType = "quiz";
            } else if (task.item_type.equals("trainingClass")) {
                tmpType = "course";
            }
            dataManager.reportTaskClick(task.getPlan().getId(), Long.parseLong(solution_id), tmpType, task.item_id);
        }
    }

    private void openTaskDetail(HomeTaskEn task) {
        // Dispatch is by item_type; a type outside these four opens nothing.
        if (task.item_type.equals("course")) {
            CourseDetailActivity.start(activity, task.getPlan().getId(), task.item_id);
        } else if (task.item_type.equals("exam")) {
            ExamDetailActivity.start((Context) activity, Integer.toString(task.item_id), task.item_name, task.solution_id, task.getPlan().getId(), task.getPlan().getName());
        } else if (task.item_type.equals("trainingClass")) {
            TrainingCourseDetailActivity.start(activity, Integer.toString(task.item_id));
        } else if (task.item_type.equals("solution")) {
            SolutionCourseDetailActivity.start(activity, String.valueOf(task.getPlan().getId()), Integer.toString(task.item_id));
        }

    }

    /**
     * The list view that rows live in; onTaskChanged searches it by tag and does nothing while it
     * is null.
     */
    View containerView;

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public void onTaskChanged(HomeTaskEn task) {
        // Only a row that is on screen and still tagged with this task's key is rebound; rows that
        // have scrolled away are rebound by getView later.
        if (containerView != null) {
            View contentView = containerView.findViewWithTag(task.getKey());
            if (contentView != null) {
                bindTaskView(contentView, task);
            }
        }
    }

    /**
     * Rebinds every text and icon of a task row from the task alone, so it is safe to call
     * repeatedly on the same view, both from getTaskView and on each countdown tick.
     */
    public void bindTaskView(View convertView, HomeTaskEn task) {

        TextView item_name_tv = (TextView) convertView.findViewById(R.id.tv_name);

        TextView tv_guid = (TextView) convertView.findViewById(R.id.tv_guid);
        TextView tv_time_status = (TextView) convertView.findViewById(R.id.tv_time_status);
        ImageView iv_time_status = (ImageView) convertView.findViewById(R.id.iv_time_status);
        ImageView iv_study_status = (ImageView) convertView.findViewById(R.id.iv_study_status);//学习状态

        TextView lbl_plan_name = (TextView) convertView.findViewById(R.id.lptaskcell_type);
        TextView plan_character = (TextView) convertView.findViewById(R.id.tv_elective);
        TextView plan_characterIcon = (TextView) convertView.findViewById(R.id.lptaskcell_typetag);

        ImageView iv_task_type = (ImageView) convertView.findViewById(R.id.iv_task_type);
        ImageView iv_isNew = (ImageView) convertView.findViewById(R.id.iv_isNew);

        TextView tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);


        plan_characterIcon.setVisibility(View.VISIBLE);
        // ValidStatusHolder sets the validity state and the learned/passed status images from the
        // task, using the four drawables passed in.
        ValidStatusHolder holder = new ValidStatusHolder(convertView);
        holder.updateValidStatus(activity, task, true);
        holder.setStatusImages(task, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);
        // An unknown task_source leaves the label's text, background and color as the recycled
        // view had them.
        if ("training".equals(task.task_source)) {
            plan_character.setText(ElnApplication.getInstance().getResources().getString(R.string.must_learn));
            plan_character.setBackgroundResource(R.drawable.icon_must_study);
            plan_character.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_j));
            plan_characterIcon.setVisibility(View.VISIBLE);
        } else if ("elective".equals(task.task_source)) {
            plan_character.setText(ElnApplication.getInstance().getResources().getString(R.string.elective));
            plan_character.setBackgroundResource(R.drawable.icon_may_study);
            plan_character.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_i));
            plan_characterIcon.setVisibility(View.VISIBLE);
        } else if ("personal".equals(task.task_source)) {
            plan_character.setText(ElnApplication.getInstance().getResources().getString(R.string.personal));
            plan_character.setBackgroundResource(R.drawable.icon_personal);
            plan_character.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.personal_text));
            plan_characterIcon.setVisibility(View.INVISIBLE);
        } else if ("exchange".equals(task.task_source)) {     // 兑换课程
            plan_character.setText(ElnApplication.getInstance().getResources().getString(R.string.exchange));
            plan_character.setBackgroundResource(R.drawable.icon_exchange);
            plan_character.setTextColor(ElnApplication.getInstance().getResources().getColor(R.color.color_g));
            plan_characterIcon.setVisibility(View.INVISIBLE);
        }


        // A new task shows the new badge in place of the type icon; otherwise bindTypeIcon decides
        // the icon.
        if (task.is_new) {
            iv_isNew.setVisibility(View.VISIBLE);
            iv_task_type.setVisibility(View.GONE);
        } else {
            iv_isNew.setVisibility(View.GONE);
            bindTypeIcon(iv_task_type, task);
        }

        // Training classes reuse the tag view to show the pass reward, for example a gold of 20
        // and experience of 5 read as the reward text, then 20 and 5 in the highlight color, each
        // with its unit, and the plan name line is hidden.
        if ("trainingClass".equals(task.item_type)) {
            plan_characterIcon.setText(R.string.reward_pass);
            plan_characterIcon.append(formatScore(task.getPlan().getGold()));
            plan_characterIcon.append(convertView.getContext().getString(R.string.gold_with_space_before));
            plan_characterIcon.append("  ");
            plan_characterIcon.append(formatScore(task.getPlan().getExperience()));
            plan_characterIcon.append(convertView.getContext().getString(R.string.experience_with_space_before));

            lbl_plan_name.setVisibility(View.GONE);
        } else {
            lbl_plan_name.setVisibility(View.VISIBLE);
            plan_characterIcon.setText(plan_characterIcon.getResources().getString(R.string.plan_name));
            lbl_plan_name.setText(task.getPlan().getName());
        }

        item_name_tv.setText(task.item_name);


        //考虑到速刷课程的倒计时问题
        if ("course".equals(task.item_type)) {
            // For a course, the next review node countdown comes first; once it reaches 0 the time
            // left before failing is shown; after both run out the plain guid text returns.
            int to_begin_sec = task.getTo_begin_seconds();
            if (to_begin_sec > 0) {
                String timerString = convertView.getContext().getString(R.string.next_review_node);
                timerString = CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds()) + timerString;
                tv_guid.setText(timerString);
            } else {
                //超过周期 失败 时间
                int to_expire_sec = task.getTo_expire_seconds();
                if (to_expire_sec > 0) {
                    String timerString = CourseMemoryFragment.formatSeconds(task.getTo_expire_seconds());
                    timerString = convertView.getContext().getString(R.string.review_node_will) + timerString + convertView.getContext().getString(R.string.fail_after);
                    tv_guid.setText(timerString);
                } else {
                    tv_guid.setText(task.guid);
                }
            }
        } else if ("trainingClass".equals(task.item_type)) {//线下培训考虑开始时间
            // Offline training shows only a countdown to its start, then falls back to guid.
            int to_begin_sec = task.getTo_begin_seconds();
            if (to_begin_sec > 0) {
                String timerString = CourseMemoryFragment.formatSeconds(task.getTo_begin_seconds());
                timerString = convertView.getContext().getString(R.string.to_train_begin_has_some_time) + timerString;
                tv_guid.setText(timerString);
            } else {
                tv_guid.setText(task.guid);
            }

        } else {
            tv_guid.setText(task.guid);
        }
        // Visibility depends on guid alone, so when guid is empty the line is hidden even while a
        // countdown is being written into it.
        tv_guid.setVisibility(StringUtils.isEmpty(task.guid) ? View.GONE : View.VISIBLE);

    }

    /**
     * An empty or null score shows as 0; the whole string is colored with one fixed color.
     */
    private SpannableString formatScore(String score) {
        if (TextUtils.isEmpty(score)) score = "0";
        SpannableString ss = new SpannableString(score);
        ss.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Course rows hide the icon; any other type outside the three listed stays visible with
     * whatever background the recycled view had.
     */
    private void bindTypeIcon(ImageView iv_task_type, HomeTaskEn task) {
        String item_type = task.item_type;
        iv_task_type.setVisibility(View.VISIBLE);
        if (item_type.equals("course")) {
            iv_task_type.setVisibility(View.GONE);
        } else if (item_type.equals("exam")) {
            iv_task_type.setBackgroundResource(R.drawable.icon_type_exam);
        } else if (item_type.equals("trainingClass")) {
            iv_task_type.setBackgroundResource(R.drawable.icon_type_training);
        } else if (item_type.equals("solution")) {
            iv_task_type.setBackgroundResource(R.drawable.icon_type_series);
        }
    }

}
