package com.selradex.refactor;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.stubs.index.GoPackagesIndex;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Implement Methods" for Go: on a type, offers the interfaces of the project that the type does
 * not fully implement yet, and adds stubs of the methods the chosen one still misses after the
 * type's declaration (or after its last method in the same file).
 */
public class GoImplementMethodsHandler implements LanguageCodeInsightActionHandler {
  private static final String TITLE = "Implement Methods";

  /**
   * Whether methods can be declared for the type: a named, non-alias type whose underlying type is
   * neither a pointer nor an interface (the Go rules for a receiver base type).
   */
  public static boolean isValidTypeSpec(@Nullable GoTypeSpec spec) {
    if (spec == null || !spec.isValid() || spec.isTypeAlias()) return false;
    String name = spec.getName();
    if (StringUtil.isEmpty(name) || "_".equals(name)) return false;
    GoType type = spec.getSpecType().getType();
    if (type == null) return false;
    GoType underlying = type.getUnderlyingType();
    return !(underlying instanceof GoInterfaceType) && !(underlying instanceof GoPointerType);
  }

  @Override
  public boolean isValidFor(Editor editor, @Nullable PsiFile file) {
    return file instanceof GoFile;
  }

  @Override
  public boolean startInWriteAction() {
    // The interface is chosen first; the stubs are added in a write command of their own.
    return false;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    GoTypeSpec spec = findTypeSpec(file.findElementAt(editor.getCaretModel().getOffset()));
    if (!isValidTypeSpec(spec)) {
      System.out.println(TITLE + ": the caret is not on a type that can have methods");
      return;
    }
    Map<GoTypeSpec, List<GoNamedSignatureOwner>> candidates = findInterfacesToImplement(spec);
    if (candidates.isEmpty()) {
      System.out.println(TITLE + ": no interface of the project is left to implement for " + spec.getName());
      return;
    }
    List<GoTypeSpec> interfaces = new ArrayList<>(candidates.keySet());
    JBPopupFactory.getInstance().createPopupChooserBuilder(interfaces)
      .setTitle("Choose an interface to implement for " + spec.getName())
      .setNamerForFiltering(i -> getQualifiedName(i) + "  (" + StringUtil.join(candidates.get(i), m -> m.getName(), ", ") + ")")
      .setItemChosenCallback(i -> implement(project, editor, spec, candidates.get(i)))
      .createPopup()
      .showInBestPositionFor(editor);
  }

  @Nullable
  private static GoTypeSpec findTypeSpec(@Nullable PsiElement at) {
    GoTypeSpec spec = PsiTreeUtil.getParentOfType(at, GoTypeSpec.class);
    if (spec != null) return spec;
    GoMethodDeclaration method = PsiTreeUtil.getParentOfType(at, GoMethodDeclaration.class);
    return method != null ? GoPsiImplUtil.resolveTypeSpec(method) : null;
  }

  /**
   * The interfaces declared in the project's Go files (those of the type's own package first, then
   * by package and name) with the methods the type misses of each; interfaces the type already
   * implements, and those of another package with unexported methods, are left out.
   */
  @NotNull
  private static Map<GoTypeSpec, List<GoNamedSignatureOwner>> findInterfacesToImplement(@NotNull GoTypeSpec spec) {
    Project project = spec.getProject();
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    PsiFile specFile = spec.getContainingFile();
    List<GoTypeSpec> interfaces = new ArrayList<>();
    Set<GoFile> files = new LinkedHashSet<>();
    for (String packageName : StubIndex.getInstance().getAllKeys(GoPackagesIndex.KEY, project)) {
      files.addAll(StubIndex.getElements(GoPackagesIndex.KEY, packageName, project, scope, GoFile.class));
    }
    for (GoFile file : files) {
      for (GoTypeSpec candidate : file.getTypes()) {
        GoType type = candidate.getSpecType().getType();
        if (candidate != spec && type != null && type.getUnderlyingType() instanceof GoInterfaceType) interfaces.add(candidate);
      }
    }
    interfaces.sort(Comparator.comparing((GoTypeSpec i) -> !inSamePackage(i, specFile))
                      .thenComparing(i -> StringUtil.notNullize(packageName(i)))
                      .thenComparing(i -> StringUtil.notNullize(i.getName())));

    Map<GoTypeSpec, List<GoNamedSignatureOwner>> result = new LinkedHashMap<>();
    for (GoTypeSpec candidate : interfaces) {
      GoType type = candidate.getSpecType().getType();
      GoType underlying = type != null ? type.getUnderlyingType() : null;
      if (!(underlying instanceof GoInterfaceType)) continue;
      Collection<GoNamedSignatureOwner> required = GoTypeUtil.getInterfaceMethods((GoInterfaceType)underlying).values();
      boolean samePackage = inSamePackage(candidate, specFile);
      if (!samePackage && ContainerUtil.exists(required, m -> !StringUtil.isCapitalized(m.getName()))) continue;
      List<GoNamedSignatureOwner> missing = getMissingMethods(spec, required);
      if (!missing.isEmpty()) result.put(candidate, missing);
    }
    return result;
  }

