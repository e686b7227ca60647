/*
 * Binds the face-input layout to typed fields: a camera SurfaceView with a FaceRectView, a
 * snapshot ImageView inside a LinearLayout, capture and compare buttons and a return icon. inflate
 * always inflates unattached, optionally adds the root to the parent, and then calls bind. bind
 * resolves seven children in a fixed order and stops at the first one missing, throwing with its
 * resource name; only when all are found does it build the binding, whose fields are final.
 */
package com.dorridex.scms_display_control_app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorridex.scms_display_control_app.R;
import com.hikvision.smarteyes.smartdev.data.FaceRectView;

public final class ActivityFaceInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root itself rather than searching the
   * children.
   */
  @NonNull
  public final RelativeLayout activityFaceUnlock;

  @NonNull
  public final Button btnCompareModel;

  @NonNull
  public final ImageView btnLeftReturn;

  @NonNull
  public final FaceRectView faceInputFacerectview;

  @NonNull
  public final SurfaceView faceInputSurfaceview;

  @NonNull
  public final ImageView imgSnapFaceDisplay;

  @NonNull
  public final LinearLayout rlImg;

  @NonNull
  public final Button snapBtnCapture;

  private ActivityFaceInputBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityFaceUnlock, @NonNull Button btnCompareModel,
      @NonNull ImageView btnLeftReturn, @NonNull FaceRectView faceInputFacerectview,
      @NonNull SurfaceView faceInputSurfaceview, @NonNull ImageView imgSnapFaceDisplay,
      @NonNull LinearLayout rlImg, @NonNull Button snapBtnCapture) {
    this.rootView = rootView;
    this.activityFaceUnlock = activityFaceUnlock;
    this.btnCompareModel = btnCompareModel;
    this.btnLeftReturn = btnLeftReturn;
    this.faceInputFacerectview = faceInputFacerectview;
    this.faceInputSurfaceview = faceInputSurfaceview;
    this.imgSnapFaceDisplay = imgSnapFaceDisplay;
    this.rlImg = rlImg;
    this.snapBtnCapture = snapBtnCapture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false applies the parent's layout params without
    // adding the view; addView below does that, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_face_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceInputBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The cast throws ClassCastException unless the root is a RelativeLayout, before any child
      // lookup happens.
      RelativeLayout activityFaceUnlock = (RelativeLayout) rootView;

      // findChildViewById searches rootView's descendants; the first id that yields null is the
      // one reported, so if only rl_img and snap_btn_capture are absent the message names rl_img.
      id = R.id.btn_compare_model;
      Button btnCompareModel = ViewBindings.findChildViewById(rootView, id);
      if (btnCompareModel == null) {
        break missingId;
      }

      id = R.id.btn_left_return;
      ImageView btnLeftReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftReturn == null) {
        break missingId;
      }

      id = R.id.face_input_facerectview;
      FaceRectView faceInputFacerectview = ViewBindings.findChildViewById(rootView, id);
      if (faceInputFacerectview == null) {
        break missingId;
      }

      id = R.id.face_input_surfaceview;
      SurfaceView faceInputSurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (faceInputSurfaceview == null) {
        break missingId;
      }

      id = R.id.img_snap_face_display;
      ImageView imgSnapFaceDisplay = ViewBindings.findChildViewById(rootView, id);
      if (imgSnapFaceDisplay == null) {
        break missingId;
      }

      id = R.id.rl_img;
      LinearLayout rlImg = ViewBindings.findChildViewById(rootView, id);
      if (rlImg == null) {
        break missingId;
      }

      id = R.id.snap_btn_capture;
      Button snapBtnCapture = ViewBindings.findChildViewById(rootView, id);
      if (snapBtnCapture == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; rootView is passed both as the root and as
      // activityFaceUnlock.
      return new ActivityFaceInputBinding((RelativeLayout) rootView, activityFaceUnlock,
          btnCompareModel, btnLeftReturn, faceInputFacerectview, faceInputSurfaceview,
          imgSnapFaceDisplay, rlImg, snapBtnCapture);
    }
    // id still holds the value set just before the failed lookup, so the message reads like
    // Missing required view with ID: package:id/img_snap_face_display.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
