package com.jalvidor.base.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now, in the order they were created: BaseActivity registers each one in
 * onCreate and unregisters it in onDestroy, so a screen can close others by their class.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    /**
     * Activities are held here until unregistered.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity of the given class. */
    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // The loop runs over a copy, so the list may change while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Only the exact class is matched; subclasses are left open.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
