/*
 * Wraps the inflated activity_web_login layout, a FrameLayout root holding one FrameLayout
 * container, and exposes that container as a typed field. inflate builds the tree and passes it to
 * bind. bind finds the container and throws with its resource name if it is absent. Otherwise it
 * returns a holder whose getRoot yields the same root view.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.associations.R;

/**
 * A view binding for the layout/activity_web_login.xml root tag layout.
 */
@SuppressWarnings({"UnusedAnonymousClass", "UnnecessaryLocalVariable"})
public final class ActivityWebLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout webLoginContainer;

  private ActivityWebLoginBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout webLoginContainer) {
    this.rootView = rootView;
    this.webLoginContainer = webLoginContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // Can also be called on a tree inflated elsewhere, as long as its root is a FrameLayout and a
  // child carries the web_login_container id.
  @NonNull
  public static ActivityWebLoginBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.web_login_container;
      FrameLayout webLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (webLoginContainer == null) {
        break missingId;
      }

      return new ActivityWebLoginBinding((FrameLayout) rootView, webLoginContainer);
    }
    // Reached only via break, so id always identifies the failed lookup. getResourceName turns it
    // into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
