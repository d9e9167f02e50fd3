/*
 * Holds the splash screen for about a second, then opens MainActivity if the application holds a
 * non-empty current token. Otherwise it opens WebLoginActivity.
 */
package com.example.associations.ui.activity

import android.os.Bundle
import android.text.TextUtils

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.example.associations.AssociationsApplication

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // during the delay, and then no navigation happens.
        lifecycleScope.launch {
            delay(1000)
            gotoNextActivity()
        }
    }

    fun gotoNextActivity() {
        val currentToken = AssociationsApplication.getInstance().currentToken
        // isEmpty is true for both null and "", so either one sends the user to the login screen.
        if (!TextUtils.isEmpty(currentToken)) {
            MainActivity.actionStart(this@SplashActivity)
        } else {
            // WebLoginActivity.actionStart also calls finish on this splash activity.
            WebLoginActivity.actionStart(this@SplashActivity)
        }
    }
}
