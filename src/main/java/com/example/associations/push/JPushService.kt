/*
 * Subclasses the JPush JCommonService unchanged, adding no members or overrides.
 */
package com.example.associations.push

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
