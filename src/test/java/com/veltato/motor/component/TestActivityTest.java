/*
 * Posts one feed as a logged-in rider and checks that the developers' TestActivity lists it. The
 * screen is built with an explicit intent and allowed to settle. Its list is then laid out at 1080
 * by 1920 so CircleFlow.shows can find the post's text.
 */
package com.veltato.motor.component;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developers' test screen: the hot feed. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theTestScreenListsTheHotFeed() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13722000078", "media78");
        AppFlow.logIn("13722000078", "media78");
        // The post's content is the text searched for in the list below.
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"周末去哪骑\",\"type\":0}");

        TestActivity test = AppFlow.track(Robolectric.buildActivity(TestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestActivity.class))).get();
        AppFlow.settle();
        View feed = test.findViewById(R.id.single_recyclerview);
        // Exact measure specs and a layout give the RecyclerView a size, and only then does it
        // have rows to search.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        assertTrue(CircleFlow.shows(feed, "周末去哪骑"));
    }
}
