/*
 * Turns a positional struct literal into a keyed one. Each element is paired with the struct field
 * at the same position in declaration order: elements whose value is the zero value for that
 * field's type are deleted, and all other elements get a `fieldName:` prefix. The editor-intention
 * path (caret offset) and the quick-fix path (problem descriptor) both end in the private static
 * `invoke`, which does the PSI edits inside the write action requested by `startInWriteAction`.
 */
package com.selradex.intentions;

import com.selradex.GoTypes;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoValue;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.util.GoZeroValue;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PairConsumer;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAddKeysToStructLiteralValueIntention extends LocalQuickFixBase implements IntentionAction {
  public static final String NAME = "Add keys and delete zero values";

  public GoAddKeysToStructLiteralValueIntention() {
    super(NAME);
  }

  @NotNull
  @Override
  public String getText() {
    return NAME;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    Pair<GoLiteralValue, GoStructType> pair = GoInspectionUtil.findValueAndStructType(element);
    // Offered only when a literal with a struct type is found around the caret and
    // `isKeysExpected` reports false for that literal.
    return pair != null && !GoPsiImplUtil.isKeysExpected(pair.first);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    invoke(file.findElementAt(editor.getCaretModel().getOffset()));
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    invoke(descriptor.getPsiElement());
  }

  private static void invoke(@Nullable PsiElement element) {
    Pair<GoLiteralValue, GoStructType> pair = GoInspectionUtil.findValueAndStructType(element);
    if (pair == null) return;
    List<GoNamedElement> fields = pair.second.getFieldDefinitions();
    List<GoElement> elements = pair.first.getElementList();
    // The boolean result of `processElements` is ignored here, so a literal with more elements
    // than the struct has fields is left unchanged.
    processElements(elements, fields, (element1, field) -> addKeyOrDeleteElement(element1, field));
  }

  /**
   * Walks elements and fields in step and returns false without calling the consumer if elements
   * outnumber fields. Fewer elements than fields is allowed: with fields a, b, c and elements 1, 2
   * the consumer gets (1, a) and (2, b), and the result is true.
   */
  public static boolean processElements(@NotNull List<GoElement> elements,
                                        @NotNull List<GoNamedElement> fields,
                                        @NotNull PairConsumer<GoElement, GoNamedElement> consumer) {
    Iterator<GoNamedElement> iterator = fields.iterator();
    if (fields.size() < elements.size()) return false;
    for (GoElement element : elements) {
      // Cannot fail, because the size check above guarantees a field for every element.
      assert iterator.hasNext();
      GoNamedElement field = iterator.next();
      consumer.consume(element, field);
    }
    return true;
  }

  private static void addKeyOrDeleteElement(@NotNull GoElement element, @NotNull GoNamedElement field) {
    GoValue goValue = element.getValue();
    // Elements without a value are skipped, so they get neither a key nor a deletion.
    if (goValue == null) return;
    GoType fieldType = field.getGoType(null);
    if (GoZeroValue.isZeroValue(goValue.getExpression(), fieldType)) {
      ASTNode prev = FormatterUtil.getPreviousNonWhitespaceSibling(element.getNode());
      // Starting the deletion at the preceding comma removes the separator together with the
      // value, so `{1, 0}` becomes `{1}`.
      PsiElement deleteFrom = prev != null && prev.getElementType() == GoTypes.COMMA ? prev.getPsi() : element;
      // The first element has no leading comma, so the range instead runs forward through its
      // trailing comma and the whitespace after it: `{0, 1}` becomes `{1}`.
      if (prev != null && prev.getElementType() == GoTypes.LBRACE) {
        PsiElement last = findLast(element);
        element.getParent().deleteChildRange(deleteFrom, last);
        return;
      }
      element.getParent().deleteChildRange(deleteFrom, element);
    }
    else {
      String fieldName = field.getName();
      if (fieldName == null) return;
      Project project = element.getProject();
      // The key is inserted before the value and the colon leaf is then placed just before the
      // value, so the element reads `key:value`.
      element.addBefore(GoElementFactory.createKey(project, fieldName), goValue);
      element.getNode().addLeaf(GoTypes.COLON, ":", goValue.getNode());
    }
  }

  /**
   * Picks the end of the deletion range for a first element: the whitespace after its trailing
   * comma if present, otherwise the comma, otherwise the element itself when nothing follows it.
   */
  @NotNull
  private static PsiElement findLast(@NotNull GoElement element) {
    ASTNode next = FormatterUtil.getNextNonWhitespaceSibling(element.getNode());
    ASTNode stop = next != null && next.getElementType() == GoTypes.COMMA ? next : null;
    ASTNode last = FormatterUtil.getNext(stop);
    if (last != null && last.getPsi() instanceof PsiWhiteSpace) {
      //noinspection ConstantConditions
      return last.getPsi();
    }
    else if (stop != null) {
      //noinspection ConstantConditions
      return stop.getPsi();
    }
    return element;
  }
}
