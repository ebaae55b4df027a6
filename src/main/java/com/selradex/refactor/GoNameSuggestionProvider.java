/*
 * Builds ranked candidate identifiers for renaming or introducing Go elements: receivers, imports,
 * type specs, labels, functions and methods, variables, constants, fields, parameters and
 * arbitrary expressions. getSuggestedNames picks a builder by element kind. Each builder first
 * computes an excluded set from the names visible at the context, adjusted by Settings. It then
 * feeds candidates from several sources, in priority order, into a LinkedHashSet through
 * addAllValid, so earlier sources rank higher and duplicates or clashes are dropped. When no
 * source yields a valid name, a fallback is added unless an Option turns it off.
 */
package com.selradex.refactor;

import com.selradex.index.GoImportIndex;
import com.selradex.inspections.GoDuplicatesSearch.Duplicate;
import com.selradex.inspections.GoDuplicatesSearch.SignatureScopeSearch;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoCompositeType;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoKey;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoSwitchStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeOwner;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoValue;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.fake.GoFakeTypeOwner;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.util.PairProcessor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.inspections.GoInspectionUtil.getExpressionResultCount;
import static com.selradex.inspections.GoReceiverNamesInspection.GENERIC_NAMES_SET;
import static com.selradex.psi.GoPsiTreeUtil.goTraverser;
import static com.selradex.psi.impl.GoPsiImplUtil.findTypeReference;
import static com.selradex.psi.impl.GoPsiImplUtil.isBuiltinFile;
import static com.selradex.psi.impl.GoPsiImplUtil.resolveCall;
import static com.selradex.psi.impl.GoPsiImplUtil.unwrapPointerIfNeeded;
import static com.selradex.psi.impl.GoPsiUtil.getCallReference;
import static com.selradex.psi.impl.GoPsiUtil.isConversionExpression;
import static com.selradex.psi.impl.GoReference.processResolvableVariants;
import static com.selradex.psi.impl.GoTypeUtil.getDefaultType;
import static com.selradex.psi.impl.GoTypeUtil.getListOfTypesFromTypeList;
import static com.selradex.psi.impl.GoTypeUtil.isError;
import static com.selradex.psi.impl.GoTypeUtil.isNamedType;
import static com.selradex.refactor.GoNameSuggestionProvider.Option.DO_NOT_SUGGEST_DUMMY_NAMES;
import static com.selradex.refactor.GoNameSuggestionProvider.Option.DO_NOT_SUGGEST_EXISTING_ERROR_NAMES;
import static com.selradex.refactor.GoNameSuggestionProvider.Option.DO_NOT_SUGGEST_NAMES_BASED_ON_FUNC_PARAM_NAME;
import static com.selradex.refactor.GoNameSuggestionProvider.Option.DO_NOT_SUGGEST_NAMES_BASED_ON_INITIAL_NAME;
import static com.selradex.refactor.GoNameSuggestionProvider.Settings.DEFAULT_OPTIONS;
import static com.selradex.refactor.GoNamesValidator.INSTANCE;
import static com.selradex.util.GoStdlibUtil.isStdLibType;
import static com.google.common.collect.Sets.difference;
import static com.google.common.collect.Sets.union;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.openapi.util.text.StringUtil.isNotEmpty;
import static com.intellij.openapi.util.text.StringUtil.notNullize;
import static com.intellij.psi.codeStyle.NameUtil.getSuggestionsByName;
import static com.intellij.psi.util.PsiTreeUtil.instanceOf;
import static com.intellij.util.ObjectUtils.notNull;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.concat;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static java.util.Collections.singleton;

/**
 * All helpers are static and keep no state between calls; only the platform entry point below is
 * an instance method.
 */
public class GoNameSuggestionProvider implements NameSuggestionProvider {
  /**
   * Only GoTypeOwner elements get suggestions; for any other element, or null, the result set is
   * left untouched. SuggestedNameInfo.NULL_INFO is returned in every case, so no extra naming
   * statistics are reported back to the platform.
   */
  @Override
  public SuggestedNameInfo getSuggestedNames(@Nullable PsiElement element,
                                             @Nullable PsiElement nameSuggestionContext,
                                             @NotNull Set<String> result) {
    if (element instanceof GoTypeOwner) {
      result.addAll(getSuggestedNames((GoTypeOwner)element, nameSuggestionContext));
    }
    return SuggestedNameInfo.NULL_INFO;
  }

  /**
   * Settings.DEFAULT means no extra exclusions, no allowed names and no options, so every
   * suggestion source and the fallback are active.
   */
  @NotNull
  public static LinkedHashSet<String> getSuggestedNames(@NotNull GoTypeOwner o, @Nullable PsiElement context) {
    return getSuggestedNames(o, context, Settings.DEFAULT);
  }

  /**
   * The checks run in order and the first matching kind wins; anything not matched, including call
   * and reference expressions, goes to the expression path.
   */
  @NotNull
  public static LinkedHashSet<String> getSuggestedNames(@NotNull GoTypeOwner o,
                                                        @Nullable PsiElement context,
                                                        @NotNull Settings settings) {
    if (o instanceof GoReceiver) {
      return getSuggestedNamesForReceiver(o, context, settings);
    }
    // The cast relies on these three kinds being GoNamedElement; the callee asserts the same set
    // of kinds.
    if (o instanceof GoImportSpec || o instanceof GoTypeSpec || o instanceof GoLabelDefinition) {
      return getSuggestedNamesForNamedElementWithoutType((GoNamedElement)o, context, settings);
    }
    if (o instanceof GoNamedSignatureOwner) {
      return getSuggestedNamesForSignatureOwner((GoNamedElement)o, context, settings);
    }
    if (o instanceof GoVarOrConstDefinition || o instanceof GoFieldDefinition || o instanceof GoParamDefinition) {
      return getSuggestedNamesForDefinition((GoNamedElement)o, context, settings);
    }
    return getSuggestedNamesForExpression(o, context, settings);
  }

  @NotNull
  public static LinkedHashSet<String> getSuggestedNamesForReceiver(@NotNull GoTypeOwner o, @Nullable PsiElement context) {
    return getSuggestedNamesForReceiver(o, context, Settings.DEFAULT);
  }

