/*
 * Base for suspending use cases: invoke runs the subclass's execute on the dispatcher passed to
 * the constructor, wraps the value in Result.Success, and turns any thrown Exception into
 * Result.Error.
 */
package com.evnevo.saferweb.domain

import com.evnevo.saferweb.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class UseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {

    abstract suspend fun execute(params: P): R

    suspend operator fun invoke(params: P): Result<R> {
        return try {
            withContext(coroutineDispatcher) {
                val result = execute(params)
                return@withContext Result.Success(result)
            }
        } catch (e: Exception) {
            Result.Error(e) as Result<R>
        }
    }
}
