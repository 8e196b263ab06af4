/*
 * Tests reposting an outside article. fill sets the title, the link, the first label and a cover.
 * In the first test, publishing returns to MainActivity, and the post is found by its title on the
 * circle tab's moment page. It opens in TransDetailActivity with that title, and its WebView loads
 * the same link. The second test enters a link on another host and expects the URL limit toast, no
 * started activity and an editor still open. start logs in, grants permissions and builds
 * MainActivity.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reposting an outside article: a title, a WeChat link, a label and a cover; MainActivity posts it. */
@RunWith(RobolectricTestRunner.class)
public class PublishTransArticleTest {

    /**
     * The link for the accepted case; the detail screen's WebView must load exactly this string.
     */
    private static final String LINK = "https://mp.weixin.qq.com/s/ride-tibet";

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aRepostIsListedAndReadWithItsLink() throws Exception {
        MainActivity main = start("13715000001");
        CircleFlow.publishMenu(main, R.id.write_trans_layout);
        PublishTransArticleActivity trans = AppFlow.open(PublishTransArticleActivity.class);
        fill(trans, LINK);
        trans.findViewById(R.id.title_text_right1).performClick();
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        AppFlow.settle();
        AppFlow.settle();

        Intent opened = CircleFlow.openPost(main, R.id.circleLayout, MomentFragment.class, "川藏线见闻");
        TransDetailActivity detail = AppFlow.track(Robolectric.buildActivity(TransDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("川藏线见闻", ((TextView) detail.findViewById(R.id.title_text_center)).getText().toString());
        // getLastLoadedUrl reports what the detail screen's WebView was told to load, so the link
        // is compared unchanged.
        assertEquals(LINK, shadowOf((WebView) detail.findViewById(R.id.activity_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aLinkOutsideWeChatIsRefused() throws Exception {
        start("13715000002");
        PublishTransArticleActivity trans = AppFlow.track(
                Robolectric.buildActivity(PublishTransArticleActivity.class)).get();
        // Same title, label and cover as the accepted case, so only the link's host differs.
        fill(trans, "https://example.com/ride");

        trans.findViewById(R.id.title_text_right1).performClick();

        assertEquals(trans.getString(R.string.limit_url), ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppFlow.nextStarted(1));
        // The refusal leaves the editor open with its input still in place.
        assertFalse(trans.isFinishing());
    }

    private static MainActivity start(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw");
        AppFlow.logIn(phone, "pw");
        // Publish and camera permissions are granted before the main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishTransArticleActivity.publishPermissons);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.CAMERA_PERMS_ARR);
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.taskFrom(MainActivity.class);
        AppFlow.settle();
        return main;
    }

    /** Title, link, the first label and a cover from the album. */
    private static void fill(PublishTransArticleActivity trans, String link) throws Exception {
        AppFlow.settle();
        ((EditText) trans.findViewById(R.id.activity_publish_dynamic_title)).setText("川藏线见闻");
        ((EditText) trans.findViewById(R.id.url_tv)).setText(link);
        trans.findViewById(R.id.label_layout).performClick();
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 0);
        // The cover goes in through row 0 of the image list, and choosePicture then supplies the
        // picture.
        RecyclerView covers = trans.findViewById(R.id.activity_publish_dynamic_images);
        CircleFlow.row(covers, 0).findViewById(R.id.item_upload_image_container).performClick();
        CircleFlow.choosePicture(trans);
    }
}
