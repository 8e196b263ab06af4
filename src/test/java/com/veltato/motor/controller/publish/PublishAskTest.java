/*
 * Tests asking a question. The first test opens the ask editor from MainActivity's publish menu,
 * types the question, picks the label at index 1 and publishes. It then opens the question from
 * the Q&A tab and checks its text and label. It answers the question and checks the answer count
 * on the same screen and on a rebuilt one. The second test checks that the publish button is
 * clickable only while the text is not blank and a label is chosen.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.fragment.circle.AskFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Asking a question with a label, finding it on the Q&A tab and answering it. */
@RunWith(RobolectricTestRunner.class)
public class PublishAskTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void anAskedQuestionIsListedAndAnswered() throws Exception {
        login("13715000011");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        CircleFlow.publishMenu(main, R.id.write_ask_layout);
        PublishAskActivity ask = AppFlow.open(PublishAskActivity.class);
        AppFlow.settle();
        ((EditText) ask.findViewById(R.id.activity_publish_ask_content)).setText("新手跑山选什么胎？");
        ask.findViewById(R.id.activity_publish_ask_layout).performClick();
        // Index 1 of the label dialog is the label whose text is expected later in topic_tv.
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 1);
        ask.findViewById(R.id.title_text_right1).performClick();
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        AppFlow.settle();

        Intent opened = CircleFlow.openPost(main, R.id.askLayout, AskFragment.class, "新手跑山选什么胎？");
        AskDetailActivity detail = AppFlow.track(Robolectric.buildActivity(AskDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("新手跑山选什么胎？", text(detail, R.id.activity_dynamic_detail_content));
        assertEquals("选车", text(detail, R.id.topic_tv));
        detail.findViewById(R.id.activity_dynamic_detail_comment_input2).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.dialog_comment_edit)).setText("半热熔胎");
        answer.findViewById(R.id.dialog_comment_commit).performClick();
        AppFlow.settle();
        // The count on the screen already open goes to 1 right after the answer is committed.
        assertEquals("1", text(detail, R.id.activity_dynamic_detail_comment_count));

        // Rebuilding the detail screen from the same intent loads the question again, so the count
        // and the answer row show the answer was kept.
        AskDetailActivity again = AppFlow.track(Robolectric.buildActivity(AskDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("1", text(again, R.id.activity_dynamic_detail_comment_count));
        CircleFlow.row(again.findViewById(R.id.xRecyclerView), "半热熔胎");
    }

    @Test
    public void aQuestionNeedsItsTextAndALabel() throws Exception {
        login("13715000012");
        PublishAskActivity ask = AppFlow.track(Robolectric.buildActivity(PublishAskActivity.class)).get();
        AppFlow.settle();
        TextView publish = ask.findViewById(R.id.title_text_right1);
        EditText content = ask.findViewById(R.id.activity_publish_ask_content);

        content.setText("链条怎么调？");
        // Text alone is not enough: with no label chosen, the button stays unclickable.
        assertFalse("no label yet", publish.isClickable());
        ask.findViewById(R.id.activity_publish_ask_layout).performClick();
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 0);
        assertTrue(publish.isClickable());
        // Spaces alone count as blank, so the button turns unclickable again although a label is
        // still chosen.
        content.setText("  ");
        assertFalse("blank text", publish.isClickable());
    }

    private static void login(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw");
        AppFlow.logIn(phone, "pw");
        // Only the ask screen's own publish permissions are granted; MainActivity is built by the
        // caller afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishAskActivity.publishPermissons);
    }

    /**
     * Reads the current text of a TextView on a detail screen by its id.
     */
    private static String text(AskDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
