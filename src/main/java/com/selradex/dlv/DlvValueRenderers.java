package com.selradex.dlv;

import java.math.BigInteger;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The formats an integer value can be shown in. The data-views settings store one of their names.
 */
public class DlvValueRenderers {
  public static final DlvValueRenderer DECIMAL = new DlvValueRenderer("Decimal", 10, "");
  public static final DlvValueRenderer HEX = new DlvValueRenderer("Hex", 16, "0x");
  public static final DlvValueRenderer OCTAL = new DlvValueRenderer("Octal", 8, "0o");
  public static final DlvValueRenderer BINARY = new DlvValueRenderer("Binary", 2, "0b");

  @NotNull
  public static List<DlvValueRenderer> getRenderersSelectableInUi() {
    return List.of(DECIMAL, HEX, OCTAL, BINARY);
  }

  /**
   * The renderer of the name the settings store; Decimal for an unknown name.
   */
  @NotNull
  public DlvValueRenderer getRenderer(@NotNull String name) {
    for (DlvValueRenderer renderer : getRenderersSelectableInUi()) {
      if (renderer.getName().equals(name)) return renderer;
    }
    return DECIMAL;
  }

  public static final class DlvValueRenderer {
    @NotNull private final String myName;
    private final int myRadix;
    @NotNull private final String myPrefix;

    private DlvValueRenderer(@NotNull String name, int radix, @NotNull String prefix) {
      myName = name;
      myRadix = radix;
      myPrefix = prefix;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    /**
     * The decimal integer in this format, such as -0x1f; text that is no integer stays as it is.
     */
    @NotNull
    public String render(@NotNull String value) {
      try {
        BigInteger number = new BigInteger(value);
        return (number.signum() < 0 ? "-" : "") + myPrefix + number.abs().toString(myRadix);
      }
      catch (NumberFormatException e) {
        return value;
      }
    }
  }
}
