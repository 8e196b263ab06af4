package com.veltato.motor;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.model.http.ServerOverride;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The logged-in rider's bikes and trips on the backend stand-in, through its HTTP API with the
 * rider's token: what earlier visits to the garage and earlier rides left there.
 */
public final class Garage {

    private Garage() {
    }

    /** A bike in the rider's garage (the fields the add screen and the T-Box purchase leave); its id. */
    public static int addBike(JSONObject bike) throws IOException {
        return call("POST", "/v1/motorbike", bike).getJSONObject("data").getIntValue("id");
    }

    /** The bike the rider rides with (set as current in the bike's detail screen). */
    public static void makeCurrent(int bikeId) throws IOException {
        call("PUT", "/wx/wx/user/set/motorbike/current?userMotorbikeId=" + bikeId + "&set=1", null);
    }

    /** A finished trip on the bike. */
    public static void addTrip(int bikeId, double mileage, long seconds) throws IOException {
        addTrip(trip(bikeId, mileage, seconds));
    }

    /** A finished trip with more of its fields (a smart bike's: its imei, times and GPS points). */
    public static void addTrip(JSONObject trip) throws IOException {
        call("POST", "/wx/wx/user/travel/add", trip);
    }

    public static JSONObject trip(int bikeId, double mileage, long seconds) {
        JSONObject trip = new JSONObject();
        trip.put("userMotorbikeId", bikeId);
        trip.put("totalMileage", mileage);
        trip.put("duration", seconds);
        trip.put("averageSpeed", 0);
        trip.put("topSpeed", 40);
        trip.put("status", 2);
        trip.put("valid", 2);
        return trip;
    }

    /** A bike with a T-Box whose service runs until next year, ridden since 2020. */
    public static JSONObject smartBike(String model, String imei) {
        JSONObject bike = new JSONObject();
        bike.put("brand", "风驰");
        bike.put("model", model);
        bike.put("isSmart", true);
        bike.put("imei", imei);
        bike.put("motorbikeId", "7" + imei.substring(imei.length() - 4));
        bike.put("vipStatus", 1);
        bike.put("vipEndTime", (java.time.Year.now().getValue() + 1) + "-12-31 23:59:59");
        bike.put("createAt", "2020-01-01 00:00:00");
        return bike;
    }

    /**
     * What the bike's T-Box sent the backend, as the backend keeps it: its reports ("current/gps",
     * "current/line", "current/examine", with its imei), its alarms ("motorbike/caution") and its
     * service periods ("tbox"); its id.
     */
    public static String tbox(String what, JSONObject fields) throws IOException {
        return call("POST", "/wx/wx/user/" + what + "/add", fields).getJSONObject("data").getString("id");
    }

    /** Reads a path of the stand-in as the logged-in rider. */
    public static JSONObject get(String path) throws IOException {
        return call("GET", path, null);
    }

    private static JSONObject call(String method, String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.getString("message"), "", answer.getString("error"));
            return answer;
        }
    }
}
