package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class WalkThroughContainerBinding implements layouts.LayoutBinding {
	public final int kind;
	public final ConstraintLayout root;

	public final Object content;

	public final View extra;

	public final ConstraintLayout rootContainer;

	/**
	 * This constructor sets kind 0: content holds the close button and extra holds the next
	 * button.
	 */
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
	}

	/**
	 * This constructor sets kind 1: content holds a page binding and extra holds the left image.
	 * Cast content according to kind.
	 */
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
	}

	@Override
	public View getRoot() {
		// Both kinds return the same root.
		switch (this.kind) {
			default:
				return root;
		}
	}
}
