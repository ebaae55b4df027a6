package com.selradex.psi.impl;

import com.selradex.util.GoStringLiteralEscaper;
import com.selradex.GoTypes;
import com.selradex.psi.*;
import com.selradex.psi.impl.imports.GoImportReference;
import com.selradex.stubs.GoFieldDeclarationStub;
import com.selradex.stubs.GoImportSpecStub;
import com.selradex.stubs.GoPackageClauseStub;
import com.selradex.stubs.GoParameterDeclarationStub;
import com.selradex.stubs.GoTypeSpecStub;
import com.selradex.util.Value;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The members the PSI implementation classes delegate to. Structural answers (names, import paths,
 * definition lists, indices, string decoding) are computed from the tree here; answers that need
 * resolving names or inferring types across files give only what the written text shows.
 */
public class GoPsiImplUtil {
  private static final Pattern IMPORT_COMMENT = Pattern.compile("^(?://|/\\*)\\s*import\\s+\"([^\"]*)\"");
  private static final Pattern MAJOR_VERSION = Pattern.compile("v\\d+");

  private GoPsiImplUtil() {
  }

  /**
   * Which way a channel type lets values go, seen from the channel: <-chan T only sends them out
   * (SENDER, receive-only for its user), chan<- T only receives them (RECEIVER, send-only).
   */
  public enum ChannelDirection {
    SENDER, RECEIVER, BOTH
  }

  @NotNull
  public static SyntaxTraverser<PsiElement> goTraverser() {
    return SyntaxTraverser.psiTraverser();
  }

  // ---------------------------------------------------------------- names

  /**
   * Go exports a name whose first character is an upper-case letter.
   */
  public static boolean isPublic(@Nullable String name) {
    return name != null && !name.isEmpty() && Character.isUpperCase(name.codePointAt(0));
  }

  public static boolean isBlank(@Nullable String name) {
    return "_".equals(name);
  }

  @NotNull
  public static String getFqn(@Nullable String packageName, @NotNull String elementName) {
    return StringUtil.isEmpty(packageName) ? elementName : packageName + "." + elementName;
  }

  @Nullable
  public static String getName(@NotNull GoPackageClause packageClause) {
    GoPackageClauseStub stub = packageClause instanceof GoPackageClauseImpl ? ((GoPackageClauseImpl)packageClause).getStub() : null;
    if (stub != null) return stub.getName();
    PsiElement identifier = packageClause.getIdentifier();
    return identifier != null ? identifier.getText() : null;
  }

  /**
   * The import comment of the package clause ({@code package foo // import "example.com/foo"}), or null.
   */
  @Nullable
  public static String getCanonicalPath(@NotNull GoPackageClause packageClause) {
    for (PsiElement next = packageClause.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (next instanceof PsiComment) {
        Matcher matcher = IMPORT_COMMENT.matcher(next.getText());
        return matcher.find() ? matcher.group(1) : null;
      }
      if (next instanceof PsiWhiteSpace && !next.textContains('\n')) continue;
      return null;
    }
    return null;
  }

  @Nullable
  public static PsiElement getIdentifier(@NotNull GoAnonymousFieldDefinition o) {
    GoTypeReferenceExpression reference = getTypeReferenceExpression(o);
    ASTNode identifier = reference != null ? reference.getNode().findChildByType(GoTypes.IDENTIFIER) : null;
    return identifier != null ? identifier.getPsi() : null;
  }

  @Nullable
  public static String getName(@NotNull GoAnonymousFieldDefinition o) {
    if (o instanceof GoAnonymousFieldDefinitionImpl && ((GoAnonymousFieldDefinitionImpl)o).getStub() != null) {
      return ((GoAnonymousFieldDefinitionImpl)o).getStub().getName();
    }
    PsiElement identifier = getIdentifier(o);
    return identifier != null ? identifier.getText() : null;
  }

  @Nullable
  public static GoTypeReferenceExpression getTypeReferenceExpression(@NotNull GoAnonymousFieldDefinition o) {
    return findTypeReference(GoPsiTreeUtil.getStubChildOfType(o, GoType.class));
  }

  /**
   * The name of a method spec; null for an embedded interface, which has no identifier of its own.
   */
  @Nullable
  public static String getName(@NotNull GoMethodSpec o) {
    if (o instanceof GoMethodSpecImpl && ((GoMethodSpecImpl)o).getStub() != null) {
      return ((GoMethodSpecImpl)o).getStub().getName();
    }
    PsiElement identifier = o.getIdentifier();
    return identifier != null ? identifier.getText() : null;
  }

  /**
   * True when the declaration's doc comment has a paragraph starting with "Deprecated: ".
   */
  public static boolean isDeprecated(@NotNull GoNamedElement o) {
    for (PsiElement element = o; element != null && !(element instanceof PsiFile); element = element.getParent()) {
      for (PsiComment comment : getPrecedingComments(element)) {
        for (String line : StringUtil.splitByLines(comment.getText())) {
          String text = StringUtil.trimStart(StringUtil.trimStart(line.trim(), "//"), "/*").trim();
          if (text.startsWith("Deprecated: ")) return true;
        }
      }
      if (element instanceof GoTopLevelDeclaration || element instanceof GoStatement) break;
    }
    return false;
  }

  @NotNull
  private static List<PsiComment> getPrecedingComments(@NotNull PsiElement element) {
    List<PsiComment> result = new ArrayList<>();
    for (PsiElement prev = element.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (prev instanceof PsiComment) {
        result.add((PsiComment)prev);
      }
      else if (prev instanceof PsiWhiteSpace) {
        if (StringUtil.countNewLines(prev.getText()) > 1) break;
      }
      else {
        break;
      }
    }
    return result;
  }

  /**
   * The type written next to a name: the type of its spec, parameter or field declaration.
   */
  @Nullable
  public static GoType findSiblingType(@NotNull GoNamedElement o) {
    PsiElement parent = o.getParent();
    return parent != null ? GoPsiTreeUtil.getStubChildOfType(parent, GoType.class) : null;
  }

  // ---------------------------------------------------------------- imports

  @Nullable
  public static String getAlias(@NotNull GoImportSpec importSpec) {
    GoImportSpecStub stub = importSpec instanceof GoImportSpecImpl ? ((GoImportSpecImpl)importSpec).getStub() : null;
    if (stub != null) return stub.getAlias();
    PsiElement identifier = importSpec.getIdentifier();
    if (identifier != null) return identifier.getText();
    return importSpec.getDot() != null ? "." : null;
  }

  @Nullable
  public static String getName(@NotNull GoImportSpec importSpec) {
    return getAlias(importSpec);
  }

  public static boolean isForSideEffects(@NotNull GoImportSpec importSpec) {
    return "_".equals(getAlias(importSpec));
  }

  public static boolean isDot(@NotNull GoImportSpec importSpec) {
    GoImportSpecStub stub = importSpec instanceof GoImportSpecImpl ? ((GoImportSpecImpl)importSpec).getStub() : null;
    return stub != null ? stub.isDot() : importSpec.getDot() != null;
  }

  @NotNull
  public static String getPath(@Nullable GoImportSpec importSpec) {
    if (importSpec == null) return "";
    GoImportSpecStub stub = importSpec instanceof GoImportSpecImpl ? ((GoImportSpecImpl)importSpec).getStub() : null;
    if (stub != null) return stub.getPath();
    GoStringLiteral literal = GoPsiTreeUtil.getChildOfType(importSpec, GoStringLiteral.class);
    return literal != null ? getDecodedText(literal) : "";
  }

  public static boolean isCImport(@NotNull GoImportSpec importSpec) {
    return "C".equals(getPath(importSpec));
  }

