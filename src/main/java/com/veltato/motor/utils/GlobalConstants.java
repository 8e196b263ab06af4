package com.veltato.motor.utils;

import android.Manifest;

/**
 * Backend addresses and permission groups used across the app. All hosts are placeholders; the
 * setting {@code motor.server} (model.http.ServerOverride) points every request at a real server.
 */
public class GlobalConstants {

    /** REST base of the app backend (version, articles, collections, points, banners, ...). */
    public static final String DOMAIN = "https://api.motor.example/v1";

    /** User endpoints; note the trailing slash: {@code USER_MODEL + "info"}. */
    public static final String USER_MODEL = DOMAIN + "/user/";

    public static final String TEAM_MODEL = DOMAIN + "/team";

    public static final String FEEDS_MODEL = DOMAIN + "/feeds";

    public static final String MESSAGE_MODEL = DOMAIN + "/message";

    /** Follow / fans / friends / rankings. */
    public static final String SOCIAL_MODEL = DOMAIN + "/social";

    public static final String MOTOR_MODEL = DOMAIN + "/motorbike";

    public static final String CYCLING_MODEL = DOMAIN + "/cycling";

    public static final String TOPIC_MODEL = DOMAIN + "/topic";

    /** Chat settings ({@code CHAT_MODEL + "/user/conversation"}). */
    public static final String CHAT_MODEL = DOMAIN + "/chat";

    public static final String COMPLAINT_MODEL = DOMAIN + "/complaint";

    /** User agreement page. */
    public static final String PROTOCOL_H5 = "https://h5.motor.example/protocol.html";

    /** Medal rules page. */
    public static final String RULES_H5 = "https://h5.motor.example/medal/rules.html";

    public static final String[] LOCATION_ACCESS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] FILE_PERMS_ACCESS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Placing a call. */
    public static final String[] PHONE_ACCESS = {
            Manifest.permission.CALL_PHONE
    };

    /** Placing a call and reading the phone state (Android 6.0+). */
    public static final String[] PHONES_ACCESS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] CONTACT_ACCESS = {
            Manifest.permission.READ_CONTACTS
    };

    public static final String[] CAMERA_PERMS_ARR = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] AUDIO_ACCESS = {
            Manifest.permission.RECORD_AUDIO
    };

    private GlobalConstants() {
    }
}
