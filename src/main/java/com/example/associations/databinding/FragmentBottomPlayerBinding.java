/*
 * Wraps the inflated fragment_bottom_player layout and exposes its close, next and play/pause
 * buttons, album art, title and description text, and the root itself as typed fields. Both
 * inflate overloads produce the tree and delegate to bind. bind resolves the children in a fixed
 * order and aborts at the first absent id with an exception naming it. playerRootLayout is the
 * root view reused rather than searched for, so it and getRoot() refer to the same object.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.associations.R;

/**
 * A view binding for the layout/fragment_bottom_player.xml root tag layout.
 */
@SuppressWarnings({"UnusedAnonymousClass", "UnnecessaryLocalVariable"})
public final class FragmentBottomPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final ImageView ivAlbumArt;

  @NonNull
  public final ConstraintLayout playerRootLayout;

  @NonNull
  public final TextView tvSongDescription;

  @NonNull
  public final TextView tvSongTitle;

  private FragmentBottomPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ImageView btnNext, @NonNull ImageView btnPlayPause,
      @NonNull ImageView ivAlbumArt, @NonNull ConstraintLayout playerRootLayout,
      @NonNull TextView tvSongDescription, @NonNull TextView tvSongTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.btnPlayPause = btnPlayPause;
    this.ivAlbumArt = ivAlbumArt;
    this.playerRootLayout = playerRootLayout;
    this.tvSongDescription = tvSongDescription;
    this.tvSongTitle = tvSongTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent without attachment, so the root's layout params are not derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_player, parent, false);
    // Asking for attachment requires a non-null parent, since addView is called on it directly
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomPlayerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in source order. For example, if btn_close exists but btn_next does not, the
      // block breaks with id set to R.id.btn_next, and play/pause, album art and the text views
      // are never searched.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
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

      id = R.id.iv_album_art;
      ImageView ivAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArt == null) {
        break missingId;
      }

      // Taken from the root without a search, so this step cannot trigger the missing-view error.
      // A root of another layout type fails here with ClassCastException instead.
      ConstraintLayout playerRootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_song_description;
      TextView tvSongDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSongDescription == null) {
        break missingId;
      }

      id = R.id.tv_song_title;
      TextView tvSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSongTitle == null) {
        break missingId;
      }

      // All six searched views are non-null here, which satisfies the @NonNull fields; the root is
      // passed twice, once for rootView and once for playerRootLayout.
      return new FragmentBottomPlayerBinding((ConstraintLayout) rootView, btnClose, btnNext,
          btnPlayPause, ivAlbumArt, playerRootLayout, tvSongDescription, tvSongTitle);
    }
    // id still holds the last id assigned before the break, so the message names exactly the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
