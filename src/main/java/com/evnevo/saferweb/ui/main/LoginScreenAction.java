/*
 * A MainAction holding an optional Integer messageRes, where null is an allowed value and takes
 * part in equality.
 */
package com.evnevo.saferweb.ui.main;

import java.util.Objects;

public final class LoginScreenAction extends MainAction {
    public final Integer messageRes;

    public LoginScreenAction(Integer messageRes) {
        this.messageRes = messageRes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginScreenAction)) {
            return false;
        }
        // Objects.equals treats two nulls as equal, so LoginScreenAction(null) equals any other
        // LoginScreenAction(null).
        return Objects.equals(this.messageRes, ((LoginScreenAction) obj).messageRes);
    }

    public final int hashCode() {
        Integer num = this.messageRes;
        // A null value hashes to 0, which keeps the hash consistent with equals treating two nulls
        // as equal.
        if (num == null) {
            return 0;
        }
        return num.hashCode();
    }

    public final String toString() {
        return "LoginScreenAction(messageRes=" + this.messageRes + ")";
    }
}
