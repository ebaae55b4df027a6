// Stand-in for the host platform: the location "type of the element" (function, field, ...) of element descriptions.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UsageViewTypeLocation extends ElementDescriptionLocation {
  public static final UsageViewTypeLocation INSTANCE = new UsageViewTypeLocation();

  private UsageViewTypeLocation() {
  }

  /** Without a provider of the language, the type is read from the element's class name: GoFieldDefinitionImpl gives "field". */
  private static final ElementDescriptionProvider DEFAULT = (element, location) -> {
    if (!(location instanceof UsageViewTypeLocation)) return null;
    String name = element.getClass().getSimpleName();
    name = name.replaceAll("Impl$", "");
    List<String> words = new ArrayList<>();
    for (String word : name.split("(?=[A-Z])")) {
      if (!word.isEmpty()) words.add(word.toLowerCase(Locale.ROOT));
    }
    if (words.size() > 1 && words.get(0).length() <= 3) words.remove(0); // a language prefix such as "Go"
    while (words.size() > 1) {
      String last = words.get(words.size() - 1);
      if (!last.equals("definition") && !last.equals("declaration") && !last.equals("spec") && !last.equals("element")) break;
      words.remove(words.size() - 1);
    }
    return String.join(" ", words);
  };

  @NotNull
  @Override
  public ElementDescriptionProvider getDefaultProvider() {
    return DEFAULT;
  }
}
