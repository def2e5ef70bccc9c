/*
 * Looks up four included rows under a root LinearLayout and wraps each in its own
 * PremiumFeatureBinding, so the fragment reaches each row's widgets through a nested binding. bind
 * confirms each include's root exists under this layout before handing it to
 * PremiumFeatureBinding.bind. The nested bindings are then passed to the constructor in lookup
 * order.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.PremiumFeatureBinding;
import com.evnevo.saferweb.R;

/**
 * View binding for fragment_settings_general: four recycler_security_item rows.
 */
public final class FragmentSettingsGeneralBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * A nested binding, not a view. Its inner widgets are reached through this object, and the row's
   * own root is the view found under the blockPage id.
   */
  public final PremiumFeatureBinding blockPage;

  public final PremiumFeatureBinding cacheBoost;

  public final PremiumFeatureBinding ednsCabinet;

  public final PremiumFeatureBinding notifications;

  public FragmentSettingsGeneralBinding(LinearLayout rootView, PremiumFeatureBinding blockPage,
      PremiumFeatureBinding cacheBoost, PremiumFeatureBinding ednsCabinet,
      PremiumFeatureBinding notifications) {
    this.rootView = rootView;
    this.blockPage = blockPage;
    this.cacheBoost = cacheBoost;
    this.ednsCabinet = ednsCabinet;
    this.notifications = notifications;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentSettingsGeneralBinding bind(View rootView) {
    int id;
    // id is set before each include is looked up, so a break names the first include whose root is
    // absent. Later includes are not looked up.
    missingId: {
      id = R.id.blockPage;
      // The include is fetched as a plain View, so any class is accepted. Only its presence is
      // checked here.
      View blockPageView = ViewBindings.findChildViewById(rootView, id);
      if (blockPageView == null) {
        break missingId;
      }
      // The nested bind looks for the row's inner views inside blockPageView. A child missing
      // there is not reported through id in this method.
      PremiumFeatureBinding blockPage = PremiumFeatureBinding.bind(blockPageView);

      id = R.id.cacheBoost;
      View cacheBoostView = ViewBindings.findChildViewById(rootView, id);
      if (cacheBoostView == null) {
        break missingId;
      }
      PremiumFeatureBinding cacheBoost = PremiumFeatureBinding.bind(cacheBoostView);

      id = R.id.ednsCabinet;
      View ednsCabinetView = ViewBindings.findChildViewById(rootView, id);
      if (ednsCabinetView == null) {
        break missingId;
      }
      PremiumFeatureBinding ednsCabinet = PremiumFeatureBinding.bind(ednsCabinetView);

      id = R.id.notifications;
      View notificationsView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsView == null) {
        break missingId;
      }
      PremiumFeatureBinding notifications = PremiumFeatureBinding.bind(notificationsView);

      // Reached only when all four include roots are found and bound. The root is then cast to
      // LinearLayout, which throws ClassCastException if it has another type.
      return new FragmentSettingsGeneralBinding((LinearLayout) rootView, blockPage, cacheBoost,
          ednsCabinet, notifications);
    }
    // getResourceName gives the package:type/entry name of the include that was missing. For
    // example, if notifications is absent, the message ends in ":id/notifications".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