  /**
   * Candidates are the names other methods already use for their receiver on the same type spec,
   * then the first letter of the receiver's type name. A receiver of type *Server gives "Server",
   * then its first derived name, then "s". Generic receiver names are always excluded; if nothing
   * survives, the fallback is tried.
   */
  @NotNull
  private static LinkedHashSet<String> getSuggestedNamesForReceiver(@NotNull GoTypeOwner o,
                                                                    @Nullable PsiElement context,
                                                                    @NotNull Settings settings) {
    LinkedHashSet<String> suggestions = new LinkedHashSet<>();
    // Uses plain context names rather than getExcludedNamesInContext, so sibling method names are
    // not excluded here.
    Set<String> excluded = applySettings(getNamesInContext(context), settings);

    GoTypeSpec specFromReceiver = GoPsiImplUtil.getTypeSpecFromReceiver(o);
    Set<String> receiversNames = GoPsiImplUtil.getReceiversNames(specFromReceiver, false);

    GoType type = o.getGoType(null);
    // DEFAULT_OPTIONS is passed instead of settings.options, so
    // DO_NOT_SUGGEST_NAMES_BASED_ON_INITIAL_NAME does not suppress this type-derived letter.
    String typeNameUniquely = ContainerUtil.getFirstItem(getSuggestionsFromName(getTypeName(type), false, false, Settings.DEFAULT_OPTIONS));
    String typeFirstLetter = isNotEmpty(typeNameUniquely) ? typeNameUniquely.substring(0, 1) : "";

    // Existing receiver names come first so a convention already used on the type outranks the
    // single letter. The same letter can appear in both sources, but the live union with the
    // result set lets only one copy through.
    addAllValid(suggestions, union(excluded, GENERIC_NAMES_SET), concat(receiversNames, singleton(typeFirstLetter)));
    // nameFromReference is null, so the fallback starts with the type's first letter and then a
    // unique variant.
    addDummyNameIfNeeded(suggestions, null, type, excluded, false, settings.options);
    return suggestions;
  }

  /**
   * Returns a Guava live view: names in context plus settings.excludedNames, minus
   * settings.allowedNames, so an allowed name is never excluded. Example: context {a, b}, excluded
   * {c}, allowed {b} gives {a, c}.
   */
  @NotNull
  private static Set<String> applySettings(@NotNull Set<String> namesInContext, @NotNull Settings settings) {
    return difference(union(namesInContext, settings.excludedNames), settings.allowedNames);
  }

  /**
   * Adds each candidate that passes isValidName, keeping the candidates' order.
   */
  private static void addAllValid(@NotNull LinkedHashSet<String> result,
                                  @NotNull Set<String> excluded,
                                  @NotNull Iterable<String> candidates) {
    // union is a live view over result, so a name added in this loop immediately counts as
    // excluded for later candidates.
    Set<String> allExcluded = union(result, excluded);
    for (String candidate : candidates) {
      if (isValidName(candidate, allExcluded)) {
        result.add(candidate);
      }
    }
  }

  /**
   * Rejects null or empty names, the blank identifier "_", excluded names, and anything the Go
   * names validator does not accept as an identifier.
   */
  private static boolean isValidName(@Nullable String name, @NotNull Set<String> excluded) {
    return isNotEmpty(name) && !"_".equals(name) && !excluded.contains(name) && INSTANCE.isIdentifier(name, null);
  }

  /**
   * Splits a name into suggestions with the platform NameUtil, using no prefix or suffix; isArray
   * asks for collection-style names. Returns an empty list for an empty name or when the
   * initial-name option is set. With shouldPublic each suggestion is capitalized so it stays
   * exported.
   */
  @NotNull
  private static List<String> getSuggestionsFromName(@Nullable String name,
                                                     boolean shouldPublic,
                                                     boolean isArray,
                                                     @NotNull EnumSet<Option> options) {
    if (isEmpty(name) || options.contains(DO_NOT_SUGGEST_NAMES_BASED_ON_INITIAL_NAME)) {
      return Collections.emptyList();
    }
    LinkedHashSet<String> suggestions = new LinkedHashSet<>(getSuggestionsByName(name, "", "", false, false, isArray));
    return ContainerUtil.map(suggestions, (suggestion) -> shouldPublic ? StringUtil.capitalize(suggestion) : suggestion);
  }

  /**
   * Runs only when no other source added anything and dummy names are allowed; it always adds at
   * most one name. It tries three tiers in order: the first letter of the reference name, the
   * first letter of the type's presentation text, and finally a unique variant of the whole name,
   * of that letter, or of "i"/"I".
   */
  private static void addDummyNameIfNeeded(@NotNull LinkedHashSet<String> suggestions,
                                           @Nullable String nameFromReference,
                                           @Nullable GoType type,
                                           @NotNull Set<String> excluded,
                                           boolean shouldPublic,
                                           @NotNull EnumSet<Option> options) {
    if (suggestions.isEmpty() && !options.contains(DO_NOT_SUGGEST_DUMMY_NAMES)) {
      String nameFromRef = notNullize(nameFromReference);
      // Case is forced to match visibility, so a reference name "Count" becomes "count" for an
      // unexported result.
      nameFromRef = shouldPublic ? StringUtil.capitalize(nameFromRef) : StringUtil.decapitalize(nameFromRef);
      String firstLetterFromRef = isNotEmpty(nameFromRef) ? nameFromRef.substring(0, 1) : "";
      if (isValidName(firstLetterFromRef, excluded)) {
        suggestions.add(firstLetterFromRef);
        return;
      }

      // Example: reference name "count" with "c" already taken and type int gives "i".
      String typeFirstLetter = getFirstLetter(type);
      typeFirstLetter = shouldPublic ? StringUtil.capitalize(typeFirstLetter) : StringUtil.decapitalize(typeFirstLetter);
      if (isValidName(typeFirstLetter, excluded)) {
        suggestions.add(typeFirstLetter);
        return;
      }

      // The whole reference name is preferred to the type letter for the numbered variant. It is
      // only checked for being a legal identifier, because generateUniqueName makes it differ from
      // the excluded names.
      String candidate = !nameFromRef.isEmpty() ? nameFromRef : !typeFirstLetter.isEmpty() ? typeFirstLetter : "";
      if (isValidName(candidate, Collections.emptySet())) {
        suggestions.add(UniqueNameGenerator.generateUniqueName(candidate, excluded));
      }
      else {
        // Reached when neither string is a usable identifier, for example when both are empty or
        // the type text starts with a non-letter.
        suggestions.add(UniqueNameGenerator.generateUniqueName(shouldPublic ? "I" : "i", excluded));
      }
    }
  }

