// Stand-in for the host platform: a UI DSL panel: rows added top to bottom, each filled by its builder.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.impl.RowPanel
import java.util.function.Consumer

interface Panel {
  /** Adds a row; a non-empty label is its first cell. */
  fun row(label: String = "", init: Row.() -> Unit): Row

  /** Rows under a title. */
  fun group(title: String, init: Panel.() -> Unit): Row

  /** Rows indented under the row before. */
  fun indent(init: Panel.() -> Unit): Row
}

/** A real Swing panel that is a [Panel]: its rows are laid out in a vertical box. */
open class PanelImpl(root: RowPanel? = null) : RowPanel(root), Panel {
  override fun row(label: String, init: Row.() -> Unit): Row =
    row(Consumer<Row> { row ->
      if (label.isNotEmpty()) row.label(label)
      row.init()
    })

  override fun group(title: String, init: Panel.() -> Unit): Row = nested(PanelImpl(getRoot()).apply(init), title)

  override fun indent(init: Panel.() -> Unit): Row = nested(PanelImpl(getRoot()).apply(init), null)
}

/** A panel built by the init block. */
fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().apply(init)

enum class TopGap { NONE, SMALL, MEDIUM }

enum class BottomGap { NONE, SMALL, MEDIUM }

enum class AlignX { LEFT, CENTER, RIGHT, FILL }
