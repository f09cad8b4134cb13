/*
 * Exposes the views of the search-result title layout as typed fields of one object, so callers
 * can reach them without their own id lookups. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind can also be used on a tree that already exists. It
 * looks up each required child by id and returns a filled binding, or throws naming the first id
 * it could not find. The root itself also serves as the container field, so both fields hold the
 * same object.
 */
package com.privovio.cunstomgroup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.privovio.cunstomgroup.R;

public final class LayoutSearchResultTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline searchEndGuideline;

  @NonNull
  public final ConstraintLayout searchResultContainerConstrainLayout;

  @NonNull
  public final TextView searchResultTextView;

  @NonNull
  public final Guideline searchStartGuideline;

  public LayoutSearchResultTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline searchEndGuideline,
      @NonNull ConstraintLayout searchResultContainerConstrainLayout,
      @NonNull TextView searchResultTextView, @NonNull Guideline searchStartGuideline) {
    this.rootView = rootView;
    this.searchEndGuideline = searchEndGuideline;
    this.searchResultContainerConstrainLayout = searchResultContainerConstrainLayout;
    this.searchResultTextView = searchResultTextView;
    this.searchStartGuideline = searchStartGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchResultTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchResultTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, and the view is added afterwards, so the
    // returned root is the layout's own root and not the parent. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_search_result_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchResultTitleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.search_end_guideline;
      Guideline searchEndGuideline = rootView.findViewById(id);
      if (searchEndGuideline == null) {
        break missingId;
      }

      // This field is not looked up: the root itself is the container. A root of any other type
      // fails with ClassCastException instead of the missing-view error.
      ConstraintLayout searchResultContainerConstrainLayout = (ConstraintLayout) rootView;

      id = R.id.search_result_textView;
      TextView searchResultTextView = rootView.findViewById(id);
      if (searchResultTextView == null) {
        break missingId;
      }

      id = R.id.search_start_guideline;
      Guideline searchStartGuideline = rootView.findViewById(id);
      if (searchStartGuideline == null) {
        break missingId;
      }

      return new LayoutSearchResultTitleBinding((ConstraintLayout) rootView, searchEndGuideline,
          searchResultContainerConstrainLayout, searchResultTextView, searchStartGuideline);
    }
    // This is reached only after a break, and id still holds the last id assigned. For example, if
    // the text view is absent, id is R.id.search_result_textView and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
