package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.fragment.circle.BaseMomentFragment;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.ServerOverride;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** What the circle tests share: a rider's call on the backend stand-in, and reading a screen's texts. */
public final class CircleFlow {

    private CircleFlow() {
    }

    /** Calls the backend stand-in as the logged-in rider (the app sends the token as X-API-Key). */
    public static JSONObject call(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream body = connection.getOutputStream()) {
                body.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }

    /** Whether any text view under the given view shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a moment list holds a post with the text, as its adapter shows it. */
    public static boolean listed(BaseMomentFragment list, String text) {
        for (MomentEntity moment : list.moments) {
            if (moment.content != null && moment.content.contains(text)) {
                return list.momentAdapter.getItemCount() > 0;
            }
        }
        return false;
    }

    /** The row a list binds whose texts include the text, as the rider sees it. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row a list binds at a position. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder;
        try {
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        } catch (IllegalStateException laidOut) {
            // the adapter hands out its one header view, which the list has laid out already
            return adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).itemView;
        }
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The page of the given class that the screen holds, or that one of its pages holds (the circle's tabs). */
    public static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getClass() == type) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen.getClass().getSimpleName());
    }

    /** Answers the picture picker the screen opened with one new picture, as the album does. */
    public static void choosePicture(Activity screen) throws IOException {
        Intent album = AppFlow.nextStarted(5);
        assertNotNull("no picture picker was opened", album);
        File picture = File.createTempFile("pick", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Taps one line of the list dialog the screen showed. */
    public static void pick(Dialog dialog, int line) {
        ListView lines = dialog.findViewById(R.id.dialog_list_view);
        lines.getAdapter().getView(line, null, lines).performClick();
    }

    /** Taps one item of the main screen's publish menu. */
    public static void publishMenu(MainActivity main, int item) {
        main.findViewById(R.id.more_image_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
    }

    /** Taps the post showing the text on one tab of the circle; answers the screen the app starts for it. */
    public static Intent openPost(MainActivity main, int tab, Class<? extends BaseMomentFragment> page, String text) {
        main.findViewById(tab).performClick();
        AppFlow.settle();
        RecyclerView list = page(main, page).getView().findViewById(R.id.fragment_circle_common_recyview);
        row(list, text).findViewById(R.id.item_list_container).performClick();
        Intent opened = AppFlow.nextStarted(5);
        assertNotNull("no post screen was started", opened);
        return opened;
    }
}
