// Stand-in for the host: the `project [FILE] [--edit]` command (SDK types, external libraries, scopes, nesting, banners, settings summary).
package com.intellij.idea;

import com.intellij.ide.projectView.ProjectViewNestingRulesProvider;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.roots.WatchedRootsProvider;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.scope.packageSet.CustomScopesProviderEx;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;
import com.intellij.psi.search.scope.packageSet.PackageSet;
import com.intellij.psi.search.scope.packageSet.PackageSetBase;
import com.intellij.settingsSummary.ProblemType;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;
import com.intellij.ui.EditorNotifications;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * What the host shows about the project's setup: the SDK types and the SDK each suggests, the external libraries and
 * watched roots the plug-in adds, the project view's nesting rules, the custom scopes (and whether FILE is in each),
 * the editor banners for FILE ({@code --edit} first changes FILE as typing would, by writing its text back), and the
 * settings summary.
 */
final class ProjectCommand {
  private static final ExtensionPointName<SdkType> SDK_TYPE_EP = ExtensionPointName.create("com.intellij.sdkType");
  private static final ExtensionPointName<AdditionalLibraryRootsProvider> LIBRARIES_EP =
    ExtensionPointName.create("com.intellij.additionalLibraryRootsProvider");
  private static final ExtensionPointName<WatchedRootsProvider> WATCHED_EP = ExtensionPointName.create("com.intellij.watchedRootsProvider");
  private static final ExtensionPointName<ProjectViewNestingRulesProvider> NESTING_EP =
    ExtensionPointName.create("com.intellij.projectViewNestingRulesProvider");
  private static final ExtensionPointName<CustomScopesProviderEx> SCOPES_EP = ExtensionPointName.create("com.intellij.customScopesProvider");
  private static final ExtensionPointName<ProblemType> SUMMARY_EP = ExtensionPointName.create("com.intellij.settingsSummary");
  private static final ExtensionPointName<Object> BANNER_EP = ExtensionPointName.create("com.intellij.editorNotificationProvider");

  private final Project myProject;

  ProjectCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    VirtualFile file = null;
    boolean edit = false;
    for (String arg : args) {
      if (arg.equals("--edit")) {
        edit = true;
        continue;
      }
      Path path = Main.argumentPath(arg);
      file = LocalFileSystem.getInstance().findFileByNioFile(path);
      if (file == null) throw new Main.CommandLineException("no such file: " + path);
    }

    VirtualFile target = file;
    System.out.println("SDK types:");
    for (SdkType type : SDK_TYPE_EP.getExtensionList()) {
      String home = type.suggestHomePath();
      System.out.println("  " + type.getPresentableName() + ": suggested home " + home);
      if (home != null) {
        boolean valid = type.isValidSdkHome(home);
        String adjusted = type.adjustSelectedSdkHome(home);
        System.out.println("    valid: " + valid + ", version: " + type.getVersionString(adjusted) + ", name: " + type.suggestSdkName(null, adjusted));
      }
    }

    System.out.println("External libraries:");
    guard(() -> {
    for (AdditionalLibraryRootsProvider provider : LIBRARIES_EP.getExtensionList()) {
        for (SyntheticLibrary library : provider.getAdditionalProjectLibraries(myProject)) {
          String name = library instanceof ItemPresentation ? ((ItemPresentation)library).getPresentableText() : library.toString();
          System.out.println("  " + name);
          for (VirtualFile root : library.getSourceRoots()) System.out.println("    source root " + root.getPath());
          for (VirtualFile excluded : library.getExcludedRoots()) System.out.println("    excluded " + excluded.getPath());
          if (target != null) System.out.println("    contains " + target.getName() + ": " + library.contains(target));
        }
        for (VirtualFile root : provider.getRootsToWatch(myProject)) {
          System.out.println("  watched by " + provider.getClass().getSimpleName() + ": " + root.getPath());
        }
      }
    });

    for (WatchedRootsProvider provider : WATCHED_EP.getExtensionList()) {
      for (String root : new TreeSet<>(provider.getRootsToWatch())) {
        System.out.println("  watched by " + provider.getClass().getSimpleName() + ": " + root);
      }
    }

    System.out.println("Nesting rules:");
    guard(() -> {
    for (ProjectViewNestingRulesProvider provider : NESTING_EP.getExtensionList()) {
        provider.addFileNestingRules((parent, child) -> System.out.println("  *" + child + " under *" + parent));
      }
    });

