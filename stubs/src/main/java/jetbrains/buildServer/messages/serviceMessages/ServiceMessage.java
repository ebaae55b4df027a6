// Stand-in for the host's build-server messages: a `##teamcity[name key='value' ...]` line, parsed.
package jetbrains.buildServer.messages.serviceMessages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceMessage {
  public static final String SERVICE_MESSAGE_START = "##teamcity[";

  private final String myName;
  private final Map<String, String> myAttributes;

  private ServiceMessage(@NotNull String name, @NotNull Map<String, String> attributes) {
    myName = name;
    myAttributes = attributes;
  }

  @NotNull
  public String getMessageName() {
    return myName;
  }

  @NotNull
  public Map<String, String> getAttributes() {
    return myAttributes;
  }

  /** The message on the line, or null when the line is not one; attribute values are unescaped (|' |n |r || |[ |]). */
  @Nullable
  public static ServiceMessage parse(@NotNull String text) throws ParseException {
    String line = text.trim();
    if (!line.startsWith(SERVICE_MESSAGE_START) || !line.endsWith("]")) return null;
    String body = line.substring(SERVICE_MESSAGE_START.length(), line.length() - 1);
    int space = body.indexOf(' ');
    String name = space < 0 ? body : body.substring(0, space);
    Map<String, String> attributes = new LinkedHashMap<>();
    int i = space < 0 ? body.length() : space;
    while (i < body.length()) {
      while (i < body.length() && body.charAt(i) == ' ') i++;
      if (i >= body.length()) break;
      // A single unnamed value such as name 'text' throws here, though TeamCity's parser accepts
      // it.
      int eq = body.indexOf("='", i);
      if (eq < 0) throw new ParseException(text, i);
      StringBuilder value = new StringBuilder();
      int j = eq + 2;
      for (; j < body.length() && body.charAt(j) != '\''; j++) {
        char c = body.charAt(j);
        if (c == '|' && j + 1 < body.length()) {
          char n = body.charAt(++j);
          // |0xNNNN is not decoded here, unlike TeamCity's parser.
          value.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
        }
        else {
          value.append(c);
        }
      }
      if (j >= body.length()) throw new ParseException(text, j);
      attributes.put(body.substring(i, eq), value.toString());
      i = j + 1;
    }
    return new ServiceMessage(name, attributes);
  }
}
