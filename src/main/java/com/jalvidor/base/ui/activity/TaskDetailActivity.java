/*
 * Shows one task plan: a list header with cover, type, title, validity and rewards, followed by
 * the plan's task items. Data is requested through ApiDataManager and arrives later in
 * taskDetailCallback, which is registered in onCreate and removed in onDestroy. The callback fills
 * the header through bindDetail and replaces the item list. The request is sent again on retry, on
 * pull-to-refresh, and on resume once a first detail has been bound. Tapping an item opens its
 * course, exam or solution screen, or first shows a confirmation for an expired task.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.ApiErrorEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.holder.ValidTimeHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

	private ImageView acceptStatusView;
	private SimpleDraweeView coverView;
	private TextView experienceView;
	private TextView goldView;
	private TextView deadlineView;
	private EmptyEmbeddedContainer emptyContainer;
	private XListView listView;

	private View headerView;
	private TextView typeView;
	private TextView titleView;
	private TextView tipView;

	private LinearLayout studyTimeLayout;
	private TextView validStartView;
	private TextView validEndView;
	private TextView tillOrAfterView;

	private TaskItemAdapter taskAdapter;
	/**
	 * This list is shared with taskAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<TaskDetailEn.TaskItem> taskItems = new ArrayList<TaskDetailEn.TaskItem>();

	private String taskId;
	/**
	 * Plan name from the last detail response, passed on when an exam is opened.
	 */
	private String planName;

	public static void launch(Context context, String id) {
		// Null or empty ids start nothing.
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(context, TaskDetailActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		setTitle(R.string.task_detail);
		appRuntime.addObserver(taskDetailCallback);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(taskDetailCallback);
	}

	@Override
	protected void onSaveData(Bundle bundle) {
		bundle.putString("id", taskId);
	}

	@Override
	protected void onRestoreData(Bundle bundle) {
		// Falls back to an empty id when none was saved.
		taskId = bundle.getString("id", "");
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		taskId = intent.getStringExtra("id");
	}

	private void initViews() {
		headerView = View.inflate(this, R.layout.item_my_task_adapter_header, null);
		// cover
		coverView = (SimpleDraweeView) headerView.findViewById(R.id.iv_course_image);
		// task type
		typeView = (TextView) headerView.findViewById(R.id.task_type);
		// task title
		titleView = (TextView) headerView.findViewById(R.id.task_title);
		// task tip
		tipView = (TextView) headerView.findViewById(R.id.task_tip);
		// valid time
		studyTimeLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_time);
		validStartView = (TextView) headerView.findViewById(R.id.tv_valid_time_start);
		validEndView = (TextView) headerView.findViewById(R.id.tv_valid_time_end);
		tillOrAfterView = (TextView) headerView.findViewById(R.id.tv_till_or_after);
		// deadline
		deadlineView = (TextView) headerView.findViewById(R.id.tv_deadline);
		// experience
		experienceView = (TextView) headerView.findViewById(R.id.reward_2);
		// gold
		goldView = (TextView) headerView.findViewById(R.id.reward_1);
		// accept status
		acceptStatusView = (ImageView) headerView.findViewById(R.id.reward_accept_status);

		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
			@Override
			public void onRetry() {
				// Retry repeats the same request, and the result again arrives through
				// taskDetailCallback.
				loadTaskDetail(taskId);
			}
		});

		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Load-more paging is off and onLoadMore is empty, so only pull-to-refresh reloads.
		listView.setPullLoadEnable(false);
		// The header is added as a non-selectable row ahead of the task items.
		listView.addHeaderView(headerView, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The item index is the clicked position minus two leading rows, so position 2
				// maps to taskItems.get(0).
				final TaskDetailEn.TaskItem taskItem = taskItems.get(position - 2);
				if (taskItem != null) {
					// lock status
					if (taskItem.is_lock) {
						return;
					}
					// An expired item that is not finished and allows no click needs confirmation:
					// the dialog's button opens the task, while the confirmation request below is
					// sent at once, before the dialog is answered.
					if (taskItem.valid_status.equals("invalid") && !taskItem.valid_click && !taskItem.is_finished) {
						ConfirmDialog.show(activityContext, activityContext.getString(R.string.honey_hint), activityContext.getString(R.string.task_expire) + "！", activityContext.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
							@Override
							public void onClick(ConfirmDialog dialog, View v) {
								openTask(taskItem);
							}
						});
						ApiDataManager apiDataManager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
						String taskTypeStr = "";
						// The item type is mapped to the request's name: exam becomes quiz, and
						// any other type sends an empty string.
						if (taskItem.task_type.equals("course")) {
							taskTypeStr = "course";
						} else if (taskItem.task_type.equals("exam")) {
							taskTypeStr = "quiz";
						} else if (taskItem.task_type.equals("solution")) {
							taskTypeStr = "solution";
						}
						apiDataManager.confirmTaskInvalidWithType(Long.parseLong(taskId), 0L, taskTypeStr, taskItem.task_id);
						// Returning here keeps the task from opening before the dialog button is
						// pressed.
						return;
					}
					openTask(taskItem);
				}
			}
		});
		taskAdapter = new TaskItemAdapter(taskItems);
		listView.setAdapter(taskAdapter);

		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
		dataLoaded = false;
		loadTaskDetail(taskId);
	}

	private void openTask(TaskDetailEn.TaskItem taskItem) {
		// Types other than course, exam and solution open nothing; course and exam need taskId to
		// parse as a long.
		switch (taskItem.task_type) {
			case "course": {
				CourseDetailActivity.start(this, Long.parseLong(taskId), taskItem.task_id);
			}
			break;
			case "exam": {
				// start exam detail
				ExamDetailActivity.launch((Context) this, taskItem.task_id + "", taskItem.task_name, "", Long.parseLong(taskId), planName);
			}
			break;
			case "solution": {
				SolutionCourseDetailActivity.start(this, taskId, taskItem.task_id + "");
			}
			break;
		}
	}

	private void loadTaskDetail(String taskId) {
		ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
		// This only sends the request; the response is delivered to taskDetailCallback.
		apiDataManager.getTaskDetail(taskId);
	}

	private ApiResponseDispatcher taskDetailCallback = new ApiResponseDispatcher() {
		@Override
		public void respGetTaskDetail(boolean success, Object result, String taskId, boolean isCached) {
			// A response for a different task id than the current one is ignored.
			if (taskId.equals(TaskDetailActivity.this.taskId)) {
				// Ends the pull-refresh state whatever the outcome.
				listView.onLoadComplete(true);
				if (success) {
					TaskDetailEn taskDetailEn = (TaskDetailEn) result;
					if (taskDetailEn != null) {
						// task detail summary
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
						bindDetail(taskDetailEn);
						// planName is stored before the items are shown, so any item click that
						// opens an exam already has it.
						planName = taskDetailEn.plan_name;
						// task items
						if (taskDetailEn.my_task_items != null) {
							taskItems.clear();
							taskItems.addAll(taskDetailEn.my_task_items);
							taskAdapter.notifyDataSetChanged();
						}
					} else {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
					}
				} else {
					// After a failed reload the old items stay visible; the retry view is shown
					// only when there is nothing to show.
					if (taskItems.isEmpty()) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
					}
					ApiErrorEn errorEn = (ApiErrorEn) result;
					// This check runs after the one above, so this server message switches to the
					// no-data view even when retry was just set.
					if (errorEn != null && "计划状态不存在".equals(errorEn.message)) {
						emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					}
				}
			}
		}
	};

	/**
	 * Stays false until bindDetail runs, so the onResume that follows onCreate does not send a
	 * second request while the first is still loading.
	 */
	private boolean dataLoaded = false;

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		loadTaskDetail(taskId);
	}

	@Override
	public void onRefreshStart() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dataLoaded) {
			loadTaskDetail(taskId);
		}
	}

	private void bindDetail(TaskDetailEn taskDetailEn) {
		// From here on, each onResume refreshes the detail.
		dataLoaded = true;

		if (TextUtils.isEmpty(taskDetailEn.training_type_code_name)) {
			typeView.setVisibility(View.GONE);
		}
		typeView.setText(taskDetailEn.training_type_code_name);
		titleView.setText(taskDetailEn.plan_name);
		coverView.setController(ImageUrlUtil.buildController(coverView.getController(), taskDetailEn.plan_img_url));

		new ValidTimeHolder(headerView).bindValidTime(taskDetailEn);

		// Only an invalid plan grays the reward colors.
		if ("invalid".equals(taskDetailEn.status)) {
			experienceView.setTextColor(getResources().getColor(R.color.exp_gray));
			goldView.setTextColor(getResources().getColor(R.color.gold_gray));
		}
		// Each reward shows a highlighted number followed by a plain unit text; an empty value
		// shows as 0.
		experienceView.setText(buildHighlightText(taskDetailEn.experience));
		experienceView.append(getString(R.string.experience_with_space_before));
		goldView.setText(buildHighlightText(taskDetailEn.gold));
		goldView.append(getString(R.string.gold_with_space_before));
		// The accepted badge shows only for a passed plan.
		if ("passed".equals(taskDetailEn.status)) {
			acceptStatusView.setVisibility(View.VISIBLE);
		} else {
			acceptStatusView.setVisibility(View.GONE);
		}
	}

	class TaskItemAdapter extends BaseListAdapter<TaskDetailEn.TaskItem> {

		public TaskItemAdapter(List<TaskDetailEn.TaskItem> items) {
			super(items);
		}

		@Override
		protected void bindItem(ViewHolder holder, TaskDetailEn.TaskItem item, int index) {
			holder.getTextView(R.id.task_name).setText(item.task_name);
			// finished count
			holder.getTextView(R.id.finished_count)
					.setText(
							item.finish_count + getResources()
									.getQuantityString(R.plurals.some_people_finish, item.finish_count));

			// item picture
			SimpleDraweeView taskImageIv = (SimpleDraweeView) holder.getView(R.id.task_img);
			taskImageIv.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(item.task_img_url)));

			ImageView taskTypeIv = holder.getImageView(R.id.task_item_type);
			// Visibility is reset on every bind because list rows are reused; a course row then
			// hides the icon again.
			taskTypeIv.setVisibility(View.VISIBLE);
			switch (item.task_type) {
				case "course":
					// set to gone
					taskTypeIv.setVisibility(View.GONE);
					break;
				case "exam":
					taskTypeIv.setImageResource(R.drawable.icon_type_exam);
					break;
				case "solution":
					taskTypeIv.setImageResource(R.drawable.icon_type_series);
					break;
			}

			ImageView lockIv = holder.getImageView(R.id.iv_lock);
			lockIv.setVisibility(item.is_lock ? View.VISIBLE : View.GONE);
			new ValidStatusHolder(holder.getView(R.id.root)).updateValidStatus(getApplicationContext(), item, true);
		}

		@Override
		protected int getItemLayoutId() {
			return R.layout.item_my_task_detail_adapter;
		}

	}

	private SpannableString buildHighlightText(String text) {
		if (TextUtils.isEmpty(text)) text = "0";
		SpannableString str = new SpannableString(text);
		// The span covers the whole number; with exclusive ends, text appended later, such as the
		// unit in bindDetail, is not colored.
		str.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}
}
