/*
 * Builds and holds the views of the dialog_unlock_premium layout. inflate creates the view tree
 * and passes its root to bind. bind looks up the close button, the subscribe button and the login
 * text by id, in that order, and wraps them with the root; the binding is built only when all
 * three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for dialog_unlock_premium: the unlock-premium dialog.
 */
public final class DialogUnlockPremiumBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Button btnClose;

  public final Button btnSubscribe;

  public final TextView txtLogin;

  public DialogUnlockPremiumBinding(LinearLayout rootView, Button btnClose, Button btnSubscribe,
      TextView txtLogin) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.txtLogin = txtLogin;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static DialogUnlockPremiumBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and then calling addView keeps root as the layout's own top view rather
    // than the parent, so bind searches the dialog's tree; attachToParent true with a null parent
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_unlock_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static DialogUnlockPremiumBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out with id still naming the view that was not found.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.txtLogin;
      TextView txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      return new DialogUnlockPremiumBinding((LinearLayout) rootView, btnClose, btnSubscribe,
          txtLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
