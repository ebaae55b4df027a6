// Stand-in for the host platform: colours and font style of a piece of text.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Font;

public class TextAttributes implements Cloneable {
  private Color myForegroundColor;
  private Color myBackgroundColor;
  private Color myEffectColor;
  private EffectType myEffectType;
  private int myFontType;

  public TextAttributes() {
  }

  public TextAttributes(@Nullable Color foregroundColor, @Nullable Color backgroundColor, @Nullable Color effectColor, @Nullable EffectType effectType, int fontType) {
    myForegroundColor = foregroundColor;
    myBackgroundColor = backgroundColor;
    myEffectColor = effectColor;
    myEffectType = effectType;
    myFontType = fontType;
  }

  @Nullable
  public Color getForegroundColor() {
    return myForegroundColor;
  }

  public void setForegroundColor(@Nullable Color color) {
    myForegroundColor = color;
  }

  @Nullable
  public Color getBackgroundColor() {
    return myBackgroundColor;
  }

  public void setBackgroundColor(@Nullable Color color) {
    myBackgroundColor = color;
  }

  @Nullable
  public Color getEffectColor() {
    return myEffectColor;
  }

  public void setEffectColor(@Nullable Color color) {
    myEffectColor = color;
  }

  @Nullable
  public EffectType getEffectType() {
    return myEffectType;
  }

  public void setEffectType(@Nullable EffectType effectType) {
    myEffectType = effectType;
  }

  public int getFontType() {
    return myFontType;
  }

  public void setFontType(int type) {
    myFontType = type;
  }

  public boolean isBold() {
    return (myFontType & Font.BOLD) != 0;
  }

  @Override
  public TextAttributes clone() {
    return new TextAttributes(myForegroundColor, myBackgroundColor, myEffectColor, myEffectType, myFontType);
  }
}
