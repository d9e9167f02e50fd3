/*
 * Hands out the layout's views directly, and the start button pauses when playing, resumes when
 * paused and otherwise calls startPlayLogic, without the library's check for an empty url.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Stand-in for the GSYVideoPlayer library's standard player (a video renderer cannot run here):
 * inflates video_layout_standard (the app's layout of that name) and hands out its controls. The
 * start button pauses and resumes.
 */
public class StandardGSYVideoPlayer extends GSYVideoView {
    protected boolean mShowFullAnimation;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStartButton().setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else {
                startPlayLogic();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.title);
    }

    public ImageView getBackButton() {
        return findViewById(R.id.back);
    }

    public ImageView getFullscreenButton() {
        return findViewById(R.id.fullscreen);
    }

    public View getStartButton() {
        return findViewById(R.id.start);
    }

    public void setThumbImageView(View view) {
        ViewGroup thumb = findViewById(R.id.thumb);
        thumb.removeAllViews();
        thumb.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }
}
