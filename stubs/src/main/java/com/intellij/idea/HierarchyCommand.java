// Stand-in for the host: the `hierarchy FILE LINE:COL call|type [--scope NAME] [--sort]` command (asks the language's
// call or type hierarchy provider for the target at the caret, opens its browser and prints the tree it shows, indented).
package com.intellij.idea;

import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyBrowserBaseEx;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

final class HierarchyCommand {
  static final String USAGE = "usage: hierarchy FILE LINE:COL call|type [--scope NAME] [--sort]";
  /** Deeper levels are not opened (a call chain can be long). */
  private static final int MAX_DEPTH = 20;

  private final Project myProject;

  HierarchyCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    List<String> rest = new ArrayList<>(args);
    String scope = null;
    boolean sort = false;
    for (int i = 0; i < rest.size(); ) {
      if (rest.get(i).equals("--scope") && i + 1 < rest.size()) {
        scope = rest.remove(i + 1);
        rest.remove(i);
      }
      else if (rest.get(i).equals("--sort")) {
        sort = true;
        rest.remove(i);
      }
      else {
        i++;
      }
    }
    if (rest.size() != 3) throw new Main.CommandLineException(USAGE);
    String kind = rest.get(2);
    String epName;
    if (kind.equals("call")) epName = "com.intellij.callHierarchyProvider";
    else if (kind.equals("type")) epName = "com.intellij.typeHierarchyProvider";
    else throw new Main.CommandLineException(USAGE);

    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(rest.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, rest.get(1), USAGE);
    // the project's stored hierarchy settings, as a browser finds them when it opens
    HierarchyBrowserManager.State settings = HierarchyBrowserManager.getSettings(myProject);
    if (scope != null) settings.SCOPE = scope;
    if (sort) settings.SORT_ALPHABETICALLY = true;

    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      editor.getCaretModel().moveToOffset(offset);
      DataContext context = GotoCommand.editorContext(myProject, editor, file, GotoCommand.targetElement(file, offset));
      for (HierarchyProvider provider : new LanguageExtension<HierarchyProvider>(epName).allForLanguage(file.getLanguage())) {
        PsiElement target = provider.getTarget(context);
        if (target == null) continue;
        HierarchyBrowser browser = provider.createHierarchyBrowser(target);
        provider.browserActivated(browser);
        return print(browser);
      }
      System.out.println("no " + kind + " hierarchy at " + rest.get(1));
      return 1;
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  /** The view's title and toolbar, then its tree, one node a line, two spaces of indent a level. */
  private static int print(@NotNull HierarchyBrowser hierarchyBrowser) {
    if (!(hierarchyBrowser instanceof HierarchyBrowserBaseEx)) {
      System.out.println("the browser shows no tree: " + hierarchyBrowser.getClass().getName());
      return 1;
    }
    HierarchyBrowserBaseEx browser = (HierarchyBrowserBaseEx)hierarchyBrowser;
    JTree tree = browser.getCurrentTree();
    TreeModel model = tree != null ? tree.getModel() : null;
    Object root = model != null ? model.getRoot() : null;
    String viewType = browser.getCurrentViewType();
    System.out.println(MessageFormat.format(viewType != null ? viewType : "{0}", root != null ? root.toString() : "?"));
    StringJoiner toolbar = new StringJoiner(" | ", "toolbar: ", "");
    for (AnAction action : browser.getToolbarActions()) {
      String text = browser.getToolbarPresentation(action).getText();
      toolbar.add(action instanceof ComboBoxAction ? "[" + text + " v]" : String.valueOf(text));
    }
    System.out.println(toolbar);
    if (root == null) {
      System.out.println("(no tree)");
      return 1;
    }
    printNode(model, root, 0);
    return 0;
  }

  private static void printNode(@NotNull TreeModel model, @NotNull Object node, int depth) {
    System.out.println("  ".repeat(depth) + node);
    if (depth >= MAX_DEPTH) return;
    for (int i = 0; i < model.getChildCount(node); i++) {
      printNode(model, model.getChild(node, i), depth + 1);
    }
  }
}
