/*
 * Shows a web page with a native JavaScript bridge and places a video player over it, at a
 * rectangle the page supplies. The WebView loads the URL from the arguments and sends map-scheme
 * and other-origin links to outside apps. It injects the bridge script again after each page
 * finishes, and it answers file inputs through the camera or a content picker.
 * CustomWebChromeClient holds the pending callback until the activity result comes back. Playback
 * starts when a RenderVideoPlayerEvent arrives over EventBus; the event and its URL list are kept
 * so the playlist can advance and be replayed when the fragment is shown again. Lifecycle
 * callbacks pause and resume the player, turn back-press handling on and off, register and
 * unregister EventBus, and save the play position in MMKV keyed by URL. Picture-in-picture starts
 * on a user-leave event while playing, and its play/pause action comes back through a broadcast
 * receiver.
 */
package com.example.associations.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.util.Rational
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment

import com.elvishew.xlog.XLog
import com.example.associations.R
import com.example.associations.databinding.FragmentWebLiveBinding
import com.example.associations.model.RefreshWebviewEvent
import com.example.associations.model.RenderVideoPlayerEvent
import com.example.associations.model.UserLeaveHintEvent
import com.example.associations.model.VideoData
import com.example.associations.ui.util.CustomVideoAllCallBack
import com.example.associations.ui.util.StringUtil
import com.example.associations.utils.ActivityLauncher
import com.example.associations.utils.CustomWebChromeClient
import com.example.associations.utils.DeviceUtil
import com.example.associations.utils.RAJSBridge
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.tencent.mmkv.MMKV

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class WebLiveFragment : Fragment(), ActivityLauncher {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentWebLiveBinding? = null
    /**
     * Throws if read outside the view's lifetime; pipReceiver reads _binding instead, so a late
     * broadcast is ignored.
     */
    private val binding get() = _binding!!

    /**
     * Holds the file-path callback and camera photo path from launching a chooser intent until
     * handleImageChooserResult; clearState runs before each new request and after each answer.
     */
    private val customWebChromeClient = CustomWebChromeClient()
    /**
     * Callback waiting for the camera permission result; it is kept here because onShowFileChooser
     * clears customWebChromeClient before asking.
     */
    private var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    var currentFileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Mirrors onPictureInPictureModeChanged; updatePipParams does nothing while it is false.
     */
    var isNowInPictureInPictureMode: Boolean = false
    /**
     * Created in setCallback; pauseFragmentState and resumeFragmentState toggle its isEnabled.
     */
    var backCallback: OnBackPressedCallback? = null
    /**
     * Taken from the event data; "0" turns on speed control, the seek bar, caching while playing
     * and position restore, and "1" clears the cache in onDestroyView.
     */
    var videoType:String="0"

    private val AMAP_SCHEMES = listOf("amapuri://", "amap://", "geo:")

    /**
     * Registered as a field, before the fragment is created, as the Activity Result API requires;
     * camera, gallery and launch() all share this launcher and its result handler.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleImageChooserResult(result) }

    /**
     * On grant, the saved callback moves into customWebChromeClient and the camera opens; on
     * denial the page receives null, which ends its file input.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            retryFileChooserIntent(pendingFilePathCallback)
        } else {
            pendingFilePathCallback?.onReceiveValue(null)
            customWebChromeClient.clearState()
        }
        // Cleared in both branches so a later result can't reuse an answered callback.
        pendingFilePathCallback = null
    }

    // 播放器
    var isFull = false
    /**
     * Rectangle in CSS pixels from the page; setVideoSize converts it to native pixels.
     */
    var videoPosition: VideoData.PositionData? = null
    /**
     * Recreated on each playVideo; fullscreen toggles rotate through it.
     */
    var orientationUtils: OrientationUtils? = null
    /**
     * Playlist from the latest event; onAutoComplete looks up the finished URL here to pick the
     * next one.
     */
    val urlList: MutableList<String> = mutableListOf()
    /**
     * Set in onPrepared; MMKV key under which onStop saves the position and onPrepared restores
     * it.
     */
    var currentUrl = ""
    var tvSpeedView:TextView?=null
    /**
     * Cycle order for changeSpeed; each entry is parsed by removing "X", so entries must be a
     * number followed by X.
     */
    val speedList = listOf("1X", "2X", "3X")
    var imgShare:ImageView?=null
    var airPlay:ImageView?=null
    var tinyBack:ImageView?=null

    // 监听控制事件
    private val pipReceiver = object : BroadcastReceiver() {

        // Receives the broadcast from the PiP play/pause RemoteAction built in
        // buildPictureInPictureParams.
        override fun onReceive(context: Context?, intent: Intent?) {
            _binding?.let { view ->
                if (intent != null && intent.action == ACTION_MEDIA_CONTROL) {
                    XLog.e("收到广播")
                    // A missing extra gives 0, which matches no branch, but the params are still
                    // rebuilt.
                    val controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
                    when (controlType) {
                        CONTROL_TYPE_PLAY_PAUSE -> {
                            if (view.videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                                view.videoPlayer.onVideoPause()
                            } else {
                                view.videoPlayer.onVideoResume()
                            }
                        }
                    }
                    // Rebuilds the PiP actions so the icon follows the new state: pause while
                    // playing, play otherwise.
                    updatePipParams()
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentWebLiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the callback is tied to viewLifecycleOwner, which exists only once the
        // view is created.
        setCallback()

        // 检查是否有参数
        val url = arguments?.getString(WEB_ROUTER)

        setupWebView()
        // The interface is added before loadUrl so the first page already sees the RAJSBridge
        // object.
        setupJSBridge()
        if (url != null) {
            // 加载原始H5
            binding.webview.loadUrl(url)
        }
        // 视频画中画监听
        val filter = IntentFilter(ACTION_MEDIA_CONTROL)
        // Unregistered in onDestroyView.
        ContextCompat.registerReceiver(requireActivity(),pipReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    fun setCallback(){
        // Starts enabled; it is disabled while paused or hidden so other back handlers run.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                XLog.e("live OnBackPressedCallback--")
                // Order: leave fullscreen first, then pop the top back-stack entry, and only then
                // pass back to the activity.
                if (isFull) {
                    orientationUtils?.resolveByClick()
                    isFull = false
                    setVideoSize(isFull)
                }
                else if (parentFragmentManager.backStackEntryCount > 0) {
                    XLog.e("如果栈里有东西，就弹出一个")
                    parentFragmentManager.popBackStack()
                } else {
                    // Disabled before re-dispatching so this callback doesn't catch the same press
                    // again; resumeFragmentState turns it back on.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback!!)
    }

    private fun setupWebView() {
        // Remote debugging of web contents follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        val webSettings: WebSettings = binding.webview.settings
        webSettings.javaScriptEnabled = true // 开启 JavaScript 支持
        webSettings.domStorageEnabled = true // 启用 DOM 存储
        webSettings.allowFileAccess = true // 允许文件访问
        webSettings.allowContentAccess = true // 允许访问内容
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 允许混合内容（兼容模式）

        binding.webview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // A null request turns into the string "null" here.
                val url = request?.url.toString()
                XLog.e("shouldOverrideUrlLoading--$url")
                // Returning true keeps the WebView from loading the URL itself.
                return handleUrlLoading(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // When StringUtil classes the finished URL as first-level, the top back-stack
                // entry is popped and a RefreshWebviewEvent is posted.
                if (url != null && StringUtil.isFirstLevelUrl(url))
                {
                    parentFragmentManager.popBackStack()
                    EventBus.getDefault().post(RefreshWebviewEvent())
                }

                // Runs after every finished page, since a new document loses script evaluated
                // earlier.
                injectJSBridge()
            }
        }

        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                currentFileChooserParams = fileChooserParams

                XLog.e("pic--"+fileChooserParams.isCaptureEnabled)
                // Capture-enabled inputs go to the camera; all others go to the content picker.
                if (fileChooserParams.isCaptureEnabled) {
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The callback is stored and true returned, so the page keeps waiting
                        // until the permission result answers it.
                        customWebChromeClient.clearState()
                        pendingFilePathCallback = filePathCallback
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        return true
                    } else {
                        customWebChromeClient.clearState()
                        customWebChromeClient.setFilePathCallback(filePathCallback)
                        launchCameraIntent()
                    }
                } else {
                    customWebChromeClient.clearState()
                    customWebChromeClient.setFilePathCallback(filePathCallback)
                    launchGalleryIntent()
                }
                return true
            }
        }
    }

    private fun launchCameraIntent() {
        try {
            val photo = createImageFile()
            // The "file:" prefix makes a URI string that handleImageChooserResult parses when the
            // camera returns no data.
            customWebChromeClient.cameraPhotoPath = "file:" + photo.absolutePath
            // The authority must match a FileProvider declared as packageName plus ".provider";
            // the camera writes through this content URI, while the page later receives the file:
            // path.
            val photoURI = FileProvider.getUriForFile(
                requireActivity(),
                "${requireContext().packageName}.provider",
                photo
            )

            val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI)
            fileChooserLauncher.launch(intent)
        } catch (ex: IOException) {
            Log.e("WebView", "创建文件失败", ex)
            customWebChromeClient.getFilePathCallback()?.onReceiveValue(null)
            customWebChromeClient.clearState()
        }
    }


    private fun launchGalleryIntent() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("image/*")
        fileChooserLauncher.launch(intent)
    }


    private fun setupJSBridge() {
        val jsBridge = RAJSBridge(requireActivity(), binding.webview)
        // This name is what scripts reach as window.RAJSBridge, as callJs does.
        binding.webview.addJavascriptInterface(jsBridge, "RAJSBridge")
    }


    // 向网页注入 JSBridge 代码
    private fun injectJSBridge() {
        val jsCode = RAJSBridge.getJSBridgeCode()
        // The null callback discards the script's result.
        binding.webview.evaluateJavascript(jsCode, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        try {
            XLog.e("video onDestroyView")
            binding.videoPlayer.onVideoPause()
            binding.videoPlayer.release()
            // Only type "1" clears the cache; type "0" played with caching on, as set in
            // playVideo.
            if (videoType == "1") binding.videoPlayer.clearCurrentCache()
            orientationUtils?.releaseListener()

            // Inside the try, an exception at any earlier step skips the steps after it, including
            // this unregister, but the WebView is still destroyed below.
            requireActivity().unregisterReceiver(pipReceiver)
        }catch (e:Exception){
            e.printStackTrace()
        }

        // 销毁 WebView，离开后仍在加载的页面不再回调
        binding.webview.destroy()
        // Cleared last because the steps above still read binding.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Evaluates in the page and only logs the result; reads binding, so it needs the view to
     * exist.
     */
    public fun callJsFunction(jsCommand: String) {
        binding.webview.evaluateJavascript(jsCommand) { result ->
            // 返回结果
            XLog.e("js回调--$result")
        }
    }

    //高德 amapuri://  amap://  geo:
    private fun handleUrlLoading(url: String): Boolean {
        // Locale.ROOT keeps the case folding the same whatever the device language is.
        val lowercaseUrl = url.lowercase(Locale.ROOT)
        for (scheme in AMAP_SCHEMES) {
            if (lowercaseUrl.startsWith(scheme)) {
                return launchExternalApp(url)
            }
        }
        // 其他源的网页不在带有原生桥的 WebView 中加载
        if (StringUtil.isOtherWebOrigin(url, arguments?.getString(WEB_ROUTER))) {
            return launchExternalApp(url)
        }
        // false lets the WebView load the URL in place.
        return false
    }

    private fun launchExternalApp(url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            // When no app resolves the intent, a toast is shown instead of starting an activity.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                requireActivity().startActivity(intent)
            } else {
                Toast.makeText(requireActivity(), "未找到相应的地图应用来处理此请求。", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Always true, so the WebView never loads these URLs, even when nothing handles them.
        return true
    }


    /**
     * Shares handleImageChooserResult, so a result is dropped unless a callback is set in
     * customWebChromeClient.
     */
    override fun launch(intent: Intent) {
        fileChooserLauncher.launch(intent)
    }

    private fun handleImageChooserResult(result: ActivityResult) {
        // With no pending callback, already answered or cleared, the result is ignored.
        val filePathCallback = customWebChromeClient.getFilePathCallback() ?: return
        var results: Array<Uri>? = null

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val cameraPhotoPath = customWebChromeClient.getCameraPhotoPath()

            // Priority: multi-select clipData, then a single data URI, then the camera path; a
            // camera given EXTRA_OUTPUT that returns no data ends up using the file: path from
            // launchCameraIntent.
            if (data?.clipData != null) {
                val count = data.clipData!!.itemCount
                results = Array(count) { i ->
                    data.clipData!!.getItemAt(i).uri
                }
            } else
                if (data?.data != null) {
                    results = arrayOf(data.data!!)
                } else if (cameraPhotoPath != null) {
                    val photoUri = cameraPhotoPath.toUri()
                    results = arrayOf(photoUri)
                }
        }

        // A cancelled or empty result sends null, which ends the page's chooser with no file.
        filePathCallback.onReceiveValue(results)
        customWebChromeClient.clearState()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // createTempFile adds random characters to the prefix, so two photos taken in the same
        // second still get different names.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        // A null directory makes createTempFile fall back to the default temporary directory.
        val storageDir: File? = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }


    private fun retryFileChooserIntent(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCallback ?: return
        customWebChromeClient.setFilePathCallback(filePathCallback)
        launchCameraIntent()
    }

    // 处理离开应用事件，正在播放时进入画中画
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLeaveHintEvent(userLeaveHintEvent: UserLeaveHintEvent) {
        // PiP starts only while the player is playing.
        if(binding.videoPlayer.isInPlayingState)
            enterPiPMode()
    }

    /**
     * Kept so resumeFragmentState can replay the last video when the fragment is shown again.
     */
    var currentPlayerEvent:RenderVideoPlayerEvent?=null
    // 指定它在主线程（UI 线程）中被调用。
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideo(playVideoEvent: RenderVideoPlayerEvent) {
        currentPlayerEvent = playVideoEvent
        // A missing type counts as "0".
        videoType = playVideoEvent.data.type?:"0"

        XLog.e("接收到事件--RenderVideoPlayerEvent--" + playVideoEvent.data.resourceURL)

        // A null resourceURL keeps the old urlList, so that event replays the previous playlist.
        playVideoEvent.data.resourceURL?.let {
            urlList.clear()
            urlList.addAll(it)
        }

        if (urlList.isEmpty()) {
            XLog.e("没有视频链接")
            return
        }

        val url = urlList[0]
        videoPosition = playVideoEvent.data.position

        videoPosition?.let {
            // Applies the page's rectangle, or fullscreen when isFull is set.
            setVideoSize(isFull)
        }

        binding.videoPlayer.visibility = View.VISIBLE
        binding.videoPlayer.setUp(url, true, "")

        var thumb = ImageView(requireActivity())
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.videoPlayer.setThumbImageView(thumb)

        // 初始化
        binding.videoPlayer.titleTextView.visibility = View.VISIBLE
        binding.videoPlayer.setShowFullAnimation(true)
        // Auto-rotation is off, so orientation changes only through resolveByClick.
        orientationUtils = OrientationUtils(requireActivity(), binding.videoPlayer)
        orientationUtils!!.isRotateWithSystem = false
        orientationUtils?.setEnable(false)
        // 全屏
        binding.videoPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
            isFull = !isFull
            setVideoSize(isFull)
        }
        // 返回
        binding.videoPlayer.backButton.setOnClickListener {
            // In fullscreen, back leaves fullscreen through the same click path; otherwise it goes
            // through the dispatcher and reaches backCallback.
            if (isFull){
                binding.videoPlayer.fullscreenButton.performClick()
            }
            else
                requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // A global GSY setting, so it applies to every player in the process.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)

        binding.videoPlayer.setVideoAllCallBack(object : CustomVideoAllCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url,*objects)
                XLog.e("视频播放--onAutoComplete" + " -- " + url)
                if (urlList.isEmpty())
                    return

                // Matched by URL with indexOf, which finds the first occurrence: in [a, b, a],
                // finishing the second a gives index 0, so b plays again. The last entry stops
                // playback.
                val currentIndex = urlList.indexOf(url)
                if (currentIndex >= 0 && currentIndex < urlList.size - 1) {
                    val nextUrl = urlList[currentIndex + 1]
                    binding.videoPlayer.setUp(nextUrl, true, "")
                    binding.videoPlayer.startPlayLogic()
                }
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url,*objects)
                XLog.e("视频播放--onComplete")
            }

            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
                Log.e("onStartPrepared", "onStartPrepared")
            }

            override fun onPrepared(url: String?, vararg objects: Any?) {
                Log.e("onPrepared", "onPrepared")
                currentUrl = url?:""

                // Custom controls are looked up by id on every prepare and are null when the
                // layout lacks them.
                tvSpeedView = binding.videoPlayer.findViewById<TextView>(R.id.tv_speed_option)
                var mTotalTime = binding.videoPlayer.findViewById<TextView>(R.id.total)
                var mSeekBar = binding.videoPlayer.findViewById<SeekBar>(R.id.progress)
                // 分享按钮
                imgShare = binding.videoPlayer.findViewById<ImageView?>(R.id.img_video_share)
                imgShare?.let {
                    it.setOnClickListener {
                        if (isFull){
                            orientationUtils?.resolveByClick()
                            isFull = !isFull
                            setVideoSize(isFull)
                        }
                        // Leaves fullscreen first, then asks the page to share, with position 0.
                        callJs("onShare", 0)
                    }
                }

                // 共享屏幕
                airPlay = binding.videoPlayer.findViewById<ImageView?>(R.id.img_air_screen)
                airPlay?.let {
                    it.setOnClickListener {
                        // Opens the system cast settings; any failure to start is only printed.
                        val intent = Intent(Settings.ACTION_CAST_SETTINGS)
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // 画中画返回按钮
                tinyBack = binding.videoPlayer.findViewById<ImageView?>(com.shuyu.gsyvideoplayer.R.id.back_tiny)

                // Type "0" shows the speed control, total time and seek bar; other types hide
                // them, and the seek bar becomes INVISIBLE so it keeps its space.
                if (videoType=="0"){
                    binding.videoPlayer.setForceHideStartButton(false)

                    tvSpeedView?.setOnClickListener {
                        changeSpeed()
                    }
                    tvSpeedView?.visibility = View.VISIBLE
                    mTotalTime.visibility= View.VISIBLE
                    mSeekBar.visibility = View.VISIBLE

                }else{
                    binding.videoPlayer.setForceHideStartButton(true)

                    tvSpeedView?.visibility = View.GONE
                    mTotalTime.visibility= View.GONE
                    mSeekBar.visibility = View.INVISIBLE
                }


                XLog.e("当前进度--" + binding.videoPlayer.gsyVideoManager.currentPosition)
                XLog.e("保存的进度--" + MMKV.defaultMMKV().getLong(currentUrl,0))
                if (videoType=="0")
                    // Restores the position onStop saved for this URL, or 0 if none was saved.
                    binding.videoPlayer.setSeekOnStart(MMKV.defaultMMKV().getLong(currentUrl,0))
            }
        })

        // Applied after the listeners are set; caching while playing is on only for type "0".
        GSYVideoOptionBuilder()
            .setUrl(url)
            .setCacheWithPlay(videoType=="0")
            .build(binding.videoPlayer)

        binding.videoPlayer.startPlayLogic()
    }

    /**
     * A null left or top keeps the current margin; height is always replaced.
     */
    private fun setPlayerPositionAndSize(left: Int?, top: Int?, height: Int) {

        // 获取 VideoPlayer 当前的 LayoutParams
        val layoutParams = binding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams

        // 更新 LayoutParams 的各个属性
        left?.let { layoutParams.leftMargin = it }
        top?.let { layoutParams.topMargin = it }
        layoutParams.height = height

        // 将新的 LayoutParams 应用到 VideoPlayer
        binding.videoPlayer.layoutParams = layoutParams

        // 显示播放器
        binding.videoPlayer.visibility = View.VISIBLE
    }

    fun changeSpeed(){
        // Example: "2X" is index 1, so the next speed is "3X" (3.0); "3X" wraps to "1X"; text not
        // in the list gives -1, which leads to "1X".
        val currentIndex = speedList.indexOf(tvSpeedView?.text.toString())

        if (currentIndex < speedList.size)
        {
            var speed = ""
            if (currentIndex == speedList.size - 1)
                speed = speedList[0]
            else
                speed = speedList[currentIndex + 1]

            // ignoreCase is true, so a lowercase "x" is removed too.
            binding.videoPlayer.setSpeed(speed.replace("X","",true).toFloat())
            tvSpeedView?.text = speed
        }
    }

    fun callJs(handleName:String,position:Long){

        // handleName and position are inserted unquoted into the script; the page's window.jsHooks
        // must define the handler, and its result goes back to native through RAJSBridge.invoke
        // under the same name.
        val jsCode = """
                            javascript:window.jsHooks.$handleName($position, function(result) {
                                window.RAJSBridge.invoke('$handleName', result);
                                console.log("$handleName js 回调结果:", JSON.stringify(result));
                            })""".trimIndent()

        callJsFunction(jsCode)
    }

    fun setVideoSize(isFull:Boolean){
        if (isFull){
            // Fullscreen sets top 0 and height MATCH_PARENT and leaves the left margin as it was.
            setPlayerPositionAndSize(null, 0, ViewGroup.LayoutParams.MATCH_PARENT)
        }else{
            // With no stored position, the layout stays as it is.
            videoPosition?.let {
                // toInt truncates before conversion, so an x of 12.9 becomes 12.
                val left = DeviceUtil.cssPx2nativePx(requireActivity(),it.x.toInt())
                val top = DeviceUtil.cssPx2nativePx(requireActivity(),it.y.toInt())
                val height = DeviceUtil.cssPx2nativePx(requireActivity(),it.height.toInt())
                setPlayerPositionAndSize(left, top, height)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before any playVideo, so players use Exo2PlayerManager; this is a
        // process-wide setting.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
    }

    override fun onPause() {
        super.onPause()
        XLog.e("生命周期--onPause")
        // Also called from onHiddenChanged when the fragment is hidden.
        pauseFragmentState()
    }

    override fun onStop() {
        super.onStop()
        XLog.e("生命周期--onStop"+binding.videoPlayer.gsyVideoManager.currentPosition)
        // Saves the position for currentUrl on every stop; onStop comes before onDestroyView, so
        // binding is still there.
        MMKV.defaultMMKV().putLong(currentUrl,binding.videoPlayer.gsyVideoManager.currentPosition)
        binding.videoPlayer.onVideoPause()
    }

    override fun onStart() {
        super.onStart()
        XLog.e("生命周期--onStart")
    }

    override fun onResume() {
        super.onResume()
        XLog.e("生命周期--onResume")
        // false means the last event isn't replayed here.
        resumeFragmentState(false)
    }


    // 进入画中画的逻辑
    private fun enterPiPMode() {
        // The PiP API needs Android O; below it nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // 设置画中画模式的参数
            val params = buildPictureInPictureParams(binding.videoPlayer)

            // 进入画中画模式
            requireActivity().enterPictureInPictureMode(params)
        }
    }

    private fun updatePipParams() {
        if (!isNowInPictureInPictureMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        try {

            requireActivity().setPictureInPictureParams(buildPictureInPictureParams(binding.videoPlayer))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildPictureInPictureParams(videoView: View): PictureInPictureParams {
        XLog.e("videoView -- width == "+videoView.width+"--height == "+videoView.height)
        val params: PictureInPictureParams.Builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9)) // 16:9 aspect ratio

        val rect = Rect()
        // The player's on-screen bounds serve as the source rect for the PiP transition.
        videoView.getGlobalVisibleRect(rect)
        params.setSourceRectHint(rect)

        val actions: MutableList<RemoteAction> = ArrayList<RemoteAction>()

        val playPauseIconRes = if (binding.videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING)
                        android.R.drawable.ic_media_pause
                    else
                        android.R.drawable.ic_media_play
        val playPauseIntent = Intent(ACTION_MEDIA_CONTROL)
        playPauseIntent.putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_PLAY_PAUSE)
        // setPackage limits delivery of the broadcast to this app.
        playPauseIntent.setPackage(requireActivity().packageName)
        // A constant request code with FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent on each rebuild.
        val playPausePendingIntent = PendingIntent.getBroadcast(requireActivity(), REQUEST_CODE_PLAY_PAUSE, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Empty title and description; only the icon tells play from pause.
        actions.add(RemoteAction(Icon.createWithResource(requireActivity(), playPauseIconRes), "", "", playPausePendingIntent))

        params.setActions(actions)

        return params.build()
    }

    /**
     * true gives the PiP layout: the player fills the fragment, the WebView is gone and the
     * controls are hidden; false restores the page-placed or fullscreen layout.
     */
    fun changeVideoUI(hide:Boolean){
        if (hide){
            setVideoSize(true)

            binding.webview.visibility = View.GONE

            binding.videoPlayer.startButton.visibility = View.INVISIBLE
            binding.videoPlayer.setForceHideStartButton(true)
            binding.videoPlayer.backButton.visibility = View.GONE
            imgShare?.visibility = View.GONE
            binding.videoPlayer.fullscreenButton.visibility = View.INVISIBLE
            tvSpeedView?.visibility = View.INVISIBLE
            airPlay?.visibility = View.INVISIBLE
        }else{
            setVideoSize(isFull)

            binding.webview.visibility = View.VISIBLE
            binding.videoPlayer.setForceHideStartButton(false)

            binding.videoPlayer.startButton.visibility = View.VISIBLE
            binding.videoPlayer.backButton.visibility = View.VISIBLE
            imgShare?.visibility = View.VISIBLE
            binding.videoPlayer.fullscreenButton.visibility = View.VISIBLE
            tvSpeedView?.visibility = View.VISIBLE
            airPlay?.visibility = View.VISIBLE
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Recorded before the UI changes so updatePipParams sees the current mode.
        this.isNowInPictureInPictureMode = isInPictureInPictureMode
        XLog.e("onPictureInPictureModeChanged --isInPictureInPictureMode === $isInPictureInPictureMode")

        if (isInPictureInPictureMode)
            changeVideoUI(true)
        else
            changeVideoUI(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        XLog.e("生命周期--onHiddenChanged: hidden = $hidden")
        // Hide and show transactions don't call onPause or onResume, so the same steps run here.
        if (hidden) // Fragment 被隐藏
            pauseFragmentState()
        else // Fragment 被显示
            resumeFragmentState(true)
    }

    private fun resumeFragmentState(isHideShow: Boolean = false) {
        XLog.e("生命周期--Resuming Fragment State")
        // Replaying the last event sets the player up again, and onPrepared restores the saved
        // position.
        if (isHideShow){
            currentPlayerEvent?.let {
                playVideo(it)
            }
        }

        // 恢复播放
        binding.videoPlayer.onVideoResume()
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) // 注册 EventBus
        }

        // 启用返回事件拦截
        binding.root.post {
            backCallback?.isEnabled = true
        }
    }

    private fun pauseFragmentState() {
        XLog.e("生命周期--Pausing Fragment State")

        // Disabled first so back presses go to other handlers while paused or hidden.
        backCallback?.isEnabled = false

        // 处理暂停播放器逻辑
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity?.isInPictureInPictureMode != true)
        {
            binding.videoPlayer.onVideoPause() // 暂停播放视频
        }

        // While unregistered, UserLeaveHintEvent and RenderVideoPlayerEvent are not delivered
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this) // 取消注册 EventBus
        }
    }


    companion object {
        /**
         * Argument key for the page URL; read in onViewCreated and handleUrlLoading.
         */
        const val WEB_ROUTER = "router"
        const val WEB_LIVE_FRAGMENT_TAG = "web_live_fragment"

        /**
         * Shared by the receiver's filter and the PiP intent, so both must use this same string.
         */
        private const val ACTION_MEDIA_CONTROL: String = "com.example.myapp.ACTION_MEDIA_CONTROL"
        private const val EXTRA_CONTROL_TYPE: String = "control_type"

        private const val CONTROL_TYPE_PLAY_PAUSE: Int = 1
        private const val CONTROL_TYPE_REWIND: Int = 2

        private const val REQUEST_CODE_PLAY_PAUSE: Int = 101
        private const val REQUEST_CODE_REWIND: Int = 102
        /**
         * Stores the URL in arguments, which the framework restores when the fragment is
         * recreated.
         */
        @JvmStatic
        fun newInstance(url: String): WebLiveFragment {
            XLog.e("weblive-url" + url)
            return WebLiveFragment().apply {
                arguments = Bundle().apply {
                    putString(WEB_ROUTER, url)
                }
            }
        }
    }
}
