/*
 * Holds the two language choice texts of the fragment_language_picker layout under its
 * LinearLayout root. bind looks up the English view and then the Hebrew one by id and builds the
 * binding only when both are present.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for fragment_language_picker: the language choices.
 */
public final class FragmentLanguagePickerBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView layoutEnglish;

  public final TextView layoutHebrew;

  public FragmentLanguagePickerBinding(LinearLayout rootView, TextView layoutEnglish,
      TextView layoutHebrew) {
    this.rootView = rootView;
    this.layoutEnglish = layoutEnglish;
    this.layoutHebrew = layoutHebrew;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentLanguagePickerBinding bind(View rootView) {
    int id;
    // Breaking from this block with id set to the failed lookup sends control to the message; if
    // the English view is missing, the Hebrew one is never looked up.
    missingId: {
      id = R.id.layoutEnglish;
      TextView layoutEnglish = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnglish == null) {
        break missingId;
      }

      id = R.id.layoutHebrew;
      TextView layoutHebrew = ViewBindings.findChildViewById(rootView, id);
      if (layoutHebrew == null) {
        break missingId;
      }

      return new FragmentLanguagePickerBinding((LinearLayout) rootView, layoutEnglish,
          layoutHebrew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
