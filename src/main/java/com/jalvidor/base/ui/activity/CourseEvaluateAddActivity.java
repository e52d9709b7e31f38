/*
 * Lets the user give a star rating for each dimension of a course plus a text review, then submits
 * it. onCreate reads the course from the intent, setupViews binds the views and the titlebar
 * submit action, and loadData registers the response callback and requests the rating template.
 * respEvaluateTemplate builds one rating row per dimension. submit copies the ratings into
 * evaluateRequest and commitEvaluate sends it. respPostEvaluateAdd then either shows the result
 * and finishes, or masks the flagged words for another try. The committing flag, shared by submit
 * and the callback, blocks a second submission while one is pending.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.EvaluateContent;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程评论界面
 */
public class CourseEvaluateAddActivity extends TitlebarActivity {

	private LayoutInflater inflater; // inflater

	private CourseInfoEn courseInfo; // 课程信息

	private LinearLayout teacherLayout; // 老师信息layout

	private TextView teacherNameView; // 老师名字

	private TextView courseTitleView; // 课程标题

	/**
	 * Set to true in submit. It is cleared when a row is left unrated, and again when the submit
	 * response arrives, whether it succeeded or failed.
	 */
	private boolean committing = false; // 是否正在提交评论

	private LinearLayout ratingContainer; // 评星布局

	private EditText evaluateEdit; // 评论内容

	/**
	 * Created in loadData and filled in by submit. The submit response handler reads it back, both
	 * to check the response and to build the result shown afterwards.
	 */
	private EvaluateContent evaluateRequest = null;

	private EmptyEmbeddedContainer emptyContainer = null;

	/**
	 * 启动课程评论界面
	 */
	public static void start(Activity activity, CourseInfoEn courseInfo) {
		// With a null activity nothing is started.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, CourseEvaluateAddActivity.class);
		// The key must match the one onCreate reads back with getParcelable.
		intent.putExtra("course_info", courseInfo);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_evaluate_add);

		this.setTitle(getString(R.string.write_evaluation));

		// 读取传入的课程信息
		Bundle bundle = this.getIntent().getExtras();
		bundle.setClassLoader(CourseEvaluateEn.class.getClassLoader());
		// The course info must be present: setupViews and loadData dereference it without
		// checking.
		courseInfo = bundle.getParcelable("course_info");

		inflater = getLayoutInflater();