  /**
   * Returns an empty string for a null type or empty presentation text. Pointer types are first
   * passed through unwrapPointerIfNeeded.
   */
  @NotNull
  private static String getFirstLetter(@Nullable GoType type) {
    String s = Optional.ofNullable(unwrapPointerIfNeeded(type))
      .map(GoType::getPresentationText)
      .orElse("");
    return isNotEmpty(s) ? s.substring(0, 1) : "";
  }

  /**
   * Only type specs and named types give a name; any other type, or null, yields "", which
   * getSuggestionsFromName turns into no suggestions.
   */
  private static String getTypeName(@Nullable GoType type) {
    type = unwrapPointerIfNeeded(type);
    if (type instanceof GoSpecType) {
      return ((GoSpecType)type).getIdentifier().getText();
    }
    if (isNamedType(type)) {
      return type.getText();
    }
    return "";
  }

  /**
   * Handles imports, type specs and labels, whose names do not come from a value type. Names
   * derived from the current name come first. Imports then add aliases the project already uses
   * for the same import path, sorted by TreeSet so the order is stable, and fall back to a
   * numbered form of the name or "alias". Type specs and labels fall back to the usual dummy name
   * instead.
   */
  @NotNull
  private static LinkedHashSet<String> getSuggestedNamesForNamedElementWithoutType(@NotNull GoNamedElement o,
                                                                                   @Nullable PsiElement context,
                                                                                   @NotNull Settings settings) {
    assert instanceOf(o, GoImportSpec.class, GoLabelDefinition.class, GoTypeSpec.class);
    LinkedHashSet<String> suggestions = new LinkedHashSet<>();
    Set<String> excluded = applySettings(getExcludedNamesInContext(o, context), settings);

    // Import aliases are never capitalized; type specs and labels keep their exported form.
    boolean shouldPublic = o.isPublic() && !(o instanceof GoImportSpec);

    String name = o.getName();
    // DEFAULT_OPTIONS here means the initial-name option does not suppress names derived from the
    // element's own name.
    List<String> list = getSuggestionsFromName(name, shouldPublic, false, DEFAULT_OPTIONS);
    addAllValid(suggestions, excluded, list);

    if (o instanceof GoImportSpec) {
      GlobalSearchScope projectScope = GlobalSearchScope.projectScope(o.getProject());
      Collection<String> aliasesByImportPath = GoImportIndex.getAliasesByImportPath(projectScope, ((GoImportSpec)o).getPath());
      addAllValid(suggestions, excluded, new TreeSet<>(aliasesByImportPath));
      addSameNameWithNumberIfNeeded(suggestions, notNull(name, "alias"), excluded, settings.options);
    } else {
      addDummyNameIfNeeded(suggestions, getFirstItem(list), null, excluded, shouldPublic, settings.options);
    }
    return suggestions;
  }

  /**
   * Labels are checked only against other labels in the enclosing function. Methods are also
   * checked against the names of methods declared on the same receiver type. Everything else uses
   * the general names in context.
   */
  @NotNull
  private static Set<String> getExcludedNamesInContext(@NotNull GoTypeOwner o, @Nullable PsiElement context) {
    if (o instanceof GoLabelDefinition) {
      return getLabelNames(context);
    }
    Set<String> namesInContext = getNamesInContext(context);
    if (o instanceof GoMethodDeclaration) {
      namesInContext = union(namesInContext, getOtherMethodNames((GoMethodDeclaration)o));
    }
    return namesInContext;
  }

  /**
   * A null context, or one outside any signature owner, gives an empty set. The traversal skips
   * function literals, so labels declared inside nested closures are not collected.
   */
  @NotNull
  private static Set<String> getLabelNames(@Nullable PsiElement context) {
    GoSignatureOwner scope = PsiTreeUtil.getParentOfType(context, GoSignatureOwner.class);
    if (scope == null) return Collections.emptySet();
    return goTraverser().withRoot(scope)
      .forceIgnore(GoFunctionLit.class::isInstance)
      .filter(GoLabelDefinition.class)
      .map(NavigationItem::getName)
      .filter(Objects::nonNull)
      .toSet();
  }

  /**
   * Returns an empty set when the receiver type spec cannot be found; null method names are
   * dropped.
   */
  @NotNull
  private static Set<String> getOtherMethodNames(@NotNull GoMethodDeclaration methodDeclaration) {
    GoTypeSpec typeSpec = GoPsiImplUtil.getTypeSpecFromReceiver(methodDeclaration.getReceiver());
    List<GoMethodDeclaration> methods = typeSpec != null ? typeSpec.getMethods() : Collections.emptyList();
    return ContainerUtil.map2SetNotNull(methods, NavigationItem::getName);
  }

  /**
   * Fallback for imports: the current name made unique against the excluded set, added only when
   * nothing else was found and dummy names are allowed.
   */
  private static void addSameNameWithNumberIfNeeded(@NotNull LinkedHashSet<String> suggestions,
                                                    @NotNull String name,
                                                    @NotNull Set<String> excluded,
                                                    @NotNull EnumSet<Option> options) {
    if (suggestions.isEmpty() && !options.contains(DO_NOT_SUGGEST_DUMMY_NAMES)) {
      suggestions.add(UniqueNameGenerator.generateUniqueName(name, excluded));
    }
  }

  /**
   * Order: names from the function's own name (subject to the caller's options), then names from
   * the first result type, then the fallback. For a function returning (*Config, error), only
   * *Config is used as the type source.
   */
  @NotNull
  private static LinkedHashSet<String> getSuggestedNamesForSignatureOwner(@NotNull GoNamedElement o,
                                                                          @Nullable PsiElement context,
                                                                          @NotNull Settings settings) {
    LinkedHashSet<String> suggestions = new LinkedHashSet<>();
    Set<String> excluded = applySettings(getExcludedNamesInContext(o, context), settings);

    boolean shouldPublic = o.isPublic();
    List<String> nameBased = getSuggestionsFromName(o.getName(), shouldPublic, false, settings.options);
    addAllValid(suggestions, excluded, nameBased);

    GoType t = getFirstItem(getListOfTypesFromTypeList(((GoNamedSignatureOwner)o).getResultType()));
    addAllValid(suggestions, excluded, getSuggestionsFromType(t, shouldPublic));
    addDummyNameIfNeeded(suggestions, getFirstItem(nameBased), t, excluded, shouldPublic, settings.options);
    return suggestions;
  }

