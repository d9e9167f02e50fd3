package com.example.associations.model

//刷新Webview事件
class RefreshWebviewEvent
