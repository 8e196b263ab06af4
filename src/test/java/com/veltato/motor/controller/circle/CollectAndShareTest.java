/*
 * Drives the circle screens end to end under Robolectric: each test registers and logs in a new
 * rider who posts one moment, then clicks through the real activities. The first test toggles the
 * collect button on the moment's detail screen and reaches the collection screen through a tile on
 * the "me" tab. It then checks which collection pages list the moment before and after
 * uncollecting. The second test opens the moment's poster from its detail menu and shares it,
 * checking the toast and the started intent with and without a package named com.tencent.mm
 * installed.
 */
package com.veltato.motor.controller.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.AskFragment;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.controller.mine.CollectActivity;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collecting a post and finding it in my collection; sharing a post's poster to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CollectAndShareTest {

    /**
     * Runs after each test so that screens a test tracked through AppFlow.track do not carry over
     * into the next test.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    @Config(qualifiers = "h1000dp") // the "me" tab's tiles below its header fit on the screen
    public void aCollectedPostIsInMyCollectionUntilUncollected() throws Exception {
        // Each test uses its own phone number, so its rider starts with no collections; the
        // returned id is the moment that login posted.
        String id = login("13715000041");
        DynamicDetailActivity detail = detail(id);
        detail.findViewById(R.id.collect_layout).performClick();
        AppFlow.settle();
        // The label is read only after settle, because the collect tap's result has to be
        // processed before it switches to "已收藏".
        assertEquals("已收藏", text(detail, R.id.dynamic_detail_collect_tv));

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_me).performClick();
        AppFlow.settle();
        RecyclerView tiles = main.findViewById(R.id.recyclerview_common_functions);
        // Only children the RecyclerView has laid out are scanned, which is why the tall-screen
        // qualifier is needed for the "收藏" tile to be among them.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (CircleFlow.shows(tiles.getChildAt(i), "收藏")) {
                tiles.getChildAt(i).performClick();
            }
        }
        // Picks up the collection screen that the tile click started.
        CollectActivity collection = AppFlow.open(CollectActivity.class);
        AppFlow.settle();
        // The moment tab must list the collected post; the ask tab is then selected, and its page
        // must hold no moments.
        assertTrue(CircleFlow.listed(CircleFlow.page(collection, MomentFragment.class), "新换的链条"));
        collection.findViewById(R.id.ask).performClick();
        AppFlow.settle();
        assertTrue("only what was collected", CircleFlow.page(collection, AskFragment.class).moments.isEmpty());

        // A second detail screen for the same id still shows "已收藏", so the collected state
        // outlives the first screen.
        DynamicDetailActivity again = detail(id);
        assertEquals("已收藏", text(again, R.id.dynamic_detail_collect_tv));
        again.findViewById(R.id.collect_layout).performClick();
        AppFlow.settle();
        assertEquals("收藏", text(again, R.id.dynamic_detail_collect_tv));
        // A newly built collection screen is used instead of the earlier one so that its list is
        // loaded after the uncollect.
        CollectActivity emptied = AppFlow.track(Robolectric.buildActivity(CollectActivity.class)).get();
        AppFlow.settle();
        assertFalse(CircleFlow.listed(CircleFlow.page(emptied, MomentFragment.class), "新换的链条"));
    }

    @Test
    public void aPostersShareGoesToWeChatWhenItIsInstalled() throws Exception {
        String id = login("13715000042");
        // The file permission is granted before the share, so the share path does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        PosterActivity poster = poster(id);
        share(poster);
        // Without the package, the tap only shows this toast, and AppFlow.nextStarted(1) finds no
        // started screen.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(AppFlow.nextStarted(1));

        // Registering a package named com.tencent.mm with the shadow package manager is what lets
        // the same tap go on to start an intent.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        share(poster);
        Intent sent = AppFlow.nextStarted(2);
        // The started intent's component must belong to that package.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    }

    /** Logs in a new rider who has posted one moment; answers its id. */
    private static String login(String phone) throws Exception {
        // Runs before register and logIn, so the account, the session and the later
        // CircleFlow.call all use the same backend.
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw");
        AppFlow.logIn(phone, "pw");
        // The new moment's id is read from data.id in the response.
        return CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"新换的链条\",\"type\":0}")
                .getJSONObject("data").getString("id");
    }

    private static DynamicDetailActivity detail(String id) {
        // The detail screen finds its moment through the "momentId" extra, and it settles before
        // returning so that the views hold the loaded moment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("momentId", id);
        DynamicDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DynamicDetailActivity.class, intent)).get();
        AppFlow.settle();
        return detail;
    }

    /** The poster of the post, made from its detail screen's menu. */
    private static PosterActivity poster(String id) {
        DynamicDetailActivity detail = detail(id);
        // The more button shows a menu dialog, and picking its first entry starts the poster
        // screen.
        detail.findViewById(R.id.more_image_view).performClick();
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 0);
        PosterActivity poster = AppFlow.open(PosterActivity.class);
        AppFlow.settle();
        return poster;
    }

    private static void share(PosterActivity poster) {
        // The sheet is found as the latest dialog, so no other dialog may open between the click
        // and the lookup; each call reopens the sheet.
        poster.findViewById(R.id.more_image_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.wechat_iv).performClick();
        AppFlow.settle();
    }

    private static String text(DynamicDetailActivity screen, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
