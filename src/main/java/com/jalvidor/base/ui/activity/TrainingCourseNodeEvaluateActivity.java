/*
 * Lets the user rate a course or training item on each dimension of a server-supplied template and
 * add optional text. Loading the template builds one rating row per dimension and seeds a score
 * map with zero for each. Submitting requires every score to be above zero, copies the scores, id,
 * type and text into the shared request object, and sends it through the data manager. Both the
 * template reply and the submit reply come back through one dispatcher observer. On success for
 * type "plan" it builds a local evaluation entry, opens the evaluation list with that entry
 * pinned, and finishes; on rejection it masks refused words in the text box. A help overlay exists
 * only for "plan"; it is created lazily and hidden by the back key.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.EvaluateContent;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.EvaluateEn;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *常规评价
 */
public class TrainingCourseNodeEvaluateActivity extends TitlebarActivity {
    private EmptyEmbeddedContainer emptyContainer;
    private String bizId;
    private String courseName;
    private LinearLayout dimensionContainer;
    private String typeCode;
    private View helpView;
    private String lecturer;
    /**
     * Set when a request is sent and cleared by both response branches, so taps on submit while a
     * request is pending are ignored.
     */
    private boolean submitting=false;
    /**
     * Recreated by each loadTemplate; submitEvaluate fills it, and the add-response compares its
     * biz_id so that replies for other items are ignored.
     */
    private EvaluateContent evaluateRequest=null;

