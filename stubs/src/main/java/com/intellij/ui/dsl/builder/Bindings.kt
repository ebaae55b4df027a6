// Stand-in for the host platform: the UI DSL's bindings of cells to settings values (read on reset, written on apply).
package com.intellij.ui.dsl.builder

import com.intellij.ui.layout.ComponentPredicate
import java.awt.Component
import javax.swing.AbstractButton
import javax.swing.DefaultListCellRenderer
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.ListCellRenderer
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/** A value read and written through two functions. */
interface MutableProperty<T> {
  fun get(): T

  fun set(value: T)
}

fun <T> MutableProperty(getter: () -> T, setter: (value: T) -> Unit): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = getter()

  override fun set(value: T) = setter(value)
}

fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> =
  bind({ it.isSelected }, { c, v -> c.isSelected = v }, MutableProperty(getter, setter))

fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> = bindSelected(prop::get, prop::set)

@Suppress("UNCHECKED_CAST")
fun <T, C : JComboBox<T>> Cell<C>.bindItem(prop: MutableProperty<T?>): Cell<C> =
  bind({ it.selectedItem as T? }, { c, v -> c.selectedItem = v }, prop)

fun <T, C : JComboBox<T>> Cell<C>.bindItem(getter: () -> T?, setter: (T?) -> Unit): Cell<C> = bindItem(MutableProperty(getter, setter))

fun <T, C : JComboBox<T>> Cell<C>.bindItem(prop: KMutableProperty0<T>): Cell<C> =
  bindItem({ prop.get() }, { value -> if (value != null) prop.set(value) })

/** An integer field: a text that is no integer leaves the property unchanged. */
fun <T : JTextComponent> Cell<T>.bindIntText(prop: KMutableProperty0<Int>): Cell<T> =
  bind({ it.text.trim().toIntOrNull() ?: prop.get() }, { c, v -> c.text = v.toString() }, MutableProperty(prop::get, prop::set))

/** Holds while the check box or radio button is selected. */
val Cell<out AbstractButton>.selected: ComponentPredicate
  get() {
    val button = component
    return object : ComponentPredicate() {
      override fun invoke(): Boolean = button.isSelected

      override fun addListener(listener: (Boolean) -> Unit) {
        button.addItemListener { listener(button.isSelected) }
      }
    }
  }

/** The text a list cell shows. */
class ListCellText {
  var text: String = ""
}

/** A renderer that shows the text the init block sets for each value. */
fun <T> listCellRenderer(init: ListCellText.(T) -> Unit): ListCellRenderer<T> = object : ListCellRenderer<T> {
  private val delegate = DefaultListCellRenderer()

  override fun getListCellRendererComponent(list: JList<out T>?, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
    val text = if (value == null) "" else ListCellText().apply { init(value) }.text
    return delegate.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus)
  }
}
