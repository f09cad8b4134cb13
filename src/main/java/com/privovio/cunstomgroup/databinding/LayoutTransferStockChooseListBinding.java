/*
 * Wraps the transfer-stock choose-list layout in a binding whose only required child is a
 * RecyclerView. inflate builds the tree from the layout resource and passes its root to bind,
 * which returns the binding or throws naming the missing id. getRoot hands back the root
 * ConstraintLayout for display.
 */
package com.privovio.cunstomgroup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.privovio.cunstomgroup.R;

public final class LayoutTransferStockChooseListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView transferStockChooseRecyclerView;

  public LayoutTransferStockChooseListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView transferStockChooseRecyclerView) {
    this.rootView = rootView;
    this.transferStockChooseRecyclerView = transferStockChooseRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTransferStockChooseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferStockChooseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added afterwards, so the result is the layout's
    // own root. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_transfer_stock_choose_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferStockChooseListBinding bind(@NonNull View rootView) {
    // Leaves the block when the view is missing and reports its id.
    int id;
    missingId: {
      id = R.id.transfer_stock_choose_recyclerView;
      // findViewById searches the root and all its descendants, so the list may sit at any depth
      // in the layout; only its absence ends the block.
      RecyclerView transferStockChooseRecyclerView = rootView.findViewById(id);
      if (transferStockChooseRecyclerView == null) {
        break missingId;
      }

      // The root is cast, so a root of any other type throws ClassCastException instead of the
      // missing-view error.
      return new LayoutTransferStockChooseListBinding((ConstraintLayout) rootView,
          transferStockChooseRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
