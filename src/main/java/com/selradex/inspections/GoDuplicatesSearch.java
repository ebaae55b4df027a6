package com.selradex.inspections;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLabeledStatement;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the names one Go scope declares, each with the element that declares it, so that names
 * declared twice in the same scope can be found. Each nested class is one kind of scope.
 */
public abstract class GoDuplicatesSearch<T extends PsiElement> {
  /** A declared name: the element that declares it and the element a problem is shown on. */
  public static class Duplicate {
    @NotNull public final GoNamedElement duplicatedElement;
    @NotNull public final PsiElement sourceElement;

    public Duplicate(@NotNull GoNamedElement duplicatedElement, @NotNull PsiElement sourceElement) {
      this.duplicatedElement = duplicatedElement;
      this.sourceElement = sourceElement;
    }

    public Duplicate(@NotNull GoNamedElement element) {
      this(element, element);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Duplicate)) return false;
      Duplicate other = (Duplicate)o;
      return duplicatedElement.equals(other.duplicatedElement) && sourceElement.equals(other.sourceElement);
    }

    @Override
    public int hashCode() {
      return Objects.hash(duplicatedElement, sourceElement);
    }
  }

  /** Names the scope in the duplicates view, for example "package main" or "type T". */
  @NotNull
  public abstract String getTitle();

  /**
   * Passes each name the container declares, with its declaration, to the processor. Stops and
   * returns false when the processor does.
   */
  public abstract boolean processAllElements(@NotNull T container, @NotNull PairProcessor<String, Duplicate> processor);

  /** Passes the declarations of one name in the container to the processor. */
  public boolean processElementsWithName(@NotNull String name, @NotNull T container, @NotNull Processor<Duplicate> processor) {
    return processAllElements(container, (key, duplicate) -> !name.equals(key) || processor.process(duplicate));
  }

  /** Passes a named element on, unless it has no name or is blank. */
  protected static boolean processNamed(@Nullable GoNamedElement element, @NotNull PairProcessor<String, Duplicate> processor) {
    if (element == null) return true;
    String name = element.getName();
    if (StringUtil.isEmpty(name) || "_".equals(name)) return true;
    return processor.process(name, new Duplicate(element));
  }

  protected static boolean processAll(@NotNull Collection<? extends GoNamedElement> elements,
                                      @NotNull PairProcessor<String, Duplicate> processor) {
    for (GoNamedElement element : elements) {
      if (!processNamed(element, processor)) return false;
    }
    return true;
  }

  /** The names a statement list declares directly: constants, variables, types and new := variables. */
  protected static boolean processStatements(@NotNull List<GoStatement> statements, @NotNull PairProcessor<String, Duplicate> processor) {
    for (GoStatement statement : statements) {
      if (!processStatement(statement, processor)) return false;
    }
    return true;
  }

  private static boolean processStatement(@Nullable GoStatement statement, @NotNull PairProcessor<String, Duplicate> processor) {
    if (statement == null) return true;
    if (statement instanceof GoLabeledStatement) return processStatement(((GoLabeledStatement)statement).getStatement(), processor);
    GoConstDeclaration constDeclaration = statement.getConstDeclaration();
    if (constDeclaration != null) {
      for (GoConstSpec spec : constDeclaration.getConstSpecList()) {
        if (!processAll(spec.getConstDefinitionList(), processor)) return false;
      }
    }
    GoVarDeclaration varDeclaration = statement.getVarDeclaration();
    if (varDeclaration != null) {
      for (GoVarSpec spec : varDeclaration.getVarSpecList()) {
        if (!processAll(spec.getVarDefinitionList(), processor)) return false;
      }
    }
    GoTypeDeclaration typeDeclaration = statement.getTypeDeclaration();
    if (typeDeclaration != null && !processAll(typeDeclaration.getTypeSpecList(), processor)) return false;
    if (statement instanceof GoSimpleStatement) {
      GoShortVarDeclaration shortVar = ((GoSimpleStatement)statement).getShortVarDeclaration();
      if (shortVar != null) {
        // a name the := only assigns again is no new declaration
        for (GoVarDefinition definition : shortVar.getVarDefinitionList()) {
          if (GoInspectionUtil.isPrimaryDefinition(definition) && !processNamed(definition, processor)) return false;
        }
      }
    }
    return true;
  }

  /** The parameters, results and receiver of this owner, not those of function types nested in them. */
  protected static boolean processSignature(@NotNull GoSignatureOwner owner, @NotNull PairProcessor<String, Duplicate> processor) {
    if (owner instanceof GoMethodDeclaration) {
      GoReceiver receiver = ((GoMethodDeclaration)owner).getReceiver();
      if (receiver != null && receiver.getIdentifier() != null && !processNamed(receiver, processor)) return false;
    }
    GoSignature signature = owner.getSignature();
    if (signature == null) return true;
    for (GoParamDefinition definition : PsiTreeUtil.findChildrenOfType(signature, GoParamDefinition.class)) {
      if (PsiTreeUtil.getParentOfType(definition, GoSignatureOwner.class) != owner) continue;
      if (!processNamed(definition, processor)) return false;
    }
    return true;
  }

  @Nullable
  protected static GoBlock getBody(@NotNull GoSignatureOwner owner) {
    return PsiTreeUtil.getChildOfType(owner, GoBlock.class);
  }

  /** The package block: top-level declarations of every file of the package, and the imports of this file. */
  public static class TopLevelScopeSearch extends GoDuplicatesSearch<GoFile> {
    @NotNull
    @Override
    public String getTitle() {
      return "package";
    }

    @Override
    public boolean processAllElements(@NotNull GoFile file, @NotNull PairProcessor<String, Duplicate> processor) {
      for (GoFile packageFile : packageFiles(file)) {
        for (GoFunctionDeclaration function : packageFile.getFunctions()) {
          // init functions may be declared many times
          if (!"init".equals(function.getName()) && !processNamed(function, processor)) return false;
        }
        if (!processAll(packageFile.getTypes(), processor)) return false;
        if (!processAll(packageFile.getVars(), processor)) return false;
        if (!processAll(packageFile.getConstants(), processor)) return false;
      }
      for (GoImportSpec spec : file.getImports()) {
        String name = GoPsiImplUtil.getLocalPackageName(spec);
        if (name == null || name.isEmpty() || ".".equals(name) || "_".equals(name) || spec.isDot()) continue;
        if (!processor.process(name, new Duplicate(spec))) return false;
      }
      return true;
    }

    @NotNull
    private static List<GoFile> packageFiles(@NotNull GoFile file) {
      List<GoFile> result = new ArrayList<>();
      result.add(file);
      PsiDirectory directory = file.getContainingDirectory();
      if (directory == null) return result;
      for (PsiFile other : directory.getFiles()) {
        if (other instanceof GoFile && !other.equals(file) && StringUtil.equals(((GoFile)other).getPackageName(), file.getPackageName())) {
          result.add((GoFile)other);
        }
      }
      return result;
    }
  }

  /** The fields or interface methods of a declared type, with the methods declared on it. */
  public static class TypeSpecScopeSearch extends GoDuplicatesSearch<GoTypeSpec> {
    @NotNull
    @Override
    public String getTitle() {
      return "type";
    }

    @Override
    public boolean processAllElements(@NotNull GoTypeSpec spec, @NotNull PairProcessor<String, Duplicate> processor) {
      GoType type = spec.getSpecType().getType();
      if (type instanceof GoStructType && !processAll(((GoStructType)type).getFieldDefinitions(), processor)) return false;
      if (type instanceof GoInterfaceType && !processAll(((GoInterfaceType)type).getMethodSpecList(), processor)) return false;
      return processAll(spec.getMethods(), processor);
    }
  }

  /** The fields of a struct type. */
  public static class StructScopeSearch extends GoDuplicatesSearch<GoStructType> {
    @NotNull
    @Override
    public String getTitle() {
      return "struct";
    }

    @Override
    public boolean processAllElements(@NotNull GoStructType struct, @NotNull PairProcessor<String, Duplicate> processor) {
      return processAll(struct.getFieldDefinitions(), processor);
    }
  }

  /** The methods written in an interface type. */
  public static class InterfaceScopeSearch extends GoDuplicatesSearch<GoInterfaceType> {
    @NotNull
    @Override
    public String getTitle() {
      return "interface";
    }

    @Override
    public boolean processAllElements(@NotNull GoInterfaceType type, @NotNull PairProcessor<String, Duplicate> processor) {
      List<GoMethodSpec> methods = new ArrayList<>();
      for (GoMethodSpec spec : type.getMethodSpecList()) {
        if (spec.getIdentifier() != null) methods.add(spec);
      }
      return processAll(methods, processor);
    }
  }

  /** The receiver, parameters and results of a signature. */
  public static class SignatureScopeSearch extends GoDuplicatesSearch<GoSignatureOwner> {
    @NotNull
    @Override
    public String getTitle() {
      return "signature";
    }

    @Override
    public boolean processAllElements(@NotNull GoSignatureOwner owner, @NotNull PairProcessor<String, Duplicate> processor) {
      return processSignature(owner, processor);
    }
  }

  /**
   * A function's outermost block: the receiver, parameters and results, and what the body declares
   * directly, since Go puts them all in one scope.
   */
  public static class SignatureOwnerScopeSearch extends GoDuplicatesSearch<GoSignatureOwner> {
    @NotNull
    @Override
    public String getTitle() {
      return "function";
    }

    @Override
    public boolean processAllElements(@NotNull GoSignatureOwner owner, @NotNull PairProcessor<String, Duplicate> processor) {
      if (!processSignature(owner, processor)) return false;
      GoBlock body = getBody(owner);
      return body == null || processStatements(body.getStatementList(), processor);
    }
  }

  /** The labels of a function body; a function literal inside has labels of its own. */
  public static class LabelScopeSearch extends GoDuplicatesSearch<GoSignatureOwner> {
    @NotNull
    @Override
    public String getTitle() {
      return "labels";
    }

    @Override
    public boolean processAllElements(@NotNull GoSignatureOwner owner, @NotNull PairProcessor<String, Duplicate> processor) {
      GoBlock body = getBody(owner);
      if (body == null) return true;
      for (GoLabelDefinition label : PsiTreeUtil.findChildrenOfType(body, GoLabelDefinition.class)) {
        if (PsiTreeUtil.getParentOfType(label, GoFunctionLit.class) != PsiTreeUtil.getParentOfType(body, GoFunctionLit.class, false)) continue;
        if (!processNamed(label, processor)) return false;
      }
      return true;
    }
  }

  /** What the statements of a block declare directly. */
  public static class StatementsHolderScopeSearch extends GoDuplicatesSearch<GoBlock> {
    @NotNull
    @Override
    public String getTitle() {
      return "block";
    }

    @Override
    public boolean processAllElements(@NotNull GoBlock block, @NotNull PairProcessor<String, Duplicate> processor) {
      return processStatements(block.getStatementList(), processor);
    }
  }
}
