// Stand-in for the host platform: Kotlin helpers for walking the PSI tree.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import kotlin.reflect.KClass

/** The node type of the element, or null when it has no node. */
val PsiElement?.elementType: IElementType?
  get() = this?.node?.elementType

/** The element (if [withSelf]) and its descendants, depth first; [canGoInside] decides whether the children of an element are visited. */
fun PsiElement.descendants(withSelf: Boolean = true, canGoInside: (PsiElement) -> Boolean = { true }): Sequence<PsiElement> {
  val result = ArrayList<PsiElement>()
  val stack = ArrayDeque<PsiElement>()
  if (withSelf) {
    stack.addLast(this)
  }
  else if (canGoInside(this)) {
    var child = lastChild
    while (child != null) {
      stack.addLast(child)
      child = child.prevSibling
    }
  }
  while (stack.isNotEmpty()) {
    val element = stack.removeLast()
    result.add(element)
    if (!canGoInside(element)) continue
    var child = element.lastChild
    while (child != null) {
      stack.addLast(child)
      child = child.prevSibling
    }
  }
  return result.asSequence()
}

/** The element (if [withSelf]) and its parents up to the file. */
fun PsiElement.parents(withSelf: Boolean): Sequence<PsiElement> =
  generateSequence(if (withSelf) this else if (this is PsiFile) null else parent) { if (it is PsiFile) null else it.parent }

inline fun <reified T : PsiElement> PsiElement.parentOfType(withSelf: Boolean = false): T? =
  PsiTreeUtil.getParentOfType(this, T::class.java, !withSelf)

fun <T : PsiElement> PsiElement.parentOfTypes(vararg classes: KClass<out T>, withSelf: Boolean = false): T? {
  for (element in parents(withSelf)) {
    for (aClass in classes) {
      if (aClass.isInstance(element)) {
        @Suppress("UNCHECKED_CAST")
        return element as T
      }
    }
  }
  return null
}

inline fun <reified T : PsiElement> PsiElement.childrenOfType(): List<T> = PsiTreeUtil.getChildrenOfTypeAsList(this, T::class.java)

inline fun <reified T : PsiElement> PsiElement.descendantsOfType(): Sequence<T> = descendants().filterIsInstance<T>()
