/*
 * Covers the topic screens in two ways. The first test works through the app's backend: it makes
 * two posts, one tied to a topic, then goes from the circle's topic strip through the full topic
 * list to that topic, which must show only the tied post. The other tests point the app at an
 * HttpServer of their own, built by serveTopics from a TopicAnswer, so each can shape the search
 * reply: empty, a short page then full pages, failing, or held back for one keyword. closeScreens
 * stops that server and its thread pool and repoints the app, so a later test does not reach a
 * closed port.
 */
package com.veltato.motor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sun.net.httpserver.HttpServer;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.ServerOverride;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Topics: from the circle's topic strip to all topics, then one topic with its own posts; and the
 * topic search a moment is published with, against a topic server of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * Stays null unless serveTopics ran, which is what closeScreens checks before stopping
     * anything.
     */
    private HttpServer topicServer;

    @After
    public void closeScreens() throws IOException {
        AppFlow.closeAll();
        if (topicServer != null) {
            topicServer.stop(0);
            ((ExecutorService) topicServer.getExecutor()).shutdownNow();
            // Repoints the app away from the stopped server's port.
            AppFlow.useBackendStandIn();
        }
    }

    @Test
    public void allTopicsOpenOneTopicWithOnlyItsPosts() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000021", "pw21");
        AppFlow.logIn("13913000021", "pw21");
        // Only this post carries topic 701. The untagged post below is there to prove the topic
        // page filters, because the page must then hold exactly one moment.
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"第一次摩旅去了青海\",\"type\":0,\"topicId\":\"701\"}");
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"今天洗车\",\"type\":0}");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();

        LinearLayout strip = main.findViewById(R.id.fragment_recommend_topic);
        assertTrue(CircleFlow.shows(strip, "#我的第一次摩旅#"));
        // The first item of the strip is the one tapped, so the expected topic must come first in
        // it.
        strip.getChildAt(0).findViewById(R.id.item_recommend_image).performClick();
        ALLTopicListActivity all = AppFlow.open(ALLTopicListActivity.class);
        AppFlow.settle();
        CircleFlow.row(all.xRecyclerView, "我的第一次摩旅").findViewById(R.id.item_image).performClick();
        TopicDetailActivity topic = AppFlow.open(TopicDetailActivity.class);
        AppFlow.settle();

        assertTrue(CircleFlow.shows(topic.findViewById(R.id.topic_title_tv), "分享你的第一次长途"));
        assertEquals(1, topic.moments.size());
        MomentEntity post = topic.moments.get(0);
        assertEquals("第一次摩旅去了青海", post.content);
    }

    @Test
    public void aSearchAnsweredWithoutTopicsShowsTheEmptyPage() throws Exception {
        // The data is an empty object with no topics list, and the screen's first load must then
        // show the error layout.
        serveTopics(search -> new JSONObject());
        SearchTopicActivity screen = AppFlow.track(Robolectric.buildActivity(SearchTopicActivity.class)).get();
        AppFlow.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_public_error).getVisibility());
    }

    @Test
    public void aFullSearchAfterAShortListLoadsItsNextPage() throws Exception {
        // The first load, with no title, gets 2 topics. The search for a title gets 10 on page 1
        // and 1 on any later page. 10 counts as a full page here, so scrolling to the end fetches
        // page 2, and 10 + 1 gives the 11 items asserted.
        serveTopics(search -> topics(search.getString("title"),
                search.getString("title") == null ? 2 : search.getIntValue("page") == 1 ? 10 : 1));
        SearchTopicActivity screen = AppFlow.track(Robolectric.buildActivity(SearchTopicActivity.class)).get();
        AppFlow.settle();
        search(screen, "摩旅");
        scrollToEnd(screen.xRecyclerView);
        assertEquals(11, screen.xRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreOrRefreshEndsItsSpinner() throws Exception {
        // A one-element array lets the answer lambda read a flag that the test changes later.
        boolean[] failing = {false};
        // A null answer makes the server reply 503, so the load-more after the flag flips fails.
        serveTopics(search -> failing[0] ? null : topics(null, 10));
        SearchTopicActivity screen = AppFlow.track(Robolectric.buildActivity(SearchTopicActivity.class)).get();
        AppFlow.settle();
        XRecyclerView list = screen.xRecyclerView;
        failing[0] = true;
        scrollToEnd(list);
        // The failed load-more must hide the footer rather than leave its spinner showing.
        assertEquals(View.GONE, list.getFootView().getVisibility());

        // The server is stopped outright, so the pull-to-refresh below fails by connection rather
        // than by a 503.
        topicServer.stop(0);
        list.scrollToPosition(0);
        AppFlow.settle();
        long now = System.currentTimeMillis();
        // A drag from y 10 down to 460 in steps of 100 px, over 500 ms, pulls the refresh header
        // far enough to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        AppFlow.settle();
        // After the failure, the header must no longer show the refreshing text.
        assertFalse(CircleFlow.shows(list.getDefaultRefreshHeaderView(), "正在刷新"));
    }

    @Test
    public void theLateAnswerForAnOlderKeywordIsDropped() throws Exception {
        // The latch holds back the reply for "慢" until after the search for "快" has been issued
        // and answered.
        CountDownLatch slowAnswer = new CountDownLatch(1);
        serveTopics(search -> {
            if ("慢".equals(search.getString("title"))) {
                // The wait is capped at 10 seconds, so a test that never counts down cannot block
                // the handler thread forever.
                slowAnswer.await(10, TimeUnit.SECONDS);
            }
            return topics(search.getString("title"), 1);
        });
        SearchTopicActivity screen = AppFlow.track(Robolectric.buildActivity(SearchTopicActivity.class)).get();
        AppFlow.settle();
        search(screen, "慢");
        search(screen, "快");
        // The slow reply is released only after the newer search, so it arrives last. It must be
        // dropped, leaving the single row "#快0#".
        slowAnswer.countDown();
        AppFlow.settle();
        assertEquals(1, screen.xRecyclerView.getAdapter().getItemCount());
        CircleFlow.row(screen.xRecyclerView, "#快0#");
    }

    /** How the test's topic server answers a search (its JSON body): the reply's data, or null for a 503. */
    private interface TopicAnswer {
        /**
         * Runs on a server thread for each request, so it may block, as the slow answer does.
         */
        Object data(JSONObject search) throws Exception;
    }

    /** Points the app at a topic server of the test's own, answering searches at once and side by side. */
    private void serveTopics(TopicAnswer answer) throws IOException {
        topicServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With the default executor, requests are handled one at a time on the server's dispatch
        // thread, so a blocked answer would hold up the next search. The cached pool lets them run
        // side by side.
        topicServer.setExecutor(Executors.newCachedThreadPool());
        topicServer.createContext("/", exchange -> {
            Object data;
            try {
                // The request body is parsed as the search JSON. Any failure in the answer is
                // wrapped, because a handler may throw only IOException.
                data = answer.data(JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The body is built even when data is null, but with a null answer it is never sent.
            byte[] body = ("{\"error\":\"\",\"message\":\"\",\"data\":" + JSON.toJSONString(data) + "}").getBytes(UTF_8);
            // A length of -1 sends the 503 with no body at all.
            exchange.sendResponseHeaders(data == null ? 503 : 200, data == null ? -1 : body.length);
            if (data != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // The exchange is closed on both paths, so the client is not left waiting on a 503
            // that has no body.
            exchange.close();
        });
        topicServer.start();
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + topicServer.getAddress().getPort());
    }

    /** A reply with the given number of topics, titled after the keyword ("#摩旅0#", ...). */
    private static JSONObject topics(String keyword, int count) {
        JSONArray topics = new JSONArray();
        for (int i = 0; i < count; i++) {
            // topics("摩旅", 2) yields topic ids "摩旅0" and "摩旅1" with titles "#摩旅0#" and "#摩旅1#". A
            // null keyword becomes "null" in both.
            topics.add(new JSONObject().fluentPut("topicId", keyword + i).fluentPut("title", "#" + keyword + i + "#"));
        }
        return new JSONObject().fluentPut("topics", topics);
    }

    /** Types a keyword and taps search, as a rider does. */
    private static void search(SearchTopicActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.activity_search_all_key_word)).setText(keyword);
        // Settling after the tap lets the request go out and its reply arrive before the caller
        // checks anything.
        screen.findViewById(R.id.activity_search_all_search).performClick();
        AppFlow.settle();
    }

    /** Scrolls the list to its end and lets it come to rest, as a rider's fling does. */
    private static void scrollToEnd(XRecyclerView list) {
        // Scrolling alone jumps to the last item but does not produce the scroll-state change that
        // the list's load-more check runs on. That is why the idle state is sent by hand below,
        // after the scroll has settled.
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        AppFlow.settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppFlow.settle();
    }
}
