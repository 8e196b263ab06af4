/*
 * Checks the rider school reached from the service tab: a room lists the articles posted to it,
 * and an article opens both from the school list and from inside the room. The first test posts an
 * article through the backend before opening the school. The second serves a room without articles
 * from a local HTTP server, made the app's target through ServerOverride. row lays a list out at
 * phone size so its rows are bound, and returns the first row containing the given view.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.model.entity.RoomInfo;
import com.veltato.motor.model.http.ServerOverride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The rider school: tutorial rooms with the articles posted in them, read from the room list or the room. */
@RunWith(RobolectricTestRunner.class)
public class RideSchoolTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    /** The first row of a list showing the given view. */
    private static View row(RecyclerView list, int id) {
        // Same measure and layout as ServiceFlow.layOut, but a missing row fails the test at once
        // instead of giving null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows the view");
    }

    @Test
    public void anArticlePostedInARoomIsReadFromTheSchoolAndFromTheRoom() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000701", "school701");
        AppFlow.logIn("13720000701", "school701");
        // The school's editors post a tutorial article in the beginners' room.
        ServiceFlow.post("/v1/article", "{\"title\":\"起步三要点\",\"content\":\"[{\\\"type\\\":1,\\\"content\\\":\\\"离合、油门、观察\\\"}]\",\"images\":\"\","
                + "\"type\":1,\"roomId\":1}");

        // Grid position 0 of the service tab opens the school. The article posted above, with
        // roomId 1 and its content a JSON string escaped inside the JSON body, belongs to the room
        // checked below.
        ServiceFlow.openService(0);
        RideSchoolActivity school = AppFlow.open(RideSchoolActivity.class);
        AppFlow.settle();
        View room = row(school.findViewById(R.id.fragment_circle_common_recyview), R.id.info_tv);
        assertEquals("新手入门", ((TextView) room.findViewById(R.id.info_tv)).getText().toString());
        // The room's count line is the formatted string resource for one article.
        assertEquals(school.getString(R.string.str_school_count, 1),
                ((TextView) room.findViewById(R.id.count_tv)).getText().toString());
        // The first child of the room's container is the article just posted.
        View article = ((android.view.ViewGroup) room.findViewById(R.id.container_layout)).getChildAt(0);
        assertEquals("起步三要点", ((TextView) article.findViewById(R.id.title_tv)).getText().toString());
        article.performClick();
        ArticleDetailActivity read = AppFlow.open(ArticleDetailActivity.class);
        AppFlow.settle();
        assertEquals("起步三要点", text(read, R.id.titleTextView));

        // Tapping the room title opens its class screen, whose list holds the same article.
        room.findViewById(R.id.title_layout).performClick();
        ShowClassActivity inRoom = AppFlow.open(ShowClassActivity.class);
        AppFlow.settle();
        row(inRoom.findViewById(R.id.fragment_circle_common_recyview), R.id.item_list_container)
                .findViewById(R.id.item_list_container).performClick();
        ArticleDetailActivity again = AppFlow.open(ArticleDetailActivity.class);
        AppFlow.settle();
        assertEquals("起步三要点", text(again, R.id.titleTextView));
    }

    @Test
    public void aRoomWithoutArticlesOpensItsClassScreenFromTheTitle() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000702", "school702");
        AppFlow.logIn("13720000702", "school702");
        ServiceFlow.openService(0);
        // The school's server lists a room that has no article list yet.
        HttpServer school = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every path beginning with /wx/wx/tutorial and always answers with
        // the same single room, id 9, which has no article list.
        school.createContext("/wx/wx/tutorial", exchange -> {
            byte[] body = "{\"error\":\"\",\"message\":\"\",\"data\":{\"items\":[{\"id\":\"9\",\"roomid\":\"9\",\"name\":\"空教室\"}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        school.start();
        // The server was bound to port 0, so the system chose a free port; it is read back here to
        // build the address the app's requests now go to.
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + school.getAddress().getPort());
        try {
            RideSchoolActivity list = AppFlow.open(RideSchoolActivity.class);
            AppFlow.settle();
            row(list.findViewById(R.id.fragment_circle_common_recyview), R.id.info_tv)
                    .findViewById(R.id.title_layout).performClick();
            ShowClassActivity inRoom = AppFlow.open(ShowClassActivity.class);
            // The served roomid reaches the class screen inside the RoomInfo extra.
            assertEquals("9", ((RoomInfo) inRoom.getIntent().getSerializableExtra("roomInfo")).roomid);
        } finally {
            // Runs even when an assertion fails: the server is stopped and useBackendStandIn is
            // called again for the tests that follow.
            school.stop(0);
            AppFlow.useBackendStandIn();
        }
    }
}
