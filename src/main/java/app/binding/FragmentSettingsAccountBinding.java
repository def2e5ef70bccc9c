/*
 * Holds the views of the fragment_settings_account layout: a nested LinearLayout for the language
 * row and two text views. bind finds them by id in the order the fields are declared and builds
 * the binding only when all three exist.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for fragment_settings_account: account info and language.
 */
public final class FragmentSettingsAccountBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout llLang;

  public final TextView textInfo;

  public final TextView tvCurrentLang;

  public FragmentSettingsAccountBinding(LinearLayout rootView, LinearLayout llLang,
      TextView textInfo, TextView tvCurrentLang) {
    this.rootView = rootView;
    this.llLang = llLang;
    this.textInfo = textInfo;
    this.tvCurrentLang = tvCurrentLang;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentSettingsAccountBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.llLang;
      // The type argument of findChildViewById is inferred from this variable, so a view with this
      // id that is not a LinearLayout fails with ClassCastException at this assignment.
      LinearLayout llLang = ViewBindings.findChildViewById(rootView, id);
      if (llLang == null) {
        break missingId;
      }

      id = R.id.textInfo;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.tvCurrentLang;
      TextView tvCurrentLang = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLang == null) {
        break missingId;
      }

      // The same cast rule holds for the root: it must itself be a LinearLayout.
      return new FragmentSettingsAccountBinding((LinearLayout) rootView, llLang, textInfo,
          tvCurrentLang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
