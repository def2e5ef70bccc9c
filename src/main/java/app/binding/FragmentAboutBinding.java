/*
 * Holds the views of the fragment_about layout: four image links and three text links under a
 * LinearLayout root. bind looks them up by id one after another, in the order the fields are
 * declared, and builds the binding only when all seven exist. This class has no inflate method, so
 * the caller inflates the layout and passes its root in.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

/**
 * View binding for fragment_about: the about screen's links.
 */
public final class FragmentAboutBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView imageBlog;

  public final ImageView imageFacebook;

  public final ImageView imageLinkedin;

  public final ImageView imageTwitter;

  public final TextView textContactUs;

  public final TextView textPrivacyPolicy;

  public final TextView textTermsOfUse;

  public FragmentAboutBinding(LinearLayout rootView, ImageView imageBlog, ImageView imageFacebook,
      ImageView imageLinkedin, ImageView imageTwitter, TextView textContactUs,
      TextView textPrivacyPolicy, TextView textTermsOfUse) {
    this.rootView = rootView;
    this.imageBlog = imageBlog;
    this.imageFacebook = imageFacebook;
    this.imageLinkedin = imageLinkedin;
    this.imageTwitter = imageTwitter;
    this.textContactUs = textContactUs;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.textTermsOfUse = textTermsOfUse;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentAboutBinding bind(View rootView) {
    int id;
    // The order of lookups decides the message: with imageTwitter and textContactUs both absent,
    // the break happens at imageTwitter, so only its name is reported.
    missingId: {
      id = R.id.imageBlog;
      ImageView imageBlog = ViewBindings.findChildViewById(rootView, id);
      if (imageBlog == null) {
        break missingId;
      }

      id = R.id.imageFacebook;
      ImageView imageFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageFacebook == null) {
        break missingId;
      }

      id = R.id.imageLinkedin;
      ImageView imageLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (imageLinkedin == null) {
        break missingId;
      }

      id = R.id.imageTwitter;
      ImageView imageTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageTwitter == null) {
        break missingId;
      }

      id = R.id.textContactUs;
      TextView textContactUs = ViewBindings.findChildViewById(rootView, id);
      if (textContactUs == null) {
        break missingId;
      }

      id = R.id.textPrivacyPolicy;
      TextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.textTermsOfUse;
      TextView textTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfUse == null) {
        break missingId;
      }

      // The root is cast without a check; a root other than a LinearLayout throws
      // ClassCastException here, after all seven lookups have succeeded.
      return new FragmentAboutBinding((LinearLayout) rootView, imageBlog, imageFacebook,
          imageLinkedin, imageTwitter, textContactUs, textPrivacyPolicy, textTermsOfUse);
    }
    // getResourceName turns the int id into its full resource name, in the form
    // package:type/entry, so the message reads by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
