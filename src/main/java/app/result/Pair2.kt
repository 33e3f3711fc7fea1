/*
 * Serializable immutable pair that prints as (first, second).
 */
package app.result

import java.io.Serializable

data class Pair2<out A, out B>(val first: A, val second: B) : Serializable {
    override fun toString(): String = "($first, $second)"
}
