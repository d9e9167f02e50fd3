/*
 * Hosts the app's main screen: a bottom navigation bar over a ViewPager2 of web pages built from
 * tabs fetched through MainViewModel, plus overlay containers for a live web page, a message web
 * page and an audio player fragment. Audio plays in MusicService, and a Media3 MediaController
 * connected in onCreate feeds playerListener, which drives a one-second progress loop and posts
 * play state, track and progress events over EventBus. Web pages reach the activity through
 * JsEvent objects handled in handleJsEvent, and it answers by injecting JavaScript into the
 * current tab's WebFragment through callJs. Push notification extras are parsed in handleIntent
 * into pendingTargetUrl, which onResume later turns into a tab switch or a message page.
 */
package com.example.associations.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elvishew.xlog.XLog
import com.example.associations.AssociationsApplication
import com.example.associations.R
import com.example.associations.adapter.ViewPagerAdapter
import com.example.associations.databinding.ActivityMainBinding
import com.example.associations.media.MusicService
import com.example.associations.model.AudioData
import com.example.associations.model.AudioPlayerLayoutStateEvent
import com.example.associations.model.AudioPlayerLayoutType
import com.example.associations.model.AudioUIEvent
import com.example.associations.model.CollectStateEvent
import com.example.associations.model.FullAudioEvent
import com.example.associations.model.FullVideoEvent
import com.example.associations.model.JMessageExtra
import com.example.associations.model.JsEvent
import com.example.associations.model.PageFinishedEvent
import com.example.associations.model.PlayProgressEvent
import com.example.associations.model.PlayStateEvent
import com.example.associations.model.RefreshWebviewEvent
import com.example.associations.model.RegisterIdEvent
import com.example.associations.model.Tab
import com.example.associations.model.TabInfo
import com.example.associations.model.UserLeaveHintEvent
import com.example.associations.model.VideoPlayerEventType
import com.example.associations.net.ApiResponse
import com.example.associations.ui.fragment.FullAudioPlayerFragment
import com.example.associations.ui.fragment.WebFragment
import com.example.associations.ui.fragment.WebLiveFragment
import com.example.associations.ui.fragment.WebMessageFragment
import com.example.associations.ui.util.StringUtil
import com.example.associations.utils.AudioPlayerListener
import com.example.associations.utils.DeviceUtil
import com.example.associations.viewmodel.MainViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.hjq.toast.Toaster
import com.tencent.mmkv.MMKV
import java.net.URLDecoder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements AudioPlayerListener so the player UI can forward button presses here; play, pause,
 * next, seek and speed go straight to mediaController, while previous track and favourite are
 * delegated to the web page through callJs.
 */
class MainActivity : AppCompatActivity(), AudioPlayerListener {
    /**
     * Registered as a property initializer so the launcher exists before the activity starts.
     * Whatever the user answers, isNotificationSet is stored as true, so onResume does not show
     * the rationale dialog again after one answer.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            XLog.e("isGranted == $isGranted")
            // 标记已设置
            MMKV.defaultMMKV().putBoolean("isNotificationSet", true)
        }

    /**
     * Assigned in onCreate; reading it before setContentView runs would throw.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Position in tabList of the tab shown first, set in initUI.
     */
    var defaultShowIndex:Int = 0
    /**
     * Track the player shows; set from JS play events and from track transitions in
     * playerListener, cleared by removeAudioPlayer.
     */
    var currentAudioData: AudioData? = null

    /**
     * True for 2000 ms after the first back press; a second press inside that window finishes the
     * activity.
     */
    private var isExitToastShown = false
    /**
     * Null until the async connection to MusicService completes, so every use goes through a safe
     * call and does nothing before then.
     */
    private var mediaController: MediaController? = null
    /**
     * Initialized in initMediaController, which onCreate calls before anything else touches it;
     * onDestroy releases it.
     */
    private lateinit var mediaControllerFuture: ListenableFuture<MediaController>

    /**
     * Raw, undecoded target URL from a push notification; set by handleIntent and consumed in
     * onResume.
     */
    private var pendingTargetUrl: String? = null

    companion object {
        /**
         * Opens the main screen and finishes the calling activity, so back from here does not
         * return to it.
         */
        fun actionStart(fromActivity: Activity) {
            val intent = Intent(fromActivity, MainActivity::class.java)
            fromActivity.startActivity(intent)
            fromActivity.finish()
        }
    }

    /**
     * Pages in display order; a page's index here is also its menu item id and its ViewPager
     * position.
     */
    private var tabList: MutableList<TabInfo> = mutableListOf()

    var viewPagerAdapter: ViewPagerAdapter? = null

    /**
     * Main-thread handler for the progress loop; separate from mHandler, which only resets the
     * exit flag.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val updateInterval = 1000L // 每秒更新一次进度

    // 跟踪当前活动布局类型的变量
    var currentAudioLayoutType: AudioPlayerLayoutType = AudioPlayerLayoutType.Removed // 或者 Small

    /**
     * Updated from every FullVideoEvent; only the Share type triggers an action here.
     */
    var currentVideoLayoutType: VideoPlayerEventType = VideoPlayerEventType.Removed // 或者 Small

    //当前viewPage的index
    var currentTabPosition: Int = 0

    /**
     * 当前音频数据列表。
     * 列表中的所有的音频数据
     */
    val currentAudioDataList: MutableList<AudioData> = mutableListOf()

    /**
     * 用户点击的歌曲在播放列表中的起始索引
     */
    val A_SONG_INDEX_THE_USER_CLICKED = 0

