/*
 * Exercises the group-ride screens: riders are made through SocialFlow, and rides are either
 * published through the real form or posted straight to /v1/cycling with the RIDE body. The
 * publish helper fills every field, turns the date-time picker, picks a map place and the current
 * city, and commits the form. Each sub-screen's result is handed back with
 * ShadowActivity.receiveResult, because Robolectric does not route activity results by itself.
 * Detail screens open from a CyclingEntity extra, and AppFlow.logIn switches the session between
 * riders, which decides whether the join, exit or delete controls apply. Assertions compare what
 * the screens show with what the backend's /v1/cycling endpoints return for the same ride.
 */
package com.veltato.motor.controller.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.CyclingMessage;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.area.SelectCityActivity;
import com.veltato.motor.controller.mine.MemberCenterActivity;
import com.veltato.motor.controller.mine.MyDateRunActivity;
import com.veltato.motor.controller.publish.PublishDateRunActivity;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Group rides: publishing from "my rides", sharing one into a chat, joining, leaving, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class DateRunTest {

    /**
     * Runs after each test so that screens tracked during it are closed before the next test
     * starts.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void publishedRidesAreMineAndASecondRiderJoinsOneSharedWithThem() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity friend = SocialFlow.rider("13717000012", "pw17");
        UserEntity me = SocialFlow.rider("13717000011", "pw17");
        // The two riders follow each other before any screen opens; the send-to screen later has
        // to show the friend's nickname as a row.
        SocialFlow.backend("POST", "/v1/social/follow", "{\"userId\":\"" + friend.userId + "\"}", me.token);
        SocialFlow.backend("POST", "/v1/social/follow", "{\"userId\":\"" + me.userId + "\"}", friend.token);
        // Location permission is granted up front because publish opens the map and picks the
        // rider's current city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);
        // Both publishes start from this my-rides screen and deliver their results back to it.
        MyDateRunActivity mine = AppFlow.track(Robolectric.buildActivity(MyDateRunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDateRunActivity.class))).get();

        // The first ride is published with the verification switch clicked and the second without
        // it, so both settings reach the backend.
        publish(mine, "周末环湖", false);
        publish(mine, "夜骑长安街", true);

        // my rides, opened again, list both
        RecyclerView list = AppFlow.track(Robolectric.buildActivity(MyDateRunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDateRunActivity.class))).get()
                .findViewById(R.id.fragment_circle_common_recyview);
        // A freshly built my-rides list is counted after settle, so both rides must come from the
        // backend, not from the earlier screen.
        AppFlow.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // CircleFlow.row is called here only to look the row up, so the test depends on it finding
        // the title.
        CircleFlow.row(list, "夜骑长安街");
        CircleFlow.row(list, "周末环湖").performClick();
        DateRunDetailActivity ride = AppFlow.open(DateRunDetailActivity.class);
        AppFlow.settle();
        // The count reads members over limit: the publisher alone, with the limit of 10 typed at
        // publish, gives "1/10".
        assertEquals("1/10", ServiceFlow.text(ride, R.id.activity_publish_date_count));

        // shared with the friend: the ride's card goes into their chat
        ride.findViewById(R.id.title_text_right1).performClick();
        // The share entry is picked from the title bar's menu by its string resource, so a label
        // change in resources moves with it.
        ServiceFlow.choose(ride.getString(R.string.str_share_2_friend));
        SendToActivity sendTo = AppFlow.open(SendToActivity.class);
        AppFlow.settle();
        // Tapping the friend row's container sends the card and starts a chat, checked by class
        // name at AppFlow.nextStarted(2).
        CircleFlow.row(sendTo.findViewById(R.id.activity_send_to_list), friend.nickname)
                .findViewById(R.id.item_team_member_container).performClick();
        assertEquals(ChatEMActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        // The card is rebuilt from the last message in the friend's conversation, looked up by
        // their IM username, so its title shows which ride was sent.
        CyclingEntity card = new CyclingEntity();
        card.parseCustomMessage(CyclingMessage.createCyclingMessage(
                EMClient.getInstance().chatManager().getConversation(friend.imUsername).getLastMessage()));
        assertEquals("周末环湖", card.title);

        // the friend opens the card's ride and joins it
        AppFlow.logIn("13717000012", "pw17");
        DateRunDetailActivity shared = open(card);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.activity_publish_date_join).getVisibility());
        shared.findViewById(R.id.activity_publish_date_join).performClick();
        AppFlow.settle();
        // After a successful join, the handle area shows and the join button is hidden.
        assertEquals(View.VISIBLE, shared.findViewById(R.id.activity_publish_date_handle).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.activity_publish_date_join).getVisibility());

        DateRunDetailActivity again = open(card);
        // A fresh screen reads the new count from the backend: the publisher plus the friend out
        // of 10.
        assertEquals("2/10", ServiceFlow.text(again, R.id.activity_publish_date_count));
        again.findViewById(R.id.activity_publish_date_member_list).performClick();
        MemberListActivity members = AppFlow.open(MemberListActivity.class);
        RecyclerView riders = members.findViewById(R.id.fragment_circle_common_recyview);
        AppFlow.settle();
        // The member list is counted after settle and must hold both riders.
        assertEquals(2, riders.getAdapter().getItemCount());
    }

    @Test
    public void theMemberCentreOffersThePlans() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13717000013", "pw17");
        MemberCenterActivity centre = AppFlow.track(Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberCenterActivity.class))).get();
        AppFlow.settle();

        RecyclerView plans = centre.findViewById(R.id.fragment_circle_common_recyview);
        // Only the gold plan's price text is checked; the silver row is only looked up, which
        // checks that it is listed.
        assertTrue(SocialFlow.texts(CircleFlow.row(plans, "金卡会员")).contains("199.0元/年"));
        CircleFlow.row(plans, "银卡会员");
    }

    @Test
    public void aRideLacksItsStartTimeUntilOneIsPicked() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13717000014", "pw17");
        PublishDateRunActivity publish = AppFlow.track(Robolectric.buildActivity(PublishDateRunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishDateRunActivity.class))).get();
        type(publish, R.id.activity_publish_date_run_theme, "周末环湖");
        type(publish, R.id.activity_publish_date_run_start, "天安门");
        type(publish, R.id.activity_publish_date_run_end, "八达岭");

        // The end-time tap is refused with a toast while no start time has been picked.
        tap(publish, R.id.activity_publish_date_end_time);
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        tap(publish, R.id.activity_publish_date_commit);
        AppFlow.settle();

        // The commit is refused with the start-time warning: the form stays open and the backend
        // holds no ride for this rider.
        assertEquals(publish.getString(R.string.str_cycling_start_time_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertEquals(0, rides().size());
    }

    @Test
    public void joiningNeedsALogin() throws Exception {
        AppFlow.useBackendStandIn();
        // The token comes straight from the backend login, while AppFlow.logIn is not called in
        // this test, so the app has no session.
        AppFlow.register("13717000015", "pw17");
        String token = SocialFlow.backend("POST", "/v1/user/login",
                "{\"phone\":\"13717000015\",\"password\":\"pw17\"}", null).getString("token");
        CyclingEntity ride = new CyclingEntity();
        // Only cyclingId is set on the entity; the detail screen is left to load the rest of the
        // ride itself.
        ride.cyclingId = SocialFlow.backend("POST", "/v1/cycling", RIDE, token).getString("cyclingId");

        DateRunDetailActivity detail = open(ride);
        detail.findViewById(R.id.activity_publish_date_join).performClick();

        // Without a session, join starts LoginActivity, and applyCount stays at 1, the publisher
        // alone.
        assertEquals(LoginActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        assertEquals(1, SocialFlow.backend("GET", "/v1/cycling?cyclingId=" + ride.cyclingId, null, token)
                .getIntValue("applyCount"));
    }

    @Test
    public void editingARideKeepsItsId() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity me = SocialFlow.rider("13717000016", "pw17");
        CyclingEntity ride = new CyclingEntity();
        ride.cyclingId = SocialFlow.backend("POST", "/v1/cycling", RIDE, me.token).getString("cyclingId");
        DateRunDetailActivity detail = open(ride);

        // The edit entry in the title bar menu carries the str_cycling_start_hint label and is
        // chosen by it.
        detail.findViewById(R.id.title_text_right1).performClick();
        ServiceFlow.choose(detail.getString(R.string.str_cycling_start_hint));
        PublishDateRunActivity edit = AppFlow.open(PublishDateRunActivity.class);
        // The form opens prefilled with the ride's current title from RIDE.
        assertEquals("周末环湖", ((EditText) edit.findViewById(R.id.activity_publish_date_run_theme)).getText().toString());
        type(edit, R.id.activity_publish_date_run_theme, "周末环湖二日游");
        edit.findViewById(R.id.activity_publish_date_commit).performClick();
        AppFlow.settle();
        // Commit finishes the form; its result intent is handed back to the detail screen by hand,
        // which then shows the new title.
        assertTrue(edit.isFinishing());
        shadowOf(detail).receiveResult(new Intent(detail, PublishDateRunActivity.class),
                Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        assertEquals("周末环湖二日游", ServiceFlow.text(detail, R.id.activity_publish_date_run_detail_theme));
        // The backend still holds one ride with the same cyclingId and the new title, so the edit
        // updated the ride instead of adding one.
        JSONArray rides = rides();
        assertEquals(1, rides.size());
        assertEquals(ride.cyclingId, rides.getJSONObject(0).getString("cyclingId"));
        assertEquals("周末环湖二日游", rides.getJSONObject(0).getString("title"));
    }

    @Test
    public void aRiderLeavesARideAndItsPublisherDeletesIt() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity rider = SocialFlow.rider("13717000018", "pw17");
        UserEntity owner = SocialFlow.rider("13717000017", "pw17");
        CyclingEntity ride = new CyclingEntity();
        ride.cyclingId = SocialFlow.backend("POST", "/v1/cycling", RIDE, owner.token).getString("cyclingId");
        // The rider joins through the backend directly, which takes applyCount from 1 to 2 before
        // any screen opens.
        SocialFlow.backend("POST", "/v1/cycling/join", "{\"cyclingId\":\"" + ride.cyclingId + "\"}", rider.token);

        AppFlow.logIn(rider.phone, "pw17");
        DateRunDetailActivity joined = open(ride);
        // For a member who is not the publisher, the exit button reads str_exit_date_run;
        // confirming it brings back join and returns applyCount to 1.
        confirmExit(joined, R.string.str_exit_date_run);
        assertEquals(View.VISIBLE, joined.findViewById(R.id.activity_publish_date_join).getVisibility());
        assertEquals(1, SocialFlow.backend("GET", "/v1/cycling?cyclingId=" + ride.cyclingId, null, owner.token)
                .getIntValue("applyCount"));

        AppFlow.logIn(owner.phone, "pw17");
        DateRunDetailActivity mine = open(ride);
        // For the publisher, the same button reads str_delete_date_run; confirming it closes the
        // screen and leaves the publisher with no rides.
        confirmExit(mine, R.string.str_delete_date_run);
        assertTrue(mine.isFinishing());
        assertEquals(0, rides().size());
    }

    @Test
    public void theMeetingPointIsTheFirstPlaceTheMapListsWhenNoneIsTapped() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13717000019", "pw17");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);
        PublishDateRunActivity publish = AppFlow.track(Robolectric.buildActivity(PublishDateRunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishDateRunActivity.class))).get();
        tap(publish, R.id.activity_publish_date_start_address);
        EaseMapActivity map = AppFlow.open(EaseMapActivity.class);
        AppFlow.settle();
        // The first place is read before send, so the screen's result can be compared with it.
        PoiItem first = (PoiItem) ((ListView) map.findViewById(R.id.select_destination)).getAdapter().getItem(0);

        // Send is pressed without tapping any row, and the start-address view must then show the
        // first place's title.
        map.findViewById(R.id.btn_location_send).performClick();
        shadowOf(publish).receiveResult(new Intent(publish, EaseMapActivity.class),
                Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals(first.getTitle(), ServiceFlow.text(publish, R.id.activity_publish_date_start_address));
    }

    /**
     * Body for rides posted straight to the backend: a limit of 10 and isValidate 0, with the
     * title and start and end areas that the publish tests also type.
     */
    private static final String RIDE = "{\"title\":\"周末环湖\",\"startArea\":\"天安门\",\"endArea\":\"八达岭\","
            + "\"assembleTime\":\"2099-01-01 08:00\",\"endTime\":\"2099-01-01 18:00\",\"assembleArea\":\"东长安街\","
            + "\"publicArea\":\"北京市\",\"userCount\":10,\"isValidate\":0}";

    /** Publishes a ride from "my rides" as a rider does, and hands the result back to the list. */
    private static void publish(MyDateRunActivity mine, String title, boolean approval) {
        // The title bar's right button on my rides opens the publish form.
        mine.findViewById(R.id.title_text_right1).performClick();
        PublishDateRunActivity publish = AppFlow.open(PublishDateRunActivity.class);
        type(publish, R.id.activity_publish_date_run_theme, title);
        type(publish, R.id.activity_publish_date_run_start, "天安门");
        type(publish, R.id.activity_publish_date_run_end, "八达岭");
        // The limit typed here is the 10 that the detail count later shows as "/10".
        type(publish, R.id.activity_publish_date_count, "10");
        // starts at next year's first minute (the year wheel turned on), ends as the end picker offers
        tap(publish, R.id.activity_publish_date_start_time);
        // pickTime works on the latest dialog, so each tap must open its picker just before the
        // call.
        pickTime(1);
        tap(publish, R.id.activity_publish_date_end_time);
        pickTime(0);
        // the meeting point: the first place the map lists near the rider
        tap(publish, R.id.activity_publish_date_start_address);
        EaseMapActivity map = AppFlow.open(EaseMapActivity.class);
        AppFlow.settle();
        ListView places = map.findViewById(R.id.select_destination);
        // performItemClick needs a row view, so the adapter builds one for position 0, and that
        // row is clicked with id 0.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        map.findViewById(R.id.btn_location_send).performClick();
        shadowOf(publish).receiveResult(new Intent(publish, EaseMapActivity.class),
                Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // the city: the one the rider is in
        tap(publish, R.id.activity_publish_date_select_city);
        SelectCityActivity city = AppFlow.open(SelectCityActivity.class);
        AppFlow.settle();
        RecyclerView cities = city.findViewById(R.id.activity_select_city_list);
        // The city list is measured and laid out at 1080 by 1920 pixels by hand so that its
        // children exist before the current-city view is looked up and clicked.
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 1080, 1920);
        city.findViewById(R.id.select_city_current_city).performClick();
        shadowOf(publish).receiveResult(new Intent(publish, SelectCityActivity.class),
                Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // The verification switch is clicked only when approval is false, so rides with approval
        // publish with the switch as the form starts.
        if (!approval) {
            publish.findViewById(R.id.activity_publish_date_verification).performClick();
        }

        tap(publish, R.id.activity_publish_date_commit);
        AppFlow.settle();
        // The latest toast is the assertion message, so a commit that leaves the form open reports
        // the form's own complaint.
        assertTrue(ShadowToast.getTextOfLatestToast(), publish.isFinishing());
        // The OK result is handed back with no data intent so that my rides can react to the
        // finished publish before the next one.
        shadowOf(mine).receiveResult(new Intent(mine, PublishDateRunActivity.class), Activity.RESULT_OK, null);
        AppFlow.settle();
    }

    /** Taps the ride's exit button, which reads as the given label, and confirms. */
    private static void confirmExit(DateRunDetailActivity ride, int label) {
        // The label check comes first, so confirming can't act on the wrong button.
        assertEquals(ride.getString(label), ServiceFlow.text(ride, R.id.activity_publish_date_exit));
        // The right button of the attention dialog is the confirm.
        ride.findViewById(R.id.activity_publish_date_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
    }

    /** In the date-time picker on screen: turns the year wheel ahead by the given years, then confirms. */
    private static void pickTime(int years) {
        // The picker is taken as the latest dialog, so it must be the one the preceding tap
        // opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        NumberPicker year = find(root, NumberPicker.class);
        if (years > 0) {
            int was = year.getValue();
            year.setValue(was + years);
            // NumberPicker.setValue does not notify its listener, so the value-change listener is
            // called by hand with the old and new values; with years 1, a wheel at Y goes to Y+1.
            shadowOf(year).getOnValueChangeListener().onValueChange(year, was, was + years);
        }
        // The picker is confirmed through the view whose text is "确定".
        SocialFlow.withText(root, "确定").performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order that returns the first view of the type, the root
        // included, or null if none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test is in the loop condition, so a leaf view that doesn't match ends at
        // once with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on a view, after which the screen takes the next (its click handlers ignore taps in one frame). */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the main looper's pending tasks after each tap, before the next tap is made.
        ShadowLooper.idleMainLooper();
    }

    /**
     * setText fills EditText fields and plain TextViews alike, without sending any key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens a ride's page as the lists and the chat card open it. */
    private static DateRunDetailActivity open(CyclingEntity ride) {
        // The ride goes in as the "date_run" extra; in several tests only its cyclingId is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateRunDetailActivity.class)
                .putExtra("date_run", ride);
        DateRunDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DateRunDetailActivity.class, intent)).get();
        AppFlow.settle();
        return detail;
    }

    /** The logged-in rider's rides as the backend keeps them. */
    private static JSONArray rides() throws Exception {
        // The rides come from data.cyclingList of /v1/cycling/mine for the rider who is logged in
        // at the time of the call.
        JSONObject page = CircleFlow.call("GET", "/v1/cycling/mine", null).getJSONObject("data");
        return page.getJSONArray("cyclingList");
    }
}
