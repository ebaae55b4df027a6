// Stand-in for the host platform: colours and font style of a piece of text.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;

/**
 * Unlike the platform class, this stub cannot read back background, effect colour or effect type.
 */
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

  public int getFontType() {
    return myFontType;
  }

  @Override
  public TextAttributes clone() {
    return new TextAttributes(myForegroundColor, myBackgroundColor, myEffectColor, myEffectType, myFontType);
  }
}
