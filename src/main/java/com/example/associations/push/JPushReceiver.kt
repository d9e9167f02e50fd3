/*
 * Receives JPush SDK callbacks and logs each one through XLog before or after handing it to the
 * base class implementation, so SDK behaviour is unchanged. Every override calls its super method,
 * and the ones that return a value pass back what super returns. Only the registration callback
 * does more: it posts the registration ID as a sticky RegisterIdEvent on the default EventBus.
 * WebLoginActivity picks that event up when it registers with EventBus and stores the ID.
 */
package com.example.associations.push

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.IBinder

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.elvishew.xlog.XLog
import com.example.associations.model.RegisterIdEvent

import org.greenrobot.eventbus.EventBus

class JPushReceiver : JPushMessageReceiver() {
    override fun onMessage(p0: Context?, p1: CustomMessage?) {
        super.onMessage(p0, p1)
        XLog.e("JPushReceiver---onMessage")
    }

    override fun onNotifyMessageOpened(p0: Context?, p1: NotificationMessage?) {
        XLog.e("JPushReceiver---onNotifyMessageOpened")
        super.onNotifyMessageOpened(p0, p1)
    }

    override fun onNotifyMessageArrived(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageArrived(p0, p1)
        // The string template calls toString on both arguments, so a null context or message shows
        // up as "null" in the log.
        XLog.e("JPushReceiver---onNotifyMessageArrived---p0 == $p0---p1 == $p1")
    }

    override fun onNotifyMessageUnShow(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageUnShow(p0, p1)
        XLog.e("JPushReceiver---onNotifyMessageUnShow")
    }

    override fun onNotifyMessageDismiss(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageDismiss(p0, p1)
        XLog.e("JPushReceiver---onNotifyMessageDismiss")
    }

    override fun onRegister(context: Context?, id: String?) {
        super.onRegister(context, id)
        XLog.e("PushReceiver---onRegister--$id")
        // A sticky post keeps the latest event, so a subscriber that registers later, such as
        // WebLoginActivity in onStart, still gets the ID. A null ID becomes "", and the
        // subscriber's isEmpty check then stores nothing.
        EventBus.getDefault().postSticky(RegisterIdEvent(id ?: ""))
    }

    override fun onConnected(p0: Context?, p1: Boolean) {
        super.onConnected(p0, p1)
        XLog.e("PushReceiver---onConnected")
    }

    override fun onCommandResult(p0: Context?, p1: CmdMessage?) {
        super.onCommandResult(p0, p1)
        XLog.e("JPushReceiver---onCommandResult")
    }

    override fun onMultiActionClicked(p0: Context?, p1: Intent?) {
        super.onMultiActionClicked(p0, p1)
        XLog.e("JPushReceiver---onMultiActionClicked")
    }

    override fun onPropertyOperatorResult(p0: Context?, p1: JPushMessage?) {
        super.onPropertyOperatorResult(p0, p1)
        XLog.e("JPushReceiver---onPropertyOperatorResult")
    }

    override fun onTagOperatorResult(p0: Context?, p1: JPushMessage?) {
        super.onTagOperatorResult(p0, p1)
        XLog.e("JPushReceiver---onTagOperatorResult")
    }

    override fun onCheckTagOperatorResult(p0: Context?, p1: JPushMessage?) {
        super.onCheckTagOperatorResult(p0, p1)
        XLog.e("JPushReceiver---onCheckTagOperatorResult")
    }

    override fun onAliasOperatorResult(p0: Context?, p1: JPushMessage?) {
        super.onAliasOperatorResult(p0, p1)
        XLog.e("JPushReceiver---onAliasOperatorResult")
    }

    override fun onMobileNumberOperatorResult(p0: Context?, p1: JPushMessage?) {
        super.onMobileNumberOperatorResult(p0, p1)
        XLog.e("JPushReceiver---onMobileNumberOperatorResult")
    }

    override fun onNotificationSettingsCheck(p0: Context?, p1: Boolean, p2: Int) {
        super.onNotificationSettingsCheck(p0, p1, p2)
        XLog.e("JPushReceiver---onNotificationSettingsCheck")
    }

    /**
     * The result comes straight from super, so this override only adds the log line and does not
     * change the decision.
     */
    override fun isNeedShowNotification(p0: Context?, p1: NotificationMessage?, p2: String?): Boolean {
        XLog.e("JPushReceiver---isNeedShowNotification")
        return super.isNeedShowNotification(p0, p1, p2)
    }

    override fun onInAppMessageShow(p0: Context?, p1: NotificationMessage?) {
        XLog.e("JPushReceiver---onInAppMessageShow")
        super.onInAppMessageShow(p0, p1)
    }

    override fun onInAppMessageClick(p0: Context?, p1: NotificationMessage?) {
        super.onInAppMessageClick(p0, p1)
        XLog.e("JPushReceiver---onInAppMessageClick")
    }

    override fun onGeofenceRegion(p0: Context?, p1: String?, p2: Double, p3: Double) {
        super.onGeofenceRegion(p0, p1, p2, p3)
        XLog.e("JPushReceiver---onGeofenceRegion")
    }

    override fun onGeofenceReceived(p0: Context?, p1: String?) {
        super.onGeofenceReceived(p0, p1)
        XLog.e("JPushReceiver---onGeofenceReceived")
    }

    /**
     * The Notification from super is returned as is, including null.
     */
    override fun getNotification(p0: Context?, p1: NotificationMessage?): Notification? {
        XLog.e("PushReceiver---getNotification")
        return super.getNotification(p0, p1)
    }

    override fun getSentFromPackage(): String? {
        XLog.e("JPushReceiver---getSentFromPackage")
        return super.getSentFromPackage()
    }

    override fun getSentFromUid(): Int {
        XLog.e("PushReceiver---getSentFromUid")
        return super.getSentFromUid()
    }

    /**
     * This only logs before delegating, so the binder (or null) comes straight from the base
     * receiver.
     */
    override fun peekService(myContext: Context?, service: Intent?): IBinder? {
        XLog.e("PushReceiver---peekService")
        return super.peekService(myContext, service)
    }
}
