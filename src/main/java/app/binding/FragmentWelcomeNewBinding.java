/*
 * Holds the views of the fragment_welcome_new layout: the start button, a CustomCheckBoxView for
 * terms and privacy policy, and an error text. bind looks them up by id in that order and returns
 * the binding only when all exist. The constructor also stores the error text under a second
 * field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.utils.CustomCheckBoxView;

/**
 * View binding for fragment_welcome_new: the first welcome screen.
 */
public final class FragmentWelcomeNewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Button btnStart;

  public final CustomCheckBoxView cbTermsAndPrivacyPolicy;

  public final TextView textError;

  /** The same view under the name CheckChangeDispatcher reads. */
  public final TextView hintView;

  /**
   * textError and hintView receive the same reference, so hiding the view or setting its text
   * through one field shows through the other.
   */
  public FragmentWelcomeNewBinding(LinearLayout rootView, Button btnStart,
      CustomCheckBoxView cbTermsAndPrivacyPolicy, TextView textError) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.cbTermsAndPrivacyPolicy = cbTermsAndPrivacyPolicy;
    this.textError = textError;
    this.hintView = textError;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentWelcomeNewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.cbTermsAndPrivacyPolicy;
      // The lookup's type comes from this variable, so the view with this id must be a
      // CustomCheckBoxView or the assignment throws ClassCastException.
      CustomCheckBoxView cbTermsAndPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (cbTermsAndPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new FragmentWelcomeNewBinding((LinearLayout) rootView, btnStart,
          cbTermsAndPrivacyPolicy, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
