package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MomentEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Topics: from the circle's topic strip to all topics, then one topic with its own posts. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void allTopicsOpenOneTopicWithOnlyItsPosts() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13913000021", "pw21");
        AppFlow.logIn("13913000021", "pw21");
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"第一次摩旅去了青海\",\"type\":0,\"topicId\":\"701\"}");
        CircleFlow.call("POST", "/v1/feeds", "{\"content\":\"今天洗车\",\"type\":0}");
        MainActivity main = AppFlow.track(Robolectric.buildActivity(MainActivity.class)).get();
        AppFlow.settle();

        LinearLayout strip = main.findViewById(R.id.fragment_recommend_topic);
        assertTrue(CircleFlow.shows(strip, "#我的第一次摩旅#"));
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
}
