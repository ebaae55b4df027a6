/*
 * Offers a completion item inside Go function bodies that inserts a complete return statement with
 * one default value per declared result type. The provider finds the enclosing signature owner,
 * flattens its result type into a list of types, and builds lookup text such as "return 0, nil"
 * from getReturnValues. On insertion that text is deleted and replaced by a live template in which
 * each value becomes an editable variable.
 */
package com.selradex.completion;

import com.selradex.GoTypes;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.refactor.GoTemplate;
import com.selradex.util.GoZeroValue;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoReturnValuesCompletionContributor extends CompletionContributor {

  private static class ReturnValuesCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // The nearest enclosing signature owner is used; outside any function there is no
      // suggestion.
      GoSignatureOwner function = PsiTreeUtil.getParentOfType(parameters.getPosition(), GoSignatureOwner.class);
      if (function == null) return;
      GoType fnType = function.getResultType();
      if (fnType == null) return;
      
      // An empty list means nothing to return, so no item is added.
      List<String> values = getReturnValues(GoTypeUtil.getListOfTypesFromTypeList(fnType));
      if (values.isEmpty()) return;

      String text = "return " + String.join(", ", values);
      LookupElementBuilder builder = LookupElementBuilder.create(text).withBoldness(true).withInsertHandler((ctx, item) -> {
        GoFile file = ObjectUtils.tryCast(ctx.getFile(), GoFile.class);
        if (file == null) return;
        Editor editor = ctx.getEditor();

        // Replace the inserted lookup text with an editable template
        editor.getDocument().deleteString(ctx.getStartOffset(), ctx.getTailOffset());

        GoTemplate template = new GoTemplate(file);
        template.addTextSegment("return");
        // The first value gets a leading space and later ones a comma, so two values give "return"
        // " " VAR0 ", " VAR1, matching the lookup text.
        for (int i = 0; i < values.size(); i++) {
          template.addTextSegment((i == 0) ?  " " : ", ");
          template.addPrimaryVariable(("VAR" + i), new ConstantNode(values.get(i)));
        }
        template.startTemplate(editor, ctx.getStartOffset(), "Insert return statement", null);
      });
      result.addElement(PrioritizedLookupElement.withPriority(builder, 35));
    }
  }

  public GoReturnValuesCompletionContributor() {
    // Suggestions are made only for identifiers that match the shared inside-block pattern during
    // basic completion.
    extend(CompletionType.BASIC, GoKeywordCompletionContributor.insideBlockPattern(GoTypes.IDENTIFIER), new ReturnValuesCompletionProvider());
  }

  @NotNull
  public static List<String> getReturnValues(@NotNull List<GoType> returnTypes) {
    List<String> result = ContainerUtil.newSmartList();
    for (GoType t : returnTypes) {
      GoZeroValue zeroValue = GoZeroValue.of(t);
      // For this case the literal depends on the underlying type: a named struct type Point yields
      // "Point{}".
      if (zeroValue == GoZeroValue.EMPTY_LITERAL) {
        GoType underlyingType = t.getUnderlyingType();
        if (underlyingType instanceof GoStructType) {
          result.add(t.getText() + "{}");
        }
        else if (underlyingType instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)underlyingType).isArray()) {
          GoType elementType = ((GoArrayOrSliceType)underlyingType).getType();
          // An array with length 3 and element type int yields "[3]int{}"; without an element type
          // it falls back to nil.
          String value = (elementType != null) ? 
                         String.format("[%d]%s{}", ((GoArrayOrSliceType)underlyingType).getLength(), elementType.getText()) :
                         "nil";
          result.add(value);
        }
        else {
          result.add("nil");
        }
      }
      else {
        // A null text adds nothing, so the result can be shorter than returnTypes.
        ContainerUtil.addIfNotNull(result, zeroValue.getText());
      }
    }
    return result;
  }
}
