package com.shuyu.gsyvideoplayer.player;

/** Stand-in for the GSYVideoPlayer library (a video renderer cannot run here): remembers which player kernel was chosen. */
public final class PlayerFactory {
    private static Class<?> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
