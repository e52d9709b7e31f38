package com.nd.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Automatic page tracking: every activity resume and pause is handed to {@link SessionController},
 * as a manual onPageResume/onPagePause call would be.
 */
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume opens a page visit and the matching pause closes it. Creation, start and
        // stop are not tracked.
        SessionController.onPageResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // An activity is paused before the next one resumes, so visits never overlap.
        SessionController.onPagePause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
