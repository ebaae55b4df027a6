// Stand-in for the host platform: the "Go to Implementation(s)" action (id GotoImplementation): the definitions search of the element at the caret, shown in the chooser.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GotoImplementationAction extends AnAction {
  public GotoImplementationAction() {
    super("Implementation(s)");
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(e.getData(CommonDataKeys.PROJECT) != null && e.getData(CommonDataKeys.EDITOR) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (project == null || editor == null) return;
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    PsiElement target = file != null ? findTargetElement(file, editor.getCaretModel().getOffset()) : null;
    if (target == null) {
      // Writes the message to standard output, where IntelliJ's action shows it to the user in the
      // editor and prints nothing.
      System.out.println("Implementation(s): no declaration or reference at the caret");
      return;
    }
    List<NavigatablePsiElement> found = new ArrayList<>();
    // The whole search runs before the chooser opens, unlike IntelliJ, which opens the chooser
    // first and adds targets to it as the search finds them.
    DefinitionsScopedSearch.search(target).forEach(element -> {
      if (element instanceof NavigatablePsiElement) found.add((NavigatablePsiElement)element);
      return true;
    });
    String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : target.getText();
    PsiElementListNavigator.openTargets(editor, found.toArray(new NavigatablePsiElement[0]),
                                        "Choose Implementation of " + name + " (" + found.size() + " found)", null, null, null);
  }

  /**
   * The element the caret stands for: what the reference at the caret resolves to, or the declared
   * element whose name is at the caret (a caret just after a name counts too).
   */
  @Nullable
  public static PsiElement findTargetElement(@NotNull PsiFile file, int offset) {
    PsiElement target = findTargetElementAt(file, offset);
    return target != null || offset == 0 ? target : findTargetElementAt(file, offset - 1);
  }

  @Nullable
  private static PsiElement findTargetElementAt(@NotNull PsiFile file, int offset) {
    PsiElement leaf = file.findElementAt(offset);
    if (leaf == null || leaf instanceof PsiWhiteSpace) return null;
    for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      TextRange range = e.getTextRange();
      if (range == null) continue;
      for (PsiReference reference : e.getReferences()) {
        TextRange absolute = reference.getRangeInElement().shiftRight(range.getStartOffset());
        if (!absolute.containsOffset(offset)) continue;
        PsiElement resolved = reference.resolve();
        if (resolved != null) return resolved;
      }
      if (e instanceof PsiNameIdentifierOwner) {
        PsiElement identifier = ((PsiNameIdentifierOwner)e).getNameIdentifier();
        if (identifier != null && PsiTreeUtil.isAncestor(identifier, leaf, false)) return e;
      }
    }
    return null;
  }
}
