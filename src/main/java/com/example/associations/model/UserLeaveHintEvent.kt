package com.example.associations.model

/**
 * 用户离开应用事件
 */
class UserLeaveHintEvent
