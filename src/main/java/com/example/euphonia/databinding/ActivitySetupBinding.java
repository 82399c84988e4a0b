/*
 * Wraps the views of the activity_setup layout so callers reach the error text, HTTPS label, URL
 * input and refresh button as typed fields. Both inflate overloads build the view tree and hand
 * its root to bind, which resolves each required child once and throws if any is absent. The
 * resulting object never changes after construction and keeps the root for getRoot.
 */
package com.example.euphonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.euphonia.R;

public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView httpsLabel;

  @NonNull
  public final EditText inputURL;

  @NonNull
  public final Button refreshData;

  /**
   * Private, so instances only come from bind, which has already checked that every argument was
   * found.
   */
  private ActivitySetupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView error,
      @NonNull TextView httpsLabel, @NonNull EditText inputURL, @NonNull Button refreshData) {
    this.rootView = rootView;
    this.error = error;
    this.httpsLabel = httpsLabel;
    this.inputURL = inputURL;
    this.refreshData = refreshData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params suited to it, but attachToRoot is always
    // false, so the returned view is the layout root rather than parent. Attaching is then done by
    // hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.httpsLabel;
      TextView httpsLabel = ViewBindings.findChildViewById(rootView, id);
      if (httpsLabel == null) {
        break missingId;
      }

      id = R.id.inputURL;
      EditText inputURL = ViewBindings.findChildViewById(rootView, id);
      if (inputURL == null) {
        break missingId;
      }

      id = R.id.refreshData;
      Button refreshData = ViewBindings.findChildViewById(rootView, id);
      if (refreshData == null) {
        break missingId;
      }

      return new ActivitySetupBinding((ConstraintLayout) rootView, error, httpsLabel, inputURL,
          refreshData);
    }
    // id still holds the lookup that failed. For example, if inputURL is absent, error and
    // httpsLabel were found, refreshData is never checked, and the message names the inputURL
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