    public static void start(Context context, String id, String name, String teacher, String type) {
        if(TextUtils.isEmpty(id)){
            return ;
        }
        Intent intent = new Intent(context, TrainingCourseNodeEvaluateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("lecturer", teacher);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_add);
        // A typeCode of "plan" picks the training title; any other value, including null, uses the
        // generic write-evaluation title.
        if("plan".equals(typeCode)){
            setTitle(R.string.title_evaluation_training);
        }else {
            setTitle(R.string.write_evaluation);
        }
        // Title bar slot 2 becomes a visible text button labelled submit.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                // Submitting is blocked unless the template loaded normally; the loading, retry
                // and no-data states show a toast instead.
                if(emptyContainer.getType() != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL){
                    ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this,getResources().getString(R.string.tip_can_not_evaluate));
                }else {
                    submitEvaluate();
                }
                return true;
            }
        });
        initViews();
    }

    private void showMustEvaluateTip()
    {
        final ConfirmDialog dialog = ConfirmDialog.create(TrainingCourseNodeEvaluateActivity.this,
                getString(R.string.dlg_title), getString(R.string.must_evaluate_star), getString(R.string.okay), null);
        dialog.show();
        // Closes the dialog automatically after 2000 ms if it is still showing; the isShowing
        // check skips a dialog the user already closed.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        },2000);
    }

    private void submitEvaluate(){
        if(submitting){
            return;
        }
        // An empty map means no dimension rows were bound, so only the must-rate tip is shown.
        if(dimensionScores.isEmpty()){
            showMustEvaluateTip();
            return;
        }

        // The dimension list is rebuilt on every attempt, so an aborted or repeated submit does
        // not leave duplicate entries.
        evaluateRequest.dimensions=new ArrayList<CourseEvaluateDimenEn>();
        for(Map.Entry<String,Float> entry:dimensionScores.entrySet()){
            float score=entry.getValue();
            // Any dimension still at its seeded zero stops the whole submit; for example scores
            // {1: 4.0, 2: 0.0} show the tip and send nothing.
            if(score<=0){
                showMustEvaluateTip();
                return;
            }
            CourseEvaluateDimenEn arg=new CourseEvaluateDimenEn();
            // Map keys are dimension ids stored as strings and are parsed back to integers here;
            // HashMap order means dimensions are not sent in template order.
            arg.setDimension_id(Integer.valueOf(entry.getKey()));
            arg.setUser_score(score);

            evaluateRequest.dimensions.add(arg);
        }

        showProgress(getString(R.string.committing_wait));
        // The flag is set only after validation passes, so a rejected attempt never locks the
        // button.
        submitting=true;
        EditText tv = (EditText)findViewById(R.id.et_evaluate);
        String content = tv.getText().toString();
        // The string id from the intent is parsed to a long so it matches the numeric biz_id
        // echoed in respPostEvaluateAdd.
        evaluateRequest.biz_id=Long.valueOf(bizId);
        evaluateRequest.type_code=typeCode;
        evaluateRequest.content=content;

        ApiDataManager manager=(ApiDataManager) appRuntime.getManager(3);
        // The result is delivered later to respPostEvaluateAdd, which clears the progress dialog
        // and the submitting flag.
        manager.addEvaluation(evaluateRequest);

    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        this.bizId = intent.getStringExtra("id");
        this.courseName = intent.getStringExtra("name");
        this.lecturer = intent.getStringExtra("lecturer");
        this.typeCode = intent.getStringExtra("type");
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadTemplate();
            }
        });

        TextView tv = (TextView) findViewById(R.id.tv_course_title);
        tv.setText(courseName);
        tv = (TextView) findViewById(R.id.tv_course_teacher);
        tv.setText(lecturer);

        dimensionContainer = (LinearLayout) findViewById(R.id.tl_rating_dimens);
        // Only the "plan" type hides the teacher row and shows the help icon.
        if("plan".equals(typeCode))
        {
            findViewById(R.id.layout_teacher).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findViewById(R.id.iv_help);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelp();
                }
            });
        }
        loadTemplate();
    }

    private void showHelp(){
        // The overlay is inflated, wired and attached to the root view once; later calls only make
        // it visible again.
        if(helpView == null)
        {
            // The root is passed only for layout parameters and the view is not attached here,
            // because addToRootView attaches it below.
            helpView = LayoutInflater.from(this).inflate(R.layout.fragment_evaluate_help,(ViewGroup)getRootView(), false);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截，防止触碰到其它控件
                }
            });
            // The close icon and the confirm button both only hide the overlay, which keeps it for
            // reuse.
            helpView.findViewById(R.id.iv_closed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != helpView && helpView.getVisibility() != View.INVISIBLE){
                        helpView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            helpView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != helpView && helpView.getVisibility() != View.INVISIBLE){
                        helpView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            addToRootView(helpView);
        }else if(helpView.getVisibility() != View.VISIBLE){
            helpView.setVisibility(View.VISIBLE);
        }
    }

    private void loadTemplate(){
        // Each load, including a retry, starts a fresh request object, so the biz_id check in the
        // add-response compares against the current one.
        evaluateRequest=new EvaluateContent();

        // Added again on every load or retry and removed once in onDestroy.
        appRuntime.addObserver(evaluateListener);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        ApiDataManager manager=(ApiDataManager) appRuntime.getManager(3);
        manager.getEvaluationTemplate(this.bizId, this.typeCode);
    }

    private ApiResponseDispatcher evaluateListener=new ApiResponseDispatcher(){
        @Override
        public void respEvaluateTemplate(boolean result,CourseEvaluateTemplateEn template){
            if(result){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                // A successful reply with a null template leaves the state normal with no rows, so
                // submitting then only shows the must-rate tip.
                if(template!=null){
                    addDimensions(template.getDimensions());
                }
            }else{
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean result, EvaluateEn evaluateEn, String[] words, long biz_id, String typecode) {
            if(evaluateRequest != null && biz_id != evaluateRequest.biz_id){
                return;
            }
            if(result){
                submitting = false;
                dismissProgress();
                // Only the "plan" type shows reward toasts and opens the evaluation list; other
                // types just close the screen.
                if("plan".equals(typecode) && evaluateEn != null){
                    // If both gold and experience are empty, the plain success toast is shown;
                    // otherwise an empty one is shown as 0, e.g. gold "5" and experience "" gives
                    // a reward toast with 5 and 0.
                    if(TextUtils.isEmpty(evaluateEn.gold) && TextUtils.isEmpty(evaluateEn.experience)) {
                        ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this, getString(R.string.evaluation_success));
                    }else{
                        ToastUtil.showToast(TrainingCourseNodeEvaluateActivity.this
                                ,getString(R.string.get_reward
                                        ,TextUtils.isEmpty(evaluateEn.gold)?0:evaluateEn.gold
                                        ,TextUtils.isEmpty(evaluateEn.experience)?0:evaluateEn.experience));
                    }
                    UserInfo2 userInfo = UserInfo2.getInstance(TrainingCourseNodeEvaluateActivity.this);
                    // Entry handed to the list screen, which pins it on top until the server
                    // returns the user's own evaluation; its name is the localized "my evaluation"
                    // text and its time is now.
                    CourseEvaluateEn newEn = new CourseEvaluateEn();
                    newEn.setContent(evaluateRequest.content);
                    newEn.setBiz_id(Integer.parseInt(bizId));
                    newEn.setUser_dept_name(userInfo.getDeptName());
                    newEn.setUser_head_url(userInfo.getHeaderUrl());
                    newEn.setUser_name(getString(R.string.my_evaluation));
                    newEn.setEvaluation_time(DateUtils.getCurrentTime());
                    newEn.setUser_score(evaluateEn.score);
                    // passStatus is sent as true, so the list screen does not show its tip layout.
                    TrainingCourseEvaluateActivity.start(TrainingCourseNodeEvaluateActivity.this,bizId, true,newEn);
                }
                closeInputMethod(TrainingCourseNodeEvaluateActivity.this);
                finish();
            }else{
                // Clearing the flag and the progress dialog lets the user edit the text and submit
                // again.
                submitting = false;
                dismissProgress();
                // On rejection the server may return the words it refused. Each one is replaced by
                // "***" in the text box so the user can edit and resend. Each word is matched
                // as literal text.
                if(words != null && words.length != 0){
                    EditText tv = (EditText)findViewById(R.id.et_evaluate);
                    String content = tv.getText().toString();
                    for( String str : words){
                        content = content.replace(str,"***");
                    }
                    tv.setText(content);
                }
            }
        }
    };

    /**
     * Maps a dimension id string to its current star rating; each row seeds 0 and its rating bar
     * listener overwrites it.
     */
    private Map<String,Float> dimensionScores=new HashMap<String,Float>();

    /**
     * 绑定评价模板数据
     */
    private void addDimensions(List<CourseEvaluateDimenEn> dimensions){
        // Each non-null dimension gets a row; a null or empty list switches to no-data with the
        // can't-evaluate text, which also blocks submit because the state is no longer normal.
        if(dimensions != null && dimensions.size() > 0){
            for (int i=0;i<dimensions.size();i++){
                CourseEvaluateDimenEn dimenEn = dimensions.get(i);
                if(dimenEn != null){
                    LinearLayout view=createDimensionItem(dimenEn);
                    dimensionContainer.addView(view);
                }
            }
        }else{
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            emptyContainer.setNoDataDefault(getResources().getString(R.string.tip_can_not_evaluate));
        }
    }

    /**
     * 绑定评分维度和维度星级
     */
    private LinearLayout createDimensionItem(final CourseEvaluateDimenEn dimension){
        LinearLayout view = (LinearLayout)View.inflate(this,R.layout.lp_course_evaluate_add_act_layout_item,null);
        TextView tv = (TextView)view.findViewById(R.id.overall_evaluate_label);
        final RatingBar rb=(RatingBar)view.findViewById(R.id.overall_evaluate_star);

        // Every rating change overwrites the score for this dimension, so the map always holds the
        // latest value.
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                dimensionScores.put(""+dimension.getDimension_id(), rating);
            }
        });
        // The number of stars equals the dimension's score value from the template.
        rb.setNumStars(dimension.getDimension_score());
        tv.setText(dimension.getDimension_name());
        rb.setRating(0);
        // Seeds an entry explicitly, because setRating(0) may not fire the listener; without it an
        // untouched dimension would be missing rather than caught as zero.
        dimensionScores.put(String.valueOf(dimension.getDimension_id()),0f);

        return view;
    }
    @Override
    public void onBackPressed() {
        // Back first hides an open help overlay; only when the overlay is hidden does the activity
        // handle back normally.
        if(null != helpView && helpView.getVisibility() != View.INVISIBLE){
            helpView.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        appRuntime.removeObserver(evaluateListener);
    }
}
