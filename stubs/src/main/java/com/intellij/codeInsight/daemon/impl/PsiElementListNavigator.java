// Stand-in for the host platform: the chooser of navigation targets: without a display it prints what it offers and takes the first (or the one -Dchooser.pick=TEXT starts).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.navigation.ListBackgroundUpdaterTask;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public final class PsiElementListNavigator {
  private PsiElementListNavigator() {
  }

  public static void openTargets(@Nullable Editor editor,
                                 @NotNull NavigatablePsiElement[] targets,
                                 @NotNull String title,
                                 @Nullable String findUsagesTitle,
                                 @Nullable PsiElementListCellRenderer<?> listRenderer,
                                 @Nullable ListBackgroundUpdaterTask listUpdaterTask) {
    // The editor and findUsagesTitle are ignored here; the host uses the editor to place its
    // popup.
    choose(targets, title, listRenderer, listUpdaterTask);
  }

  public static void openTargets(@Nullable MouseEvent e,
                                 @NotNull NavigatablePsiElement[] targets,
                                 @NotNull String title,
                                 @Nullable String findUsagesTitle,
                                 @Nullable PsiElementListCellRenderer<?> listRenderer,
                                 @Nullable ListBackgroundUpdaterTask listUpdaterTask) {
    choose(targets, title, listRenderer, listUpdaterTask);
  }

  /**
   * The targets found so far, then those the background search adds (it runs to its end here);
   * printed with the chooser's title, one line each; the first one is navigated to.
   */
  private static void choose(@NotNull NavigatablePsiElement[] targets,
                             @NotNull String title,
                             @Nullable PsiElementListCellRenderer<?> listRenderer,
                             @Nullable ListBackgroundUpdaterTask listUpdaterTask) {
    List<PsiElement> items = new ArrayList<>();
    for (NavigatablePsiElement target : targets) {
      // Even a single target is printed and goes through the same path, whereas the host navigates
      // to a lone target directly when there is no background task.
      if (target != null && !items.contains(target)) items.add(target);
    }
    if (listUpdaterTask != null) {
      for (PsiElement target : items) listUpdaterTask.updateComponent(target);
      listUpdaterTask.run(new EmptyProgressIndicator());
      for (PsiElement item : listUpdaterTask.getItems()) {
        if (!items.contains(item)) items.add(item);
      }
      title = listUpdaterTask.getCaption(items.size());
    }
    PsiElementListCellRenderer<?> renderer = listRenderer != null ? listRenderer : new DefaultPsiElementCellRenderer();
    if (items.isEmpty()) {
      System.out.println(title + ": no targets");
      return;
    }
    System.out.println(title + ":");
    for (PsiElement item : items) {
      System.out.println("  " + renderer.getFullText(item) + "  " + location(item));
    }
    PsiElement chosen = items.get(0);
    String pick = System.getProperty("chooser.pick");
    if (pick != null) {
      for (PsiElement item : items) {
        if (renderer.getFullText(item).startsWith(pick)) {
          chosen = item;
          break;
        }
      }
    }
    System.out.println("navigate to " + renderer.getFullText(chosen) + "  " + location(chosen));
    navigate(chosen);
  }

  private static void navigate(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    if (virtualFile != null) {
      new OpenFileDescriptor(element.getProject(), virtualFile, element.getTextOffset()).navigate(true);
    }
    else if (element instanceof NavigatablePsiElement) {
      ((NavigatablePsiElement)element).navigate(true);
    }
  }

  /** path:line:column of the element (1-based). */
  @NotNull
  static String location(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null) return "";
    VirtualFile virtualFile = file.getVirtualFile();
    String path = virtualFile != null ? virtualFile.getPath() : file.getName();
    Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(file);
    if (document == null) return path;
    int offset = Math.max(0, Math.min(element.getTextOffset(), document.getTextLength()));
    int line = document.getLineNumber(offset);
    return path + ":" + (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1);
  }
}
