/*
 * Binds the fragment_music layout so that two guidelines, the musicData list, the random button
 * and the searchBar input become final fields of one object. Inflation routes through bind, which
 * looks up each id under the root in declaration order and throws on the first one not found, so a
 * returned binding never has a null field.
 */
package com.example.euphonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.euphonia.R;

public final class FragmentMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines only position other views inside a ConstraintLayout, but they are still required
   * here, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline mainGuideline;

  @NonNull
  public final ListView musicData;

  @NonNull
  public final Button random;

  @NonNull
  public final EditText searchBar;

  private FragmentMusicBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull Guideline mainGuideline, @NonNull ListView musicData, @NonNull Button random,
      @NonNull EditText searchBar) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.mainGuideline = mainGuideline;
    this.musicData = musicData;
    this.random = random;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself. parent only
    // supplies layout params, and it must be non-null when attachToParent is true for addView to
    // work.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any break skips the constructor call and falls through to the error path,
    // with id left at the view that was not found.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.mainGuideline;
      Guideline mainGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mainGuideline == null) {
        break missingId;
      }

      id = R.id.musicData;
      ListView musicData = ViewBindings.findChildViewById(rootView, id);
      if (musicData == null) {
        break missingId;
      }

      id = R.id.random;
      Button random = ViewBindings.findChildViewById(rootView, id);
      if (random == null) {
        break missingId;
      }

      id = R.id.searchBar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type gives a
      // ClassCastException even when all children exist.
      return new FragmentMusicBinding((ConstraintLayout) rootView, guideline, mainGuideline,
          musicData, random, searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
