/*
 * Pairs a login with a password as an immutable value. The constructor rejects null for either
 * through Kotlin's parameter checks, so the getters, equals and hashCode can rely on non-null
 * fields.
 */
package com.evnevo.saferweb.repo.model.dto.signin;

import kotlin.jvm.internal.Intrinsics;

public final class Credentials {

    private final String login;
    private final String password;

    public Credentials(String login, String password) {
        // checkNotNullParameter throws at construction and names the parameter, so a null never
        // reaches the fields.
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(password, "password");
        this.login = login;
        this.password = password;
    }

    public final String getLogin() {
        return this.login;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String component1() {
        return this.login;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Credentials)) return false;

        Credentials credentials = (Credentials) o;

        if (!Intrinsics.areEqual(this.login, credentials.login)) return false;

        return Intrinsics.areEqual(this.password, credentials.password);
    }

    @Override
    public final int hashCode() {
        // Login "a" (97) and password "b" (98) give 97*31+98 = 3105, and equal credentials always
        // share this value.
        int withLogin = this.login.hashCode() * 31;
        return this.password.hashCode() + withLogin;
    }

    @Override
    public final String toString() {
        String login = this.login;
        String password = this.password;
        return "Credentials(login=" + login + ", password=" + password + ")";
    }
}
