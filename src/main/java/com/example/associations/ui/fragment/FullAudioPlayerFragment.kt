/*
 * Shows an audio player with a full layout (album art, optional web page, controls and time
 * labels) and a small bar, and turns taps into calls on the hosting activity's
 * AudioPlayerListener. Player state comes back as EventBus events, handled on the main thread only
 * between onStart and onStop. These events set progress, play and collect icons, track details and
 * which layout is visible. Layout switches go out as FullAudioEvent posts and return as
 * AudioPlayerLayoutStateEvent, which also keeps isFull and the back callback's enabled state in
 * step. The host activity must implement AudioPlayerListener, or attaching fails.
 */
package com.example.associations.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elvishew.xlog.XLog
import com.example.associations.R
import com.example.associations.databinding.FragmentFullAudioPlayerBinding
import com.example.associations.model.AudioPlayerLayoutStateEvent
import com.example.associations.model.AudioPlayerLayoutType
import com.example.associations.model.AudioUIEvent
import com.example.associations.model.CollectStateEvent
import com.example.associations.model.FullAudioEvent
import com.example.associations.model.FullVideoEvent
import com.example.associations.model.PlayProgressEvent
import com.example.associations.model.PlayStateEvent
import com.example.associations.model.VideoPlayerEventType
import com.example.associations.utils.AudioPlayerListener
import com.example.associations.utils.AudioUtils
import com.example.associations.utils.DateUtil
import com.example.associations.utils.DeviceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FullAudioPlayerFragment : Fragment() {
    /**
     * Non-null only from onCreateView to onDestroyView; binding throws outside that span, and the
     * event handlers stay inside it because they are registered only while the fragment is
     * started.
     */
    private var _binding: FragmentFullAudioPlayerBinding? = null
    private val binding get() = _binding!!

    private var listener: AudioPlayerListener? = null

    /**
     * Corner radius in dp for every album art load, converted to pixels with DeviceUtil.dp2px each
     * time.
     */
    val cornerRadiusDp = 4

    /**
     * Speeds cycle in this order; a label with its X removed is the rate passed to onSpeedClicked,
     * so "3X" becomes 3.0f.
     */
    val speedList:List<String> =  listOf("1X","2X","3X")
    var backCallback: OnBackPressedCallback?=null
    /**
     * Mirrors the last AudioPlayerLayoutStateEvent; the back callback only acts while this is
     * true.
     */
    var isFull: Boolean=true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at once with a RuntimeException when the host cannot receive the player callbacks.
        if (context is AudioPlayerListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement AudioPlayerListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFullAudioPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCallback()
        setOnClickListener()
    }

    fun setCallback() {
        // Enabled from the start. A back press in the full layout asks for the small layout and
        // disables itself, so the next press reaches the activity until changeLayoutState enables
        // it again.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                XLog.e("audio OnBackPressedCallback--")
                if(isFull){
                    EventBus.getDefault().post(FullAudioEvent(AudioPlayerLayoutType.Small))
                    isEnabled = false
                }
            }
        }
        // Bound to the view lifecycle, so the dispatcher drops it with the view; onDestroyView
        // also removes it directly.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback!!)
    }

    fun showRichText(richTextUrl: String){
        // Drops and destroys the previous WebView so each item shows only one page.
        val previousWebView = binding.webviewContainer.getChildAt(0) as? WebView
        binding.webviewContainer .removeAllViews()
        previousWebView?.destroy()
        val webView = WebView(requireContext())
        // 设置 WebView 参数
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Together with the timestamp that updateAudioUI appends, each item's page is fetched
        // fresh rather than served from cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // 加载 HTML
        webView.loadUrl(richTextUrl)
        // The page fills the container in both directions.
        binding.webviewContainer.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setOnClickListener() {
        // Goes through the dispatcher so the same back callback decides between shrinking the
        // player and leaving.
        binding.imgBack.setOnClickListener { _ ->
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.btnPlayPause.setOnClickListener { _ ->
            listener?.onPlayPauseClicked()
        }
        binding.smallBtnPlayPause.setOnClickListener { _ ->
            listener?.onPlayPauseClicked()
        }
        binding.btnNext.setOnClickListener { _ ->
            listener?.onNextClicked()
        }
        binding.smallBtnNext.setOnClickListener { _ ->
            listener?.onNextClicked()
        }
        binding.btnPre.setOnClickListener { _ ->
            listener?.onPreClicked()
        }
        // Reports speed 1 to the listener before asking it to close.
        binding.smallBtnClose.setOnClickListener { _ ->
            listener?.onSpeedClicked(1f)
            listener?.onCloseClicked()
        }
        binding.imgVoiceMute.setOnClickListener { _ ->
            if (AudioUtils.isMediaAudible(requireActivity())) {
                AudioUtils.toggleMute(requireActivity(), true)
                binding.imgVoiceMute.setImageResource(R.drawable.ic_muted)
            } else {
                AudioUtils.toggleMute(requireActivity(), false)
                binding.imgVoiceMute.setImageResource(R.drawable.ic_voice)
            }
        }
        binding.imgStar.setOnClickListener { _ ->
            listener?.onCollectClicked()
        }
        binding.btnSpeed.setOnClickListener { _ ->
            changeSpeed()
        }
        // Only asks for the full layout; the views switch when the matching
        // AudioPlayerLayoutStateEvent arrives.
        binding.audiPlayerSmallLayout.setOnClickListener {v ->
            EventBus.getDefault().post(FullAudioEvent(AudioPlayerLayoutType.Full))
        }
        binding.imgShare.setOnClickListener {v ->
            EventBus.getDefault().post(FullVideoEvent(VideoPlayerEventType.Share))
        }
        binding.audioProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Seeks only when the drag ends, using the bar's progress, which is in the same units
            // as the positions set from PlayProgressEvent; a null bar seeks to 0.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                listener?.onSeekTo(seekBar?.progress?.toLong() ?: 0L)
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        listener?.onPlayerFragmentReady()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so events are handled only while started, when binding is set.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backCallback?.remove()
        backCallback=null
        _binding = null
    }

    fun changeSpeed(){
        val currentSpeed = binding.btnSpeed.text.toString()
        // Moves to the next label and wraps at the end: "1X" gives "2X" and rate 2.0, "3X" gives
        // "1X". A label not in the list gives index -1, which ++index turns into 0, so "1X".
        var index = speedList.indexOf(currentSpeed)
        if(index<speedList.size){
            var nextSpeed = ""
            if(index==speedList.size-1){
                nextSpeed = speedList[0]
            }else{
                nextSpeed = speedList[++index]
            }
            listener?.onSpeedClicked(nextSpeed.replace("X","").toFloat())
            binding.btnSpeed.text = nextSpeed
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAudioProgressEvent(event: PlayProgressEvent) {
        // Both bars get the same max and progress, so either layout shows the same position.
        binding.audioProgress.max = event.duration
        binding.audioProgress.progress = event.currentPosition
        binding.smallAudioProgress.max=event.duration
        binding.smallAudioProgress.progress=event.currentPosition
        // Time labels are only written while the full layout is visible; after a switch back they
        // catch up with the next progress event.
        if(binding.fullLayoutWithRichText.visibility==View.VISIBLE){
            val audioProgressTime = DateUtil.formatMilliseconds(event.currentPosition)
            val maxTimeAudio = DateUtil.formatMilliseconds(event.duration)
            binding.tvTimeAudioProgress.text = audioProgressTime
            binding.tvMaxTimeAudio.text = maxTimeAudio
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLayoutState(event: AudioPlayerLayoutStateEvent) {
        // Stored first so the back callback reads the current layout.
        isFull = event.isFull
        if(event.isFull){
            binding.fullLayoutWithRichText.visibility=View.VISIBLE
            binding.audiPlayerSmallLayout.visibility=View.GONE
            // The callback is null after onDestroyView, so it is only enabled while it exists.
            if (backCallback!=null){
                backCallback!!.isEnabled=true
            }
        }else{
            binding.fullLayoutWithRichText.visibility=View.GONE
            binding.audiPlayerSmallLayout.visibility=View.VISIBLE
            // The small layout leaves back to the activity, however it was reached.
            backCallback?.isEnabled=false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayStateEvent(event: PlayStateEvent) {
        // Full and small buttons change together so both layouts show the same state.
        if(event.isPlaying){
            binding.btnPlayPause.setImageResource(R.drawable.ic_full_audio_pause)
            binding.smallBtnPlayPause.setImageResource(R.drawable.ic_pause)
        }else{
            binding.btnPlayPause.setImageResource(R.drawable.ic_full_audio_play)
            binding.smallBtnPlayPause.setImageResource(R.drawable.ic_play)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectStateEvent(event: CollectStateEvent) {
        if(event.isCollect){
            binding.imgStar.setImageResource(R.drawable.ic_star_collected)
        }else{
            binding.imgStar.setImageResource(R.drawable.ic_star_uncollected)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAudioUI(event: AudioUIEvent) {
        val audioData=event.audioData
        XLog.e("richTextUrl--"+audioData.richTextUrl)
        // A null or empty richTextUrl picks the layout with the larger art and no web page.
        if(!TextUtils.isEmpty(audioData.richTextUrl)){
            binding.ivAlbumArt.visibility=View.VISIBLE
            binding.ivAlbumArtNoRichText.visibility=View.GONE
            binding.webviewContainer.visibility=View.VISIBLE
            // The timestamp parameter makes each load URL distinct; the !! holds because isEmpty
            // returned false, which also excludes null.
            showRichText(audioData.richTextUrl!!+"&_t="+System.currentTimeMillis())
            Glide.with(this)
                .load(audioData.img)
                .transform(RoundedCorners(DeviceUtil.dp2px(requireContext(), cornerRadiusDp)))
                .into(binding.ivAlbumArt)
        }else{
            binding.ivAlbumArt.visibility=View.GONE
            binding.ivAlbumArtNoRichText.visibility=View.VISIBLE
            binding.webviewContainer.visibility=View.GONE
            Glide.with(this)
                .load(audioData.img)
                .transform(RoundedCorners(DeviceUtil.dp2px(requireContext(), cornerRadiusDp)))
                .into(binding.ivAlbumArtNoRichText)
        }
        val collect = audioData.isCollect
        // A null isCollect leaves the star as the last CollectStateEvent set it.
        collect?.let {
            if (it) {
                binding.imgStar.setImageResource(R.drawable.ic_star_collected)
            } else {
                binding.imgStar.setImageResource(R.drawable.ic_star_uncollected)
            }
        }
        binding.tvSongTitle.text = audioData.name
        //small
        binding.smallTvSongTitle.text=audioData.name
        // The small bar's art is loaded for every item, whichever full layout is shown.
        Glide.with(this)
            .load(audioData.img)
            .transform(RoundedCorners(DeviceUtil.dp2px(requireContext(), cornerRadiusDp)))
            .into(binding.smallIvAlbumArt)
    }

    companion object {
        const val AUDIO_PLAYER_TAG="audio_player_tag"
        /**
         * Takes no arguments; all content arrives later through events.
         */
        @JvmStatic
        fun newInstance() = FullAudioPlayerFragment()
    }
}