    /**
     * Order: the media controller connection starts first, then the tabs collector, then the
     * fetch; handleIntent only records a pending URL, which onResume acts on after the tabs may
     * have loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initMediaController()

        // Loading and Error states are ignored, so the tab bar stays as it was until a Success
        // arrives, and each Success rebuilds all tabs.
        lifecycleScope.launch {
            // 将监听逻辑放在一个新的协程中，这个协程的生命周期与 Activity 绑定。
            mainViewModel.tabs.collect { state ->
                when (state) {
                    is ApiResponse.Loading ->{
                    }
                    is ApiResponse.Success -> {
                        // 在这里更新 UI 是安全的
                        initUI(state.data)
                    }
                    is ApiResponse.Error -> {
                    }
                }
            }
        }

        fetchTabsFromBackend()
        setupActivityExitCallback()
        handleIntent(intent)

    }

    /**
     * Registering here also delivers a sticky RegisterIdEvent posted before the activity started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        XLog.e("mainactivity--onStart")
        // Only logs the deep-link data; routing comes from the extras parsed in handleIntent.
        if (intent.data != null) {
            val data = intent.data

            XLog.e("推送通知--${data?.scheme}--${data?.host}--${data?.getQueryParameter("id")}")
        }
    }

    /**
     * With directExecutor the listener runs on whatever thread completes the future, and by then
     * get() returns without waiting. Attaching playerListener is what enables progress updates and
     * track events.
     */
    fun initMediaController() {
        val sessionToken = SessionToken(this, ComponentName(this, MusicService::class.java))
        mediaControllerFuture = MediaController.Builder(this, sessionToken).buildAsync()
        mediaControllerFuture.addListener(
            {
                mediaController = mediaControllerFuture.get()
                if (mediaController != null) {
                    mediaController!!.addListener(playerListener)
                }
            },
            MoreExecutors.directExecutor()
        )
    }

    /**
     * A backend tab becomes a page only when its router equals one of these routes exactly.
     */
    val routerList = mutableListOf<String>("/live","/message","/pastoral","/tools","/people")


    /**
     * Rebuilds tabs and menu from scratch; tint lists are cleared so downloaded bitmap icons show
     * in their own colours. Example: routers /live, /other and /message with defaultShow "1" on
     * /message give two pages, and defaultShowIndex becomes 1 because /other was skipped.
     */
    fun initUI(data: List<Tab>) {
        tabList.clear()
        binding.bottomNavigationView.menu.clear()
        binding.viewPager.visibility = View.VISIBLE
        setTabVisible(true)
        binding.bottomNavigationView.itemIconTintList = null
        binding.bottomNavigationView.itemTextColor = null
        binding.bottomNavigationView.backgroundTintList = null

        // The last tab with defaultShow "1" wins, as a position in tabList (the tab is added just
        // below). With none, the previous value stays (initially 0).
        data.forEachIndexed { index, tab ->
            if (tab.defaultShow == "1" && routerList.contains(tab.router)) {
                defaultShowIndex = tabList.size
            }
            if (routerList.contains(tab.router)) {
                // Every page is a WebFragment whose start address is a fixed base URL, '#', and
                // the tab's router.
                TabInfo(
                    title = tab.title,
                    url = tab.router,
                    fragmentClass = WebFragment::class.java,
                    arguments = bundleOf(WebFragment.WEB_ROUTER to "https://h5.example/app-h5-prod/#" + tab.router),
                    selectedIcon = tab.selectedIcon, // 传递选中图标
                    unselectedIcon = tab.unselectedIcon // 传递未选中图标

                ).let { tabList.add(it) }
            }
        }

        // Menu item id, order and tabList index are the same number, which setupBottomNavListener
        // and setTabByUrl rely on.
        tabList.forEachIndexed { index, tabInfo ->
            val menuItem = binding.bottomNavigationView.menu.add(0, index, index, tabInfo.title)
            // 初始加载图标：如果是默认选中项，加载选中图标；否则加载未选中图标
            val iconUrl = if (index == defaultShowIndex) tabInfo.selectedIcon else tabInfo.unselectedIcon
            loadIconForMenuItem(menuItem, iconUrl, isSelected = (index == defaultShowIndex))
        }

        // 创建 ViewPager 的 Adapter
        viewPagerAdapter = ViewPagerAdapter(this, tabList)
        // A new adapter is built on every initUI call from the rebuilt tabList.
        binding.viewPager.adapter = viewPagerAdapter

        // 设置 ViewPager 和 Bottom Navigation 的联动
        setupViewPagerListener()
        setupBottomNavListener()

        // 设置默认显示的 Tab
        binding.viewPager.setCurrentItem(defaultShowIndex)
        // Setting the selected id runs the item-selected listener, which moves the pager again and
        // reloads every icon.
        binding.bottomNavigationView.selectedItemId = defaultShowIndex

    }
    /**
     * Only asks the view model to load; results arrive through the tabs flow collected in
     * onCreate.
     */
    private fun fetchTabsFromBackend() {
        mainViewModel.fetchTabs()
    }

