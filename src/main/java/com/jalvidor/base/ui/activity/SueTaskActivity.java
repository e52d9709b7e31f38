/*
 * Final step of publishing a task. It takes the TrainingPlanPublishEn built on the earlier screen,
 * lets the user enter a subject and pick an end time, and sends the plan through ApiDataManager.
 * The text shown in currentTimeView is what gets published, in yyyy-MM-dd HH:mm form with seconds
 * added. publishCallback is registered in onCreate and removed in onDestroy; on success it closes
 * this screen and the executor and master screens, and on failure it shows a toast.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SueTaskActivity extends TitlebarActivity {
    private static final String TAG = SueTaskActivity.class.getSimpleName();
    private TimePickerView timePicker;
    private TextView currentTimeView;
    private TextView publishButton;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText subjectEdit;
    /**
     * The same pattern formats the picked time for display and, through that label, builds the end
     * time, so changing it changes the text sent with the plan.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Date selectedDate;
    private TrainingPlanPublishEn planPublish;
    /**
     * Time of the last accepted publish click, read and updated by isDoubleClick.
     */
    private long lastClickTime;

    private ApiResponseDispatcher publishCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostTeachingPublish(boolean isSuccess,
                TrainingPlanPublishEn result) {
            if (isSuccess) {
                Log.e(TAG, "respPostTeachingPublish isSuccess == true");
                // Success closes the earlier screens of the flow held in ActivityStack, then this
                // one.
                ActivityStack.getInstance().finishActivity(SueTaskExecutorActivity.class);
                ActivityStack.getInstance().finishActivity(MasterSueTaskActivity.class);
                finish();
            }else{
                Toast.makeText(context, "发布任务失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static void launch(Context context, TrainingPlanPublishEn planPublish) {
        Intent intent = new Intent(context, SueTaskActivity.class);
        Bundle bundle = new Bundle();
        // The plan travels as a Parcelable under this key; onCreate reads it back with the same
        // key.
        bundle.putParcelable("trainingPlanPublishEn", planPublish);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sue_task);
        setTitle(getString(R.string.sue_task));
        appRuntime.addObserver(publishCallback);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle oldBundle = intent.getExtras();
            if (null != oldBundle) {
                // The class loader is set so the bundle can rebuild TrainingPlanPublishEn; without
                // extras, planPublish stays null.
                oldBundle.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
                planPublish = oldBundle.getParcelable("trainingPlanPublishEn");
            }
        }
        // initViews must run first, since initTimePicker writes the current time into
        // currentTimeView.
        initViews();
        initDefaults();
        bindListeners();
    }

    protected void initViews(){
        publishButton = (TextView) findViewById(R.id.tv_issue_task);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container_sue_tasK);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        subjectEdit = (EditText) findViewById(R.id.ed_task_subject);
        currentTimeView = (TextView)findViewById(R.id.tv_current_time);
    }

    private void initDefaults(){
        initTimePicker();
    }

    private void publishPlan() {
        ApiDataManager api = (ApiDataManager)appRuntime.getManager(3);
        api.publishTrainingPlan(planPublish);
    }
    private void initTimePicker(){
        Calendar calendar = Calendar.getInstance();
        // The current time is captured before the same Calendar is moved to the range bounds, so
        // both the default selection and the label start at now.
        selectedDate = calendar.getTime();//默认选中的时间
        String timeText = dateFormat.format(calendar.getTime());
        currentTimeView.setText(timeText);
        calendar.set(1980, 0, 1, 0, 0);
        Date startDate = calendar.getTime();//开始时间
        calendar.set(2060, 0, 1, 0, 0);
        Date endDate = calendar.getTime();//结束时间
        new TimePickerView.TimePickerBuilder(this)
                .setSubmitColor(-65536)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColor(0xFF999999)
                .setTitleColor(getResources().getColor(R.color.colorAccent))
                .setLoop(false);
        // Picking a time updates both selectedDate, used to reopen the picker at that time, and
        // the label that is later published.
        timePicker = new TimePickerView(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                selectedDate = date;
                currentTimeView.setText(dateFormat.format(date));
            }
        }, startDate, endDate, new TimePickerView.TimePickerBuilder(this).setShowLabel(true));
    }

    private void bindListeners() {

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(isDoubleClick()){
                   return;
               }
                String str = "";
                // The subject and end time are written into the shared plan object just before
                // publishing; the minute-precision label gets ":00" appended so the end time
                // carries seconds.
                String subject = str + subjectEdit.getText().toString();
                planPublish.setName(subject);
                String endTime = currentTimeView.getText().toString()+":00";
                planPublish.setEnd(endTime);
                publishPlan();
            }
        });

        currentTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show(selectedDate);  //弹出时间选择器
            }
        });
    }

    /**
     * 点击间隔时间
     */
    private boolean isDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        // A click within 200 ms of the last accepted one is ignored: clicks at 1000 and 1150 ms
        // drop the second, and since a dropped click doesn't update the time, a third at 1250 ms
        // is accepted.
        if ((curClickTime - lastClickTime) < 200) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(publishCallback);
    }
}
