/*
 * Drives the long-article editor end to end. The first test opens it from MainActivity's publish
 * menu and fills a title, a label, a text block and a picture. It publishes through
 * SelectCoverActivity, then finds the post on the circle tab's MomentFragment and checks its title
 * and text. It also checks that a comment is counted and listed when the detail screen is rebuilt.
 * The second test shows that without a picture the editor only toasts the limit message and starts
 * nothing. The start and write helpers hold the shared login, permissions and form filling.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.SelectCoverActivity;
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

/** Publishing a long article (text and a picture, a cover, MainActivity posts it), then reading and commenting it. */
@RunWith(RobolectricTestRunner.class)
public class PublishArticleTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aPublishedArticleIsReadWithItsComments() throws Exception {
        MainActivity main = start("13715000021");
        CircleFlow.publishMenu(main, R.id.write_article_layout);
        PublishArticleActivity article = AppFlow.open(PublishArticleActivity.class);
        write(article, "青海湖骑行记", "第一天从西宁出发");
        ViewGroup items = article.findViewById(R.id.activity_publish_article);
        // The body's first item, which already holds the text from write, also carries the picture
        // button; CircleFlow.choosePicture then supplies the picture the editor asks for.
        items.getChildAt(0).findViewById(R.id.pic_layout).performClick();
        CircleFlow.choosePicture(article);
        // With a picture present, the right title-bar button leads on to the cover screen; in the
        // second test the same button only toasts.
        article.findViewById(R.id.title_text_right1).performClick();
        SelectCoverActivity cover = AppFlow.open(SelectCoverActivity.class);
        cover.findViewById(R.id.publish_btn).performClick();
        // Publishing from the cover screen starts MainActivity and finishes the editor, so the
        // post itself is sent from the main screen.
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        assertTrue(article.isFinishing());
        // Lets the posting finish before the feed is searched for the new title.
        AppFlow.settle();

        // openPost finds the post by its title on the circle tab's moment page and returns the
        // intent that opens it; the same intent is reused below, so both detail screens show the
        // same post.
        Intent opened = CircleFlow.openPost(main, R.id.circleLayout, MomentFragment.class, "青海湖骑行记");
        ArticleDetailActivity detail = AppFlow.track(Robolectric.buildActivity(ArticleDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("青海湖骑行记", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(CircleFlow.shows(detail.findViewById(R.id.showLayout), "第一天从西宁出发"));
        detail.findViewById(R.id.activity_dynamic_detail_comment_input2).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.dialog_comment_edit)).setText("风景真好");
        comment.findViewById(R.id.dialog_comment_commit).performClick();
        AppFlow.settle();

        // A newly built detail screen loads the post again, so a count of 1 shows the comment was
        // stored and not only drawn on the first screen.
        ArticleDetailActivity again = AppFlow.track(Robolectric.buildActivity(ArticleDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("1", ((TextView) again.findViewById(R.id.activity_dynamic_detail_comment_count)).getText().toString());
        CircleFlow.row(again.findViewById(R.id.xRecyclerView), "风景真好");
    }

    @Test
    public void anArticleWithoutAPictureIsNotPublished() throws Exception {
        start("13715000022");
        PublishArticleActivity article = AppFlow.track(Robolectric.buildActivity(PublishArticleActivity.class)).get();
        write(article, "只有文字", "没有图片的文章");

        article.findViewById(R.id.title_text_right1).performClick();

        assertEquals(article.getString(R.string.limit_pic_video), ShadowToast.getTextOfLatestToast());
        // Nothing is started and the editor stays open, so the user can still add a picture and
        // retry.
        assertEquals(null, AppFlow.nextStarted(1));
        assertFalse(article.isFinishing());
    }

    private static MainActivity start(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw");
        AppFlow.logIn(phone, "pw");
        // Publish, file and location permissions are granted before any screen is built, so the
        // screens have them from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishArticleActivity.publishPermissons);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        return main;
    }

    /** The title, the first label and one paragraph of text. */
    private static void write(PublishArticleActivity article, String title, String text) {
        // Settles first, so the editor's body list and its first item exist before they are looked
        // up.
        AppFlow.settle();
        ((EditText) article.findViewById(R.id.title_et)).setText(title);
        // The label picker opens as a dialog; index 0 picks its first label.
        article.findViewById(R.id.label_layout).performClick();
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 0);
        ViewGroup items = article.findViewById(R.id.activity_publish_article);
        // The text button of the first body item is pressed before that item's input_et is filled.
        items.getChildAt(0).findViewById(R.id.text_layout).performClick();
        ((EditText) items.getChildAt(0).findViewById(R.id.input_et)).setText(text);
    }
}
