package com.example.associations.utils

import android.content.Intent

/**
 * Starts an activity for a result on behalf of the bridge.
 */
interface ActivityLauncher {
    fun launch(intent: Intent)
}
