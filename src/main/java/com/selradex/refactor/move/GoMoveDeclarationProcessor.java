/*
 * Moves one Go declaration into a target file as a refactoring command that searches for no
 * usages. performRefactoring picks the target file: the given file, or a new one created from the
 * "Go File" template in the given directory. It then hands the declaration to
 * moveDeclarationAndOpenInEditor. That method re-creates the declaration with its references
 * rewritten for the target file, appends the copy, and deletes the original. It may also optimize
 * imports in the source file and later open the new element in an editor. A var or const spec
 * moves its whole declaration when it is the only spec there; otherwise a new single-spec
 * declaration is built from its text.
 */
package com.selradex.refactor.move;

import com.selradex.codeInsight.imports.GoImportOptimizer;
import com.selradex.codeInsight.imports.GoImportsSettings;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.util.EditorHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.BaseUsageViewDescriptor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The move parameters are fixed at construction; when both myFile and myDirectory are set, myFile
 * wins and the directory is ignored.
 */
class GoMoveDeclarationProcessor extends BaseRefactoringProcessor {
  private static final Logger LOG = Logger.getInstance(GoMoveDeclarationProcessor.class);

  /**
   * Must be a top-level declaration or a var/const spec; anything else is logged as an error in
   * performRefactoring and nothing moves.
   */
  private final GoCompositeElement myDeclaration;
  private final String myPackageName;
  private final String myFileName;
  private final PsiDirectory myDirectory;
  private final GoFile myFile;
  private final boolean myOpenInEditor;

  GoMoveDeclarationProcessor(@NotNull GoCompositeElement declaration,
                             @NotNull String packageName,
                             @NotNull String fileName,
                             @Nullable PsiDirectory directory,
                             @Nullable GoFile file,
                             boolean openInEditor) {
    super(declaration.getProject());
    myDeclaration = declaration;
    myDirectory = directory;
    myFile = file;
    myPackageName = packageName;
    myFileName = fileName;
    myOpenInEditor = openInEditor;
  }

  @NotNull
  @Override
  protected UsageInfo[] findUsages() {
    // With no usages returned, this processor rewrites no references to the moved declaration
    // anywhere else.
    return UsageInfo.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
    return new BaseUsageViewDescriptor(PsiElement.EMPTY_ARRAY);
  }

  @Override
  protected void performRefactoring(@NotNull UsageInfo[] usages) {
    // Creating the file, adding and deleting elements all change PSI, so the whole sequence runs
    // in one write action.
    ApplicationManager.getApplication().runWriteAction(() -> {
      // If neither a file nor a directory was supplied, targetFile stays null and the move is
      // abandoned with an error.
      GoFile targetFile = myFile != null ? myFile : myDirectory != null ? createFile(myDirectory) : null;
      if (targetFile == null) {
        LOG.error("Failed to find or create the file " + myFileName + " in the package " + myPackageName);
        return;
      }

      if (!(myDeclaration instanceof GoTopLevelDeclaration) && !(myDeclaration instanceof GoVarOrConstSpec)) {
        LOG.error("Unexpected declaration of type " + myDeclaration.getClass().getName());
        return;
      }

      if (myDeclaration instanceof GoTopLevelDeclaration) {
        moveDeclarationAndOpenInEditor(targetFile, (GoTopLevelDeclaration)myDeclaration, myDeclaration);
      }
      else {
        GoVarOrConstDeclaration declaration = PsiTreeUtil.getParentOfType(myDeclaration, GoVarOrConstDeclaration.class);
        if (declaration == null) {
          LOG.error("Spec without declaration");
          return;
        }
        if (!(myDeclaration instanceof GoVarSpec) && !(myDeclaration instanceof GoConstSpec)) {
          LOG.error("Unexpected spec of type " + myDeclaration.getClass().getName());
          return;
        }
        // For example, `var x = 1` alone moves and deletes the whole declaration, while moving `b`
        // out of `var (a = 1; b = 2)` builds `var b = 2` and deletes only spec `b`.
        if (declaration.getSpecList().size() == 1) {
          moveDeclarationAndOpenInEditor(targetFile, declaration, declaration);
        }
        else if (myDeclaration instanceof GoVarSpec) {
          // toDelete is the spec, not its parent, so the grouped declaration in the source keeps
          // its remaining specs.
          GoVarDeclaration newDeclaration = GoElementFactory.createVarDeclaration(myProject, myDeclaration.getText());
          moveDeclarationAndOpenInEditor(targetFile, newDeclaration, myDeclaration);
        }
        else {
          GoConstDeclaration newDeclaration = GoElementFactory.createConstDeclaration(myProject, myDeclaration.getText());
          moveDeclarationAndOpenInEditor(targetFile, newDeclaration, myDeclaration);
        }
      }
    });
  }

  @Nullable
  private GoFile createFile(@NotNull PsiDirectory targetDirectory) {
    // The template's default properties stay available as fallbacks, and GO_PACKAGE_NAME supplies
    // the package name the template writes.
    Properties properties = new Properties(FileTemplateManager.getInstance(myProject).getDefaultProperties());
    properties.setProperty("GO_PACKAGE_NAME", myPackageName);

    FileTemplate template = FileTemplateManager.getInstance(myProject).getInternalTemplate("Go File");

    try {
      return (GoFile)FileTemplateUtil.createFromTemplate(template, myFileName, properties, targetDirectory);
    }
    catch (Exception e) {
      // Any failure from the template machinery becomes a null result, which performRefactoring
      // reports as a failure to find or create the file.
      LOG.warn("Failed to create a new file from a template", e);
    }

    return null;
  }

  private void moveDeclarationAndOpenInEditor(@NotNull GoFile targetFile,
                                              @NotNull GoTopLevelDeclaration toAdd,
                                              @NotNull GoCompositeElement toDelete) {
    // The source file is captured before deletion because it is needed afterwards for import
    // optimization.
    PsiFile originalFile = toDelete.getContainingFile();
    // The copy is re-created from text in which references are written so they resolve from the
    // target file's context.
    toAdd = copyImportingReferences(toAdd, targetFile);

    PsiElement addedElement = targetFile.add(toAdd);
    toDelete.delete();

    // Only the source file is optimized, since removing the declaration may leave its imports
    // unused.
    if (GoImportsSettings.getInstance(targetFile.getProject()).isOptimizeImportsOnTheFly()) {
      new GoImportOptimizer()
        .processFile(originalFile)
        .run();
    }

    // The added element is checked for validity first, and opening the editor is deferred with
    // invokeLater so it runs outside the write action.
    if (myOpenInEditor && addedElement.isValid()) {
      ApplicationManager.getApplication().invokeLater(() -> EditorHelper.openInEditor(addedElement));
    }
  }

  @NotNull
  private static GoTopLevelDeclaration copyImportingReferences(@NotNull GoTopLevelDeclaration declaration, @NotNull GoFile context) {
    String text = GoRefactoringUtil.convertToTextImportingReferences(declaration, context);
    // Prefixing a package clause makes the text parse as a Go file, from which an element of the
    // same class is extracted.
    GoTopLevelDeclaration copy = GoElementFactory.createElement(declaration.getProject(), "package main\n" + text, declaration.getClass());
    assert copy != null : "Unable to re-create element of class " + declaration.getClass().getName() + " after importing references";

    return copy;
  }

  @NotNull
  @Override
  protected String getCommandName() {
    return "Move";
  }
}
