/*
 * Hosts a web page in a WebView that has a native JavaScript bridge, with a video player laid over
 * it that the page positions and fills through EventBus events. Link handling sends map schemes
 * and other-origin pages to external apps and keeps same-origin pages in the WebView. Page
 * file-chooser requests go to the camera or the gallery. The customWebChromeClient holds the
 * pending callback until the result comes back through fileChooserLauncher. A picture-in-picture
 * window offers a play/pause action, delivered back to pipReceiver as a package-local broadcast.
 * EventBus registration is tied to onResume and onPause, and the playback position is saved in
 * onStop and restored in onPrepared.
 */
package com.example.associations.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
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
import android.provider.MediaStore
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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
import com.example.associations.ui.activity.MainActivity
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class WebMessageFragment : Fragment(), ActivityLauncher {

    /**
     * Holds the page's pending file callback and the camera photo path between a chooser launch
     * and its result. The two launchers below are registered in property initializers, which keeps
     * registration before the fragment is created, as the Activity Result API requires.
     */
    private val customWebChromeClient = CustomWebChromeClient()

    // 选择图片 / 拍照的结果回调
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleImageChooserResult(result)
        }

    // 相机权限请求结果：允许则重新拍照，拒绝则回传空结果
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Reached only after onShowFileChooser found the camera permission missing and
                // parked the page's callback in pendingFilePathCallback. On grant, the capture
                // flow restarts with that same callback.
                retryFileChooserIntent(pendingFilePathCallback)
            } else {
                // On denial the page still gets an answer: null reports that no file was chosen.
                pendingFilePathCallback?.onReceiveValue(null)
                customWebChromeClient.clearState()
            }
            // Cleared in both branches, so a later permission result has nothing stale to deliver
            // to.
            pendingFilePathCallback = null
        }
    /**
     * Non-null only while a camera permission request is outstanding.
     */
    private var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    var videoType = "0" //0-不是直播  1-直播
    /**
     * Prefixes compared against the lowercased URL in handleUrlLoading; a match opens the link
     * outside the WebView.
     */
    private val AMAP_SCHEMES = listOf("amapuri://", "amap://", "geo:")

    companion object {
        private const val ACTION_MEDIA_CONTROL = "com.example.myapp.ACTION_MEDIA_CONTROL"
        private const val CONTROL_TYPE_PLAY_PAUSE = 1
        private const val EXTRA_CONTROL_TYPE = "control_type"
        private const val REQUEST_CODE_PLAY_PAUSE = 101

        // Argument key for the start URL. handleUrlLoading reads the same value again as the
        // reference for its other-origin check.
        const val WEB_ROUTER = "router"
        @JvmStatic
        fun newInstance(url: String): WebMessageFragment {
            val fragment = WebMessageFragment()
            val bundle = Bundle()
            bundle.putString(WEB_ROUTER, url)
            fragment.arguments = bundle
            return fragment
        }

        const val WEB_MESSAGE_TAG = "web_message_fragment"
    }

    private var _binding: FragmentWebLiveBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Overwritten on every onShowFileChooser call.
     */
    var currentFileChooserParams: WebChromeClient.FileChooserParams? = null

    /**
     * Rebuilt on each RenderVideoPlayerEvent in playVideo. While it is null, the fullscreen paths
     * skip the rotation step through the safe call.
     */
    var orientationUtils: OrientationUtils? =null

    /**
     * True while the player fills the screen. Every toggle flips it and then calls setVideoSize,
     * so the flag and the layout change together.
     */
    var isFull = false
    var imgShare: ImageView?=null
    var airPlay: ImageView?=null
    var tinyBack: ImageView?=null
    /**
     * Page-supplied box for the player in CSS pixels. setVideoSize converts it to size the player
     * when it is not full screen.
     */
    var videoPosition: VideoData.PositionData?=null
    /**
     * Enabled one frame after onResume and disabled in onPause.
     */
    var backCallback: OnBackPressedCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebLiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The bridge interface is added before loadUrl so that it already exists on the first page.
     * The media-control receiver registered at the end is unregistered from the activity in
     * onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCallback()
        val router = arguments?.getString(WEB_ROUTER)
        setupWebView()
        setupJSBridge()
        router?.let {
           binding.webview.loadUrl(it)
        }
        // 注册接收广播
        val filter = IntentFilter(ACTION_MEDIA_CONTROL)
        ContextCompat.registerReceiver(requireActivity(), pipReceiver, filter, ContextCompat.RECEIVER_EXPORTED)

    }


    /**
     * A back press first leaves full screen and stops there; only a later press shows the main
     * tabs and pops this fragment. Binding the callback to viewLifecycleOwner removes it when the
     * view is destroyed.
     */
    fun setCallback() {
        // 创建回调实例（注册时就设为启用）
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                XLog.e("live OnBackPressedCallback--")
                if (isFull){
                    orientationUtils?.resolveByClick()
                    isFull=false
                    setVideoSize(isFull)
                    return
                }
                (requireActivity() as? MainActivity)?.setTabVisible(true)
                parentFragmentManager.popBackStack()
            }
        }

        // 绑定到 Activity 的回调调度器
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback!!)

    }



    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Remote debugging of page content is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        val webSettings: WebSettings = binding.webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // them all.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        binding.webview.webViewClient = object : WebViewClient() {


            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request gives the string "null", which reaches handleUrlLoading like any
                // other URL.
                val url = request?.url.toString()
                XLog.e("shouldOverrideUrlLoading--$url")
                return handleUrlLoading(url);
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                XLog.e("消息详情---$url")
                // Reaching a URL that StringUtil.isFirstLevelUrl accepts closes this screen: the
                // tabs return, the fragment pops, and RefreshWebviewEvent is posted for
                // subscribers.
                if (url != null && StringUtil.isFirstLevelUrl(url)){
                    // 发送刷新通知
                    (requireActivity() as? MainActivity)?.setTabVisible(true)
                    parentFragmentManager.popBackStack()
                    EventBus.getDefault().post(RefreshWebviewEvent())
                }
                // Bridge code is injected after every finished load, since each navigation starts
                // a fresh JavaScript context.
                injectJSBridge()
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                currentFileChooserParams = fileChooserParams;
                XLog.e("pic--"+fileChooserParams.isCaptureEnabled())
                // Capture-enabled requests go to the camera, all others to the gallery picker.
                // Returning true in every path obliges the app to answer the callback later.
                // handleImageChooserResult, the permission launcher or the camera error path does
                // that.
                if (fileChooserParams.isCaptureEnabled) {
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Without camera permission, the callback is parked in
                        // pendingFilePathCallback instead of customWebChromeClient, and the
                        // permission launcher resumes the flow.
                        customWebChromeClient.clearState()
                        pendingFilePathCallback = filePathCallback
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        return true
                    }
                    // As in every branch, clearState runs before setFilePathCallback, so the
                    // callback stored here is the one handleImageChooserResult reads.
                    customWebChromeClient.clearState()
                    customWebChromeClient.setFilePathCallback(filePathCallback)
                    launchCameraIntent()
                } else {
                    customWebChromeClient.clearState()
                    customWebChromeClient.setFilePathCallback(filePathCallback)
                    launchGalleryIntent()
                }
                return true
            }
        }
    }

    /**
     * The photo path is recorded before the camera starts, because the capture result may carry no
     * data. handleImageChooserResult then falls back to this path.
     */
    private fun launchCameraIntent() {
        try {
            val photoFile = createImageFile()
            // Stored as a "file:" URI string, which is what the page receives for a camera shot.
            customWebChromeClient.setCameraPhotoPath("file:" + photoFile.absolutePath)
            // The camera app writes through a content URI from FileProvider. The authority is the
            // package name plus ".provider" and must match the provider declared for the app.
            val photoUri = FileProvider.getUriForFile(
                requireActivity(),
                "${requireContext().packageName}.provider",
                photoFile
            )
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            }
            // 启动相机应用
            fileChooserLauncher.launch(captureIntent)
        } catch (e: IOException) {
            Log.e("WebView", "创建文件失败", e)
            // A file-creation failure answers the page with null at once and clears state, so no
            // launch is left waiting.
            customWebChromeClient.getFilePathCallback()?.onReceiveValue(null)
            customWebChromeClient.clearState()
        }
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE limits picks to images that can be opened as
     * streams. The result returns through the same launcher as a camera shot.
     */
    private fun launchGalleryIntent() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        // 启动相册应用
        fileChooserLauncher.launch(intent)
    }

    private fun setupJSBridge(){
        // Exposed to page JavaScript under the name RAJSBridge; callJs depends on that name
        // through window.RAJSBridge.invoke.
        binding.webview.addJavascriptInterface(RAJSBridge(requireActivity(),binding.webview), "RAJSBridge")
    }

    private fun injectJSBridge() {
        // Runs the script text from RAJSBridge.getJSBridgeCode in the current page, with no result
        // callback.
        binding.webview.evaluateJavascript(RAJSBridge.getJSBridgeCode(),null)
    }

    /**
     * Player, orientation and receiver cleanup sit in one try block, so a failure there still lets
     * the WebView be destroyed and the binding dropped. For live video (videoType "1") the player
     * cache is cleared as well.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            XLog.e("video onDestroyView")
            binding.videoPlayer.onVideoPause()
            if (videoType == "1") {
                binding.videoPlayer.clearCurrentCache()
            }
            binding.videoPlayer.release()
            orientationUtils?.releaseListener()
            requireActivity().unregisterReceiver(pipReceiver)

        }catch (e: Exception){
            e.printStackTrace()
        }
        // 销毁 WebView，离开后仍在加载的页面不再回调
        binding.webview.destroy()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The script's result is only logged. binding must be valid, so this works only while the view
     * exists.
     */
    fun callJsFunction(jsCommand: String){
        binding.webview.evaluateJavascript(jsCommand
        ) { result -> XLog.e("js回调--$result") }
    }

    // 核心拦截方法
    private fun handleUrlLoading(url: String): Boolean {
        // Lowercasing makes the scheme check case-insensitive. For example, "GEO:30,120" becomes
        // "geo:30,120" and matches "geo:", while the original casing is still handed to the
        // external app.
        val lowercaseUrl = url.lowercase()
        // 检查协议白名单：如果是地图协议，拦截并用系统跳转
        for (scheme in AMAP_SCHEMES) {
            if (lowercaseUrl.startsWith(scheme)) {
                return launchExternalApp(url)
            }
        }
        // 其他源的网页不在带有原生桥的 WebView 中加载
        if (StringUtil.isOtherWebOrigin(url, arguments?.getString(WEB_ROUTER))) {
            return launchExternalApp(url)
        }
        return false // 默认返回 false，让 WebView 正常加载同源的 http/https 链接
    }

    /**
     * 使用系统 Intent 打开地图链接 (例如高德地图) 或其他源的网页
     */
    private fun launchExternalApp(url: String): Boolean {
        // resolveActivity is checked first so that startActivity is only called when some activity
        // matches the VIEW intent.
        try {
            // 构造一个通用的 VIEW 意图
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())

            // 检查是否有应用可以处理此意图
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                requireActivity().startActivity(intent)
            } else {
                // 没有应用可以处理此 URL，例如用户没装高德地图
                Toast.makeText(requireActivity(), "未找到相应的地图应用来处理此请求。", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // 捕获其他异常，例如 URI 格式错误
            e.printStackTrace()
        }
        // 无论是否成功打开外部应用，都返回 true 阻止 WebView 继续尝试加载这个链接
        return true
    }

    /**
     * Intents launched through this interface share fileChooserLauncher, so their results also
     * land in handleImageChooserResult.
     */
    override fun launch(intent: Intent) {
        fileChooserLauncher.launch(intent)
    }

    private fun handleImageChooserResult(result: ActivityResult) {
        // Without a stored file callback the result is ignored.
        val filePathCallback = customWebChromeClient.getFilePathCallback() ?: return
        var results: Array<Uri>? = null
        // Any result other than RESULT_OK, such as a cancel, leaves results null, which tells the
        // page nothing was chosen.
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            val cameraPhotoPath = customWebChromeClient.getCameraPhotoPath()

            // Branches are tried in order: multi-select ClipData, then a single data URI, then the
            // recorded camera path. For example, two gallery picks give a two-element array, and a
            // camera shot that returns no data gives the single file: URI.
            when {
                // 1. 处理多文件 (ClipData)
                intent?.clipData != null -> {
                    val count = intent.clipData!!.itemCount
                    results = Array(count) { i -> intent.clipData!!.getItemAt(i).uri }
                }
                // 2. 处理单文件
                intent?.data != null -> {
                    results = arrayOf(intent.data!!)
                }
                // 3. 处理相机返回
                cameraPhotoPath != null -> {
                    results = arrayOf(cameraPhotoPath.toUri())
                }
            }
        }
        // The callback is answered once per result and state is cleared, so the next
        // onShowFileChooser starts from nothing.
        filePathCallback.onReceiveValue(results)
        customWebChromeClient.clearState()

    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_". createTempFile adds a unique
        // part and ".jpg", so two shots in the same second still get different files in the app's
        // external Pictures directory.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val timeStamp = dateFormat.format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    /**
     * A null callback means no request is waiting, so the camera is not opened.
     */
    private fun retryFileChooserIntent(filePathCallback: ValueCallback<Array<Uri>>?) {
        if (filePathCallback == null) return
        customWebChromeClient.setFilePathCallback(filePathCallback)
        launchCameraIntent()
    }

    /**
     * Handles the picture-in-picture action. Type 1 toggles pause or resume based on the current
     * state. updatePipParams runs in either case, so the action icon follows the new state.
     */
    private val pipReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == ACTION_MEDIA_CONTROL) {
                XLog.e("收到广播")
                // A missing extra reads as 0, which matches no branch and only refreshes the
                // params.
                val type = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
                when (type) {
                    CONTROL_TYPE_PLAY_PAUSE  -> {
                        if (binding.videoPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING){
                            binding.videoPlayer.onVideoPause()
                        }else{
                            binding.videoPlayer.onVideoResume()
                        }
                    }
                }
                updatePipParams()
            }
        }
    }


    /**
     * Playlist from the last RenderVideoPlayerEvent; onAutoComplete walks it in order.
     */
    val urlList: MutableList<String> = ArrayList()
    /**
     * URL of the most recently prepared video and the MMKV key for its saved position: written in
     * onStop, read back in onPrepared.
     */
    var currentUrl=""

    /**
     * Cycle order for the speed label; changeSpeed strips the "X" to get the numeric rate.
     */
    val speedList =listOf("1X","2X","3X")
    var tvSpeedView: TextView?=null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideo(playVideoEvent: RenderVideoPlayerEvent) {
        // 检查 Fragment 是否被隐藏或分离
        if (!this.isVisible) {
            XLog.w("Fragment ${this.hashCode()} is hidden, ignoring playVideo event.")
            return
        }
        // A missing type counts as "0", not live.
        videoType = playVideoEvent.data.type?:"0"
        XLog.e("接收到事件--RenderVideoPlayerEvent--"+ playVideoEvent.data.resourceURL)
        val resourceURL = playVideoEvent.data.resourceURL
        // A null list keeps the previous playlist, so the event replays it; an empty list stops
        // here.
        if (resourceURL!=null){
            urlList.clear()
            urlList.addAll(resourceURL)
        }
        if (urlList.isEmpty()){
            XLog.e("没有视频链接")
            return
        }
        val videoUrl = urlList[0]
        videoPosition = playVideoEvent.data.position

        // Layout is applied only when the page sent a position; otherwise the player keeps its
        // current size and margins.
        videoPosition?.let {
            setVideoSize(isFull)
        }

        binding.videoPlayer.visibility=View.VISIBLE

        binding.videoPlayer.setUp(videoUrl, true, "")

        //增加封面
        val imageView = ImageView(requireActivity())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        binding.videoPlayer.setThumbImageView(imageView)
        //视频标题
        binding.videoPlayer.titleTextView.visibility = View.VISIBLE


        //动画
        binding.videoPlayer.setShowFullAnimation(true)

        // Created per event and bound to the current player. With system rotation and isEnable
        // both off, orientation changes come from the resolveByClick calls in this class.
        orientationUtils = OrientationUtils(requireActivity(), binding.videoPlayer)

        //不跟随系统旋转
        orientationUtils!!.isRotateWithSystem = false


        //不需要屏幕旋转
        orientationUtils?.isEnable = false

        //设置返回按键功能
        binding.videoPlayer.backButton.setOnClickListener {
            // In full screen, the back arrow reuses the fullscreen button's click, which flips
            // isFull back. Otherwise it goes through the dispatcher, so backCallback decides.
            if (isFull){
                binding.videoPlayer.fullscreenButton.performClick()
                return@setOnClickListener
            }
            requireActivity().onBackPressedDispatcher.onBackPressed()

        }

        //设置全屏按键功能
        binding.videoPlayer.fullscreenButton.setOnClickListener { //直接横屏
            // Orientation switch, flag flip and resize always happen together; the share button
            // and backCallback repeat the same three steps.
            orientationUtils?.resolveByClick()
            isFull=!isFull
            setVideoSize(isFull)
        }

        // GSYVideoType.setShowType is a static setting, so it applies beyond this one player.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL)
        binding.videoPlayer.setVideoAllCallBack(object : CustomVideoAllCallBack() {

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                XLog.e("视频播放--onAutoComplete -- $url")
                if (urlList.isNotEmpty()) {
                    // For example, with list [a, b, c], finishing a (index 0) starts b, while
                    // finishing c (index 2, the last) stops. A URL not in the list gives -1, and
                    // nothing follows.
                    val currentIndex = urlList.indexOf(url)
                    if (currentIndex >= 0 && currentIndex < urlList.size - 1) {
                        val nextUrl = urlList[currentIndex + 1]
                        binding.videoPlayer.setUp(nextUrl, true, "")
                        binding.videoPlayer.startPlayLogic()
                    }
                }
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                XLog.e("视频播放--onComplete")
            }

            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
                Log.e("onStartPrepared","onStartPrepared")
            }
            override fun onPrepared(url: String?, vararg objects: Any?) {
                Log.e("onPrepared","onPrepared")

                // A null URL is stored as an empty string.
                currentUrl = url?: ""
                // Controls are looked up inside the player's own layout each time a video is
                // prepared.
                tvSpeedView = binding.videoPlayer.findViewById<TextView>(R.id.tv_speed_option)
                // 直接在播放器内部查询控制组件
                val totalTime = binding.videoPlayer.findViewById<TextView>(R.id.total)

                val progress = binding.videoPlayer.findViewById<SeekBar>(R.id.progress)
                imgShare = binding.videoPlayer.findViewById<ImageView>(R.id.img_video_share)
                imgShare?.setOnClickListener {
                    // 如果当前是全屏，先退出全屏
                    if (isFull) {
                        orientationUtils?.resolveByClick()
                        isFull = !isFull
                        setVideoSize(isFull)
                    }
                    // Calls the page's onShare hook with position 0, after leaving full screen so
                    // the page is visible.
                    callJs("onShare",0L)
                }

                airPlay = binding.videoPlayer.findViewById<ImageView>(R.id.img_air_screen)
                airPlay?.setOnClickListener {
                    // Opens the system cast settings; failures such as no matching activity are
                    // only printed.
                    val intent = Intent(Settings.ACTION_CAST_SETTINGS)
                    try {
                        startActivity(intent)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }

                tinyBack = binding.videoPlayer.findViewById<ImageView>(com.shuyu.gsyvideoplayer.R.id.back_tiny)
                // Non-live video ("0") shows speed, duration and seek bar; live video hides them
                // and forces the start button hidden.
                if (videoType=="0"){
                    binding.videoPlayer.setForceHideStartButton(false)
                    tvSpeedView?.setOnClickListener {
                        changeSpeed()
                    }
                    tvSpeedView?.visibility =View.VISIBLE
                    totalTime.visibility = View.VISIBLE
                    progress.visibility = View.VISIBLE
                }else{
                    binding.videoPlayer.setForceHideStartButton(true)
                    tvSpeedView?.visibility =View.GONE
                    totalTime.visibility = View.GONE
                    progress.visibility = View.INVISIBLE

                }

                XLog.e("当前进度--"+ binding.videoPlayer.gsyVideoManager.currentPosition)
                XLog.e("保存的进度--"+ MMKV.defaultMMKV().getLong(currentUrl,0L))
                // Only non-live video resumes from the position saved in onStop. For example, a
                // stored value of 42000 for this URL is passed to setSeekOnStart, and 0 means
                // start from the beginning.
                if (videoType=="0"){
                    binding.videoPlayer.setSeekOnStart(MMKV.defaultMMKV().getLong(currentUrl,0L))
                }

            }


        })

        /**
         * 播放
         */
        GSYVideoOptionBuilder()
            .setUrl(videoUrl)
            .setCacheWithPlay(videoType=="0")
            .build(binding.videoPlayer)

        // Playback starts after the builder has applied the URL and caching choice, which caches
        // while playing only for non-live video.
        binding.videoPlayer.startPlayLogic()

    }

    /**
     * 设置窗口大小和位置
     */
    private fun setPlayerPositionAndSize(
        x: Int?,
        y: Int?,
        height: Int,
    ) {
        // A null x or y leaves that margin as it was. Only the height is set; the width stays as
        // laid out.
        val params = binding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams

        x?.let { params.leftMargin = it }
        y?.let { params.topMargin = it}

        params.height = height // 设置高度（像素）

        // 应用布局参数
        binding.videoPlayer.layoutParams = params
        binding.videoPlayer.visibility = View.VISIBLE
    }

    fun changeSpeed(){
        // The next label is found by position in speedList. For example, "2X" (index 1) becomes
        // "3X", and "3X" (index 2) wraps to "1X". A label not in the list gives -1, whose next
        // index is 0, so it becomes "1X".
        val index = speedList.indexOf(tvSpeedView?.text.toString())

        if (index < speedList.size) {
            // 获取当前索引的下一个元素的索引
            val nextIndex = if (index == speedList.size - 1) 0 else index + 1
            // 下一个倍速
            val nextSpeed = speedList[nextIndex]
            binding.videoPlayer.setSpeed(nextSpeed.replace("X", "", ignoreCase = true).toFloat())
            tvSpeedView?.text = nextSpeed
        }
    }
    
    fun callJs(handleName:String,position:Long){
        // handleName is inserted as is. For example, callJs("onShare", 0) runs
        // window.jsHooks.onShare(0, callback), and the callback sends its result back to native
        // code through window.RAJSBridge.invoke("onShare", result).
        callJsFunction("""
                            javascript:window.jsHooks.${handleName}(${position}, function(result) {
                                window.RAJSBridge.invoke('${handleName}', result);
                                console.log("${handleName} js 回调结果:", JSON.stringify(result));
                            })""".trimIndent())

    }

    fun setVideoSize(isFull: Boolean){
        // Full screen sets top margin 0 and MATCH_PARENT height; the left margin is left
        // unchanged.
        if (isFull){
            setPlayerPositionAndSize(null,0,ConstraintLayout.LayoutParams.MATCH_PARENT)
        }else{
            // Without a page position nothing changes. Otherwise x, y and height are converted
            // from CSS pixels by DeviceUtil.cssPx2nativePx before being applied.
            videoPosition?.let {
                val left =
                    DeviceUtil.cssPx2nativePx(requireActivity(), it.x.toInt())
                val top =
                    DeviceUtil.cssPx2nativePx(requireActivity(), it.y.toInt())
                val height =
                    DeviceUtil.cssPx2nativePx(requireActivity(), it.height.toInt())
                setPlayerPositionAndSize(left,top,height)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLeaveHintEvent(userLeaveHintEvent: UserLeaveHintEvent) {
        // Picture-in-picture is entered on user leave only while the player is in a playing state.
        if (binding.videoPlayer.isInPlayingState){
            enterPiPMode()
        }
    }

    var isNowInPictureInPictureMode = false // 跟踪画中画状态

    private fun enterPiPMode() {
        // PictureInPictureParams exists from API 26, so older devices never enter the mode here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val params = buildPictureInPictureParams(binding.videoPlayer)
            requireActivity().enterPictureInPictureMode(params)
        }
    }

    private fun updatePipParams() {
        // Params are refreshed only while in picture-in-picture. Errors from the activity call are
        // printed rather than thrown back into the receiver.
        if (isNowInPictureInPictureMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                requireActivity().setPictureInPictureParams(buildPictureInPictureParams(binding.videoPlayer))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 核心：构建画中画配置
     * @param videoView 视频播放控件
     */
    private fun buildPictureInPictureParams(videoView: View): PictureInPictureParams {
        XLog.e("videoView -- width == ${videoView.width}--height == ${videoView.height}")
        val builder = PictureInPictureParams.Builder()

        // 1. 设置宽高比（16:9适用于大多数视频）
        builder.setAspectRatio(Rational(16, 9))

        // 2. 动态获取视频在屏幕中的位置（实现无缝动画缩放）
        val sourceRect = Rect()
        // The player's global visible rectangle tells the system where the window animation
        // starts.
        videoView.getGlobalVisibleRect(sourceRect)
        builder.setSourceRectHint(sourceRect)

        // 3. 设置自定义控制按钮（播放/暂停）
        val actions: MutableList<RemoteAction> = ArrayList()

        // 根据当前播放状态动态切换图标
        val iconResId = if (binding.videoPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING)
            // The icon shows what a tap will do: pause while playing, play otherwise.
            android.R.drawable.ic_media_pause
        else
            android.R.drawable.ic_media_play

        // 构建广播Intent
        val intent = Intent(ACTION_MEDIA_CONTROL)
        intent.putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_PLAY_PAUSE)
        // setPackage keeps the broadcast inside this app, where pipReceiver listens.
        intent.setPackage(requireActivity().packageName)

        // 关键：设置 Flag 确保广播能正常发送
        val pendingIntent = PendingIntent.getBroadcast(
            requireActivity(),
            REQUEST_CODE_PLAY_PAUSE,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A single action is added, so the window shows one play/pause control.
        // FLAG_CANCEL_CURRENT replaces the earlier PendingIntent with the same request code on
        // every rebuild.
        actions.add(
            RemoteAction(
                Icon.createWithResource(requireActivity(), iconResId),
                "", "", pendingIntent
            )
        )
        builder.setActions(actions)

        return builder.build()
    }

    /**
     * hide=true strips the page and all player controls for the picture-in-picture window.
     * hide=false restores them and returns to the size that isFull selects.
     */
    fun changeVideoUI(hide: Boolean) {
        if (hide){
            setVideoSize(true)
            binding.webview.visibility=View.GONE
            binding.videoPlayer.startButton.visibility=View.INVISIBLE
            binding.videoPlayer.setForceHideStartButton(true)
            binding.videoPlayer.backButton.visibility = View.GONE
            imgShare?.visibility = View.GONE
            binding.videoPlayer.fullscreenButton.visibility = View.INVISIBLE
            tvSpeedView?.visibility = View.INVISIBLE
            airPlay?.visibility = View.INVISIBLE
        }else{
            setVideoSize(isFull)
            binding.webview.visibility=View.VISIBLE
            binding.videoPlayer.setForceHideStartButton(false)
            binding.videoPlayer.startButton.visibility=View.VISIBLE
            binding.videoPlayer.backButton.visibility = View.VISIBLE
            imgShare?.visibility = View.VISIBLE
            binding.videoPlayer.fullscreenButton.visibility = View.VISIBLE
            tvSpeedView?.visibility = View.VISIBLE
            airPlay?.visibility = View.VISIBLE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Read by updatePipParams, so the receiver only refreshes params while the window is
        // shown.
        this.isNowInPictureInPictureMode = isInPictureInPictureMode
        XLog.e("onPictureInPictureModeChanged --isInPictureInPictureMode === $isInPictureInPictureMode")
        if (isInPictureInPictureMode){
            changeVideoUI(true)
        }else{
            changeVideoUI(false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PlayerFactory.setPlayManager is a static choice, made here before any player view is
        // created.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) //exo内核

    }

    override fun onPause() {
        super.onPause()
        XLog.e("生命周期--onPause")
        // Back handling stays off from pause until one frame after resume.
        backCallback?.isEnabled = false


        val activity = activity
        // On API 26+ playback continues when the activity is in picture-in-picture; in every other
        // case it pauses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity == null || !activity.isInPictureInPictureMode) {
            binding.videoPlayer.onVideoPause()
        }
        // Paired with register in onResume, so the @Subscribe methods receive events only while
        // the fragment is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        super.onStop()
        XLog.e("生命周期--onStop"+ binding.videoPlayer.gsyVideoManager.currentPosition)
        // Saves the position under currentUrl before pausing; onPrepared reads it back for
        // non-live video.
        MMKV.defaultMMKV().putLong(currentUrl, binding.videoPlayer.gsyVideoManager.currentPosition)
        binding.videoPlayer.onVideoPause()

    }

    override fun onStart() {
        super.onStart()
        XLog.e("生命周期--onStart")
    }


    override fun onResume() {
        super.onResume()
        XLog.e("生命周期--onResume")
        binding.videoPlayer.onVideoResume()
        EventBus.getDefault().register(this)

        // Re-enabling is posted to run after the current main-thread work rather than at once.
        binding.root.post {
            backCallback?.isEnabled = true
        }
    }

}
