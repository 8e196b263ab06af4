/*
 * Walks a logged-in rider through the settings screen and the screens its rows open, checking each
 * effect where it lands. The effects are the about screen's name, a shared preference for the
 * navigation hint, the like setting on the backend, a deleted cache file and the WeChat row's
 * label. The second test starts from a rider with WeChat bound and unbinds it through a warning
 * dialog.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.settings.AboutUsActivity;
import com.veltato.motor.controller.settings.GeneralSettingActivity;
import com.veltato.motor.controller.settings.MessageSettingActivity;
import com.veltato.motor.controller.settings.SettingActivity;
import com.veltato.motor.utils.SharedPrefsUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens and rows of settings: about, general, messages, clearing the cache, the WeChat official account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.useBackendStandIn();
    }

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theScreensAndRowsOfSettingsDoTheirWork() throws Exception {
        AppFlow.register("13714000501", "ride2024");
        AppFlow.logIn("13714000501", "ride2024");
        SettingActivity settings = openSettings();
        // A rider registered with a phone alone shows the unbound label on the WeChat row.
        assertEquals("未绑定", AccountFlow.text(settings, R.id.wx_text_right));

        settings.findViewById(R.id.activity_settings_about_us).performClick();
        AboutUsActivity about = AppFlow.open(AboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name), AccountFlow.text(about, R.id.about_us_name_tv));

        settings.findViewById(R.id.activity_settings_common_setting).performClick();
        GeneralSettingActivity general = AppFlow.open(GeneralSettingActivity.class);
        CompoundButton naviHint = general.findViewById(R.id.general_setting_navi_hint_switch);
        // The navigation hint switch starts on. One click stores 1 under hintNavi, where 0 is the
        // default read when nothing is stored.
        assertTrue(naviHint.isChecked());
        naviHint.performClick();
        assertEquals(1, SharedPrefsUtil.getValue(general, "hintNavi", 0));

        settings.findViewById(R.id.activity_settings_message_setting).performClick();
        MessageSettingActivity messages = AppFlow.open(MessageSettingActivity.class);
        AppFlow.settle();
        CompoundButton likes = messages.findViewById(R.id.message_setting_like_switch);
        // The like switch starts on, and one click must save likeSet as 2 on the backend, read
        // back with the rider's token.
        assertTrue(likes.isChecked());
        likes.performClick();
        AppFlow.settle();
        assertEquals(2, SocialFlow.backend("GET", "/v1/user/setting", null,
                MotorApplication.getInstance().getUserInfo().token).getIntValue("likeSet"));

        // A 64 KiB file of zeros goes into the cache directory. Clearing must delete it and toast
        // completion.
        File cached = new File(settings.getCacheDir(), "pictures.tmp");
        Files.write(cached.toPath(), new byte[64 * 1024]);
        settings.findViewById(R.id.activity_settings_clear_cache).performClick();
        AppFlow.settle();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void aWeChatRiderSeesTheOfficialAccountBoundAndUnbindsIt() throws Exception {
        AccountFlow.weChatRider("13714000502", "wx-13714000502", "山路微信", "ride2024");
        AppFlow.logIn("13714000502", "ride2024");
        SettingActivity settings = openSettings();
        // The row shows the WeChat nickname passed to weChatRider.
        assertEquals("山路微信", AccountFlow.text(settings, R.id.wx_text_right));

        settings.findViewById(R.id.wx_layout).performClick();
        AccountFlow.confirmWarning();
        AppFlow.settle();
        assertEquals("未绑定", AccountFlow.text(settings, R.id.wx_text_right));
        // A freshly opened settings screen also shows unbound, so the change lasted beyond the
        // current view.
        assertEquals("未绑定", AccountFlow.text(openSettings(), R.id.wx_text_right));
    }

    private static SettingActivity openSettings() {
        SettingActivity settings = AppFlow.track(Robolectric.buildActivity(SettingActivity.class)).get();
        AppFlow.settle();
        return settings;
    }
}
