package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.OrderCenterActivity;
import com.veltato.motor.controller.fragment.MyFragmentNew;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.utils.GlobalConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** What the service-tab tests do as a rider, besides AppFlow: deny location, tap a list row, ask the backend. */
public final class ServiceFlow {

    private ServiceFlow() {
    }

    /** A new rider with a motorbike in the given certification state (2: approved), as the backend holds it after its staff reviewed it. */
    public static void riderWithMotorbike(String phone, int attestationType) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "fix" + phone);
        AppFlow.logIn(phone, "fix" + phone);
        post("/v1/user/motorbike", "{\"brand\":\"风驰\",\"model\":\"FC250\",\"isCycling\":1,"
                + "\"attestationType\":" + attestationType + ",\"customerName\":\"李骑\"}");
    }

    /** Books the service chosen on the given booking screen at a dealer, tomorrow morning; answers the success screen. */
    public static OrderSuccessActivity book(OrderRepairActivity repair, String dealer) {
        chooseSlot(repair, dealer);
        repair.findViewById(R.id.next_btn).performClick();
        OrderConfirmActivity confirm = AppFlow.open(OrderConfirmActivity.class);
        AppFlow.settle();
        confirm.findViewById(R.id.next_btn).performClick();
        return AppFlow.open(OrderSuccessActivity.class);
    }

    /** Chooses the dealer and tomorrow morning on the booking screen. */
    public static void chooseSlot(OrderRepairActivity repair, String dealer) {
        repair.findViewById(R.id.dealer_layout).performClick();
        ChoiceDealerActivity choice = AppFlow.open(ChoiceDealerActivity.class);
        denyLocation(choice);
        AppFlow.settle();
        tapRow(choice.findViewById(R.id.fragment_circle_common_recyview), dealer);
        shadowOf(repair).receiveResult(new Intent(repair, ChoiceDealerActivity.class),
                shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        AppFlow.settle();
        repair.findViewById(R.id.am_layout).performClick();
    }

    /** The rider answers the screen's location request with "deny". */
    public static void denyLocation(Activity screen) {
        int[] denied = new int[GlobalConstants.LOCATION_ACCESS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(258, GlobalConstants.LOCATION_ACCESS, denied);
    }

    /** What the location service reports when it cannot locate the phone (no GPS, no network): no position. */
    public static AMapLocation failedFix() {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(12);
        fix.setErrorInfo("定位失败");
        return fix;
    }

    /** Taps the row of a list whose text view R.id.name_tv shows the given name. */
    public static void tapRow(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.name_tv);
            if (shown != null && name.equals(shown.getText().toString())) {
                row.findViewById(R.id.container_layout).performClick();
                return;
            }
        }
        fail("no row shows " + name);
    }

    /** Taps the entry of the list shown in the latest dialog that reads the given text. */
    public static void choose(String entry) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail("the list does not offer " + entry);
    }

    /** Taps the entry that reads the given text in the plain list of the latest dialog (e.g. the area picker). */
    public static void pickInDialog(String entry) {
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("the list does not offer " + entry);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** A tab of the main screen (its bottom button, its page), opened as the rider taps it. */
    public static <T extends Fragment> T mainTab(int button, Class<T> page) {
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        main.findViewById(button).performClick();
        AppFlow.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    public static ServiceFragment serviceTab() {
        return mainTab(R.id.index_bottom_service, ServiceFragment.class);
    }

    /** The order centre, opened from the first tile of the main screen's "me" tab. */
    public static OrderCenterActivity orderCentre() {
        RecyclerView tiles = mainTab(R.id.index_bottom_me, MyFragmentNew.class).getView()
                .findViewById(R.id.recyclerview_common_functions);
        layOut(tiles);
        tiles.getChildAt(0).performClick();
        return AppFlow.open(OrderCenterActivity.class);
    }

    /** Lays a list out on a phone-sized screen, so that its rows are bound. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the service at the given place of the service tab's grid. */
    public static void openService(int position) {
        serviceTab().getGridView().performItemClick(null, position, position);
    }

    /** The text of the given view of the latest dialog. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Reads what the backend holds for the logged-in rider, as the app asks it. */
    public static JSONObject get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        return answer(connection);
    }

    /** Writes what the backend's staff hold for the logged-in rider (e.g. a certified motorbike). */
    public static JSONObject post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection);
    }

    private static JSONObject answer(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return JSON.parseObject(out.toString("UTF-8"));
    }
}
