/*
 * Logs a rider in with the publish and location permissions granted, then checks how a place gets
 * onto a post. A nearby place picked on the map screen goes back to the publish screen as an
 * activity result, and it then shows on the published post's detail. A place picked by name on the
 * search screen is written straight onto the publish screen. Picking the first nearby row sets the
 * label back to 添加地点. The search list adds more results once it is scrolled.
 */
package com.veltato.motor.controller.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tagging a post with a place: nearby on the map screen, or found by name; the published post shows it. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNearbyPlaceIsShownOnThePublishedPost() throws Exception {
        MainActivity main = start("13715000031");
        CircleFlow.publishMenu(main, R.id.write_dy_layout);
        PublishDynamicActivity publish = AppFlow.open(PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.activity_publish_dynamic_content)).setText("广场边歇脚");
        AddLocationActivity places = placesOf(publish);

        RecyclerView nearby = places.findViewById(R.id.select_destination);
        // Once the map screen has settled, the nearby list already holds 天安门.
        CircleFlow.row(nearby, "天安门").findViewById(R.id.poi_search_container).performClick();
        places.findViewById(R.id.title_text_right1).performClick();
        // Robolectric does not pass results between screens by itself, so the map screen's result
        // code and intent are handed to the publish screen by hand. The intent sent must match the
        // request, which is why the map screen was built from it.
        shadowOf(publish).receiveResult(places.getIntent(), shadowOf(places).getResultCode(),
                shadowOf(places).getResultIntent());
        assertEquals("天安门", text(publish, R.id.activity_publish_dynamic_location_content));
        // The right title button publishes the post.
        publish.findViewById(R.id.title_text_right1).performClick();
        AppFlow.settle();

        // Finds the post among the circle tab's moments and returns the intent that opens it.
        Intent opened = CircleFlow.openPost(main, R.id.circleLayout, MomentFragment.class, "广场边歇脚");
        DynamicDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DynamicDetailActivity.class, opened)).get();
        AppFlow.settle();
        assertEquals("天安门", text(detail, R.id.activity_dynamic_detail_address));
    }

    @Test
    public void aPlaceFoundByNameOrHiddenIsWhatThePostCarries() throws Exception {
        start("13715000032");
        // The publish screen stays open while the search screen, built on its own, picks a place.
        PublishDynamicActivity publish = AppFlow.track(Robolectric.buildActivity(PublishDynamicActivity.class)).get();
        AppFlow.settle();

        SearchLocationActivity search = AppFlow.track(Robolectric.buildActivity(SearchLocationActivity.class)).get();
        ((EditText) search.findViewById(R.id.activity_search_all_key_word)).setText("外滩");
        search.findViewById(R.id.activity_search_all_search).performClick();
        AppFlow.settle();
        CircleFlow.row(search.findViewById(R.id.fragment_circle_common_recyview), "外滩")
                .findViewById(R.id.poi_search_container).performClick();
        // Picking a row closes the search screen, and the place appears on the publish screen with
        // no result passed by hand.
        assertTrue(search.isFinishing());
        assertEquals("外滩", text(publish, R.id.activity_publish_dynamic_location_content));

        AddLocationActivity places = placesOf(publish);
        // This picks row 0 of the nearby list instead of a named place; after confirming, the
        // label goes back to 添加地点.
        CircleFlow.row(places.findViewById(R.id.select_destination), 0)
                .findViewById(R.id.poi_search_container).performClick();
        places.findViewById(R.id.title_text_right1).performClick();
        shadowOf(publish).receiveResult(places.getIntent(), shadowOf(places).getResultCode(),
                shadowOf(places).getResultIntent());
        assertEquals("添加地点", text(publish, R.id.activity_publish_dynamic_location_content));
    }

    @Test
    public void morePlacesFoundByNameAreAddedBelowTheFirstPage() throws Exception {
        start("13715000532");
        SearchLocationActivity search = AppFlow.track(Robolectric.buildActivity(SearchLocationActivity.class)).get();
        ((EditText) search.findViewById(R.id.activity_search_all_key_word)).setText("号");
        search.findViewById(R.id.activity_search_all_search).performClick();
        AppFlow.settle();
        RecyclerView found = search.findViewById(R.id.fragment_circle_common_recyview);
        // A list 10000 pixels tall lays out every row of the first load. Reporting idle then finds
        // the end in view and fetches more results.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1080, 10000);
        found.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppFlow.settle();

        // Both places are looked for among the rows once the extra load has settled.
        CircleFlow.row(found, "北京南站");
        CircleFlow.row(found, "中国石油加油站(天府大道)");
    }

    private static MainActivity start(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw");
        AppFlow.logIn(phone, "pw");
        // Both sets of permissions are granted up front, so the publish and map screens start
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishDynamicActivity.publishPermissons);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.LOCATION_ACCESS);
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();
        return main;
    }

    /** Taps the place row of the publish screen and opens the map screen it starts, with the places nearby. */
    private static AddLocationActivity placesOf(PublishDynamicActivity publish) {
        publish.findViewById(R.id.activity_publish_dynamic_location).performClick();
        // Peeking leaves the request in place. The map screen is built from this same intent so
        // that its result can later be matched to the request.
        Intent map = shadowOf(publish).peekNextStartedActivityForResult().intent;
        assertEquals(AddLocationActivity.class.getName(), map.getComponent().getClassName());
        AddLocationActivity places = AppFlow.track(Robolectric.buildActivity(AddLocationActivity.class, map)).get();
        AppFlow.settle();
        return places;
    }

    /**
     * Reads a view's text by id; the cast fails if the view is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
