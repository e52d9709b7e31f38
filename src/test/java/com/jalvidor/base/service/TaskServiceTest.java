/*
 * Creates TaskService through Robolectric and calls its lifecycle methods directly: start with an
 * intent, bind, restart with no intent, then remove the task. Each start must return START_STICKY,
 * the binder must hand back the same instance, and only removing the task stops the service.
 */
package com.jalvidor.base.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The task service a live class binds: it survives a sticky restart and ends with the app's task. */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

    @Test
    public void bindsRestartsStickyAndStopsWhenTheTaskIsSwipedAway() {
        // The live_id extra is 42, the same value onStartCommand receives.
        ServiceController<TaskService> controller = Robolectric.buildService(TaskService.class,
                new Intent().putExtra("live_id", 42)).create();
        TaskService service = controller.get();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertTrue(service.onStartCommand(new Intent().putExtra("live_id", 42), 0, 1) == Service.START_STICKY);
        TaskService.LocalBinder binder = (TaskService.LocalBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());

        // the system restarts a sticky service with no intent
        assertTrue(service.onStartCommand(null, Service.START_FLAG_RETRY, 2) == Service.START_STICKY);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Called when the user swipes the app's task away; the service must stop itself.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
