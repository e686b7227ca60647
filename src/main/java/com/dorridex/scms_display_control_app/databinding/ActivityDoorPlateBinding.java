/*
 * Binds the door-plate layout, a LinearLayout root holding a WebView and a loading panel, to typed
 * fields. inflate builds the view tree and hands it to bind, which looks up each required child by
 * id and either returns a binding or throws naming the first missing id.
 */
package com.dorridex.scms_display_control_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorridex.scms_display_control_app.R;

public final class ActivityDoorPlateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView doorplateWebView;

  @NonNull
  public final LinearLayout loadingPanel;

  private ActivityDoorPlateBinding(@NonNull LinearLayout rootView,
      @NonNull WebView doorplateWebView, @NonNull LinearLayout loadingPanel) {
    this.rootView = rootView;
    this.doorplateWebView = doorplateWebView;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoorPlateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoorPlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply; attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_door_plate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoorPlateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Children are checked in this order, so with both views absent the error names
      // doorplate_webView.
      id = R.id.doorplate_webView;
      WebView doorplateWebView = ViewBindings.findChildViewById(rootView, id);
      if (doorplateWebView == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      LinearLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      return new ActivityDoorPlateBinding((LinearLayout) rootView, doorplateWebView, loadingPanel);
    }
    // getResourceName gives the full name for the message, in the form package:id/loadingPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