  /**
   * Entry for fields, parameters, variables and constants, exported-ness taken from the element
   * itself.
   */
  @NotNull
  private static LinkedHashSet<String> getSuggestedNamesForDefinition(@NotNull GoNamedElement o,
                                                                      @Nullable PsiElement context,
                                                                      @NotNull Settings settings) {
    assert instanceOf(o, GoFieldDefinition.class, GoParamDefinition.class, GoVarDefinition.class, GoConstDefinition.class);
    LinkedHashSet<String> suggestions = new LinkedHashSet<>();
    Set<String> excluded = applySettings(getExcludedNamesInContext(o, context), settings);
    addSuggestionsForDefinition(suggestions, o, context, excluded, o.isPublic(), settings.options);
    return suggestions;
  }

  private static void addSuggestionsForDefinition(@NotNull LinkedHashSet<String> suggestions,
                                                  @NotNull GoNamedElement o,
                                                  @Nullable PsiElement context,
                                                  @NotNull Set<String> excluded,
                                                  boolean shouldPublic,
                                                  @NotNull EnumSet<Option> options) {
    addSuggestionsForDefinition(suggestions, o, Collections.emptySet(), context, excluded, shouldPublic, options);
  }

  /**
   * With an error or context.Context type, the conventional name comes first, then names from the
   * element's own name and additionalNames, then a numbered form of that conventional name.
   * Otherwise names come from the own name and additionalNames, then from a kind-specific source,
   * then the general fallback. additionalNames carries names derived from a callee when this runs
   * for a call result.
   */
  private static void addSuggestionsForDefinition(@NotNull LinkedHashSet<String> suggestions,
                                                  @NotNull GoNamedElement o,
                                                  @NotNull Set<String> additionalNames,
                                                  @Nullable PsiElement context,
                                                  @NotNull Set<String> excluded,
                                                  boolean shouldPublic,
                                                  @NotNull EnumSet<Option> options) {
    GoType type = getDefaultType(o.getGoType(null));
    String commonName = getCommonName(type, context, shouldPublic);
    if (commonName != null) {
      addAllValid(suggestions, excluded, singleton(commonName));
      addAllValid(suggestions, excluded, getSuggestionsFromName(o.getName(), shouldPublic, false, options));
      addAllValid(suggestions, excluded, additionalNames);
      addDummyCommonNameIfNeeded(suggestions, commonName, excluded, shouldPublic, options);
    }
    else {
      List<String> nameBased = getSuggestionsFromName(o.getName(), shouldPublic, false, options);
      addAllValid(suggestions, excluded, nameBased);
      addAllValid(suggestions, excluded, additionalNames);

      PsiElement parent = o.getParent();
      // For a range variable, the range expression is also used when it is a plain reference.
      // Because && binds tighter than ||, any variable ranging over a channel qualifies, but over
      // an array or slice only the second variable, the value, does. So "for i, v := range items"
      // offers "item" for v but not for i.
      if (o instanceof GoVarDefinition && parent instanceof GoRangeClause) {
        GoExpression rangeExpression = ((GoRangeClause)parent).getRangeExpression();
        if (rangeExpression instanceof GoReferenceExpression) {
          GoType rangeExpressionType = rangeExpression.getGoType(null);
          GoType underlyingType = rangeExpressionType != null ? rangeExpressionType.getUnderlyingType(context) : null;
          if (underlyingType instanceof GoChannelType
              || underlyingType instanceof GoArrayOrSliceType
                 && ((GoRangeClause)parent).getVarDefinitionList().indexOf(o) == 1) {
            // The option is removed because the range expression is not the element's own name, so
            // that option should not suppress it; the copy leaves the caller's set intact.
            EnumSet<Option> withoutInitialName = remove(options, DO_NOT_SUGGEST_NAMES_BASED_ON_INITIAL_NAME);
            List<String> refBased =
              ContainerUtil.map(getSuggestionsFromReference(rangeExpression, shouldPublic, withoutInitialName), StringUtil::unpluralize);
            addAllValid(suggestions, excluded, refBased);
          }
        }
        // Type-based names are added for range variables whether or not the range expression
        // qualified.
        addAllValid(suggestions, excluded, getSuggestionsFromType(type, shouldPublic));
      }
      else if (o instanceof GoVarOrConstDefinition) {
        // Type-based names are offered only when the spec spells out a type, such as "var c Config
        // = load()". Otherwise the initializer expression is the source.
        if (hasExplicitType((GoVarOrConstDefinition)o)) {
          addAllValid(suggestions, excluded, getSuggestionsFromType(type, shouldPublic));
        }

        GoExpression definitionExpression = ((GoVarOrConstDefinition)o).findExpression();
        if (definitionExpression != null) {
          // Dummy names are turned off for the nested call so that only the single fallback below
          // applies to this definition.
          addSuggestionsForExpression(suggestions, definitionExpression, context, excluded, shouldPublic,
                                      add(options, DO_NOT_SUGGEST_DUMMY_NAMES));
        }
      }
      else {
        addAllValid(suggestions, excluded, getSuggestionsFromType(type, shouldPublic));
      }
      // The fallback is seeded with the first name-based suggestion, so renaming "count" with
      // everything taken tries "c" first.
      addDummyNameIfNeeded(suggestions, getFirstItem(nameBased), type, excluded, shouldPublic, options);
    }
  }

  /**
   * Conventional names: "err" for the error type and "ctx" for the standard library
   * context.Context, capitalized for exported elements; null for any other type.
   */
  @Nullable
  private static String getCommonName(@Nullable GoType type, @Nullable PsiElement context, boolean shouldPublic) {
    if (isError(type, context)) {
      return shouldPublic ? "Err" : "err";
    }
    if (isStdLibType(type, context, "context", "Context")) {
      return shouldPublic ? "Ctx" : "ctx";
    }
    return null;
  }

  /**
   * Fallback for error or context values: a unique variant of the conventional name, such as "err"
   * when it is free or a numbered form when it is taken.
   */
  private static void addDummyCommonNameIfNeeded(@NotNull LinkedHashSet<String> suggestions,
                                                 @NotNull String commonName,
                                                 @NotNull Set<String> excluded,
                                                 boolean shouldPublic,
                                                 @NotNull EnumSet<Option> options) {
    if (suggestions.isEmpty() && !options.contains(DO_NOT_SUGGEST_DUMMY_NAMES)) {
      commonName = shouldPublic ? StringUtil.capitalize(commonName) : StringUtil.decapitalize(commonName);
      suggestions.add(UniqueNameGenerator.generateUniqueName(commonName, excluded));
    }
  }

