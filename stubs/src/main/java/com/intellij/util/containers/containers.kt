// Stand-in for the host platform: Kotlin collection helpers.
package com.intellij.util.containers

/** The list without its first element; the list must not be empty. */
fun <T> List<T>.tail(): List<T> {
  require(isNotEmpty()) { "List is empty" }
  return subList(1, size)
}

/** The list without its first element, or an empty list. */
fun <T> List<T>.tailOrEmpty(): List<T> = if (isEmpty()) emptyList() else subList(1, size)

/** A sequence of the elements that are not null. */
fun <T : Any> sequenceOfNotNull(vararg elements: T?): Sequence<T> = elements.asSequence().filterNotNull()

fun <T : Any> sequenceOfNotNull(element: T?): Sequence<T> = if (element == null) emptySequence() else sequenceOf(element)
