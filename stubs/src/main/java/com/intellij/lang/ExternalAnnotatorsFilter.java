// Stand-in for the host platform: can forbid an external annotator for a file.
package com.intellij.lang;

import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface ExternalAnnotatorsFilter {
  ExtensionPointName<ExternalAnnotatorsFilter> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.daemon.externalAnnotatorsFilter");

  boolean isProhibited(@NotNull ExternalAnnotator<?, ?> annotator, @NotNull PsiFile file);
}
