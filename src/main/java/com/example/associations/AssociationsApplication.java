package com.example.associations;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.hjq.toast.Toaster;
import com.tencent.mmkv.MMKV;

/**
 * The application: sets up storage, logging, toasts and push before any screen needs them, and
 * answers the stored login token.
 */
public class AssociationsApplication extends Application {
    public static AssociationsApplication instance;

    public static AssociationsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        XLog.init(BuildConfig.DEBUG ? LogLevel.ALL : LogLevel.NONE);
        Toaster.init(this);
        JPushInterface.init(this);
    }

    /** The token that the web login stored, or null before any login. */
    public String getCurrentToken() {
        return MMKV.defaultMMKV().decodeString("loginToken");
    }
}
