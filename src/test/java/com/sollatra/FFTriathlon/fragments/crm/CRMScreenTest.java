/*
 * Base class for screen tests that run inside CRMMainActivity. setUp starts a SoapStandIn from the
 * folder given by the subclass, points Configs.SERVICE_URL_PROPERTY at it, builds the activity and
 * logs a user in. tearDown waits until the AsyncTask pool is empty before it closes the server.
 * The helpers pump the main looper (idle), poll a condition with a timeout (waitFor), push
 * fragments into R.id.frame_main (show, top) and force layout so that RecyclerView rows exist
 * (layout, row).
 */
package com.sollatra.FFTriathlon.fragments.crm;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.SoapStandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-up and helpers of the tests that drive the CRM's screens hosted in CRMMainActivity, with
 * Alice logged in, against the stand-in answering from one data folder.
 */
public abstract class CRMScreenTest {
    /**
     * Folder the server answers from; each subclass fixes it through the constructor.
     */
    private final File data;
    protected SoapStandIn standIn;
    protected CRMMainActivity activity;

    protected CRMScreenTest(File data) {
        this.data = data;
    }

    @Before
    public void setUp() throws Exception {
        standIn = new SoapStandIn(data);
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        SharedPreferenceHelper.getInstance(activity).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        // Runs the work the activity posted during setup, so each test starts with the first
        // screen settled.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // A task still running would report into the next test's screens: let this test's end.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The cast assumes AsyncTask's shared pool is a ThreadPoolExecutor. Both parts of the
        // check are needed because a task still in the queue is not counted as active.
        waitFor("this test's tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // Delivers the results those tasks posted to the main thread while the server is still up.
        idle();
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles, then checks the condition every 5 ms for up to 20 s, and throws an AssertionError
     * naming what was awaited. An exception thrown by the condition itself propagates at once.
     */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(5);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    protected void show(Fragment fragment) {
        // Idling after the add lets the transaction commit and the fragment create its view, so
        // top() can return it straight away.
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        idle();
    }

    protected Fragment top() {
        return activity.getCurrentFragment(R.id.frame_main);
    }

    /**
     * Measures at exactly 1080 px wide and at most 1920 px high, then lays the view out at its
     * measured size. A RecyclerView binds no rows until it has been laid out.
     */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Lays out a list that has never been sized, then looks up the holder. On a miss it lays out
     * again, because data set after the last layout leaves the holders unbound. Rows outside the
     * laid-out area still have no holder and fail the assertion.
     */
    protected View row(RecyclerView list, int position) {
        if (list.getWidth() == 0) layout(list);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            layout(list);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
