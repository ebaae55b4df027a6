// Stand-in for the host platform: a UI DSL panel: rows added top to bottom, each filled by its builder.
package com.intellij.ui.dsl.builder

import com.intellij.ui.dsl.builder.impl.RowPanel
import java.util.function.Consumer

interface Panel {
  /** Adds a row; a non-empty label is its first cell. */
  fun row(label: String = "", init: Row.() -> Unit): Row
}

/** A real Swing panel that is a [Panel]: its rows are laid out in a vertical box. */
class PanelImpl : RowPanel(), Panel {
  override fun row(label: String, init: Row.() -> Unit): Row =
    row(Consumer<Row> { row ->
      if (label.isNotEmpty()) row.label(label)
      row.init()
    })
}
