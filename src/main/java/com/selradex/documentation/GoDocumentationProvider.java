package com.selradex.documentation;

import com.selradex.GoCommentsConverter;
import com.selradex.comments.GoDocLinkToken;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.presentation.GoPsiPresentationBuilder;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.lang.documentation.DocumentationMarkup;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick documentation of Go elements: the declaration (signature, type or package clause) with
 * qualified, linked type names, then the doc comment as HTML. Links point to "psi_element://" plus a
 * {@link GoDocLink}, which {@link #getDocumentationElementForLink} resolves.
 */
public class GoDocumentationProvider extends AbstractDocumentationProvider {
  private static final String ELEMENT_PREFIX = "psi_element://";

  @Nullable
  @Override
  public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    GoPackage aPackage = GoPackageUtil.unwrapGoPackage(element);
    if (aPackage != null) element = aPackage.directory();
    if (element instanceof PsiDirectory) return packageDoc((PsiDirectory)element);
    if (!(element instanceof GoNamedElement)) return null;
    GoNamedElement named = (GoNamedElement)element;
    String definition = getDefinition(named, GoPsiPresentationBuilder.create().escapeXml()
      .withPresentationFunction(new GoNavigatablePsiPresentationFunction(named)));
    if (definition == null) return null;
    return doc(definition, getComments(named), named);
  }

  @Nullable
  @Override
  public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
    if (context == null || link == null) return null;
    GoDocLink docLink = GoDocLink.parseLink(StringUtil.trimStart(link, ELEMENT_PREFIX));
    PsiDirectory directory = GoPackage.findDirectoryByImportPath(docLink.getImportPath(), context);
    if (directory == null) return null;
    if (docLink.getFqn() == null) return link.contains("#") ? null : directory;
    return ContainerUtil.getFirstItem(findElements(docLink, directory));
  }

  /** "psi_element://" link text of a package directory or of a declaration that a {@link GoDocLink} can find again. */
  @Nullable
  public static String getLocalUrlToElement(@NotNull PsiElement element) {
    if (element instanceof PsiDirectory) {
      String importPath = GoPsiImplUtil.getImportPath(((PsiDirectory)element).getVirtualFile(), false);
      return StringUtil.isEmpty(importPath) ? null : GoDocLink.serialize(element, importPath, null, true);
    }
    if (!(element instanceof GoNamedElement) || PsiTreeUtil.getParentOfType(element, GoBlock.class) != null) return null;
    GoFile file = ((GoNamedElement)element).getContainingFile();
    String importPath = file.getImportPath(false);
    String packageName = file.getPackageName();
    String name = ((GoNamedElement)element).getName();
    if (StringUtil.isEmpty(importPath) || StringUtil.isEmpty(packageName) || StringUtil.isEmpty(name)) return null;
    String anchor = null;
    if (element instanceof GoMethodDeclaration) {
      anchor = getReferenceText(element, false, false, true);
    }
    else if (element instanceof GoFieldDefinition || element instanceof GoMethodSpec) {
      GoTypeSpec typeSpec = PsiTreeUtil.getParentOfType(element, GoTypeSpec.class);
      if (typeSpec != null) anchor = packageName + "." + typeSpec.getName() + "." + name;
    }
    else if (element instanceof GoFunctionDeclaration || element instanceof GoTypeSpec || element instanceof GoVarOrConstDefinition) {
      anchor = packageName + "." + name;
    }
    return anchor != null ? GoDocLink.serialize(element, importPath, anchor, true) : null;
  }

  /** The declarations of the package directory that the link names. */
  @NotNull
  private static List<GoNamedElement> findElements(@NotNull GoDocLink link, @NotNull PsiDirectory directory) {
    String fqn = link.getFqn();
    if (fqn == null) return Collections.emptyList();
    String packageName = StringUtil.getPackageName(fqn);
    String name = StringUtil.getShortName(fqn);
    Condition<GoNamedElement> condition = link.getCondition();
    List<GoNamedElement> result = new ArrayList<>();
    for (GoFile file : GoPackageUtil.getAllPackageFiles(directory, packageName)) {
      for (GoNamedElement element : PsiTreeUtil.findChildrenOfType(file, GoNamedElement.class)) {
        if (name.equals(element.getName()) && PsiTreeUtil.getParentOfType(element, GoBlock.class) == null && condition.value(element)) {
          result.add(element);
        }
      }
    }
    return result;
  }

  @Nullable
  private static String getDefinition(@NotNull GoNamedElement element, @NotNull GoPsiPresentationBuilder builder) {
    String name = XmlStringUtil.escapeString(StringUtil.notNullize(element.getName()));
    if (element instanceof GoSignatureOwner) {
      return builder.build((GoSignatureOwner)element, true);
    }
    if (element instanceof GoTypeSpec) {
      GoType type = ((GoTypeSpec)element).getSpecType().getType();
      return "type " + name + (((GoTypeSpec)element).isTypeAlias() ? " = " : " ") + builder.build(type);
    }
    String keyword = element instanceof GoConstDefinition ? "const " : element instanceof GoVarDefinition ? "var " : "";
    GoType type = element.getGoType(null);
    return keyword + name + (type != null ? " " + builder.build(type) : "");
  }

  @NotNull
  private static String doc(@NotNull String definition, @NotNull List<PsiComment> comments, @NotNull PsiElement commentContext) {
    StringBuilder result = new StringBuilder(DocumentationMarkup.DEFINITION_START).append(definition).append(DocumentationMarkup.DEFINITION_END);
    if (!comments.isEmpty()) {
      result.append(DocumentationMarkup.CONTENT_START)
        .append(new GoCommentsConverter().toHtml(comments, new DocLinkProvider(commentContext)))
        .append(DocumentationMarkup.CONTENT_END);
    }
    return result.toString();
  }

  /** "package name" with the doc comments of the package clauses of the directory's files. */
  @Nullable
  private static String packageDoc(@NotNull PsiDirectory directory) {
    List<GoFile> files = GoPackageUtil.getAllPackageFiles(directory, null);
    GoFile first = ContainerUtil.getFirstItem(files);
    if (first == null || first.getPackageName() == null) return null;
    List<PsiComment> comments = new ArrayList<>();
    for (GoFile file : files) {
      GoPackageClause clause = file.getPackage();
      if (clause != null) comments.addAll(getUpperComments(clause));
    }
    String importPath = GoPsiImplUtil.getImportPath(directory.getVirtualFile(), false);
    String definition = "package " + first.getPackageName() + (importPath != null ? " // import \"" + importPath + "\"" : "");
    return doc(XmlStringUtil.escapeString(definition), comments, first);
  }

  /**
   * The doc comment of a declaration: the comment group above it or, going outwards, above its spec
   * or declaration ("type ( ... )" blocks); for fields and specs the comment after them on the line.
   */
  @NotNull
  private static List<PsiComment> getComments(@NotNull GoNamedElement element) {
    for (PsiElement e = element; e != null && !(e instanceof GoFile); e = e.getParent()) {
      if (e != element && (e instanceof GoBlock || e instanceof GoSignature || e instanceof GoStructType || e instanceof GoInterfaceType)) break;
      List<PsiComment> comments = getUpperComments(e);
      if (comments.isEmpty() && (e instanceof GoFieldDeclaration || e instanceof GoVarOrConstSpec || e instanceof GoTypeSpec)) {
        comments = getAfterComments(e);
      }
      if (!comments.isEmpty()) return comments;
      if (e instanceof GoTopLevelDeclaration || e instanceof GoStatement || e instanceof GoMethodSpec) break;
    }
    return Collections.emptyList();
  }

  /**
   * Links of doc links "[Name]", "[Type.Member]", "[pkg.Name]", "[pkg.Type.Member]" and
   * "[import/path.Name]" in the comment of an element: each part linked to what it names.
   */
  private static class DocLinkProvider implements GoCommentsConverter.GoCommentLinkProvider {
    @NotNull private final PsiElement myContext;

    DocLinkProvider(@NotNull PsiElement context) {
      myContext = context;
    }

    @NotNull
    @Override
    public List<Pair<String, @Nullable String>> getDocLinkLinks(@NotNull GoDocLinkToken docLink, @NotNull String docLinkText) {
      PsiFile file = myContext.getContainingFile();
      if (!(file instanceof GoFile)) return Collections.emptyList();
      List<String> names = docLink.getNames();
      PsiDirectory ownDirectory = file.getContainingDirectory();
      String qualifier = docLink.getImportPath();
      String importPath = qualifier;
      if (qualifier == null && ownDirectory != null && (names.size() == 3 || names.size() == 2 && resolve(ownDirectory, names.subList(0, 1)).isEmpty() ||
                                                        names.size() == 1 && resolve(ownDirectory, names).isEmpty())) {
        qualifier = names.get(0);
        GoImportSpec spec = ContainerUtil.getFirstItem(((GoFile)file).getImportMap().get(qualifier));
        importPath = spec != null ? spec.getPath() : qualifier;
        names = names.subList(1, names.size());
      }
      PsiDirectory directory = importPath != null ? GoPackage.findDirectoryByImportPath(importPath, myContext) : ownDirectory;
      if (directory == null) return Collections.emptyList();
      List<Pair<String, String>> result = new ArrayList<>();
      String star = docLink.isPointer() ? "*" : "";
      if (qualifier != null) {
        String url = getLocalUrlToElement(directory);
        result.add(Pair.create(star + qualifier, url != null ? ELEMENT_PREFIX + url : null));
        star = "";
      }
      for (int i = 1; i <= names.size(); i++) {
        GoNamedElement element = ContainerUtil.getFirstItem(resolve(directory, names.subList(0, i)));
        String url = element != null ? getLocalUrlToElement(element) : null;
        if (url == null) return Collections.emptyList();
        result.add(Pair.create(star + names.get(i - 1), ELEMENT_PREFIX + url));
        star = "";
      }
      return result;
    }

    /** "Name" as a function, type, variable or constant, "Type.Member" as a method, field or interface method. */
    @NotNull
    private static List<GoNamedElement> resolve(@NotNull PsiDirectory directory, @NotNull List<String> names) {
      GoFile file = ContainerUtil.getFirstItem(GoPackageUtil.getAllPackageFiles(directory, null));
      String importPath = file != null ? file.getImportPath(false) : null;
      if (importPath == null || names.isEmpty() || names.size() > 2) return Collections.emptyList();
      String anchor = "#" + file.getPackageName() + "." + StringUtil.join(names, ".");
      for (String type : names.size() == 1 ? new String[]{"FUNCTION", "TYPE", "VAR_OR_CONST"} : new String[]{"METHOD", "FIELD", "METHOD_SPEC"}) {
        List<GoNamedElement> found = findElements(GoDocLink.parseLink(type + ":" + importPath + anchor), directory);
        if (!found.isEmpty()) return found;
      }
      return Collections.emptyList();
    }
  }
  /**
   * The comment group right above the element, in text order: the comments before it with no blank
   * line between them and the element. A comment that ends a line of code ("x := 1 // note") is not
   * part of it. Empty for a null element or when there is no such comment.
   */
  @NotNull
  public static List<PsiComment> getUpperComments(@Nullable PsiElement element) {
    if (element == null) return Collections.emptyList();
    List<PsiComment> result = new ArrayList<>();
    int newLines = 0;
    for (PsiElement prev = element.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (isBlank(prev)) {
        // the line breaks between two comments (or the last comment and the element) may come in
        // several leaves: white space and the line ends that end statements
        newLines += StringUtil.countNewLines(prev.getText());
        if (newLines > 1) break;
      }
      else if (prev instanceof PsiComment && !endsLineOfCode((PsiComment)prev)) {
        result.add(0, (PsiComment)prev);
        newLines = 0;
      }
      else {
        break;
      }
    }
    return result;
  }

  /** The comments after the element on its last line ("fmt" // formatting), in text order. */
  @NotNull
  public static List<PsiComment> getAfterComments(@Nullable PsiElement element) {
    if (element == null) return Collections.emptyList();
    List<PsiComment> result = new ArrayList<>();
    for (PsiElement next = element.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (isBlank(next)) {
        if (next.getText().contains("\n")) break;
      }
      else if (next instanceof PsiComment) {
        result.add((PsiComment)next);
      }
      else {
        break;
      }
    }
    return result;
  }

  /** Whether code comes before the comment on its line. */
  private static boolean endsLineOfCode(@NotNull PsiComment comment) {
    PsiElement prev = comment.getPrevSibling();
    while (prev != null && isBlank(prev)) {
      if (prev.getText().contains("\n")) return false;
      prev = prev.getPrevSibling();
    }
    return prev != null && !(prev instanceof PsiComment);
  }

  private static boolean isBlank(@NotNull PsiElement element) {
    return element instanceof PsiWhiteSpace || !(element instanceof PsiComment) && element.getFirstChild() == null && element.getText().isBlank();
  }

  /**
   * The text that names a declaration: "name", "pkg.name" when qualified, and for a method the
   * receiver's type before the name ("pkg.T.M", with "*" when withPointer and the receiver is a
   * pointer). As a link the text is wrapped in a psi_element:// anchor. Null for an element
   * without a name.
   */
  @Nullable
  public static String getReferenceText(@Nullable PsiElement element, boolean asLink, boolean withPointer, boolean qualified) {
    if (!(element instanceof GoNamedElement)) return null;
    String name = ((GoNamedElement)element).getName();
    if (StringUtil.isEmpty(name)) return null;
    if (element instanceof GoMethodDeclaration) {
      GoType receiverType = ((GoMethodDeclaration)element).getReceiverType();
      if (receiverType != null) {
        String receiver = receiverType.getText();
        if (!withPointer) receiver = StringUtil.trimStart(receiver, "*");
        name = receiver + "." + name;
      }
    }
    PsiFile file = element.getContainingFile();
    String packageName = file instanceof GoFile ? ((GoFile)file).getPackageName() : null;
    String text = qualified && StringUtil.isNotEmpty(packageName) ? packageName + "." + name : name;
    return asLink ? "<a href=\"psi_element://" + text + "\">" + XmlStringUtil.escapeString(text) + "</a>" : text;
  }

  /**
   * The markup of a struct field tag in documentation: one space and the escaped tag text, or ""
   * when there is no tag.
   */
  @NotNull
  public static String calcTagMarkup(@Nullable String tag) {
    return StringUtil.isEmpty(tag) ? "" : " " + XmlStringUtil.escapeString(tag);
  }
}
