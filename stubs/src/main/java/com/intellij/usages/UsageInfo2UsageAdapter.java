// Stand-in for the host platform: shows a UsageInfo as a usage, "file:line:column  line text".
package com.intellij.usages;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.usageView.UsageInfo;
import org.jetbrains.annotations.NotNull;

/**
 * Shows each usage as one plain "file:line:column  line text" string, or as the raw offset and
 * element text when there is no document; the platform's adapter presents usages as text chunks
 * instead.
 */
public class UsageInfo2UsageAdapter implements Usage {
  private final UsageInfo myUsageInfo;

  public UsageInfo2UsageAdapter(@NotNull UsageInfo usageInfo) {
    myUsageInfo = usageInfo;
  }

  @NotNull
  public UsageInfo getUsageInfo() {
    return myUsageInfo;
  }

  @Override
  public boolean isValid() {
    PsiElement element = myUsageInfo.getElement();
    return element != null && element.isValid();
  }

  @NotNull
  @Override
  public String getPresentableText() {
    PsiElement element = myUsageInfo.getElement();
    if (element == null || !element.isValid()) return "<invalid>";
    PsiFile file = element.getContainingFile();
    // a named declaration is shown at its name, as navigating to it does
    PsiElement nameIdentifier = element instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)element).getNameIdentifier() : null;
    int offset = (nameIdentifier != null ? nameIdentifier : element).getTextRange().getStartOffset();
    Document document = file != null ? PsiDocumentManager.getInstance(element.getProject()).getDocument(file) : null;
    if (document == null) return (file != null ? file.getName() : "?") + ":" + offset + "  " + element.getText();
    int line = document.getLineNumber(offset);
    int column = offset - document.getLineStartOffset(line);
    String lineText = document.getText().substring(document.getLineStartOffset(line), document.getLineEndOffset(line)).trim();
    return file.getName() + ":" + (line + 1) + ":" + (column + 1) + "  " + lineText;
  }
}
