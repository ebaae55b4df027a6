/*
 * Builds Go PSI elements from text by wrapping the text in a minimal Go source, parsing it into a
 * new in-memory GoFile and taking the first element of the wanted class out of that file. Most
 * builders go through find, which throws IncorrectOperationException with the whole parsed text
 * when no such element appears; the createElement pair returns null instead. The returned elements
 * belong to the new file, not to any file of the project, so callers insert or copy them where
 * needed. The text a caller passes must parse in the spot it is spliced into.
 */
package com.selradex.psi.impl;

import com.selradex.GoLanguage;
import com.selradex.psi.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes Go elements from text: the text is parsed as a small Go file and the wanted node is taken
 * out of it.
 */
public class GoElementFactory {
  /**
   * Only static builders; no instances are made.
   */
  private GoElementFactory() {
  }

  @NotNull
  private static GoFile createFileFromText(@NotNull Project project, @NotNull String text) {
    // Every file gets the name a.go, and the cast expects the Go language to yield a GoFile.
    return (GoFile)PsiFileFactory.getInstance(project).createFileFromText("a.go", GoLanguage.INSTANCE, text);
  }

  @NotNull
  private static <T extends PsiElement> T find(@NotNull PsiFile file, @NotNull Class<T> aClass) {
    // findChildOfType searches all descendants and returns the first in document order, so the
    // wrapping text must not contain an earlier element of the same class.
    T element = PsiTreeUtil.findChildOfType(file, aClass);
    if (element == null) {
      // The message carries the full wrapped text, which shows what the parser was given.
      throw new IncorrectOperationException("Cannot create " + aClass.getSimpleName() + " from text:\n" + file.getText());
    }
    return element;
  }

  @Nullable
  public static <T extends PsiElement> T createElement(@NotNull Project project, @NotNull String text, @NotNull Class<T> aClass) {
    // Unlike find, a missing element gives null here.
    return PsiTreeUtil.findChildOfType(createFileFromText(project, text), aClass);
  }

  /**
   * The context is the place the element is meant for: the new file is seen from it, so its references resolve as there.
   */
  @Nullable
  public static <T extends PsiElement> T createElement(@NotNull Project project,
                                                       @NotNull String text,
                                                       @NotNull Class<T> aClass,
                                                       @Nullable PsiElement context) {
    GoFile file = createFileFromText(project, text);
    // setContext exists only on PsiFileImpl; for other file kinds the context is dropped and the
    // element resolves as in a lone file.
    if (context != null && file instanceof PsiFileImpl) ((PsiFileImpl)file).setContext(context);
    return PsiTreeUtil.findChildOfType(file, aClass);
  }

  @NotNull
  public static PsiElement createIdentifierFromText(@NotNull Project project, @NotNull String text) {
    // An identifier is produced as a package name: "count" becomes "package count" and the
    // clause's identifier is returned. Text that leaves no identifier there throws.
    GoPackageClause packageClause = find(createFileFromText(project, "package " + text), GoPackageClause.class);
    PsiElement identifier = packageClause.getIdentifier();
    if (identifier == null) throw new IncorrectOperationException("Not an identifier: " + text);
    return identifier;
  }

  /**
   * A line comment; text that is not a comment yet gets "// " in front of it.
   */
  @NotNull
  public static PsiComment createComment(@NotNull Project project, @NotNull String text) {
    String commentText = text.startsWith("//") || text.startsWith("/*") ? text : "// " + text;
    return find(createFileFromText(project, commentText + "\npackage a"), PsiComment.class);
  }

  @NotNull
  public static PsiWhiteSpace createNewLine(@NotNull Project project) {
    return createNewLine(project, 1);
  }

  /**
   * Whitespace of the given text, which must consist of spaces, tabs and line breaks.
   */
  @NotNull
  public static PsiWhiteSpace createWhiteSpace(@NotNull Project project, @NotNull String text) {
    // The text is placed right after the opening parenthesis of an empty var group, for example
    // "package a\nvar (\n\n)" for two newlines, so the parser turns it into the sibling that
    // follows the parenthesis.
    GoVarDeclaration declaration = find(createFileFromText(project, "package a\nvar (" + text + ")"), GoVarDeclaration.class);
    PsiElement lparen = declaration.getLparen();
    PsiElement whiteSpace = lparen != null ? lparen.getNextSibling() : null;
    // Throws when the token right after the parenthesis is not whitespace.
    if (!(whiteSpace instanceof PsiWhiteSpace)) throw new IncorrectOperationException("Not whitespace: '" + text + "'");
    return (PsiWhiteSpace)whiteSpace;
  }

