/*
 * Shows the URL from the "router" argument in a WebView, exposes a native bridge object to page
 * scripts and injects bridge script after every page load. A back callback tied to the view
 * lifecycle is enabled only on hash sub-routes or when WebView history exists, and it is
 * recomputed after loads, back presses and resume. File-chooser requests go to the camera, after a
 * permission step, or to an image picker through one result launcher, and results reach the
 * WebView callback kept in customWebChromeClient. Map-scheme and other-origin links open
 * externally, and keyboard insets resize a bottom spacer and scroll the focused input into view.
 */
package com.example.associations.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.elvishew.xlog.XLog
import com.example.associations.databinding.FragmentWebBinding
import com.example.associations.model.PageFinishedEvent
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.util.StringUtil
import com.example.associations.ui.util.ViewUtil
import com.example.associations.utils.ActivityLauncher
import com.example.associations.utils.CustomWebChromeClient
import com.example.associations.utils.RAJSBridge

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

/**
 * WebFragment可以显示一个网页
 */
class WebFragment : Fragment(), ActivityLauncher {
    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so it is null whenever no view exists.
     */
    private var _binding: FragmentWebBinding? = null
    /**
     * Throws if read while _binding is null, so code that may run after onDestroyView, such as
     * updateBackCallbackState, checks _binding first.
     */
    private val binding get() = _binding!!  // 仅在 View 生命周期内有效

    // 返回键拦截回调
    var backCallback: OnBackPressedCallback? = null

