// Stand-in for the host platform: the host's $FilePath$ macro (the path of the selected file).
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

public class FilePathMacro extends Macro {
  @Override
  public String getName() {
    return "FilePath";
  }

  @Override
  public String getDescription() {
    return "File path";
  }

  @Override
  public String expand(DataContext dataContext) {
    VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    return file == null ? null : FileUtil.toSystemDependentName(file.getPath());
  }
}
