/*
 * Expands to the Go import path of the selected file or directory, taking into account whether
 * vendoring is enabled for the context's module. Directories go through GoSdkUtil and Go files
 * through GoFile; a missing project or file, an unresolved directory, or a file that is not a
 * GoFile yields null.
 */
package com.selradex.watchers.macros;

import com.selradex.psi.GoFile;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.vendor.GoVendoringUtil;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

public final class GoFileImportPathMacro extends Macro {
  @Override
  @NotNull
  public String getName() {
    return "GoFileImportPath";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Import path of the current file";
  }

  @Override
  public String expand(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    VirtualFile data = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    if (data == null || project == null) return null;
    // The module lookup may return null, and that value is handed to isVendoringEnabled unchanged.
    boolean vendoringEnabled = GoVendoringUtil.isVendoringEnabled(LangDataKeys.MODULE.getData(dataContext));
    if (data.isDirectory()) {
      PsiDirectory directory = PsiManager.getInstance(project).findDirectory(data);
      return directory != null ? GoSdkUtil.getImportPath(directory, vendoringEnabled) : null;
    }
    PsiFile psiFile = PsiManager.getInstance(project).findFile(data);
    // The instanceof check also covers the case where findFile returns null.
    return psiFile instanceof GoFile ? ((GoFile)psiFile).getImportPath(vendoringEnabled) : null;
  }
}
