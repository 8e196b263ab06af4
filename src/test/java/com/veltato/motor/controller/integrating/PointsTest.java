/*
 * Registers and logs in a rider, publishes a post through the backend, then works the points
 * screen. The post's task shows as done. Tapping sign-in marks the sign-in task done. Tapping an
 * unsigned day of the week makes that day up. The balance and the points detail screen are then
 * checked against the three awards, and AppFlow.closeAll runs after the test.
 */
package com.veltato.motor.controller.integrating;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The points screen's daily tasks and make-up sign-in, and the points detail they write. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aDoneTaskASignInAndAMadeUpDayAreLinesOfTheDetail() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13721000101", "points1");
        AppFlow.logIn("13721000101", "points1");
        // the day's post, published elsewhere in the app, is the task "发布内容"
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"今天去了山里\",\"type\":0}");

        MemberIntegratingActivity points = AppFlow.track(Robolectric.buildActivity(MemberIntegratingActivity.class)).get();
        AppFlow.settle();
        RecyclerView tasks = points.findViewById(R.id.recyclerview_task);
        assertEquals("已完成", status(tasks, "发布内容"));
        assertEquals("去完成0/1", status(tasks, "签到"));

        points.findViewById(R.id.btn_sign_in).performClick();
        AppFlow.settle();
        assertEquals("已完成", status(tasks, "签到"));

        // an earlier day of the week not signed yet is made up from its cell
        RecyclerView week = points.findViewById(R.id.recyclerview);
        List<String> days = ShownTexts.of(week);
        // Today is already signed, so six cells of the week still read 未签到. The whole list is the
        // failure message.
        assertEquals(days.toString(), 6, days.stream().filter("未签到"::equals).count());
        CircleFlow.row(week, "未签到").performClick();
        AppFlow.settle();
        assertEquals("签到成功，积分 +5", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ShownTexts.of(week).stream().filter("未签到"::equals).count());
        // The balance 12 is the three awards added up: 2 for the post, 5 for today's sign-in and 5
        // for the made-up day, as the detail lines below show.
        assertEquals("12", text(points, R.id.tv_member_integrating_value));

        points.findViewById(R.id.ll_integrating_detail).performClick();
        IntegratingDetailActivity detail = AppFlow.open(IntegratingDetailActivity.class);
        AppFlow.settle();
        List<String> lines = ShownTexts.of(detail.findViewById(R.id.fragment_circle_common_recyview));
        // The made-up day is six days back, which is the cell picked above. The detail labels a
        // make-up with 补签 and its date.
        String made = "补签 " + LocalDate.now().minusDays(6);
        // Lines matching a four-digit year and a dash are dropped. That leaves amount and label
        // pairs, newest first: the make-up, the sign-in, then the post's +2.
        assertEquals(lines.toString(), List.of("+5", made, "+5", "签到 " + LocalDate.now(), "+2", "发布内容"),
                lines.stream().filter(t -> !t.matches("\\d{4}-.*")).collect(Collectors.toList()));
    }

    /** The status button of a task row. */
    private static String status(RecyclerView tasks, String name) {
        // Finds the row showing the task name and reads its status view. The cast assumes
        // tv_task_status is a TextView.
        return ((TextView) CircleFlow.row(tasks, name).findViewById(R.id.tv_task_status)).getText().toString();
    }
}
