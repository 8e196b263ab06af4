/*
 * Adds and manages smart bikes, those carrying a T-Box, in a rider's garage under Robolectric. The
 * helpers chain into one flow. rider() logs in and grants camera access, and cleverModel() picks a
 * brand and a smart model on the add screen. smartBike() also taps the IMEI row, and the IMEI then
 * comes from typed() or from a QR label written by label() and read by the scanner. save() carries
 * the scanner's result back to the add screen and saves the bike. Results never move between
 * screens by themselves: each is handed on through receiveResult. Checks read the backend's bike
 * lists and the bike page, and the ride tab is checked for the current bike.
 */
package com.veltato.motor.controller.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.MotorDetailActivity;
import com.veltato.motor.controller.TboxIntroductionActivity;
import com.veltato.motor.controller.fragment.NormalMotorFragment;
import com.veltato.motor.controller.mine.GarageActivity;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.controller.service.ServiceFlow;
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

/** Smart bikes in the garage: added by their T-Box's IMEI, typed or scanned; one bike managed from its page. */
@RunWith(RobolectricTestRunner.class)
public class SmartBikeTest {

    /**
     * Clears the label image path so a later scanner does not read a stale code, then closes every
     * tracked screen.
     */
    @After
    public void closeScreens() {
        System.clearProperty(ZXingView.CAMERA_PROPERTY);
        AppFlow.closeAll();
    }

    @Test
    public void smartBikesAreAddedByATypedAndAScannedImei() throws Exception {
        rider("13717000021");

        // The first bike gets its IMEI through the scanner's manual-entry screen.
        save(smartBike("风驰", "FC250"), typed("860000000000001"), "860000000000001");

        // the second bike's T-Box label held up to the camera
        label("IMEI:860000000000002;SN:TB0002");
        AddMotorActivity add = smartBike("雷霆", "LT300");
        // The scanner opens from the IMEI row and reads the label written just before, so it
        // finishes on its own with the decoded IMEI.
        ScanQrCodeActivity scan = AppFlow.open(ScanQrCodeActivity.class);
        AppFlow.settle();
        save(add, scan, "860000000000002");

        JSONArray bikes = Garage.get("/wx/wx/user/get/motorbike").getJSONObject("data").getJSONArray("items");
        // Both bikes are listed, newest first: the bike added second is at index 0.
        assertEquals(2, bikes.size());
        assertEquals("LT300", bikes.getJSONObject(0).getString("model"));
        assertEquals("860000000000002", bikes.getJSONObject(0).getString("imei"));
        assertEquals("860000000000001", bikes.getJSONObject(1).getString("imei"));
    }

    @Test
    public void aLabelWithAWideColonAfterImeiClosesTheScannerWithoutACode() throws Exception {
        label("IMEI：860000000000002;SN:TB0002");
        ScanQrCodeActivity scan = AppFlow.track(Robolectric.buildActivity(ScanQrCodeActivity.class)).get();
        AppFlow.settle();
        assertTrue(scan.isFinishing());
        assertFalse(shadowOf(scan).getResultIntent().hasExtra("codedContent"));
    }

    @Test
    public void anImeiIsFifteenDigitsAndBindsOneBikeOnly() throws Exception {
        rider("13717000022");
        ImeiInputActivity input = AppFlow.track(Robolectric.buildActivity(ImeiInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImeiInputActivity.class))).get();
        EditText typed = input.findViewById(R.id.imei_input_et);
        // Fourteen digits leave the confirm button disabled, so length is checked while typing.
        typed.setText("86000000000000");
        assertFalse(input.findViewById(R.id.imei_input_confirm).isEnabled());
        // Fifteen characters enable the button, but the letter fails the digits-only check on
        // confirm. A toast is shown and the screen stays open.
        typed.setText("86000000000000A");
        input.findViewById(R.id.imei_input_confirm).performClick();
        assertEquals("请输入15位数字的IMEI号", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        // a smart bike is bound to the T-Box that another bike of the rider already holds
        JSONObject bound = bike("风驰", "FC250");
        bound.put("imei", "860000000000001");
        Garage.addBike(bound);
        int unbound = Garage.addBike(bike("雷霆", "LT300"));
        MotorDetailActivity detail = detail("LT300");
        // The IMEI row on a bike page shows a notice first. Confirming it opens the scanner.
        detail.findViewById(R.id.activity_motor_imei_tv).performClick();
        AppFlow.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        ScanQrCodeActivity scan = AppFlow.open(ScanQrCodeActivity.class);
        scan.findViewById(R.id.inputLayout).performClick();
        // The manual-entry screen's result is given to the scanner by hand, as Robolectric does
        // not route it.
        shadowOf(scan).receiveResult(AppFlow.nextStarted(2), Activity.RESULT_OK,
                new Intent().putExtra("imei", "860000000000001"));
        // The scanner's result is then given to the bike page, which checks the IMEI with the
        // backend.
        shadowOf(detail).receiveResult(new Intent(detail, ScanQrCodeActivity.class), Activity.RESULT_OK,
                shadowOf(scan).getResultIntent());
        AppFlow.settle();

        assertEquals("该设备已绑定其他车辆", ShadowToast.getTextOfLatestToast());
        // The rejected IMEI is never stored, so the unbound bike's imei field stays null.
        assertEquals(null, Garage.get("/wx/wx/user/get/motorbike/id?userMotorId=" + unbound)
                .getJSONObject("data").getString("imei"));
    }

