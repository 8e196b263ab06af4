/*
 * Signs a rider in, creates a team through TeamFlow.create and checks the team JSON it returns.
 * The team must keep its name, its ownerId must be the signed-in rider's userId, and its
 * headimgUrl must not be empty, so the picture is part of what creation stores.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider creates a riding team with a picture and a name; the backend keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CreateTeamTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewTeamIsKeptByTheBackend() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity me = SocialFlow.rider("13930007371", "pw30");

        JSONObject team = TeamFlow.create("周末山路车队");

        assertEquals("周末山路车队", team.getString("teamName"));
        assertEquals(me.userId, team.getString("ownerId"));
        // fastjson's getString returns null for a missing key, so a team with no picture fails
        // here with a NullPointerException and not with an assertion message.
        assertFalse(team.getString("headimgUrl").isEmpty());
    }
}
