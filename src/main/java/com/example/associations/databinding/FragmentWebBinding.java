/*
 * Turns the fragment_web layout, rooted in a ConstraintLayout, into an object with typed fields
 * for a Space and a WebView under that root, plus the root itself. inflate inflates the layout and
 * hands the root to bind. bind requires web_space_bottom and then webview, and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView. bind casts the root itself instead of searching for it,
   * so this field and getRoot always agree.
   */
  @NonNull
  public final ConstraintLayout webContainer;

  @NonNull
  public final Space webSpaceBottom;

  @NonNull
  public final WebView webview;

  private FragmentWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout webContainer, @NonNull Space webSpaceBottom,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.webContainer = webContainer;
    this.webSpaceBottom = webSpaceBottom;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root, which bind needs; any attaching to parent
    // happens in the next step.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The cast comes before id is first set, so a root that is not a ConstraintLayout throws
      // ClassCastException here and never reaches the missing-id message.
      ConstraintLayout webContainer = (ConstraintLayout) rootView;

      id = R.id.web_space_bottom;
      Space webSpaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (webSpaceBottom == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentWebBinding((ConstraintLayout) rootView, webContainer, webSpaceBottom,
          webview);
    }
    // id holds whichever of the two lookups failed; if both views are absent, web_space_bottom is
    // named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
