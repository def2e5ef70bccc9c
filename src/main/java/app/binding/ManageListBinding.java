/*
 * Holds the row views of the manage_list layout: a manage button, an image, a description and a
 * title under a ConstraintLayout root. bind finds the four children by id in that order and builds
 * the binding only when all are present. It has no inflate counterpart, so the caller supplies an
 * already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for manage_list: the row of CustomManageListItem.
 */
public final class ManageListBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button buttonManage;

  public final ImageView image;

  public final TextView textDescription;

  public final TextView textTitle;

  public ManageListBinding(ConstraintLayout rootView, Button buttonManage, ImageView image,
      TextView textDescription, TextView textTitle) {
    this.rootView = rootView;
    this.buttonManage = buttonManage;
    this.image = image;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static ManageListBinding bind(View rootView) {
    int id;
    // Each null check breaks out of this block with id left at the failed lookup; for example, a
    // row lacking both image and textTitle reports image, the earlier of the two.
    missingId: {
      id = R.id.buttonManage;
      Button buttonManage = ViewBindings.findChildViewById(rootView, id);
      if (buttonManage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout.
      return new ManageListBinding((ConstraintLayout) rootView, buttonManage, image,
          textDescription, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
