/*
 * Drives the bike-certification screens end to end, tapping them the way a rider would, against a
 * backend reached through AppFlow. Each test starts with licence, which registers and logs in a
 * new rider by phone and opens the brand picker from the garage. It then runs fill, which
 * completes the first certification screen. The first test goes on through the invoice screen and
 * the model choice, then checks the request on screen and in the backend's record. The second
 * empties the phone field and checks the flow stops on the first screen.
 */
package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MotorDetailActivity;
import com.veltato.motor.controller.mine.GarageActivity;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.controller.ride.AddMotorActivity;
import com.veltato.motor.controller.ride.AddMotorTest;
import com.veltato.motor.controller.ride.SelectTypeActivity;
import com.veltato.motor.utils.GlobalConstants;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Certifying a bike's ownership with its driving licence and invoice; the licence is not read by OCR here. */
@RunWith(RobolectricTestRunner.class)
public class MotorAuthTest {

    /**
     * Runs after every test, pass or fail, so screens opened by one test cannot be found by the
     * AppFlow.open calls of the next.
     */
    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aCertificationRequestIsKeptAndItsBikeShowsItUnderReview() throws Exception {
        licence("13717000024");
        MotorAuthActivity auth = AppFlow.open(MotorAuthActivity.class);
        fill(auth);
        auth.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();

        MotorAuthSecondActivity invoice = AppFlow.open(MotorAuthSecondActivity.class);
        invoice.findViewById(R.id.take_iv).performClick();
        ServiceFlow.choose(invoice.getString(R.string.str_select_album));
        // The album pick is answered as the result of the intent just started, carrying a
        // temporary PNG made by picture, so the invoice photo needs no real gallery.
        shadowOf(invoice).receiveResult(AppFlow.nextStarted(5), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        invoice.findViewById(R.id.time_tv).performClick();
        // The time picker opened by time_tv is confirmed with its "确定" button, keeping whatever
        // date it offers.
        SocialFlow.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        invoice.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();
        SelectTypeActivity types = AppFlow.open(SelectTypeActivity.class);
        AppFlow.settle();
        AddMotorTest.click(types.findViewById(R.id.fragment_circle_common_recyview), "FC250");
        AddMotorActivity add = AppFlow.open(AddMotorActivity.class);
        add.findViewById(R.id.ok_tv).performClick();
        AppFlow.settle();
        // Saving the model closes both the add screen and the first certification screen, so a
        // finishing auth shows the whole request went through.
        assertTrue(add.isFinishing());
        assertTrue(auth.isFinishing());

        // the garage shows the bike waiting for review, and its status page the request
        AddMotorTest.click(garage().findViewById(R.id.activity_my_garage_content), "FC250");
        MotorDetailActivity detail = AppFlow.open(MotorDetailActivity.class);
        AppFlow.settle();
        assertEquals("待审核", ServiceFlow.text(detail, R.id.auth_tv));
        detail.findViewById(R.id.auth_tv).performClick();
        MotorAuthStatusActivity status = AppFlow.open(MotorAuthStatusActivity.class);
        AppFlow.settle();
        assertEquals("待审核", ServiceFlow.text(status, R.id.state_tv));
        // The backend record is looked up by the customer id the status screen holds. It must
        // carry the hand-typed name and frame number, dealer 501 chosen in fill, and both pictures
        // as uploaded URLs.
        JSONObject request = ServiceFlow.get("/wx/wx/authentication/id?customerId="
                + status.getMotorEntity().customerId).getJSONObject("data");
        assertEquals("李骑", request.getString("username"));
        assertEquals("LFC0000000000001", request.getString("frameNumber"));
        assertEquals("501", request.getString("suId"));
        assertTrue(request.getString("drivingLicenceImage").contains("/v1/upload/"));
        assertTrue(request.getString("invoiceImage").contains("/v1/upload/"));
    }

    @Test
    public void aLicenceWithoutItsOwnersPhoneGoesNoFurther() throws Exception {
        licence("13717000025");
        MotorAuthActivity auth = AppFlow.open(MotorAuthActivity.class);
        fill(auth);
        ((EditText) auth.findViewById(R.id.phone_et)).setText("");

        // fill has completed every other field, so with the phone cleared the toast can only come
        // from the missing number.
        auth.findViewById(R.id.next_btn).performClick();
        AppFlow.settle();

        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        // Every intent started since is drained until nextStarted returns null, and none may point
        // at the invoice screen.
        for (Intent started = AppFlow.nextStarted(1); started != null; started = AppFlow.nextStarted(1)) {
            assertFalse(started.toString(), String.valueOf(started.getComponent()).contains("MotorAuthSecond"));
        }
    }

    /** A rider opens the garage and asks to certify a bike of the first brand offered. */
    private static void licence(String phone) throws Exception {
        // The phone number is also the login, so each test passes its own to begin with a new
        // rider.
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw19");
        AppFlow.logIn(phone, "pw19");
        // File permissions are granted up front so taking a picture goes straight to the album
        // choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        garage().findViewById(R.id.title_text_right1).performClick();
        ChoiceMotorBrandActivity brands = AppFlow.open(ChoiceMotorBrandActivity.class);
        AppFlow.settle();
        ((ViewGroup) brands.findViewById(R.id.container_layout)).getChildAt(0)
                .findViewById(R.id.motor_layout).performClick();
    }

    private static GarageActivity garage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarageActivity.class)
                .putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
        // Built directly with the logged-in rider's userId rather than opened by a tap, and
        // tracked so closeScreens also ends it.
        GarageActivity garage = AppFlow.track(Robolectric.buildActivity(GarageActivity.class, intent)).get();
        AppFlow.settle();
        return garage;
    }

    /**
     * The licence's picture (album, then crop; OCR answers with an error), the dealer, and the owner's name
     * and frame number typed by hand.
     */
    private static void fill(MotorAuthActivity auth) throws Exception {
        AppFlow.settle();
        // Dismisses the notice dialog the screen shows on opening, by its right button, before the
        // picture can be taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        auth.findViewById(R.id.take_iv).performClick();
        ServiceFlow.choose(auth.getString(R.string.str_select_album));
        File picture = picture();
        shadowOf(auth).receiveResult(AppFlow.nextStarted(5), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the album answer the screen must start CropImageActivity. Its result carries the
        // same file path back as IMAGE_PATH.
        Intent crop = AppFlow.nextStarted(5);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(auth).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, picture.getPath()));
        AppFlow.settle();
        // The recognition failure is expected here, so name and frame number are typed in by hand
        // below.
        assertEquals("行驶证识别失败，请重拍", ShadowToast.getTextOfLatestToast());

        auth.findViewById(R.id.store_tv).performClick();
        ChoiceDealerActivity dealers = AppFlow.open(ChoiceDealerActivity.class);
        ServiceFlow.denyLocation(dealers);
        AppFlow.settle();
        ServiceFlow.tapRow((RecyclerView) dealers.findViewById(R.id.fragment_circle_common_recyview), "风驰上海浦东店");
        // The dealer screen's result code and intent are handed to auth explicitly, as the answer
        // to a request for ChoiceDealerActivity.
        shadowOf(auth).receiveResult(new Intent(auth, ChoiceDealerActivity.class),
                shadowOf(dealers).getResultCode(), shadowOf(dealers).getResultIntent());
        ((EditText) auth.findViewById(R.id.name_et)).setText("李骑");
        ((EditText) auth.findViewById(R.id.sn_et)).setText("LFC0000000000001");
        // Checks that the next button is enabled once the picture, dealer, name and frame number
        // are all given.
        assertTrue(auth.findViewById(R.id.next_btn).isEnabled());
    }

    /**
     * Writes an 8 by 8 RGB image to a new temporary .png file, so every picture handed back is a
     * real decodable image.
     */
    private static File picture() throws Exception {
        File picture = File.createTempFile("licence", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }
}
