/*
 * Serializable holder for a Throwable, equal to another only when the two exceptions are equal.
 */
package app.result

import java.io.Serializable

class FailureResult(
    val exception: Throwable
) : Serializable {
    override fun equals(other: Any?): Boolean =
        other is FailureResult && exception == other.exception

    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String = "Failure($exception)"
}
