/*
 * Turns the fragment_full_audio_player layout into an object holding typed references to its
 * views. inflate builds the view tree from that layout and hands the root to bind. bind looks up
 * each required child by id, one after another, and passes them all to the private constructor.
 * The root must be a FrameLayout and all 24 looked-up views must be present; otherwise bind throws
 * and no binding is made. The fields never change after construction and point into the same tree
 * that getRoot returns.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.associations.R;

/**
 * Instances come only from bind, because the constructor is private; both inflate overloads also
 * end in bind.
 */
public final class FragmentFullAudioPlayerBinding implements ViewBinding {
  /**
   * This is the View passed to bind, cast to FrameLayout, and it is what getRoot hands back.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is a view found under the root by id in bind. bind searches in the
   * same order the fields are declared, so the first absent view in this order is the one
   * reported.
   */
  @NonNull
  public final ConstraintLayout audiPlayerSmallLayout;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final ImageView btnPre;

  @NonNull
  public final TextView btnSpeed;

  @NonNull
  public final FrameLayout flSmallImg;

  @NonNull
  public final ConstraintLayout fullLayoutWithRichText;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final ImageView imgVoiceMute;

  @NonNull
  public final ImageView ivAlbumArt;

  @NonNull
  public final ImageView ivAlbumArtNoRichText;

  @NonNull
  public final ProgressBar smallAudioProgress;

  @NonNull
  public final ImageView smallBtnClose;

  @NonNull
  public final ImageView smallBtnNext;

  @NonNull
  public final ImageView smallBtnPlayPause;

  @NonNull
  public final ImageView smallIvAlbumArt;

  @NonNull
  public final TextView smallTvSongTitle;

  @NonNull
  public final TextView tvMaxTimeAudio;

  @NonNull
  public final TextView tvSongTitle;

  @NonNull
  public final TextView tvTimeAudioProgress;

  @NonNull
  public final FrameLayout webviewContainer;

