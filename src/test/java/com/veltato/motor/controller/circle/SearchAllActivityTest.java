/*
 * Exercises the search-everything screen against the backend: test data is made either over HTTP
 * by post() or through the SocialFlow and TeamFlow helpers. SearchAllActivity is then built, a
 * keyword is entered through search(), and each tab's results are read from the fragment that
 * page() finds. To change tabs, a test clicks the tab's layout and settles before reading the
 * page. The history test builds fresh instances of the activity to show that the keyword list
 * outlives one screen, and that clearing it hides the history block.
 */
package com.veltato.motor.controller.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.controller.fragment.search.SearchAllFragment;
import com.veltato.motor.controller.fragment.search.SearchFriendFragment;
import com.veltato.motor.controller.fragment.search.SearchTeamFragment;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.ServerOverride;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching everything: a keyword lists the matching posts, riders and teams, and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aKeywordListsMatchingPostsAndRiders() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13902220221", "search1");
        AppFlow.logIn("13902220221", "search1");
        // The post is made with the token of the rider who just logged in, and its text contains
        // the keyword, so the posts page must list it.
        post("骑士0221的青海湖环湖", MotorApplication.getInstance().getUserInfo().token);
        SearchAllActivity search = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();

        search(search, "骑士0221");
        // The posts page is read on the default tab; the riders page only fills after its tab is
        // clicked and the screen settles.
        List<String> posts = ShownTexts.of(page(search, SearchAllFragment.class));
        search.findViewById(R.id.userLayout).performClick();
        AppFlow.settle();
        List<String> riders = ShownTexts.of(page(search, SearchFriendFragment.class));

        assertTrue(posts.toString(), posts.contains("骑士0221的青海湖环湖"));
        assertTrue(riders.toString(), riders.contains("骑士0221"));
    }

    @Test
    public void partOfATeamsNameFindsAnotherRidersTeamAndOpensIt() throws Exception {
        AppFlow.useBackendStandIn();
        // The team is created by the first rider, and the second rider is signed in afterwards, so
        // the search has to find a team the searcher does not own.
        SocialFlow.rider("13902220231", "search2");
        TeamFlow.create("夜骑5577车队");
        SocialFlow.rider("13902220232", "search2");
        SearchAllActivity search = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();

        // Only the digits in the middle of the team name are searched for, so the backend has to
        // match part of a name.
        search(search, "5577");
        search.findViewById(R.id.teamLayout).performClick();
        AppFlow.settle();
        RecyclerView teams = page(search, SearchTeamFragment.class).findViewById(R.id.fragment_circle_common_recyview);
        // The row is found by the team's name rather than by position, so any other matching teams
        // do not change which row is tapped.
        CircleFlow.row(teams, "夜骑5577车队").findViewById(R.id.item_team_member_container).performClick();
        ChatGroupSettingActivity team = AppFlow.open(ChatGroupSettingActivity.class);
        AppFlow.settle();
        assertEquals("夜骑5577车队", TeamFlow.text(team, R.id.activity_team_detail_tv_name));
    }

    @Test
    public void leavingATeamThatWasDismissedMeanwhileSaysSo() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject owner = SocialFlow.account("13902220241", "search4");
        // The owner is only an account used for its token; the team is made directly on the
        // backend with that token.
        JSONObject team = SocialFlow.backend("POST", "/v1/team", "{\"teamName\":\"晨骑6688车队\",\"isValidate\":\"0\"}", owner.getString("token"));
        UserEntity me = SocialFlow.rider("13902220242", "search4");
        // The searcher joins through the backend before the search, so the team's row is shown as
        // one the searcher already belongs to.
        SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}", me.token);
        SearchAllActivity search = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();

        search(search, "6688");
        search.findViewById(R.id.teamLayout).performClick();
        AppFlow.settle();
        RecyclerView teams = page(search, SearchTeamFragment.class).findViewById(R.id.fragment_circle_common_recyview);
        // The button is taken from the row before the team is dismissed, so the screen still shows
        // the membership while the backend no longer holds the team.
        View joined = CircleFlow.row(teams, "晨骑6688车队").findViewById(R.id.item_team_member_follow);
        SocialFlow.backend("DELETE", "/v1/team/dismiss?teamId=" + team.getString("teamId"), null, owner.getString("token"));
        joined.performClick();
        // The first choice of the dialog that the click opened is picked, and the leave request
        // then meets the dismissed team.
        CircleFlow.pick(ShadowDialog.getLatestDialog(), 0);
        AppFlow.settle();
        // The toast text says the rider is not in this team, which is the backend's answer once
        // the team is gone.
        assertEquals("你不在该车队中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRepeatedKeywordIsKeptOnceInTheHistoryUntilCleared() throws Exception {
        AppFlow.useBackendStandIn();
        SearchAllActivity search = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();
        search(search, "头盔");
        // The same keyword is searched twice in a row.
        search(search, "头盔");

        // A new activity instance reads the history afresh, so the count of 1 shows the repeated
        // keyword was stored only once.
        SearchAllActivity again = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();
        List<String> history = ShownTexts.of(again.findViewById(R.id.history_flow_layout));
        assertEquals(history.toString(), 1, Collections.frequency(history, "头盔"));

        again.findViewById(R.id.history_search_delete).performClick();
        // Opening a third instance after the delete click shows that clearing was stored, because
        // the whole history block is then hidden.
        SearchAllActivity cleared = AppFlow.track(Robolectric.buildActivity(SearchAllActivity.class)).get();
        assertEquals(View.GONE, cleared.findViewById(R.id.history_layout).getVisibility());
    }

    /** The result page of one tab (all, moments, articles, questions, riders, teams). */
    private static View page(SearchAllActivity screen, Class<? extends Fragment> tab) {
        // Matches on the exact class, so a subclass of the tab's fragment is not found, and it
        // returns the fragment's view, which is null if that view has not been created yet; if no
        // fragment matches, it fails with an AssertionError naming the tab.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " page");
    }

    /** Types the keyword and presses the keyboard's search key, as a rider does. */
    private static void search(SearchAllActivity screen, String keyword) {
        // Settling first lets work left over from building the screen or from an earlier search
        // finish before the box is changed.
        AppFlow.settle();
        EditText box = screen.findViewById(R.id.activity_search_all_key_word);
        box.setText(keyword);
        // Sends the search action to the box itself, which runs the box's editor-action listener
        // the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppFlow.settle();
    }

    /** A post of this rider, made through the backend's HTTP API. */
    private static void post(String content, String token) throws Exception {
        // The backend address comes from ServerOverride.setting(), and the posts endpoint is added
        // after it.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                ServerOverride.setting() + "/v1/feeds").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The rider's token goes in the X-API-Key header, so the post belongs to that rider.
        connection.setRequestProperty("X-API-Key", token);
        try (OutputStream body = connection.getOutputStream()) {
            // The body is written as UTF-8 so that the Chinese text reaches the backend unchanged.
            body.write(("{\"content\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response stream sends the request and waits for the reply;
        // HttpURLConnection throws an IOException on an error status, which fails the test, and
        // closing the stream frees the connection.
        connection.getInputStream().close();
    }
}
