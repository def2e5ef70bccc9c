/*
 * Keeps the spinner and switch of the custom_switch layout as fields so callers skip repeated
 * lookups. bind searches the root's descendants for each child by id and stops at the first one
 * that is absent. When both are found it hands them to the constructor, which stores each view
 * under two field names.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding for custom_switch: the switch of CustomSwitch and its spinner.
 */
public final class CustomSwitchBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final CircularProgressIndicator progressBar;

  public final SwitchCompat switchCompat;

  /** The same views under the names ClickActionListener reads. */
  public final CircularProgressIndicator progress;

  public final SwitchCompat toggle;

  /**
   * Each argument goes into two fields that hold the same reference, so a view changed through
   * either name shows the change under both.
   */
  public CustomSwitchBinding(ConstraintLayout rootView, CircularProgressIndicator progressBar,
      SwitchCompat switchCompat) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.switchCompat = switchCompat;
    this.progress = progressBar;
    this.toggle = switchCompat;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static CustomSwitchBinding bind(View rootView) {
    int id;
    // A break from this labeled block skips the return and leaves id set to the lookup that
    // failed, which the message below then names.
    missingId: {
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      SwitchCompat switchCompat = ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a ConstraintLayout.
      return new CustomSwitchBinding((ConstraintLayout) rootView, progressBar, switchCompat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
