/*
 * Publishes a post with one picture on the server, opens its detail, taps the picture, and checks
 * that the full-screen viewer has one page holding a photo view. It then builds both video screens
 * and checks only that each one starts.
 */
package com.veltato.motor.controller.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.VideoActivity;
import com.veltato.motor.controller.VideoListActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.model.http.ServerOverride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pictures and videos full screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aPostsPictureOpensFullScreenAndTheVideoScreensOpen() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13722000077", "media77");
        AppFlow.logIn("13722000077", "media77");
        // The picture's address is built from the server address held in the ServerOverride
        // property, so it points at the backend the test talks to.
        String picture = System.getProperty(ServerOverride.PROPERTY) + "/v1/upload/helmet.jpg";
        String id = CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"新头盔\",\"type\":0,\"images\":[\"" + picture + "\"]}")
                .getJSONObject("data").getString("id");
        // The detail screen finds the post through the momentId extra.
        DynamicDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("momentId", id))).get();
        AppFlow.settle();

        detail.findViewById(R.id.activity_dynamic_detail_image).performClick();
        ScanBigPictureActivity big = AppFlow.open(ScanBigPictureActivity.class);
        ViewPager pages = big.findViewById(R.id.activity_scan_big_picture_vp);
        // The pager creates its page views only once it has been laid out. So it is measured and
        // laid out at 1080 by 1920 before its photo view is looked up.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        // One picture in the post gives one page.
        assertEquals(1, pages.getAdapter().getCount());
        assertNotNull(pages.<EasePhotoView>findViewById(R.id.item_scan_big_image));

        // Nothing is asserted on the video screens; the test only needs them to be built.
        AppFlow.track(Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)));
        AppFlow.track(Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)));
    }
}
