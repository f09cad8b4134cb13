/*
 * Returns a list's element at an index; out-of-range indexes throw.
 */
package app.list.access

class ListGetLambda {
    suspend operator fun List<Any>.invoke(index: Int): Any? = this[index]
}
