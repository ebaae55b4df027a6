package com.selradex.refactor;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Go identifiers and keywords as the language spec defines them: an identifier is a letter (a
 * Unicode letter or '_') followed by letters and Unicode digits, and is not one of the 25 keywords.
 */
public class GoNamesValidator implements NamesValidator {
  public static final GoNamesValidator INSTANCE = new GoNamesValidator();

  private static final Set<String> KEYWORDS = Set.of(
    "break", "case", "chan", "const", "continue", "default", "defer", "else", "fallthrough", "for", "func", "go", "goto", "if",
    "import", "interface", "map", "package", "range", "return", "select", "struct", "switch", "type", "var");

  @Override
  public boolean isKeyword(@NotNull String name, Project project) {
    return KEYWORDS.contains(name);
  }

  @Override
  public boolean isIdentifier(@NotNull String name, Project project) {
    if (name.isEmpty() || isKeyword(name, project)) return false;
    int first = name.codePointAt(0);
    if (first != '_' && !Character.isLetter(first)) return false;
    return name.codePoints().allMatch(c -> c == '_' || Character.isLetter(c) || Character.isDigit(c));
  }
}