  /**
   * Looks at the nearest enclosing var or const spec; true only when that spec has a type of its
   * own.
   */
  private static boolean hasExplicitType(@NotNull GoVarOrConstDefinition o) {
    GoVarOrConstSpec<?> declaration = PsiTreeUtil.getParentOfType(o, GoVarOrConstSpec.class);
    return declaration != null && declaration.getType() != null;
  }

  /**
   * Expression results are never treated as exported, so shouldPublic is false.
   */
  @NotNull
  private static LinkedHashSet<String> getSuggestedNamesForExpression(@NotNull GoTypeOwner o,
                                                                      @Nullable PsiElement context,
                                                                      @NotNull Settings settings) {
    LinkedHashSet<String> suggestions = new LinkedHashSet<>();
    Set<String> excluded = applySettings(getExcludedNamesInContext(o, context), settings);
    addSuggestionsForExpression(suggestions, o, context, excluded, false, settings.options);
    return suggestions;
  }

  /**
   * When the type resolves to a declaration outside the builtin file, names come from that type's
   * name. Otherwise only arrays, slices and channels give names, built from their element type in
   * collection form. Every other builtin or unresolved type gives an empty list.
   */
  @NotNull
  private static List<String> getSuggestionsFromType(@Nullable GoType type, boolean shouldPublic) {
    PsiFile typeContainingFile = getTypeDeclarationContainingFile(type);
    if (typeContainingFile != null && !isBuiltinFile(typeContainingFile)) {
      return getSuggestionsFromName(getTypeName(type), shouldPublic, false, DEFAULT_OPTIONS);
    }

    return type instanceof GoArrayOrSliceType ? getSuggestionsForCollection(((GoArrayOrSliceType)type).getType(), shouldPublic) :
           type instanceof GoChannelType ? getSuggestionsForCollection(((GoChannelType)type).getType(), shouldPublic) :
           Collections.emptyList();
  }

  /**
   * A type spec is its own declaration; any other type is followed through its type reference.
   * Null when neither applies or the reference does not resolve.
   */
  @Nullable
  private static PsiFile getTypeDeclarationContainingFile(@Nullable GoType type) {
    GoTypeReferenceExpression refExpr = findTypeReference(type);
    PsiElement resolved = type instanceof GoSpecType ? type : refExpr != null ? refExpr.resolve() : null;
    return resolved != null ? resolved.getContainingFile() : null;
  }

  /**
   * Element pointers are unwrapped first, and isArray is true so NameUtil produces
   * collection-style names.
   */
  @NotNull
  private static List<String> getSuggestionsForCollection(@Nullable GoType elementType, boolean shouldPublic) {
    return getSuggestionsFromName(getTypeName(unwrapPointerIfNeeded(elementType)), shouldPublic, true, DEFAULT_OPTIONS);
  }

  /**
   * Works on a clone so the caller's set, which may be the shared DEFAULT_OPTIONS or a Settings'
   * options, is never changed.
   */
  @NotNull
  private static EnumSet<Option> add(@NotNull EnumSet<Option> options, @NotNull Option option) {
    EnumSet<Option> copy = options.clone();
    copy.add(option);
    return copy;
  }

  /**
   * Same copy rule as add, so callers further up keep their original options.
   */
  @NotNull
  private static EnumSet<Option> remove(@NotNull EnumSet<Option> options, @NotNull Option option) {
    EnumSet<Option> copy = options.clone();
    copy.remove(option);
    return copy;
  }

  /**
   * Calls produce one set per result value, and all of them are merged here in result order.
   * Suggestions already present are added to the exclusions so the call path does not offer them
   * again.
   */
  private static void addSuggestionsForExpression(@NotNull LinkedHashSet<String> suggestions,
                                                  @NotNull GoTypeOwner o,
                                                  @Nullable PsiElement context,
                                                  @NotNull Set<String> excluded,
                                                  boolean shouldPublic,
                                                  @NotNull EnumSet<Option> options) {
    if (o instanceof GoCallExpr) {
      List<LinkedHashSet<String>> forCall = getSuggestionsForCall((GoCallExpr)o, context, union(suggestions, excluded), shouldPublic, options);
      forCall.forEach(suggestions::addAll);
    }
    else {
      addSuggestionsForNonCallExpression(suggestions, o, context, excluded, shouldPublic, options);
    }
  }

  /**
   * Public entry for multi-value calls: one ordered set per result, with names visible at the
   * context excluded and default options.
   */
  @NotNull
  public static List<LinkedHashSet<String>> getSuggestedNamesForCall(@NotNull GoCallExpr o, @Nullable PsiElement context) {
    return getSuggestionsForCall(o, context, getNamesInContext(context), false, DEFAULT_OPTIONS);
  }

