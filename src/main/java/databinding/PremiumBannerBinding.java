package databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evnevo.saferweb.R;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding for premium_banner, whose root is the card. PremiumBannerView looks up the close
 * button, the content and the message; the home screen's buttons are set here from them.
 */
public final class PremiumBannerBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final AppCompatImageButton imgClose;

  public final MaterialCardView card;

  public final ConstraintLayout parentLayout;

  public final AppCompatTextView txtMessage;

  /** The upgrade button of the banner. */
  public final Button upgradeButton;

  /** The banner's content, which opens the subscription like the upgrade button. */
  public final View closeButton;

  /** The close image, which hides the banner. */
  public final View dismissButton;

  public PremiumBannerBinding(MaterialCardView rootView, AppCompatImageButton imgClose,
      MaterialCardView card, ConstraintLayout parentLayout, AppCompatTextView txtMessage) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.card = card;
    this.parentLayout = parentLayout;
    this.txtMessage = txtMessage;
    this.upgradeButton = parentLayout.findViewById(R.id.upgradeButton);
    this.closeButton = parentLayout;
    this.dismissButton = imgClose;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
