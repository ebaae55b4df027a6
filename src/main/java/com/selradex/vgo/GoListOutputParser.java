/*
 * Turns the output of `go list -m -json` into a BuildList. readDependencies pulls top-level JSON
 * values one after another from a lenient reader and sorts each object by its Main flag.
 * readModule maps an object's fields to a VgoDependencyImpl and recurses into a Replace object.
 * Every Dir value goes through the injected mapper before it is stored, and Gson's I/O and
 * illegal-state errors are rethrown as JsonParseException.
 */
package com.selradex.vgo;

import com.selradex.vgo.project.VgoDependency;
import com.selradex.vgo.project.VgoDependencyImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the output of `go list -m -json` (a stream of JSON objects, one a module) into a build
 * list: the main modules and their dependencies, with the update, retraction and deprecation
 * information that `-u` adds.
 */
public class GoListOutputParser {
  /**
   * Applied to each Dir value, replacements included; it receives null when Dir is absent.
   */
  @NotNull private final Function<@Nullable String, @Nullable String> myDirMapper;

  public GoListOutputParser() {
    this(Function.identity());
  }

  /**
   * @param goListDirMapper maps a directory as go reports it to a local path
   */
  public GoListOutputParser(@NotNull Function<@Nullable String, @Nullable String> goListDirMapper) {
    myDirMapper = goListDirMapper;
  }

  @NotNull
  public BuildList readDependencies(@NotNull List<String> stdout) throws JsonParseException {
    // Lines are joined with nothing between them, which keeps the stream readable because go's
    // line breaks fall between JSON tokens, never inside a string.
    return readDependencies(String.join("", stdout));
  }

  @NotNull
  public BuildList readDependencies(@NotNull String output) throws JsonParseException {
    List<VgoDependency> mainModules = new ArrayList<>();
    List<VgoDependency> dependencies = new ArrayList<>();
    try {
      JsonReader reader = new JsonReader(new StringReader(output));
      // Lenient mode accepts several top-level values in one input, which go prints back to back
      // without an enclosing array.
      reader.setLenient(true);
      while (reader.peek() != JsonToken.END_DOCUMENT) {
        JsonElement element = JsonParser.parseReader(reader);
        if (!element.isJsonObject()) throw new JsonParseException("a module object expected: " + element);
        JsonObject module = element.getAsJsonObject();
        // A missing or false Main puts the module among the dependencies;
        // {"Path":"example.com/m","Main":true} lands in the main modules.
        if (module.has("Main") && module.get("Main").getAsBoolean()) mainModules.add(readModule(module));
        else dependencies.add(readModule(module));
      }
    }
    catch (IOException | IllegalStateException e) {
      throw new JsonParseException(e);
    }
    return new BuildList(mainModules, dependencies);
  }

  @NotNull
  private VgoDependencyImpl readModule(@NotNull JsonObject module) {
    JsonElement path = module.get("Path");
    if (path == null) throw new JsonParseException("a module without a path: " + module);
    // Replace is read as a whole module, so its Dir is mapped too, whereas only the Version of
    // Update is kept.
    JsonObject replace = module.has("Replace") ? module.getAsJsonObject("Replace") : null;
    JsonObject update = module.has("Update") ? module.getAsJsonObject("Update") : null;
    String retraction = null;
    if (module.has("Retracted")) {
      List<String> notices = new ArrayList<>();
      for (JsonElement notice : module.get("Retracted").getAsJsonArray()) notices.add(notice.getAsString());
      // Several notices become one newline-separated text: ["bug","unsafe"] gives "bug\nunsafe".
      retraction = String.join("\n", notices);
    }
    return new VgoDependencyImpl(path.getAsString(),
                                 string(module, "Version"),
                                 string(module, "GoVersion"),
                                 myDirMapper.apply(string(module, "Dir")),
                                 replace != null ? readModule(replace) : null,
                                 update != null ? string(update, "Version") : null,
                                 retraction,
                                 string(module, "Deprecated"));
  }

  @Nullable
  private static String string(@NotNull JsonObject object, @NotNull String name) {
    JsonElement element = object.get(name);
    // Absent fields, JSON null and nested objects or arrays all read as null.
    return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
  }

  /**
   * The modules `go list -m` reported: the main modules (one, or several in workspace mode) and
   * the other modules of the build.
   */
  public static class BuildList {
    @NotNull private final List<VgoDependency> myMainModules;
    @NotNull private final List<VgoDependency> myDependencies;

    public BuildList(@NotNull List<VgoDependency> mainModules, @NotNull List<VgoDependency> dependencies) {
      // Read-only views over the given lists; later changes to those lists would still show
      // through.
      myMainModules = Collections.unmodifiableList(mainModules);
      myDependencies = Collections.unmodifiableList(dependencies);
    }

    @NotNull
    public List<VgoDependency> getMainModules() {
      return myMainModules;
    }

    @NotNull
    public List<VgoDependency> getDependencies() {
      return myDependencies;
    }
  }
}
