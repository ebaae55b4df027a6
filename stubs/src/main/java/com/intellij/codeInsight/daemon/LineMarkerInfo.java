// Stand-in for the host platform: one gutter icon on an element, with its tooltip and click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * Keeps one gutter icon's element, range, icon, tooltip source, click handler and alignment; the
 * tooltip is computed only while the element is valid, and a renderer is made only when there is
 * an icon.
 */
public class LineMarkerInfo<T extends PsiElement> {
  @NotNull private final T myElement;
  @NotNull private final TextRange myRange;
  @Nullable private final Icon myIcon;
  @Nullable private final Function<? super T, String> myTooltipProvider;
  @Nullable private final GutterIconNavigationHandler<T> myNavigationHandler;
  @NotNull private final GutterIconRenderer.Alignment myAlignment;
  @Nullable String myNavigateActionText;
  @Nullable String myNavigateActionId;

  public LineMarkerInfo(@NotNull T element,
                        @NotNull TextRange range,
                        @Nullable Icon icon,
                        int updatePass,
                        @Nullable Function<? super T, String> tooltipProvider,
                        @Nullable GutterIconNavigationHandler<T> navHandler,
                        @NotNull GutterIconRenderer.Alignment alignment) {
    myElement = element;
    myRange = range;
    myIcon = icon;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navHandler;
    myAlignment = alignment;
  }

  @Nullable
  public T getElement() {
    return myElement.isValid() ? myElement : null;
  }

  @NotNull
  public TextRange getRange() {
    return myRange;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }

  @Nullable
  public String getLineMarkerTooltip() {
    T element = getElement();
    return element == null || myTooltipProvider == null ? null : myTooltipProvider.fun(element);
  }

  @Nullable
  public GutterIconRenderer createGutterRenderer() {
    if (myIcon == null) return null;
    return new LineMarkerGutterIconRenderer<>(this);
  }

  /** The renderer of a line marker: its icon, tooltip and alignment. */
  public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
    @NotNull private final LineMarkerInfo<T> myInfo;

    public LineMarkerGutterIconRenderer(@NotNull LineMarkerInfo<T> info) {
      myInfo = info;
    }

    @NotNull
    @Override
    public Icon getIcon() {
      return myInfo.myIcon != null ? myInfo.myIcon : new javax.swing.ImageIcon();
    }

    @Override
    public boolean isNavigateAction() {
      return myInfo.myNavigationHandler != null;
    }
  }
}
