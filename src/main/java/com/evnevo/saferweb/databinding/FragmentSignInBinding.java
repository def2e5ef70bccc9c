/*
 * Binds the sign-in screen. bind checks each required view in a fixed order under a
 * ConstraintLayout root, then builds the sign-up section as a SignUpLayoutBinding of kind 1 from
 * two texts inside it. Everything is then passed to the constructor. The constructor stores the
 * email and password inputs and their error texts a second time under alias names, so inputEmail,
 * loginInput and emailInput are one object. The first missing view stops binding with a
 * NullPointerException that names it.
 */
package com.evnevo.saferweb.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.SignUpLayoutBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.evnevo.saferweb.R;

/**
 * View binding for the sign-in screen.
 */
public final class FragmentSignInBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton signInButton;

  public final SignUpLayoutBinding signUpLayout;

  public final CircularProgressIndicator loadingIndicator;

  public final AppCompatEditText emailInput;

  public final AppCompatEditText passwordInput;

  public final TextView contactSupport;

  public final TextView description;

  public final TextView emailError;

  public final TextView error;

  public final TextView forgotPassword;

  public final TextView loadingText;

  public final TextView passwordError;

  /** The same views under the names the sign-in and sign-up screens read. */
  public final AppCompatEditText inputEmail;

  public final AppCompatEditText loginInput;

  public final AppCompatEditText inputPassword;

  public final TextView textEmailError;

  public final TextView textPasswordError;

  /**
   * Several TextView parameters sit next to each other and are matched by position only. bind
   * passes them in field order.
   */
  public FragmentSignInBinding(ConstraintLayout rootView, MaterialButton signInButton,
      SignUpLayoutBinding signUpLayout,
      CircularProgressIndicator loadingIndicator,
      AppCompatEditText emailInput, AppCompatEditText passwordInput,
      TextView contactSupport, TextView description,
      TextView emailError, TextView error, TextView forgotPassword,
      TextView loadingText, TextView passwordError) {
    this.rootView = rootView;
    this.signInButton = signInButton;
    this.signUpLayout = signUpLayout;
    this.loadingIndicator = loadingIndicator;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.contactSupport = contactSupport;
    this.description = description;
    this.emailError = emailError;
    this.error = error;
    this.forgotPassword = forgotPassword;
    this.loadingText = loadingText;
    this.passwordError = passwordError;
    // emailInput gets two aliases, inputEmail and loginInput. passwordInput and each error text
    // get one alias each, and every alias is the same object as its source.
    this.inputEmail = emailInput;
    this.loginInput = emailInput;
    this.inputPassword = passwordInput;
    this.textEmailError = emailError;
    this.textPasswordError = passwordError;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentSignInBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonSignIn;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      // constraintContent must exist but is not kept in the binding.
      id = R.id.constraintContent;
      ConstraintLayout constraintContent = ViewBindings.findChildViewById(rootView, id);
      if (constraintContent == null) {
        break missingId;
      }

      id = R.id.constraintLayoutSignUp;
      // Looked up as a plain View and cast to ConstraintLayout only when the sign-up binding is
      // built.
      View constraintLayoutSignUp = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutSignUp == null) {
        break missingId;
      }

      // A missing child of the sign-up section is reported against that section
      int signUpId = R.id.textSignUp;
      TextView textSignUp = ViewBindings.findChildViewById(constraintLayoutSignUp, signUpId);
      TextView textSignUpTitle = null;
      if (textSignUp != null) {
        signUpId = R.id.textSignUpTitle;
        textSignUpTitle = ViewBindings.findChildViewById(constraintLayoutSignUp, signUpId);
      }
      // textSignUpTitle is null when either lookup failed. If textSignUp is missing, signUpId
      // still holds R.id.textSignUp and that id is named. If only the title is missing, signUpId
      // has moved on to R.id.textSignUpTitle.
      if (textSignUpTitle == null) {
        // The name is resolved through the section's resources, and this throw leaves the method
        // directly, so id plays no part in it.
        String missingSignUpId = constraintLayoutSignUp.getResources().getResourceName(signUpId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingSignUpId));
      }
      // The 1 is stored as the binding's kind. The cast of the section fails with a
      // ClassCastException if the section is not a ConstraintLayout.
      SignUpLayoutBinding signUpLayout = new SignUpLayoutBinding(
          (ConstraintLayout) constraintLayoutSignUp, textSignUp, textSignUpTitle, 1);

      // From here several field names differ from their ids: imageLoading gives loadingIndicator,
      // textError gives error and textLoading gives loadingText.
      id = R.id.imageLoading;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      AppCompatEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.textContactSupport;
      TextView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.textEmailError;
      TextView emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.textForgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.textLoading;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.textPasswordError;
      TextView passwordError = ViewBindings.findChildViewById(rootView, id);
      if (passwordError == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException only after every lookup, the sign-up section
      // included, has succeeded.
      return new FragmentSignInBinding((ConstraintLayout) rootView, signInButton, signUpLayout,
          loadingIndicator, emailInput, passwordInput, contactSupport, description, emailError,
          error, forgotPassword, loadingText, passwordError);
    }
    // id names the first missing view outside the sign-up section. For example, it is
    // R.id.textForgotPassword when every earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
