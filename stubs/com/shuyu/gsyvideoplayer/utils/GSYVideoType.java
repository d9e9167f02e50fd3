package com.shuyu.gsyvideoplayer.utils;

/** Stand-in for the GSYVideoPlayer library (a video renderer cannot run here): the global picture scaling type. */
public final class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_MATCH_FULL = -4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
