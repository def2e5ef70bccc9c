/*
 * Holds two independent menu flags, login and logout, as an immutable value that is compared field
 * by field.
 */
package com.evnevo.saferweb.ui.host;

public final class MenuUiState {
    public final boolean login;
    public final boolean logout;

    public MenuUiState(boolean login, boolean logout) {
        this.login = login;
        this.logout = logout;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuUiState)) {
            return false;
        }
        MenuUiState menuUiState = (MenuUiState) obj;
        return this.login == menuUiState.login && this.logout == menuUiState.logout;
    }

    public final int hashCode() {
        // Computes login*31 + logout from the flags as 0 or 1, which gives four distinct hashes:
        // neither 0, logout only 1, login only 31, both 32.
        return (this.login ? 1 : 0) * 31 + (this.logout ? 1 : 0);
    }

    public final String toString() {
        return "MenuUiState(login=" + this.login + ", logout=" + this.logout + ")";
    }
}
