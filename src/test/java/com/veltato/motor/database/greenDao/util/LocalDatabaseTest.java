/*
 * Checks the three local stores for drafts, ride track points and destination search history, each
 * through its util singleton. Every query is filtered by user, and the ride track is also filtered
 * by bike. Each test first deletes the rows it will count, so the counts start from zero. Each
 * test also adds a row for a second user or bike that must not show up in the first one's results.
 */
package com.veltato.motor.database.greenDao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.SearchKey;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drafts, ride tracks and destination history that MotorApplication keeps in motorbyq.db. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /**
     * Drafts come back newest first by their time string. The 20:00 draft "晚上" comes before the
     * 08:00 draft "早上" of the same day. Deleting u1's drafts leaves u2's draft in place.
     */
    @Test
    public void draftsAreListedForTheirUserOnlyNewestFirst() {
        ArticleEntityUtil drafts = ArticleEntityUtil.getInstance();
        drafts.deleteAllArticle("u1");
        drafts.addArticle(draft("u1", "早上", "2026-05-01 08:00:00"));
        drafts.addArticle(draft("u2", "别人的", "2026-05-02 08:00:00"));
        drafts.addArticle(draft("u1", "晚上", "2026-05-01 20:00:00"));

        List<ArticleEntity> mine = drafts.selectAllEntity("u1");

        assertEquals(2, mine.size());
        assertEquals("晚上", mine.get(0).title);
        assertEquals("早上", mine.get(1).title);
        drafts.deleteAllArticle("u1");
        assertEquals(0, drafts.selectAllEntity("u1").size());
        assertEquals(1, drafts.selectAllEntity("u2").size());
    }

    /**
     * Bike 8's point is left out of bike 7's track. Points come back ascending by ts, 1000 then
     * 2000, so the first is 1000 and the last is 2000. Before any insert, the last-point query
     * returns null.
     */
    @Test
    public void aRidesTrackPointsAreKeptPerBikeAndReadBackInOrder() {
        MotorRidingUtil rides = MotorRidingUtil.getInstance();
        rides.deleteAllEntity("u1", "7");
        assertNull(rides.selectLstOneEntity("u1", "7"));
        rides.addRidingEntity(point("u1", "7", 1000, 30.5));
        rides.addRidingEntity(point("u1", "8", 1500, 10));
        rides.addRidingEntity(point("u1", "7", 2000, 31.25));

        List<MotorRidingInfoEntity> track = rides.selectAllEntity("u1", "7");

        assertEquals(2, track.size());
        assertEquals(1000, track.get(0).getTs());
        assertEquals(31.25, track.get(1).getLat(), 0);
        assertEquals(1000, rides.selectFirstOneEntity("u1", "7").getTs());
        assertEquals(2000, rides.selectLstOneEntity("u1", "7").getTs());
    }

    /**
     * Adding poi-1 twice for u1 still leaves two keys, poi-1 and poi-2. u2's poi-1 is kept apart
     * and survives the deletion of u1's history.
     */
    @Test
    public void theSearchHistoryKeepsEachPlaceOncePerUser() {
        SerchKeyUtil history = SerchKeyUtil.getInstance();
        history.deleteAllEntity("u1");
        history.addKeyEntity(place("u1", "poi-1", "天安门"));
        history.addKeyEntity(place("u1", "poi-1", "天安门"));
        history.addKeyEntity(place("u1", "poi-2", "西湖"));
        history.addKeyEntity(place("u2", "poi-1", "天安门"));

        assertEquals(2, history.selectAllKey("u1").size());
        assertEquals(1, history.selectByKey("u2", "poi-1").size());
        history.deleteAllEntity("u1");
        assertEquals(0, history.selectAllKey("u1").size());
        assertEquals(1, history.selectAllKey("u2").size());
    }

    /**
     * Passes null as the first argument and empty strings for fields the tests never read. Only
     * the title, body, user id and time carry values.
     */
    private static ArticleEntity draft(String userId, String title, String time) {
        return new ArticleEntity(null, "", "", "", "", "", title, "", "", "正文", userId, time);
    }

    /**
     * The longitude is fixed at 116.4, so only ts and lat vary between points.
     */
    private static MotorRidingInfoEntity point(String userId, String bikeId, long ts, double lat) {
        MotorRidingInfoEntity point = new MotorRidingInfoEntity();
        point.setUserId(userId);
        point.setUserMotorbikeId(bikeId);
        point.setTs(ts);
        point.setLat(lat);
        point.setLng(116.4);
        return point;
    }

    private static SearchKey place(String userId, String poId, String title) {
        SearchKey key = new SearchKey();
        key.userId = userId;
        key.poId = poId;
        key.title = title;
        key.latlon = "{\"latitude\":39.9,\"longitude\":116.4}";
        return key;
    }
}