  /**
   * A conversion such as T(x) is treated as a single-valued expression. A call with no results
   * gets one set holding only the fallback. Otherwise each result gets its own set, built from the
   * callee's named result parameters or, failing that, from the result types. Any sets beyond the
   * resolved results stay empty.
   */
  @NotNull
  private static List<LinkedHashSet<String>> getSuggestionsForCall(@NotNull GoCallExpr o,
                                                                   @Nullable PsiElement context,
                                                                   @NotNull Set<String> excluded,
                                                                   boolean shouldPublic,
                                                                   @NotNull EnumSet<Option> options) {
    if (isConversionExpression(o)) {
      LinkedHashSet<String> suggestions = new LinkedHashSet<>();
      addSuggestionsForNonCallExpression(suggestions, o, context, excluded, shouldPublic, options);
      return Collections.singletonList(suggestions);
    }
    int expressionResultCount = getExpressionResultCount(o);
    if (expressionResultCount < 1) {
      LinkedHashSet<String> suggestions = new LinkedHashSet<>();
      addDummyNameIfNeeded(suggestions, null, null, excluded, shouldPublic, options);
      return Collections.singletonList(suggestions);
    }

    List<? extends PsiElement> resultParamsOrTypes = getResultParametersOrTypes(o);
    List<LinkedHashSet<String>> suggestions = newListOfEmptySets(expressionResultCount);
    Set<String> allExcluded = excluded;
    for (int i = 0; i < resultParamsOrTypes.size(); i++) {
      PsiElement paramOrType = resultParamsOrTypes.get(i);
      // getResultParametersOrTypes returns either parameter definitions or types, so this cast
      // covers the other case.
      GoType type = paramOrType instanceof GoParamDefinition ? ((GoParamDefinition)paramOrType).getGoType(null) : (GoType)paramOrType;
      LinkedHashSet<String> namesFromCallReference = new LinkedHashSet<>();
      // Only the first result, and only when it is not an error, gets names derived from the
      // callee's identifier. So for a call to loadUser returning (User, error), names from
      // "loadUser" go to the first result only.
      if (i == 0 && !isError(type, context)) {
        addAllValid(namesFromCallReference, allExcluded, getSuggestionsFromCallReference(o, shouldPublic));
      }

      if (paramOrType instanceof GoParamDefinition) {
        addExistingErrorNamesIfNeeded(suggestions.get(i), type, context, options);
        addSuggestionsForDefinition(suggestions.get(i), (GoParamDefinition)paramOrType, namesFromCallReference, context, allExcluded, shouldPublic,
                                    options);
      }
      else {
        // For unnamed results the callee-derived names go straight into the first set, ahead of
        // type-based names; i is 0 whenever that set is non-empty.
        addAllValid(suggestions.get(0), allExcluded, namesFromCallReference);
        // A bare result type has no PSI owner, so it is wrapped in a fake type owner to run
        // through the expression path.
        GoFakeTypeOwner owner = new GoFakeTypeOwner(paramOrType.getManager(), type, paramOrType.getContainingFile());
        addSuggestionsForNonCallExpression(suggestions.get(i), owner, context, allExcluded, shouldPublic, options);
      }
      // Nested live unions make each later result exclude names already chosen for earlier ones.
      // For a call returning (int, int), the second result cannot repeat the first result's
      // suggestion.
      allExcluded = union(suggestions.get(i), allExcluded);
    }
    return suggestions;
  }

  /**
   * For error-typed values, error variables already visible in the enclosing function come first.
   * Error and context values then get their conventional name and reference-based names. Other
   * values get reference-based names and type-based names, then the matching parameter name for
   * call arguments or field name for composite-literal values, then the fallback.
   */
  private static void addSuggestionsForNonCallExpression(@NotNull LinkedHashSet<String> suggestions,
                                                         @NotNull GoTypeOwner o,
                                                         @Nullable PsiElement context,
                                                         @NotNull Set<String> excluded,
                                                         boolean shouldPublic,
                                                         @NotNull EnumSet<Option> options) {
    GoType type = getDefaultType(o.getGoType(null));
    addExistingErrorNamesIfNeeded(suggestions, type, context, options);
    String commonName = getCommonName(type, context, shouldPublic);
    if (commonName != null) {
      addAllValid(suggestions, excluded, singleton(commonName));
      addAllValid(suggestions, excluded, getSuggestionsFromReference(o, shouldPublic, options));
      addDummyCommonNameIfNeeded(suggestions, commonName, excluded, shouldPublic, options);
    }
    else {
      List<String> refBased = getSuggestionsFromReference(o, shouldPublic, options);
      addAllValid(suggestions, excluded, refBased);
      addAllValid(suggestions, excluded, getSuggestionsFromType(type, shouldPublic));
      if (o.getParent() instanceof GoArgumentList) {
        addSuggestionsForCallArgument(suggestions, (GoArgumentList)o.getParent(), o, context, excluded, shouldPublic, options);
      }
      if (o.getParent() instanceof GoValue) {
        addSuggestionsForLiteralValue(suggestions, (GoValue)o.getParent(), context, excluded, shouldPublic, options);
      }
      addDummyNameIfNeeded(suggestions, getFirstItem(refBased), type, excluded, shouldPublic, options);
    }
  }

  /**
   * Existing error names are added directly, without the excluded check, so names already in scope
   * can appear.
   */
  private static void addExistingErrorNamesIfNeeded(@NotNull LinkedHashSet<String> suggestions,
                                                    @Nullable GoType type,
                                                    @Nullable PsiElement context,
                                                    @NotNull EnumSet<Option> options) {
    if (!options.contains(DO_NOT_SUGGEST_EXISTING_ERROR_NAMES) && isError(type, context)) {
      suggestions.addAll(getErrorNames(context));
    }
  }

  /**
   * Only a reference expression that does not resolve into the builtin file gives names, taken
   * from its full text; any other expression gives none.
   */
  @NotNull
  private static List<String> getSuggestionsFromReference(@NotNull GoTypeOwner o,
                                                          boolean shouldPublic,
                                                          @NotNull EnumSet<Option> options) {
    return o instanceof GoReferenceExpression && !isReferenceToBuiltin(((GoReferenceExpression)o))
           ? getSuggestionsFromName(o.getText(), shouldPublic, false, options)
           : Collections.emptyList();
  }

  private static boolean isReferenceToBuiltin(@NotNull GoReferenceExpression ref) {
    PsiElement resolve = ref.resolve();
    return GoPsiImplUtil.isBuiltinFile(resolve != null ? resolve.getContainingFile() : null);
  }

  /**
   * Finds the parameter this argument is bound to and uses its definition as a source. Example:
   * extracting msg in send(conn, msg), with send declared as send(c net.Conn, message string),
   * finds index 1 and offers names from "message". It stops when the option is set, the argument
   * is not a direct expression of the list, or any step of the call resolution fails.
   */
  private static void addSuggestionsForCallArgument(@NotNull LinkedHashSet<String> suggestions,
                                                    @NotNull GoArgumentList arguments,
                                                    @NotNull PsiElement argument,
                                                    @Nullable PsiElement context,
                                                    @NotNull Set<String> excluded,
                                                    boolean shouldPublic,
                                                    @NotNull EnumSet<Option> options) {
    if (options.contains(DO_NOT_SUGGEST_NAMES_BASED_ON_FUNC_PARAM_NAME)) return;
    int argumentIndex = arguments.getExpressionList().indexOf(argument);
    if (argumentIndex == -1) {
      return;
    }
    GoCallExpr call = tryCast(arguments.getParent(), GoCallExpr.class);
    GoSignatureOwner owner = call != null ? resolveCall(call) : null;
    GoSignature signature = owner != null ? owner.getSignature() : null;
    GoParameters parameters = signature != null ? signature.getParameters() : null;
    GoParamDefinition param = parameters != null ? parameters.getDefinitionByIndex(argumentIndex) : null;
    if (param != null) {
      addSuggestionsForDefinition(suggestions, param, context, excluded, shouldPublic, options);
    }
  }