    System.out.println("Scopes:");
    NamedScopesHolder holder = new NamedScopesHolder(myProject);
    guard(() -> {
    for (CustomScopesProviderEx provider : SCOPES_EP.getExtensionList()) {
        List<NamedScope> scopes = new ArrayList<>(provider.getCustomScopes());
        for (String name : new String[]{"Project Files and Vendor"}) {
          NamedScope scope = provider.getCustomScope(name);
          if (scope != null && !scopes.contains(scope)) scopes.add(scope);
        }
        for (NamedScope scope : scopes) {
          StringBuilder line = new StringBuilder("  ").append(scope.getPresentableName());
          PackageSet value = scope.getValue();
          if (target != null && value instanceof PackageSetBase) {
            line.append(": contains ").append(target.getName()).append(" = ").append(((PackageSetBase)value).contains(target, myProject, holder));
          }
          System.out.println(line);
        }
      }
    });

    if (file != null) {
      // the providers (and the services they watch edits with) exist from the moment the file's editor opens
      List<Object> providers = createBannerProviders();
      if (edit) {
        try {
          file.setBinaryContent(file.contentsToByteArray());
          System.out.println("edited " + file.getPath());
        }
        catch (java.io.IOException e) {
          throw new RuntimeException("cannot edit " + file.getPath() + ": " + e, e);
        }
      }
      System.out.println("Editor banners of " + file.getName() + ":");
      // This editor is a plain `FileEditor` and not a `TextEditor`, with an empty panel as its
      // component, so a provider that looks for the text editor and its `Editor` finds neither,
      // unlike in the host.
      FileEditor editor = new TextFileEditor(file);
      for (Object provider : providers) {
        JComponent banner;
        if (provider instanceof EditorNotificationProvider) {
          java.util.function.Function<? super FileEditor, ? extends JComponent> data =
            ((EditorNotificationProvider)provider).collectNotificationData(myProject, file);
          banner = data != null ? data.apply(editor) : null;
        }
        else if (provider instanceof EditorNotifications.Provider) {
          banner = ((EditorNotifications.Provider<?>)provider).createNotificationPanel(file, editor, myProject);
        }
        else {
          continue;
        }
        if (banner == null) continue;
        StringBuilder line = new StringBuilder("  ");
        if (banner instanceof EditorNotificationPanel) {
          line.append(((EditorNotificationPanel)banner).getText());
          for (JButton link : ((EditorNotificationPanel)banner).getLinks()) line.append("  [").append(link.getText()).append("]");
        }
        else {
          line.append(banner.getClass().getSimpleName());
        }
        System.out.println(line);
      }
    }

    System.out.println("Settings summary:");
    guard(() -> {
    for (ProblemType type : SUMMARY_EP.getExtensionList()) {
        System.out.println("  [" + type + "]");
        for (String line : type.collectInfo(myProject).split("\n")) {
          if (!line.isEmpty()) System.out.println("    " + line);
        }
      }
    });

    return 0;
  }

  /** Runs one extension's part; a failing extension is reported, as the host logs it, and the others go on. */
  private static void guard(@NotNull Runnable part) {
    try {
      part.run();
    }
    catch (RuntimeException e) {
      System.out.println("  failed: " + InspectCommand.rootCause(e));
    }
  }

  /** The banner providers, created as the host does: with the project and the project services their constructor takes. */
  @NotNull
  private List<Object> createBannerProviders() {
    List<Object> result = new ArrayList<>();
    for (com.intellij.openapi.extensions.ExtensionBean bean : BANNER_EP.getBeans()) {
      String className = bean.getImplementationClassName();
      if (className == null) continue;
      try {
        Class<?> aClass = bean.loadClass(className);
        Object instance = null;
        for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
          Class<?>[] types = constructor.getParameterTypes();
          Object[] arguments = new Object[types.length];
          for (int i = 0; i < types.length; i++) {
            arguments[i] = types[i] == Project.class ? myProject : myProject.getService(types[i]);
          }
          constructor.setAccessible(true);
          instance = constructor.newInstance(arguments);
          break;
        }
        if (instance != null) result.add(instance);
      }
      catch (ReflectiveOperationException | RuntimeException e) {
        System.out.println("  cannot create " + className + ": " + e);
      }
    }
    return result;
  }

  /** The editor of a file, as banner providers receive it. */
  private static final class TextFileEditor implements FileEditor {
    private final VirtualFile myFile;
    private final JPanel myComponent = new JPanel();

    TextFileEditor(@NotNull VirtualFile file) {
      myFile = file;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
      return myComponent;
    }

    @NotNull
    @Override
    public String getName() {
      return "Text";
    }

    @Nullable
    @Override
    public VirtualFile getFile() {
      return myFile;
    }

    @Override
    public void dispose() {
    }
  }
}
