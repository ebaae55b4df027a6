package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

/**
 * The visitor the plug-in's inspections and annotators extend; files arrive at visitGoFile.
 */
public class GoVisitor extends GoVisitorBase {
  public void visitGoFile(@NotNull GoFile file) {
    visitFile(file);
  }
}
