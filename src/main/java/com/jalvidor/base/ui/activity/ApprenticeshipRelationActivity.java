/*
 * Displays one tutor–learner pairing passed in as a Parcelable: both avatars and names, plus a
 * link to the teaching task list. onCreate reads the extra, looks up the views, fills them and
 * only then attaches the click listener. The order matters because bindData uses both the
 * looked-up views and the loaded entity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ApprenticeshipRelationActivity extends TitlebarActivity {

    private static final String TAG = "ApprenticeshipRelationActivity";

    private SimpleDraweeView supervisorAvatar;
    private SimpleDraweeView studentAvatar;
    private TextView supervisorName;
    private TextView studentName;
    private TextView taskListView;
    private EmptyEmbeddedContainer emptyContainer;

    private ApprenticeShipEn apprenticeship;

    /**
     * The bundle key must match the one loadExtras reads.
     */
    public static void start(Context context, ApprenticeShipEn apprenticeShipEn) {
        Intent intent = new Intent(context, ApprenticeshipRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("apprenticeShipEn", apprenticeShipEn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprenticeship_relation);
        setTitle(getString(R.string.apprenticeship_relation));

        loadExtras();

        initViews();

        bindData();

        bindListeners();
    }

    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The Bundle is given the entity's class loader so getParcelable can rebuild an
                // ApprenticeShipEn. apprenticeship stays null if the intent carries no extras.
                bundle.setClassLoader(ApprenticeShipEn.class.getClassLoader());
                apprenticeship = (ApprenticeShipEn) bundle.getParcelable("apprenticeShipEn");
            }
        }
    }

    /**
     * init views;
     */
    protected void initViews() {
        supervisorAvatar = (SimpleDraweeView) findViewById(R.id.civ_supervisor_user);
        studentAvatar = (SimpleDraweeView) findViewById(R.id.civ_student_user);
        supervisorName = (TextView) findViewById(R.id.tv_supervisor_name);
        studentName = (TextView) findViewById(R.id.tv_student_name);

        taskListView = (TextView) findViewById(R.id.tv_task_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        // The container is set to its plain style here and is not changed again in this screen.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * bind data;
     */
    private void bindData() {
        // Image paths go through ImageUrlUtil.formatUrl before being parsed into the Uris that the
        // Fresco views load.
        supervisorAvatar.setImageURI(Uri.parse(ImageUrlUtil.formatUrl(apprenticeship.getTutor_img())));
        studentAvatar.setImageURI(Uri.parse(ImageUrlUtil.formatUrl(apprenticeship.getLearner_img())));
        supervisorName.setText(apprenticeship.getTutor_name());
        studentName.setText(apprenticeship.getLearner_name());
        // Only the tutor's name gets the sign colour; the learner's keeps the colour from the
        // layout.
        supervisorName.setTextColor(getResources().getColor(R.color.sign_color));
    }

    /**
     * bind listeners;
     */
    private void bindListeners() {
        taskListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() closes this screen after opening the task list, so going back from
                // there does not return here.
                MyTeachingActivity.start(thisActivity);
                finish();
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
    }
}
