// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils), which is not served: the render type setting.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;

    private static int renderType = TEXTURE;

    public static int getRenderType() {
        return renderType;
    }
}
