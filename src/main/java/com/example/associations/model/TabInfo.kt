/*
 * Immutable description of one tab: its title, optional link, the Fragment class to show, optional
 * arguments, and icon strings.
 */
package com.example.associations.model

import android.os.Bundle
import androidx.fragment.app.Fragment

data class TabInfo(
    val title: String, // 标签标题
    val url: String?, // 标签链接
    val fragmentClass: Class<out Fragment>, // Fragment 类
    val arguments: Bundle? = null,  // Fragment 参数
    val selectedIcon: String? = "",
    val unselectedIcon: String? = "",
)
