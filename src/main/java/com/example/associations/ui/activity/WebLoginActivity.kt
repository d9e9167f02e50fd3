/*
 * Hosts a WebFragment that loads the H5 login page in the login container. The activity listens on
 * EventBus only while it is started. A LoginSuccessEvent from the page opens MainActivity. The
 * sticky RegisterIdEvent from JPushReceiver is saved to multi-process MMKV under a fixed key.
 */
package com.example.associations.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.elvishew.xlog.XLog
import com.example.associations.R
import com.example.associations.databinding.ActivityWebLoginBinding
import com.example.associations.model.JsEvent
import com.example.associations.model.RegisterIdEvent
import com.example.associations.ui.fragment.WebFragment
import com.tencent.mmkv.MMKV

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebLoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityWebLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showWebLogin()
    }

    fun showWebLogin() {
        // When the activity is recreated, the fragment manager restores the tagged fragment.
        // Returning early here keeps a second login fragment from replacing it.
        val existingFragment = supportFragmentManager.findFragmentByTag(WebFragment.WEB_LOGIN_TAG)
        if (existingFragment != null) {
            // 已经在登录页面
            XLog.e("已经在登录页面")
            return
        }
        val loadUrl = "https://app.example/app-h5-prod/#/login"
        var webLoginFragment =
            WebFragment.newInstance(loadUrl)
        supportFragmentManager.beginTransaction()
            .replace(R.id.web_login_container, webLoginFragment, WebFragment.WEB_LOGIN_TAG)
            .commit()
    }

    override fun onStart() {
        super.onStart()
        XLog.e("login onStart")
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped are missed, except sticky ones. Those arrive as soon as it registers again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccessEvent(loginSuccessEvent: JsEvent.LoginSuccessEvent) {
        MainActivity.actionStart(this@WebLoginActivity)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun registerIdEvent(registerIdEvent: RegisterIdEvent) {
        XLog.e("main registerIdEvent---" + registerIdEvent.id)
        if (!TextUtils.isEmpty(registerIdEvent.id)) {
            // Multi-process mode lets other processes of the app read the same stored ID.
            var sp = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null)
            sp.encode("associations_register_id", registerIdEvent.id)
        }
    }

    companion object{
        fun actionStart(fromActivity: Activity) {
            val intent = Intent(fromActivity, WebLoginActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an existing WebLoginActivity in the task has the
            // activities above it cleared and receives the intent, instead of a new instance being
            // created. The caller is then finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            fromActivity.startActivity(intent)
            fromActivity.finish()
        }
    }
}
