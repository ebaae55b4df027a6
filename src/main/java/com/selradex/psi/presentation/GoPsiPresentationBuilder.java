/*
 * Renders Go type and function-signature PSI elements as display text, optionally HTML-escaped for
 * documentation popups. Callers create a builder, set its flags through the chained configuration
 * methods, then call build. build(GoType) dispatches on the element's runtime class and recurses
 * into key, value, element and parameter types, so the flags apply at every nesting level. Struct
 * and interface bodies and signatures have their own builders that feed back into the type
 * dispatcher. Text that is not rendered structurally comes from the presentation function.
 */
package com.selradex.psi.presentation;

import com.selradex.documentation.GoDocumentationProvider;
import com.selradex.editor.GoParameterInfoHandler;
import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoParType;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeList;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.xml.util.XmlStringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPsiPresentationBuilder {
  /**
   * Four non-breaking spaces indent struct fields and interface members in escaped output, since
   * HTML collapses plain leading spaces.
   */
  public static final String INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;";
  private static final Logger LOG = Logger.getInstance(GoPsiPresentationBuilder.class);

  /**
   * When true, named type references and embedded interfaces are resolved to their declarations,
   * and the declared type is rendered instead of the reference text.
   */
  private boolean myResolveAllowed = true;
  /**
   * Escaped output also puts each member on its own line, even when this flag is false.
   */
  private boolean myMultiline = true;
  /**
   * When false, non-empty structs and interfaces collapse to "struct {...}" or "interface {...}";
   * empty ones still render as "struct{}" or "interface{}".
   */
  private boolean myStructureAndInterfaceContent = true;
  private boolean myEscapeXml;
  /**
   * The default renders an element as its raw source text.
   */
  @NotNull private Function<PsiElement, String> myPresentationFunction = element -> element.getText();

  /**
   * The builder is mutable and not reset between builds, so one configured instance gives the same
   * style for every call.
   */
  public static GoPsiPresentationBuilder create() {
    return new GoPsiPresentationBuilder();
  }

  public GoPsiPresentationBuilder withPresentationFunction(@NotNull Function<PsiElement, String> presentationFunction) {
    myPresentationFunction = presentationFunction;
    return this;
  }

  public GoPsiPresentationBuilder withoutResolve() {
    myResolveAllowed = false;
    return this;
  }

  public GoPsiPresentationBuilder withoutStructureAndInterfaceContent() {
    myStructureAndInterfaceContent = false;
    return this;
  }

  public GoPsiPresentationBuilder oneline() {
    myMultiline = false;
    return this;
  }

  public GoPsiPresentationBuilder escapeXml() {
    myEscapeXml = true;
    return this;
  }

  /**
   * A null type gives an empty string. A channel whose node or element node is missing falls
   * through to the later checks.
   */
  public String build(@Nullable GoType type) {
    if (type == null) return "";
    if (type instanceof GoSpecType) {
      // Named type declarations are shown through the presentation function rather than expanded,
      // which keeps recursive named types from looping.
      return myPresentationFunction.fun(type);
    }
    else if (type instanceof GoFunctionType) {
      return build((GoSignatureOwner)type, true);
    }
    else if (type instanceof GoLightType.LightUntypedType) {
      // An untyped constant is shown as its default type.
      return build(((GoLightType.LightUntypedType)type).getDefaultType());
    }
    else if (type instanceof GoLightType.LightVoidType) {
      return "void type";
    }
    else if (type instanceof GoMapType) {
      GoType keyType = ((GoMapType)type).getKeyType();
      GoType valueType = ((GoMapType)type).getValueType();
      return "map[" + build(keyType) + "]" + build(valueType);
    }
    else if (type instanceof GoChannelType) {
      ASTNode typeNode = type.getNode();
      GoType innerType = ((GoChannelType)type).getType();
      ASTNode innerTypeNode = innerType != null ? innerType.getNode() : null;
      if (typeNode != null && innerTypeNode != null) {
        StringBuilder result = new StringBuilder();
        // collect the tokens preceding the element type (chan keyword and direction arrow)
        for (ASTNode node : typeNode.getChildren(null)) {
          if (node.equals(innerTypeNode)) break;
          if (node.getElementType() != TokenType.WHITE_SPACE) {
            String text = node.getText();
            result.append(myEscapeXml ? XmlStringUtil.escapeString(text) : text);
          }
        }
        result.append(" ").append(build(innerType));
        return result.toString();
      }
    }
    if (type instanceof GoParType) {
      return '(' + build(((GoParType)type).getActualType()) + ')';
    }
    else if (type instanceof GoArrayOrSliceType) {
      GoArrayOrSliceType arrayOrSliceType = (GoArrayOrSliceType)type;
      int length = arrayOrSliceType.getLength();
      // A negative length marks a slice: a length of 3 gives "[3]T", and -1 gives "[]T".
      String lengthString = length >= 0 ? String.valueOf(length) : "";
      return "[" + lengthString + "]" + build(arrayOrSliceType.getType());
    }
    else if (type instanceof GoPointerType) {
      GoType inner = ((GoPointerType)type).getActualType();
      return inner instanceof GoSpecType ? build(inner) : "*" + build(inner);
    }
    else if (type instanceof GoTypeList) {
      List<GoType> typeList = ((GoTypeList)type).getTypeList();
      // A tuple of result types, such as int and error, renders as "(int, error)".
      return '(' + StringUtil.join(typeList, (Function<GoType, String>)item -> build(item), ", ") + ')';
    }
    else if (type instanceof GoCType) {
      return "C";
    }
    else if (type instanceof GoLightType) {
      // Any light type not handled above has no rendering, so an error is logged and an empty
      // string is returned.
      LOG.error("Cannot build presentable text for type: " + type.getClass().getSimpleName() + " - " + type.getPresentationText());
      return "";
    }
    else if (type instanceof GoStructType) {
      return build((GoStructType)type);
    }
    else if (type instanceof GoInterfaceType) {
      return build((GoInterfaceType)type);
    }
    else {
      // A reference that resolves to a type spec renders through that spec, which takes the
      // presentation-function branch above. Otherwise, or when resolving is disabled, the
      // reference itself is rendered by the presentation function.
      if (myResolveAllowed) {
        GoTypeReferenceExpression typeRef = GoPsiImplUtil.findTypeReference(type);
        PsiElement result = typeRef != null ? typeRef.resolve() : null;
        if (result instanceof GoTypeSpec) {
          return build(((GoTypeSpec)result).getSpecType());
        }
      }
      return myPresentationFunction.fun(type);
    }
  }

  @NotNull
  private String build(@NotNull GoInterfaceType type) {
    String indent = myEscapeXml ? INDENT : "";
    List<GoMethodSpec> methods = type.getMethodSpecList();
    if (methods.isEmpty()) return "interface{}";
    if (!myStructureAndInterfaceContent) return "interface {...}";
    StringBuilder result = new StringBuilder("interface " + ((myEscapeXml || myMultiline) ? "{\n" : "{"));
    result.append(StringUtil.join(methods, spec -> {
      GoTypeReferenceExpression typeReferenceExpression = spec.getTypeReferenceExpression();
      // A spec without a type reference is a method and is shown as name plus signature without
      // "func". A spec with one is an embedded interface, shown resolved or as reference text.
      if (typeReferenceExpression == null) {
        return indent + build(spec, false);
      }
      else {
        if (myResolveAllowed) {
          GoType type1 = typeReferenceExpression.resolveType();
          if (type1 != null) {
            return indent + build(type1);
          }
        }
        return indent + myPresentationFunction.fun(typeReferenceExpression);
      }
    }, (myEscapeXml || myMultiline) ? "\n" : ";"));
    return result.append((myEscapeXml || myMultiline) ? "\n}" : "}").toString();
  }

  @NotNull
  private String build(@NotNull GoStructType type) {
    List<GoFieldDeclaration> fields = type.getFieldDeclarationList();
    if (fields.isEmpty()) return "struct{}";
    if (!myStructureAndInterfaceContent) return "struct {...}";
    StringBuilder result = new StringBuilder("struct " + ((myEscapeXml || myMultiline) ? "{\n" : "{"));
    result.append(StringUtil.join(fields, (declaration) -> {
      GoAnonymousFieldDefinition anon = declaration.getAnonymousFieldDefinition();
      // An embedded field shows only its type. Named fields list their names through the
      // presentation function, then one shared type.
      String fieldString = anon != null
                           ? build(anon.getGoType(null)) 
                           : StringUtil.join(declaration.getFieldDefinitionList(), myPresentationFunction, ", ") +
                            " " + 
                            build(declaration.getType());

      String tag = declaration.getTagText();
      // Escaped output delegates tag formatting to the documentation provider. Plain output
      // appends the raw tag after a space and omits it when null or empty.
      String tagMarkup = myEscapeXml ? GoDocumentationProvider.calcTagMarkup(tag) : StringUtil.isEmpty(tag) ? "" : " " + tag;
      return (myEscapeXml ? INDENT : "") + fieldString + tagMarkup; 
    }, (myEscapeXml || myMultiline) ? "\n" : ";"));
    return result.append((myEscapeXml || myMultiline) ? "\n}" : "}").toString();
  }

  @NotNull
  public String build(@NotNull GoSignatureOwner signatureOwner, boolean showCompleteSignature) {
    String name = signatureOwner instanceof GoNamedSignatureOwner ? ((GoNamedSignatureOwner)signatureOwner).getName() : null;
    GoSignature signature = signatureOwner.getSignature();
    if (name == null && signature == null) return "";

    StringBuilder builder = new StringBuilder();
    if (showCompleteSignature) {
      builder.append("func");
      String receiverText = getReceiverText(signatureOwner);
      if (StringUtil.isNotEmpty(receiverText)) {
        builder.append(' ').append(receiverText);
      }

      if (StringUtil.isNotEmpty(name)) {
        builder.append(' ').append(name);
      }
    }
    else {
      builder.append(StringUtil.notNullize(myPresentationFunction.fun(signatureOwner)));
    }

    builder.append('(');
    if (signature != null) {
      builder.append(build(signature.getParameters()));
    }
    builder.append(')');

    // Result parameters are parenthesized, as in "F(a int) (x, y int)", and dropped entirely if
    // they render empty. A single result type follows after a space, as in "F() error".
    GoResult result = signature != null ? signature.getResult() : null;
    GoParameters parameters = result != null ? result.getParameters() : null;
    GoType type = result != null ? result.getType() : null;
    if (parameters != null) {
      String signatureParameters = build(parameters);
      if (!signatureParameters.isEmpty()) {
        builder.append(" (").append(signatureParameters).append(')');
      }
    }
    else if (type != null) {
      builder.append(' ').append(build(type));
    }
    return builder.toString();
  }

  @NotNull
  private String build(@NotNull GoParameters parameters) {
    // The parameter info handler groups the parameters into presentation strings, and each type in
    // them is rendered by this builder under the same flags.
    return StringUtil.join(GoParameterInfoHandler.getParameterPresentations(parameters, type -> build(type)), ", ");
  }

  @NotNull
  private String getReceiverText(@NotNull GoSignatureOwner signatureOwner) {
    if (signatureOwner instanceof GoMethodSpec) {
      // For an interface method, the receiver shown is the enclosing named type, rendered through
      // the presentation function.
      GoSpecType parent = PsiTreeUtil.getStubOrPsiParentOfType(signatureOwner, GoSpecType.class);
      if (parent != null) {
        return '(' + build(parent) + ')';
      }
    }

    if (signatureOwner instanceof GoMethodDeclaration) {
      GoType receiverType = ((GoMethodDeclaration)signatureOwner).getReceiverType();
      GoReceiver receiver = ((GoMethodDeclaration)signatureOwner).getReceiver();
      PsiElement receiverId = receiver != null ? receiver.getIdentifier() : null;
      if (receiverType != null) {
        // The receiver name and a space are included only when the identifier has text, giving "(r
        // T)" rather than "(T)"; a declaration with no receiver type yields an empty string.
        String id = receiverId != null && receiverId.getTextLength() > 0 ? receiverId.getText() + " " : "";
        return '(' + id + build(receiverType) + ')';
      }
    }
    return "";
  }
}
