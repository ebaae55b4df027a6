package com.selradex.dlv;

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
  }
}