  /**
   * The required methods the type has no method of that name for (declared for it, or promoted
   * from an embedded field); a method of the same name with another signature is not replaced.
   */
  @NotNull
  private static List<GoNamedSignatureOwner> getMissingMethods(@NotNull GoTypeSpec spec, @NotNull Collection<GoNamedSignatureOwner> required) {
    Set<String> existing = new LinkedHashSet<>();
    for (GoNamedSignatureOwner method : GoTypeUtil.findImplementedMethods(spec.getSpecType())) {
      ContainerUtil.addIfNotNull(existing, method.getName());
    }
    return ContainerUtil.filter(required, m -> m.getName() != null && !existing.contains(m.getName()));
  }

  private static boolean inSamePackage(@NotNull GoTypeSpec spec, @Nullable PsiFile file) {
    PsiFile specFile = spec.getContainingFile();
    return file != null && specFile != null && Comparing.equal(specFile.getContainingDirectory(), file.getContainingDirectory()) &&
           Comparing.equal(packageName(spec), file instanceof GoFile ? ((GoFile)file).getPackageName() : null);
  }

  @Nullable
  private static String packageName(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file instanceof GoFile ? ((GoFile)file).getPackageName() : null;
  }

  @NotNull
  private static String getQualifiedName(@NotNull GoTypeSpec spec) {
    String packageName = packageName(spec);
    return (packageName != null ? packageName + "." : "") + spec.getName();
  }

  /**
   * Adds a stub for each method after the type's declaration, or after the type's last method in
   * its file; the caret goes to the body of the first stub.
   */
  private static void implement(@NotNull Project project, @NotNull Editor editor, @NotNull GoTypeSpec spec,
                                @NotNull List<GoNamedSignatureOwner> methods) {
    PsiFile file = spec.getContainingFile();
    if (!(file instanceof GoFile)) return;
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    Document document = documentManager.getDocument(file);
    if (document == null) return;
    Set<String> imports = new LinkedHashSet<>();
    String receiver = getReceiverText(spec);
    StringBuilder text = new StringBuilder();
    for (GoNamedSignatureOwner method : methods) {
      GoSignature signature = method.getSignature();
      text.append("\n\nfunc (").append(receiver).append(") ").append(method.getName())
        .append(signature != null ? signatureText(signature, (GoFile)file, imports) : "()")
        .append(" {\n\t// TODO implement me\n\tpanic(\"implement me\")\n}");
    }
    int offset = getInsertionOffset(spec, (GoFile)file);
    WriteCommandAction.runWriteCommandAction(project, () -> {
      document.insertString(offset, text.toString());
      documentManager.commitDocument(document);
      for (String importPath : imports) {
        if (!isImported((GoFile)file, importPath)) ((GoFile)file).addImport(importPath, null);
      }
      documentManager.doPostponedOperationsAndUnblockDocument(document);
      documentManager.commitDocument(document);
    });
    int body = document.getText().indexOf("// TODO implement me", offset);
    if (body >= 0 && editor.getDocument() == document) editor.getCaretModel().moveToOffset(body);
  }

