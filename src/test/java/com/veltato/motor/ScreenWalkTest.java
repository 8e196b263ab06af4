package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.veltato.motor.controller.GuideActivity;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.StartActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.LoginSecondActivity;
import com.veltato.motor.controller.fragment.CircleFragment;
import com.veltato.motor.controller.fragment.FriendsFragment;
import com.veltato.motor.controller.fragment.MyFragmentNew;
import com.veltato.motor.controller.fragment.NormalMotorFragment;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.controller.service.RideSchoolActivity;
import com.veltato.motor.controller.settings.ProtocolActivity;
import com.veltato.motor.im.ui.SplashEMActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The way in from the first screen, by touch, on a phone of 360 by 740 dp drawn for real, through
 * sign-in, the five tabs and a list: each control the rider touches shows with a size, lies on the
 * screen and takes the finger, and so does every other control of each screen on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * JUnit runs this after each test, failed ones too, so screens tracked through AppFlow do not
     * outlive the test that opened them.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewRiderSignsInAndVisitsTheFiveTabsByTouch() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13800000041", "secret41");
        AppFlow.taskFrom(SplashEMActivity.class);

        // The splash is built here and not opened, and the screens it leads to are then taken up
        // one by one through AppFlow.open.
        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class));
        GuideActivity guide = AppFlow.open(GuideActivity.class);
        touch(guide, R.id.start_btn);
        StartActivity start = AppFlow.open(StartActivity.class);
        touch(start, R.id.activity_start_button);
        ProtocolActivity protocol = AppFlow.open(ProtocolActivity.class);
        touch(protocol, R.id.agree_tv);
        LoginActivity login = AppFlow.open(LoginActivity.class);
        touch(login, R.id.activity_login_button);
        LoginSecondActivity phoneLogin = AppFlow.open(LoginSecondActivity.class);
        type(phoneLogin, R.id.activity_login_mobile, "13800000041");
        type(phoneLogin, R.id.activity_login_password, "secret41");
        touch(phoneLogin, R.id.checkbox);
        touch(phoneLogin, R.id.activity_login_button);
        MainActivity main = AppFlow.openAmong(MainActivity.class, AppFlow.nextStarted(10));

        // The two arrays are parallel: touching tabs[i] must show the fragment of class pages[i],
        // so keep them in the same order.
        int[] tabs = {R.id.index_bottom_friend, R.id.index_bottom_ride, R.id.index_bottom_service,
                R.id.index_bottom_me, R.id.index_bottom_home};
        Class<?>[] pages = {FriendsFragment.class, NormalMotorFragment.class, ServiceFragment.class,
                MyFragmentNew.class, CircleFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            touch(main, tabs[i]);
            AppFlow.settle();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            View page = null;
            // Only a fragment of the expected class that is not hidden counts; if none matches,
            // page stays null and the assertion below fails with the page's name.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == pages[i] && !f.isHidden()) {
                    page = f.getView();
                }
            }
            // The null check short-circuits before isShown, so a missing page fails with the
            // message rather than a NullPointerException.
            assertTrue(pages[i].getSimpleName() + " shows", page != null && page.isShown() && page.getHeight() > 0);
            // This is checked again after the tab settles, so the controls of each newly shown
            // page are measured too.
            assertUsable(main);
        }

        // The loop ended on the home tab, so this touch switches back to the service page before
        // its grid is read.
        touch(main, R.id.index_bottom_service);
        GridView services = main.findViewById(R.id.gridView);
        // This is the grid's first laid-out child, touched through the view overload with a
        // readable name for failure messages.
        touch(main, services.getChildAt(0), "the first service");
        assertEquals(RideSchoolActivity.class.getName(), AppFlow.nextStarted(5).getComponent().getClassName());
    }

    /** Types into a field as the rider does: a touch to focus it, then the text. */
    private static void type(Activity screen, int field, String text) {
        // The touch comes first so the field is focused, as a rider's would be; touch accepts
        // focus in place of press for that reason.
        touch(screen, field);
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Touches the middle of a control with a finger, after checking the screen it is on. */
    private static void touch(Activity screen, int id) {
        // The id's resource entry name labels any failure, for example "activity_login_button
        // takes the finger".
        touch(screen, screen.findViewById(id), screen.getResources().getResourceEntryName(id));
    }

    private static void touch(Activity screen, View control, String name) {
        // Pending posts and layout run first, so sizes and positions read below are current.
        ShadowLooper.idleMainLooper();
        assertUsable(screen);
        assertTrue(name + " shows", control.isShown());
        int[] at = new int[2];
        // Window coordinates match what the activity's dispatchTouchEvent expects: a control at
        // (20, 600) of 100 by 40 px is touched at (70, 620).
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A last argument of 0 means no meta keys; the down time is reused for the up event so
        // both form one gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock is advanced 200 ms so a press state that a scrolling parent delays is applied
        // before it is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(name + " takes the finger", control.isPressed() || control.hasFocus());
        // The finger lifts 250 ms after the down event, at the same point, so the view receives a
        // tap on the control it was pressed on.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, y, 0));
        // This lets the click's handlers and any activity starts they cause run before the caller
        // looks for the next screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every control the screen shows, outside lists and pages that scroll, has a size and lies on
     * the screen.
     */
    private static void assertUsable(Activity screen) {
        // The decor view's bounds serve as the screen every control must fit in.
        View window = screen.getWindow().getDecorView();
        Rect shown = new Rect(0, 0, window.getWidth(), window.getHeight());
        // This confirms that the 360 dp qualifier took effect, within 1 px; at density 2.0 the
        // width must be about 720 px.
        assertEquals(360 * screen.getResources().getDisplayMetrics().density, shown.width(), 1);
        check(screen, window, shown);
    }

    /**
     * Views whose id has no resource entry fall back to "#" and the number, so the message still
     * identifies them.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    private static void check(Activity screen, View view, Rect shown) {
        // Hidden views and the whole subtree of lists, pagers and scroll views are skipped,
        // because their children may lie off screen by design.
        if (!view.isShown() || view instanceof androidx.recyclerview.widget.RecyclerView
                || view instanceof android.widget.AdapterView || view instanceof androidx.viewpager.widget.ViewPager
                || view instanceof android.widget.ScrollView || view instanceof android.widget.HorizontalScrollView || view instanceof androidx.core.widget.NestedScrollView) {
            return;
        }
        // Only clickable views with an id are checked; containers without one are still descended
        // into below.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            String name = screen.getClass().getSimpleName() + " " + view.getClass().getSimpleName() + " " + idName(view);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The zero-size check comes first because an empty rect would also fail containment,
            // but with a less telling message.
            assertFalse(name + " is 0 px", view.getWidth() == 0 || view.getHeight() == 0);
            // The view's window rect must lie wholly inside the screen rect, with its edges
            // allowed to touch the screen's edges.
            assertTrue(name + " lies on the screen",
                    shown.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())));
        }
        // Children are checked whether or not the parent itself was clickable.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(screen, group.getChildAt(i), shown);
            }
        }
    }
}