  /**
   * For a value inside a composite literal, the struct field it fills is used as a source, with
   * the same definition rules as a variable.
   */
  private static void addSuggestionsForLiteralValue(@NotNull LinkedHashSet<String> suggestions,
                                                    @NotNull GoValue value,
                                                    @Nullable PsiElement context,
                                                    @NotNull Set<String> excluded,
                                                    boolean shouldPublic,
                                                    @NotNull EnumSet<Option> options) {
    GoElement element = PsiTreeUtil.getParentOfType(value, GoElement.class);
    GoNamedElement namedElement = element != null ? findFieldDefinition(element) : null;
    if (namedElement != null) {
      addSuggestionsForDefinition(suggestions, namedElement, context, excluded, shouldPublic, options);
    }
  }

  /**
   * Keyed elements resolve their field name directly. Unkeyed elements are matched by position, so
   * the second value in Point{1, 2} maps to the second declared field. A position outside the
   * field list, or a missing struct type, gives null.
   */
  @Nullable
  private static GoNamedElement findFieldDefinition(@Nullable GoElement element) {
    if (element == null) return null;
    GoKey key = element.getKey();
    if (key != null) {
      GoFieldName name = key.getFieldName();
      return name != null ? tryCast(name.resolve(), GoFieldDefinition.class) : null;
    }

    GoLiteralValue literalValue = PsiTreeUtil.getParentOfType(element, GoLiteralValue.class);
    GoStructType structType = GoInspectionUtil.findStructTypeForLiteralValue(literalValue);
    if (literalValue != null && structType != null) {
      List<GoNamedElement> fields = structType.getFieldDefinitions();
      int elementIndex = literalValue.getElementList().indexOf(element);
      return 0 <= elementIndex && elementIndex < fields.size() ? fields.get(elementIndex) : null;
    }
    return null;
  }

  /**
   * SmartList is used for the common single-result case to avoid allocating an array-backed list.
   */
  @NotNull
  private static List<LinkedHashSet<String>> newListOfEmptySets(int expressionResultCount) {
    List<LinkedHashSet<String>> list = expressionResultCount == 1 ? new SmartList<>() : new ArrayList<>(expressionResultCount);
    for (int i = 0; i < expressionResultCount; i++) {
      list.add(new LinkedHashSet<>());
    }
    return list;
  }

  /**
   * Named result parameters of the resolved callee are preferred because their names are good
   * sources. Unnamed results, or a call that does not resolve, fall back to the types in the
   * call's own result type list.
   */
  @NotNull
  private static List<? extends PsiElement> getResultParametersOrTypes(@NotNull GoCallExpr o) {
    GoSignatureOwner owner = resolveCall(o);
    GoResult result = owner != null ? owner.getResult() : null;
    GoParameters parameters = result != null ? result.getParameters() : null;
    List<GoParamDefinition> resultParameters = parameters != null ? parameters.getDefinitionList() : Collections.emptyList();
    return !resultParameters.isEmpty() ? resultParameters : getListOfTypesFromTypeList(o.getGoType(null));
  }

  /**
   * Collects every name visible at the context, within the enclosing signature owner, whose
   * declared type is error. The processor always returns true so all variants are visited. Outside
   * any signature owner the set is empty.
   */
  @NotNull
  private static LinkedHashSet<String> getErrorNames(@Nullable PsiElement context) {
    GoSignatureOwner signatureOwner = PsiTreeUtil.getParentOfType(context, GoSignatureOwner.class);
    if (signatureOwner == null) return new LinkedHashSet<>();

    LinkedHashSet<String> result = new LinkedHashSet<>();
    processResolvableVariants(context, signatureOwner, (name, element) -> {
      if (element instanceof GoTypeOwner && isError(((GoTypeOwner)element).getGoType(null), element)) {
        result.add(name);
      }
      return true;
    });
    return result;
  }

  /**
   * Uses just the identifier, so a qualified call such as pkg.NewClient() derives names from
   * "NewClient". Default options keep these names even when the initial-name option is set.
   */
  @NotNull
  private static List<String> getSuggestionsFromCallReference(@NotNull GoCallExpr o, boolean shouldPublic) {
    GoReferenceExpression refExpr = getCallReference(o);
    String text = refExpr != null ? refExpr.getIdentifier().getText() : "";
    return getSuggestionsFromName(text, shouldPublic, false, DEFAULT_OPTIONS);
  }

  /**
   * Same as the overload below, but struct and interface scopes are still considered.
   */
  @NotNull
  public static LinkedHashSet<String> getNamesInContext(@Nullable PsiElement context) {
    return getNamesInContext(context, false);
  }

  /**
   * Scopes are tried in order: signature or receiver of a function, then an enclosing struct or
   * interface type unless skipped, then the nearest block, then the context itself. A null context
   * gives an empty set.
   */
  @NotNull
  public static LinkedHashSet<String> getNamesInContext(@Nullable PsiElement context, boolean skipStructAndInterfaceScope) {
    if (context == null) return new LinkedHashSet<>();

    GoSignatureOwner signatureOwner = findSignatureOwner(context);
    if (signatureOwner != null) {
      return getNamesForSignatureScope(context, signatureOwner);
    }

    if (!skipStructAndInterfaceScope) {
      GoCompositeType compositeType =
        PsiTreeUtil.getParentOfType(context, GoStructType.class, GoInterfaceType.class);
      if (compositeType != null) {
        return getNamesForStructOrInterfaceTypeScope(compositeType);
      }
    }

    GoStatementsHolder statementsHolder = findStatementsHolder(context);
    if (statementsHolder != null) {
      LinkedHashSet<String> names = new LinkedHashSet<>();
      // Names are resolved from the block's last child, so declarations later in the block than
      // the context are also seen; an empty block gives an empty set.
      PsiElement lastChild = statementsHolder.getLastChild();
      if (lastChild == null) return names;
      consumeAllResolvableNames(lastChild, names);
      return names;
    }

    LinkedHashSet<String> names = new LinkedHashSet<>();
    consumeAllResolvableNames(context, names);
    return names;
  }

