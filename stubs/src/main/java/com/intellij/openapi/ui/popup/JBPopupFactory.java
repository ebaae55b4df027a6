// Stand-in for the host platform: creates popups; a chooser without a display prints its items and chooses the first (or the one -Dchooser.pick=TEXT starts).
package com.intellij.openapi.ui.popup;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.ListCellRenderer;
import java.util.ArrayList;
import java.util.List;

public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  @NotNull
  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  @NotNull
  public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(@NotNull List<? extends T> items) {
    return new ChooserBuilder<>(items);
  }

  /** A list popup over the step's values; the chosen value goes to the step, then its final runnable runs. */
  @NotNull
  public <T> ListPopup createListPopup(@NotNull ListPopupStep<T> step) {
    ChooserBuilder<T> chooser = new ChooserBuilder<>(step.getValues());
    chooser.setTitle(String.valueOf(step.getTitle())).setNamerForFiltering(step::getTextFor).setItemChosenCallback(value -> {
      step.onChosen(value, true);
      Runnable finalRunnable = step.getFinalRunnable();
      if (finalRunnable != null) finalRunnable.run();
    });
    return chooser;
  }

  /** A popup showing a message (printed when shown). */
  @NotNull
  public JBPopup createMessage(@NotNull String text) {
    return new JBPopup() {
      @Override
      public void showInBestPositionFor(@NotNull Editor editor) {
        showInFocusCenter();
      }

      @Override
      public void showInFocusCenter() {
        // This message is printed to standard output, where the platform would show a popup
        // window.
        System.out.println("popup: " + text);
      }
    };
  }

  private static final class ChooserBuilder<T> implements IPopupChooserBuilder<T>, ListPopup {
    private final List<T> myItems;
    private String myTitle = "";
    @Nullable private ListCellRenderer<? super T> myRenderer;
    @Nullable private Function<? super T, String> myNamer;
    @Nullable private Consumer<? super T> myCallback;

    ChooserBuilder(@NotNull List<? extends T> items) {
      myItems = new ArrayList<>(items);
    }

    @NotNull
    @Override
    public IPopupChooserBuilder<T> setTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    @NotNull
    @Override
    public IPopupChooserBuilder<T> setNamerForFiltering(@NotNull Function<? super T, String> namer) {
      myNamer = namer;
      return this;
    }

    @NotNull
    @Override
    public IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback) {
      myCallback = callback;
      return this;
    }

    @NotNull
    @Override
    public JBPopup createPopup() {
      return this;
    }

    @Override
    public void showInBestPositionFor(@NotNull Editor editor) {
      show();
    }

    @Override
    public void showInFocusCenter() {
      show();
    }

    /**
     * The platform shows a Swing list and waits for the user, but here the items are printed and
     * the first one is chosen at once. If the chooser.pick system property is set, the first item
     * whose text starts with it is chosen instead. An empty list prints a notice and calls no
     * callback.
     */
    private void show() {
      if (myItems.isEmpty()) {
        System.out.println(myTitle + ": nothing to choose");
        return;
      }
      System.out.println(myTitle + ":");
      for (T item : myItems) System.out.println("  " + text(item));
      T chosen = myItems.get(0);
      String pick = System.getProperty("chooser.pick");
      if (pick != null) {
        for (T item : myItems) {
          if (text(item).startsWith(pick)) {
            chosen = item;
            break;
          }
        }
      }
      System.out.println("chosen: " + text(chosen));
      if (myCallback != null) myCallback.consume(chosen);
    }

    @NotNull
    private String text(T item) {
      if (myRenderer instanceof PsiElementListCellRenderer && item instanceof PsiElement) {
        return ((PsiElementListCellRenderer<?>)myRenderer).getFullText((PsiElement)item);
      }
      if (myNamer != null) return myNamer.fun(item);
      return String.valueOf(item);
    }
  }
}
