/*
 * Holds one of two shapes of walk-through container, told apart by kind. bindButtons builds kind 0
 * with a close and a next button. bindPage builds kind 1 with a page bound through
 * WalkThroughPageBinding.bind and a left image. Both shapes share root and rootContainer, and
 * constraintTop is the same object as rootContainer. content and extra change meaning with kind,
 * so content has to be cast according to kind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnevo.saferweb.R;

public final class WalkThroughContainerBinding implements ViewBinding {
	/**
	 * Set to 0 by the button constructor and 1 by the page constructor; no other value is ever
	 * set.
	 */
	public final int kind;
	public final ConstraintLayout root;

	/**
	 * Holds a Button (buttonClose) for kind 0 and a WalkThroughPageBinding for kind 1, hence the
	 * Object type.
	 */
	public final Object content;

	/**
	 * Holds buttonNext for kind 0 and imageLeft for kind 1.
	 */
	public final View extra;

	public final ConstraintLayout rootContainer;

	/** rootContainer under the name HostFragment reads: the part shown while the step is on. */
	public final ConstraintLayout constraintTop;

	/** The page of kind 1 (the same as content), null for kind 0. */
	public final WalkThroughPageBinding dialog;

	public WalkThroughContainerBinding(
		ConstraintLayout rootView,
		Button buttonClose,
		Button buttonNext,
		ConstraintLayout rootContainer

	) {
		this.kind = 0;
		this.root = rootView;
		this.content = buttonClose;
		this.extra = buttonNext;
		this.rootContainer = rootContainer;
		this.constraintTop = rootContainer;
		// dialog stays null in the kind 0 shape, so it can only be dereferenced for kind 1.
		this.dialog = null;
	}

	public WalkThroughContainerBinding(
		ConstraintLayout rootView,
		ConstraintLayout rootContainer,
		WalkThroughPageBinding page,
		ImageView imageLeft

	) {
		this.kind = 1;
		this.root = rootView;
		this.rootContainer = rootContainer;
		this.content = page;
		this.extra = imageLeft;
		this.constraintTop = rootContainer;
		this.dialog = page;
	}

	@Override
	public View getRoot() {
		// Both kinds return root, since the switch has only a default branch.
		switch (this.kind) {
			default:
				return root;
		}
	}

	/**
	 * Binds a container that holds a page (kind 1): rootContainer, the page included as dialog,
	 * and imageLeft. The first missing view is named in the exception.
	 */
	public static WalkThroughContainerBinding bindPage(View rootView) {
		int id = R.id.rootContainer;
		ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
		if (rootContainer != null) {
			id = R.id.dialog;
			View dialog = ViewBindings.findChildViewById(rootView, id);
			if (dialog != null) {
				// The page is bound before imageLeft is checked. A view missing inside the page
				// therefore throws from WalkThroughPageBinding.bind and names that page id, not
				// imageLeft.
				WalkThroughPageBinding page = WalkThroughPageBinding.bind(dialog);
				id = R.id.imageLeft;
				ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
				if (imageLeft != null) {
					return new WalkThroughContainerBinding((ConstraintLayout) rootView, rootContainer, page, imageLeft);
				}
			}
		}
		// id holds the last id assigned: rootContainer, dialog or imageLeft, whichever lookup
		// failed first.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	/**
	 * Binds the last container (kind 0): buttonClose, buttonNext and rootContainer.
	 */
	public static WalkThroughContainerBinding bindButtons(View rootView) {
		int id = R.id.buttonClose;
		Button buttonClose = ViewBindings.findChildViewById(rootView, id);
		if (buttonClose != null) {
			id = R.id.buttonNext;
			Button buttonNext = ViewBindings.findChildViewById(rootView, id);
			if (buttonNext != null) {
				// rootContainer is checked last here but first in bindPage, so when several views
				// are missing the two methods can name different ones.
				id = R.id.rootContainer;
				ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
				if (rootContainer != null) {
					return new WalkThroughContainerBinding((ConstraintLayout) rootView, buttonClose, buttonNext, rootContainer);
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