  /**
   * Whitespace of count line breaks.
   */
  @NotNull
  public static PsiWhiteSpace createNewLine(@NotNull Project project, int count) {
    // A count below 1 still gives one newline; 3 gives three.
    return createWhiteSpace(project, StringUtil.repeat("\n", Math.max(1, count)));
  }

  @NotNull
  public static GoExpression createExpression(@NotNull Project project, @NotNull String text) {
    // The text becomes the initializer of a blank var: "x + 1" parses in "var _ = x + 1". For "a,
    // b" the list has two items and only a is returned.
    GoVarSpec spec = find(createFileFromText(project, "package a; var _ = " + text), GoVarSpec.class);
    GoExpression expression = ContainerUtil.getFirstItem(spec.getExpressionList());
    if (expression == null) throw new IncorrectOperationException("Not an expression: " + text);
    return expression;
  }

  @NotNull
  public static GoExpression createExpression(@NotNull Project project, @NotNull String text, @Nullable PsiElement context) {
    GoVarSpec spec = createElement(project, "package a; var _ = " + text, GoVarSpec.class, context);
    // createElement returns null instead of throwing, so a missing spec is folded into the same
    // exception as a missing expression.
    GoExpression expression = spec != null ? ContainerUtil.getFirstItem(spec.getExpressionList()) : null;
    if (expression == null) throw new IncorrectOperationException("Not an expression: " + text);
    return expression;
  }

  @NotNull
  public static GoReferenceExpression createReferenceExpression(@NotNull Project project, @NotNull String name) {
    // Text that parses to another kind of expression, such as "f()", makes the cast throw
    // ClassCastException.
    return (GoReferenceExpression)createExpression(project, name);
  }

  @NotNull
  public static GoStringLiteral createStringLiteral(@NotNull Project project, @NotNull String text) {
    // The text must carry its quotes: "\"hi\"" parses as a string literal, while hi alone would be
    // a reference and fail the cast.
    return (GoStringLiteral)createExpression(project, text);
  }

  @NotNull
  public static GoCallExpr createCallExpression(@NotNull Project project, @NotNull String functionText, @NotNull List<String> arguments) {
    // Arguments are joined with ", ", so f with [a, b] gives f(a, b).
    return createCallExpression(project, functionText, StringUtil.join(arguments, ", "));
  }

  @NotNull
  public static GoCallExpr createCallExpression(@NotNull Project project, @NotNull String functionText, @NotNull String argumentsText) {
    // The callee and argument texts are concatenated around parentheses, so "fmt.Println" and "x"
    // give fmt.Println(x), which is parsed as an expression.
    return (GoCallExpr)createExpression(project, functionText + "(" + argumentsText + ")");
  }

  @Nullable
  public static GoType createType(@NotNull Project project, @NotNull String text, @Nullable PsiElement context) {
    // The type follows the blank name: "map[string]int" parses in var _ map[string]int. No spec or
    // no type gives null rather than an exception.
    GoVarSpec spec = createElement(project, "package a; var _ " + text, GoVarSpec.class);
    return spec != null ? spec.getType() : null;
  }

  @NotNull
  public static GoVarDeclaration createVarDeclaration(@NotNull Project project, @NotNull String text) {
    // The var keyword is added unless the text starts with "var " or "var(": "x int" becomes var x
    // int, and "var(a int)" is kept.
    String declarationText = text.startsWith("var ") || text.startsWith("var(") ? text : "var " + text;
    return find(createFileFromText(project, "package a\n" + declarationText), GoVarDeclaration.class);
  }

  @NotNull
  public static GoConstDeclaration createConstDeclaration(@NotNull Project project, @NotNull String text) {
    // Same prefix rule as for var: "x = 1" becomes const x = 1.
    String declarationText = text.startsWith("const ") || text.startsWith("const(") ? text : "const " + text;
    return find(createFileFromText(project, "package a\n" + declarationText), GoConstDeclaration.class);
  }

