package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's entry point. No push service can be reached here: the
 * registration id is the one the SDK last reported through JPushMessageReceiver.onRegister, and ""
 * until then.
 */
public class JPushInterface {
    /** Set by JPushMessageReceiver.onRegister, as the SDK would. */
    public static String registrationId = "";

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
