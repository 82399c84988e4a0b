/*
 * Binds the player_controls layout, a FrameLayout holding seven required children: archive and
 * share buttons, previous, play/pause and next buttons, a description text and an image. inflate
 * builds the tree and delegates to bind, which checks the ids strictly in the order listed, so
 * when several views are missing the exception reports only the earliest. The fields are final and
 * public, set once by the private constructor.
 */
package com.example.euphonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.euphonia.R;

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every field below is non-null after construction, because bind returns only after all seven
   * lookups succeed.
   */
  @NonNull
  public final ImageButton archive;

  /**
   * The Java names drop the underscores of the exo_ ids, so exo_play_pause becomes exoPlayPause;
   * the ids themselves are what bind looks up.
   */
  @NonNull
  public final ImageButton exoNext;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final ImageButton exoPrev;

  @NonNull
  public final TextView playerDescription;

  @NonNull
  public final ImageView playerImage;

  @NonNull
  public final ImageButton share;

  private PlayerControlsBinding(@NonNull FrameLayout rootView, @NonNull ImageButton archive,
      @NonNull ImageButton exoNext, @NonNull ImageButton exoPlayPause,
      @NonNull ImageButton exoPrev, @NonNull TextView playerDescription,
      @NonNull ImageView playerImage, @NonNull ImageButton share) {
    this.rootView = rootView;
    this.archive = archive;
    this.exoNext = exoNext;
    this.exoPlayPause = exoPlayPause;
    this.exoPrev = exoPrev;
    this.playerDescription = playerDescription;
    this.playerImage = playerImage;
    this.share = share;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, root is always this layout's FrameLayout, which bind then casts. A
    // non-null parent still lets its layout params apply.
    View root = inflater.inflate(R.layout.player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup so the error path can name whichever view broke the
      // chain.
      id = R.id.archive;
      ImageButton archive = ViewBindings.findChildViewById(rootView, id);
      if (archive == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = ViewBindings.findChildViewById(rootView, id);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = ViewBindings.findChildViewById(rootView, id);
      if (exoPrev == null) {
        break missingId;
      }

      id = R.id.playerDescription;
      TextView playerDescription = ViewBindings.findChildViewById(rootView, id);
      if (playerDescription == null) {
        break missingId;
      }

      id = R.id.playerImage;
      ImageView playerImage = ViewBindings.findChildViewById(rootView, id);
      if (playerImage == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      return new PlayerControlsBinding((FrameLayout) rootView, archive, exoNext, exoPlayPause,
          exoPrev, playerDescription, playerImage, share);
    }
    // For example, if exo_prev is missing, archive, exo_next and exo_play_pause were found, the
    // remaining three are never checked, and getResourceName yields a name ending in id/exo_prev.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
