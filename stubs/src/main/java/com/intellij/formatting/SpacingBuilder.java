// Stand-in for the host platform: spacing rules between element types; the first rule that matches two blocks gives their spacing.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SpacingBuilder {
  /** Line breaks are kept, with at most this many blank lines, where a rule gives only spaces. */
  private static final int KEEP_BLANK_LINES = 1;

  private final List<Rule> myRules = new ArrayList<>();

  /**
   * Both arguments are ignored here, whereas the platform's SpacingBuilder reads its line-break
   * and blank-line options from the settings for the language.
   */
  public SpacingBuilder(@NotNull CodeStyleSettings settings, @NotNull Language language) {
  }

  @NotNull
  public RuleBuilder before(@NotNull IElementType type) {
    return before(TokenSet.create(type));
  }

  @NotNull
  public RuleBuilder before(@NotNull TokenSet types) {
    return new RuleBuilder(null, null, types, false);
  }

  @NotNull
  public RuleBuilder after(@NotNull IElementType type) {
    return after(TokenSet.create(type));
  }

  @NotNull
  public RuleBuilder after(@NotNull TokenSet types) {
    return new RuleBuilder(null, types, null, false);
  }

  @NotNull
  public RuleBuilder around(@NotNull TokenSet types) {
    return new RuleBuilder(null, types, types, true);
  }

  @NotNull
  public RuleBuilder between(@NotNull IElementType left, @NotNull IElementType right) {
    return new RuleBuilder(null, TokenSet.create(left), TokenSet.create(right), false);
  }

  @NotNull
  public RuleBuilder betweenInside(@NotNull IElementType left, @NotNull IElementType right, @NotNull IElementType parent) {
    return new RuleBuilder(TokenSet.create(parent), TokenSet.create(left), TokenSet.create(right), false);
  }

  @NotNull
  public RuleBuilder beforeInside(@NotNull IElementType type, @NotNull TokenSet parents) {
    return new RuleBuilder(parents, null, TokenSet.create(type), false);
  }

  @NotNull
  public RuleBuilder afterInside(@NotNull IElementType type, @NotNull TokenSet parents) {
    return new RuleBuilder(parents, TokenSet.create(type), null, false);
  }

  @NotNull
  public RuleBuilder aroundInside(@NotNull TokenSet types, @NotNull TokenSet parents) {
    return new RuleBuilder(parents, types, types, true);
  }

  /** The spacing of the first rule that matches the two blocks, or null when none does. */
  @Nullable
  public Spacing getSpacing(@NotNull Block parent, @Nullable Block child1, @NotNull Block child2) {
    IElementType parentType = typeOf(parent), left = child1 == null ? null : typeOf(child1), right = typeOf(child2);
    for (Rule rule : myRules) {
      if (rule.parents != null && !rule.parents.contains(parentType)) continue;
      boolean leftMatches = rule.left != null && rule.left.contains(left);
      boolean rightMatches = rule.right != null && rule.right.contains(right);
      if (rule.either ? leftMatches || rightMatches
                      : (rule.left == null || leftMatches) && (rule.right == null || rightMatches)) {
        return rule.spacing;
      }
    }
    return null;
  }

  @Nullable
  private static IElementType typeOf(@NotNull Block block) {
    ASTNode node = block instanceof AbstractBlock ? ((AbstractBlock)block).getNode() : null;
    return node == null ? null : node.getElementType();
  }

  private static final class Rule {
    @Nullable final TokenSet parents, left, right;
    final boolean either;
    final Spacing spacing;

    Rule(@Nullable TokenSet parents, @Nullable TokenSet left, @Nullable TokenSet right, boolean either, @NotNull Spacing spacing) {
      this.parents = parents;
      this.left = left;
      this.right = right;
      this.either = either;
      this.spacing = spacing;
    }
  }

  public final class RuleBuilder {
    @Nullable private final TokenSet myParents, myLeft, myRight;
    private final boolean myEither;

    private RuleBuilder(@Nullable TokenSet parents, @Nullable TokenSet left, @Nullable TokenSet right, boolean either) {
      myParents = parents;
      myLeft = left;
      myRight = right;
      myEither = either;
    }

    @NotNull
    public SpacingBuilder spaces(int count) {
      // Line breaks are always kept here, with at most one blank line; the platform takes these
      // two values from the language's KEEP_LINE_BREAKS and KEEP_BLANK_LINES_IN_CODE settings.
      return spacing(count, count, 0, true, KEEP_BLANK_LINES);
    }

    @NotNull
    public SpacingBuilder none() {
      return spaces(0);
    }

    @NotNull
    public SpacingBuilder spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
      myRules.add(new Rule(myParents, myLeft, myRight, myEither,
                           Spacing.createSpacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines)));
      return SpacingBuilder.this;
    }
  }
}
