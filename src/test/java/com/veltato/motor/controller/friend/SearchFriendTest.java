/*
 * Checks the friend search from the add-friend screen. Two riders are created through
 * SocialFlow.rider, and the first one's nickname is typed into the search screen opened by the
 * add-friend title's right button. The listed row's member container is then clicked. The next
 * started intent must go to UserCenterActivity and carry the first rider's userId.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rider finds another rider by nickname from the add-friend screen and opens their profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void searchByNicknameListsTheRiderAndOpensTheirProfile() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13925007351", "pw25");
        // The second rider's entity is not kept; only the first rider's nickname is searched for.
        SocialFlow.rider("13925007352", "pw25");

        AddFriendActivity addFriend = AppFlow.track(Robolectric.buildActivity(AddFriendActivity.class)).get();
        addFriend.findViewById(R.id.title_text_right1).performClick();
        SearchFriendActivity search = AppFlow.open(SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.activity_search_key_word)).setText(other.nickname);
        search.findViewById(R.id.activity_search_btn).performClick();
        AppFlow.settle();

        View list = search.findViewById(R.id.fragment_circle_common_recyview);
        View row = SocialFlow.withText(list, other.nickname);
        // On failure the message includes the texts the list shows, so a mismatch can be seen.
        assertNotNull("the rider is not listed: " + SocialFlow.texts(list), row);
        ((View) row.getParent()).findViewById(R.id.item_team_member_container).performClick();
        Intent next = AppFlow.nextStarted(5);
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen must be asked for the found rider, compared through the userId extra.
        assertEquals(other.userId, next.getStringExtra("userId"));
    }
}
