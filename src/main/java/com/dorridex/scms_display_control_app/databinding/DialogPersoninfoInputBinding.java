/*
 * Binds the person-info dialog layout, a LinearLayout holding one EditText, to typed fields.
 * inflate creates the tree without attaching, then bind looks up the single required child and
 * either returns the binding or throws with that child's resource name.
 */
package com.dorridex.scms_display_control_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorridex.scms_display_control_app.R;

public final class DialogPersoninfoInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPersoninfoInputName;

  private DialogPersoninfoInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPersoninfoInputName) {
    this.rootView = rootView;
    this.etPersoninfoInputName = etPersoninfoInputName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersoninfoInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersoninfoInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, only supplies layout params here; adding to it happens
    // separately and needs it non-null.
    View root = inflater.inflate(R.layout.dialog_personinfo_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersoninfoInputBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // With a single child, a missing-view error can only name et_personinfo_input_name, as
      // package:id/et_personinfo_input_name.
      id = R.id.et_personinfo_input_name;
      EditText etPersoninfoInputName = ViewBindings.findChildViewById(rootView, id);
      if (etPersoninfoInputName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the EditText is found.
      return new DialogPersoninfoInputBinding((LinearLayout) rootView, etPersoninfoInputName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
