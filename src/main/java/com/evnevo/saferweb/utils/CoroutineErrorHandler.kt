/*
 * Handles exceptions that coroutines do not catch when their context holds this element. It logs
 * each one under the view model's class name and posts it to that view model's errorEvent.
 */
package com.evnevo.saferweb.utils

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Keyed by CoroutineExceptionHandler, so a context holds at most one such handler.
 */
class CoroutineErrorHandler(private val viewModel: BaseViewModel) : AbstractCoroutineContextElement(key =
    CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(viewModel::class.java.simpleName, "", exception)
        // An Error is reported wrapped in an Exception.
        viewModel.errorEvent.postValue(exception as? Exception ?: Exception(exception))
    }
}
