/*
 * Drives the add-bike flow through real activities under Robolectric: a logged-in rider taps a
 * brand row, then a model row, lands on the add page and saves. A garage screen built afterwards
 * must list the model. Each test registers and logs in with its own phone number and password. The
 * click and find helpers search the live view tree for a shown TextView with exact text, and the
 * other ride tests reuse them for list rows that load late.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.mine.GarageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Adding a bike: brand, then model, then save; the bike is then in the garage. */
@RunWith(RobolectricTestRunner.class)
public class AddMotorTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aChosenBrandAndModelIsSavedAndShownInTheGarage() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13947000001", "ride1");
        AppFlow.logIn("13947000001", "ride1");

        // The brand screen is started on its own, without MainActivity, so the flow begins at
        // brand selection.
        SelectBrandActivity brands = AppFlow.track(Robolectric.buildActivity(SelectBrandActivity.class)).get();
        AppFlow.settle();
        // The click comes before AppFlow.open, which is given the class of the screen this tap is
        // expected to start.
        click(brands.findViewById(R.id.indexAbleLayout), "风驰");
        SelectTypeActivity types = AppFlow.open(SelectTypeActivity.class);
        AppFlow.settle();
        click(types.findViewById(R.id.fragment_circle_common_recyview), "FC400");
        AddMotorActivity add = AppFlow.open(AddMotorActivity.class);
        // The model list must stay open beneath the add page, and the assert fails if choosing a
        // model finished it.
        assertFalse("the model list closed under the add page", types.isFinishing());
        assertEquals("风驰", ((TextView) add.findViewById(R.id.activity_add_motor_brand)).getText().toString());
        // GONE rather than INVISIBLE is required, so the IMEI field takes no layout space for this
        // model.
        assertEquals(View.GONE, add.findViewById(R.id.activity_add_motor_imei).getVisibility());
        add.findViewById(R.id.ok_tv).performClick();
        AppFlow.settle();
        // Saving is judged only by the add page finishing; the saved bike itself is checked in the
        // garage below.
        assertTrue(add.isFinishing());

        // The garage is opened with the logged-in user's id from MotorApplication, so it lists
        // this rider's bikes.
        Intent intent = new Intent(add, GarageActivity.class)
                .putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
        GarageActivity garage = AppFlow.track(Robolectric.buildActivity(GarageActivity.class, intent)).get();
        AppFlow.settle();
        // A null here means no shown TextView in the garage content reads exactly FC400.
        View row = find(garage.findViewById(R.id.activity_my_garage_content), "FC400");
        assertNotNull("the new bike is not in the garage", row);
    }

    @Test
    public void theTitlesSaveButtonSavesTheBikeToo() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13947000002", "ride2");
        AppFlow.logIn("13947000002", "ride2");

        SelectBrandActivity brands = AppFlow.track(Robolectric.buildActivity(SelectBrandActivity.class)).get();
        AppFlow.settle();
        click(brands.findViewById(R.id.indexAbleLayout), "风驰");
        SelectTypeActivity types = AppFlow.open(SelectTypeActivity.class);
        AppFlow.settle();
        click(types.findViewById(R.id.fragment_circle_common_recyview), "FC400");
        AddMotorActivity add = AppFlow.open(AddMotorActivity.class);
        add.findViewById(R.id.title_text_right1).performClick();
        AppFlow.settle();
        assertTrue(add.isFinishing());
    }

    /** Clicks the list row that shows the text, as a rider taps it. */
    public static void click(View list, String text) throws InterruptedException {
        View view = null;
        // Up to 50 rounds, each advancing the main looper by 100 ms and then sleeping 50 ms of
        // real time, so a late row gets about 5 s of looper time and 2.5 s of wall time before the
        // assert fails.
        for (int i = 0; i < 50 && view == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            view = find(list, text);
            Thread.sleep(50);
        }
        assertNotNull("no row shows " + text, view);
        // The matched TextView is often not the clickable element, so the walk climbs parents
        // until one has a click listener; if none has one, it stops at the topmost View ancestor
        // and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first, children in index order, returning the first match; a TextView matches only on
     * exact text and only when isShown, so a row that is hidden or under a hidden parent is
     * skipped.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
