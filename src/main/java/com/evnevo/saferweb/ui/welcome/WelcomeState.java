/*
 * Base for the screen states; each subclass fixes at construction whether buttons are enabled and
 * whether progress shows.
 */
package com.evnevo.saferweb.ui.welcome;

public abstract class WelcomeState {
    public final boolean buttonsEnabled;
    public final boolean showProgress;

    public WelcomeState(boolean buttonsEnabled, boolean showProgress) {
        this.buttonsEnabled = buttonsEnabled;
        this.showProgress = showProgress;
    }
}
