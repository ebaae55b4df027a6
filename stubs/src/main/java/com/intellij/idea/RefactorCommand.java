// Stand-in for the host: the `refactor inline|names|move-file|extract-function|move-declaration ...` commands
// (Inline, the names a rename or introduce offers, Move File, Extract Function, Move; each prints what the user would see).
package com.intellij.idea;

import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.move.MoveHandlerDelegate;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesProcessor;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class RefactorCommand {
  static final String USAGE = "usage: refactor inline FILE LINE:COL | refactor names FILE LINE:COL | refactor move-file FILE DIR" +
                              " | refactor extract-function FILE LINE:COL[-LINE:COL] | refactor move-declaration FILE LINE:COL TARGET-FILE";
  private static final ExtensionPointName<Object> INLINE_EP = ExtensionPointName.create("com.intellij.inlineActionHandler");
  private static final ExtensionPointName<Object> NAMES_EP = ExtensionPointName.create("com.intellij.nameSuggestionProvider");
  private static final ExtensionPointName<Object> EXTRACT_EP = ExtensionPointName.create("com.intellij.refactoring.extractMethodHandler");
  private static final ExtensionPointName<Object> MOVE_EP = ExtensionPointName.create("com.intellij.refactoring.moveHandler");

  private final Project myProject;

  RefactorCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != (args.get(0).equals("move-declaration") ? 4 : 3)) throw new Main.CommandLineException(USAGE);
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(1)));
    switch (args.get(0)) {
      case "move-declaration":
        return moveDeclaration(file, args.get(2), Main.argumentPath(args.get(3)));
      case "inline":
        return inline(file, args.get(2));
      case "names":
        return names(file, args.get(2));
      case "move-file":
        return moveFile(file, Main.argumentPath(args.get(2)));
      case "extract-function":
        return extractFunction(file, args.get(2));
      default:
        throw new Main.CommandLineException(USAGE);
    }
  }

  /** The first registered handler that can inline the element at the caret inlines it, as the Inline action does. */
  private int inline(@NotNull PsiFile file, @NotNull String lineColumn) {
    Document document = document(file);
    int offset = Main.offsetOf(document, lineColumn, USAGE);
    PsiElement element = targetElement(file, offset);
    if (element == null) {
      System.err.println("nothing to inline at " + lineColumn);
      return 1;
    }
    for (ExtensionBean bean : INLINE_EP.getBeans()) {
      Object instance = InspectCommand.createExtension(bean);
      if (!(instance instanceof InlineActionHandler)) continue;
      InlineActionHandler handler = (InlineActionHandler)instance;
      if (!handler.isEnabledForLanguage(element.getLanguage()) || !handler.canInlineElement(element)) continue;
      Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
      try {
        editor.getCaretModel().moveToOffset(offset);
        handler.inlineElement(myProject, editor, element);
      }
      finally {
        EditorFactory.getInstance().releaseEditor(editor);
      }
      return printResult(document);
    }
    System.err.println("cannot inline " + element + " at " + lineColumn);
    return 1;
  }

  /** The names every registered provider suggests for the element at the caret, one a line. */
  private int names(@NotNull PsiFile file, @NotNull String lineColumn) {
    int offset = Main.offsetOf(document(file), lineColumn, USAGE);
    PsiElement context = file.findElementAt(offset);
    List<NameSuggestionProvider> providers = new ArrayList<>();
    for (ExtensionBean bean : NAMES_EP.getBeans()) {
      Object instance = InspectCommand.createExtension(bean);
      if (instance instanceof NameSuggestionProvider) providers.add((NameSuggestionProvider)instance);
    }
    // the declared or referenced element, as Rename asks; else the innermost element that gets names, as Introduce asks
    PsiElement element = targetElement(file, offset);
    Set<String> names = new LinkedHashSet<>();
    for (PsiElement e = element != null ? element : context; e != null && !(e instanceof PsiFile) && names.isEmpty(); e = e.getParent()) {
      for (NameSuggestionProvider provider : providers) provider.getSuggestedNames(e, context, names);
      if (element != null) break;
    }
    names.forEach(System.out::println);
    return 0;
  }

  /** Moves the file into the directory (made if missing) the way Move File does, saves it, and prints its new text. */
  private int moveFile(@NotNull PsiFile file, @NotNull Path directoryPath) {
    try {
      Files.createDirectories(directoryPath);
    }
    catch (IOException e) {
      throw new Main.CommandLineException("cannot make " + directoryPath + ": " + e.getMessage());
    }
    VirtualFile directoryFile = LocalFileSystem.getInstance().findFileByNioFile(directoryPath);
    PsiDirectory directory = directoryFile == null ? null : PsiManager.getInstance(myProject).findDirectory(directoryFile);
    if (directory == null) throw new Main.CommandLineException("not a folder: " + directoryPath);
    Document document = document(file);
    new MoveFilesOrDirectoriesProcessor(myProject, new PsiElement[]{file}, directory, false, false).run();
    int result = printResult(document);
    VirtualFile moved = file.getVirtualFile();
    try {
      moved.setBinaryContent(document.getText().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      System.err.println("cannot save " + moved.getPath() + ": " + e.getMessage());
      return 1;
    }
    System.err.println("moved to " + moved.getPath());
    return result;
  }

  /**
   * Extract Method on the selection LINE:COL-LINE:COL, or at the caret LINE:COL, by the handler
   * registered for the file's language; prints the new text (nothing, and 1, when it changed nothing).
   */
  private int extractFunction(@NotNull PsiFile file, @NotNull String range) {
    Document document = document(file);
    int dash = range.indexOf('-');
    int start = Main.offsetOf(document, dash < 0 ? range : range.substring(0, dash), USAGE);
    int end = dash < 0 ? start : Main.offsetOf(document, range.substring(dash + 1), USAGE);
    for (ExtensionBean bean : EXTRACT_EP.getBeans()) {
      if (!file.getLanguage().getID().equals(bean.getAttribute("language"))) continue;
      Object instance = InspectCommand.createExtension(bean);
      if (!(instance instanceof RefactoringActionHandler)) continue;
      String before = document.getText();
      Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
      try {
        editor.getCaretModel().moveToOffset(end);
        if (end > start) editor.getSelectionModel().setSelection(start, end);
        ((RefactoringActionHandler)instance).invoke(myProject, editor, file, GotoCommand.editorContext(myProject, editor, file, null));
      }
      catch (CommonRefactoringUtil.RefactoringErrorHintException e) {
        System.err.println(e.getMessage());
      }
      finally {
        EditorFactory.getInstance().releaseEditor(editor);
      }
      return before.equals(document.getText()) ? 1 : printResult(document);
    }
    System.err.println("no extract handler for " + file.getLanguage().getID());
    return 1;
  }

  /**
   * Move on the caret: the element there and then its parents are offered to each registered move
   * handler until one takes it. Its dialog, where no display is, gets the target file's name typed
   * into "To file:" (after F2, as the dialog asks) and OK pressed. Prints both files' new text.
   */
  private int moveDeclaration(@NotNull PsiFile file, @NotNull String lineColumn, @NotNull Path target) {
    Document document = document(file);
    int offset = Main.offsetOf(document, lineColumn, USAGE);
    String name = target.getFileName().toString().replaceFirst("\\.go$", "");
    String before = document.getText();
    PsiFile targetFile = file.getParent() != null ? file.getParent().findFile(target.getFileName().toString()) : null;
    String targetBefore = targetFile != null ? document(targetFile).getText() : null;
    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    RefactoringDialog.setHeadlessUser(panel -> typeInto(panel, "To file:", name));
    try {
      editor.getCaretModel().moveToOffset(offset);
      DataContext context = GotoCommand.editorContext(myProject, editor, file, null);
      for (PsiElement e = file.findElementAt(offset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
        for (ExtensionBean bean : MOVE_EP.getBeans()) {
          Object instance = InspectCommand.createExtension(bean);
          if (!(instance instanceof MoveHandlerDelegate) || !((MoveHandlerDelegate)instance).tryToMove(e, myProject, context, null, editor)) continue;
          targetFile = file.getParent() != null ? file.getParent().findFile(target.getFileName().toString()) : null;
          if (before.equals(document.getText()) && (targetFile == null || document(targetFile).getText().equals(targetBefore))) return 1;
          System.out.println("--- " + file.getName());
          printResult(document);
          if (targetFile != null) {
            System.out.println("--- " + targetFile.getName());
            printResult(document(targetFile));
          }
          return 0;
        }
      }
    }
    finally {
      RefactoringDialog.setHeadlessUser(null);
      EditorFactory.getInstance().releaseEditor(editor);
    }
    System.err.println("nothing to move at " + lineColumn);
    return 1;
  }

  /** As a user: F2 on the combo box with that label, then the text typed in. */
  private static void typeInto(@NotNull Container panel, @NotNull String label, @NotNull String text) {
    for (Component component : panel.getComponents()) {
      if (component instanceof JLabel && label.equals(((JLabel)component).getText()) && ((JLabel)component).getLabelFor() instanceof JComboBox) {
        JComboBox<?> comboBox = (JComboBox<?>)((JLabel)component).getLabelFor();
        KeyEvent f2 = new KeyEvent(comboBox, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        // the look and feel's own listener needs a keyboard, which no display has
        for (KeyListener listener : comboBox.getKeyListeners()) {
          if (!listener.getClass().getName().startsWith("javax.swing.")) listener.keyPressed(f2);
        }
        ((JTextComponent)comboBox.getEditor().getEditorComponent()).setText(text);
      }
      else if (component instanceof Container) {
        typeInto((Container)component, label, text);
      }
    }
  }

  /**
   * The element the caret is on, as the refactoring actions take it: the element a declared name
   * belongs to, or what the reference there resolves to. The caret may also stand just after the name.
   */
  @Nullable
  private static PsiElement targetElement(@NotNull PsiFile file, int offset) {
    for (int at = offset; at >= Math.max(offset - 1, 0); at--) {
      PsiElement leaf = file.findElementAt(at);
      if (leaf == null || leaf instanceof PsiWhiteSpace) continue;
      for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (!(e instanceof PsiNameIdentifierOwner)) continue;
        PsiElement identifier = ((PsiNameIdentifierOwner)e).getNameIdentifier();
        if (identifier != null && identifier.getTextRange().contains(leaf.getTextRange())) return e;
        break;
      }
      PsiReference reference = file.findReferenceAt(at);
      PsiElement resolved = reference != null ? reference.resolve() : null;
      if (resolved != null) return resolved;
    }
    return null;
  }

  @NotNull
  private Document document(@NotNull PsiFile file) {
    return PsiDocumentManager.getInstance(myProject).getDocument(file);
  }

  private int printResult(@NotNull Document document) {
    PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
    manager.doPostponedOperationsAndUnblockDocument(document);
    manager.commitAllDocuments();
    System.out.print(document.getText());
    return 0;
  }
}
