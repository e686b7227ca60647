/*
 * Binds the face-recognition layout, whose RelativeLayout root holds a camera SurfaceView, a
 * FaceRectView, two countdown TextViews and a return icon, to typed fields. inflate creates the
 * tree unattached, optionally adds it to the parent and passes it to bind. bind checks five
 * children in a fixed order, throws with the resource name of the first one missing, and otherwise
 * returns a binding whose fields are final.
 */
package com.dorridex.scms_display_control_app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorridex.scms_display_control_app.R;
import com.hikvision.smarteyes.smartdev.data.FaceRectView;

public final class ActivityFaceRecognitionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, taken from the root rather than found among its children.
   */
  @NonNull
  public final RelativeLayout activityFaceUnlock;

  @NonNull
  public final ImageView btnLeftReturn;

  @NonNull
  public final TextView countdownTextView;

  @NonNull
  public final TextView countdownTextView1;

  @NonNull
  public final FaceRectView faceInputFacerectview;

  @NonNull
  public final SurfaceView faceInputSurfaceview;

  private ActivityFaceRecognitionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityFaceUnlock, @NonNull ImageView btnLeftReturn,
      @NonNull TextView countdownTextView, @NonNull TextView countdownTextView1,
      @NonNull FaceRectView faceInputFacerectview, @NonNull SurfaceView faceInputSurfaceview) {
    this.rootView = rootView;
    this.activityFaceUnlock = activityFaceUnlock;
    this.btnLeftReturn = btnLeftReturn;
    this.countdownTextView = countdownTextView;
    this.countdownTextView1 = countdownTextView1;
    this.faceInputFacerectview = faceInputFacerectview;
    this.faceInputSurfaceview = faceInputSurfaceview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_face_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceRecognitionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Casting the root first means a root that is not a RelativeLayout throws ClassCastException
      // rather than the missing-view error.
      RelativeLayout activityFaceUnlock = (RelativeLayout) rootView;

      // Lookup order sets which id is reported: with both countdown views missing, the error names
      // countdown_text_view, since countdown_text_view1 is never checked.
      id = R.id.btn_left_return;
      ImageView btnLeftReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftReturn == null) {
        break missingId;
      }

      id = R.id.countdown_text_view;
      TextView countdownTextView = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextView == null) {
        break missingId;
      }

      id = R.id.countdown_text_view1;
      TextView countdownTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextView1 == null) {
        break missingId;
      }

      // These two ids are the same ones ActivityFaceInputBinding looks up, so both layouts share
      // child ids for the camera views.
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

      return new ActivityFaceRecognitionBinding((RelativeLayout) rootView, activityFaceUnlock,
          btnLeftReturn, countdownTextView, countdownTextView1, faceInputFacerectview,
          faceInputSurfaceview);
    }
    // Reached only after a break; id names the lookup that failed, for example
    // package:id/btn_left_return when the return icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
