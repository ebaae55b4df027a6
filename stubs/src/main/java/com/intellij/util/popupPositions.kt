// Stand-in for the host platform: where a popup shows for a data context (nothing has focus here: the screen's corner).
package com.intellij.util

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.ui.awt.RelativePoint
import java.awt.Point

fun getBestPopupPosition(context: DataContext): RelativePoint = RelativePoint(Point(0, 0))
