/*
 * Seeds one moment and one question as a logged-in rider through CircleFlow.call, opens the main
 * screen, and then walks the circle tab's pages by clicking their layouts, settling after each
 * click. Each list fragment is then checked against what was seeded. The recommend page and the
 * moments page must show the moment, and the questions page must show the question. The follow
 * page must not show the moment, because this rider follows nobody.
 */
package com.veltato.motor.controller.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.AskFragment;
import com.veltato.motor.controller.fragment.circle.InterestFragment;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.controller.fragment.circle.RecommendFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The circle tab: its four lists fill from the backend. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theFourTabsListWhatTheBackendHolds() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000001", "pw1");
        AppFlow.logIn("13913000001", "pw1");
        // The text is what the lists are later searched for; the type and the empty image list
        // keep the post to plain text.
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"周末去海边\",\"type\":0,\"images\":[]}");
        // Questions go to a path of their own, not to the feeds endpoint, so the questions page is
        // fed separately from the other three.
        CircleFlow.call("POST", "/wx/wx/questions/", "{\"content\":\"链条多久上油？\"}");

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        ViewPager pages = main.findViewById(R.id.fragment_circle_page);

        // The recommend page is read straight after the first settle, with no click, because it is
        // the page the circle tab opens on.
        assertTrue(CircleFlow.listed(CircleFlow.page(main, RecommendFragment.class), "周末去海边"));
        main.findViewById(R.id.attendLayout).performClick();
        AppFlow.settle();
        assertFalse("nobody is followed yet",
                CircleFlow.listed(CircleFlow.page(main, InterestFragment.class), "周末去海边"));
        main.findViewById(R.id.circleLayout).performClick();
        AppFlow.settle();
        assertTrue(CircleFlow.listed(CircleFlow.page(main, MomentFragment.class), "周末去海边"));
        main.findViewById(R.id.askLayout).performClick();
        AppFlow.settle();
        // Clicking the ask layout must move the pager to index 3, the fourth of its pages.
        assertTrue(pages.getCurrentItem() == 3);
        assertTrue(CircleFlow.listed(CircleFlow.page(main, AskFragment.class), "链条多久上油？"));
    }
}
