package com.selradex.vgo.mod;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.selradex.vgo.mod.VgoTypes.*;

/**
 * Hand-written parser of go.mod and go.work files. A directive is a keyword and either one line of
 * arguments or a parenthesized block of lines. require lines are dependencies (a module spec: path
 * and version), replace lines are replacements (spec => spec), exclude lines are module specs, and
 * the module directive holds the module's own spec (a path without a version). The arguments of
 * go, toolchain, godebug, retract and use are kept as plain words.
 */
public class VgoParser implements PsiParser {
  private static final Set<String> KEYWORDS =
    Set.of("module", "go", "toolchain", "godebug", "require", "replace", "exclude", "retract", "use");

  private PsiBuilder myBuilder;

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    PsiBuilder.Marker rootMarker = builder.mark();
    while (!builder.eof()) {
      if (at(EOL)) builder.advanceLexer();
      else parseDirective();
    }
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }

  private boolean at(@NotNull IElementType type) {
    return myBuilder.getTokenType() == type;
  }

  private boolean atLineEnd() {
    return myBuilder.eof() || at(EOL);
  }

  private void parseDirective() {
    PsiBuilder.Marker directive = myBuilder.mark();
    String keyword = at(IDENTIFIER) ? myBuilder.getTokenText() : null;
    if (keyword == null || !KEYWORDS.contains(keyword)) {
      PsiBuilder.Marker error = myBuilder.mark();
      skipLine();
      error.error(keyword == null ? "directive expected" : "unknown directive: " + keyword);
      directive.drop();
      return;
    }
    myBuilder.advanceLexer();
    if (at(LPAREN)) {
      myBuilder.advanceLexer();
      while (!myBuilder.eof() && !at(RPAREN)) {
        if (at(EOL)) myBuilder.advanceLexer();
        else parseLine(keyword);
      }
      if (at(RPAREN)) myBuilder.advanceLexer();
      else myBuilder.error("')' expected");
    }
    else {
      parseLine(keyword);
    }
    directive.done(DIRECTIVE);
  }

  private void parseLine(@NotNull String keyword) {
    switch (keyword) {
      case "module" -> {
        if (!parseModuleSpec(false)) myBuilder.error("module path expected");
      }
      case "require" -> {
        PsiBuilder.Marker dependency = myBuilder.mark();
        if (parseModuleSpec(true)) dependency.done(DEPENDENCY);
        else {
          dependency.drop();
          myBuilder.error("module path and version expected");
        }
      }
      case "exclude" -> {
        if (!parseModuleSpec(true)) myBuilder.error("module path and version expected");
      }
      case "replace" -> parseReplacement();
      default -> {
        if (atLineEnd()) myBuilder.error("argument expected");
        while (!atLineEnd() && !at(RPAREN)) myBuilder.advanceLexer();
      }
    }
    if (!atLineEnd() && !at(RPAREN)) {
      PsiBuilder.Marker error = myBuilder.mark();
      skipLine();
      error.error("end of line expected");
    }
  }

  private void parseReplacement() {
    PsiBuilder.Marker replacement = myBuilder.mark();
    if (!parseModuleSpec(false)) {
      replacement.drop();
      myBuilder.error("module path expected");
      return;
    }
    if (at(ARROW)) {
      myBuilder.advanceLexer();
      if (!parseModuleSpec(false)) myBuilder.error("replacement path expected");
    }
    else {
      myBuilder.error("'=>' expected");
    }
    replacement.done(REPLACEMENT);
  }

  /**
   * A module spec: a path and, when the line has one (or it is required), a version.
   */
  private boolean parseModuleSpec(boolean versionRequired) {
    if (!at(IDENTIFIER) && !at(STRING)) return false;
    PsiBuilder.Marker spec = myBuilder.mark();
    myBuilder.advanceLexer();
    if (at(IDENTIFIER) || at(STRING)) {
      PsiBuilder.Marker version = myBuilder.mark();
      myBuilder.advanceLexer();
      version.done(MODULE_VERSION);
    }
    else if (versionRequired) {
      myBuilder.error("version expected");
    }
    spec.done(MODULE_SPEC);
    return true;
  }

  private void skipLine() {
    while (!atLineEnd()) myBuilder.advanceLexer();
  }
}
