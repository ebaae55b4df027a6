// Stand-in for the host platform: the project's highlighting pass factories, filled from the highlightingPassFactory extensions.
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Kept in the project's user data and filled from the extension beans on the first getInstance
 * call, whereas the platform provides the registrar as a project service.
 */
public class TextEditorHighlightingPassRegistrar {
  private static final ExtensionPointName<Object> EP_NAME = ExtensionPointName.create("com.intellij.highlightingPassFactory");
  private static final Key<TextEditorHighlightingPassRegistrar> KEY = Key.create("TextEditorHighlightingPassRegistrar");

  private final List<TextEditorHighlightingPassFactory> myFactories = new ArrayList<>();

  @NotNull
  public static synchronized TextEditorHighlightingPassRegistrar getInstance(@NotNull Project project) {
    TextEditorHighlightingPassRegistrar registrar = project.getUserData(KEY);
    if (registrar == null) {
      registrar = new TextEditorHighlightingPassRegistrar();
      project.putUserData(KEY, registrar);
      for (ExtensionBean bean : EP_NAME.getBeans()) {
        Object instance;
        try {
          instance = bean.getInstance();
        }
        catch (RuntimeException | LinkageError e) {
          System.err.println("cannot create " + bean.getImplementationClassName() + ": " + e);
          continue;
        }
        if (instance instanceof TextEditorHighlightingPassFactoryRegistrar) {
          ((TextEditorHighlightingPassFactoryRegistrar)instance).registerHighlightingPassFactory(registrar, project);
        }
      }
    }
    return registrar;
  }

  /** Registers a factory; its passes run after the general highlighting, in the order of registration. Returns the pass id. */
  public synchronized int registerTextEditorHighlightingPass(@NotNull TextEditorHighlightingPassFactory factory,
                                                             @Nullable int[] runAfterCompletionOf,
                                                             @Nullable int[] runAfterStartingOf,
                                                             boolean runIntentionsPassAfter,
                                                             int forcedPassId) {
    myFactories.add(factory);
    // The three ordering arguments are ignored here, so passes run in registration order; the
    // platform orders passes by them.
    return forcedPassId > 0 ? forcedPassId : 100 + myFactories.size();
  }

  /** The passes the registered factories create for the file in the editor. */
  @NotNull
  public synchronized List<TextEditorHighlightingPass> instantiatePasses(@NotNull PsiFile file, @NotNull Editor editor) {
    List<TextEditorHighlightingPass> passes = new ArrayList<>();
    for (TextEditorHighlightingPassFactory factory : myFactories) {
      TextEditorHighlightingPass pass = factory.createHighlightingPass(file, editor);
      if (pass != null) passes.add(pass);
    }
    return passes;
  }
}
