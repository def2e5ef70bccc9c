package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SignUpLayoutBinding implements layouts.LayoutBinding {
	public final ConstraintLayout root;
	/**
	 * SignInBinding passes 1 here.
	 */
	public final int kind;

	public final View textSignUp;

	public final View textSignUpTitle;

	public SignUpLayoutBinding(
		ConstraintLayout rootView,
		View textSignUp,
		View textSignUpTitle,
		int kind
	) {

		this.kind = kind;
		this.root = rootView;
		this.textSignUp = textSignUp;
		this.textSignUpTitle = textSignUpTitle;
	}

	@Override
	public View getRoot() {
		// Every kind value returns the same root, so kind has no effect on the result.
		switch (this.kind) {
			default:
				return root;
		}
	}

}
