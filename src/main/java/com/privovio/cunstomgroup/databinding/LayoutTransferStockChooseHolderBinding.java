/*
 * Exposes the five required children of the transfer-stock choose-holder row as typed fields of
 * one binding: a switch, two text views and two guidelines. inflate creates the row from its
 * layout resource and hands the root to bind. bind checks the children in a fixed order and builds
 * the binding only when all five are found. Otherwise it throws a NullPointerException naming the
 * first id that was absent. getRoot returns the row's ConstraintLayout, which callers use as the
 * view to display.
 */
package com.privovio.cunstomgroup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.privovio.cunstomgroup.R;

public final class LayoutTransferStockChooseHolderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Switch chooseCheckSwitch;

  @NonNull
  public final Guideline chooseCheckedStartGuideline;

  @NonNull
  public final TextView customgroupNameTextView;

  @NonNull
  public final Guideline fromCustomGroupEndGuideline;

  @NonNull
  public final TextView infoTextView;

  /**
   * The constructor stores the views as given and checks nothing; bind is the path that guarantees
   * each view was actually found.
   */
  public LayoutTransferStockChooseHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch chooseCheckSwitch, @NonNull Guideline chooseCheckedStartGuideline,
      @NonNull TextView customgroupNameTextView, @NonNull Guideline fromCustomGroupEndGuideline,
      @NonNull TextView infoTextView) {
    this.rootView = rootView;
    this.chooseCheckSwitch = chooseCheckSwitch;
    this.chooseCheckedStartGuideline = chooseCheckedStartGuideline;
    this.customgroupNameTextView = customgroupNameTextView;
    this.fromCustomGroupEndGuideline = fromCustomGroupEndGuideline;
    this.infoTextView = infoTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTransferStockChooseHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferStockChooseHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps the returned root as
    // the row itself. parent must be non-null when attachToParent is true, since addView is then
    // called on it.
    View root = inflater.inflate(R.layout.layout_transfer_stock_choose_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferStockChooseHolderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups run in this order: switch, start guideline, name text, end guideline, info
      // text. When several views are missing, only the first one in that order is reported.
      id = R.id.choose_check_switch;
      Switch chooseCheckSwitch = rootView.findViewById(id);
      if (chooseCheckSwitch == null) {
        break missingId;
      }

      id = R.id.choose_checked_start_guideline;
      Guideline chooseCheckedStartGuideline = rootView.findViewById(id);
      if (chooseCheckedStartGuideline == null) {
        break missingId;
      }

      id = R.id.customgroup_name_textView;
      TextView customgroupNameTextView = rootView.findViewById(id);
      if (customgroupNameTextView == null) {
        break missingId;
      }

      id = R.id.from_custom_group_end_guideline;
      Guideline fromCustomGroupEndGuideline = rootView.findViewById(id);
      if (fromCustomGroupEndGuideline == null) {
        break missingId;
      }

      id = R.id.info_textView;
      TextView infoTextView = rootView.findViewById(id);
      if (infoTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here even after all five children are found.
      return new LayoutTransferStockChooseHolderBinding((ConstraintLayout) rootView,
          chooseCheckSwitch, chooseCheckedStartGuideline, customgroupNameTextView,
          fromCustomGroupEndGuideline, infoTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, a missing info text reports the info_textView resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