  /**
   * After the signature-scope names, everything resolvable from the signature owner itself is
   * added.
   */
  @NotNull
  private static LinkedHashSet<String> getNamesForSignatureScope(@Nullable PsiElement context, @NotNull GoSignatureOwner signatureOwner) {
    LinkedHashSet<String> names = new LinkedHashSet<>();

    // all names declared in the signature scope, unless the context lies inside a type
    PsiElement parent = PsiTreeUtil.getParentOfType(context, GoType.class, GoSignatureOwner.class);
    boolean contextInsideSignature = parent instanceof GoType;
    if (!contextInsideSignature) {
      PairProcessor<String, Duplicate> processor = (name, duplicate) -> {
        names.add(name);
        return true;
      };
      new SignatureScopeSearch().processAllElements(signatureOwner, processor);
    }

    consumeAllResolvableNames(signatureOwner, names);
    return names;
  }

  /**
   * Passes a null scope and keeps visiting every variant, adding each name once in encounter
   * order.
   */
  private static void consumeAllResolvableNames(@NotNull PsiElement context, @NotNull LinkedHashSet<String> names) {
    processResolvableVariants(context, null, (name, __) -> {
      names.add(name);
      return true;
    });
  }

  /**
   * Finds the nearest receiver, signature, statement or statements holder, starting at the context
   * itself. Only when a receiver or signature is nearest, meaning the context sits in a function
   * header rather than its body, is that node's parent returned as a signature owner. Otherwise
   * the result is null.
   */
  @Nullable
  private static GoSignatureOwner findSignatureOwner(@NotNull PsiElement context) {
    GoCompositeElement signatureParent =
      (GoCompositeElement)PsiTreeUtil.getNonStrictParentOfType(context, GoReceiver.class, GoSignature.class, GoStatement.class,
                                                               GoStatementsHolder.class
                                               );
    boolean framedInSignature = signatureParent instanceof GoReceiver || signatureParent instanceof GoSignature;
    return framedInSignature ? tryCast(signatureParent.getParent(), GoSignatureOwner.class) : null;
  }

  /**
   * Struct fields or all interface methods are added before the names resolvable from the type, so
   * members of the type count as taken.
   */
  @NotNull
  private static LinkedHashSet<String> getNamesForStructOrInterfaceTypeScope(@NotNull GoType structOrInterface) {
    LinkedHashSet<String> names = new LinkedHashSet<>();
    if (structOrInterface instanceof GoStructType) {
      ((GoStructType)structOrInterface).getFieldDefinitions().stream().map(NavigationItem::getName).filter(Objects::nonNull)
        .forEach(names::add);
    } else if (structOrInterface instanceof GoInterfaceType) {
      ((GoInterfaceType)structOrInterface).getAllMethods().stream().map(NavigationItem::getName).filter(Objects::nonNull)
        .forEach(names::add);
    }
    consumeAllResolvableNames(structOrInterface, names);
    return names;
  }

  /**
   * For an if, for or switch statement the statement's own block is returned, so resolution starts
   * inside that block. Null when none of these encloses the context.
   */
  @Nullable
  private static GoStatementsHolder findStatementsHolder(@NotNull PsiElement context) {
    PsiElement parent = PsiTreeUtil.getParentOfType(context, GoStatementsHolder.class, GoIfStatement.class, GoForStatement.class,
                                                    GoSwitchStatement.class
                                         );
    return parent instanceof GoIfStatement ? ((GoIfStatement)parent).getBlock()
                                           : parent instanceof GoForStatement ? ((GoForStatement)parent).getBlock()
                                                                              : parent instanceof GoSwitchStatement
                                                                                ? ((GoSwitchStatement)parent).getBlock() : tryCast(parent,
                                                                                                                                   GoStatementsHolder.class
                                                                                );
  }

  /**
   * Convenience form that checks against all names visible at the context.
   */
  @NotNull
  public static String addNumberSuffixIfNeeded(@NotNull String name, @NotNull PsiElement context) {
    return addNumberSuffixIfNeeded(name, getNamesInContext(context));
  }

  /**
   * Returns the name unchanged when it is free. Otherwise numbering starts at 2, so with {x, x2}
   * taken, "x" becomes "x3".
   */
  @NotNull
  public static String addNumberSuffixIfNeeded(@NotNull String name, @NotNull Set<String> existingNames) {
    if (!existingNames.contains(name)) {
      return name;
    }
    int i = 2;
    while (existingNames.contains(name + i)) {
      i++;
    }
    return name + i;
  }

  /**
   * Each constant switches off one suggestion source. Some internal calls pass DEFAULT_OPTIONS, so
   * the initial-name option only affects sources that receive the caller's options.
   */
  public enum Option {
    DO_NOT_SUGGEST_DUMMY_NAMES,
    DO_NOT_SUGGEST_EXISTING_ERROR_NAMES,
    DO_NOT_SUGGEST_NAMES_BASED_ON_INITIAL_NAME,
    DO_NOT_SUGGEST_NAMES_BASED_ON_FUNC_PARAM_NAME
  }

  /**
   * Per-request tuning passed down to every builder: extra names to avoid, names to allow even
   * when visible in context, and options.
   */
  public static class Settings {
    /**
     * No exclusions, no allowed names and no options; the private constructor is used only here.
     */
    public static final Settings DEFAULT = new Settings();
    /**
     * Shared mutable EnumSet; add and remove clone before changing options, so this set is never
     * modified in the shown code.
     */
    public static final EnumSet<Option> DEFAULT_OPTIONS = EnumSet.noneOf(Option.class);

    /**
     * Unioned with the names in context by applySettings.
     */
    public final Set<String> excludedNames;
    /**
     * Subtracted last in applySettings, so these names stay usable even when they are in context
     * or in excludedNames.
     */
    public final Set<String> allowedNames;
    /**
     * Always a fresh EnumSet owned by this instance.
     */
    public final EnumSet<Option> options;

    private Settings() {
      this(Collections.emptySet(), Collections.emptySet());
    }

    public Settings(@NotNull Set<String> excludedNames) {
      this(excludedNames, Collections.emptySet());
    }

    /**
     * The two name sets are kept as passed; the varargs options are copied.
     */
    public Settings(@NotNull Set<String> excludedNames, @NotNull Set<String> allowedNames, @NotNull Option... options) {
      this.excludedNames = excludedNames;
      this.allowedNames = allowedNames;
      // noneOf plus addAll is used because EnumSet.copyOf throws on an empty collection that is
      // not an EnumSet, which would break calls with no options.
      this.options = EnumSet.noneOf(Option.class);
      this.options.addAll(Arrays.asList(options));
    }
  }
}
