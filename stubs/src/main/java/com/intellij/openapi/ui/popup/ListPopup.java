// Stand-in for the host platform: a popup list of choices.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
}