    /**
     * Holds the WebView's callback while the camera permission dialog is open. The permission
     * result either retries with it or cancels it, and then always resets it to null.
     */
    private var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Main-thread handler used only for the delayed state update after a JS back. Its pending
     * posts are removed in onDestroyView.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * In this class it holds the pending filePathCallback and cameraPhotoPath between launching an
     * intent and handling its result. clearState is called before each new chooser request stores
     * a callback.
     */
    private val customWebChromeClient = CustomWebChromeClient()
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. Camera, gallery and launch() all share it, so every result
     * ends in handleImageChooserResult.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleImageChooserResult(
            result
        )
    }
    /**
     * Set on each onShowFileChooser call and kept public. It is not reset after the result is
     * delivered.
     */
    var currentFileChooserParams: WebChromeClient.FileChooserParams? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read first, but the URL is loaded last, so settings, the back callback and the bridge
        // are all in place before the first page starts.
        val router = arguments?.getString(WEB_ROUTER)
        setupWebView()
        setCallback()
        // addJavascriptInterface takes effect on the next page load, so it must run before loadUrl
        // below for the first page to see the bridge.
        setupJSBridge() // 设置JS Bridge对象
        observeSoftInput()
        // With no "router" argument, nothing is loaded and the WebView stays blank.
        router?.let { binding.webview.loadUrl(it) }
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the enabled flag because onPause turned it off. Without this, back presses
        // after returning to the tab would not be intercepted until the next page load.
        updateBackCallbackState()
    }

    override fun onPause() {
        super.onPause()
        // 当 Fragment 不可见（例如切换到其他 TAB）时，禁用回调，让事件传递给下一个激活的回调
        backCallback?.isEnabled = false
    }

    /**
     * Creates the callback disabled and registers it with viewLifecycleOwner, so the dispatcher
     * drops it when the view is destroyed. A fresh callback is created for each new view.
     */
    private fun setCallback() {
        // 创建拦截回调, 默认禁用 (false)
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // A null URL, before anything has loaded, becomes "", which fails the hash check
                // and falls through to the history check.
                val currentUrl = binding.webview.getUrl() ?: ""
                // 1. 检查是否是 # 类型路由
                if (currentUrl.contains("#") && !StringUtil.isFirstLevelUrl(currentUrl)) {
                    // 这是 # 类型的二级页面，尝试 WebView 内部返回
                    XLog.e("执行js返回")
                    // Hash sub-routes are stepped back by the page's own history script rather
                    // than by WebView.goBack.
                    binding.webview.evaluateJavascript("javascript:history.back();", null)

                    // 执行 JS 后，需要稍微延迟更新状态，以确保 url 属性更新完毕
                    mHandler.postDelayed({ updateBackCallbackState() }, 100)
                    // Returning here keeps the native history branch from also running on the same
                    // press.
                    return
                }

                // 2. 如果不是 # 路由（即浏览器原生历史），检查是否可以返回
                if (binding.webview.canGoBack()) {
                    // If history cannot go back, nothing happens. The state is not recomputed
                    // here; onPageFinished of the page reached by goBack does that.
                    binding.webview.goBack()
                }
            }
        }.also {
            // callback 被添加到 FragmentActivity 的调度器中
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner, it
            )
        }
    }

    /** 设置WebView */
    private fun setupWebView() {
        // Bitwise test of the debuggable flag, so remote WebView debugging is on only in
        // debuggable builds. The setting is static and applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        val settings = binding.webview.getSettings()
        // Wide viewport plus overview mode make pages honour their viewport width and start zoomed
        // out to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        // DOM storage must be on for pages that use localStorage or sessionStorage.
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        binding.webview.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request gives the string "null", which matches no map scheme and is then
                // passed to the origin check.
                val urlString = request?.url.toString()
                XLog.e("shouldOverrideUrlLoading--" + urlString)
                // Returning true cancels the load in the WebView; returning false lets it proceed.
                return handleUrlLoading(urlString)
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                // Injected on every finished page because script evaluated in one document is gone
                // after the next navigation.
                injectJSBridge() // JS桥接代码 页面加载完成后再注入

                // 页面加载完成后，立即检查一次状态
                EventBus.getDefault().post(PageFinishedEvent(url))
                // Runs after each load, so pages reached by goBack, reload or links re-enable or
                // disable the back callback.
                updateBackCallbackState() // 检查并更新返回键拦截状态
            }
        })

        binding.webview.setWebChromeClient(object : WebChromeClient() {
            // Returns true on every path, which commits to delivering a result later: either URIs,
            // or null when the user cancels, permission is denied or the photo file cannot be
            // created.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // 保存 FileChooserParams
                currentFileChooserParams = fileChooserParams

                // The page's capture attribute selects the camera path; without it, the image
                // picker is used.
                val isCapture = fileChooserParams.isCaptureEnabled
                XLog.e("pic--" + isCapture)

                // 根据 Capture 属性和权限决定处理逻辑
                if (isCapture) {
                    // 相机模式：检查权限

                    if (ContextCompat.checkSelfPermission(
                            requireActivity(), Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // 权限未授予，清除旧状态后启动权限请求
                        customWebChromeClient.clearState() // 清除之前的状态，保证干净重试
                        // Kept outside customWebChromeClient because the permission result, not an
                        // activity result, resolves it next.
                        pendingFilePathCallback =
                            filePathCallback // 保存当前回调，等待权限回调重试

                        // Resolved asynchronously by cameraPermissionLauncher, which either
                        // retries the camera or cancels with null.
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        return true // 返回 true，表示我们稍后处理
                    }

                    // 权限已授予，直接开始相机流程
                    customWebChromeClient.clearState()
                    // Stored before the launch so handleImageChooserResult can find it when the
                    // camera returns.
                    customWebChromeClient.filePathCallback = filePathCallback
                    launchCameraIntent()
                } else {
                    // 相册/文件模式：不需要额外权限，直接处理
                    customWebChromeClient.clearState()
                    customWebChromeClient.filePathCallback = filePathCallback
                    launchGalleryIntent()
                }

                return true // 注意：这里的回调 (filePathCallback) 将在 ActivityResultLauncher 中处理
            }
        })
    }

    /**
     * Creates an empty file in app-specific picture storage, remembers its "file:" path for the
     * result, and asks the camera to write to a content URI for that file.
     */
    private fun launchCameraIntent() {
        var photoFile: File? = null
        try {
            photoFile = createImageFile()
            // The "file:" prefix lets handleImageChooserResult turn the path straight into a URI
            // with toUri when the camera returns no data.
            customWebChromeClient.cameraPhotoPath = "file:" + photoFile.absolutePath

            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app that covers this directory.
            val photoURI = FileProvider.getUriForFile(
                requireActivity(),
                requireContext().getPackageName() + ".provider",
                photoFile
            )
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With EXTRA_OUTPUT set, the camera writes to the file and usually returns no data
            // URI, so the result handler falls back to cameraPhotoPath.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            fileChooserLauncher.launch(takePictureIntent)
        } catch (ex: IOException) {
            // 发生异常时，返回 null 给 JS
            customWebChromeClient.filePathCallback?.onReceiveValue(null)
            // The callback is cancelled before clearState, so the WebView is not left waiting for
            // a result.
            customWebChromeClient.clearState()
        }
    }

    /**
     * Opens any app that returns openable content; the result is read in handleImageChooserResult.
     */
    private fun launchGalleryIntent() {
        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        getContentIntent.setType("image/*")
        fileChooserLauncher.launch(getContentIntent)
    }

    /**
     * 设置一个 JS Bridge 对象给 WebView，JS 可以通过该对象调用原生方法
     */
    private fun setupJSBridge() {
        // The bridge receives the activity and this WebView. Page scripts reach it as the global
        // RAJSBridge object.
        val jsInterface = RAJSBridge(requireActivity(), binding.webview)
        binding.webview.addJavascriptInterface(jsInterface, "RAJSBridge")
    }

    /** 页面加载完成后、注入原生调用 WebView 接口方法, 原生通过该对象调用 JS 方法 */
    private fun injectJSBridge() {
        val jsBridgeCode = RAJSBridge.getJSBridgeCode()
        binding.webview.evaluateJavascript(jsBridgeCode, null)
    }

    override fun onDestroyView() {
        // Pending posts are removed so the 100 ms back-state update cannot run against a destroyed
        // view.
        super.onDestroyView()
        // 清除 Handler 中的所有待处理消息，防止泄漏
        mHandler.removeCallbacksAndMessages(null)
        // 销毁 WebView 并释放视图，离开后不再有页面回调
        binding.webview.destroy()
        // Cleared last because the destroy call above still reads binding.
        _binding = null
    }

    /** 回调 JS 函数 */
    fun callJsFunction(jsCommand: String) {
        // Runs against the current page, and the result is only logged. It must be called while
        // the view exists, since binding throws otherwise.
        binding.webview.evaluateJavascript(
            jsCommand
        ) { value: String? -> XLog.e("js回调--" + value) }
    }

    /**
     * 根据 URL 路由类型更新返回键回调状态
     */
    private fun updateBackCallbackState() {
        // Guards against delayed posts and page callbacks that arrive after onDestroyView or
        // before setCallback.
        if (_binding == null || backCallback == null) {
            return
        }
        val currentUrl = binding.webview.getUrl() ?: ""

        // 仅在 # 类型路由（二级及以上）时拦截返回
        val isHashRoute = currentUrl.contains("#") && !StringUtil.isFirstLevelUrl(currentUrl)
        // Either condition enables interception. A hash sub-route with empty history still enables
        // it, while a first-level page with no history disables it, so the press reaches the
        // activity.
        val canGoBack = binding.webview.canGoBack()

        // 最终启用条件：如果当前页是 # 二级路由，或者 WebView 历史可以返回，则进行拦截
        // FragmentActivity 会根据这个状态决定是否拦截系统返回手势
        backCallback!!.isEnabled = isHashRoute || canGoBack

        XLog.d("updateBackCallbackState: isEnabled = " + backCallback!!.isEnabled + " (Hash: " + isHashRoute + ", History: " + canGoBack + ")")
    }

    // WebView 不能打开地图相关的协议，需要手动处理：
    private val AMAP_SCHEMES = listOf<String>(
        "amapuri://", // 高德地图 URI Scheme
        "amap://",
        "geo:", // 标准 Geo Intent
    )

    /**
     * 处理 URL 加载，如果是地图 URL 或其他源的网页则手动唤起应用。
     * 返回 true 表示 WebView 取消加载，由应用接管。
     * 返回 false 表示 WebView 继续加载。
     */
    private fun handleUrlLoading(url: String): Boolean {
        // Lower-casing with ROOT lets "GEO:30,120" match "geo:" regardless of the device locale.
        val lowerCaseUrl = url.lowercase(Locale.ROOT)

        // Matching is by prefix and happens before the origin test, so map-scheme links always
        // leave the WebView.
        for (scheme in AMAP_SCHEMES) {
            if (lowerCaseUrl.startsWith(scheme)) {
                return launchExternalApp(url)
            }
        }

        // 其他源的网页不在带有原生桥的 WebView 中加载
        if (StringUtil.isOtherWebOrigin(url, arguments?.getString(WEB_ROUTER))) {
            // The starting URL from the arguments is the reference here, not the URL of the
            // current page.
            return launchExternalApp(url)
        }

        // 其余 URL（同源网页等）让 WebView 自己处理
        return false
    }

    /**
     * Always returns true, so the WebView cancels the load whether the external app opened, no app
     * was found, or the intent failed.
     */
    private fun launchExternalApp(url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())

            // 检查是否能找到应用来处理
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                // resolveActivity is checked first, so an unhandled scheme shows a toast instead
                // of making startActivity throw.
                requireActivity().startActivity(intent)
            } else {
                // 提示未找到地图应用
                Toast.makeText(
                    requireActivity(), "未找到相应的地图应用来处理此请求。", Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) { // 捕获所有异常，包括 IllegalArgumentException
            // Errors are only printed; the load is still cancelled by the return below.
            e.printStackTrace()
        }
        // WebView 应该取消对这个 Scheme URL 的加载
        return true
    }

    /**
     * 实现 ActivityLauncher 接口，供 Bridge 调用
     */
    override fun launch(intent: Intent) {
        // Bridge-launched intents share the file-chooser launcher, so their results also reach
        // handleImageChooserResult, which ignores them unless a WebView file callback is pending.
        fileChooserLauncher.launch(intent)
    }

    /**
     * 用于处理相机的权限请求结果
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // 权限通过，重新尝试启动相机
                retryFileChooserIntent(pendingFilePathCallback)
            } else {
                // 权限拒绝，返回 null 给 JS
                pendingFilePathCallback?.onReceiveValue(null)
                // Cleared after the callback is cancelled, so a later chooser starts without the
                // stale callback.
                customWebChromeClient.clearState()
            }
            // 无论成功失败，都清除 pending 引用
            pendingFilePathCallback = null
        }

    /**
     * 处理图片选择和拍照结果
     */
    private fun handleImageChooserResult(result: ActivityResult) {
        val filePathCallback = customWebChromeClient.filePathCallback
        // With no pending chooser, such as a bridge-launched intent, the result is dropped.
        if (filePathCallback == null) {
            return
        }

        // Stays null on cancel or when no URI is found. Delivering null tells the WebView that no
        // file was chosen.
        var results: Array<Uri>? = null
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // Used only when the result carries neither clipData nor a data URI, which is the
            // usual camera case.
            val cameraPhotoPath = customWebChromeClient.cameraPhotoPath

            // Checked first because multi-select pickers return clipData. When both clipData and
            // data are set, clipData wins.
            val clipData = data?.clipData
            if (clipData != null) {
                // 处理多选图片
                val count = clipData.itemCount
                // Builds one URI per clip item; for example, three selected images give an array
                // of three.
                results = Array(count) { i ->
                    clipData.getItemAt(i).getUri()
                }
            } else if (data?.data != null) {
                // 处理单选图片
                results = arrayOf(
                    data.data!!
                )
            } else if (cameraPhotoPath != null) {
                // 处理拍照结果
                results = arrayOf(
                    cameraPhotoPath.toUri()
                )
            }
        }

        // 将结果返回给 JavaScript
        filePathCallback.onReceiveValue(results)
        // 清除状态
        customWebChromeClient.clearState()
    }

    // 相机拍照辅助方法：创建文件
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // 创建一个唯一的文件名，避免覆盖
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_". createTempFile appends random
        // characters and ".jpg", so two shots in the same second still get separate files.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // If external storage is unavailable, this is null, and createTempFile then uses the
        // system temp directory.
        val storageDir: File? =
            requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // 创建临时文件
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Called only after permission is granted. A null callback means nothing is pending, so no
     * camera is opened.
     */
    private fun retryFileChooserIntent(filePathCallback: ValueCallback<Array<Uri>>?) {
        if (filePathCallback == null) {
            return
        }

        // 确保 CustomWebChromeClient 持有正确的回调引用
        customWebChromeClient.filePathCallback = filePathCallback

        // 重新启动相机意图
        launchCameraIntent()
    }

    /**
     * 重新加载页面
     */
    fun refreshWebView() {
        // Reloading triggers onPageFinished, which re-injects the bridge and rechecks the back
        // state.
        binding.webview.reload()
    }

    /**
     * Called once from onViewCreated. The listener runs on every inset change of the root view,
     * including keyboard show and hide.
     */
    fun observeSoftInput() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            // 获取键盘可视区域
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // coerceAtLeast keeps the starting height from going below zero.
            var imeHeight = imeInsets.bottom.coerceAtLeast(0)  // 键盘高度

            // 在 MainActivity 中页面底部有一个常驻的底部导航栏
            // imeHeight 需要减去底部导航栏的高度, 给binding.webSpaceBottom控件设置高度
            val activity = getActivity()
            if (activity is MainActivity) {
                // For example, a 900 px keyboard inset with a 150 px bottom navigation bar gives a
                // 750 px spacer.
                imeHeight -= activity.getBottomNavigationViewHeight()
            }
            XLog.e("bottomInset===" + imeHeight)

            // The spacer takes the computed height on every inset change, whether the keyboard is
            // shown or hidden.
            ViewUtil.setViewHeight(binding.webSpaceBottom, imeHeight)

            // 检查键盘状态
            val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

            // The 50 ms native delay, the script's own 50 ms start and up to seven retries at 120
            // ms give the keyboard animation and layout time to settle.
            if (isKeyboardVisible) {
                // 键盘弹出：滚动到激活元素
                // 使用 JS 方式滚动，因为这是针对 Web 内部输入框的
                // 延时确保键盘动画和 WebView 布局稳定
                binding.webview.postDelayed({
                    try {
                        // 在 try...catch 内部执行滚动脚本
                        binding.webview.evaluateJavascript(SCROLL_ONLY_JS_TEMPLATE, null)
                    } catch (e: Exception) {
                        // Errors are only printed, so a script failure does not stop inset
                        // handling.
                        e.printStackTrace()
                    }
                }, 50)
            } else {
                // When the keyboard is hidden, the page's restore hook is called.
                restoreWebViewPadding()
            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Posting defers the script until the current layout pass finishes. If the page lacks the
     * hook, the expression short-circuits and does nothing.
     */
    fun restoreWebViewPadding() {
        // 恢复页面原始样式
        // 使用 post 确保 evaluateJavascript 在 View 布局稳定后执行
        binding.webview.post(Runnable {
            try {
                // 页面提供恢复函数时才调用
                val restoreJS =
                    "window.__restorePaddingBottom__ && window.__restorePaddingBottom__();"

                // 执行 JS 恢复逻辑
                binding.webview.evaluateJavascript(restoreJS, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    companion object {
        /** 这里面含有路由*/
        const val WEB_ROUTER = "router"

        const val WEB_LOGIN_TAG: String = "web_login_fragment"

        /**
         * Stores the URL under WEB_ROUTER so onViewCreated and handleUrlLoading can read it,
         * including after the fragment is recreated from saved state.
         */
        @JvmStatic
        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(WEB_ROUTER, url)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * JavaScript 逻辑：
         * * 只负责滚动活动输入框到键盘上方的可视区域中心（block: 'center'）。
         * * 不设置 padding，保持页面原始布局。
         * * 多次尝试并检测可见性，提高滚动稳定性。
         */
        private val SCROLL_ONLY_JS_TEMPLATE = """
(function() {
    try {
        // =========================
        // 参数
        // =========================
        var maxAttempts = 7;       // 最大尝试次数
        var attemptInterval = 120; // ms，尝试间隔
        var initialDelay = 50;     // 初始延迟启动
        var visibleMargin = 8;     // px 容许误差

        // =========================
        // helper：检测元素是否可见
        // =========================
        function isElementVisibleInViewport(el) {
            if (!el) return false;
            var rect = el.getBoundingClientRect();
            var vh = (window.visualViewport && window.visualViewport.height) ? window.visualViewport.height : window.innerHeight;
            return (rect.top >= -visibleMargin && rect.bottom <= vh + visibleMargin);
        }

        // =========================
        // 找到 activeElement 并尝试滚动
        // =========================
        var attempts = 0;
        function tryScrollActive() {
            try {
                var el = document.activeElement;
                if (el && (el.tagName === 'IFRAME' || el === document.body || el === document.documentElement)) {
                    var inputs = document.querySelectorAll('input, textarea, [contenteditable="true"]');
                    if (inputs && inputs.length) el = inputs[inputs.length - 1];
                }

                if (el && (el.tagName === 'INPUT' || el.tagName === 'TEXTAREA' || el.isContentEditable)) {
                    try { 
                        el.scrollIntoView({behavior: 'smooth', block: 'center', inline: 'nearest'}); 
                    } catch (e) { 
                        try { el.scrollIntoView(true); } catch (e2) {} 
                    }
                }

                var visible = isElementVisibleInViewport(el);
                attempts++;
                if (!visible && attempts < maxAttempts) {
                    setTimeout(tryScrollActive, attemptInterval);
                }
            } catch (e) {
                attempts++;
                if (attempts < maxAttempts) setTimeout(tryScrollActive, attemptInterval);
            }
        }

        setTimeout(tryScrollActive, initialDelay);

    } catch (err) { /* ignore */ }
})();
""".trimIndent()
    }
}
