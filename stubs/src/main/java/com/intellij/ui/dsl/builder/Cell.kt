// Stand-in for the host platform: a cell of a UI DSL row: one component, with its bindings.
package com.intellij.ui.dsl.builder

import com.intellij.ui.layout.ComponentPredicate
import java.util.function.BooleanSupplier
import java.util.function.Consumer
import javax.swing.JComponent

/** Covariant: a cell of a check box is a cell of a button. */
interface Cell<out T : JComponent> {
  val component: T

  fun gap(rightGap: RightGap): Cell<T>

  fun align(align: AlignX): Cell<T>

  fun enabled(enabled: Boolean): Cell<T>

  fun comment(comment: String): Cell<T>

  /** Enabled while the predicate holds. */
  fun enabledIf(predicate: ComponentPredicate): Cell<T>

  /** Runs when the panel is reset from the settings. */
  fun onReset(callback: Runnable): Cell<T>

  /** Runs when the panel is applied. */
  fun onApply(callback: Runnable): Cell<T>

  /** Asked when the panel is asked whether it is modified. */
  fun onIsModified(callback: BooleanSupplier): Cell<T>

  /** Runs when the user changes the component. */
  fun onChanged(listener: Consumer<in T>): Cell<T>

  /** The component shows the property's value on reset and writes its own on apply. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> {
    onReset { componentSet(component, prop.get()) }
    onApply { prop.set(componentGet(component)) }
    onIsModified { componentGet(component) != prop.get() }
    return this
  }
}
