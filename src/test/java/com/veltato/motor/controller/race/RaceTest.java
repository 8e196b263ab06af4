/*
 * Tests the race screens. Each test either logs in a fresh phone number or builds a screen
 * straight from an intent, then drives views through AppFlow and CircleFlow and finds list rows by
 * their shown text. The hub test hosts a RaceFragment inside MainActivity. The sign-up tests fill
 * EnterRaceActivity with fill and addPicture, then check the submit button and the order list,
 * reached through the me tab and the order center. The results and live tests read fragment data.
 * Local helpers open NiceSpinner popups, pick list items, lay views out at a fixed size and search
 * dialogs for a ListView.
 */
package com.veltato.motor.controller.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RaceRankSectionAdapter;
import com.veltato.motor.controller.EnterRaceActivity;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.OrderCenterActivity;
import com.veltato.motor.controller.PdfViewActivity;
import com.veltato.motor.controller.RaceLiveHitActivity;
import com.veltato.motor.controller.RaceOrderListActivity;
import com.veltato.motor.controller.RaceRankActivity;
import com.veltato.motor.controller.fragment.RaceFragment;
import com.veltato.motor.controller.fragment.RaceRankFragment;
import com.veltato.motor.controller.fragment.RaceVideoPicFragment;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.model.entity.RaceRankDetailBean;
import com.veltato.motor.utils.GlobalConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Races: the hub, signing up, my race orders, results by year with the result PDF, live pictures, interviews. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /**
     * The current year in four digits, computed once when the class loads; race names and the live
     * screen's year spinner are expected to start with it.
     */
    private static final String YEAR = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theHubShowsTheBannerTheTopThreeAndTheGoodsAndItsBannerOpensTheSignUp() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13722000001", "race1");
        AppFlow.logIn("13722000001", "race1");
        MainActivity host = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        // RaceFragment is added straight into MainActivity's content view with commitNow, so its
        // view exists at once for the checks below.
        RaceFragment hub = new RaceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        AppFlow.settle();
        // Discards the activities the screens started while loading, so they are not taken for the
        // one the banner tap starts.
        drainStarted();
        View page = hub.getView();

        assertEquals("2026 秋季锦标赛", ((TextView) page.findViewById(R.id.tv_race_place)).getText().toString());
        RecyclerView ranks = page.findViewById(R.id.rv_race_rank);
        // The rank list holds exactly three riders.
        assertEquals(3, ranks.getAdapter().getItemCount());
        CircleFlow.row(ranks, "赵雷");
        CircleFlow.row(page.findViewById(R.id.rv_race_goods), "骑行手套");

        ViewGroup banner = page.findViewById(R.id.fragment_recommend_ad);
        // The banner is measured and laid out first, so its item view exists before findViewById
        // looks for it.
        layOut(banner);
        banner.findViewById(R.id.item_recommend_image).performClick();
        // Opening EnterRaceActivity here checks that the banner tap led to the sign-up form.
        AppFlow.open(EnterRaceActivity.class);
    }

    @Test
    public void anEntryMadeOnTheSignUpFormIsListedInMyRaceOrders() throws Exception {
        EnterRaceActivity form = openSignUp("13722000002");

        // The group spinner offers three entries; the one at index 1 is chosen, and the order is
        // later expected to show its text.
        ListView offered = open(form.findViewById(R.id.type_spinner));
        assertEquals(3, offered.getAdapter().getCount());
        assertEquals("统一赛 新手组", offered.getAdapter().getItem(1));
        pick(offered, 1);
        fill(form, "张骑", "13722000002");
        addPicture(form);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting completes asynchronously: settle is repeated up to 10 times until the form
        // finishes, and the assertion fails if it never does.
        for (int i = 0; i < 10 && !form.isFinishing(); i++) {
            AppFlow.settle();
        }
        assertTrue("the entry was not taken", form.isFinishing());

        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        // The me tab is opened, and what it starts while loading is drained before the
        // order-center row is tapped.
        main.findViewById(R.id.index_bottom_me).performClick();
        AppFlow.settle();
        drainStarted();
        tap(main.findViewById(R.id.recyclerview_common_functions), "订单中心");
        AppFlow.open(OrderCenterActivity.class).findViewById(R.id.ll_race_order).performClick();
        RaceOrderListActivity orders = AppFlow.open(RaceOrderListActivity.class);
        AppFlow.settle();
        // The order row is found by its race name and must show the chosen group, the phone, and
        // the three region levels picked in fill, joined with no separator.
        View order = CircleFlow.row(orders.findViewById(R.id.fragment_circle_common_recyview), "2027 春季耐力赛");
        assertTrue(CircleFlow.shows(order, "统一赛 新手组"));
        assertTrue(CircleFlow.shows(order, "手机号：13722000002"));
        assertTrue(CircleFlow.shows(order, "市区：上海市上海市浦东新区"));
    }

    @Test
    public void theSignUpWaitsForANameAnElevenDigitPhoneARegionAGroupAndAPicture() throws Exception {
        EnterRaceActivity form = openSignUp("13722000003");
        View submit = form.findViewById(R.id.btn_submit);

        fill(form, "张骑", "13722000003");
        addPicture(form);
        // Name, phone, region and picture are all set, yet the button stays disabled until a group
        // is picked; each later step breaks one field and checks that the button is disabled
        // again.
        assertFalse("no group was chosen", submit.isEnabled());
        pick(open(form.findViewById(R.id.type_spinner)), 0);
        assertTrue(submit.isEnabled());
        ((EditText) form.findViewById(R.id.et_phone)).setText("1372200000");
        assertFalse("a phone of 10 digits", submit.isEnabled());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13722000003");
        ((EditText) form.findViewById(R.id.et_name)).setText("");
        assertFalse("no name", submit.isEnabled());
        ((EditText) form.findViewById(R.id.et_name)).setText("张骑");
        RecyclerView pictures = form.findViewById(R.id.rv_picture);
        // The picture list is laid out so that child 0, the picture just added, has its delete
        // button in place to be clicked.
        layOut(pictures);
        pictures.getChildAt(0).findViewById(R.id.item_upload_image_delete).performClick();
        assertFalse("no picture", submit.isEnabled());
    }

    @Test
    public void theResultsListOnlyThisYearsRacesAndOpenTheResultPdf() throws Exception {
        AppFlow.useBackendStandIn();
        RaceRankActivity results = AppFlow.track(Robolectric.buildActivity(RaceRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaceRankActivity.class).putExtra("positionFragment", 0))).get();
        AppFlow.settle();

        RecyclerView tabs = results.findViewById(R.id.race_rank_section_recyclerview);
        // The section adapter's data is a list of maps; entry 0 is the yearly total, and every
        // later entry must be a race whose name starts with YEAR.
        List<? extends Map<String, ?>> races = ((RaceRankSectionAdapter) tabs.getAdapter()).getData();
        assertEquals("年度总积分", races.get(0).get("name"));
        assertTrue("no race of " + YEAR, races.size() > 1);
        for (Map<String, ?> race : races.subList(1, races.size())) {
            assertTrue(race.get("name") + " is not of " + YEAR, String.valueOf(race.get("name")).startsWith(YEAR));
        }
        RaceRankFragment standings = CircleFlow.page(results, RaceRankFragment.class);
        List<String> riders = new ArrayList<>();
        // The standings table keeps its rows as RaceRankDetailBean; only their names are compared,
        // in order.
        for (RaceRankDetailBean row : ((List<RaceRankDetailBean>) standings.table.getTableData().getT())) {
            riders.add(row.getName());
        }
        assertEquals(List.of("陈风", "李岚"), riders);

        // Entry 3 of the standings spinner opens the result PDF in PdfViewActivity.
        pick(open(standings.pro_spinner), 3);
        PdfViewActivity pdf = AppFlow.open(PdfViewActivity.class);
        byte[] document = null;
        // The PDF arrives asynchronously, so the view's private document field is polled for up to
        // 10 settle rounds until it is set.
        for (int i = 0; i < 10 && document == null; i++) {
            AppFlow.settle();
            document = ReflectionHelpers.getField(pdf.findViewById(R.id.pdf_view), "document");
        }
        // ISO-8859-1 maps each byte to one char, so the first bytes can be compared with the
        // standard PDF header text.
        assertTrue(new String(document, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void liveMediaFollowTheChosenTabAndTheInterviewsAreListed() throws Exception {
        AppFlow.useBackendStandIn();
        RaceLiveHitActivity live = AppFlow.track(Robolectric.buildActivity(RaceLiveHitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaceLiveHitActivity.class))).get();
        AppFlow.settle();

        // The live screen's year spinner opens on the current year.
        assertTrue(((TextView) live.findViewById(R.id.type_spinner)).getText().toString().startsWith(YEAR));
        RaceVideoPicFragment media = CircleFlow.page(live, RaceVideoPicFragment.class);
        // One media item is listed before the video tab is chosen.
        assertEquals(1, media.getRaceVideoPicAdapter().getItemCount());
        // Pressing ll_video and settling reloads the media list, which must then show a row with
        // the expected text.
        live.findViewById(R.id.ll_video).performClick();
        AppFlow.settle();
        CircleFlow.row(media.getView().findViewById(R.id.fragment_circle_common_recyview), "发车");

        RacerInterviewActivity talks = AppFlow.track(Robolectric.buildActivity(RacerInterviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RacerInterviewActivity.class))).get();
        AppFlow.settle();
        RacerInterViewFragment interviews = CircleFlow.page(talks, RacerInterViewFragment.class);
        // The interview fragment's list is read directly, and the racing name of its first entry
        // is compared.
        assertEquals("陈风", interviews.getList().get(0).getRacingName());
    }

    /** A rider of her own phone opens the sign-up form. */
    private static EnterRaceActivity openSignUp(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "race");
        AppFlow.logIn(phone, "race");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.CAMERA_PERMS_ARR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GlobalConstants.FILE_PERMS_ACCESS);
        EnterRaceActivity form = AppFlow.track(Robolectric.buildActivity(EnterRaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnterRaceActivity.class))).get();
        AppFlow.settle();
        return form;
    }

    /** Name, phone, and the region picked level by level in the address picker. */
    private static void fill(EnterRaceActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // The region picker is a dialog that shows one level at a time. For each level, the latest
        // dialog is searched for its ListView, and the item whose text equals the wanted place is
        // picked. A place missing from a list is skipped silently, leaving that level unpicked.
        form.findViewById(R.id.et_select_address).performClick();
        for (String place : new String[]{"上海市", "上海市", "浦东新区"}) {
            ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (place.equals(list.getAdapter().getItem(i))) {
                    pick(list, i);
                    break;
                }
            }
        }
    }

    /** A tap on a spinner opens the list of its entries. */
    private static ListView open(NiceSpinner spinner) {
        // NiceSpinner shows its entries in a popup window, and the ListView returned is that
        // popup's content view.
        spinner.performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(ListView list, int position) {
        // The row view is built from the adapter and passed to performItemClick, with the position
        // used as both position and id, so the listener receives an ordinary tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A picture taken from the gallery the form opens, as the gallery hands it back. */
    private static void addPicture(EnterRaceActivity form) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.rv_picture);
        layOut(pictures);
        // In the laid-out list, the last child is the cell that adds a picture; tapping it opens a
        // chooser, and the picture entry is chosen by its string resource.
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.item_upload_image_container).performClick();
        ServiceFlow.choose(form.getString(R.string.pic));
        // The gallery's start-for-result intent is kept so the result can be sent back against it.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(form.getFilesDir(), "licence.jpg");
        // A small file is written to the app's files directory, so the path handed back points at
        // a file that exists.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setMimeType("image/jpeg");
        ArrayList<LocalMedia> selection = new ArrayList<>(List.of(picked));
        // Delivers RESULT_OK with the selection under PictureConfig.EXTRA_RESULT_SELECTION, in the
        // form the picture library returns it.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
    }

    /** What the screens opened so far started on their own (the rider leaves it). */
    private static void drainStarted() {
        // getNextStartedActivity removes one intent per call, so the loop ends once the queue is
        // empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed by
        }
    }

    /**
     * Lays the list out, taps the first laid-out row that shows the text, and fails the test if no
     * row does; rows beyond the 1920-pixel height are never searched.
     */
    private static void tap(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CircleFlow.shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void layOut(View view) {
        // An exact 1080 by 1920 size makes lists and banners create and place their children, so
        // getChildAt finds them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
