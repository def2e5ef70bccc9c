/*
 * Coroutine exception handler that sends uncaught coroutine failures either to Android's log or to
 * standard error.
 */
package com.evnevo.saferweb.managers;

import android.util.Log;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Coroutine exception handler whose reporting mode is fixed at construction by mode.
 */
public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Selects how a caught exception is reported
    public final int mode;

    public LoggingExceptionHandler(int mode) {
        // Registering under CoroutineExceptionHandler.Key lets the coroutine context find this
        // element as its exception handler.
        super(CoroutineExceptionHandler.Key);
        this.mode = mode;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable th) {
        switch (this.mode) {
            case 0:
                // Passing th as well logs the full stack trace along with the message.
                Log.e("BlockDomainManager", "Error load block list", th);
                break;
            case 1:
                // This mode logs the message only. When getLocalizedMessage is null, toString
                // supplies at least the class name, so the logged text is never null.
                String localizedMessage = th.getLocalizedMessage();
                if (localizedMessage == null) {
                    localizedMessage = th.toString();
                }
                Log.e("Exception", localizedMessage);
                break;
            case 2:
                String localizedMessage2 = th.getLocalizedMessage();
                if (localizedMessage2 == null) {
                    localizedMessage2 = th.toString();
                }
                Log.e("Exception At some of the coroutines", localizedMessage2);
                break;
            case 3:
                // Mode 3 discards the exception without producing any output.
                break;
            default:
                // Any mode not listed above prints the stack trace to standard error.
                th.printStackTrace();
                break;
        }
    }
}
