// Stand-in for the host platform: the host's $FileDir$ macro (the directory of the selected file).
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDirMacro extends Macro {
  @Override
  public String getName() {
    return "FileDir";
  }

  @Override
  public String getDescription() {
    return "File directory";
  }

  @Override
  public String expand(DataContext dataContext) {
    VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
    if (file == null) return null;
    VirtualFile dir = file.isDirectory() ? file : file.getParent();
    return dir == null ? null : FileUtil.toSystemDependentName(dir.getPath());
  }
}
