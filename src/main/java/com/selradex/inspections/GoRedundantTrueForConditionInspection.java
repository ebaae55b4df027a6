package com.selradex.inspections;

import com.selradex.inspections.core.GoInspectionBase;
import com.selradex.inspections.core.GoProblemsHolder;
import com.selradex.psi.GoVisitor;
import com.intellij.codeInspection.LocalInspectionToolSession;

import org.jetbrains.annotations.NotNull;

/**
 * Reports {@code for true { ... } }: the condition is redundant, {@code for { ... } } loops the same way.
 */
public class GoRedundantTrueForConditionInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull GoProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new RedundantTrueForConditionVisitor(holder);
  }
}