  @NotNull
  public static GoImportDeclaration createImportDeclaration(@NotNull Project project, @NotNull String text) {
    // Only the word import is checked, so "\"fmt\"" becomes import "fmt" and "(\n\"fmt\"\n)"
    // becomes a grouped import.
    String declarationText = text.startsWith("import") ? text : "import " + text;
    return find(createFileFromText(project, "package a\n" + declarationText), GoImportDeclaration.class);
  }

  @NotNull
  public static GoImportDeclaration createImportDeclaration(@NotNull Project project,
                                                            @NotNull String importPath,
                                                            @Nullable String alias,
                                                            boolean withParens) {
    String spec = getImportSpecText(importPath, alias);
    // With parentheses the spec sits alone on its own line between them: import (\n"fmt"\n).
    return createImportDeclaration(project, withParens ? "(\n" + spec + "\n)" : spec);
  }

  @NotNull
  public static GoImportDeclaration createImportDeclaration(@NotNull PsiFile file, @NotNull String importPath, @Nullable String alias, boolean withParens) {
    // Only the file's project is used.
    return createImportDeclaration(file.getProject(), importPath, alias, withParens);
  }

  @NotNull
  public static GoImportSpec createImportSpec(@NotNull Project project, @NotNull String importPath, @Nullable String alias) {
    // Builds an unparenthesised declaration and returns the one spec from its file.
    return find(createImportDeclaration(project, importPath, alias, false).getContainingFile(), GoImportSpec.class);
  }

  @NotNull
  public static GoImportSpec createImportSpec(@NotNull PsiFile file, @NotNull String importPath, @Nullable String alias) {
    return createImportSpec(file.getProject(), importPath, alias);
  }

  @NotNull
  private static String getImportSpecText(@NotNull String importPath, @Nullable String alias) {
    // unquoteString strips surrounding quotes, so both fmt and "fmt" end up as "fmt". A non-empty
    // alias f gives f "fmt", and a null or empty alias gives none.
    String path = StringUtil.unquoteString(importPath);
    return (StringUtil.isNotEmpty(alias) ? alias + " " : "") + "\"" + path + "\"";
  }

  /**
   * An if statement with the given branch bodies; a null else body gives no else branch.
   */
  @NotNull
  public static GoIfStatement createIfStatement(@NotNull Project project,
                                                @NotNull String condition,
                                                @NotNull String thenBranch,
                                                @Nullable String elseBranch) {
    // Only a null else branch drops the else part; any other text, even blank, gets an else block.
    String elseText = elseBranch != null ? " else {\n" + elseBranch + "\n}" : "";
    return createIfStatementFromText(project, "if " + condition + " {\n" + thenBranch + "\n}" + elseText);
  }

  /**
   * An if statement whose else part is given whole, e.g. "else if x {...}".
   */
  @NotNull
  public static GoIfStatement createIfElseIfStatement(@NotNull Project project,
                                                      @NotNull String condition,
                                                      @NotNull String thenBranch,
                                                      @NotNull String elseIfBranch) {
    // The else-if text is appended after "} " as given, so it must itself start with else.
    return createIfStatementFromText(project, "if " + condition + " {\n" + thenBranch + "\n} " + elseIfBranch);
  }

  @NotNull
  private static GoIfStatement createIfStatementFromText(@NotNull Project project, @NotNull String text) {
    // Statements are only legal inside a function body, hence the wrapping func _() { ... }.
    return find(createFileFromText(project, "package a\nfunc _() {\n" + text + "\n}"), GoIfStatement.class);
  }

  @NotNull
  public static GoKey createKey(@NotNull Project project, @NotNull String name) {
    // The name becomes the key of a keyed element: "X" parses in var _ = T{X: 1}, and the GoKey
    // for X is returned.
    return find(createFileFromText(project, "package a; var _ = T{" + name + ": 1}"), GoKey.class);
  }

  @NotNull
  public static GoLiteralValue createLiteralValue(@NotNull Project project, @NotNull String contents) {
    // The contents go between braces: "a: 1, b: 2" gives the literal value {a: 1, b: 2}.
    return find(createFileFromText(project, "package a; var _ = T{" + contents + "}"), GoLiteralValue.class);
  }

