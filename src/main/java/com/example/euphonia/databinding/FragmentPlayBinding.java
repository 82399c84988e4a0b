/*
 * Binds the fragment_play layout, whose only required child is the Media3 PlayerView stored in
 * player. Both inflate overloads funnel into bind, so a binding exists only once that view has
 * been found and the root has been cast to ConstraintLayout.
 */
package com.example.euphonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.euphonia.R;

public final class FragmentPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerView player;

  private FragmentPlayBinding(@NonNull ConstraintLayout rootView, @NonNull PlayerView player) {
    this.rootView = rootView;
    this.player = player;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from returning parent, and attachment happens below only if requested.
    View root = inflater.inflate(R.layout.fragment_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The same view passed to bind is kept as rootView, so getRoot returns exactly that
      // ConstraintLayout.
      return new FragmentPlayBinding((ConstraintLayout) rootView, player);
    }
    // Only one lookup exists, so a failure here always names the player id, for example a message
    // ending in id/player.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
