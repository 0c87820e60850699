/*
 * Outcome of an operation: Success holds data of type T and Failure holds a TypedException; each
 * compares and hashes by its payload alone, with null data hashing to 0.
 */
package app.cache

import app.render.errors.TypedException

sealed class Result<out T> {
  class Success<out T>(val data: T) : Result<T>() {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Success<*>) return false
      if (data != other.data) return false
      return true
    }

    override fun hashCode(): Int {
      return data?.hashCode() ?: 0
    }

    override fun toString(): String {
      return "Success(data=$data)"
    }
  }

  /**
   * Extending Result<Nothing> lets one Failure stand for any Result<T>, since T is covariant;
   * toString prints it as Error.
   */
  class Failure(val exception: TypedException) : Result<Nothing>() {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Failure) return false
      if (exception != other.exception) return false
      return true
    }

    override fun hashCode(): Int {
      return exception.hashCode()
    }

    override fun toString(): String {
      return "Error(exception=$exception)"
    }
  }
}