  @NotNull
  public static GoFunctionDeclaration createFunctionDeclaration(@NotNull Project project,
                                                                @NotNull String name,
                                                                @NotNull String signatureText,
                                                                @Nullable String blockText,
                                                                @Nullable PsiElement context) {
    // A null block gives a declaration without a body; f, (x int) int and { return x } give func
    // f(x int) int { return x }.
    String text = "package a\nfunc " + name + signatureText + (blockText != null ? " " + blockText : "");
    return find(createFileFromText(project, text), GoFunctionDeclaration.class);
  }

  /**
   * A method from its parts: (receiverName receiverTypeText) name signature block.
   */
  @NotNull
  public static GoMethodDeclaration createMethodDeclaration(@NotNull Project project,
                                                            @Nullable String receiverName,
                                                            @NotNull String receiverTypeText,
                                                            @NotNull String name,
                                                            @NotNull String signatureText,
                                                            @Nullable String blockText,
                                                            @Nullable PsiElement context) {
    // A null or empty receiver name leaves just the type, as in (*T); p and *Point give (p
    // *Point).
    String receiver = (StringUtil.isNotEmpty(receiverName) ? receiverName + " " : "") + receiverTypeText;
    String text = "package a\nfunc (" + receiver + ") " + name + signatureText + (blockText != null ? " " + blockText : "");
    return find(createFileFromText(project, text), GoMethodDeclaration.class);
  }

  /**
   * A method from the receiver text ("p *Point"), parameter and result texts and body statements.
   * Results are put in parentheses when there are several of them or when asked to.
   */
  @NotNull
  public static GoMethodDeclaration createMethodDeclaration(@NotNull Project project,
                                                            @NotNull String receiver,
                                                            @NotNull String name,
                                                            @NotNull List<String> parameters,
                                                            @NotNull List<String> results,
                                                            boolean parenthesizeResults,
                                                            @NotNull List<String> statements) {
    // No results give no text, one gives " int", and two give " (int, error)". A single result is
    // parenthesized on request, which Go requires when that result is named, as in (n int).
    String resultText = results.isEmpty() ? "" :
                        results.size() > 1 || parenthesizeResults ? " (" + StringUtil.join(results, ", ") + ")" : " " + results.get(0);
    // Parameters are joined with ", ", and each statement goes on its own line inside the braces.
    String text = "package a\nfunc (" + receiver + ") " + name + "(" + StringUtil.join(parameters, ", ") + ")" + resultText +
                  " {\n" + StringUtil.join(statements, "\n") + "\n}";
    return find(createFileFromText(project, text), GoMethodDeclaration.class);
  }

  /**
   * A signature from type parameter, parameter and result texts.
   */
  @NotNull
  public static GoSignature createFunctionSignature(@NotNull Project project,
                                                    @NotNull List<String> typeParameters,
                                                    @NotNull List<String> parameters,
                                                    @Nullable String result,
                                                    @Nullable PsiElement context) {
    // Type parameters are bracketed only when present, for example [T any] for one.
    String typeParametersText = typeParameters.isEmpty() ? "" : "[" + StringUtil.join(typeParameters, ", ") + "]";
    // A null or empty result adds nothing after the parameter list.
    String text = "package a\nfunc _" + typeParametersText + "(" + StringUtil.join(parameters, ", ") + ")" +
                  (StringUtil.isNotEmpty(result) ? " " + result : "");
    GoFunctionDeclaration function = find(createFileFromText(project, text), GoFunctionDeclaration.class);
    GoSignature signature = function.getSignature();
    // The signature getter is nullable, so a declaration parsed without one is reported with the
    // full text.
    if (signature == null) throw new IncorrectOperationException("Cannot create a signature from:\n" + text);
    return signature;
  }

  @NotNull
  public static List<GoStatement> createStatements(@NotNull Project project, @NotNull String text) {
    // The statements are parsed inside a function body, and a missing block gives an empty list.
    GoFunctionDeclaration function = find(createFileFromText(project, "package a\nfunc _() {\n" + text + "\n}"), GoFunctionDeclaration.class);
    GoBlock block = function.getBlock();
    return block != null ? block.getStatementList() : Collections.emptyList();
  }
}
