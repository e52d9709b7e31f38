package com.jalvidor.base.common.util;

import android.app.Activity;

import com.jalvidor.base.ui.activity.StudyPlanActivity;

/**
 * The user's study plan as loaded for the home screen; its action opens the study plan page.
 */
public class StudyPlanInfo {

    /**
     * Only opens the page; nothing in this object is passed to it.
     */
    public void action(Activity activity) {
        StudyPlanActivity.launch(activity);
    }
}
