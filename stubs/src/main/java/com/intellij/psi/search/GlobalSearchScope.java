// Stand-in for the host platform: a search scope over files of a project.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope[] EMPTY_ARRAY = new GlobalSearchScope[0];
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope(null) {
    @Override
    public boolean contains(@NotNull VirtualFile file) {
      return false;
    }

    @Override
    public boolean isSearchInLibraries() {
      return false;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Empty";
    }
  };

  private final Project myProject;

  protected GlobalSearchScope(@Nullable Project project) {
    myProject = project;
  }

  protected GlobalSearchScope() {
    this(null);
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  @Override
  public abstract boolean contains(@NotNull VirtualFile file);

  public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
    return 0;
  }

  public abstract boolean isSearchInLibraries();

  /** Files this scope is limited to, when it is a plain set of files (the stand-in's indexes walk only these). */
  @Nullable
  public Collection<VirtualFile> getFilesIfCollection() {
    return null;
  }

  @NotNull
  public GlobalSearchScope intersectWith(@NotNull GlobalSearchScope scope) {
    GlobalSearchScope self = this;
    return new GlobalSearchScope(myProject) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return self.contains(file) && scope.contains(file);
      }

      @Override
      public boolean isSearchInLibraries() {
        return self.isSearchInLibraries() && scope.isSearchInLibraries();
      }

      @Nullable
      @Override
      public Collection<VirtualFile> getFilesIfCollection() {
        Collection<VirtualFile> files = self.getFilesIfCollection();
        return files != null ? files : scope.getFilesIfCollection();
      }
    };
  }

  @NotNull
  @Override
  public SearchScope intersectWith(@NotNull SearchScope scope2) {
    if (scope2 instanceof GlobalSearchScope) return intersectWith((GlobalSearchScope)scope2);
    return scope2.intersectWith(this);
  }

  @NotNull
  public GlobalSearchScope uniteWith(@NotNull GlobalSearchScope scope) {
    GlobalSearchScope self = this;
    return new GlobalSearchScope(myProject != null ? myProject : scope.getProject()) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return self.contains(file) || scope.contains(file);
      }

      @Override
      public boolean isSearchInLibraries() {
        return self.isSearchInLibraries() || scope.isSearchInLibraries();
      }

      @Nullable
      @Override
      public Collection<VirtualFile> getFilesIfCollection() {
        Collection<VirtualFile> files1 = self.getFilesIfCollection();
        Collection<VirtualFile> files2 = scope.getFilesIfCollection();
        if (files1 == null || files2 == null) return null;
        Set<VirtualFile> result = new LinkedHashSet<>(files1);
        result.addAll(files2);
        return result;
      }
    };
  }

  @NotNull
  @Override
  public SearchScope union(@NotNull SearchScope scope) {
    if (scope instanceof GlobalSearchScope) return uniteWith((GlobalSearchScope)scope);
    return scope.union(this);
  }

  /** Project files and library files (the Go SDK and other roots outside the project). */
  @NotNull
  public static GlobalSearchScope allScope(@NotNull Project project) {
    return new ProjectAndLibrariesScope(project);
  }

  /** Files under the project's folder. */
  @NotNull
  public static GlobalSearchScope projectScope(@NotNull Project project) {
    return new ProjectScopeImpl(project);
  }

  @NotNull
  public static GlobalSearchScope fileScope(@NotNull Project project, @Nullable VirtualFile file) {
    return new FilesScope(project, file == null ? Collections.emptyList() : Collections.singletonList(file));
  }

  @NotNull
  public static GlobalSearchScope filesScope(@NotNull Project project, @NotNull Collection<? extends VirtualFile> files) {
    return files.isEmpty() ? EMPTY_SCOPE : new FilesScope(project, files);
  }

  @NotNull
  public static GlobalSearchScope filesWithLibrariesScope(@NotNull Project project, @NotNull Collection<? extends VirtualFile> files) {
    return new FilesScope(project, files) {
      @Override
      public boolean isSearchInLibraries() {
        return true;
      }
    };
  }

  public static boolean isInProject(@NotNull Project project, @NotNull VirtualFile file) {
    String base = project.getBasePath();
    return base != null && !(file instanceof LightVirtualFile) && (file.getPath() + "/").startsWith(base + "/");
  }

  /** The files of the project's folder. */
  private static class ProjectScopeImpl extends GlobalSearchScope {
    ProjectScopeImpl(@NotNull Project project) {
      super(project);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      // A file counts only if its path lies under the project's base path, where the platform asks
      // the project's file index for its content roots.
      return isInProject(getProject(), file);
    }

    @Override
    public boolean isSearchInLibraries() {
      return false;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Project Files";
    }
  }

  private static class ProjectAndLibrariesScope extends GlobalSearchScope {
    ProjectAndLibrariesScope(@NotNull Project project) {
      super(project);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      // Every file counts as inside, unlike the platform's all-scope, which holds only the
      // project's content and its libraries.
      return true;
    }

    @Override
    public boolean isSearchInLibraries() {
      return true;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "All Places";
    }
  }

  public static class FilesScope extends GlobalSearchScope {
    private final Set<VirtualFile> myFiles;

    public FilesScope(@Nullable Project project, @NotNull Collection<? extends VirtualFile> files) {
      super(project);
      myFiles = new LinkedHashSet<>(files);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      return myFiles.contains(file);
    }

    @Override
    public boolean isSearchInLibraries() {
      return false;
    }

    @NotNull
    @Override
    public Collection<VirtualFile> getFilesIfCollection() {
      return myFiles;
    }

    @Override
    public String toString() {
      return "Files: " + myFiles;
    }
  }
}
