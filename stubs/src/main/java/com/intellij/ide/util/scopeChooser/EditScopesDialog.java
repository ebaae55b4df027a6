// Stand-in for the host platform: the dialog that edits the project's named scopes (here: lists them; with no display, prints them).
package com.intellij.ide.util.scopeChooser;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public final class EditScopesDialog {
  private EditScopesDialog() {
  }

  /** Shows the project's scopes, the one of that name first; returns the scope chosen, or null. */
  @Nullable
  public static NamedScope showDialog(@NotNull Project project, @Nullable String scopeToSelect) {
    List<NamedScope> scopes = new ArrayList<>();
    for (NamedScopesHolder holder : NamedScopesHolder.getAllNamedScopeHolders(project)) {
      for (NamedScope scope : holder.getScopes()) {
        if (scope.getScopeId().equals(scopeToSelect)) scopes.add(0, scope);
        else scopes.add(scope);
      }
    }
    StringBuilder text = new StringBuilder("Scopes:");
    for (NamedScope scope : scopes) text.append("\n  ").append(scope.getPresentableName());
    if (scopes.isEmpty()) text.append(" none");
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(text);
    }
    else {
      JOptionPane.showMessageDialog(null, text.toString(), "Scopes", JOptionPane.PLAIN_MESSAGE);
    }
    return scopes.isEmpty() ? null : scopes.get(0);
  }
}
