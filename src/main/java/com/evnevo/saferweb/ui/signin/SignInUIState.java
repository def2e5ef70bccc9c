package com.evnevo.saferweb.ui.signin;

/**
 * Base class for the UI states of the sign-in process.
 */
public abstract class SignInUIState {
}
