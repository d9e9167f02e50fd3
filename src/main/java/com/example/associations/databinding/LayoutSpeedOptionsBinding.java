/*
 * Turns the layout_speed_options layout, whose root is a LinearLayout, into an object with typed
 * fields for six TextViews found under it. The root is exposed twice, through getRoot and as
 * llSpeedSelections. inflate builds the tree and hands it to bind. bind looks up the six ids in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first
 * absent id. Nothing here reads or changes the text of those views.
 */
package com.example.associations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.associations.R;

public final class LayoutSpeedOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout llSpeedSelections;

  /**
   * Each field pairs with one id in bind, for example tvSpeed05 with tv_speed_0_5 and tvSpeed75
   * with tv_speed_75. Check bind for the pairing before relying on a field name.
   */
  @NonNull
  public final TextView tvSpeed05;

  @NonNull
  public final TextView tvSpeed1;

  @NonNull
  public final TextView tvSpeed125;

  @NonNull
  public final TextView tvSpeed15;

  @NonNull
  public final TextView tvSpeed2;

  @NonNull
  public final TextView tvSpeed75;

  private LayoutSpeedOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSpeedSelections, @NonNull TextView tvSpeed05,
      @NonNull TextView tvSpeed1, @NonNull TextView tvSpeed125, @NonNull TextView tvSpeed15,
      @NonNull TextView tvSpeed2, @NonNull TextView tvSpeed75) {
    this.rootView = rootView;
    this.llSpeedSelections = llSpeedSelections;
    this.tvSpeed05 = tvSpeed05;
    this.tvSpeed1 = tvSpeed1;
    this.tvSpeed125 = tvSpeed125;
    this.tvSpeed15 = tvSpeed15;
    this.tvSpeed2 = tvSpeed2;
    this.tvSpeed75 = tvSpeed75;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeedOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the LinearLayout root rather than parent. Attaching with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_speed_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeedOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The cast happens before any id is set, so a root that is not a LinearLayout throws
      // ClassCastException here rather than reporting a missing id.
      LinearLayout llSpeedSelections = (LinearLayout) rootView;

      id = R.id.tv_speed_0_5;
      // The generic lookup casts to TextView; a view of another class under this id throws
      // ClassCastException instead of taking the break.
      TextView tvSpeed05 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed05 == null) {
        break missingId;
      }

      id = R.id.tv_speed_1;
      TextView tvSpeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed1 == null) {
        break missingId;
      }

      id = R.id.tv_speed_1_25;
      TextView tvSpeed125 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed125 == null) {
        break missingId;
      }

      id = R.id.tv_speed_1_5;
      TextView tvSpeed15 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed15 == null) {
        break missingId;
      }

      id = R.id.tv_speed_2;
      TextView tvSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed2 == null) {
        break missingId;
      }

      id = R.id.tv_speed_75;
      TextView tvSpeed75 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed75 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. rootView and llSpeedSelections both receive
      // the same LinearLayout.
      return new LayoutSpeedOptionsBinding((LinearLayout) rootView, llSpeedSelections, tvSpeed05,
          tvSpeed1, tvSpeed125, tvSpeed15, tvSpeed2, tvSpeed75);
    }
    // Reached only by a break. For example, if tv_speed_1_5 is absent, the three lookups before it
    // succeed, the walk stops there, and the message carries the resource name of tv_speed_1_5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
