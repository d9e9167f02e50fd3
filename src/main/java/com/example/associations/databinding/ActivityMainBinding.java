/*
 * Wraps the inflated activity_main layout and exposes its full player container, bottom navigation
 * bar, two web containers, view pager and root as typed fields. The inflate overloads create the
 * tree and pass it to bind. bind resolves each child by id in a fixed order and stops at the first
 * one not found, so only that id appears in the error. main is not searched for; it is the root
 * view itself, so main and getRoot() return the same object.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.associations.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * A view binding for the layout/activity_main.xml root tag layout.
 */
@SuppressWarnings({"UnusedAnonymousClass", "UnnecessaryLocalVariable"})
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout audioFullPlayerContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout msgWebContainer;

  @NonNull
  public final FrameLayout newWebContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout audioFullPlayerContainer,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull ConstraintLayout main,
      @NonNull FrameLayout msgWebContainer, @NonNull FrameLayout newWebContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.audioFullPlayerContainer = audioFullPlayerContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.main = main;
    this.msgWebContainer = msgWebContainer;
    this.newWebContainer = newWebContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build layout params from,
    // and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the root here; attachment, if requested, happens below and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.audio_full_player_container;
      FrameLayout audioFullPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioFullPlayerContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_view;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // Reusing the root means this step cannot break out. A root that is not a ConstraintLayout
      // fails here with ClassCastException rather than the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.msg_web_container;
      FrameLayout msgWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgWebContainer == null) {
        break missingId;
      }

      id = R.id.new_web_container;
      FrameLayout newWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (newWebContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // At this point all five searched views are non-null, which matches the @NonNull contract of
      // every field.
      return new ActivityMainBinding((ConstraintLayout) rootView, audioFullPlayerContainer,
          bottomNavigationView, main, msgWebContainer, newWebContainer, viewPager);
    }
    // Example: if view_pager is absent but the four earlier views exist, id still holds
    // R.id.view_pager. getResourceName then yields its full package:type/entry name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
