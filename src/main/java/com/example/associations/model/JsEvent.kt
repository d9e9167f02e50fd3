/*
 * Closed set of events raised from JavaScript, each subclass carrying one request's payload, so an
 * exhaustive when over JsEvent needs no else branch.
 */
package com.example.associations.model

/**
 * JS 事件
 */
sealed class JsEvent {
    data class PlayAudioEvent(val data: AudioData) : JsEvent()
    /**
     * Carries only the collect flag, no audio payload.
     */
    data class AudioCollectEvent(val isCollect: Boolean) : JsEvent()
    data class AllAudioEvent(val data: AudioData) : JsEvent()
    data class NavigateBackEvent(val data: NavigateBackData) : JsEvent()
    data class LoginSuccessEvent(val data: LoginSuccessData) : JsEvent()
    data class LogoutEvent(val data: String) : JsEvent()
    data class OpenInWebviewEvent(val url: String) : JsEvent()
    data class NavigateToHomeEvent(val data: String) : JsEvent()
}
