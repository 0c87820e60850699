/*
 * Bridges suspend blocks that return Result to callback style: each function launches a coroutine
 * in the receiver scope, returns at once, and later calls onSuccess or onError from that
 * coroutine.
 */
package app.cache

import app.render.errors.TypedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun <T> CoroutineScope.convertToCallbacks(
  block: suspend () -> Result<T>,
  onSuccess: () -> Unit,
  onError: (TypedException) -> Unit
) {
  launch {
    // Only a returned Failure reaches onError; an exception thrown out of block propagates in the
    // launched coroutine instead.
    when (val result = block()) {
      is Result.Success<T> -> onSuccess()
      is Result.Failure -> onError(result.exception)
    }
  }
}

fun <T> CoroutineScope.convertToCallbacksWithValue(
  block: suspend () -> Result<T>,
  onSuccess: (T) -> Unit,
  onError: (TypedException) -> Unit
) {
  launch {
    when (val result = block()) {
      is Result.Success<T> -> onSuccess(result.data)
      is Result.Failure -> onError(result.exception)
    }
  }
}
