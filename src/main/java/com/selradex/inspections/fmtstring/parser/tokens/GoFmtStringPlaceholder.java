/*
 * Holds the parsed parts of one format placeholder: its flags, width, precision, explicit operand
 * index and verb. Setters receive raw lexer text and turn it into values. A width or precision is
 * either a literal number or a reference to an operand, which has an optional index.
 */
package com.selradex.inspections.fmtstring.parser.tokens;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFmtStringPlaceholder extends GoFmtStringToken {
  private List<Character> myFlags = ContainerUtil.newSmartList();
  private Parameter myWidth;
  private Parameter myPrecision;
  /**
   * Stays null when no index was given or when the index text is not a number.
   */
  private Integer myVerbIndex;
  private char myVerb;

  public GoFmtStringPlaceholder() {
    super("PLACEHOLDER");
  }

  @NotNull
  public List<Character> getFlags() {
    return myFlags;
  }

  /**
   * Appends to the flags already stored, so calling this twice keeps both sets of flags.
   */
  public void setFlags(@NotNull CharSequence flags) {
    for (int i = 0; i < flags.length(); i++) {
      myFlags.add(flags.charAt(i));
    }
  }

  @Nullable
  public Parameter getWidth() {
    return myWidth;
  }

  public void setWidthNumericalValue() {
    myWidth = NumericalValue.INSTANCE;
  }

  /**
   * For example, "[2]*" loses its trailing star and then its brackets, giving index 2; a bare "*"
   * gives null, which toString shows as "next".
   */
  public void setWidthReference(@NotNull CharSequence reference) {
    String maybeIndex = StringUtil.trimEnd(reference.toString(), '*');
    myWidth = new OperandBased(tryParseIndex(maybeIndex));
  }

  @Nullable
  public Parameter getPrecision() {
    return myPrecision;
  }

  public void setPrecisionNumericalValue() {
    myPrecision = NumericalValue.INSTANCE;
  }

  public void setPrecisionReference(@NotNull CharSequence reference) {
    String maybeIndex = StringUtil.trimEnd(reference.toString(), '*');
    myPrecision = new OperandBased(tryParseIndex(maybeIndex));
  }

  @Nullable
  public Integer getVerbIndex() {
    return myVerbIndex;
  }

  public void setVerbIndex(@NotNull CharSequence verbIndex) {
    myVerbIndex = tryParseIndex(verbIndex.toString());
  }

  public char getVerb() {
    return myVerb;
  }

  public void setVerb(char verb) {
    myVerb = verb;
  }

  @Override
  public String toString() {
    String formatString = "%s{flags: %s, width: %s, precision: %s, index: %s, verb: %c}";
    return String.format(formatString, super.toString(), myFlags, myWidth, myPrecision, myVerbIndex, myVerb);
  }

  @Nullable
  private static Integer tryParseIndex(@NotNull String index) {
    String number = StringUtil.trimEnd(StringUtil.trimStart(index, "["), "]");
    return number.isEmpty() ? null : tryParseNumber(number);
  }

  @Nullable
  private static Integer tryParseNumber(String number) {
    try {
      return Integer.parseInt(number);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Marks the two kinds of width or precision value: a literal number or an operand reference.
   */
  public interface Parameter {
  }

  /**
   * Shared by every placeholder, so a literal width carries no value here, only the fact that it
   * was literal.
   */
  public static class NumericalValue implements Parameter {
    public static NumericalValue INSTANCE = new NumericalValue();

    @Override
    public String toString() {
      return "number";
    }
  }

  public static class OperandBased implements Parameter {
    private final Integer myIndex;

    public OperandBased(@Nullable Integer index) {
      myIndex = index;
    }

    @Nullable
    public Integer getIndex() {
      return myIndex;
    }

    @Override
    public String toString() {
      return "index(" + (myIndex == null ? "next" : myIndex) + ")";
    }
  }
}
