/*
 * Classifies a Go usage for the usages view from where the element sits in the tree. Type
 * references are checked first: a composite literal parent, a type assertion grandparent, or a
 * type spec with an assignment each give a category. Next, any enclosing result gives a return
 * type. Otherwise the nearest enclosing declaration of the listed kinds picks the category, and
 * null leaves the usage unclassified.
 */
package com.selradex.usages;

import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVarDeclaration;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.annotations.Nullable;

public class GoUsageTypeProvider implements UsageTypeProvider {
  public static final UsageType RETURN_TYPE = new UsageType("Return type");
  public static final UsageType PARAMETER_DECLARATION = new UsageType("Parameter declaration");
  public static final UsageType STRUCT_INITIALIZATION = new UsageType("Struct initialization");
  public static final UsageType IMPORT = new UsageType("Import");
  public static final UsageType FIELD = new UsageType("Field declaration");
  public static final UsageType VAR = new UsageType("Variable declaration");
  public static final UsageType CONST = new UsageType("Const declaration");
  public static final UsageType RECEIVER = new UsageType("Receiver");
  public static final UsageType TYPE_ASSERTION = new UsageType("Type assertion");
  public static final UsageType TYPE_ALIAS = new UsageType("Type alias");

  @Nullable
  @Override
  public UsageType getUsageType(PsiElement e) {
    // Elements that are not Go composite elements are never classified.
    if (!(e instanceof GoCompositeElement)) return null;
    if (e instanceof GoTypeReferenceExpression) {
      PsiElement parent = e.getParent();
      // A type reference directly under a composite literal counts as struct initialization before
      // any declaration check is made.
      if (parent instanceof GoCompositeLit) return STRUCT_INITIALIZATION;
      else if (parent != null) {
        PsiElement grand = parent.getParent();
        if (grand instanceof GoTypeAssertionExpr) return TYPE_ASSERTION;
        else if (grand instanceof GoSpecType && ((GoSpecType)grand).getAssign() != null) return TYPE_ALIAS;
      }
    }
    // This check comes before the declaration lookup. So a result type inside a function literal
    // that initializes a variable is reported as a return type, not a variable declaration.
    if (PsiTreeUtil.getParentOfType(e, GoResult.class) != null) return RETURN_TYPE;
    // Only the nearest ancestor of any listed kind is found. So a parameter of a function literal
    // inside a var declaration is a parameter declaration, not a variable one.
    GoCompositeElement parent = PsiTreeUtil.getParentOfType(e, GoFieldDeclaration.class, GoImportDeclaration.class, GoParameterDeclaration.class,
                                                            GoVarDeclaration.class, GoConstDeclaration.class, GoReceiver.class);
    if (parent instanceof GoFieldDeclaration) return FIELD;
    else if (parent instanceof GoImportDeclaration) return IMPORT;
    else if (parent instanceof GoVarDeclaration) return VAR;
    else if (parent instanceof GoConstDeclaration) return CONST;
    else if (parent instanceof GoParameterDeclaration) return PARAMETER_DECLARATION;
    else if (parent instanceof GoReceiver) return RECEIVER;
    // Reached when no listed ancestor exists, leaving the usage without a Go-specific type.
    return null;
  }
}
