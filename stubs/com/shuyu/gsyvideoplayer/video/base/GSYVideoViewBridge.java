package com.shuyu.gsyvideoplayer.video.base;

/** Stand-in for the GSYVideoPlayer library (a video renderer cannot run here): what the player's media manager reports. */
public interface GSYVideoViewBridge {
    long getCurrentPosition();
}
