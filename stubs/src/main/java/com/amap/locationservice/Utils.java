// Stand-in for AMap's location keep-alive module (com.amap.locationservice): the broadcast that closes the
// foreground location service.
package com.amap.locationservice;

import android.content.Intent;

public class Utils {

    public static final String CLOSE_BRODECAST_INTENT_ACTION_NAME = "com.amap.locationservice.CloseService";

    public static Intent getCloseBrodecastIntent() {
        return new Intent(CLOSE_BRODECAST_INTENT_ACTION_NAME);
    }
}
