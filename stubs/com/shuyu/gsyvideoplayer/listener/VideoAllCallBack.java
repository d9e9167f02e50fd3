package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for the GSYVideoPlayer library (a video renderer cannot run here): the player's callbacks that the app listens to. */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onComplete(String url, Object... objects);
}
