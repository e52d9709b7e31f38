/*
 * Lists the sessions of a training course as expandable rows, each with status, place, lecturer,
 * time, credit, a sign-in or evaluate action, and the course resources beneath it. The rows come
 * from courseItems, a single list shared with the adapter and refilled in place by onCreateView
 * and refresh before notifying. A sign-in runs in stages: startSign guards against overlap and
 * shows progress, a location lookup fills a SignInfoEn, submitSign hands it to the API manager,
 * and onSignResult clears the guard and reacts to the returned code. signEnabled, derived from the
 * course's plan type and apply status, decides whether rows show sign actions and resources at
 * all.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationManager;
import com.jalvidor.base.common.location.LocationListener;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn.TrainingCourseItem;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.ExpandableLinearLayout;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseNodeFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.CourseDelegate> {

    /**
     * This flag is cleared the first time row 0 is bound, so only that first binding auto-expands
     * and later rebinds leave the user's choice alone.
     */
    private boolean autoExpandFirst = true;// 自动展开第一章
    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<TrainingCourseItem> courseItems = new ArrayList<>();
    private CourseNodeAdapter adapter;
    /**
     * Every row binding reads this value; it is recomputed from the course on create and on
     * refresh.
     */
    private boolean signEnabled = false;// 签到是否可用
    /**
     * startSign sets it, and it is cleared on a location failure, in onPause and in onSignResult,
     * so only one sign-in is in flight at a time.
     */
    private boolean signing = false;// 正在签到中
    /**
     * It stays null until the first sign attempt; onPause and onDestroy act only when it is set.
     */
    private LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code here rather than inflated from a layout id.
        LinearLayoutForListView list = new LinearLayoutForListView(getActivity());
        // A course not loaded yet leaves the list empty.
        TrainingCourseEn course = mDelegate.getCourse();
        ArrayList<TrainingCourseItem> nodes = course == null ? null : course.training_courses;
        // With no course loaded, sign actions stay off until refresh recomputes them.
        signEnabled = course != null && isSignAvailable(course);
        if (nodes != null) {
            courseItems.clear();
            courseItems.addAll(nodes);
        }
        adapter = new CourseNodeAdapter(courseItems);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void initViews(View view) {
    }

    public void refresh() {
        // The rows stay untouched while the fragment is detached, before the adapter exists, or
        // when the course has no session list.
        if (!isAdded() || mDelegate.getCourse().training_courses == null
                || adapter == null) {
            return;
        }
        signEnabled = isSignAvailable(mDelegate.getCourse());
        courseItems.clear();
        // Refilling the shared list and then notifying lets the adapter redraw with the new
        // sessions and the new signEnabled value.
        courseItems.addAll(mDelegate.getCourse().training_courses);
        adapter.notifyDataSetChanged();
    }

    /**
     * 签到是否可用
     */
    private boolean isSignAvailable(TrainingCourseEn course) {
        // plan_type 1 needs apply_status 3 and every other plan_type allows sign-in. This differs
        // from the introduce tab's canSign, which otherwise accepts only plan_type 0, so plan_type
        // 2 passes here but not there.
        if (course.plan_type == 1) {
            return course.apply_status == 3;
        } else {
            return true;
        }
    }

    private class CourseNodeAdapter extends
            BaseListAdapter<TrainingCourseEn.TrainingCourseItem> {
        public CourseNodeAdapter(List<TrainingCourseItem> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_course_list;
        }

        @Override
        protected void bindItem(ViewHolder holder, final TrainingCourseEn.TrainingCourseItem item,
                                int position) {
            final ExpandableLinearLayout expandable = (ExpandableLinearLayout) holder.getView(R.id.layout_expandable);
            // Expanding is posted so it runs after the current bind returns, once the row's view
            // is in place.
            if (position == 0 && autoExpandFirst) {
                autoExpandFirst = false;
                //first expand
                expandable.post(new Runnable() {
                    @Override
                    public void run() {
                        expandable.expand();
                    }
                });
            }
            View layout = holder.getView(R.id.layout_expand);
            // Each bind sets a fresh listener on the header, so a reused row toggles the
            // expandable belonging to that row.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandable.isExpand()) {
                        expandable.collapse();
                    } else {
                        expandable.expand();
                    }
                }
            });

            holder.getTextView(R.id.trainingclass_nodename_label).setText(
                    item.name);

            TextView statusLabel = holder.getTextView(R.id.trainingclass_nodestatus_label);
            // training_status 1 and 0 get white text on green and blue backgrounds. Any other
            // value gets the gray style, and status 3 picks the ended-not-evaluated label.
            if (item.training_status == 1) {
                statusLabel.setText(R.string.be_going);
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_green);
            } else if (item.training_status == 0) {
                statusLabel.setText(R.string.not_open);
                statusLabel.setTextColor(getResources().getColor(R.color.white));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            } else {
                if (item.status == 3) {
                    statusLabel.setText(R.string.over_not_evaluation);
                } else {
                    statusLabel.setText(R.string.over);
                }
                statusLabel.setTextColor(getResources().getColor(
                        R.color.training_status_over));
                statusLabel.setBackgroundResource(R.drawable.icon_btn_bg_gray);
            }

            holder.getTextView(R.id.trainingclass_place_content_label).setText(
                    item.address);

            holder.getTextView(R.id.trainingclass_nodelecturer_content_label).setText(
                    item.lecturer);

            holder.getTextView(R.id.trainingclass_node_content_label).setText(
                    DateUtils.formatDateTime(item.training_start_time) + "~"
                            + DateUtils.formatDateTime(item.training_end_time));
            View creditLayout= holder.getView(R.id.llyt_credit);
            TextView creditLabel = holder.getTextView(R.id.tv_scheduled_credit);
            // Whole credits print without a fraction and fractional ones print in full. For
            // example, 1.5 truncates to 1, is greater, and prints 1.5, while 2.0 equals its
            // truncation 2 and prints 2. Zero or a negative value hides the credit row.
            int credit=(int) item.credit;
            if (item.credit > 0) {
                creditLayout.setVisibility(View.VISIBLE);
                // The text is built with append, so it has to be cleared first or a reused row
                // would keep its previous credit.
                creditLabel.setText("");
                if(item.credit>credit){
                    creditLabel.append(buildCreditText(String.valueOf(item.credit)));
                }else {
                    creditLabel.append(buildCreditText(String.valueOf(credit)));
                }
                creditLabel.append(mActivity.getString(R.string.text_credit));
            } else {
                creditLayout.setVisibility(View.GONE);
            }

            View signLayout = holder.getView(R.id.layout_sign);
            TextView signText = holder.getTextView(R.id.tv_sign_text);
            ImageView signIcon = holder.getImageView(R.id.signup_yes_or_no_icon);
            // When sign-in is disabled, both the action text and the icon are hidden whatever the
            // status. Status 0 or 1 shows the sign-in text, 3 shows the evaluate text, and 2, 4
            // and any other value show only an icon. The texts set here are what the click
            // listener compares to choose its branch.
            if (!signEnabled) {
                // 直接隐藏签到图标，不显示任何状态
                signIcon.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            } else if (item.status == 0
                    || item.status == 1) {
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.GONE);
                signText.setText("签到");
                // The item rides on the view's tag so the shared listener knows which session was
                // tapped.
                signText.setTag(item);
                signText.setOnClickListener(clickListener);
            } else if (item.status == 2) {
                signLayout.setVisibility(View.GONE);
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageDrawable(signIcon.getContext().getResources().getDrawable(R.drawable.icon_train_sign));
            } else if (item.status == 3) {//可评价
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.GONE);
                signText.setText("去评价");
                signText.setTag(item);
                signText.setOnClickListener(clickListener);
            } else if (item.status == 4) {// 已评价
                signLayout.setVisibility(View.GONE);
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageDrawable(signIcon.getContext().getResources().getDrawable(R.drawable.icon_train_evaluate));
            } else {
                signLayout.setVisibility(View.GONE);
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageDrawable(signIcon.getContext().getResources().getDrawable(R.drawable.icon_train_absence));
            }

            addCourseSources(item, (LinearLayout) holder.getView(R.id.layout_train_source));
        }

        private void addCourseSources(TrainingCourseItem item, LinearLayout layout) {
            ArrayList<CourseChapterNodeEn> nodes = item.chapter_nodes;
            // Resource rows are added only while the container is empty, so rebinding the same row
            // does not duplicate them; with sign-in disabled the container is emptied instead.
            if (signEnabled) {
                if (layout.getChildCount() == 0 && nodes != null) {
                    for (CourseChapterNodeEn en : nodes) {
                        View courseSourceView = View.inflate(getActivity(),
                                R.layout.item_course_source, null);
                        TextView nameLabel = (TextView) courseSourceView
                                .findViewById(R.id.courseware_name_label);
                        nameLabel.setText(en.getNode_name());
                        // set course resource type icon
                        int nodeType = en.getNode_type();
                        // Types 1 and 6 share the video icon, and types not listed, such as 8, get
                        // no icon.
                        if (nodeType == 1 || nodeType == 6) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_video, 0, 0, 0);
                        } else if (nodeType == 2) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_file, 0, 0, 0);
                        } else if (nodeType == 3) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_practice, 0, 0, 0);
                        } else if (nodeType == 5) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_picture, 0, 0, 0);
                        }else if (nodeType == 7) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_h5, 0, 0, 0);
                        } else if (nodeType == 4) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_audio, 0, 0, 0);
                        } else if (nodeType == 9) {
                            nameLabel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_survey, 0, 0, 0);
                        }
                        // Two tags are set: the plain tag carries the resource and the tag keyed
                        // by layout_train_source carries its session. The click listener needs
                        // both.
                        courseSourceView.setTag(en);
                        courseSourceView.setTag(R.id.layout_train_source,item);
                        courseSourceView.setOnClickListener(clickListener);
                        layout.addView(courseSourceView);
                    }
                }
            } else {
                layout.removeAllViews();
            }
        }

        /**
         * One listener serves both the resource rows and the sign/evaluate text, told apart by
         * view id. Any exception, such as a failed tag cast, is logged instead of propagating.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(v.getId()!=R.id.tv_sign_text){
                        CourseChapterNodeEn chapterNode =(CourseChapterNodeEn)v.getTag();
                        TrainingCourseItem item= (TrainingCourseItem) v.getTag(R.id.layout_train_source);
                        // A resource row missing either tag shows the file-format toast instead of
                        // opening.
                        if(item==null|| chapterNode ==null){
                            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.file_format_error));
                        }else{
                            openChapterNode(item, chapterNode);
                        }
                    }else{
                        TrainingCourseItem item = (TrainingCourseItem) v.getTag();
                        String title = ((TextView) v).getText().toString();
                        //点击了签到或评价按钮
                        if (item != null) {
                            // The branch depends on the button's current label matched against two
                            // fixed texts, so these literals and the texts set in bindItem have to
                            // stay in step. Any other label does nothing.
                            if ("\u7b7e\u5230".equals(title)) {
                                startSign(item);
                            } else if ("\u53bb\u8bc4\u4ef7".equals(title)) {
                                //点击了去评价按钮
                                TrainingCourseNodeEvaluateActivity.start(mActivity, "" + item.course_id, item.name, item.lecturer, "o2o");
                            }
                        }
                    }
                } catch (Exception e) {
                    FLog.e("CourseNodeAdapter", e, null);
                }
            }
        };
    }

    private void startSign(final TrainingCourseItem en) {
        // A second tap while a sign-in is pending is ignored.
        if (signing) {
            return;
        }
        signing = true;
        mDelegate.setProgressVisible(true);
        // Keeping the manager in a field lets onPause stop the lookup and onDestroy release it.
        locationManager = LocationManager.getInstance();
        locationManager.requestLocation(new LocationListener("SignLocationListener") {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                // The request combines the session's signing id, course id and end time with the
                // province, city, district, address and coordinates from the fix, and coordinates
                // are sent as strings. signing stays true until onSignResult or onPause clears it.
                SignInfoEn signInfo = new SignInfoEn();
                signInfo.setSignId(en.signing_id);
                signInfo.setCourseId(String.valueOf(en.course_id));
                signInfo.setEndTime(en.training_end_time);
                signInfo.setProvince(locationInfo.getProvince());
                signInfo.setCity(locationInfo.getCity());
                signInfo.setDistrict(locationInfo.getDistrict());
                signInfo.setAddress(locationInfo.getAddress());
                signInfo.setLatitude(String.valueOf(locationInfo.getLatitude()));
                signInfo.setLongitude(String.valueOf(locationInfo.getLongitude()));
                submitSign(signInfo);
            }

            @Override
            public void onLocationFail(int i) {
                // Clearing the guard and progress here lets the user try again. The failure code
                // is shown in parentheses; for example, code 12 selects the permission message and
                // appears as "(12)".
                signing = false;
                mDelegate.setProgressVisible(false);
                if (i==12) {//没有定位权限
                    ToastUtil.showToast(getActivity(), getString(R.string.location_fail_authority) + "(" + i + ")");
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.location_fail_wait) + "(" + i + ")");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the lookup while paused means a pending sign-in may never call back, so the
        // guard and progress are cleared here and the user can sign in again.
        if (locationManager != null) {
            locationManager.stopLocation();
            if (signing) {
                signing = false;
                mDelegate.setProgressVisible(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // The location manager is released before the fragment itself is torn down.
            locationManager.onDestroy();
        }
        super.onDestroy();
    }

    private void submitSign(final SignInfoEn signInfo) {
        // plan_id comes from the delegate's course and the course and sign ids come from signInfo.
        // The guard and progress stay set until onSignResult clears them.
        if (signInfo != null) {
            ((ApiDataManager) appRuntime.getManager(3)).signTrainingClass(signInfo, mDelegate.getCourse().plan_id, signInfo.getCourseId(), signInfo.getSignId());
        }
    }

    /**
     * 签到结果
     */
    public void onSignResult(boolean succeed, SignResult data, String courseId, String signId) {
        boolean isSignList = false;
        // Results for sessions not in this list, matched on both course id and signing id, are
        // ignored, which leaves signing and progress as they are.
        for (TrainingCourseItem item : courseItems) {
            if (String.valueOf(item.course_id).equals(courseId) && (item.signing_id).equals(signId)) {
                isSignList = true;
                break;
            }
        }
        if (!isSignList) {
            return;
        }
        if (succeed) {
            // Progress and the guard are cleared before the isAdded check, so a detached fragment
            // still ends the sign-in state.
            mDelegate.setProgressVisible(false);
            signing = false;

            if (!isAdded()) {
                return;
            }

            if (data != null) {
                // Code 0 updates the session's status and asks the delegate to reload; 1 shows a
                // dialog with the allowed time window; 2 and 4 show toasts; 3 shows the required
                // address; any other code shows nothing.
                switch (data.code) {
                    case 0:
                        ToastUtil.showToast(getActivity(), R.string.sign_success);
                        for (TrainingCourseItem item : courseItems) {
                            // Only course_id is matched here, so the first session with that id
                            // takes the new status.
                            if (String.valueOf(item.course_id).equals(courseId)) {
                                item.status = data.status;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        mDelegate.reload();
                        break;
                    case 1:// 签到尚未开始
                        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(mActivity);
                        builder.setTitle(mActivity.getString(R.string.not_start_sign));
                        builder.setPositiveButton(mActivity.getString(R.string.okay), null);
                        ConfirmDialog dialog = builder.create();
                        TextView msgLabel = dialog.getMessageView();
                        msgLabel.setText(R.string.the_sign_time);
                        String startTime = data.start_time;
                        // The "\n~" separator is appended only when there is a start time, so with
                        // only an end time the end follows the fixed message directly. Both times
                        // use the same fixed color.
                        if (!TextUtils.isEmpty(startTime)) {
                            SpannableString span = new SpannableString(startTime);
                            span.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, startTime.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msgLabel.append(span);
                            msgLabel.append("\n~");
                        }
                        String endTime = data.end_time;
                        if (!TextUtils.isEmpty(endTime)) {
                            SpannableString span = new SpannableString(endTime);
                            span.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, endTime.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msgLabel.append(span);
                        }
                        dialog.show();
                        break;
                    case 2:// 超出签到时间范围
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3://签到地址外
                        String signPlace = data.address;
                        // The required address fills the placeholder in the the_sign_address
                        // string.
                        ConfirmDialog.showDialog(getActivity(), mActivity.getString(R.string.dlg_title), mActivity.getString(R.string.the_sign_address, signPlace), mActivity.getString(R.string.okay));
                        if (!TextUtils.isEmpty(data.message)) {
                            try {
                                // Only the first comma-separated part of message is logged:
                                // "120,5" logs 120, and a message without a comma is logged whole.
                                String[] arr = data.message.split(",");
                                FLog.d("sign", "距离:" + arr[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:// 重复签到
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.tip_repeat_sign));
                        break;
                    default:
                        break;
                }
            } else {
                // A success with no data still shows the failure toast.
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.sign_fail_wait_try));
            }
        } else {
            // On failure only the guard and progress are reset, and no message is shown here.
            signing = false;
            mDelegate.setProgressVisible(false);
        }
    }

    private void openChapterNode(TrainingCourseItem courseItem, CourseChapterNodeEn chapterNode) {
        TrainingCourseEn trainingCourse = mDelegate.getCourse();
        if (trainingCourse != null) {
            // plan_id passes through Double to a long, which drops any fraction, so 12.7 becomes
            // 12.
            BrowserHomeActivity.launchFromTraining(mActivity, Double.valueOf(trainingCourse.plan_id).longValue(), trainingCourse.name,
                    trainingCourse.watermark_enable, courseItem, chapterNode);
        }
    }

    private SpannableString buildCreditText(String credit) {
        // Empty or null credit text falls back to "0", so the span always has a range to cover.
        if (TextUtils.isEmpty(credit)) {
            credit = "0";
        }
        SpannableString span = new SpannableString(credit);
        span.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, credit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getLayoutId() {
        // The view is built in onCreateView, so no layout id is given here.
        return 0;
    }
}
