/*
 * Covers three ways of finding riders: by location, through the phone's contacts, and in the
 * combined recommendation. Riders are created with SocialFlow.rider, and for the location tests
 * riderAt also posts their coordinates. The phone's contacts come from the nested Contacts
 * provider, registered under ContactsContract.AUTHORITY, whose rows are the static numbers array
 * each test sets. In each test the rider created last is the one using the app, and permissions
 * are granted on the Robolectric application before the screen is built.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding riders: near where I am, among the phone's contacts, and all recommended together. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void ridersNearbyAreListedAndFarOnesAreNot() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity near = riderAt("13715000071", 39.9090, 116.3980);
        // The two points are more than a thousand kilometres apart, so only the first is expected
        // among the riders nearby.
        UserEntity far = riderAt("13715000072", 31.2317, 121.4726);
        // This rider posts no location; being created last, it is the one searching.
        SocialFlow.rider("13715000073", "pw");
        // Granting the permission before the screen opens means the nearby list loads without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);

        AddFriendActivity addFriend = AppFlow.track(Robolectric.buildActivity(AddFriendActivity.class)).get();
        addFriend.findViewById(R.id.nearby_tv).performClick();
        NearByFriendActivity nearby = AppFlow.open(NearByFriendActivity.class);
        AppFlow.settle();

        List<String> shown = ShownTexts.of(nearby.findViewById(R.id.fragment_circle_common_recyview));
        assertTrue(shown.toString(), shown.contains(near.nickname));
        assertFalse(shown.toString(), shown.contains(far.nickname));
    }

    @Test
    public void ridersAmongMyContactsAreListed() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity friend = SocialFlow.rider("13715000074", "pw");
        SocialFlow.rider("13715000075", "pw");
        // The first entry is the friend's number written with a prefix, spaces and dashes, so the
        // app has to normalise numbers before matching them, and the second entry matches no rider
        // created here.
        Contacts.numbers = new String[]{"+86 137-1500-0074", "13800009999"};
        // Registers the test provider for the contacts authority, so the app's contacts queries
        // are answered by Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.CONTACT_ACCESS);

        AddFriendActivity addFriend = AppFlow.track(Robolectric.buildActivity(AddFriendActivity.class)).get();
        addFriend.findViewById(R.id.contacts_tv).performClick();
        ContactFriendActivity contacts = AppFlow.open(ContactFriendActivity.class);
        AppFlow.settle();

        List<String> shown = ShownTexts.of(contacts.findViewById(R.id.fragment_circle_common_recyview));
        // Exactly one user is kept: the number that matches no rider adds nobody to the list.
        assertEquals(shown.toString(), 1, contacts.users.size());
        assertTrue(shown.toString(), shown.contains(friend.nickname));
    }

    @Test
    public void refusingTheContactsShowsNoRiders() throws Exception {
        AppFlow.useBackendStandIn();
        SocialFlow.rider("13715000076", "pw");
        ContactFriendActivity contacts = AppFlow.track(Robolectric.buildActivity(ContactFriendActivity.class)).get();

        // The permission result is delivered by calling the callback directly, with one denial for
        // each entry passed, and the request code is passed as it is.
        contacts.onRequestPermissionsResult(354, GlobalConstants.CONTACT_ACCESS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppFlow.settle();

        // With the permission refused, the error layout is shown and no users are loaded.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.layout_public_error).getVisibility());
        assertTrue(contacts.users.isEmpty());
    }

    @Test
    public void recommendedFriendsGatherContactsTopRidersAndRidersNearby() throws Exception {
        AppFlow.useBackendStandIn();
        // Only this rider posts a location; the friend is reachable only through the contacts
        // entry below.
        UserEntity near = riderAt("13715000077", 39.9085, 116.3970);
        UserEntity friend = SocialFlow.rider("13715000078", "pw");
        SocialFlow.rider("13715000079", "pw");
        Contacts.numbers = new String[]{"13715000078"};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.CONTACT_ACCESS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);

        RecommendFriendActivity recommend = AppFlow.track(Robolectric.buildActivity(RecommendFriendActivity.class)).get();
        AppFlow.settle();

        List<String> shown = ShownTexts.of(recommend.findViewById(R.id.fragment_circle_common_recyview));
        assertTrue(shown.toString(), shown.containsAll(List.of(friend.nickname, near.nickname)));
        List<String> from = new ArrayList<>();
        for (RecommendFriendEntity user : recommend.users) {
            from.add(user.from + ":" + user.nickname);
        }
        // Contacts must come first: entry 0 is the friend, with the contacts source label.
        assertEquals(from.toString(), "通讯录:" + friend.nickname, from.get(0));
        // At least one entry has to come from the top-riders source, whichever rider it is.
        assertTrue(from.toString(), from.stream().anyMatch(line -> line.startsWith("优秀骑士:")));
        assertTrue(from.toString(), from.contains("附近:" + near.nickname));
        // The friend posted no location, so it must appear only under the contacts source and
        // never under nearby.
        assertFalse(from.toString(), from.contains("附近:" + friend.nickname));
    }

    /** A rider whose phone last reported the given place. */
    private static UserEntity riderAt(String phone, double lat, double lng) throws Exception {
        // The location call comes straight after the rider is created, so the coordinates are
        // stored for that rider.
        UserEntity rider = SocialFlow.rider(phone, "pw");
        CircleFlow.call("POST", "/v1/user/location", "{\"lat\":" + lat + ",\"lng\":" + lng + "}");
        return rider;
    }

    /** The phone's contacts, as the device's contacts provider answers them. */
    public static class Contacts extends ContentProvider {
        /**
         * Being static, a value set by one test stays for later tests in the same run unless that
         * test sets it again.
         */
        static String[] numbers = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : numbers) {
                cursor.addRow(new Object[]{number});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