  private static boolean isImported(@NotNull GoFile file, @NotNull String importPath) {
    return ContainerUtil.exists(file.getImports(), i -> importPath.equals(i.getPath()));
  }

  /** The receiver of the type's methods: copied from its first method, else "x *T" for a struct and "x T" for others. */
  @NotNull
  private static String getReceiverText(@NotNull GoTypeSpec spec) {
    for (GoMethodDeclaration method : spec.getMethods()) {
      GoReceiver receiver = method.getReceiver();
      if (receiver != null && receiver.getType() != null) return receiver.getText();
    }
    String name = StringUtil.notNullize(spec.getName());
    String receiverName = name.isEmpty() ? "x" : StringUtil.toLowerCase(name.substring(0, 1));
    if (!Character.isLetter(receiverName.charAt(0))) receiverName = "x";
    GoType type = spec.getSpecType().getType();
    boolean pointer = type != null && type.getUnderlyingType() instanceof GoStructType;
    GoTypeParameters typeParameters = PsiTreeUtil.getChildOfType(spec.getSpecType(), GoTypeParameters.class);
    String typeArguments = "";
    if (typeParameters != null) {
      List<String> names = new ArrayList<>();
      for (GoTypeParamDefinition definition : PsiTreeUtil.findChildrenOfType(typeParameters, GoTypeParamDefinition.class)) {
        ContainerUtil.addIfNotNull(names, definition.getName());
      }
      typeArguments = "[" + StringUtil.join(names, ", ") + "]";
    }
    return receiverName + " " + (pointer ? "*" : "") + name + typeArguments;
  }

  /**
   * The signature's text, with the types declared in another package than the file's qualified by
   * their package name (their import paths are collected).
   */
  @NotNull
  private static String signatureText(@NotNull GoSignature signature, @NotNull GoFile file, @NotNull Set<String> imports) {
    String text = signature.getText();
    int start = signature.getTextRange().getStartOffset();
    List<TextRange> ranges = new ArrayList<>();
    List<String> replacements = new ArrayList<>();
    for (GoTypeReferenceExpression reference : PsiTreeUtil.findChildrenOfType(signature, GoTypeReferenceExpression.class)) {
      if (reference.getParent() instanceof GoTypeReferenceExpression) continue;
      PsiElement resolved = reference.resolve();
      if (!(resolved instanceof GoTypeSpec)) continue;
      PsiFile declaringFile = resolved.getContainingFile();
      // builtin types (string, error, ...) live in a package of their own that is never imported
      if (!(declaringFile instanceof GoFile) || GoPsiImplUtil.isBuiltinFile(declaringFile) ||
          Comparing.equal(declaringFile.getContainingDirectory(), file.getContainingDirectory())) {
        continue;
      }
      String packageName = ((GoFile)declaringFile).getPackageName();
      String importPath = ((GoFile)declaringFile).getImportPath(false);
      if (packageName == null || importPath == null) continue;
      ranges.add(reference.getTextRange().shiftRight(-start));
      replacements.add(packageName + "." + reference.getIdentifier().getText());
      imports.add(importPath);
    }
    StringBuilder result = new StringBuilder(text);
    for (int i = ranges.size() - 1; i >= 0; i--) {
      result.replace(ranges.get(i).getStartOffset(), ranges.get(i).getEndOffset(), replacements.get(i));
    }
    return result.toString();
  }

  private static int getInsertionOffset(@NotNull GoTypeSpec spec, @NotNull GoFile file) {
    PsiElement declaration = PsiTreeUtil.getParentOfType(spec, GoTypeDeclaration.class);
    int offset = (declaration != null ? declaration : spec).getTextRange().getEndOffset();
    for (GoMethodDeclaration method : spec.getMethods()) {
      if (method.getContainingFile() == file) offset = Math.max(offset, method.getTextRange().getEndOffset());
    }
    return offset;
  }
}
