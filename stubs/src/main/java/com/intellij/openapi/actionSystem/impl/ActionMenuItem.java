// Stand-in for the host platform: a menu item that runs an action.
package com.intellij.openapi.actionSystem.impl;

import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem {
}