  /**
   * Only stores references. bind has already null-checked every child argument, so the constructor
   * does no checks of its own.
   */
  private FragmentFullAudioPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout audiPlayerSmallLayout, @NonNull SeekBar audioProgress,
      @NonNull ImageView btnNext, @NonNull ImageView btnPlayPause, @NonNull ImageView btnPre,
      @NonNull TextView btnSpeed, @NonNull FrameLayout flSmallImg,
      @NonNull ConstraintLayout fullLayoutWithRichText, @NonNull ImageView imgBack,
      @NonNull ImageView imgShare, @NonNull ImageView imgStar, @NonNull ImageView imgVoiceMute,
      @NonNull ImageView ivAlbumArt, @NonNull ImageView ivAlbumArtNoRichText,
      @NonNull ProgressBar smallAudioProgress, @NonNull ImageView smallBtnClose,
      @NonNull ImageView smallBtnNext, @NonNull ImageView smallBtnPlayPause,
      @NonNull ImageView smallIvAlbumArt, @NonNull TextView smallTvSongTitle,
      @NonNull TextView tvMaxTimeAudio, @NonNull TextView tvSongTitle,
      @NonNull TextView tvTimeAudioProgress, @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.audiPlayerSmallLayout = audiPlayerSmallLayout;
    this.audioProgress = audioProgress;
    this.btnNext = btnNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPre = btnPre;
    this.btnSpeed = btnSpeed;
    this.flSmallImg = flSmallImg;
    this.fullLayoutWithRichText = fullLayoutWithRichText;
    this.imgBack = imgBack;
    this.imgShare = imgShare;
    this.imgStar = imgStar;
    this.imgVoiceMute = imgVoiceMute;
    this.ivAlbumArt = ivAlbumArt;
    this.ivAlbumArtNoRichText = ivAlbumArtNoRichText;
    this.smallAudioProgress = smallAudioProgress;
    this.smallBtnClose = smallBtnClose;
    this.smallBtnNext = smallBtnNext;
    this.smallBtnPlayPause = smallBtnPlayPause;
    this.smallIvAlbumArt = smallIvAlbumArt;
    this.smallTvSongTitle = smallTvSongTitle;
    this.tvMaxTimeAudio = tvMaxTimeAudio;
    this.tvSongTitle = tvSongTitle;
    this.tvTimeAudioProgress = tvTimeAudioProgress;
    this.webviewContainer = webviewContainer;
  }

  /**
   * Narrows the View return type declared by ViewBinding to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout params from a container. Use the three-argument
   * form when the eventual parent is known.
   */
  @NonNull
  public static FragmentFullAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout params for the root. Attaching is done here with addView
   * rather than by the inflater, and attachToParent true needs a non-null parent. addView runs
   * before bind, so the root is already in parent when the lookups happen.
   */
  @NonNull
  public static FragmentFullAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, and bind needs
    // that root.
    View root = inflater.inflate(R.layout.fragment_full_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree and returns a binding only when every lookup below succeeds.
   */
  @NonNull
  public static FragmentFullAudioPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each step sets id before searching, so after a break id still holds the view that was not
    // found. For example, if img_back and webview_container are both absent, the walk stops at
    // img_back and only that name appears in the message.
    missingId: {
      id = R.id.audi_player_small_layout;
      // findChildViewById returns null when nothing matches, and that null is what each check
      // tests.
      ConstraintLayout audiPlayerSmallLayout = ViewBindings.findChildViewById(rootView, id);
      if (audiPlayerSmallLayout == null) {
        break missingId;
      }

      id = R.id.audio_progress;
      // The lookup is generic, so the declared type is a cast. A view under audio_progress that is
      // not a SeekBar fails with ClassCastException, not with the missing-view message.
      SeekBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_pre;
      ImageView btnPre = ViewBindings.findChildViewById(rootView, id);
      if (btnPre == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      TextView btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.fl_small_img;
      FrameLayout flSmallImg = ViewBindings.findChildViewById(rootView, id);
      if (flSmallImg == null) {
        break missingId;
      }

      id = R.id.full_layout_with_rich_text;
      ConstraintLayout fullLayoutWithRichText = ViewBindings.findChildViewById(rootView, id);
      if (fullLayoutWithRichText == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.img_star;
      ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.img_voice_mute;
      ImageView imgVoiceMute = ViewBindings.findChildViewById(rootView, id);
      if (imgVoiceMute == null) {
        break missingId;
      }

      id = R.id.iv_album_art;
      ImageView ivAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArt == null) {
        break missingId;
      }

      id = R.id.iv_album_art_no_rich_text;
      ImageView ivAlbumArtNoRichText = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArtNoRichText == null) {
        break missingId;
      }

      // The small_ views are checked exactly like the rest, and none of them is optional.
      id = R.id.small_audio_progress;
      ProgressBar smallAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (smallAudioProgress == null) {
        break missingId;
      }

      id = R.id.small_btn_close;
      ImageView smallBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (smallBtnClose == null) {
        break missingId;
      }

      id = R.id.small_btn_next;
      ImageView smallBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (smallBtnNext == null) {
        break missingId;
      }

      id = R.id.small_btn_play_pause;
      ImageView smallBtnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (smallBtnPlayPause == null) {
        break missingId;
      }

      id = R.id.small_iv_album_art;
      ImageView smallIvAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (smallIvAlbumArt == null) {
        break missingId;
      }

      id = R.id.small_tv_song_title;
      TextView smallTvSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (smallTvSongTitle == null) {
        break missingId;
      }

      id = R.id.tv_max_time_audio;
      TextView tvMaxTimeAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTimeAudio == null) {
        break missingId;
      }

      id = R.id.tv_song_title;
      TextView tvSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSongTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_audio_progress;
      TextView tvTimeAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAudioProgress == null) {
        break missingId;
      }

      id = R.id.webview_container;
      FrameLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentFullAudioPlayerBinding((FrameLayout) rootView, audiPlayerSmallLayout,
          audioProgress, btnNext, btnPlayPause, btnPre, btnSpeed, flSmallImg, fullLayoutWithRichText,
          imgBack, imgShare, imgStar, imgVoiceMute, ivAlbumArt, ivAlbumArtNoRichText,
          smallAudioProgress, smallBtnClose, smallBtnNext, smallBtnPlayPause, smallIvAlbumArt,
          smallTvSongTitle, tvMaxTimeAudio, tvSongTitle, tvTimeAudioProgress, webviewContainer);
    }
    // Reached only through a break. getResourceName turns the int id into a package:type/entry
    // name, such as one ending in id/btn_next, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a handler catching that type also catches
    // a layout missing a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
