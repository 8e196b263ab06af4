/*
 * Checks what leaving the long-article editor does to drafts. Each test logs in a fresh phone
 * number, opens the editor, presses the left title-bar button, then builds a DraftListActivity and
 * reads its list. An editor with a title needs the right button of a warning dialog before it
 * finishes, and that title must then be listed. An untouched editor finishes on the click alone,
 * and the list view stays hidden.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.controller.mine.DraftListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Writing a long article and leaving it as a draft, then finding it in the draft list. */
@RunWith(RobolectricTestRunner.class)
public class PublishArticleDraftTest {

    /**
     * Closes the screens this test handed to AppFlow, so none of them is left running into the
     * next test.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void leavingAnArticleKeepsItAsADraftInTheList() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13901710001", "draft1");
        AppFlow.logIn("13901710001", "draft1");
        PublishArticleActivity article = AppFlow.track(Robolectric.buildActivity(PublishArticleActivity.class)).get();
        ((EditText) article.findViewById(R.id.title_et)).setText("川藏线十日");

        article.findViewById(R.id.title_text_left).performClick();
        // A title has been entered, so leaving raises a warning dialog first; only after its right
        // button is pressed does the editor report isFinishing.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.dialog_attention_btn_right).performClick();

        assertTrue(article.isFinishing());
        DraftListActivity drafts = AppFlow.track(Robolectric.buildActivity(DraftListActivity.class)).get();
        // The draft list fills after the screen is built, so settle runs before its texts are
        // read; the assertion message prints every shown text, which makes a miss readable.
        AppFlow.settle();
        List<String> shown = ShownTexts.of(drafts.findViewById(R.id.xRecyclerView));
        assertTrue(shown.toString(), shown.contains("川藏线十日"));
    }

    @Test
    public void anEmptyArticleLeavesWithoutADraft() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13901710002", "draft2");
        AppFlow.logIn("13901710002", "draft2");
        PublishArticleActivity article = AppFlow.track(Robolectric.buildActivity(PublishArticleActivity.class)).get();

        article.findViewById(R.id.title_text_left).performClick();

        assertTrue(article.isFinishing());
        DraftListActivity drafts = AppFlow.track(Robolectric.buildActivity(DraftListActivity.class)).get();
        AppFlow.settle();
        // With no draft saved, the list view is set to GONE rather than shown empty.
        assertEquals(View.GONE, drafts.findViewById(R.id.xRecyclerView).getVisibility());
    }
}
