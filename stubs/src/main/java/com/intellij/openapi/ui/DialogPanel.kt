// Stand-in for the host platform: the panel a UI DSL builds; reset, apply and isModified run its cells' bindings.
package com.intellij.openapi.ui

import com.intellij.ui.dsl.builder.PanelImpl

class DialogPanel : PanelImpl()
