/*
 * View binding of the add-stock choice row: a ConstraintLayout root holding a CheckBox and a name
 * TextView. inflate builds the layout and passes the root to bind. bind looks up both child views
 * by id and throws, naming the missing view's resource, if either is absent.
 */
package com.privovio.cunstomgroup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.privovio.cunstomgroup.R;

/**
 * Binding for custom_group_item_add_stock_choose, as the view-binding generator writes it.
 */
public final class CustomGroupItemAddStockChooseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox chooseCheckBox;

  @NonNull
  public final TextView nameTextView;

  public CustomGroupItemAddStockChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox chooseCheckBox, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.chooseCheckBox = chooseCheckBox;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomGroupItemAddStockChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomGroupItemAddStockChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand afterwards. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.custom_group_item_add_stock_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomGroupItemAddStockChooseBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found, and the lines after the block turn that id into the exception.
    missingId: {
      id = R.id.choose_checkBox;
      CheckBox chooseCheckBox = rootView.findViewById(id);
      if (chooseCheckBox == null) {
        break missingId;
      }

      id = R.id.name_textView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or the cast throws.
      return new CustomGroupItemAddStockChooseBinding((ConstraintLayout) rootView, chooseCheckBox,
          nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
