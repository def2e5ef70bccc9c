/*
 * Binds one walk-through page. bind checks five children of a ConstraintLayout root in a fixed
 * order and keeps four of them. Two are stored under names that differ from their ids:
 * textNumberPageId as pageNumber and textWalkThrough as walkThroughText.
 * WalkThroughContainerBinding.bindPage calls bind on the view included as dialog, so a page
 * failure there surfaces as this method's exception.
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
 * View binding for a walk-through page with an image, its page number and text.
 */
public final class WalkThroughPageBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button buttonNext;

  public final ImageView image;

  public final TextView pageNumber;

  public final TextView walkThroughText;

  public WalkThroughPageBinding(ConstraintLayout rootView, Button buttonNext,
      ImageView image, TextView pageNumber, TextView walkThroughText) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.image = image;
    this.pageNumber = pageNumber;
    this.walkThroughText = walkThroughText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static WalkThroughPageBinding bind(View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the single throw below, with id still set
    // to that lookup's id.
    missingId: {
      // The close button must exist but is not kept
      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The layout id is textNumberPageId while the field is pageNumber, so a rename of the layout
      // id has to be made here as well.
      id = R.id.textNumberPageId;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.textWalkThrough;
      TextView walkThroughText = ViewBindings.findChildViewById(rootView, id);
      if (walkThroughText == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root. Another root type throws a ClassCastException,
      // but only after all five lookups pass.
      return new WalkThroughPageBinding((ConstraintLayout) rootView, buttonNext, image, pageNumber,
          walkThroughText);
    }
    // The message names the first missing id in lookup order. For example, it names image when
    // both buttons exist but image does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
