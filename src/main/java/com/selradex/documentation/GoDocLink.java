/*
 * Encodes documentation links as text of the form TYPE:importPath#anchor, where the kind prefix
 * and the anchor are optional, and decodes them again. serialize picks the kind for an element
 * through Type.of and joins the three parts. parseLink splits a link back into kind, import path
 * and anchor. The parsed link then gives a qualified name through getFqn, and through getCondition
 * a predicate that tests candidate named elements by their PSI class. For methods, interface
 * method specs and fields, that predicate also checks the type name taken from the middle segment
 * of the anchor.
 */
package com.selradex.documentation;

import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoDocLink {
  private final Type myType;
  private final String myImportPath;
  private final String myAnchor;

  private GoDocLink(@Nullable Type type, @NotNull String importPath, @Nullable String anchor) {
    myType = type;
    myImportPath = importPath;
    myAnchor = anchor;
  }

  @NotNull
  public String getImportPath() {
    return myImportPath;
  }

  @Nullable
  public String getFqn() {
    // Gives null when the kind was not recognised or the anchor is null or empty, for example for
    // the link "fmt#".
    return myType != null && StringUtil.isNotEmpty(myAnchor) ? myType.getFqn(myAnchor) : null;
  }

  @NotNull
  Condition<GoNamedElement> getCondition() {
    // Under the same conditions as getFqn, no element can match.
    return myType != null && StringUtil.isNotEmpty(myAnchor) ? myType.getCondition(myAnchor) : Conditions.alwaysFalse();
  }

  /**
   * serialize writes the constant names into links and parseLink reads them back with valueOf, so
   * renaming a constant stops older links from parsing to a kind.
   */
  private enum Type {
    FUNCTION(GoFunctionDeclaration.class),
    TYPE(GoTypeSpec.class),
    VAR_OR_CONST(GoVarOrConstDefinition.class),
    /**
     * PACKAGE has no element class, so the base getFqn gives null for it and the base getCondition
     * never matches.
     */
    PACKAGE(null),
    METHOD(GoMethodDeclaration.class) {
      @Override
      @NotNull
      Condition<GoNamedElement> getCondition(@NotNull String anchor) {
        // The anchor "pkg.Buffer.Write" matches only a method declaration whose receiver has the
        // text "Buffer". A pointer receiver "*Buffer" is unwrapped first, so it matches too.
        String type = parseType(anchor);
        if (type == null) return Conditions.alwaysFalse();
        Condition<GoNamedElement> baseCondition = super.getCondition(anchor);
        return (element) -> {
          if (!baseCondition.value(element)) return false;
          // The cast is sound because baseCondition has already checked that the element is a
          // GoMethodDeclaration.
          GoType receiverType = GoPsiImplUtil.unwrapPointerIfNeeded(((GoMethodDeclaration)element).getReceiverType());
          return receiverType != null && type.equals(receiverType.getText());
        };
      }

      @Nullable
      @Override
      String getFqn(@NotNull String anchor) {
        return getFieldOrMethodFqn(anchor);
      }
    },
    METHOD_SPEC(GoMethodSpec.class) {
      @Override
      @NotNull
      Condition<GoNamedElement> getCondition(@NotNull String anchor) {
        String type = parseType(anchor);
        if (type == null) return Conditions.alwaysFalse();
        // Interface method specs are matched by the name of their nearest enclosing type spec, not
        // by a receiver.
        return Type.getTypeSpecCondition(super.getCondition(anchor), type);
      }

      @Nullable
      @Override
      String getFqn(@NotNull String anchor) {
        return getFieldOrMethodFqn(anchor);
      }
    },
    FIELD(GoFieldDefinition.class) {
      @Override
      @NotNull
      Condition<GoNamedElement> getCondition(@NotNull String anchor) {
        String type = parseType(anchor);
        if (type == null) return Conditions.alwaysFalse();
        return Type.getTypeSpecCondition(super.getCondition(anchor), type);
      }

      @Nullable
      @Override
      String getFqn(@NotNull String anchor) {
        return getFieldOrMethodFqn(anchor);
      }
    };

    protected final Class<? extends GoNamedElement> myElementClass;

    Type(@Nullable Class<? extends GoNamedElement> elementClass) {
      myElementClass = elementClass;
    }

    @Nullable
    String getFqn(@NotNull String anchor) {
      // For the plain kinds the anchor itself is the qualified name, for example "fmt.Println".
      return myElementClass != null ? anchor : null;
    }

    @NotNull
    Condition<GoNamedElement> getCondition(@NotNull String anchor) {
      return myElementClass != null ? myElementClass::isInstance : Conditions.alwaysFalse();
    }

    @Nullable
    private static String parseType(@NotNull String anchor) {
      Pair<Integer, Integer> boundaries = getTypeBoundaries(anchor);
      return boundaries != null ? anchor.substring(boundaries.first, boundaries.second) : null;
    }

    @Nullable
    private static String getFieldOrMethodFqn(@NotNull String anchor) {
      Pair<Integer, Integer> boundaries = getTypeBoundaries(anchor);
      // For "pkg.T.m" the bounds are (4, 5), which gives "pkg" plus "m", so the result is "pkg.m"
      // with the type segment dropped. Any further dots stay with the member, so "a.B.c.d" becomes
      // "a.c.d".
      return boundaries != null ? String.format("%s.%s", anchor.substring(0, boundaries.first - 1), anchor.substring(boundaries.second + 1)) : null;
    }

    // For an anchor of the form "package.Type.member", returns the start and end of "Type"
    @Nullable
    private static Pair<Integer, Integer> getTypeBoundaries(@NotNull String anchor) {
      // A missing second dot gives null. An empty middle, as in "a..b", gives equal bounds and so
      // an empty type name.
      int packageEnd = anchor.indexOf(".");
      int typeEnd = anchor.indexOf(".", packageEnd + 1);
      if (packageEnd < 0 || typeEnd < 0 || typeEnd <= packageEnd) return null;
      return Pair.create(packageEnd + 1, typeEnd);
    }

    @NotNull
    static Condition<GoNamedElement> getTypeSpecCondition(@NotNull Condition<GoNamedElement> baseCondition, @NotNull String type) {
      return (element) -> {
        if (!baseCondition.value(element)) return false;
        // An element with no GoTypeSpec ancestor never matches.
        GoTypeSpec typeSpec = PsiTreeUtil.getParentOfType(element, GoTypeSpec.class);
        return typeSpec != null && type.equals(typeSpec.getName());
      };
    }

    @Nullable
    private static Type of(@Nullable PsiElement element) {
      if (element == null) return null;
      PsiFile file = element.getContainingFile();
      if (file instanceof GoFile) {
        if (element instanceof GoFunctionDeclaration) return FUNCTION;
        if (element instanceof GoTypeSpec) return TYPE;
        if (element instanceof GoVarOrConstDefinition) return VAR_OR_CONST;
        if (element instanceof GoMethodDeclaration) return METHOD;
        // A method spec that has a type reference expression gets no kind here and ends with null,
        // because it is not a GoFieldDefinition either.
        if (element instanceof GoMethodSpec && ((GoMethodSpec)element).getTypeReferenceExpression() == null) return METHOD_SPEC;
        if (element instanceof GoFieldDefinition) return FIELD;
      }
      else if (element instanceof PsiDirectory) {
        return PACKAGE;
      }
      return null;
    }
  }

  // Link format: [TYPE:]importPath[#anchor]
  static String serialize(@NotNull PsiElement element, @Nullable String importPath, @Nullable String anchor, boolean includeElementType) {
    // For example, a function with import path "fmt" and anchor "Println" gives
    // "FUNCTION:fmt#Println". Without includeElementType the same element gives "fmt#Println".
    Type linkType = includeElementType ? Type.of(element) : null;
    String typePrefix = linkType != null ? linkType.name() + ":" : "";
    String anchorSuffix = anchor != null ? "#" + anchor : "";
    return typePrefix + StringUtil.notNullize(importPath) + anchorSuffix;
  }

  @NotNull
  static GoDocLink parseLink(@NotNull String link) {
    // Only the first colon counts. The text before it becomes the kind only if it is exactly a
    // constant name.
    int typeEndIndex = link.indexOf(":");
    Type type = null;
    if (typeEndIndex >= 0) {
      try {
        type = Type.valueOf(link.substring(0, typeEndIndex));
      }
      catch (IllegalArgumentException ignored) {
      }
    }
    // The prefix is cut off even when it is not a known kind, so "x:fmt" still yields the import
    // path "fmt". Without a colon, typeEndIndex is -1 and the whole link is kept.
    String linkNoType = link.substring(typeEndIndex + 1);
    int hash = linkNoType.indexOf('#');
    String importPath = hash >= 0 ? linkNoType.substring(0, hash) : linkNoType;
    // A trailing '#' gives an empty anchor, which getFqn and getCondition treat like a missing
    // one.
    String anchor = hash >= 0 ? linkNoType.substring(Math.min(hash + 1, linkNoType.length())) : null;
    return new GoDocLink(type, importPath, anchor);
  }
}
