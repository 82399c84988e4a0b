/*
 * Binds the music_list layout, a RelativeLayout holding a poster image plus artist and name text
 * views. Each inflate call creates a fresh tree and bind wraps it, and callers can also wrap an
 * already inflated view with bind directly. bind checks the three ids in order and stops at the
 * first missing one.
 */
package com.example.euphonia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.euphonia.R;

public final class MusicListBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout rather than ConstraintLayout or FrameLayout, so getRoot and the cast
   * in bind both depend on this layout keeping a RelativeLayout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewPoster;

  @NonNull
  public final TextView textViewArtist;

  @NonNull
  public final TextView textViewName;

  private MusicListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageViewPoster,
      @NonNull TextView textViewArtist, @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.imageViewPoster = imageViewPoster;
    this.textViewArtist = textViewArtist;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource ids use underscores while the fields use camelCase; for example, imageView_poster
      // is stored as imageViewPoster.
      id = R.id.imageView_poster;
      ImageView imageViewPoster = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPoster == null) {
        break missingId;
      }

      id = R.id.textView_artist;
      TextView textViewArtist = ViewBindings.findChildViewById(rootView, id);
      if (textViewArtist == null) {
        break missingId;
      }

      id = R.id.textView_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      return new MusicListBinding((RelativeLayout) rootView, imageViewPoster, textViewArtist,
          textViewName);
    }
    // Reached only through break. For example, if textView_name alone is missing, the first two
    // lookups succeed and the exception names textView_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
