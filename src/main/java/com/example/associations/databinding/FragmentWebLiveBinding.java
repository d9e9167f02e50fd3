/*
 * Turns the fragment_web_live layout, rooted in a ConstraintLayout, into an object with fields for
 * a Space, a CustomStdVideoPlayer and a WebView found under the root, plus the root again as
 * webContainer. inflate routes through bind. bind looks up msg_space_bottom, video_player and
 * webview in that order and throws, naming the first id it cannot find. bind only collects
 * references and sets up none of the views.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.associations.R;
import com.example.associations.ui.view.CustomStdVideoPlayer;

public final class FragmentWebLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space msgSpaceBottom;

  /**
   * The view under video_player must be a CustomStdVideoPlayer or a subclass. FragmentLiveBinding
   * types the same id name as StandardGSYVideoPlayer, so each layout must hold the class its own
   * binding expects.
   */
  @NonNull
  public final CustomStdVideoPlayer videoPlayer;

  /**
   * This is the root view itself, not a separate child, so it always equals getRoot.
   */
  @NonNull
  public final ConstraintLayout webContainer;

  @NonNull
  public final WebView webview;

  private FragmentWebLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space msgSpaceBottom, @NonNull CustomStdVideoPlayer videoPlayer,
      @NonNull ConstraintLayout webContainer, @NonNull WebView webview) {
    this.rootView = rootView;
    this.msgSpaceBottom = msgSpaceBottom;
    this.videoPlayer = videoPlayer;
    this.webContainer = webContainer;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the root itself. parent, when given, only supplies
    // layout params unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.fragment_web_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebLiveBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.msg_space_bottom;
      Space msgSpaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (msgSpaceBottom == null) {
        break missingId;
      }

      id = R.id.video_player;
      CustomStdVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it has no null check. A root of another
      // class fails with ClassCastException instead of the missing-view message.
      ConstraintLayout webContainer = (ConstraintLayout) rootView;

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentWebLiveBinding((ConstraintLayout) rootView, msgSpaceBottom, videoPlayer,
          webContainer, webview);
    }
    // If video_player is found but webview is not, id has already been overwritten with webview's
    // id, so the message names webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
