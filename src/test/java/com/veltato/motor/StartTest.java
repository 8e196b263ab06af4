package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.veltato.motor.controller.GuideActivity;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.StartActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.fragment.CircleFragment;
import com.veltato.motor.controller.fragment.FriendsFragment;
import com.veltato.motor.controller.fragment.MyFragmentNew;
import com.veltato.motor.controller.fragment.NormalMotorFragment;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.controller.settings.ProtocolActivity;
import com.veltato.motor.im.ui.SplashEMActivity;
import com.veltato.motor.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: first launch, a later launch, and a shared link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context under which SharedPrefsUtil stores and reads the launch flags.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppFlow.useBackendStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void firstLaunchGoesThroughGuideStartAndProtocolToLogin() {
        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class));
        GuideActivity guide = AppFlow.open(GuideActivity.class);
        guide.findViewById(R.id.start_btn).performClick();
        StartActivity start = AppFlow.open(StartActivity.class);
        start.findViewById(R.id.activity_start_button).performClick();
        ProtocolActivity protocol = AppFlow.open(ProtocolActivity.class);
        // The protocol flag starts unset, so the agree click below is what sets it.
        assertFalse(SharedPrefsUtil.getValue(app, "protocol", false));

        protocol.findViewById(R.id.agree_tv).performClick();

        // The defaults passed to getValue are the opposite of the expected values, so a key that
        // was never written fails the assertion instead of passing by default.
        assertTrue(SharedPrefsUtil.getValue(app, "protocol", false));
        assertFalse(SharedPrefsUtil.getValue(app, "firstEnter", true));
        Intent login = AppFlow.nextStarted(1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login must be started with is2MainPage true, since this test only inspects the intent
        // and does not open the screen.
        assertTrue(login.getBooleanExtra("is2MainPage", false));
    }

    @Test
    public void aRiderWhoLeavesTheFirstScreenAndComesBackAtOnceGetsOneGuide() {
        // The splash is paused, stopped, restarted and resumed at once; exactly one guide start
        // must follow, and the second lookup must find nothing.
        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class)).pause().stop().restart().resume();
        assertEquals(GuideActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        assertNull(AppFlow.nextStarted(2));
    }

    @Test
    public void laterLaunchOpensMainWhoseFiveTabsSwitch() throws Exception {
        // Both flags are preset and a rider is logged in, so the splash is expected to go straight
        // to main.
        SharedPrefsUtil.putValue(app, "firstEnter", false);
        SharedPrefsUtil.putValue(app, "protocol", true);
        AppFlow.register("13800000001", "secret1");
        AppFlow.logIn("13800000001", "secret1");

        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class));
        MainActivity main = AppFlow.open(MainActivity.class);

        int[] tabs = {R.id.index_bottom_home, R.id.index_bottom_friend, R.id.index_bottom_ride,
                R.id.index_bottom_service, R.id.index_bottom_me};
        Class<?>[] pages = {CircleFragment.class, FriendsFragment.class, NormalMotorFragment.class,
                ServiceFragment.class, MyFragmentNew.class};
        // The tabs are visited from last to first; after each click, exactly the fragment of
        // pages[i] is not hidden. With i = 3, ServiceFragment must be visible and the other four
        // hidden, while fragments of other classes are ignored.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Class<?> page : pages) {
                    if (page == f.getClass()) {
                        assertEquals(page == pages[i], !f.isHidden());
                    }
                }
            }
        }
    }

    @Test
    public void sharedLinkOpensTheMomentItNames() {
        SharedPrefsUtil.putValue(app, "firstEnter", false);
        // With firstEnter false, the splash has to act on the link's query; the test expects id=42
        // to arrive as the string extra "42".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("motor://app?type=0&id=42"));

        AppFlow.track(Robolectric.buildActivity(SplashEMActivity.class, link));
        Intent detail = AppFlow.nextStarted(3);

        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("momentId"));
        // The detail screen is built from the very intent the splash produced, so that intent must
        // be enough to create it.
        AppFlow.track(Robolectric.buildActivity(DynamicDetailActivity.class, detail));
    }
}
