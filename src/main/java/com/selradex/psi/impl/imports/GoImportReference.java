/*
 * Links the path string of an import spec to whatever the spec itself resolves to. The reference
 * covers only the text between the quotes.
 */
package com.selradex.psi.impl.imports;

import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveState;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of an import path to the directory of the imported package.
 */
public class GoImportReference extends PsiReferenceBase<GoImportSpec> {
  public GoImportReference(@NotNull GoImportSpec importSpec) {
    super(importSpec, pathRange(importSpec));
  }

  @NotNull
  private static TextRange pathRange(@NotNull GoImportSpec importSpec) {
    GoStringLiteral literal = importSpec.getStringLiteral();
    // Without a literal there is no path text to cover, so the range is empty.
    if (literal == null) return TextRange.EMPTY_RANGE;
    int start = literal.getStartOffsetInParent();
    int length = literal.getTextLength();
    // The start is the literal's offset within its parent, and one character is cut from each end
    // to drop the quotes. For `f "fmt"`, start 2 and length 5 give 3..6, which is the text fmt. A
    // literal shorter than 2 is covered whole.
    return length >= 2 ? TextRange.create(start + 1, start + length - 1) : TextRange.from(start, length);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return myElement.resolve(ResolveState.initial());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Renaming through this reference is refused instead of editing the path text.
    throw new IncorrectOperationException("An import path is changed by moving the package");
  }
}
