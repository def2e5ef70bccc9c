package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SignUpLayoutBinding implements ViewBinding {
	public final ConstraintLayout root;
	/**
	 * FragmentSignInBinding passes 1 here.
	 */
	public final int kind;

	public final View textSignUp;

	public final View textSignUpTitle;

	/**
	 * The same views under the names the screens read: textSignUp as signUpLink and actionText,
	 * textSignUpTitle as titleText.
	 */
	public final View signUpLink;

	public final View actionText;

	public final View titleText;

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
		this.signUpLink = textSignUp;
		this.actionText = textSignUp;
		this.titleText = textSignUpTitle;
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
