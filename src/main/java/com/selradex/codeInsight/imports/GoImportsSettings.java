/*
 * Holds per-project Go import preferences (excluded package paths, sorting mode, grouping and
 * on-the-fly behaviour) and persists them through the platform's state mechanism under the
 * "GoImports" name. The object serves as its own serialized state: getState returns itself, and
 * loadState copies a loaded instance's bean properties onto it. Each setter writes a field only
 * when the new value differs, then bumps the inherited modification counter, so callers can cache
 * results against that count and recompute only after a real change.
 */
package com.selradex.codeInsight.imports;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "GoImports", storages = @Storage("go.imports.xml"))
public class GoImportsSettings extends SimpleModificationTracker implements PersistentStateComponent<GoImportsSettings> {
  /**
   * Paths are matched as ancestors in isExcluded, so one entry covers a whole subtree of import
   * paths; empty by default, which excludes nothing.
   */
  private String[] myExcludedPackages = ArrayUtil.EMPTY_STRING_ARRAY;
  private ImportSorting myImportSorting = ImportSorting.NONE;
  private boolean myMoveAllImportsInOneDeclaration;
  private boolean myMoveAllStdlibImportsInOneGroup;
  private boolean myGroupStdlibImports;
  /**
   * The popup and both on-the-fly options start enabled, while the three grouping flags default to
   * false.
   */
  private boolean myShowImportPopup = true;
  private boolean myAddUnambiguousImportsOnTheFly = true;
  private boolean myOptimizeImportsOnTheFly = true;

  /**
   * Resolved as a project-level service, so each project gets its own settings instance.
   */
  public static GoImportsSettings getInstance(Project project) {
    return ServiceManager.getService(project, GoImportsSettings.class);
  }

  @Nullable
  @Override
  public GoImportsSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GoImportsSettings state) {
    // Copying onto this instance keeps existing references valid; the modification count is not
    // bumped here.
    XmlSerializerUtil.copyBean(state, this);
  }

  public String[] getExcludedPackages() {
    return myExcludedPackages;
  }

  /**
   * Arrays.equals compares element by element, so passing the same paths in the same order is a
   * no-op, while a reordered array counts as a change; the given array is stored directly.
   */
  public void setExcludedPackages(String... excludedPackages) {
    if (!Arrays.equals(excludedPackages, myExcludedPackages)) {
      myExcludedPackages = excludedPackages;
      incModificationCount();
    }
  }

  /**
   * The non-strict ancestor check treats a path as its own ancestor: with "a/b" excluded, both
   * "a/b" and "a/b/c" match; null never matches.
   */
  public boolean isExcluded(@Nullable String importPath) {
    if (importPath == null) return false;
    for (String excluded : myExcludedPackages) {
      if (FileUtil.isAncestor(excluded, importPath, false)) return true;
    }
    return false;
  }

  /**
   * The append does not check for duplicates, so excluding a path twice adds a second entry, and
   * because the longer array differs, the counter still increments.
   */
  public void excludePath(@NotNull String importPath) {
    setExcludedPackages(ArrayUtil.append(myExcludedPackages, importPath));
  }

  public boolean isShowImportPopup() {
    return myShowImportPopup;
  }

  public void setShowImportPopup(boolean showImportPopup) {
    if (showImportPopup != myShowImportPopup) {
      myShowImportPopup = showImportPopup;
      incModificationCount();
    }
  }

  public boolean isAddUnambiguousImportsOnTheFly() {
    return myAddUnambiguousImportsOnTheFly;
  }

  public void setAddUnambiguousImportsOnTheFly(boolean addUnambiguousImportsOnTheFly) {
    if (myAddUnambiguousImportsOnTheFly != addUnambiguousImportsOnTheFly) {
      myAddUnambiguousImportsOnTheFly = addUnambiguousImportsOnTheFly;
      incModificationCount();
    }
  }

  public boolean isOptimizeImportsOnTheFly() {
    return myOptimizeImportsOnTheFly;
  }

  public void setOptimizeImportsOnTheFly(boolean optimizeImportsOnTheFly) {
    if (myOptimizeImportsOnTheFly != optimizeImportsOnTheFly) {
      myOptimizeImportsOnTheFly = optimizeImportsOnTheFly;
      incModificationCount();
    }
  }
  
  public boolean isMoveAllImportsInOneDeclaration() {
    return myMoveAllImportsInOneDeclaration;
  }
  
  public boolean isMoveAllStdlibImportsInOneGroup() {
    return myMoveAllStdlibImportsInOneGroup;
  }

  public boolean isGroupStdlibImports() {
    return myGroupStdlibImports;
  }

  public void setMoveAllImportsInOneDeclaration(boolean moveAllImportsInOneDeclaration) {
    if (myMoveAllImportsInOneDeclaration != moveAllImportsInOneDeclaration) {
      myMoveAllImportsInOneDeclaration = moveAllImportsInOneDeclaration;
      incModificationCount();
    }
  }

  public void setGroupStdlibImports(boolean groupStdlibImports) {
    if (myGroupStdlibImports != groupStdlibImports) {
      myGroupStdlibImports = groupStdlibImports;
      incModificationCount();
    }
  }

  public void setMoveAllStdlibImportsInOneGroup(boolean moveAllStdlibImportsInOneGroup) {
    if (myMoveAllStdlibImportsInOneGroup != moveAllStdlibImportsInOneGroup) {
      myMoveAllStdlibImportsInOneGroup = moveAllStdlibImportsInOneGroup;
      incModificationCount();
    }
  }

  public ImportSorting getImportSorting() {
    return myImportSorting;
  }

  /**
   * Compared by identity, which is sufficient for enum constants.
   */
  public void setImportSorting(ImportSorting importSorting) {
    if (myImportSorting != importSorting) {
      myImportSorting = importSorting;
      incModificationCount();
    }
  }

  /**
   * Each constant carries a fixed lowercase description string, available through getDescription.
   */
  public enum ImportSorting {
    NONE("none"),
    GOFMT("gofmt"),
    GOIMPORTS("goimports");

    @NotNull private final String myDescription;

    ImportSorting(@NotNull String description) {
      myDescription = description;
    }

    @NotNull
    public String getDescription() {
      return myDescription;
    }
  }
}