    /**
     * currentTabPosition is what callJs uses to find the page to script. Swiping is turned off, so
     * pages change only through the bottom bar or setTabByUrl.
     */
    private fun setupViewPagerListener() {
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                currentTabPosition = position

            }
        })
        // 禁用 ViewPager2 的左右滑动手势
        binding.viewPager.isUserInputEnabled = false
    }

    /**
     * Item ids equal pager positions, so the id is used directly as the page index; every item's
     * icon is reloaded on each selection so only the chosen one shows its selected image.
     */
    private fun setupBottomNavListener() {
        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            // 设置 ViewPager 的当前页面
            binding.viewPager.setCurrentItem(item.itemId, false) // false 表示无动画


            val menu = binding.bottomNavigationView.menu
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val correspondingTab = tabList.getOrNull(i)

                if (correspondingTab != null) {
                    // 如果是选中的项目，加载选中图标
                    if (menuItem.itemId == item.itemId) {
                        loadIconForMenuItem(menuItem, correspondingTab.selectedIcon, isSelected = true)
                    } else {
                        // 如果是未选中的项目，加载未选中图标
                        // Glide 会处理占位和错误图标
                        loadIconForMenuItem(menuItem, correspondingTab.unselectedIcon, isSelected = false)
                    }
                }
            }
            // 连续点击第一个 tab 时显示并复制极光注册id
            if (item.itemId == 0) {
                // Eight taps on the first item, each within 500 ms of the previous one, show the
                // JPush registration id and copy it. Example: taps at 0, 400 and 800 ms count 1, 2
                // and 3; a next tap at 1400 ms resets the count to 1.
                val currentTime = System.currentTimeMillis()

                // 检查两次点击之间的时间间隔
                if (currentTime - lastClickTime > CLICK_TIME_DELTA) {
                    // 如果时间间隔太长，重置计数器
                    clickCount = 1
                } else {
                    // 否则，增加点击计数
                    clickCount++
                }

                // 更新最后点击时间
                lastClickTime = currentTime

                // 检查是否达到目标点击次数
                if (clickCount == TARGET_CLICKS) {
                    // 达到目标，执行操作
                    Toaster.showLong("极光注册id: ${JPushInterface.getRegistrationID(this)}")
                    // A copy failure is only logged; the toast has already been shown.
                    try {
                        StringUtil.copyToClipboard(this, JPushInterface.getRegistrationID(this).toString() )
                    }catch (e: Exception){
                        XLog.e(e)
                    }

                    // 重置计数器和时间，准备下一轮检测
                    clickCount = 0
                    // Zeroing lastClickTime makes the next tap's gap exceed the threshold, so
                    // counting restarts at 1.
                    lastClickTime = 0L
                }
            }
            // Returning true lets the bar mark the item as selected.
            return@setOnItemSelectedListener true
        }
    }

    // 跟踪点击的变量
    var clickCount = 0
    /**
     * Time of the last counted tap on the first item in milliseconds since the epoch; 0 means a
     * new round.
     */
    var lastClickTime = 0L
    val TARGET_CLICKS = 8 // 目标点击次数
    val CLICK_TIME_DELTA = 500L // 定义一个预设的时间阈值 (毫秒)

    /**
     * Decides from the controller's current isPlaying state.
     */
    override fun onPlayPauseClicked() {
        mediaController?.let {
            if (it.isPlaying) {
                it.pause()
            } else {
                it.play()
            }
        }
    }

    /**
     * Next moves through the controller's own playlist, which AllAudioEvent items extend, whereas
     * previous is resolved by the web page.
     */
    override fun onNextClicked() {
        mediaController?.seekToNext()
    }

    override fun onSeekTo(position: Long) {
        mediaController?.seekTo(position)

    }

    /**
     * The page picks the previous track for the current id and source page; with no current track
     * nothing is sent.
     */
    override fun onPreClicked() {
        currentAudioData?.let {
            callJs("lastSong", it.id, it.fromPage)
        }
    }

    override fun onSpeedClicked(speed: Float) {
        mediaController?.setPlaybackSpeed(speed)
    }

    /**
     * The page handles the favourite toggle for the current track's id and source page; with no
     * current track nothing is sent.
     */
    override fun onCollectClicked() {
        currentAudioData?.let {
            callJs("toggleFavSong", it.id, it.fromPage)
        }
    }

    /**
     * Stops playback and tears down the player UI; MusicService itself is not stopped by this
     * path.
     */
    override fun onCloseClicked() {
        removeAudioPlayer()
    }

    /**
     * Reposts itself every updateInterval while the controller exists and posts progress only
     * while playing; if the controller is null the loop ends. Otherwise it stops only when removed
     * from handler. An unknown or negative duration is sent as 0, so position 5000 with
     * C.TIME_UNSET posts PlayProgressEvent(5000, 0).
     */
    private val updateProgressAction = object : Runnable {
        override fun run() {
            mediaController?.let { controller ->
                if (controller.isPlaying) {
                    val currentPosition = controller.currentPosition
                    val duration = controller.duration
                    val durationToShow = if (duration <= 0) 0 else duration

                    EventBus.getDefault().post(
                        PlayProgressEvent(
                            currentPosition.toInt(),
                            durationToShow.toInt()
                        )
                    )
                }
                // 重新安排自己，形成循环
                handler.postDelayed(this, updateInterval)
            }
        }
    }

    /**
     * Attached in initMediaController once the controller connects.
     */
    private val playerListener = object : Player.Listener {

        // 当媒体项切换时调用
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)

            // AllAudioEvent items use the audio id as media id, so ids are compared as strings;
            // when nothing matches, currentAudioData becomes null and no UI event is posted.
            currentAudioData = currentAudioDataList.find { it.id?.toString() == mediaItem?.mediaId.toString() }
            currentAudioData?.let {
                EventBus.getDefault().post(AudioUIEvent(it))
            }
        }

        // 当播放状态改变时调用
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Only the ended state is handled; stopping the loop here covers the end of the
            // playlist.
            when (playbackState) {
                Player.STATE_ENDED -> { // 播放结束时
                    XLog.e("STATE_ENDED")
                    handler.removeCallbacks(updateProgressAction)
                }
            }
        }

        // 当播放/暂停状态改变时调用
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Starting the loop on true and removing it on false ties progress updates to actual
            // playback; PlayStateEvent is posted in both cases.
            if (isPlaying) {
                handler.post(updateProgressAction)
            } else {
                handler.removeCallbacks(updateProgressAction)
            }
            EventBus.getDefault().post(PlayStateEvent(isPlaying))
        }
    }

    /**
     * 开始播放一个新的音频。
     * @param audioData 要播放的音频数据。
     */
    fun playAudio(audioData: AudioData) {

        // 将要播放的单曲放入列表
        val mediaDataList = arrayListOf(audioData)

        // 启动 Service，并告诉它播放这个列表，从 A_SONG_INDEX_THE_USER_CLICKED 开始
        val playIntent = Intent(this, MusicService::class.java).apply {
            // Action and extra keys are the strings MusicService reads; the list holds only this
            // track, so the start index is 0.
            action = "com.example.associations.media.ACTION_PLAY"
            putParcelableArrayListExtra(
                "com.example.associations.media.EXTRA_MEDIA_DATA",
                mediaDataList
            )
            putExtra("com.example.associations.media.EXTRA_START_INDEX", A_SONG_INDEX_THE_USER_CLICKED)
        }
        // Started as a plain service rather than through mediaController, and the UI is not
        // touched here.
        startService(playIntent)
    }

    /**
     * 触发ui层显示音频播放器。
     * 这里只负责显示播放器窗口，不负责添加音频，也不负责启动播放
     */
    fun showFullAudioPlayer() {
        // 确保容器可见
        binding.audioFullPlayerContainer.visibility = View.VISIBLE

        // 让播放器容器占满屏幕
        val params =
            binding.audioFullPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
        // Zero bottom margin and full height make the container cover the screen, overriding the
        // small-player size set in handleFullAudioEvent.
        params.bottomMargin = 0
        params.height = FrameLayout.LayoutParams.MATCH_PARENT
        binding.audioFullPlayerContainer.layoutParams = params

        // 检查播放器 Fragment 是否已存在
        val existingFragment =
            supportFragmentManager.findFragmentByTag(FullAudioPlayerFragment.AUDIO_PLAYER_TAG)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // When the fragment exists and is not hidden, the transaction is empty and only the layout
        // and currentAudioLayoutType change.
        if (existingFragment == null) {
            // 如果是首次创建，只负责创建和添加，不负责更新UI
            val audioPlayer = FullAudioPlayerFragment.newInstance()
            transaction.add(binding.audioFullPlayerContainer.id, audioPlayer, FullAudioPlayerFragment.AUDIO_PLAYER_TAG)
        } else if (existingFragment.isHidden) {
            // 如果已存在但被隐藏，只负责显示
            transaction.show(existingFragment)
        }

        // 提交 Fragment 事务
        transaction.commit()
        // 更新当前布局类型的状态
        currentAudioLayoutType = AudioPlayerLayoutType.Full
    }

    /**
     * Only toggles visibility; the fragment and playback stay as they are, so the bar can reappear
     * without restarting anything.
     */
    fun setBottomPlayerVisible(isVisible: Boolean) {
        binding.audioFullPlayerContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Used on logout so playback ends with the service.
     */
    fun stopService() {
        val serviceIntent = Intent(this, MusicService::class.java)
        stopService(serviceIntent)
    }

    /**
     * Teardown order: playback stops, the current track and playlist mirror are cleared, then the
     * fragment is removed if attached, the container hidden and the pager re-anchored.
     */
    fun removeAudioPlayer() {
        // 提前暂停, 瞬间停止
        mediaController?.stop()
        currentAudioData = null
        currentAudioDataList.clear()
        // 查找并移除音频播放器 Fragment
        val playerFragment =
            supportFragmentManager.findFragmentByTag(FullAudioPlayerFragment.AUDIO_PLAYER_TAG) as? FullAudioPlayerFragment
        playerFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit()
            }
        }

        // 1. 设置容器不可见
        binding.audioFullPlayerContainer.visibility = View.GONE
        // 2. 将 ViewPager 的底部重新约束在底部导航栏的顶部
        val constraintSet = ConstraintSet()
        // Cloning keeps every other constraint; only the pager's bottom is reconnected, undoing
        // the link to the player container made for the small player.
        constraintSet.clone(binding.root)

        constraintSet.connect(
            R.id.view_pager,
            ConstraintSet.BOTTOM,
            R.id.bottom_navigation_view,
            ConstraintSet.TOP
        )
        constraintSet.applyTo(binding.root)

    }

    private fun setupActivityExitCallback() {
        // Back first closes a WebLiveFragment in the live container; only with none does the
        // double-press exit apply. closeWebLive reaches this same callback by dispatching a back
        // press.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 类型安全地查找 Fragment
                val webLiveFragment =
                    supportFragmentManager.findFragmentById(R.id.new_web_container) as? WebLiveFragment

                if (webLiveFragment != null) {
                    // Fragment 已找到，执行移除操作
                    supportFragmentManager.beginTransaction()
                        .remove(webLiveFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commit()
                } else {
                    // Fragment 未找到，检查退出逻辑
                    if (isExitToastShown) {
                        // 如果这是第二次按，禁用此回调并结束 Activity
                        isEnabled = false
                        // Disabling the callback stops it from intercepting further back presses
                        // while the activity finishes.
                        finish()
                    } else {
                        // 第一次按，显示提示并停留在当前 Activity
                        isExitToastShown = true
                        // Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show
                        // the toast twice, because mHandler clears the flag at 2000 ms.
                        Toaster.showShort("再按一次退出应用")

                        // 两秒后重置标志
                        mHandler.postDelayed({ isExitToastShown = false }, 2000)
                    }
                }
            }
        }

        // 将回调注册到 Activity
        onBackPressedDispatcher.addCallback(this, callback)
    }


    /**
     * Declared after setupActivityExitCallback but initialized when the instance is built, before
     * onCreate runs.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Paired with the register in onStart; while stopped, events posted to this activity are not
     * delivered, except sticky ones on the next registration.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        XLog.e("mainactivity--onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the progress updates and releases the session connection opened in
        // initMediaController, or cancels it while it is still pending.
        handler.removeCallbacks(updateProgressAction)
        MediaController.releaseFuture(mediaControllerFuture)
        XLog.e("main --onDestroy")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The pending push URL is handled only while not in picture-in-picture; otherwise it waits for
     * a later resume.
     */
    override fun onResume() {
        super.onResume()
        XLog.e("mainactivity--onResume")
        if (pendingTargetUrl != null) {

            if (!isInPictureInPictureMode) {
                XLog.i("Handling pending URL in onResume: $pendingTargetUrl")
                // 如果 URL 是 tab，切换到相应的 tab
                if (pendingTargetUrl?.equals("/tools", true) == true || pendingTargetUrl?.equals("/pastoral", true)  == true || pendingTargetUrl?.equals("/live", true)  == true) {
                    // Only these three routes count as tabs here, compared ignoring case; any
                    // other route, including other tab routes, opens as a message page.
                    setTabByUrl(pendingTargetUrl!!)
                    // tab 已加载时消费完毕后清空；尚未加载时保留，留待下次 onResume
                    if (tabList.isNotEmpty()) pendingTargetUrl = null
                    // Returning here also skips the notification check and registerId for this
                    // resume.
                    return
                }else{
                    // 其他 URL 则在 WebMessageFragment 中加载
                    showWebMessage(pendingTargetUrl!!)
                    pendingTargetUrl = null // 消费完毕后清空
                }

            } else {
                XLog.w("In onResume but still in PiP mode. Deferring URL handling.")
            }
        }

        // The flag is set by the permission result or the dialog's close button, so the check
        // repeats on each resume until then.
        val isNotificationSet = MMKV.defaultMMKV().getBoolean("isNotificationSet", false)
        // 只有在还没设置过时，才去检查权限
        if (!isNotificationSet) {
            checkAndRequestNotificationPermission()
        }
        // Runs on every resume: with no token it opens login, otherwise it resubmits the stored
        // push id.
        registerId()
    }

    //设置tab为推送通知对应的tab
    fun setTabByUrl(url: String) {
        // Compares url exactly with each tab route; an unknown route or an empty tabList leaves
        // the current tab.
        tabList.find { it.url == url }?.let { tabInfo ->
            binding.viewPager.setCurrentItem(tabList.indexOf(tabInfo))
            binding.bottomNavigationView.selectedItemId = tabList.indexOf(tabInfo)
        }
    }

    /**
     * 处理所有 JS 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleJsEvent(jsEvent: JsEvent) {
        // The subscription mode delivers on the main thread, which every branch needs for fragment
        // and view work.
        when (jsEvent) {
            is JsEvent.PlayAudioEvent -> {
                // 如果只是切换播放栏显示状态，不需要处理播放
                jsEvent.data.shouldHidePlayerBar?.let {
                    // A bar-visibility request only shows or hides the container and returns
                    // before touching playback or track state.
                    setBottomPlayerVisible(!it)
                    return
                }
                currentAudioData = jsEvent.data

                // 鉴定显示
                // 1. 显示并调用 playAudio。这个方法只负责启动 Service，不碰 UI。
                val audioPlayerFragment = supportFragmentManager.findFragmentByTag(FullAudioPlayerFragment.AUDIO_PLAYER_TAG)
                // A visible player is refreshed through events; otherwise showFullAudioPlayer
                // creates or reveals it. Both paths then hand playback to MusicService.
                if (audioPlayerFragment is FullAudioPlayerFragment && audioPlayerFragment.isVisible) {
                    // 发布事件，提示音频播放器布局更新
                    EventBus.getDefault().post(FullAudioEvent(AudioPlayerLayoutType.Full))

                    EventBus.getDefault().post(AudioUIEvent(jsEvent.data))
                    playAudio(jsEvent.data)

                } else {
                    showFullAudioPlayer()
                    playAudio(jsEvent.data)
                }
                // The playlist mirror restarts with this track; a copy is stored, so later changes
                // to currentAudioData, such as the favourite flip, do not alter the entry.
                currentAudioDataList.clear()
                currentAudioDataList.add(jsEvent.data.copy())
                // isForced false is written into the page's result object before the page calls
                // back through the bridge.
                callJs("nextSong", jsEvent.data.id,jsEvent.data.fromPage, false)
            }

            is JsEvent.AudioCollectEvent -> {
                // Only events with isCollect true flip the flag; when currentAudioData or its flag
                // is null the elvis returns and nothing is posted. Example: a track with isCollect
                // false becomes true and CollectStateEvent(true) is posted.
                if (jsEvent.isCollect) {
                    // 翻转收藏状态并更新currentAudioData
                    val newCollectState = !(currentAudioData?.isCollect ?: return)
                    currentAudioData?.isCollect = newCollectState

                    // 发布状态变化事件
                    EventBus.getDefault().post(CollectStateEvent(newCollectState))
                }

            }

            is JsEvent.OpenInWebviewEvent -> {
                // Audio is torn down before the live page opens over the tabs.
                removeAudioPlayer()
                showWebLive(jsEvent.url)
            }

            is JsEvent.NavigateBackEvent -> {
                // Goes through the back dispatcher, so it closes the top WebLiveFragment or, with
                // none, starts the double-press exit.
                closeWebLive()
            }

            is JsEvent.NavigateToHomeEvent -> {

            }
            is JsEvent.LoginSuccessEvent -> {
                XLog.e("LoginSuccessEvent---")
                // Refetching makes the tabs flow emit again, which rebuilds the tab bar in initUI.
                fetchTabsFromBackend()


            }
            is JsEvent.LogoutEvent -> {
                // The service is stopped before the login screen opens.
                stopService()
                showWebLogin()

            }

            is JsEvent.AllAudioEvent -> {
                // 查找歌曲，如果不存在则添加
                val isSongExist = currentAudioDataList.any { it.id == jsEvent.data.id }
                // A duplicate id only logs the current list and leaves the controller playlist
                // unchanged.
                if (isSongExist) {
                    for (audio in currentAudioDataList) {
                        XLog.e("完整歌曲列表 -- ${audio.name}--${audio.id}")
                    }
                    return
                }
                currentAudioDataList.add(jsEvent.data)
                // The media id is the audio id as a string, which onMediaItemTransition matches
                // against currentAudioDataList; the artist is left empty.
                val nextMediaItem = MediaItem.Builder()
                        .setUri(jsEvent.data.url)
                        .setMediaId(jsEvent.data.id.toString())
                        .setMediaMetadata(
                            MediaMetadata.Builder()
                                .setTitle(jsEvent.data.name.toString())
                                .setArtist("")
                                .build()
                        )
                        .build()

                XLog.e("添加新歌曲 -- ${jsEvent.data.name}--${jsEvent.data.id}")

                // Appended to the end of the controller's queue; with no connected controller the
                // call is skipped, while the track stays in currentAudioDataList.
                mediaController?.addMediaItem(nextMediaItem)

                // The delayed call runs on lifecycleScope, so it is cancelled if the activity is
                // destroyed within the 100 ms.
                lifecycleScope.launch {
                    delay(100)
                    callJs("nextSong", jsEvent.data.id,jsEvent.data.fromPage, false)
                }

            }
        }
    }

    /**
     * Same path as a hardware back press, so the back callback decides what closes.
     */
    fun closeWebLive() {
        XLog.e("closeWebLive")
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Each live page is tagged with its URL and put on the back stack; a fragment already in the
     * container is hidden, not removed.
     */
    fun showWebLive(url: String) {
        binding.newWebContainer.visibility = View.VISIBLE
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏当前显示的 Fragment
        val currentFragment = fragmentManager.findFragmentById(R.id.new_web_container)
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }
        val newWebLiveFragment = WebLiveFragment.newInstance(url)
        transaction.add(R.id.new_web_container, newWebLiveFragment, url)
        transaction.addToBackStack(null)

        transaction.commit()

    }

    /**
     * Tabs are hidden while the message page is up; the route is appended to a fixed base URL, and
     * an earlier message fragment found by tag is hidden under the new one.
     */
    fun showWebMessage(url: String) {
        binding.msgWebContainer.visibility = View.VISIBLE
        setTabVisible(false)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏当前显示的 Fragment
        val currentFragment = fragmentManager.findFragmentByTag(WebMessageFragment.WEB_MESSAGE_TAG)
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }

        val messageUrl = "https://h5.example/app-h5-prod/#" + url
        val newWebMessageFragment = WebMessageFragment.newInstance(messageUrl)
        transaction.add(R.id.msg_web_container, newWebMessageFragment, WebMessageFragment.WEB_MESSAGE_TAG)
        transaction.addToBackStack(null)

        transaction.commit()

    }

    /**
     * Hides the pager and tab bar, then starts WebLoginActivity; initUI makes both visible again
     * when tabs next load.
     */
    fun showWebLogin() {
        binding.viewPager.visibility = View.GONE
        setTabVisible(false)

        WebLoginActivity.actionStart(this)

    }

    /**
     * When the player container is showing, its bottom margin is reset to 0 on every call,
     * whichever way the bar toggles.
     */
    fun setTabVisible(isVisible: Boolean) {

        binding.bottomNavigationView.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (binding.audioFullPlayerContainer.visibility == View.VISIBLE) {
            val params =
                binding.audioFullPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = 0
            binding.audioFullPlayerContainer.layoutParams = params
        }

    }

    /**
     * Pages report each finished load; the tab bar shows only for URLs StringUtil.isFirstLevelUrl
     * accepts, and a null URL leaves it as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePageFinishedEvent(pageFinishedEvent: PageFinishedEvent) {
        XLog.e("updatePageFinishedEvent---${pageFinishedEvent.url}")
        pageFinishedEvent.url?.let {
            setTabVisible(StringUtil.isFirstLevelUrl(it))
        }

    }

    /**
     * The container is made visible and the type recorded before the branch, even for Removed and
     * even when no player fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFullAudioEvent(fullAudioEvent: FullAudioEvent) {
        val audioPlayerFragment =
            supportFragmentManager.findFragmentByTag(FullAudioPlayerFragment.AUDIO_PLAYER_TAG)
        binding.audioFullPlayerContainer.visibility = View.VISIBLE
        currentAudioLayoutType = fullAudioEvent.type
        when (fullAudioEvent.type) {
            AudioPlayerLayoutType.Removed -> return
            // Full: the container fills the screen and AudioPlayerLayoutStateEvent(true) is
            // posted.
            AudioPlayerLayoutType.Full -> {
                if (audioPlayerFragment is FullAudioPlayerFragment) {
                    val params =
                        binding.audioFullPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = 0
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT
                    binding.audioFullPlayerContainer.layoutParams = params
                    EventBus.getDefault().post(AudioPlayerLayoutStateEvent(true))
                }

            }

            // Small: an 80 dp strip that sits directly on the tab bar when it is visible and
            // otherwise above the system navigation bar; AudioPlayerLayoutStateEvent(false) is
            // posted.
            AudioPlayerLayoutType.Small -> {

                if (audioPlayerFragment is FullAudioPlayerFragment) {
                    val params =
                        binding.audioFullPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
                    params.height = DeviceUtil.dp2px(this, 80f)
                    if (binding.bottomNavigationView.visibility == View.VISIBLE) {
                        params.bottomMargin = 0
                    } else {
                        params.bottomMargin = DeviceUtil.getNavigationBarHeight(this)
                    }

                    binding.audioFullPlayerContainer.layoutParams = params
                    EventBus.getDefault().post(AudioPlayerLayoutStateEvent(false))

                    // The pager's bottom is tied to the strip's top so pages are not covered;
                    // removeAudioPlayer reverses this link.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.root)
                    constraintSet.connect(
                        R.id.view_pager,
                        ConstraintSet.BOTTOM,
                        R.id.audio_full_player_container,
                        ConstraintSet.TOP
                    )
                    constraintSet.applyTo(binding.root)



                }

            }
        }


    }

    /**
     * Share is the only type acted on; the page is asked for share data with id 0 and an empty
     * page, which callJs does not pass for onShare.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFullVideoEvent(fullVideoEvent: FullVideoEvent) {
        currentVideoLayoutType = fullVideoEvent.type
        when (fullVideoEvent.type) {
            VideoPlayerEventType.Share -> callJs("onShare", 0L, "")
            else -> {}
        }
    }


    /**
     * Builds a javascript: URL calling window.jsHooks with handleName on the WebFragment tagged f
     * plus currentTabPosition; the page's callback hands its result to window.RAJSBridge under the
     * same name. Nothing runs if that fragment is not found.
     */
    fun callJs(handleName: String, id: Long?, fromPage: String?, isForced: Boolean = true) {
        val tag = "f$currentTabPosition"
        val fragment = supportFragmentManager.findFragmentByTag(tag) as? WebFragment

        val js: String
        // onShare passes only a callback, so id and fromPage serve just the log.
        if (handleName == "onShare") {
            js = """
                javascript:window.jsHooks.$handleName(function(result) {
                    window.RAJSBridge.invoke('$handleName', result);
                    console.log("$handleName js 回调结果:", JSON.stringify(result));
                })
                """.trimIndent()
        } else {
            // Example: id 12 and fromPage "home" encode to {"id":12,"fromPage":"home"}; a null id
            // encodes as JSON null.
            val data: JsonObject = buildJsonObject {
                put("id", id)
                put("fromPage", fromPage)
            }

            val jsonStr = Json.encodeToString(JsonObject.serializer(), data)
            // isForced is pasted as a literal true or false and is set only when the result is a
            // non-null object.
            js = """
                javascript:window.jsHooks.$handleName($jsonStr, function(result) {
                    if (typeof result === 'object' && result !== null) {
                        result.isForced = $isForced;
                    }
                    window.RAJSBridge.invoke('$handleName', result);
                    console.log("$handleName js 回调结果:", JSON.stringify(result));
                })
                """.trimIndent()
        }

        // 格式化输出 id 为 null 的情况
        XLog.e("$handleName--id = $id" + "--" + fromPage)

        fragment?.let {
            XLog.e("调用js命令：--$js")
            it.callJsFunction(js)
        }
    }

    /**
     * Fired when the user leaves through home or recents; the event is posted only on API 26 and
     * above, where picture-in-picture exists.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        XLog.e("onUserLeaveHint")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EventBus.getDefault().post(UserLeaveHintEvent())
        }
    }


    /**
     * A null or empty URL keeps the current icon. Placeholder and error images are chosen by the
     * item's title, selected or unselected variant, falling back to the launcher background for
     * other titles.
     */
    private fun loadIconForMenuItem(menuItem: MenuItem, imageUrl: String?, isSelected: Boolean) {
        if (imageUrl.isNullOrEmpty()) {
            // 如果 URL 为空，保持当前图标
            return
        }

        // 使用一个 CustomTarget，它不绑定到特定的 View，可以在任何地方使用
        // 这样我们才能获取 Bitmap 对象，而不是直接设置 View
        val menuName = menuItem.title
        // Bound to this activity, so pending loads are cleared when it is destroyed.
        Glide.with(this) // 这里使用 this，因为是在 Activity 中
            .asBitmap()
            .load(imageUrl)
            .placeholder(when(menuName) {
                "教会" ->  if (isSelected) R.drawable.live_selected else R.drawable.live_not_selected
                "消息" ->  if (isSelected) R.drawable.message_selected else R.drawable.message_not_selected
                "牧养" ->  if (isSelected) R.drawable.pastoral_selected else R.drawable.pastoral_not_selected
                "工具" ->  if (isSelected) R.drawable.tools_selected else R.drawable.tools_not_selected
                "我的" ->  if (isSelected) R.drawable.people_selected else R.drawable.people_not_selected
                else ->  R.drawable.ic_launcher_background
            })
            .error(when(menuName) {
                "教会" ->  if (isSelected) R.drawable.live_selected else R.drawable.live_not_selected
                "消息" ->  if (isSelected) R.drawable.message_selected else R.drawable.message_not_selected
                "牧养" ->  if (isSelected) R.drawable.pastoral_selected else R.drawable.pastoral_not_selected
                "工具" ->  if (isSelected) R.drawable.tools_selected else R.drawable.tools_not_selected
                "我的" ->  if (isSelected) R.drawable.people_selected else R.drawable.people_not_selected
                else ->  R.drawable.ic_launcher_background
            })
            .into(object : CustomTarget<Bitmap>() {
                // Wrapping the bitmap lets the menu use it as a drawable icon.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 将 Bitmap 包装为 Drawable
                    val customDrawable = BitmapDrawable(resources, resource)
                    // 直接设置 MenuItem 的图标
                    menuItem.setIcon(customDrawable)
                }

                // Glide requires the bitmap to be dropped here, so the placeholder replaces it.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Glide 加载被取消或清理时的回调

                    menuItem.setIcon(placeholder)
                }
            })

    }


    /**
     * Uses the pager's current item rather than currentTabPosition, with the same f-plus-position
     * tag as callJs; a non-web page only logs a warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 确保在主线程接收
    fun refreshCurrentWebView(refreshWebviewEvent: RefreshWebviewEvent) {
        val currentItem = binding.viewPager.currentItem // 获取当前 ViewPager 显示的位置
        val currentFragmentTag = "f$currentItem" // 构建当前 Fragment 的 Tag

        val currentFragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)

        if (currentFragment is WebFragment) { // 确保找到的 Fragment 是 WebFragment
            currentFragment.refreshWebView() // 调用 WebFragment 内部的刷新方法
            XLog.d("正在刷新 $currentItem 号位置的 WebView")
        } else {
            XLog.w("未能在位置 $currentItem 找到 WebFragment (tag: $currentFragmentTag)")
        }
    }

    /**
     * An empty token is treated as logged out and opens login. Otherwise the push id saved by
     * registerIdEvent is sent through the view model; a missing or empty id sends nothing.
     */
    fun registerId(){
        // 检查token是否为空
        if (TextUtils.isEmpty(AssociationsApplication.instance.getCurrentToken())) {
            // 跳转到登录界面
           showWebLogin()
            return
        }else{
            val registerId = MMKV.defaultMMKV().decodeString("associations_register_id")
            XLog.e("registerId == $registerId")
            // 提交注册id
            if (!registerId.isNullOrEmpty()){
                mainViewModel.registerJPush(registerId)
            }

        }
    }

    /**
     * Lenient parser for push extras: unknown keys are skipped, quoting is relaxed and absent
     * nullable fields read as null, so extra or missing fields do not fail decoding.
     */
    val json = Json {
        explicitNulls = false
        isLenient = true
        ignoreUnknownKeys = true
    }

    /**
     * setIntent makes later reads of intent, such as the log in onStart, see the new one; the
     * pending URL reaches the screen on the following onResume.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)

    }
    /**
     * Expects a JMessageExtra string extra holding JSON, of which only n_extras.url is used.
     * Missing extras, an empty string or a parse failure leave pendingTargetUrl unchanged.
     */
    private fun handleIntent(intent: Intent?) {
        // 安全地获取 extras Bundle
        val extras: Bundle? = intent?.extras

        if (extras == null) {
            return
        }

        try {
            // 获取原始 JSON 字符串
            val extrasJson = extras.getString("JMessageExtra")
            XLog.e("handleIntent: Received extrasJson == $extrasJson")

            if (extrasJson.isNullOrEmpty()) {

                return
            }

            val jPushExtra = json.decodeFromString<JMessageExtra>(extrasJson)
            val targetUrl = jPushExtra.n_extras?.url

            // 安全地处理 URL
            if (!targetUrl.isNullOrEmpty()) {
                // 解码 URL
                val decodedUrl = URLDecoder.decode(targetUrl, "UTF-8")
                // The decoded form is only logged; onResume compares and loads the raw URL.
                XLog.e("decodedUrl--$decodedUrl")

                // 保存原始的、未解码的 URL
                pendingTargetUrl = targetUrl
            }

        } catch (e: Exception) {
            // 捕获所有可能的异常，包括序列化错误
            XLog.e(e)
        }
    }



    // 懒加载，只有在第一次被调用时才初始化
    val mainViewModel: MainViewModel by viewModels()

    // 请求通知权限的逻辑
    private fun checkAndRequestNotificationPermission() {
        // 1. 检查系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+: 检查运行时权限
            val hasPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            // On Android 13 and later the permission is a runtime grant, so the dialog leads to
            // the system request.
            if (!hasPermission) {
                // 权限未授予，向用户解释并请求权限
                showPermissionRationaleDialog(isTiramisu = true)
            } else {
                // 权限已授予
                println("已拥有通知权限 (Android 13+)")
            }
        } else {
            // Android 13 以下: 检查系统总开关
            val areNotificationsEnabled =
                NotificationManagerCompat.from(this).areNotificationsEnabled()
            // Earlier versions have no runtime grant, so the app-wide switch is checked and the
            // dialog sends the user to settings.
            if (!areNotificationsEnabled) {
                // 总开关关闭，引导用户去系统设置页打开
                showPermissionRationaleDialog(isTiramisu = false)
            } else {
                println("通知权限已开启 (Android 13 以下)")
            }
        }
    }

    /**
     * 显示一个解释性对话框，然后请求权限或引导用户去系统设置。
     * @param isTiramisu 是否为 Android 13+ (用于动态请求权限)。
     */
    private fun showPermissionRationaleDialog(isTiramisu: Boolean) {

        // The settings path does not store the flag, so while notifications stay off the dialog
        // returns on the next resume; the close button stores it, so the dialog is not shown
        // again.
        MaterialAlertDialogBuilder(this, R.style.MyCustomDialogStyle)
            .setTitle("开启消息提醒")
            .setMessage("开启后掌握直播、资讯、视频、祷告等消息通知")
            .setPositiveButton(if (isTiramisu) "开启" else "去设置") { dialog, _ ->
                dialog.dismiss()
                if (isTiramisu) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    openAppSettings()
                }
            }
            .setNegativeButton("关闭") { dialog, _ ->
                MMKV.defaultMMKV().putBoolean("isNotificationSet", true)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 引导用户打开应用的通知设置页面。
     */
    private fun openAppSettings() {
        // Android 8 and later open the app's notification settings directly; older versions open
        // the app details page, identified by a package URI.
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Sticky, so an id posted before this activity registered is still delivered from onStart. It
     * is saved in the multi-process MMKV under the key registerId reads; null or empty ids are
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun registerIdEvent(registerIdEvent: RegisterIdEvent) {
        val id = registerIdEvent.id
        XLog.e("main registerIdEvent---$id")
        if (!id.isNullOrEmpty()) {
            MMKV.defaultMMKV(
                MMKV.MULTI_PROCESS_MODE,
                null
            ).encode("associations_register_id", id)

        }
    }

    /**
     * Returns 0 while the bar is hidden, so callers can size content without checking visibility;
     * before the first layout the height is also 0.
     */
    fun getBottomNavigationViewHeight(): Int {
        return if (binding.bottomNavigationView.visibility == View.VISIBLE) {
            binding.bottomNavigationView.height
        } else {
            0
        }
    }

}
