/*
 * Looks up the host screen's widgets under a root ConstraintLayout: bottom navigation, fragment
 * container, FAB, progress bar, notification prompt and three tutorial includes. bind checks each
 * child in turn. For the includes it first confirms the include's root exists, then hands that
 * root to WalkThroughContainerBinding, which binds the included layout's own children. The
 * constructor stores the FAB twice so it can be read under two names.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.WalkThroughContainerBinding;
import com.evnevo.saferweb.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding for fragment_host: tabs, bar, FAB, prompt, tutorial.
 */
public final class FragmentHostBinding implements ViewBinding {
  /**
   * Also what getRoot returns. bind casts the view it is given to this type after every lookup
   * succeeds.
   */
  public final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any widget class with this id is accepted without a cast failure.
   */
  public final View backButton;

  public final BottomNavigationView bottomNav;

  /**
   * The field and its id are spelled as the layout declares them; renaming one without the other
   * breaks the lookup or the callers.
   */
  public final ImageView buttonCloseNotifcation;

  public final CheckBox checkBoxDontShow;

  public final FloatingActionButton fab;

  public final FragmentContainerView fragmentContainerView;

  public final ConstraintLayout layoutNotification;

  public final ProgressBar progress;

  public final TextView textNotificationDescription;

  /**
   * Nested bindings for included layouts. Each one wraps the include's root found under this id,
   * not a view at the host's top level.
   */
  public final WalkThroughContainerBinding walkThrough1;

  public final WalkThroughContainerBinding walkThrough2;

  public final WalkThroughContainerBinding walkThrough3;

  /** The same view under the name ClickActionListener reads. */
  public final FloatingActionButton fabIcon;

  public FragmentHostBinding(ConstraintLayout rootView, View backButton,
      BottomNavigationView bottomNav, ImageView buttonCloseNotifcation, CheckBox checkBoxDontShow,
      FloatingActionButton fab, FragmentContainerView fragmentContainerView,
      ConstraintLayout layoutNotification, ProgressBar progress,
      TextView textNotificationDescription, WalkThroughContainerBinding walkThrough1,
      WalkThroughContainerBinding walkThrough2, WalkThroughContainerBinding walkThrough3) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomNav = bottomNav;
    this.buttonCloseNotifcation = buttonCloseNotifcation;
    this.checkBoxDontShow = checkBoxDontShow;
    this.fab = fab;
    this.fragmentContainerView = fragmentContainerView;
    this.layoutNotification = layoutNotification;
    this.progress = progress;
    this.textNotificationDescription = textNotificationDescription;
    this.walkThrough1 = walkThrough1;
    this.walkThrough2 = walkThrough2;
    this.walkThrough3 = walkThrough3;
    // Same object as fab, so a click listener or icon set through fabIcon acts on the one button.
    this.fabIcon = fab;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws a NullPointerException naming the first missing view, in lookup order.
   */
  public static FragmentHostBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id naming the first view
    // missing from the host layout. Views after it are not looked up.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches below rootView for this id. A match of any class passes here,
      // since the declared type is View.
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.buttonCloseNotifcation;
      ImageView buttonCloseNotifcation = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseNotifcation == null) {
        break missingId;
      }

      id = R.id.checkBoxDontShow;
      CheckBox checkBoxDontShow = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDontShow == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.layoutNotification;
      ConstraintLayout layoutNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotification == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textNotificationDescription;
      TextView textNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationDescription == null) {
        break missingId;
      }

      id = R.id.walkThrough1;
      // Only the include's root is checked against the host's ids. Its inner views are left to the
      // nested bind call on the next line, so a child missing inside the include is not reported
      // through id here.
      View walkThrough1View = ViewBindings.findChildViewById(rootView, id);
      if (walkThrough1View == null) {
        break missingId;
      }
      // The first two tutorial includes go through bindPage, and the third below goes through
      // bindButtons. Swapping which method an include uses changes which nested views are
      // expected.
      WalkThroughContainerBinding walkThrough1 = WalkThroughContainerBinding.bindPage(walkThrough1View);

      id = R.id.walkThrough2;
      View walkThrough2View = ViewBindings.findChildViewById(rootView, id);
      if (walkThrough2View == null) {
        break missingId;
      }
      WalkThroughContainerBinding walkThrough2 = WalkThroughContainerBinding.bindPage(walkThrough2View);

      id = R.id.walkThrough3;
      View walkThrough3View = ViewBindings.findChildViewById(rootView, id);
      if (walkThrough3View == null) {
        break missingId;
      }
      // Runs only after the first two includes are bound. A missing walkThrough3 root still
      // reports through id, but only once earlier nested binds have returned.
      WalkThroughContainerBinding walkThrough3 = WalkThroughContainerBinding.bindButtons(walkThrough3View);

      // The root is cast only after every lookup and nested bind has completed, so a root of the
      // wrong type throws ClassCastException only at the end.
      return new FragmentHostBinding((ConstraintLayout) rootView, backButton, bottomNav,
          buttonCloseNotifcation, checkBoxDontShow, fab, fragmentContainerView, layoutNotification,
          progress, textNotificationDescription, walkThrough1, walkThrough2, walkThrough3);
    }
    // getResourceName turns the failing id into its package:type/entry form. For example, if
    // walkThrough2 is absent, the message ends in ":id/walkThrough2" and walkThrough3 is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
