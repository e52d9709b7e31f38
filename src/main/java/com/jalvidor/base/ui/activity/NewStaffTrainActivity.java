/*
 * Lists new-staff training tasks in a pull-to-refresh XListView, fetched 20 at a time from
 * ApiDataManager. Every onResume resets page to 1 and reloads. trainListener, registered in
 * bindListeners and removed in onDestroy, fills tasks and advances page after every batch except
 * an empty first one. Tapping a row opens a training-class or micro-course detail screen. An
 * invalid task that is neither finished nor valid_click first shows an expiry dialog, whose
 * confirm also calls confirmPlanInvalid.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewStaffTrainActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface{
	
	private EmptyEmbeddedContainer emptyContainer;
	
	private XListView listView; 
    private List<TaskEn> tasks = new ArrayList<TaskEn>();
	
	private TaskListAdapter taskAdapter = null;
	/**
	 * Next page to request; starts at 1, is reset to 1 by refresh and retry, and is raised only in
	 * trainListener.
	 */
	private int page = 1;
	
	public static void start(Context context) {
    	Intent intent = new Intent(context, NewStaffTrainActivity.class);
    	context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_staff_train);
		setTitle(R.string.new_staff_training);
		initViews();
		bindListeners();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 here refreshes the list each time the screen comes back, for
		// instance after a detail screen closes.
		onRefresh();
	}
	
	private void initViews() {
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		listView = (XListView) findViewById(R.id.lv_new_staff);
	}
	
	private void bindListeners() {
		emptyContainer.setEmptyInterface(this);
		
		listView.setXListViewListener(this);
		taskAdapter = new TaskListAdapter();
		listView.setAdapter(taskAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.onLoadComplete(true);
		appRuntime.addObserver(trainListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions count one header row ahead of tasks, so position 1 maps to
                // tasks.get(0).
                final TaskEn task = tasks.get(position-1);
			if (null != task) {
				// Only a task that is invalid, not valid_click and not finished reaches the
				// dialog; every other task opens at once.
				if (!task.valid_status.equals("invalid") || task.valid_click || task.is_finished) {
					openTaskDetail(task);
					return;
				}
				
                ConfirmDialog.showDialog(NewStaffTrainActivity.this.activity, activity.getString(R.string.honey_hint), activity.getString(R.string.task_expire) + "！",
						activity.getString(R.string.okay),
						new ConfirmDialog.DialogClickListener() {

							@Override
							public void onClick(ConfirmDialog dialog, View v) {
								openTaskDetail(task);
								// Confirming both opens the detail and sends confirmPlanInvalid
								// for that plan.
								requestPlan(task.plan_id);
							}
						
					});
			}
            }
		});
	}
	
	/**
	 * Gets manager 3 through the ElnApplication singleton rather than the activity's appRuntime
	 * field; trainListener overrides no handler for the reply to confirmPlanInvalid.
	 */
	private void requestPlan(long planId) {
		//如果已经过期，需要接口调用该方法确认此时过期
		ApiDataManager manager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
		manager.confirmPlanInvalid(planId);
	}

	private void openTaskDetail(TaskEn task) {
		// Any other plan_category, null included, opens nothing.
		if ("trainingClass".equals(task.plan_category)) {
			TrainingCourseDetailActivity.start(activity, task.plan_id + "");
		} else if ("microCourse".equals(task.plan_category)) {
			TaskDetailActivity.launch(activity, "" + task.plan_id);
		}
	}
	
	private ApiResponseDispatcher trainListener = new ApiResponseDispatcher() {
		// The success flag is never read; the branch depends only on whether result.data is null,
		// and page 1 clears tasks before that check.
		public void respGetNewStaffMore(boolean success, ResultHolder<List<TaskEn>> result) {
			if (page == 1) {
				tasks.clear();
			}
			if (result.data != null) {
				tasks.addAll(result.data);
				// Worked cases: page 1 with 0 rows shows no-data and page stays 1. Page 1 with 20
				// rows becomes page 2 and passes false to onLoadComplete. Page 2 with 5 rows
				// becomes page 3 and passes true.
				if (result.data.size() == 0 && page == 1) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				} else {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
					page = page + 1;
				}
				taskAdapter.notifyDataSetChanged();
				listView.onLoadComplete(result.data.size() >= 20 ? false : true);
			} else if (page == 1) {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			} else {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
				listView.onLoadComplete(false);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(trainListener);
	}
	
	private void requestTasks(){
		// Set for every request, load-more included; trainListener replaces it when the answer
		// comes.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
		ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
		// This page size of 20 matches the 20 that the response handler compares against.
		manager.getNewStaffMore(page, 20);
	}

	@Override
	public void onRetry() {
		// Retry behaves like refresh and always starts again from page 1.
		page = 1;
		requestTasks();
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		requestTasks();
	}

	@Override
	public void onLoadMore() {
		// page is not changed here; the last answered batch already advanced it.
		requestTasks();
	}
	
	@Override
	public void onRefreshStart() {
		
	}

	private class TaskListAdapter extends BaseAdapter {

		public int getCount() {
			return tasks.size();
		}

		public Object getItem(int position) {
			return tasks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TaskViewHolder holder = null;
			// Rows are recycled: a new row inflates the layout and stores its views in a
			// TaskViewHolder tag, while a recycled row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.new_staff_train_item, null);
				holder = new TaskViewHolder();

				holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rewardText = (TextView) convertView.findViewById(R.id.tv_reward);
				holder.finishText = (TextView) convertView.findViewById(R.id.tv_finish);
				holder.timeStatusText = (TextView) convertView.findViewById(R.id.tv_time_status);
				holder.timeStatusIcon = (ImageView) convertView.findViewById(R.id.iv_time_status);
				holder.studyStatusIcon = (ImageView) convertView.findViewById(R.id.iv_study_status);
				
				convertView.setTag(holder);
			} else {
				holder = (TaskViewHolder) convertView.getTag();
			}
			TaskEn task = tasks.get(position);
			if (task != null) {

				if (null != task.img_url) {
					holder.coverImage.setImageURI( Uri.parse(task.img_url));
				}
				// Empty or null gold and experience become "0" on the task object itself, so later
				// binds see "0" too.
				task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
				task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;
				holder.nameText.setText(task.plan_name);
				// 奖励内容
				
				holder.rewardText.setText(R.string.text_reward);
				// The reward line is the label, three spaces, gold in color_m, the gold unit,
				// three spaces, experience in color_m, then the experience label. With gold "" and
				// experience "15" it shows "0" gold and "15" experience.
				holder.rewardText.append("   ");
				SpannableString goldString = new SpannableString(task.gold);
				goldString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, goldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.rewardText.append(goldString);
				holder.rewardText.append(getString(R.string.text_gold));
				holder.rewardText.append("   ");
				SpannableString expString = new SpannableString(task.experience);
				expString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, expString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.rewardText.append(expString);
				holder.rewardText.append(getString(R.string.experience));
				
				//完成率
				holder.finishText.setText(R.string.task_finish_rate);
				// finish_rate gets a percent sign and is colored color_f, so 80 becomes "80%".
				SpannableString finishString = new SpannableString(task.finish_rate + "%");
				finishString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_f)), 0, finishString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.finishText.append(finishString);

				//时间状态
				ValidStatusHolder validStatusHolder = new ValidStatusHolder(convertView);
				validStatusHolder.updateValidStatus(getApplicationContext(), task, true);
				
			}
			return convertView;
		}

	}

	/**
	 * Views of one row, found once when the row is inflated and kept as the row's tag.
	 */
	private class TaskViewHolder {
		SimpleDraweeView coverImage = null; //封面
		TextView nameText = null;  //课程名
		TextView rewardText = null;  //奖励（金币、经验）
		TextView finishText = null;  //完成率
		TextView timeStatusText; //有效时间
		ImageView timeStatusIcon;  //课程剩余有效天数等文本上的图标
		ImageView studyStatusIcon;
	}

}
