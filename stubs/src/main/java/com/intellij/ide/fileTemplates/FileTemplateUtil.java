// Stand-in for the host platform: makes a file in a directory from a template, its ${NAME} (or $NAME) variables filled from the properties.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplateUtil {
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}|\\$([A-Za-z_][A-Za-z0-9_]*)");

  private FileTemplateUtil() {
  }

  @NotNull
  public static PsiElement createFromTemplate(@NotNull FileTemplate template, @NotNull String fileName, @NotNull Properties properties,
                                              @NotNull PsiDirectory directory) throws Exception {
    // Only plain ${NAME} and $NAME substitution; the platform runs templates through Velocity, so
    // directives such as #if and #set work there but stay literal here.
    Matcher matcher = VARIABLE.matcher(template.getText());
    StringBuilder text = new StringBuilder();
    while (matcher.find()) {
      String value = properties.getProperty(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
      matcher.appendReplacement(text, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(text);
    String suffix = "." + template.getExtension();
    PsiFile file = directory.createFile(fileName.endsWith(suffix) ? fileName : fileName + suffix);
    PsiDocumentManager manager = PsiDocumentManager.getInstance(directory.getProject());
    Document document = manager.getDocument(file);
    if (document == null) throw new IllegalStateException("no document for " + file.getName());
    document.setText(text.toString());
    manager.commitDocument(document);
    return file;
  }
}
