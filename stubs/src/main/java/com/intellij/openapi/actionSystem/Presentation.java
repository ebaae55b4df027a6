// Stand-in for the host platform: how an action shows in a menu (text, description, icon, enabled, visible).
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class Presentation {
  @Nullable private String myText;
  @Nullable private String myDescription;
  @Nullable private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  @Nullable
  public String getText() {
    return myText;
  }

  public void setText(@Nullable String text) {
    // The text is stored exactly as given, while the platform's presentation also parses a
    // mnemonic marker in it out of the text shown.
    myText = text;
  }

  @Nullable
  public String getDescription() {
    return myDescription;
  }

  public void setDescription(@Nullable String description) {
    myDescription = description;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = enabled;
    myVisible = enabled;
  }

  public void copyFrom(@Nullable Presentation other) {
    if (other == null) return;
    myText = other.myText;
    myDescription = other.myDescription;
    myIcon = other.myIcon;
    myEnabled = other.myEnabled;
    myVisible = other.myVisible;
  }
}
