// Stand-in for the host platform: classifies a usage by its element (extension point com.intellij.usageTypeProvider).
package com.intellij.usages.impl.rules;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface UsageTypeProvider {
  ExtensionPointName<UsageTypeProvider> EP_NAME = ExtensionPointName.create("com.intellij.usageTypeProvider");

  /** The usage's type, or null to leave it to other providers. */
  @Nullable
  UsageType getUsageType(PsiElement element);
}
