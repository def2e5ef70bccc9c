/*
 * Holds the two buttons and the progress indicator of the fragment_subscription_base_welcome
 * layout. bind looks up continue-basic, sign-in and progress by id in that order and returns a
 * binding only when every lookup succeeds. There is no inflate method, so the caller inflates the
 * layout itself and passes its root in.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding for fragment_subscription_base_welcome: the subscription welcome's buttons and progress.
 */
public final class FragmentSubscriptionBaseWelcomeBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Button btnContinueBasic;

  public final Button btnSignIn;

  public final CircularProgressIndicator progress;

  public FragmentSubscriptionBaseWelcomeBinding(LinearLayout rootView, Button btnContinueBasic,
      Button btnSignIn, CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.btnContinueBasic = btnContinueBasic;
    this.btnSignIn = btnSignIn;
    this.progress = progress;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentSubscriptionBaseWelcomeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnContinueBasic;
      Button btnContinueBasic = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueBasic == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      Button btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.progress;
      // A view with this id that is not a CircularProgressIndicator fails with ClassCastException
      // here, since the lookup's type comes from this variable.
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentSubscriptionBaseWelcomeBinding((LinearLayout) rootView, btnContinueBasic,
          btnSignIn, progress);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
