/*
 * Binds a premium feature row. bind finds an icon, a CustomSwitch and two text views under a
 * ConstraintLayout root and hands them to the constructor. The constructor also stores the switch
 * and both texts a second time under alias names. The alias fields hold the same objects, so a
 * change made through toggle is the one seen through switchCompat. Any missing child stops binding
 * with a NullPointerException that names it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.CustomSwitch;

/**
 * View binding for a premium feature item with an icon, a switch, a description and a title.
 */
public final class PremiumFeatureBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView ivPremiumFeature;

  public final CustomSwitch switchCompat;

  public final TextView textDescription;

  public final TextView textTitle;

  /** The same views under the names CustomFilter and the settings rows read. */
  public final CustomSwitch toggle;

  public final TextView description;

  public final TextView title;

  /**
   * Each alias is set from its source parameter, so toggle, description and title always point at
   * the same views as switchCompat, textDescription and textTitle.
   */
  public PremiumFeatureBinding(ConstraintLayout rootView,
      ImageView ivPremiumFeature, CustomSwitch switchCompat,
      TextView textDescription, TextView textTitle) {
    this.rootView = rootView;
    this.ivPremiumFeature = ivPremiumFeature;
    this.switchCompat = switchCompat;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.toggle = switchCompat;
    this.description = textDescription;
    this.title = textTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static PremiumFeatureBinding bind(View rootView) {
    int id;
    // Each step stores its id in id before the lookup. On a break the block is left with id naming
    // the missing view, and the later lookups are skipped.
    missingId: {
      id = R.id.ivPremiumFeature;
      ImageView ivPremiumFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivPremiumFeature == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      CustomSwitch switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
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

      // The cast assumes the root is a ConstraintLayout. Any other root throws a
      // ClassCastException here, after all four children were found.
      return new PremiumFeatureBinding((ConstraintLayout) rootView, ivPremiumFeature, switchCompat,
          textDescription, textTitle);
    }
    // For example, with the icon and switch present but textDescription absent, id is
    // R.id.textDescription and getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
