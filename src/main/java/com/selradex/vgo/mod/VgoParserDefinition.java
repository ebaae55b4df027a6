/*
 * Binds the go.mod lexer, parser, file element type and PSI factories to the platform. createLexer
 * and createParser return a new instance on each call, which both need since they keep per-run
 * fields.
 */
package com.selradex.vgo.mod;

import com.selradex.vgo.mod.psi.VgoFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Hooks the go.mod lexer, parser and PSI into the platform. Line ends are not white space: they
 * end directives.
 */
public class VgoParserDefinition implements ParserDefinition {
  public static final IFileElementType FILE = new IFileElementType("VGO_FILE", VgoLanguage.INSTANCE);
  /**
   * Tokens in this set are skipped by the PsiBuilder, so VgoParser never sees comments.
   */
  public static final TokenSet COMMENTS = TokenSet.create(VgoTypes.LINE_COMMENT);
  public static final TokenSet STRINGS = TokenSet.create(VgoTypes.STRING);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new VgoLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new VgoParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return STRINGS;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    return VgoTypes.Factory.createElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // Every file of this language gets a VgoFile as its PSI root.
    return new VgoFile(viewProvider);
  }
}
