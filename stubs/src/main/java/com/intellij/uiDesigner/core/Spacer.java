// Stand-in for the host: an empty component of a form that takes up spare room.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
