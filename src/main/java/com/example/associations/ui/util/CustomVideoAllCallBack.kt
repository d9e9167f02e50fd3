package com.example.associations.ui.util

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * Does nothing on each callback, so users override only the ones they need.
 */
open class CustomVideoAllCallBack : VideoAllCallBack {
    override fun onStartPrepared(url: String?, vararg objects: Any?) {}
    override fun onPrepared(url: String?, vararg objects: Any?) {}
    override fun onAutoComplete(url: String?, vararg objects: Any?) {}
    override fun onComplete(url: String?, vararg objects: Any?) {}
}
