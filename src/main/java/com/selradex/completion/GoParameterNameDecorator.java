/*
 * Adds a suggested parameter name to type completion items inside Go parameter declarations, so
 * choosing context.Context shows and inserts "ctx context.Context". shouldSuggestNamesInParameters
 * decides from the PSI ancestry whether the caret is at a parameter's type.
 * withParameterNameIfNeeded then wraps the item so its displayed text and its inserted text both
 * gain the name. Names come from a table of well-known qualified types, or else from IntelliJ name
 * suggestions filtered to valid non-keyword identifiers and made unique against usedNames. Both
 * entry points do nothing when the suggest-parameter-names setting is off.
 */
package com.selradex.completion;

import com.selradex.codeInsight.GoCodeInsightSettings;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoType;
import com.selradex.refactor.GoNamesValidator;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoParameterNameDecorator {
  /**
   * Keys are qualified type names in "package.Type" form, matched exactly against the
   * qualifiedName passed in.
   */
  private static final Map<String, String> WELL_KNOWN_QUALIFIED_PARAMETER_ALIASES = ContainerUtil.stringMap(
    "builtin.error", "err",
    "context.Context", "ctx",
    "http.ResponseWriter", "w",
    "http.Request", "r",
    "http.Client", "client"
  );

  /**
   * Keys are generated suggestions rather than type names, turning common words into their usual
   * Go abbreviations.
   */
  private static final Map<String, String> WELL_KNOWN_PARAMETER_SHORTCUTS = ContainerUtil.stringMap(
    "error", "err",
    "context", "ctx"
  );

  @NotNull
  public static LookupElement withParameterNameIfNeeded(@NotNull LookupElement origin, @NotNull String qualifiedName, @NotNull Set<String> usedNames) {
    if (GoCodeInsightSettings.getInstance().isSuggestParametersNames() && !qualifiedName.isEmpty()) {
      String paramName = suggestParameterName(qualifiedName, usedNames);
      // An empty suggestion leaves the original item undecorated.
      if (paramName.isEmpty()) return origin;
      LookupElementDecorator<LookupElement> decorator =
        LookupElementDecorator.withRenderer(origin, new LookupElementRenderer<LookupElementDecorator<LookupElement>>() {
          @Override
          public void renderElement(LookupElementDecorator<LookupElement> element, LookupElementPresentation presentation) {
            origin.renderElement(presentation);
            if (StringUtil.isNotEmpty(paramName)) {
              presentation.setItemText(paramName + " " + presentation.getItemText());
            }
          }
        });

      return LookupElementDecorator.withInsertHandler(decorator, (context, handler) -> {
        origin.handleInsert(context);
        if (StringUtil.isNotEmpty(paramName)) {
          // Flushes postponed PSI operations and unblocks the document, so findElementAt sees the
          // text left by the original insertion and insertString can edit it directly.
          PsiDocumentManager.getInstance(context.getProject()).doPostponedOperationsAndUnblockDocument(context.getDocument());
          PsiElement at = context.getFile().findElementAt(context.getStartOffset());
          // The search stops at the enclosing GoParameterDeclaration. For a pointer, the name goes
          // before the "*", so "*http.Request" becomes "r *http.Request".
          GoPointerType pointer = PsiTreeUtil.getParentOfType(at, GoPointerType.class, true, GoParameterDeclaration.class);
          if (pointer != null) {
            context.getDocument().insertString(pointer.getTextRange().getStartOffset(), paramName + " ");
          }
          else {
            // Otherwise the name is placed before the nearest enclosing GoType inside the
            // declaration. If there is none, nothing is inserted.
            GoType type = PsiTreeUtil.getParentOfType(at, GoType.class, true, GoParameterDeclaration.class);
            if (type != null) {
              context.getDocument().insertString(type.getTextRange().getStartOffset(), paramName + " ");
            }
          }
        }
      });
    }
    return origin;
  }

  /**
   * parent is expected to be the parent of the completion position. Two shapes match: the
   * grandparent is the first child of a GoParameterDeclaration (a plain type), or the
   * great-grandparent is a GoPointerType that is the declaration's first child. The first-child
   * test rejects declarations that start with something else.
   */
  public static boolean shouldSuggestNamesInParameters(@Nullable PsiElement parent) {
    if (!GoCodeInsightSettings.getInstance().isSuggestParametersNames()) return false;
    PsiElement granny = parent != null ? parent.getParent() : null;
    PsiElement greatGranny = granny != null ? granny.getParent() : null;
    if (greatGranny instanceof GoParameterDeclaration && greatGranny.getFirstChild() == granny) {
      return true;
    }

    PsiElement aBitOlder = greatGranny != null ? greatGranny.getParent() : null;
    return greatGranny instanceof GoPointerType && aBitOlder instanceof GoParameterDeclaration && aBitOlder.getFirstChild() == greatGranny;
  }

  @NotNull
  private static String suggestParameterName(@NotNull String name, @NotNull Set<String> usedNames) {
    // A well-known alias wins outright, already made unique against usedNames.
    String alias = generateNameFromMap(name, usedNames, WELL_KNOWN_QUALIFIED_PARAMETER_ALIASES);
    if (alias != null) return alias;
    GoNamesValidator validator = new GoNamesValidator();
    // getSuggestionsByName derives word-based candidates from the name. Only valid identifiers
    // that are not Go keywords are kept.
    JBIterable<String> series = JBIterable.from(NameUtil.getSuggestionsByName(name, "", "", false, false, false))
      .filter(suggestion -> validator.isIdentifier(suggestion, null) && !validator.isKeyword(suggestion, null));

    List<String> filter = series.filter(it -> !usedNames.contains(it)).toList();
    // Takes the first candidate not in usedNames. If all are taken, it makes the first candidate,
    // or "p" when there is none, unique against usedNames.
    String suggestedName = ContainerUtil.getFirstItem(filter, UniqueNameGenerator.generateUniqueName(ObjectUtils.notNull(series.first(), "p"), usedNames));
    String shortcut =
      generateNameFromMap(suggestedName, usedNames, WELL_KNOWN_PARAMETER_SHORTCUTS);
    return shortcut != null ? shortcut : suggestedName;
  }

  @Nullable
  private static String generateNameFromMap(@NotNull String name, @NotNull Set<String> usedNames, @NotNull Map<String, String> aliases) {
    String wellKnown = aliases.get(name);
    // A taken alias such as "err" is replaced by a unique variant generated from it. Names that
    // are not keys return null.
    if (wellKnown != null && usedNames.contains(wellKnown)) return UniqueNameGenerator.generateUniqueName(wellKnown, usedNames);
    return wellKnown;
  }
}