  /**
   * Offset of the path's first character inside the spec, just after the opening quote.
   */
  public static int getPathOffset(@NotNull GoImportSpec importSpec) {
    GoStringLiteral literal = GoPsiTreeUtil.getChildOfType(importSpec, GoStringLiteral.class);
    return literal != null ? literal.getStartOffsetInParent() + 1 : 0;
  }

  @NotNull
  public static PsiReference[] getReferences(@NotNull GoImportSpec importSpec) {
    return importSpec.getStringLiteral() != null ? new PsiReference[]{new GoImportReference(importSpec)} : PsiReference.EMPTY_ARRAY;
  }

  /**
   * The directory of the imported package: the SDK's sources, vendor directories, the project's
   * go.mod module, GOPATH, then the importResolver extensions (see GoPackage). The context element
   * of the state, when there is one, stands for the importing place.
   */
  @Nullable
  public static PsiDirectory resolve(@NotNull GoImportSpec importSpec, @Nullable ResolveState state) {
    String path = getPath(importSpec);
    if (path.isEmpty() || isCImport(importSpec)) return null;
    PsiElement context = state != null ? state.get(CONTEXT) : null;
    return GoPackage.findDirectoryByImportPath(path, context != null ? context : importSpec);
  }

  /**
   * The name the imported package is used under in the file: the alias, else the last element of
   * the path without a major-version suffix ("example.com/foo/v2" gives "foo").
   */
  @Nullable
  public static String getLocalPackageName(@NotNull GoImportSpec importSpec) {
    String alias = getAlias(importSpec);
    if (alias != null) return alias;
    String path = getPath(importSpec);
    return path.isEmpty() ? null : getLocalPackageName(path);
  }

  @NotNull
  public static String getLocalPackageName(@NotNull String importPath) {
    List<String> segments = StringUtil.split(importPath, "/");
    if (segments.isEmpty()) return "";
    String last = segments.get(segments.size() - 1);
    if (segments.size() > 1 && MAJOR_VERSION.matcher(last).matches()) {
      last = segments.get(segments.size() - 2);
    }
    return sanitizePackageName(last);
  }

  /**
   * Turns a path element into an identifier: "go-yaml.v2" becomes "yaml".
   */
  @NotNull
  public static String sanitizePackageName(@NotNull String name) {
    String result = name;
    int dot = result.indexOf('.');
    if (dot > 0) result = result.substring(0, dot);
    result = StringUtil.trimStart(result, "go-");
    result = StringUtil.trimEnd(result, "-go");
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < result.length(); i++) {
      char c = result.charAt(i);
      builder.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    return builder.toString();
  }

  @NotNull
  public static GoImportSpec addImport(@NotNull GoImportList importList, @NotNull String packagePath, @Nullable String alias) {
    List<GoImportDeclaration> declarations = importList.getImportDeclarationList();
    GoImportDeclaration last = ContainerUtil.getLastItem(declarations);
    if (last != null && last.getRparen() != null) {
      return last.addImportSpec(packagePath, alias, null);
    }
    GoImportDeclaration newDeclaration = GoElementFactory.createImportDeclaration(importList.getProject(), packagePath, alias, false);
    PsiElement added;
    if (last != null) {
      added = importList.addAfter(newDeclaration, last);
      importList.addBefore(GoElementFactory.createNewLine(importList.getProject()), added);
    }
    else {
      added = importList.add(newDeclaration);
      PsiElement prev = importList.getPrevSibling();
      if (prev != null && !(prev instanceof PsiWhiteSpace)) {
        importList.getParent().addBefore(GoElementFactory.createNewLine(importList.getProject(), 2), importList);
      }
      PsiElement next = importList.getNextSibling();
      if (next != null && !(next instanceof PsiWhiteSpace && StringUtil.countNewLines(next.getText()) > 1)) {
        importList.getParent().addAfter(GoElementFactory.createNewLine(importList.getProject(), 2), importList);
      }
    }
    GoImportSpec spec = GoPsiTreeUtil.findChildOfType(added, GoImportSpec.class);
    assert spec != null : added.getText();
    return spec;
  }

  /**
   * Adds a spec to an import declaration, before the anchor or at the end; a declaration without
   * parentheses is rewritten into a parenthesized one first.
   */
  @NotNull
  public static GoImportSpec addImportSpec(@NotNull GoImportDeclaration declaration,
                                           @NotNull String packagePath,
                                           @Nullable String alias,
                                           @Nullable GoImportSpec anchor) {
    GoImportDeclaration target = declaration;
    if (declaration.getRparen() == null) {
      StringBuilder text = new StringBuilder("(\n");
      for (GoImportSpec spec : declaration.getImportSpecList()) {
        text.append('\t').append(spec.getText()).append('\n');
      }
      text.append(")");
      target = (GoImportDeclaration)declaration.replace(GoElementFactory.createImportDeclaration(declaration.getProject(), text.toString()));
      anchor = null;
    }
    GoImportSpec newSpec = GoElementFactory.createImportSpec(target.getProject(), packagePath, alias);
    return (GoImportSpec)addToGroup(target, newSpec, anchor, ContainerUtil.getLastItem(target.getImportSpecList()));
  }

  /**
   * The import path of a directory: relative to the nearest go.mod (prefixed by its module path),
   * else relative to the nearest "src" directory above it. With vendoring, a path inside a vendor
   * directory is taken relative to that vendor directory.
   */
  @Nullable
  public static String getImportPath(@NotNull VirtualFile directory, boolean withVendoring) {
    List<String> segments = new ArrayList<>();
    for (VirtualFile dir = directory; dir != null; dir = dir.getParent()) {
      if (withVendoring && "vendor".equals(dir.getName()) && !segments.isEmpty()) {
        return joinReversed(segments);
      }
      VirtualFile goMod = dir.findChild("go.mod");
      if (goMod != null && !goMod.isDirectory()) {
        String module = GoPackage.readModulePath(goMod);
        if (module != null) {
          String relative = joinReversed(segments);
          // the SDK's src holds the module "std", whose packages are imported by their bare paths ("fmt")
          if ("std".equals(module)) return relative;
          return relative.isEmpty() ? module : module + "/" + relative;
        }
      }
      if ("src".equals(dir.getName()) && dir.getParent() != null) {
        return joinReversed(segments);
      }
      segments.add(dir.getName());
    }
    return null;
  }

  @NotNull
  private static String joinReversed(@NotNull List<String> segments) {
    List<String> copy = new ArrayList<>(segments);
    Collections.reverse(copy);
    return StringUtil.join(copy, "/");
  }

  // ---------------------------------------------------------------- declarations and specs

  @NotNull
  public static List<GoConstDefinition> getDefinitionList(@NotNull GoConstSpec spec) {
    return spec.getConstDefinitionList();
  }