		// setupViews must run first because loadData uses emptyContainer, which setupViews looks
		// up.
		this.setupViews();
		this.loadData();
	}

	private void loadData() {
		evaluateRequest = new EvaluateContent();
		// The observer is added before the request so the template response reaches callback;
		// onDestroy removes it.
		appRuntime.addObserver(callback);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
			@Override
			public void onRetry() {
			}
		});
		// The view stays in the loading state until respEvaluateTemplate switches it to normal or
		// no-data.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
		ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
		apiDataManager.getEvaluationTemplate(String.valueOf(courseInfo.getCourse_id()), "course");
	}

	private void addDimensionViews(CourseEvaluateTemplateEn courseEvaluateTemplateEn) {
		if (courseEvaluateTemplateEn == null) {
			return;
		}
		// A null or empty dimension list leaves the rating container empty, so submit then sends
		// no dimensions.
		ArrayList<CourseEvaluateDimenEn> cdu = courseEvaluateTemplateEn.getDimensions();
		if (cdu == null || cdu.size() <= 0) {
			return;
		}
		for (int i = 0; i < cdu.size(); i++) {
			CourseEvaluateDimenEn cde = cdu.get(i);
			if (cde != null) {
				LinearLayout ll = createDimensionView(cde);
				ratingContainer.addView(ll);
			}
		}
	}

	private LinearLayout createDimensionView(CourseEvaluateDimenEn cde) {
		// Each row is inflated without a parent and is attached afterwards by addDimensionViews.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.lp_course_evaluate_add_act_layout_item, null);
		TextView textView = (TextView) ll.findViewById(R.id.overall_evaluate_label);
		RatingBar ratingBar = (RatingBar) ll.findViewById(R.id.overall_evaluate_star);
		String str = cde.getDimension_name();
		if (str != null) {
			// Full-width colons become ASCII colons, e.g. "内容：" turns into "内容:".
			str = str.replace("：", ":");
		}
		textView.setText(str);
		// The star count comes from the dimension's score, e.g. a score of 5 gives a five-star
		// bar.
		ratingBar.setNumStars(cde.getDimension_score());

		// The dimension id rides on the RatingBar's tag so submit can pair each rating with its
		// dimension.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("dimension_id", cde.getDimension_id());
		ratingBar.setTag(map);
		return ll;
	}

	private void submit() {
		// A second tap while a submission is pending only shows a toast.
		if (committing) {
			ToastUtil.showLongToast(thisActivity, getString(R.string.committing_evaluation));
			return;
		}
		committing = true;
		int count = ratingContainer.getChildCount();
		// A fresh list on each attempt keeps ratings from an earlier, aborted attempt from piling
		// up.
		evaluateRequest.dimensions = new ArrayList<CourseEvaluateDimenEn>();
		for (int i = 0; i < count; i++) {
			View v = ratingContainer.getChildAt(i);
			if (v instanceof LinearLayout) {
				RatingBar rb = (RatingBar) ((LinearLayout) v).findViewById(R.id.overall_evaluate_star);
				HashMap<String, Object> map = (HashMap<String, Object>) rb.getTag();
				CourseEvaluateDimenEn dimension = new CourseEvaluateDimenEn();
				dimension.setDimension_id((Integer) map.get("dimension_id"));
				float rating = rb.getRating();
				// A single unrated row aborts the whole submission and resets committing so the
				// user can try again.
				if (rating == 0) {
					ToastUtil.showLongToast(thisActivity, R.string.must_evaluate_star);
					committing = false;
					return;
				} else {
					dimension.setUser_score(rating);
				}
				evaluateRequest.dimensions.add(dimension);
			}
		}
		evaluateRequest.biz_id = courseInfo.getCourse_id();
		evaluateRequest.content = evaluateEdit.getText().toString();
		evaluateRequest.type_code = "course";
		commitEvaluate();
	}

	private void commitEvaluate() {
		// The progress dialog is dismissed in respPostEvaluateAdd.
		this.showProgress(getString(R.string.committing_wait));
		ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
		apiDataManager.addEvaluation(evaluateRequest);
	}

	private void showEvaluationResult(EvaluateContent request, EvaluateEn en) {
		if (request != null && en != null) {
			// If either reward is present, a missing one shows as 0; e.g. gold "10" with
			// experience "" shows the reward message with 10 and 0.
			if (TextUtils.isEmpty(en.gold) && TextUtils.isEmpty(en.experience)) {
				ToastUtil.showToast(this, getString(R.string.evaluation_success));
			} else {
				ToastUtil.showToast(this, this.getString(R.string.get_reward, TextUtils.isEmpty(en.gold) ? 0 : en.gold, TextUtils.isEmpty(en.experience) ? 0 : en.experience));
			}
			// Builds the user's own evaluation locally from the request and stored user info, with
			// the score taken from the server reply, and hands it to CourseEvaluateActivity.
			UserInfo2 myInfo = UserInfo2.getInstance(this);
			CourseEvaluateEn yourEvaluation = new CourseEvaluateEn();
			yourEvaluation.setContent(request.content);
			yourEvaluation.setBiz_id(request.biz_id);
			yourEvaluation.setUser_dept_name(myInfo.getDeptName());
			yourEvaluation.setUser_head_url(myInfo.getHeaderUrl());
			yourEvaluation.setUser_name(getString(R.string.my_evaluation));
			yourEvaluation.setEvaluation_time(DateUtils.getCurrentTime());
			yourEvaluation.setUser_score(en.score);
			CourseEvaluateActivity.start(thisActivity, "" + courseInfo.getCourse_id(), yourEvaluation);
		}
		// The screen closes here, whether or not the evaluation screen was opened.
		finish();
	}

	private void setupViews() {
		setTitlebarShowTextOrDrawable(2, 1);
		setTitlebarText(2, this.getString(R.string.submit));
		// Tapping the titlebar text runs submit.
		setTitlebarClickListener(2, new TitlebarClickListener() {
			@Override
			public boolean onTitlebarClick(View v) {
				submit();
				return true;
			}
		});
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		ratingContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);
		teacherNameView = (TextView) this.findViewById(R.id.tv_course_teacher);
		teacherNameView.setText(courseInfo.getLecturer_name());
		teacherLayout = (LinearLayout) this.findViewById(R.id.layout_teacher);
		// The teacher name is filled in, but its container stays hidden.
		teacherLayout.setVisibility(View.GONE);
		courseTitleView = (TextView) this.findViewById(R.id.tv_course_title);
		courseTitleView.setText(courseInfo.getCourse_name());
		evaluateEdit = (EditText) findViewById(R.id.et_evaluate);
		evaluateEdit.setHint(R.string.evaluate_tip);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(callback);
	}

	private ApiResponseDispatcher callback = new ApiResponseDispatcher() {
		// 评论模板
		public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn courseEvaluateTemplateEn) {
			CourseEvaluateAddActivity.this.dismissProgress();
			if (success) {
				addDimensionViews(courseEvaluateTemplateEn);
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			} else {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
			}
		}

		public void respPostEvaluateAdd(boolean success, EvaluateEn evaluateEn, String[] keywords, long biz_id, String type_code) {
			CourseEvaluateAddActivity.this.dismissProgress();
			// Returns early only when all three hold: a request exists, the response biz_id
			// differs from it, and type_code is not "course".
			if (evaluateRequest != null && biz_id != evaluateRequest.biz_id && !"course".equals(type_code)) {
				// 过滤无效消息
				return;
			}
			if (success) {
				committing = false;
				showEvaluationResult(evaluateRequest, evaluateEn);
			} else {
				// 碰到敏感字，过滤敏感字
				if (keywords != null && keywords.length != 0) {
					String content = evaluateEdit.getText().toString();
					for (String str : keywords) {
						content = content.replace(str, "***");
					}
					evaluateEdit.setText(content);
				} else { // 提交失败
					ToastUtil.showToast(CourseEvaluateAddActivity.this, R.string.commit_fail);
				}
				// Cleared on both failure paths so submit works again.
				committing = false;
			}
		}
	};

}
