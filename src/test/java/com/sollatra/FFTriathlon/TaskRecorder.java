/*
 * Records how one task ends: the success callback stores its data in result, the error callback
 * stores its exception in error, and either one sets done. A test hands the recorder to the task,
 * starts the task, then calls await before reading those fields.
 */
package com.sollatra.FFTriathlon;

import android.os.Looper;

import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Listens to a task and waits, running the main looper, until it has ended.
 */
public class TaskRecorder implements ApiListener<Object> {
    public Object result;
    public Exception error;
    private boolean done;

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        result = data;
        done = true;
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        error = e;
        done = true;
    }

    public TaskRecorder await() throws InterruptedException {
        // Polls for up to 20 s, idling the main looper so that callbacks posted there can run, and
        // fails if neither callback has come by then.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!done) {
            throw new AssertionError("The task did not end");
        }
        return this;
    }
}
