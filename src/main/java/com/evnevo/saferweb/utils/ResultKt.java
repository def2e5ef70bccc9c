/*
 * Returns the data of a Success and null for Error, Loading or a null result, so null alone cannot
 * tell a Success holding null apart from the rest.
 */
package com.evnevo.saferweb.utils;

public final class ResultKt {
    public static final <T> T dataOrNull(Result<? extends T> result) {
        Result.Success success;
        if (result instanceof Result.Success) {
            success = (Result.Success) result;
        } else {
            success = null;
        }
        if (success != null) {
            return (T) success.getData();
        }
        return null;
    }
}