    @Test
    public void theBikeSetAsCurrentIsOnTheRideTabAndItsPageEditsAndDeletesIt() throws Exception {
        rider("13717000023");
        // File access is granted so the cover can be picked from the album further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        Garage.addBike(bike("风驰", "FC400"));
        JSONObject smart = bike("雷霆", "LT300");
        smart.put("imei", "860000000000002");
        // A positive vipStatus with an end time makes the page show the validity date. The time of
        // day is dropped and the date's dashes become slashes.
        smart.put("vipStatus", 1);
        smart.put("vipEndTime", "2099-01-31 23:59:59");
        int current = Garage.addBike(smart);

        MotorDetailActivity detail = detail("LT300");
        assertEquals("有效期至:2099/01/31", ServiceFlow.text(detail, R.id.tbox_tv));
        detail.findViewById(R.id.tbox_layout).performClick();
        assertEquals(TboxIntroductionActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        // The default button makes this bike the current one, which the ride tab shows at the end.
        detail.findViewById(R.id.default_button).performClick();
        AppFlow.settle();

        // a new cover from the album, cropped
        detail.findViewById(R.id.change_layout).performClick();
        // The album option starts a picker intent. The picked file comes back as the result's data
        // URI.
        ServiceFlow.choose(detail.getString(R.string.str_select_album));
        Intent album = AppFlow.nextStarted(5);
        File cover = File.createTempFile("cover", ".png");
        // An 8×8 image is written so the temporary file is a real PNG that the crop and upload
        // steps can read.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", cover);
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        // After the pick, the page starts the crop screen. The cropped file path returns under
        // CropImageActivity.IMAGE_PATH.
        Intent crop = AppFlow.nextStarted(5);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, cover.getPath()));
        AppFlow.settle();
        // The cover is uploaded and the bike's coverImg becomes an upload path.
        assertTrue(Garage.get("/wx/wx/user/get/motorbike/id?userMotorId=" + current)
                .getJSONObject("data").getString("coverImg").contains("/v1/upload/"));

        // the other bike, deleted from its page
        detail.findViewById(R.id.right_iv).performClick();
        assertEquals("FC400", ServiceFlow.text(detail, R.id.activity_motor_detail_type));
        detail.findViewById(R.id.title_text_right1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
        // Deleting the shown bike closes its page and leaves only the current bike in the garage.
        assertTrue(detail.isFinishing());
        JSONArray bikes = Garage.get("/wx/wx/user/get/motorbike").getJSONObject("data").getJSONArray("items");
        assertEquals(1, bikes.size());
        assertEquals(current, bikes.getJSONObject(0).getIntValue("id"));

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(R.id.index_bottom_ride).performClick();
        AppFlow.settle();
        // The ride tab's fragment is found by type among the main screen's fragments.
        NormalMotorFragment ride = (NormalMotorFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NormalMotorFragment).findFirst().get();
        assertEquals("LT300", ((TextView) ride.getView().findViewById(R.id.motor_name_tv)).getText().toString());
    }

    @Test
    public void aBikeAddedWithItsImeiShowsItsTBoxOnTheRideTabAndACleverOneWithoutIsOfferedOne() throws Exception {
        rider("13717000126");
        // Saves the smart model straight away, skipping the IMEI row.
        cleverModel("风驰", "FC250").findViewById(R.id.ok_tv).performClick();
        AppFlow.settle();
        detail("FC250").findViewById(R.id.default_button).performClick();
        AppFlow.settle();
        NormalMotorFragment ride = ServiceFlow.mainTab(R.id.index_bottom_ride, NormalMotorFragment.class);
        assertEquals("立即开通", ServiceFlow.text(ride.getActivity(), R.id.tv_renew));
        ride.getView().findViewById(R.id.tv_renew).performClick();
        assertEquals(TboxIntroductionActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());

        save(smartBike("雷霆", "LT300"), typed("860000000000002"), "860000000000002");
        JSONObject gps = new JSONObject();
        gps.put("imei", "860000000000002");
        gps.put("address", "东长安街");
        // Registers a T-Box position for this IMEI, which the ride tab reads once this bike is
        // current.
        Garage.tbox("current/gps", gps);
        MotorDetailActivity detail = detail("LT300");
        assertEquals("860000000000002", ServiceFlow.text(detail, R.id.activity_motor_imei_tv));
        detail.findViewById(R.id.default_button).performClick();
        AppFlow.settle();
        // Reloads the ride tab after the current bike changed, since the tab was built for the
        // first bike.
        ride.getAllData();
        AppFlow.settle();
        // No vipStatus was set for this bike, and the tab shows its T-Box service as expired.
        assertEquals("T-Box智能服务已过期", ServiceFlow.text(ride.getActivity(), R.id.tv_tbox_status));
        assertEquals("车辆位置：东长安街", ServiceFlow.text(ride.getActivity(), R.id.location_tv));
    }

