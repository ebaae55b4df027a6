// Stand-in for the host: the `optimize-imports-fly FILE [--setting-on|--setting-off] [--caret LINE:COL]` command (the file in a focused editor, the daemon's passes run, the new text printed).
package com.intellij.idea;

import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.List;

final class OptimizeImportsFlyCommand {
  /** The project settings that hold "Optimize imports on the fly" (Settings | Editor | General | Auto Import | Go). */
  private static final String IMPORTS_SETTINGS_CLASS = "com.selradex.codeInsight.imports.GoImportsSettings";
  private static final String USAGE = "usage: optimize-imports-fly FILE [--setting-on|--setting-off] [--caret LINE:COL]";

  private final Project myProject;

  OptimizeImportsFlyCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    Path path = Main.argumentPath(args.isEmpty() ? null : args.get(0));
    Boolean setting = null;
    String caret = null;
    for (int i = 1; i < args.size(); i++) {
      String arg = args.get(i);
      if (arg.equals("--setting-on")) setting = true;
      else if (arg.equals("--setting-off")) setting = false;
      else if (arg.equals("--caret") && i + 1 < args.size()) caret = args.get(++i);
      else throw new Main.CommandLineException(USAGE);
    }
    PsiFile file = GotoCommand.findFile(myProject, path);
    if (setting != null) setOptimizeImportsOnTheFly(setting);

    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      // the editor the user types in: focused, the caret at the end of the text unless given
      if (editor instanceof EditorImpl) ((EditorImpl)editor).setFocused(true);
      editor.getCaretModel().moveToOffset(caret != null ? Main.offsetOf(document, caret, USAGE) : document.getTextLength());
      DaemonCodeAnalyzerEx.getInstanceEx(myProject).runPasses(file, editor);
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
    System.out.print(document.getText());
    return 0;
  }

  private void setOptimizeImportsOnTheFly(boolean value) {
    try {
      Class<?> settingsClass = Class.forName(IMPORTS_SETTINGS_CLASS);
      Object settings = myProject.getService(settingsClass);
      settingsClass.getMethod("setOptimizeImportsOnTheFly", boolean.class).invoke(settings, value);
    }
    catch (ReflectiveOperationException | LinkageError e) {
      throw new Main.CommandLineException("cannot change the setting: " + e);
    }
  }
}
