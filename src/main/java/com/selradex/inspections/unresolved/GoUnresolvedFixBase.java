package com.selradex.inspections.unresolved;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the declaration an unresolved name asks for. The subclass finds the anchor the new
 * declaration goes into (for example the struct type of a literal with an unknown key), moves the
 * caret of an editor of the anchor's file to the insertion point, and names the values of the live
 * template; the base runs the template there and reformats what the subclass names.
 *
 * @param <T> the kind of the anchor element
 */
public abstract class GoUnresolvedFixBase<T extends PsiElement> extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * The texts of the live templates the fixes start, by template id; the template values are named
   * {@code $NAME$}. An id that is not here gets its values in the order the parameters give them,
   * separated by spaces.
   */
  private static final Map<String, String> TEMPLATE_TEXTS = Map.of("go_lang_introduce_field", "$NAME$ $TYPE$$END$");

  @NotNull private final String myName;
  @NotNull private final String myKind;
  @NotNull private final String myTemplateId;

  /**
   * @param element    the unresolved reference (or its identifier)
   * @param name       the name to declare
   * @param kind       what gets declared, e.g. "field", for the fix text
   * @param templateId the id of the live template that writes the declaration
   */
  protected GoUnresolvedFixBase(@NotNull PsiElement element, @NotNull String name, @NotNull String kind, @NotNull String templateId) {
    super(element);
    myName = name;
    myKind = kind;
    myTemplateId = templateId;
  }

  @NotNull
  @Override
  public String getText() {
    return "Create " + myKind + " '" + myName + "'";
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Create " + myKind;
  }

  /**
   * The template is run outside the write action, as the host does; the edits are made in write
   * commands of their own.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    return startElement.isValid() && findAnchor(startElement) != null;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    T anchor = findAnchor(startElement);
    PsiFile targetFile = anchor != null ? anchor.getContainingFile() : null;
    if (targetFile == null) return;
    Document document = PsiDocumentManager.getInstance(project).getDocument(targetFile);
    if (document == null) return;
    // The declaration may go into another file than the one being edited: it gets an editor of its own.
    boolean ownEditor = editor == null || editor.getDocument() != document;
    Editor targetEditor = ownEditor ? EditorFactory.getInstance().createEditor(document, project) : editor;
    try {
      // The parameters are computed before the editor changes, while the reference is still in place.
      Map<String, String> parameters = getTemplateParameters(targetFile, startElement);
      int anchorOffset = anchor.getTextRange().getStartOffset();
      Class<? extends PsiElement> anchorClass = anchor.getClass();
      boolean[] prepared = {false};
      WriteCommandAction.runWriteCommandAction(project, () -> prepared[0] = prepareEditor(targetEditor, anchor));
      if (!prepared[0]) return;
      Template template = createTemplate(project, parameters);
      WriteCommandAction.runWriteCommandAction(project, () -> {
        TemplateManager.getInstance(project).startTemplate(targetEditor, template);
        PsiDocumentManager.getInstance(project).commitDocument(document);
        // The edits may have rebuilt the tree: the anchor is then found again where it started.
        PsiFile currentFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
        PsiElement currentAnchor = anchor.isValid() ? anchor
                                   : currentFile != null ? PsiTreeUtil.findElementOfClassAtOffset(currentFile, anchorOffset, anchorClass, true)
                                   : null;
        @SuppressWarnings("unchecked")
        PsiElement toReformat = currentAnchor != null && anchorClass.isInstance(currentAnchor) ? getElementToReformat((T)currentAnchor) : null;
        if (toReformat != null && toReformat.isValid()) {
          CodeStyleManager.getInstance(project).reformat(toReformat);
        }
      });
    }
    finally {
      if (ownEditor) EditorFactory.getInstance().releaseEditor(targetEditor);
    }
  }

  @NotNull
  private Template createTemplate(@NotNull Project project, @NotNull Map<String, String> parameters) {
    String text = TEMPLATE_TEXTS.get(myTemplateId);
    if (text == null) {
      StringBuilder sb = new StringBuilder();
      for (String name : parameters.keySet()) {
        if (sb.length() > 0) sb.append(' ');
        sb.append('$').append(name).append('$');
      }
      text = sb.append("$END$").toString();
    }
    Template template = TemplateManager.getInstance(project).createTemplate(myTemplateId, "go", text);
    // Every parameter is a value the user may still edit, starting with the computed text; a value
    // the template names but no parameter gives stays empty.
    for (Map.Entry<String, String> parameter : parameters.entrySet()) {
      String value = "\"" + parameter.getValue() + "\"";
      template.addVariable(parameter.getKey(), value, value, true);
    }
    template.setToReformat(false);
    return template;
  }

  /**
   * The element the new declaration goes into, found from the unresolved reference; null when there
   * is none and the fix is not offered.
   */
  @Nullable
  protected abstract T findAnchor(@NotNull PsiElement reference);

  /**
   * Moves the caret of the editor of the anchor's file to where the template goes (making room as
   * needed); false stops the fix.
   */
  protected abstract boolean prepareEditor(@NotNull Editor editor, @NotNull T anchor);

  /** What is reformatted once the template has been written, or null for nothing. */
  @Nullable
  protected abstract PsiElement getElementToReformat(@NotNull T anchor);

  /**
   * The values of the template by variable name. The base gives NAME, the name to declare;
   * subclasses add theirs.
   */
  @NotNull
  protected Map<String, String> getTemplateParameters(@NotNull PsiFile targetFile, @NotNull PsiElement reference) {
    Map<String, String> result = new LinkedHashMap<>();
    result.put("NAME", myName);
    return result;
  }
}
