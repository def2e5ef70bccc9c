/*
 * A result type with three cases: Success holding data, Error holding an exception, and the shared
 * Loading object. Success and Error behave as values, with equality and hashing that follow what
 * they hold. The base toString covers all three cases by type checks, but it is reached only for
 * Loading, since the other two override it with their own format.
 */
package com.evnevo.saferweb.utils;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

public abstract class Result<R> {

    public static final class Error extends Result {
        private final Exception exception;

        public final Exception getException() {
            return this.exception;
        }

        public final Exception component1() {
            return this.exception;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Error)) {
                return false;
            }
            Error error = (Error) obj;
            // Objects.equals lets two errors that both hold null compare equal.
            if (!Objects.equals(this.exception, error.exception)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            // Needs a non-null exception, unlike equals.
            return this.exception.hashCode();
        }

        public final String toString() {
            return "Error(exception=" + this.exception + ")";
        }

        public Error(Exception exception) {
            this.exception = exception;
        }
    }

    public static final class Loading extends Result {
        public static final Loading INSTANCE = new Loading();
    }

    public String toString() {
        if (this instanceof Success) {
            return "Success[data=" + ((Success) this).getData() + "]";
        }
        if (this instanceof Error) {
            return "Error[exception=" + ((Error) this).getException() + "]";
        }
        // Loading keeps Object's identity equals, so only the shared INSTANCE matches here; any
        // other object reaches the throw.
        if (Objects.equals(this, Loading.INSTANCE)) {
            return "Loading";
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final class Success<T> extends Result<T> {
        private final T data;

        public final T getData() {
            return this.data;
        }

        public Success(T data) {
            this.data = data;
        }

        public final T component1() {
            return this.data;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Success)) {
                return false;
            }
            Success success = (Success) obj;
            if (!Objects.equals(this.data, success.data)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            T t = this.data;
            // Null data hashes to 0, which matches equals treating two null values as equal.
            if (t == null) {
                return 0;
            }
            return t.hashCode();
        }

        public final String toString() {
            return "Success(data=" + this.data + ")";
        }
    }
}
