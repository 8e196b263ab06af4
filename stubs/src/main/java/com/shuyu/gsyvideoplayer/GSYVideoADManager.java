// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: the manager of ad players.
// The app plays no ads through it; it pauses, resumes and releases what plays as the app asks.
package com.shuyu.gsyvideoplayer;

public class GSYVideoADManager {

    public static void onPause() {
        GSYVideoManager.onPause();
    }

    public static void onResume() {
        GSYVideoManager.onResume();
    }

    public static void releaseAllVideos() {
        GSYVideoManager.releaseAllVideos();
    }
}
