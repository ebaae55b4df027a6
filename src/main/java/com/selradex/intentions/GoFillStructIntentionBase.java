/*
 * Fills a Go struct literal with one entry per named struct field, keeping values already present
 * and adding default values for missing ones. isAvailable and invoke run the same checks: a
 * literal and its struct type must be found, every existing element must have a key, and unless
 * keys are being removed at least one field must still be unset. getFilledFields maps resolved
 * fields to the elements that set them, generateContents builds the new body text field by field,
 * and fillStruct replaces the whole literal value with it. The four constructor flags, fixed by
 * each subclass, choose recursion into nested structs, key removal, availability on empty literals
 * and forced multiline output.
 */
package com.selradex.intentions;

import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoKey;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoValue;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.refactor.GoRefactoringUtil;
import com.selradex.sdk.GoPackageUtil;
import com.selradex.util.GoZeroValue;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoFillStructIntentionBase extends GoBaseIntentionAction {
  /**
   * When true, struct and pointer-to-struct fields get their own fields filled in as well, instead
   * of an empty literal or nil.
   */
  private final boolean myRecursiveMode;
  /**
   * When true, entries are written without the "name:" prefix, and the intention is offered even
   * when every field already has a value.
   */
  private final boolean myRemoveKeys;
  private final boolean myEnforceMultiline;
  /**
   * Forces one entry per line; otherwise multiline output is used only if the literal already
   * contains a line break.
   */
  private final boolean myAvailableOnEmptyLiteral;

  protected GoFillStructIntentionBase(boolean recursiveMode, boolean removeKeys, boolean availableOnEmptyLiteral, boolean enforceMultiline) {
    myRecursiveMode = recursiveMode;
    myRemoveKeys = removeKeys;
    myAvailableOnEmptyLiteral = availableOnEmptyLiteral;
    myEnforceMultiline = enforceMultiline;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The literal value at the caret paired with the struct type it builds; null means there is no
    // struct literal here.
    Pair<GoLiteralValue, GoStructType> pair = GoInspectionUtil.findValueAndStructType(element);
    if (pair == null) return false;
    List<GoElement> elementList = pair.first.getElementList();
    if (!myAvailableOnEmptyLiteral && elementList.isEmpty()) return false;
    // Literals with any positional element are refused, because existing values are matched to
    // fields only through their keys.
    if (hasElementsWithoutKey(elementList)) return false;
    return myRemoveKeys || hasFieldsWithoutValue(pair.second, getFilledFields(pair));
  }

  private static boolean hasElementsWithoutKey(@NotNull List<GoElement> elements) {
    return ContainerUtil.or(elements, element -> element.getKey() == null);
  }

  private static boolean hasFieldsWithoutValue(@NotNull GoStructType structType, @NotNull Map<GoNamedElement, GoElement> filledFields) {
    return ContainerUtil.or(structType.getFieldDefinitions(), field -> !filledFields.containsKey(field));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    Pair<GoLiteralValue, GoStructType> pair = GoInspectionUtil.findValueAndStructType(element);
    if (pair == null) return;
    GoLiteralValue literalValue = pair.first;
    List<GoElement> elementList = literalValue.getElementList();
    // Repeats the isAvailable checks so that invoke does nothing on a literal that no longer
    // qualifies.
    if (!myAvailableOnEmptyLiteral && elementList.isEmpty()) return;
    if (hasElementsWithoutKey(elementList)) return;
    Map<GoNamedElement, GoElement> filledFields = getFilledFields(pair);
    GoStructType structType = pair.second;
    if (!myRemoveKeys && !hasFieldsWithoutValue(structType, filledFields)) return;
    fillStruct(project, literalValue, structType, filledFields, myEnforceMultiline || literalValue.textContains('\n'));
  }

  private void fillStruct(@NotNull Project project, @NotNull GoLiteralValue literalValue, @NotNull GoStructType structType,
                          @NotNull Map<GoNamedElement, GoElement> filledFields, boolean multiline) {
    GoFile currentFile = ObjectUtils.tryCast(literalValue.getContainingFile(), GoFile.class);
    if (currentFile == null) return;
    // All files of the literal's package, used to decide whether unexported fields of the struct
    // may be filled.
    Set<GoFile> currentPackage = ContainerUtil.newHashSet(GoPackageUtil.getAllPackageFiles(currentFile));

    String contents = generateContents(currentFile, currentPackage, structType, filledFields, multiline);

    // Empty contents leave the literal unchanged, for example for a struct with no fields.
    if (StringUtil.isNotEmpty(contents)) {
      literalValue.replace(GoElementFactory.createLiteralValue(project, contents));
    }
  }

  @NotNull
  private static Map<GoNamedElement, GoElement> getFilledFields(@NotNull Pair<GoLiteralValue, GoStructType> pair) {
    List<GoElement> literalElements = pair.first.getElementList();
    List<GoNamedElement> structFields = pair.second.getFieldDefinitions();
    Map<GoNamedElement, GoElement> filledFields = ContainerUtil.newHashMap();
    for (GoElement element : literalElements) {
      GoKey key = element.getKey();
      GoFieldName fieldName = key != null ? key.getFieldName() : null;
      PsiElement resolve = fieldName != null ? fieldName.resolve() : null;
      // Only keys that resolve to a field of this struct type are recorded; generateContents
      // writes entries only for struct fields.
      if (resolve instanceof GoNamedElement && structFields.contains(resolve)) {
        filledFields.put((GoNamedElement)resolve, element);
      }
    }
    return filledFields;
  }

  @NotNull
  private String generateContents(@NotNull GoFile currentFile,
                                  @NotNull Set<GoFile> currentPackage,
                                  @NotNull GoStructType structType,
                                  @NotNull Map<GoNamedElement, GoElement> filledFields, boolean multiline) {
    List<GoNamedElement> fields = structType.getFieldDefinitions();
    if (fields.isEmpty()) return "";

    // Unexported fields are filled only when the struct type is defined in a file of the current
    // package.
    boolean isStructFromCurrentPackage = currentPackage.contains(getTypeDefinitionFile(structType));
    StringBuilder contents = new StringBuilder();

    for (GoNamedElement field : fields) {
      String key = StringUtil.defaultIfEmpty(field.getName(), "");
      if (key.isEmpty()) continue;
      GoElement filledElement = filledFields.get(field);
      GoValue filledValue = filledElement != null ? filledElement.getValue() : null;
      // An existing value is copied back as its source text, so whatever the user wrote is kept
      // exactly.
      if (filledValue != null) {
        append(contents, key, filledValue.getText(), multiline);
      }
      else if (isStructFromCurrentPackage || field.isPublic()) {
        GoType type = field.getGoType(null);
        GoType underlyingType = type != null ? type.getUnderlyingType() : null;
        String defaultValue;
        // A named struct type is detected through its underlying type, while the named type itself
        // is kept for the literal's type text.
        if (underlyingType instanceof GoStructType) {
          defaultValue = generateStructTypeDefaultValue(type, (GoStructType)underlyingType, currentFile, currentPackage, multiline);
        }
        else if (underlyingType instanceof GoPointerType) {
          defaultValue = generatePointerTypeDefaultValue((GoPointerType)underlyingType, currentFile, currentPackage, multiline); 
        }
        else if (underlyingType instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)underlyingType).isArray()) {
          defaultValue = generateArrayTypeDefaultValue(type, currentFile, multiline); 
        }
        else {
          // Every other type, including slices, gets its zero value text, with "nil" passed as the
          // fallback.
          defaultValue = GoZeroValue.getText(type, "nil");
        }

        // A null default, meaning no type text could be produced, leaves the field out.
        if (defaultValue != null) {
          append(contents, key, defaultValue, multiline);
        }
      }
    }

    String result = contents.toString();
    // With entries A:1 and B:x, single-line output " A:1, B:x," loses its last comma, giving "
    // A:1, B:x"; multiline output "\nA:1,\nB:x,\n" keeps it, because Go needs a comma before a
    // closing brace on its own line.
    return result.isEmpty() ? "" : multiline ? result + "\n" : StringUtil.trimEnd(result, ",");
  }

  private void append(@NotNull StringBuilder contents, @NotNull String key, @NotNull String value, boolean multiline) {
    // Each entry is a separator, an optional "key:" prefix, the value and a comma, and
    // generateContents relies on that trailing comma.
    contents.append(multiline ? "\n" : " ").append(myRemoveKeys ? "" : key + ":").append(value).append(",");
  }

  @Nullable
  private String generateStructTypeDefaultValue(@NotNull GoType structType,
                                                @NotNull GoStructType underlyingType,
                                                @NotNull GoFile currentFile,
                                                @NotNull Set<GoFile> currentPackage, 
                                                boolean multiline) {
    String typeText = GoRefactoringUtil.getTypeTextMakingImports(structType, currentFile, false, multiline);
    // An empty type text makes the whole field be left out, instead of writing a literal with no
    // type.
    if (StringUtil.isEmpty(typeText)) return null;

    // self-referencing struct types yield null here, which ends up as an empty literal
    String contents = !myRecursiveMode
                      ? ""
                      : RecursionManager.doPreventingRecursion(underlyingType, true, () -> {
                        // The nested literal starts with no filled fields and is always multiline,
                        // whatever the outer setting.
                        return generateContents(currentFile, currentPackage, underlyingType, Collections.emptyMap(), true);
                      });

    // In non-recursive mode a field of type T becomes "T{}".
    return typeText + "{" + StringUtil.notNullize(contents) + "}";
  }

  private String generatePointerTypeDefaultValue(@NotNull GoPointerType pointerType,
                                                 @NotNull GoFile currentFile,
                                                 @NotNull Set<GoFile> currentPackage, 
                                                 boolean multiline) {
    // In recursive mode a pointer to a struct T becomes "&T{...}"; any other pointer, or a struct
    // whose text could not be built, stays "nil".
    if (myRecursiveMode) {
      GoType baseType = pointerType.getActualType(); 
      GoStructType baseStructType = ObjectUtils.tryCast(baseType != null ? baseType.getUnderlyingType() : null, GoStructType.class);
      String structValue = baseStructType != null ? generateStructTypeDefaultValue(baseType, baseStructType, currentFile, currentPackage, multiline) : null;
      if (StringUtil.isNotEmpty(structValue)) return "&" + structValue; 
    }
    return "nil";
  }

  @Nullable
  private static String generateArrayTypeDefaultValue(@NotNull GoType arrayType, @NotNull GoFile currentFile, boolean multiline) {
    String typeText = GoRefactoringUtil.getTypeTextMakingImports(arrayType, currentFile, false, multiline);
    // Only fixed-size arrays come here, for example giving "[3]int{}".
    return StringUtil.isEmpty(typeText) ? null : typeText + "{}";
  }

  @Nullable
  private static GoFile getTypeDefinitionFile(@NotNull GoType type) {
    PsiElement typeResolve = type.resolve();
    // Uses the file of the resolved type declaration; a type that does not resolve, such as an
    // inline struct, uses its own file.
    return ObjectUtils.tryCast(typeResolve != null ? typeResolve.getContainingFile() : type.getContainingFile(), GoFile.class);
  }
}