    /**
     * Each test gets its own account. Camera permission is granted so the scanner can open.
     */
    private static void rider(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "pw19");
        AppFlow.logIn(phone, "pw19");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.CAMERA_PERMS_ARR);
    }

    /** A T-Box label with the text as its QR code, held up to the scanner's camera. */
    private static void label(String text) throws Exception {
        File label = File.createTempFile("tbox", ".png");
        // Encodes the text as a 240×240 QR matrix. Every set module becomes a black pixel and
        // every other one a white pixel, and the image is written as PNG.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(picture, "png", label);
        // The scanner reads this path as its camera image, so the label must be written before the
        // scanner opens.
        System.setProperty(ZXingView.CAMERA_PROPERTY, label.getPath());
    }

    private static JSONObject bike(String brand, String model) {
        JSONObject bike = new JSONObject();
        bike.put("brand", brand);
        bike.put("model", model);
        bike.put("coverImg", "");
        return bike;
    }

    /** Brand, then a smart model; the add screen offers an IMEI row. */
    private static AddMotorActivity cleverModel(String brand, String model) throws Exception {
        // Each step picks a list entry by its visible text. The brand comes first and the model
        // second, and AppFlow.open returns the screen each step starts.
        SelectBrandActivity brands = AppFlow.track(Robolectric.buildActivity(SelectBrandActivity.class)).get();
        AppFlow.settle();
        AddMotorTest.click(brands.findViewById(R.id.indexAbleLayout), brand);
        SelectTypeActivity types = AppFlow.open(SelectTypeActivity.class);
        AppFlow.settle();
        AddMotorTest.click(types.findViewById(R.id.fragment_circle_common_recyview), model);
        AddMotorActivity add = AppFlow.open(AddMotorActivity.class);
        // The IMEI row appears only for a smart model, so its visibility shows that the model was
        // taken as one.
        assertEquals(View.VISIBLE, add.findViewById(R.id.activity_add_motor_imei).getVisibility());
        return add;
    }

    /** A smart model; on the add screen the rider taps the IMEI row and reads its notice. */
    private static AddMotorActivity smartBike(String brand, String model) throws Exception {
        AddMotorActivity add = cleverModel(brand, model);
        // Tapping the IMEI icon shows a notice. Confirming it opens the scanner, which the caller
        // picks up.
        add.findViewById(R.id.activity_add_motor_imei_iv).performClick();
        AppFlow.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        return add;
    }

    /** On the scanner the rider chooses to type the IMEI. */
    private static ScanQrCodeActivity typed(String imei) {
        // Assumes the scanner was just started by the IMEI row. The input link on it opens the
        // manual-entry screen.
        ScanQrCodeActivity scan = AppFlow.open(ScanQrCodeActivity.class);
        scan.findViewById(R.id.inputLayout).performClick();
        ImeiInputActivity input = AppFlow.open(ImeiInputActivity.class);
        ((EditText) input.findViewById(R.id.imei_input_et)).setText(imei);
        input.findViewById(R.id.imei_input_confirm).performClick();
        // Gives the input screen's result code and intent back to the scanner, which then finishes
        // with the IMEI as its own result.
        shadowOf(scan).receiveResult(new Intent(scan, ImeiInputActivity.class),
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        return scan;
    }

    /** The scanner hands its IMEI back to the add screen, which checks it; then the bike is saved. */
    private static void save(AddMotorActivity add, ScanQrCodeActivity scan, String imei) {
        // The scanner must already have closed with its result, whether the IMEI was typed or
        // scanned.
        assertTrue(scan.isFinishing());
        shadowOf(add).receiveResult(new Intent(add, ScanQrCodeActivity.class), Activity.RESULT_OK,
                shadowOf(scan).getResultIntent());
        AppFlow.settle();
        // The add screen shows the IMEI only after checking it, so a mismatch here means it was
        // rejected.
        assertEquals(imei, ServiceFlow.text(add, R.id.activity_add_motor_imei_tv));
        add.findViewById(R.id.ok_tv).performClick();
        AppFlow.settle();
        // A finished add screen means the save call succeeded.
        assertTrue(add.isFinishing());
    }

    /** The bike's page, opened from the rider's garage. */
    private static MotorDetailActivity detail(String model) throws Exception {
        // The garage is opened for the logged-in rider's user id. The bike's row is then picked by
        // its model.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarageActivity.class)
                .putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
        GarageActivity garage = AppFlow.track(Robolectric.buildActivity(GarageActivity.class, intent)).get();
        AppFlow.settle();
        AddMotorTest.click(garage.findViewById(R.id.activity_my_garage_content), model);
        MotorDetailActivity detail = AppFlow.open(MotorDetailActivity.class);
        AppFlow.settle();
        return detail;
    }
}
