/*
 * Creates Go test run configurations from the place the user acts on, and recognises existing ones
 * made for that place. findTarget turns the context's element into a Target holding a name, the
 * package directory path, a test-name pattern and the element the configuration is linked to.
 * setupConfigurationFromContext copies the Target into the configuration and only then lets the
 * registered extensions extend it, while isConfigurationFromContext works out the Target again and
 * compares just the directory and the pattern. The framework supplies only the name prefix.
 */
package com.selradex.execution.testing;

import com.selradex.execution.extension.GoRunConfigurationExtensionsManager;
import com.selradex.execution.testing.frameworks.gotest.GotestFramework;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a test configuration of the framework from a place: a test function (only that test), a
 * test file (its tests) or a directory (all tests of its package).
 */
public abstract class GoTestRunConfigurationProducerBase extends RunConfigurationProducer<GoTestRunConfiguration> {
  /**
   * Only its name is used, as the first word of directory and file configuration names.
   */
  @NotNull private final GotestFramework myFramework;

  protected GoTestRunConfigurationProducerBase(@NotNull GotestFramework framework) {
    super(GoTestRunConfigurationType.getInstance().getFactory());
    myFramework = framework;
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull GoTestRunConfiguration configuration, @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    // No target when the place is not a directory, is not inside a test file, or sits in a test
    // file with no test functions.
    Target target = findTarget(context.getPsiLocation());
    if (target == null) return false;
    configuration.setName(target.name);
    configuration.setDirectoryPath(target.directory);
    // The package directory doubles as the working directory, so the tests run from inside their
    // package.
    configuration.setWorkingDirectory(target.directory);
    configuration.setPattern(target.pattern);
    sourceElement.set(target.element);
    // Extensions are called last, so they see the name, paths and pattern already set.
    GoRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(configuration, context.getLocation());
    return true;
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull GoTestRunConfiguration configuration, @NotNull ConfigurationContext context) {
    Target target = findTarget(context.getPsiLocation());
    // The name is not compared, so a renamed configuration with the same directory and pattern
    // still counts as made from this place.
    return target != null && target.directory.equals(configuration.getDirectoryPath()) && target.pattern.equals(configuration.getPattern());
  }

  @Nullable
  private Target findTarget(@NotNull PsiElement element) {
    // A directory gets an empty pattern, which selects every test of its package; a directory
    // "util" is named after the framework, a space and "util".
    if (element instanceof PsiDirectory) {
      PsiDirectory directory = (PsiDirectory)element;
      return new Target(myFramework.getName() + " " + directory.getName(), directory.getVirtualFile().getPath(), "", directory);
    }
    PsiFile file = element.getContainingFile();
    PsiDirectory directory = file != null ? file.getParent() : null;
    // Only a Go file whose name ends in _test.go and that lies in a directory goes further.
    if (!(file instanceof GoFile) || directory == null || !GoTestFinder.isTestFile(file)) return null;
    String path = directory.getVirtualFile().getPath();
    // Non-strict, so the element counts when it is itself the function declaration.
    GoFunctionDeclaration function = PsiTreeUtil.getNonStrictParentOfType(element, GoFunctionDeclaration.class);
    // With the caret in TestParse in directory pkg, the name is "TestParse in pkg" and the pattern
    // "^TestParse$", whose anchors keep TestParseAll from matching too.
    if (function != null && GoTestFunctionType.fromName(function.getName()) != null) {
      return new Target(function.getName() + " in " + directory.getName(), path, "^" + function.getName() + "$", function);
    }
    // Otherwise every function of the file that fromName accepts is joined, benchmarks and
    // examples included: TestA and BenchmarkB give "^(TestA|BenchmarkB)$".
    List<String> tests = ContainerUtil.mapNotNull(((GoFile)file).getFunctions(),
                                                  f -> GoTestFunctionType.fromName(f.getName()) != null ? f.getName() : null);
    if (tests.isEmpty()) return null;
    return new Target(myFramework.getName() + " " + file.getName(), path, "^(" + StringUtil.join(tests, "|") + ")$", file);
  }

  /**
   * Holds what findTarget works out, for the two producer methods to copy or compare.
   */
  private static final class Target {
    @NotNull final String name;
    @NotNull final String directory;
    @NotNull final String pattern;
    @NotNull final PsiElement element;

    Target(@NotNull String name, @NotNull String directory, @NotNull String pattern, @NotNull PsiElement element) {
      this.name = name;
      this.directory = directory;
      this.pattern = pattern;
      this.element = element;
    }
  }
}
