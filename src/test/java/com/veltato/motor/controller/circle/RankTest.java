/*
 * Drives the riding leaderboard through the screens: one rider is created and given a large
 * mileage through the backend, then a second rider signs in, opens the main screen's follow tab
 * and taps the champion entry of its first row to reach RankActivity. The test checks the order of
 * the ranked rows and then toggles a like on the champion's row twice. The @After step closes the
 * screens opened through AppFlow after the test.
 */
package com.veltato.motor.controller.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.InterestFragment;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The riding leaderboard from the follow tab: riders by mileage, a like that toggles back. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theLeaderboardListsRidersByMileageAndTheirLikesToggle() throws Exception {
        AppFlow.useBackendStandIn();
        // The order of these steps matters: the mileage call comes right after the champion is
        // created and before the second rider, so it is the champion's row that must later show
        // 99999.
        UserEntity champion = SocialFlow.rider("13715000051", "pw");
        CircleFlow.call("POST", "/v1/user/travel", "{\"totalMileage\":99999}");
        // Created last, this rider is the one the screens below run as, which is why its own place
        // heads the list.
        UserEntity me = SocialFlow.rider("13715000052", "pw");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        main.findViewById(R.id.attendLayout).performClick();
        AppFlow.settle();

        RecyclerView followed = CircleFlow.page(main, InterestFragment.class).getView()
                .findViewById(R.id.fragment_circle_common_recyview);
        // The follow list's first row carries the link to the leaderboard; row 0 is assumed to
        // exist even though nobody is followed.
        CircleFlow.row(followed, 0).findViewById(R.id.fragment_interest_champion).performClick();
        RankActivity rank = AppFlow.open(RankActivity.class);
        AppFlow.settle();
        RecyclerView list = rank.findViewById(R.id.fragment_circle_common_recyview);
        // Row 0 holds the viewer's own place, so the ranked riders start at row 1, and the
        // champion with 99999 is expected first among them.
        assertTrue("my own place comes first", CircleFlow.shows(CircleFlow.row(list, 0), me.nickname));
        View first = CircleFlow.row(list, 1);
        assertEquals(champion.nickname, text(first, R.id.item_level_name));
        // The whole number posted as totalMileage comes back shown as a decimal, so the text to
        // match is "99999.0" and not "99999".
        assertTrue(CircleFlow.shows(first, "99999.0"));

        first.findViewById(R.id.item_level_like_image).performClick();
        AppFlow.settle();
        // Row 1 is looked up again after settling rather than reusing `first`, since the list may
        // have rebound its rows after the like.
        assertEquals("1", text(CircleFlow.row(list, 1), R.id.item_level_like_count));
        assertTrue(CircleFlow.row(list, 1).findViewById(R.id.item_level_like_image).isSelected());
        // A second click on the same, now selected, image undoes the like, so the count goes from
        // 1 back to 0.
        CircleFlow.row(list, 1).findViewById(R.id.item_level_like_image).performClick();
        AppFlow.settle();
        assertEquals("0", text(CircleFlow.row(list, 1), R.id.item_level_like_count));
    }

    /**
     * Reads a row's TextView by id; an id missing from the row fails with a NullPointerException,
     * and a view that is not a TextView fails with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