  @NotNull
  public static List<GoParamDefinition> getDefinitionList(@NotNull GoParameters parameters) {
    List<GoParamDefinition> result = new ArrayList<>();
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      result.addAll(declaration.getParamDefinitionList());
    }
    return result;
  }

  /**
   * The parameter an argument at the index is passed to; arguments past the end go to a variadic
   * last parameter.
   */
  @Nullable
  public static GoParamDefinition getDefinitionByIndex(@NotNull GoParameters parameters, int index) {
    if (index < 0) return null;
    List<GoParamDefinition> definitions = getDefinitionList(parameters);
    if (index < definitions.size()) return definitions.get(index);
    GoParamDefinition last = ContainerUtil.getLastItem(definitions);
    return last != null && last.isVariadic() ? last : null;
  }

  public static boolean isVariadic(@NotNull GoParameterDeclaration declaration) {
    GoParameterDeclarationStub stub = declaration instanceof GoParameterDeclarationImpl ? ((GoParameterDeclarationImpl)declaration).getStub() : null;
    return stub != null ? stub.isVariadic() : declaration.getTripleDot() != null;
  }

  public static boolean isVariadic(@NotNull GoParamDefinition definition) {
    PsiElement parent = definition.getParent();
    return parent instanceof GoParameterDeclaration && ((GoParameterDeclaration)parent).isVariadic();
  }

  public static boolean hasVariadic(@NotNull GoArgumentList argumentList) {
    return argumentList.getTripleDot() != null;
  }

  public static boolean isVoid(@NotNull GoResult result) {
    if (result.getType() != null) return false;
    GoParameters parameters = result.getParameters();
    return parameters == null || parameters.getParameterDeclarationList().isEmpty();
  }

  /**
   * The number of parameters, each name counted once; a declaration without names counts as one.
   */
  public static int getArity(@Nullable GoSignatureOwner owner) {
    GoSignature signature = owner != null ? owner.getSignature() : null;
    return signature != null ? getArity(GoPsiTreeUtil.getStubChildOfType(signature, GoParameters.class)) : 0;
  }

  public static int getArity(@Nullable GoParameters parameters) {
    if (parameters == null) return 0;
    int result = 0;
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      result += Math.max(1, declaration.getParamDefinitionList().size());
    }
    return result;
  }

  @Nullable
  public static GoResult getResult(@NotNull GoSignatureOwner owner) {
    GoSignature signature = owner.getSignature();
    return signature != null ? signature.getResult() : null;
  }

  /**
   * The result type: the single result's type, a void type for no results, a type list for
   * several results.
   */
  @Nullable
  public static GoType getResultType(@NotNull GoSignatureOwner owner) {
    GoSignature signature = owner.getSignature();
    if (signature == null) return null;
    return GoTypeInference.getResultsType(signature.getResult(), owner);
  }

  @Nullable
  public static GoType getReceiverType(@NotNull GoMethodDeclaration o) {
    GoReceiver receiver = o.getReceiver();
    return receiver != null ? receiver.getType() : null;
  }

  /**
   * The name of the receiver's base type: T for both (t T) and (t *T).
   */
  @Nullable
  public static String getReceiverTypeName(@NotNull GoMethodDeclaration o) {
    GoType type = unwrapMulOrPar(getReceiverType(o));
    return type != null ? getIdentifierText(type.getTypeReferenceExpression()) : null;
  }

  public static boolean acquirePointerSomehow(@NotNull GoMethodDeclaration o) {
    return unwrapPar(getReceiverType(o)) instanceof GoPointerType;
  }

  /**
   * The type spec of the receiver's base type, looked up by name among the files of the method's
   * package (same directory, same package name).
   */
  @Nullable
  public static GoTypeSpec resolveTypeSpec(@NotNull GoMethodDeclaration o) {
    String typeName = getReceiverTypeName(o);
    if (typeName == null) return null;
    for (GoFile file : getPackageFiles(o.getContainingFile())) {
      for (GoTypeSpec spec : file.getTypes()) {
        if (typeName.equals(spec.getName())) return spec;
      }
    }
    return null;
  }

  @NotNull
  private static List<GoFile> getPackageFiles(@NotNull PsiFile file) {
    List<GoFile> result = new ArrayList<>();
    if (file instanceof GoFile) result.add((GoFile)file);
    PsiDirectory directory = file.getContainingDirectory();
    String packageName = file instanceof GoFile ? ((GoFile)file).getPackageName() : null;
    if (directory == null) return result;
    for (PsiFile other : directory.getFiles()) {
      if (other instanceof GoFile && !other.equals(file) && StringUtil.equals(((GoFile)other).getPackageName(), packageName)) {
        result.add((GoFile)other);
      }
    }
    return result;
  }

  @NotNull
  public static List<GoMethodDeclaration> getMethods(@NotNull GoTypeSpec o) {
    String name = o.getName();
    if (name == null) return Collections.emptyList();
    List<GoMethodDeclaration> result = new ArrayList<>();
    for (GoFile file : getPackageFiles(o.getContainingFile())) {
      for (GoMethodDeclaration method : file.getMethods()) {
        if (name.equals(getReceiverTypeName(method))) result.add(method);
      }
    }
    return result;
  }

  /**
   * The declared methods of the type plus, for an interface, the methods written in it.
   */
  @NotNull
  public static List<GoNamedSignatureOwner> getAllMethods(@NotNull GoTypeSpec o) {
    List<GoNamedSignatureOwner> result = new ArrayList<>(getMethods(o));
    GoType type = o.getSpecType().getType();
    if (type instanceof GoInterfaceType) {
      result.addAll(((GoInterfaceType)type).getAllMethods());
    }
    return result;
  }

  public static boolean isTypeAlias(@NotNull GoTypeSpec o) {
    GoTypeSpecStub stub = o instanceof GoTypeSpecImpl ? ((GoTypeSpecImpl)o).getStub() : null;
    if (stub != null) return stub.isAlias();
    GoSpecType specType = GoPsiTreeUtil.getStubChildOfType(o, GoSpecType.class);
    return specType != null && specType.getAssign() != null;
  }

  public static boolean shouldGoDeeper(@NotNull GoTypeSpec o) {
    return false;
  }

  /**
   * For "type A B" and "type A = B": the last identifier of B; null when the type is a literal.
   */
  @Nullable
  public static String getBaseTypeName(@NotNull GoTypeSpec o) {
    GoType type = GoPsiTreeUtil.getStubChildOfType(GoPsiTreeUtil.getStubChildOfType(o, GoSpecType.class), GoType.class);
    if (type == null || type.getNode().getElementType() != GoTypes.TYPE) return null;
    return getIdentifierText(type.getTypeReferenceExpression());
  }

  /**
   * The names of the types a struct type spec embeds.
   */
  @NotNull
  public static List<String> getEmbeddedTypeNames(@NotNull GoTypeSpec o) {
    GoType type = GoPsiTreeUtil.getStubChildOfType(GoPsiTreeUtil.getStubChildOfType(o, GoSpecType.class), GoType.class);
    if (!(type instanceof GoStructType)) return Collections.emptyList();
    List<String> result = new ArrayList<>();
    for (GoFieldDeclaration declaration : ((GoStructType)type).getFieldDeclarationList()) {
      GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
      String name = anonymous != null ? anonymous.getName() : null;
      if (name != null) result.add(name);
    }
    return result;
  }

  @NotNull
  public static List<GoNamedElement> getFieldDefinitions(@NotNull GoStructType o) {
    List<GoNamedElement> result = new ArrayList<>();
    for (GoFieldDeclaration declaration : o.getFieldDeclarationList()) {
      result.addAll(declaration.getFieldDefinitionList());
      GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
      if (anonymous != null) result.add(anonymous);
    }
    return result;
  }

  @Nullable
  public static String getTagText(@NotNull GoFieldDeclaration o) {
    GoFieldDeclarationStub stub = o instanceof GoFieldDeclarationImpl ? ((GoFieldDeclarationImpl)o).getStub() : null;
    if (stub != null) return stub.getTagText();
    GoTag tag = o.getTag();
    return tag != null ? getDecodedText(tag.getStringLiteral()) : null;
  }

  /**
   * The methods written in the interface itself and those of the interfaces it embeds.
   */
  @NotNull
  public static List<GoMethodSpec> getAllMethods(@NotNull GoInterfaceType o) {
    return ContainerUtil.findAll(GoTypeUtil.getInterfaceMethods(o).values(), GoMethodSpec.class);
  }

  @NotNull
  public static List<GoMethodSpec> getMethods(@NotNull GoInterfaceType o) {
    List<GoMethodSpec> result = new ArrayList<>();
    for (GoMethodSpec spec : o.getMethodSpecList()) {
      if (spec.getTypeReferenceExpression() == null && spec.getName() != null) result.add(spec);
    }
    return result;
  }

  @NotNull
  public static List<GoTypeReferenceExpression> getBaseTypesReferences(@NotNull GoInterfaceType o) {
    List<GoTypeReferenceExpression> result = new ArrayList<>();
    for (GoMethodSpec spec : o.getMethodSpecList()) {
      GoTypeReferenceExpression reference = spec.getTypeReferenceExpression();
      if (reference != null) result.add(reference);
    }
    return result;
  }

  /**
   * The value expression at the same position as the name. A const spec without values repeats the
   * values of the nearest spec above it in the same group.
   */
  @Nullable
  public static GoExpression findVarOrConstExpression(@NotNull GoVarOrConstDefinition o) {
    PsiElement parent = o.getParent();
    if (!(parent instanceof GoVarOrConstSpec)) return null;
    GoVarOrConstSpec<?> spec = (GoVarOrConstSpec<?>)parent;
    int index = spec.getDefinitionList().indexOf(o);
    if (index < 0) return null;
    if (spec instanceof GoRangeClause || spec instanceof GoRecvStatement) return null;
    List<GoExpression> expressions = spec.getRightExpressionsList();
    if (spec instanceof GoConstSpec && expressions.isEmpty()) {
      GoConstSpec valued = prevConstSpecWithValues(spec);
      if (valued != null) expressions = valued.getExpressionList();
    }
    return index < expressions.size() ? expressions.get(index) : null;
  }

  /** The nearest const spec above in the same group that has values. */
  @Nullable
  private static GoConstSpec prevConstSpecWithValues(@NotNull PsiElement spec) {
    for (PsiElement prev = spec.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (prev instanceof GoConstSpec && !((GoConstSpec)prev).getExpressionList().isEmpty()) return (GoConstSpec)prev;
    }
    return null;
  }

  @Nullable
  public static GoType getGoTypeInner(@NotNull GoConstDefinition o, @Nullable ResolveState context) {
    PsiElement parent = o.getParent();
    GoType type = o.findSiblingType();
    if (type != null) return type;
    if (parent instanceof GoConstSpec && ((GoConstSpec)parent).getExpressionList().isEmpty()) {
      GoConstSpec valued = prevConstSpecWithValues(parent);
      GoType prevType = valued != null ? valued.getType() : null;
      if (prevType != null) return prevType;
    }
    GoExpression expression = findVarOrConstExpression(o);
    return expression != null ? expression.getGoType(context) : null;
  }

  @Nullable
  public static GoType getGoTypeInner(@NotNull GoVarDefinition o, @Nullable ResolveState context) {
    return GoTypeInference.getVarDefinitionType(o, context);
  }

  @Nullable
  public static GoType getGoTypeInner(@NotNull GoTypeSpec o, @Nullable ResolveState context) {
    return o.getSpecType();
  }

  @Nullable
  public static GoType getGoTypeInner(@NotNull GoReceiver o, @Nullable ResolveState context) {
    return o.getType();
  }

  /**
   * The written type; inside the function a variadic parameter ...T has the type []T.
   */
  @Nullable
  public static GoType getGoTypeInner(@NotNull GoParamDefinition o, @Nullable ResolveState context) {
    return GoTypeInference.getParamDefinitionType(o);
  }

  @Nullable
  public static GoType getGoTypeInner(@NotNull GoFieldDefinition o, @Nullable ResolveState context) {
    return o.findSiblingType();
  }

  /**
   * The embedded type; *T for an embedded pointer.
   */
  @Nullable
  public static GoType getGoTypeInner(@NotNull GoAnonymousFieldDefinition o, @Nullable ResolveState context) {
    GoType type = GoPsiTreeUtil.getStubChildOfType(o, GoType.class);
    if (type == null || type instanceof GoPointerType || o.getNode().findChildByType(GoTypes.MUL) == null) return type;
    return new GoLightType.LightPointerType(type);
  }

  /**
   * A type parameter stands for any type satisfying its constraint; it has no type of its own.
   */
  @Nullable
  public static GoType getGoTypeInner(@NotNull GoTypeParamDefinition o, @Nullable ResolveState context) {
    return null;
  }

  /**
   * The method's function type, with the spec's own signature; none for an embedded interface.
   */
  @Nullable
  public static GoType getGoTypeInner(@NotNull GoMethodSpec o, @Nullable ResolveState context) {
    return o.getSignature() != null ? new GoLightType.LightFunctionType(o) : null;
  }

  /**
   * The function's type: a function type with the declaration's own signature.
   */
  @Nullable
  public static GoType getGoTypeInner(@NotNull GoFunctionOrMethodDeclaration o, @Nullable ResolveState context) {
    return o.getSignature() != null ? new GoLightType.LightFunctionType(o) : null;
  }

  public static void deleteDefinition(@NotNull GoVarOrConstSpec<?> spec, @NotNull GoVarOrConstDefinition definition) {
    List<? extends GoVarOrConstDefinition> definitions = spec.getDefinitionList();
    int index = definitions.indexOf(definition);
    if (index < 0) return;
    if (definitions.size() == 1) {
      PsiElement parent = spec.getParent();
      if (parent instanceof GoVarOrConstDeclaration && ((GoVarOrConstDeclaration)parent).getSpecList().size() == 1) {
        parent.delete();
      }
      else {
        spec.delete();
      }
      return;
    }
    List<GoExpression> expressions = spec.getRightExpressionsList();
    if (expressions.size() == definitions.size()) {
      deleteListItem(expressions.get(index));
    }
    deleteListItem(definition);
  }

  /**
   * Deletes an element of a comma-separated list together with one adjacent comma.
   */
  private static void deleteListItem(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    PsiElement comma = nextNonSpace(element);
    if (comma != null && comma.getNode().getElementType() == GoTypes.COMMA) {
      PsiElement last = comma.getNextSibling() instanceof PsiWhiteSpace && !comma.getNextSibling().textContains('\n') ? comma.getNextSibling() : comma;
      parent.deleteChildRange(element, last);
      return;
    }
    comma = prevNonSpace(element);
    if (comma != null && comma.getNode().getElementType() == GoTypes.COMMA) {
      parent.deleteChildRange(comma, element);
      return;
    }
    element.delete();
  }

  @Nullable
  private static PsiElement nextNonSpace(@NotNull PsiElement element) {
    PsiElement next = element.getNextSibling();
    while (next instanceof PsiWhiteSpace || next instanceof PsiComment) next = next.getNextSibling();
    return next;
  }

  @Nullable
  private static PsiElement prevNonSpace(@NotNull PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    while (prev instanceof PsiWhiteSpace || prev instanceof PsiComment) prev = prev.getPrevSibling();
    return prev;
  }

  @NotNull
  public static GoVarSpec addSpec(@NotNull GoVarDeclaration declaration,
                                  @NotNull String name,
                                  @Nullable String type,
                                  @Nullable String value,
                                  @Nullable GoVarSpec specAnchor) {
    return (GoVarSpec)addSpecInner(declaration, "var", name, type, value, specAnchor, GoVarSpec.class);
  }

  @NotNull
  private static PsiElement addSpecInner(@NotNull GoVarOrConstDeclaration declaration,
                                         @NotNull String keyword,
                                         @NotNull String name,
                                         @Nullable String type,
                                         @Nullable String value,
                                         @Nullable PsiElement specAnchor,
                                         @NotNull Class<? extends GoVarOrConstSpec> specClass) {
    String specText = name + (type != null ? " " + type : "") + (value != null ? " = " + value : "");
    GoVarOrConstDeclaration target = declaration;
    if (declaration.getRparen() == null) {
      StringBuilder text = new StringBuilder(keyword).append(" (\n");
      for (GoVarOrConstSpec<?> spec : declaration.getSpecList()) {
        text.append('\t').append(spec.getText()).append('\n');
      }
      text.append(")");
      target = (GoVarOrConstDeclaration)declaration.replace(
        GoElementFactory.createElement(declaration.getProject(), "package a\n" + text, declaration.getClass()));
      specAnchor = null;
    }
    GoVarOrConstDeclaration newDeclaration = (GoVarOrConstDeclaration)GoElementFactory.createElement(
      target.getProject(), "package a\n" + keyword + " " + specText, declaration.getClass());
    PsiElement newSpec = newDeclaration != null ? ContainerUtil.getFirstItem(newDeclaration.getSpecList()) : null;
    assert newSpec != null && specClass.isInstance(newSpec) : specText;
    return addToGroup(target, newSpec, specAnchor, ContainerUtil.getLastItem(target.getSpecList()));
  }

  /**
   * Adds an element on a line of its own to a parenthesized group: before the anchor, else after
   * the last element, else before the closing parenthesis. The new line gets the indentation of the
   * element it follows or precedes.
   */
  @NotNull
  private static PsiElement addToGroup(@NotNull PsiElement group, @NotNull PsiElement element, @Nullable PsiElement anchor,
                                       @Nullable PsiElement last) {
    if (anchor != null) {
      String indent = getIndent(anchor);
      PsiElement added = group.addBefore(element, anchor);
      group.addAfter(GoElementFactory.createWhiteSpace(group.getProject(), "\n" + indent), added);
      return added;
    }
    if (last != null) {
      String indent = getIndent(last);
      PsiElement added = group.addAfter(element, last);
      group.addBefore(GoElementFactory.createWhiteSpace(group.getProject(), "\n" + indent), added);
      return added;
    }
    PsiElement rparen = group.getNode().findChildByType(GoTypes.RPAREN) != null ? group.getNode().findChildByType(GoTypes.RPAREN).getPsi() : null;
    assert rparen != null : group.getText();
    PsiElement added = group.addBefore(element, rparen);
    group.addBefore(GoElementFactory.createWhiteSpace(group.getProject(), "\n\t"), added);
    group.addAfter(GoElementFactory.createNewLine(group.getProject()), added);
    return added;
  }

  /**
   * The whitespace between the start of the element's line and the element.
   */
  @NotNull
  private static String getIndent(@NotNull PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    if (!(prev instanceof PsiWhiteSpace)) return "";
    String text = prev.getText();
    int lineBreak = text.lastIndexOf('\n');
    return lineBreak >= 0 ? text.substring(lineBreak + 1) : "";
  }

  public static void deleteSpec(@NotNull GoTypeDeclaration declaration, @NotNull GoTypeSpec specToDelete) {
    if (declaration.getTypeSpecList().size() <= 1) {
      declaration.delete();
    }
    else {
      deleteWithLineBreak(specToDelete);
    }
  }

  /**
   * Deletes an element of a group together with the line break and indentation before it.
   */
  private static void deleteWithLineBreak(@NotNull PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    if (prev instanceof PsiWhiteSpace && prev.textContains('\n')) {
      element.getParent().deleteChildRange(prev, element);
      return;
    }
    PsiElement next = element.getNextSibling();
    if (next != null && next.getNode().getElementType() == GoTypes.SEMICOLON) {
      element.getParent().deleteChildRange(element, next);
    }
    else {
      element.delete();
    }
  }

  // ---------------------------------------------------------------- types

  @NotNull
  public static ChannelDirection getDirection(@NotNull GoChannelType o) {
    PsiElement arrow = o.getSendChannel();
    if (arrow == null) return ChannelDirection.BOTH;
    PsiElement chan = o.getChan();
    // "<-chan T" only sends values out (receive-only for its user), "chan<- T" only receives them (send-only)
    return chan == null || arrow.getTextRange().getStartOffset() < chan.getTextRange().getStartOffset()
           ? ChannelDirection.SENDER : ChannelDirection.RECEIVER;
  }

  /**
   * The underlying type: parentheses, type specs and named types are followed to the type literal
   * or basic type they stand for; a name that resolves to nothing stays as it is.
   */
  @NotNull
  public static GoType getUnderlyingType(@NotNull GoType o) {
    return GoTypeUtil.underlying(o);
  }

  public static boolean shouldGoDeeper(@NotNull GoType o) {
    return o instanceof GoInterfaceType || o instanceof GoStructType;
  }

  /**
   * Go's assignability of a value of the source type to the target type.
   */
  public static boolean isAssignableFrom(@NotNull GoType target, @Nullable GoType source) {
    if (source == null) return false;
    return GoTypeUtil.isAssignable(target, source, false);
  }

  /**
   * What a named type's name resolves to; null for a type literal.
   */
  @Nullable
  public static PsiElement resolve(@NotNull GoType o) {
    GoTypeReferenceExpression reference = o.getTypeReferenceExpression();
    return reference != null ? reference.resolve() : null;
  }

  /**
   * The type's text on one line with single spaces.
   */
  @NotNull
  public static String getPresentationText(@NotNull GoType o) {
    if (o instanceof GoSpecType) {
      PsiElement identifier = ((GoSpecType)o).getIdentifier();
      if (identifier != null) return identifier.getText();
    }
    return GoTypeInference.presentableText(o);
  }

  @Nullable
  public static GoType getActualType(@NotNull GoParType o) {
    return unwrapPar(o);
  }

  /**
   * The type with any parentheses around it stripped.
   */
  @Nullable
  public static GoType getActualType(@Nullable GoType type) {
    return unwrapPar(type);
  }

  /**
   * The type inside any parentheses; null for empty parentheses.
   */
  @Nullable
  public static GoType unwrapPar(@Nullable GoType type) {
    GoType result = type;
    while (result instanceof GoParType) result = GoPsiTreeUtil.getStubChildOfType(result, GoType.class);
    return result;
  }

  /**
   * The text of the element's own identifier child, or null.
   */
  @Nullable
  public static String getIdentifierText(@Nullable PsiElement element) {
    ASTNode node = element != null ? element.getNode() : null;
    ASTNode identifier = node != null ? node.findChildByType(GoTypes.IDENTIFIER) : null;
    return identifier != null ? identifier.getText() : null;
  }

  @Nullable
  public static GoType getActualType(@NotNull GoPointerType o) {
    return o.getType();
  }

  public static boolean isArray(@NotNull GoArrayOrSliceType o) {
    return o.getExpression() != null || o.getTripleDot() != null;
  }

  /**
   * The array length when it is written as an integer literal or as "..." in a composite literal;
   * -1 for a slice. A length given by a constant expression reads as 0 until constants are evaluated.
   */
  public static int getLength(@NotNull GoArrayOrSliceType o) {
    if (o.getTripleDot() != null) {
      PsiElement parent = o.getParent();
      if (parent instanceof GoCompositeLit) {
        GoLiteralValue value = ((GoCompositeLit)parent).getLiteralValue();
        return value != null ? value.getElementList().size() : 0;
      }
      return 0;
    }
    GoExpression expression = o.getExpression();
    if (expression == null) return -1;
    GoExpression unwrapped = unwrapParentheses(expression);
    if (unwrapped instanceof GoLiteral) {
      Long value = parseIntLiteral(unwrapped.getText());
      if (value != null && value >= 0 && value <= Integer.MAX_VALUE) return value.intValue();
    }
    Value<?> constant = expression.getValue();
    Long length = constant != null ? constant.getInteger() : null;
    return length != null && length >= 0 && length <= Integer.MAX_VALUE ? length.intValue() : 0;
  }

  /**
   * Parses a Go integer literal (decimal, 0x, 0o, 0b, legacy octal, with '_' separators).
   */
  @Nullable
  public static Long parseIntLiteral(@NotNull String text) {
    String s = text.replace("_", "").toLowerCase();
    try {
      if (s.startsWith("0x")) return Long.parseLong(s.substring(2), 16);
      if (s.startsWith("0o")) return Long.parseLong(s.substring(2), 8);
      if (s.startsWith("0b")) return Long.parseLong(s.substring(2), 2);
      if (s.length() > 1 && s.startsWith("0")) return Long.parseLong(s.substring(1), 8);
      return Long.parseLong(s);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  @Nullable
  public static GoType getKeyType(@NotNull GoMapType o) {
    List<GoType> types = o.getTypeList();
    return types.isEmpty() ? null : types.get(0);
  }

  @Nullable
  public static GoType getValueType(@NotNull GoMapType o) {
    List<GoType> types = o.getTypeList();
    return types.size() < 2 ? null : types.get(1);
  }

  @Nullable
  public static GoTypeReferenceExpression findTypeReference(@Nullable GoType type) {
    GoType unwrapped = unwrapPar(type);
    return unwrapped != null ? unwrapped.getTypeReferenceExpression() : null;
  }

  /**
   * Strips parentheses and one pointer: (*T) and *T give T.
   */
  @Nullable
  public static GoType unwrapMulOrPar(@Nullable GoType type) {
    GoType result = unwrapPar(type);
    if (result instanceof GoPointerType) result = ((GoPointerType)result).getType();
    return unwrapPar(result);
  }

  /**
   * Strips parentheses and dereferences: (*p) and *p give p, when that is a reference.
   */
  @Nullable
  public static GoReferenceExpression unwrapMulOrPar(@Nullable GoExpression expression) {
    GoExpression result = unwrapParentheses(expression);
    while (result instanceof GoUnaryExpr && ((GoUnaryExpr)result).getMul() != null) {
      result = unwrapParentheses(((GoUnaryExpr)result).getExpression());
    }
    return result instanceof GoReferenceExpression ? (GoReferenceExpression)result : null;
  }

  @Nullable
  public static GoType unwrapPointerIfNeeded(@Nullable GoType type) {
    return type instanceof GoPointerType ? ((GoPointerType)type).getType() : type;
  }

  @Nullable
  public static GoTypeSpec getTypeSpecSafe(@Nullable GoType type) {
    PsiElement parent = type instanceof GoSpecType ? type.getParent() : null;
    return parent instanceof GoTypeSpec ? (GoTypeSpec)parent : null;
  }

  @Nullable
  public static PsiElement resolve(@NotNull GoTypeReferenceExpression o) {
    PsiReference reference = o.getReference();
    return reference != null ? reference.resolve() : null;
  }

  /**
   * The type the name stands for: the type spec's type (a GoSpecType), or null.
   */
  @Nullable
  public static GoType resolveType(@NotNull GoTypeReferenceExpression o) {
    PsiElement target = resolve(o);
    return target instanceof GoTypeSpec ? ((GoTypeSpec)target).getSpecType() : null;
  }

  /**
   * The reference of a name (reference expression, type name, field name of a literal, label).
   */
  @Nullable
  public static PsiReference getReference(@NotNull GoCompositeElement o) {
    return o instanceof GoReferenceExpressionBase ? new GoReference((GoReferenceExpressionBase)o) : null;
  }

  // ---------------------------------------------------------------- expressions

  /**
   * The type of the expression (see GoTypeInference); null when it is unknown.
   */
  @Nullable
  public static GoType getGoType(@NotNull GoExpression o, @Nullable ResolveState context) {
    return GoTypeInference.getType(o, context);
  }

  /**
   * The constant value, computed by the expression evaluator; null when it is not known.
   */
  @Nullable
  public static Value getValue(@NotNull GoExpression o) {
    return GoExpressionEvaluator.evaluateExpression(o);
  }

  /**
   * Literals, names of constants, and operators and conversions over constants are constant.
   */
  public static boolean isConstant(@NotNull GoExpression o) {
    if (o instanceof GoLiteral || o instanceof GoStringLiteral) return true;
    if (o instanceof GoReferenceExpression) {
      PsiElement resolve = ((GoReferenceExpression)o).resolve();
      if (resolve instanceof GoConstDefinition) return true;
      if (resolve == null || builtin(resolve)) {
        return ((GoReferenceExpression)o).getQualifier() == null &&
               (o.textMatches("true") || o.textMatches("false") || o.textMatches("iota"));
      }
      return false;
    }
    if (o instanceof GoCallExpr) {
      GoCallExpr call = (GoCallExpr)o;
      List<GoExpression> arguments = call.getArgumentList().getExpressionList();
      GoType type = arguments.size() == 1 ? call.getGoType(null) : null;
      GoExpression callee = unwrapParentheses(call.getExpression());
      boolean conversion = callee instanceof GoReferenceExpression &&
                           (((GoReferenceExpression)callee).resolve() instanceof GoTypeSpec || GoTypeUtil.getBuiltinTypeName(type) != null &&
                                                                                                  callee.textMatches(GoTypeUtil.getBuiltinTypeName(type)));
      return conversion && type != null && GoTypeUtil.getBuiltinTypeName(GoTypeUtil.underlying(type)) != null && arguments.get(0).isConstant();
    }
    if (o instanceof GoConversionExpr) {
      GoExpression argument = ((GoConversionExpr)o).getExpression();
      return argument != null && argument.isConstant();
    }
    if (o instanceof GoParenthesesExpr) {
      GoExpression inner = ((GoParenthesesExpr)o).getExpression();
      return inner != null && inner.isConstant();
    }
    if (o instanceof GoUnaryExpr) {
      GoUnaryExpr unary = (GoUnaryExpr)o;
      GoExpression operand = unary.getExpression();
      return operand != null && unary.getMul() == null && unary.getBitAnd() == null && unary.getSendChannel() == null && operand.isConstant();
    }
    if (o instanceof GoBinaryExpr) {
      GoExpression right = ((GoBinaryExpr)o).getRight();
      return right != null && ((GoBinaryExpr)o).getLeft().isConstant() && right.isConstant();
    }
    return false;
  }

  @Nullable
  public static GoExpression unwrapParentheses(@Nullable GoExpression o) {
    GoExpression result = o;
    while (result instanceof GoParenthesesExpr) {
      result = ((GoParenthesesExpr)result).getExpression();
    }
    return result;
  }

  /**
   * The operator token between the two operands.
   */
  @Nullable
  public static PsiElement getOperator(@NotNull GoBinaryExpr o) {
    GoExpression left = GoPsiTreeUtil.getChildOfType(o, GoExpression.class);
    for (PsiElement child = left != null ? left.getNextSibling() : o.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof GoExpression) return null;
      if (isToken(child)) return child;
    }
    return null;
  }

  @Nullable
  public static PsiElement getOperator(@NotNull GoUnaryExpr o) {
    for (PsiElement child = o.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof GoExpression) return null;
      if (isToken(child)) return child;
    }
    return null;
  }

  private static boolean isToken(@NotNull PsiElement element) {
    return !(element instanceof PsiWhiteSpace) && !(element instanceof PsiComment) && element.getFirstChild() == null
           && element.getTextLength() > 0;
  }

  /**
   * The indexed operand: the expression before the bracket.
   */
  @Nullable
  public static GoExpression getExpression(@NotNull GoIndexOrSliceExpr o) {
    return GoPsiTreeUtil.getChildOfType(o, GoExpression.class);
  }

  /**
   * The index, or the low, high and max bounds of a slice expression; a missing bound is null.
   * a[i] gives (i, null, null); a[:h] gives (null, h, null); a[l:h:m] gives (l, h, m).
   */
  @NotNull
  public static Trinity<GoExpression, GoExpression, GoExpression> getIndices(@NotNull GoIndexOrSliceExpr o) {
    GoExpression[] slots = new GoExpression[3];
    PsiElement lbrack = o.getLbrack();
    int slot = 0;
    for (PsiElement child = lbrack.getNextSibling(); child != null && slot < 3; child = child.getNextSibling()) {
      ASTNode node = child.getNode();
      IElementType type = node != null ? node.getElementType() : null;
      if (type == GoTypes.COLON) slot++;
      else if (type == GoTypes.RBRACK) break;
      else if (child instanceof GoExpression && slots[slot] == null) slots[slot] = (GoExpression)child;
    }
    return Trinity.create(slots[0], slots[1], slots[2]);
  }

  @Nullable
  public static GoExpression getExpression(@NotNull GoSimpleStatement o) {
    GoLeftHandExprList list = o.getLeftHandExprList();
    return list != null ? ContainerUtil.getFirstItem(list.getExpressionList()) : null;
  }

  @Nullable
  public static GoExpression getSendExpression(@NotNull GoSendStatement o) {
    return PsiTreeUtil.getNextSiblingOfType(o.getSendChannel(), GoExpression.class);
  }

  @Nullable
  public static GoExpression getRecvExpression(@NotNull GoRecvStatement o) {
    return ContainerUtil.getLastItem(GoPsiTreeUtil.getChildrenOfTypeAsList(o, GoExpression.class));
  }

  @Nullable
  public static GoExpression getRangeExpression(@NotNull GoRangeClause o) {
    return PsiTreeUtil.getNextSiblingOfType(o.getRange(), GoExpression.class);
  }

  /**
   * The expressions assigned to in "a, b = range x" or "a, b = <-ch"; empty for the := forms.
   */
  @NotNull
  public static List<GoExpression> getLeftExpressionsList(@NotNull GoVarSpec o) {
    PsiElement assign = o.getNode().findChildByType(GoTypes.ASSIGN) != null ? o.getNode().findChildByType(GoTypes.ASSIGN).getPsi() : null;
    if (assign == null) return Collections.emptyList();
    List<GoExpression> result = new ArrayList<>();
    for (PsiElement child = o.getFirstChild(); child != null && child != assign; child = child.getNextSibling()) {
      if (child instanceof GoExpression) result.add((GoExpression)child);
    }
    return result;
  }

  @NotNull
  public static List<GoExpression> getRightExpressionsList(@NotNull GoRangeClause o) {
    return ContainerUtil.createMaybeSingletonList(getRangeExpression(o));
  }

  @NotNull
  public static List<GoExpression> getRightExpressionsList(@NotNull GoRecvStatement o) {
    return ContainerUtil.createMaybeSingletonList(getRecvExpression(o));
  }

  @Nullable
  public static GoStatement getInitStatement(@NotNull GoIfStatement o) {
    PsiElement semicolon = o.getSemicolon();
    if (semicolon == null) return null;
    return PsiTreeUtil.getPrevSiblingOfType(semicolon, GoStatement.class);
  }

  @Nullable
  public static GoStatement getInitStatement(@NotNull GoForClause o) {
    PsiElement semicolon = o.getNode().findChildByType(GoTypes.SEMICOLON) != null ? o.getNode().findChildByType(GoTypes.SEMICOLON).getPsi() : null;
    return semicolon != null ? PsiTreeUtil.getPrevSiblingOfType(semicolon, GoStatement.class) : null;
  }

  @Nullable
  public static GoStatement getPostStatement(@NotNull GoForClause o) {
    ASTNode[] semicolons = o.getNode().getChildren(TokenSet.create(GoTypes.SEMICOLON));
    if (semicolons.length < 2) return null;
    return PsiTreeUtil.getNextSiblingOfType(semicolons[semicolons.length - 1].getPsi(), GoStatement.class);
  }

  /**
   * The builtin make and new are used through the plain names; a local declaration of the same name
   * would shadow them, which is found once names are resolved.
   */
  public static boolean isTrulyBuiltin(@NotNull GoBuiltinCallExpr o) {
    GoReferenceExpression callee = o.getReferenceExpression();
    return callee.getQualifier() == null && (callee.textMatches("make") || callee.textMatches("new"));
  }

  @Nullable
  public static PsiElement resolve(@NotNull GoReferenceExpressionBase o) {
    PsiReference reference = o.getReference();
    return reference != null ? reference.resolve() : null;
  }

  @Nullable
  public static GoResolvable getResolvableQualifier(@NotNull GoReferenceExpression o) {
    GoExpression qualifier = o.getQualifier();
    return qualifier instanceof GoResolvable ? (GoResolvable)qualifier : null;
  }

  /**
   * Written when the reference is assigned to, read-and-written for op-assignments and ++/--.
   */
  @NotNull
  public static ReadWriteAccessDetector.Access getReadWriteAccess(@NotNull GoReferenceExpression o) {
    GoExpression expression = o;
    PsiElement parent = o.getParent();
    while (parent instanceof GoParenthesesExpr) {
      expression = (GoExpression)parent;
      parent = parent.getParent();
    }
    if (parent instanceof GoIncDecStatement) return ReadWriteAccessDetector.Access.ReadWrite;
    if (parent instanceof GoLeftHandExprList) {
      PsiElement grand = parent.getParent();
      if (grand instanceof GoAssignmentStatement) {
        GoAssignOp op = GoPsiTreeUtil.getChildOfType(grand, GoAssignOp.class);
        return op == null || op.getAssign() != null ? ReadWriteAccessDetector.Access.Write : ReadWriteAccessDetector.Access.ReadWrite;
      }
      return ReadWriteAccessDetector.Access.Read;
    }
    if ((parent instanceof GoRangeClause || parent instanceof GoRecvStatement) &&
        getLeftExpressionsList((GoVarSpec)parent).contains(expression)) {
      return ReadWriteAccessDetector.Access.Write;
    }
    return ReadWriteAccessDetector.Access.Read;
  }

  // ---------------------------------------------------------------- string literals

  @NotNull
  public static GoStringLiteral updateText(@NotNull GoStringLiteral o, @NotNull String text) {
    if (text.length() > 2 && o.getString() != null) {
      StringBuilder out = new StringBuilder();
      // keep the text valid inside a "..." literal
      for (int i = 1; i < text.length() - 1; i++) {
        char c = text.charAt(i);
        if (c == '\n') out.append("\\n");
        else out.append(c);
      }
      text = text.charAt(0) + out.toString() + text.charAt(text.length() - 1);
    }
    GoStringLiteral replacement = GoElementFactory.createStringLiteral(o.getProject(), text);
    return (GoStringLiteral)o.replace(replacement);
  }

  @NotNull
  public static GoStringLiteralEscaper createLiteralTextEscaper(@NotNull GoStringLiteral o) {
    return new GoStringLiteralEscaper(o);
  }

  /**
   * The value of a string literal: escapes of an interpreted literal decoded, carriage returns of a
   * raw literal dropped (as the Go spec says).
   */
  @NotNull
  public static String getDecodedText(@NotNull GoStringLiteral o) {
    StringBuilder builder = new StringBuilder();
    TextRange range = GoStringLiteralEscaper.getContentRange(o);
    new GoStringLiteralEscaper(o).decode(range, builder);
    return builder.toString();
  }

  // ---------------------------------------------------------------- misc helpers used around the plug-in

  /**
   * Key of the element a resolve starts from, put into the resolve state.
   */
  public static final Key<PsiElement> CONTEXT = Key.create("CONTEXT");

  @NotNull
  public static ResolveState createContextOnElement(@NotNull PsiElement element) {
    return ResolveState.initial().put(CONTEXT, element);
  }

  @NotNull
  public static PsiElement setName(@NotNull GoPackageClause packageClause, @NotNull String name) {
    PsiElement identifier = packageClause.getIdentifier();
    if (identifier != null) {
      identifier.replace(GoElementFactory.createIdentifierFromText(packageClause.getProject(), name));
    }
    return packageClause;
  }

  /**
   * Whether the file takes part in a build for the module. Build constraints are matched once the
   * build context is known; until then every Go file does.
   */
  public static boolean allowed(@NotNull PsiFile file, @Nullable PsiFile referenceFile, @Nullable Module contextModule) {
    return file instanceof GoFile;
  }

  /**
   * The builtin type of that name (int, string, error, ...), a type spelled with the name whose
   * reference goes to the SDK's builtin package.
   */
  @Nullable
  public static GoType getBuiltinType(@NotNull String name, @NotNull PsiElement context) {
    return GoTypeUtil.getBuiltinType(name, context);
  }

  /**
   * The qualifiers an imported package is used with in the file: its alias, else its package name;
   * none for dot and blank imports.
   */
  @NotNull
  public static Collection<String> getImportQualifiersToUseInFile(@Nullable GoImportSpec importSpec) {
    if (importSpec == null || importSpec.isDot() || importSpec.isForSideEffects()) return Collections.emptyList();
    String name = getLocalPackageName(importSpec);
    return name != null && !name.isEmpty() ? Collections.singletonList(name) : Collections.emptyList();
  }

  /**
   * The receiver names used by the methods of the type (only by its pointer-receiver methods when
   * asked); blank and missing names are left out.
   */
  @NotNull
  public static Set<String> getReceiversNames(@Nullable GoTypeSpec typeSpec, boolean onlyPointerReceivers) {
    if (typeSpec == null) return Collections.emptySet();
    Set<String> result = new LinkedHashSet<>();
    for (GoMethodDeclaration method : typeSpec.getMethods()) {
      GoReceiver receiver = method.getReceiver();
      String name = receiver != null ? receiver.getName() : null;
      if (name == null || isBlank(name)) continue;
      if (onlyPointerReceivers && !method.acquirePointerSomehow()) continue;
      result.add(name);
    }
    return result;
  }

  /**
   * The type spec of the receiver's base type, looked up by name in the receiver's package.
   */
  @Nullable
  public static GoTypeSpec getTypeSpecFromReceiver(@Nullable GoTypeOwner receiver) {
    if (receiver == null) return null;
    PsiElement parent = receiver.getParent();
    if (receiver instanceof GoReceiver && parent instanceof GoMethodDeclaration) {
      // The receiver's type reference decides, so a type of another package or a builtin one is found too.
      GoType type = unwrapMulOrPar(getReceiverType((GoMethodDeclaration)parent));
      GoTypeReferenceExpression reference = type != null ? type.getTypeReferenceExpression() : null;
      PsiElement target = reference != null ? reference.resolve() : null;
      return target instanceof GoTypeSpec ? (GoTypeSpec)target : resolveTypeSpec((GoMethodDeclaration)parent);
    }
    return null;
  }

  /**
   * The underlying type of the composite literal whose value holds the element; for a nested value
   * with the type left out, the element type of the enclosing literal.
   */
  @Nullable
  public static GoType getUnwrappedTypeOfLiteralValue(@Nullable GoElement element) {
    GoLiteralValue literalValue = element != null ? PsiTreeUtil.getParentOfType(element, GoLiteralValue.class) : null;
    GoType type = GoTypeInference.getLiteralValueType(literalValue);
    return type != null ? getUnderlyingType(type) : null;
  }

  /**
   * True when the literal value is written with keys (Field: value).
   */
  public static boolean isKeysExpected(@NotNull GoLiteralValue literalValue) {
    for (GoElement element : literalValue.getElementList()) {
      if (element.getKey() != null) return true;
    }
    return false;
  }

  /**
   * True for x in &x (parentheses looked through).
   */
  public static boolean isUnaryBitAndExpressionOperand(@Nullable GoExpression expression) {
    PsiElement parent = expression != null ? expression.getParent() : null;
    while (parent instanceof GoParenthesesExpr) parent = parent.getParent();
    return parent instanceof GoUnaryExpr && ((GoUnaryExpr)parent).getBitAnd() != null;
  }

  /**
   * The function a call goes to: the declaration the callee's name resolves to (function, method,
   * interface method), a called function literal, or the function type of a variable, field or
   * result that is called.
   */
  @Nullable
  public static GoSignatureOwner resolveCall(@Nullable GoCallExpr call) {
    GoExpression callee = call != null ? unwrapParentheses(call.getExpression()) : null;
    // f[int](x): the instantiated function
    if (callee instanceof GoIndexOrSliceExpr) callee = unwrapParentheses(((GoIndexOrSliceExpr)callee).getExpression());
    if (callee == null) return null;
    if (callee instanceof GoFunctionLit) return (GoFunctionLit)callee;
    if (callee instanceof GoReferenceExpression) {
      PsiElement target = ((GoReferenceExpression)callee).resolve();
      if (target instanceof GoSignatureOwner) return (GoSignatureOwner)target;
      if (target == null || target instanceof GoTypeSpec) return null;
    }
    // a variable, parameter, field or call result of a function type
    GoType type = GoReference.underlyingType(GoReference.typeOf(callee));
    return type instanceof GoFunctionType ? (GoFunctionType)type : null;
  }

  /**
   * Whether the element comes from the SDK's builtin package (builtin/builtin.go).
   */
  @Contract("null -> false")
  public static boolean builtin(@Nullable PsiElement element) {
    return element != null && isBuiltinFile(element.getContainingFile());
  }

  public static boolean isBuiltinFile(@Nullable PsiFile file) {
    if (!(file instanceof GoFile)) return false;
    PsiDirectory directory = file.getContainingDirectory();
    return "builtin".equals(((GoFile)file).getPackageName()) && directory != null && "builtin".equals(directory.getName());
  }

  public static boolean isFieldDefinition(@Nullable PsiElement element) {
    return element instanceof GoFieldDefinition || element instanceof GoAnonymousFieldDefinition;
  }

  @Nullable
  public static GoTopLevelDeclaration getTopLevelDeclaration(@Nullable PsiElement element) {
    for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
      if (current instanceof GoTopLevelDeclaration && current.getParent() instanceof GoFile) return (GoTopLevelDeclaration)current;
    }
    return null;
  }

  /**
   * The outermost ancestor of the class, starting with the element itself, within one run of such
   * ancestors.
   */
  @Nullable
  public static <T extends PsiElement> T getNonStrictTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T result = aClass.isInstance(element) ? aClass.cast(element) : null;
    for (PsiElement current = element != null ? element.getParent() : null;
         aClass.isInstance(current);
         current = current.getParent()) {
      result = aClass.cast(current);
    }
    return result;
  }
}
