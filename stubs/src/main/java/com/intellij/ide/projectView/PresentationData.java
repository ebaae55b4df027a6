// Stand-in for the host platform: a plain presentation of an item (text, location, icon).
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public class PresentationData implements ItemPresentation {
  private String myPresentableText;
  private String myLocationString;
  private Icon myIcon;

  public PresentationData() {
  }

  /**
   * This stub ignores the attributes key; IntelliJ keeps it as the item's text attributes.
   */
  public PresentationData(@Nullable String presentableText, @Nullable String locationString, @Nullable Icon icon,
                          @Nullable TextAttributesKey attributesKey) {
    myPresentableText = presentableText;
    myLocationString = locationString;
    myIcon = icon;
  }

  @Nullable
  @Override
  public String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(@Nullable String presentableText) {
    myPresentableText = presentableText;
  }

  public void setIcon(@Nullable Icon icon) {
    myIcon = icon;
  }

  @Nullable
  @Override
  public String getLocationString() {
    return myLocationString;
  }

  @Nullable
  @Override
  public Icon getIcon(boolean unused) {
    return myIcon;
  }
}
