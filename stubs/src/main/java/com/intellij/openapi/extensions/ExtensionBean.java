// Stand-in for the host platform: one extension as declared in a plugin.xml.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtensionBean {
  /** The attributes whose value names the class of the extension, in the order they are looked up. */
  private static final String[] CLASS_ATTRIBUTES = {"implementation", "implementationClass", "instance", "class", "serviceImplementation", "factoryClass"};

  private final String myExtensionPoint;
  private final Map<String, String> myAttributes;
  private final List<Element> myChildren;
  private Object myInstance;
  private boolean myCreated;

  public ExtensionBean(@NotNull String extensionPoint, @NotNull PluginDescriptor plugin, @NotNull Map<String, String> attributes, @NotNull List<Element> children) {
    myExtensionPoint = extensionPoint;
    myAttributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    myChildren = children;
  }

  @NotNull
  public String getExtensionPoint() {
    return myExtensionPoint;
  }

  @Nullable
  public String getAttribute(@NotNull String name) {
    return myAttributes.get(name);
  }

  @NotNull
  public Map<String, String> getAttributes() {
    return myAttributes;
  }

  @Nullable
  public String getChildText(@NotNull String name) {
    for (Element child : myChildren) {
      if (child.name.equals(name)) return child.text;
    }
    return null;
  }

  /** The name of the class this extension creates, or null if it names none. */
  @Nullable
  public String getImplementationClassName() {
    for (String attribute : CLASS_ATTRIBUTES) {
      String value = myAttributes.get(attribute);
      if (value != null && !value.isEmpty()) return value.trim();
    }
    String className = getChildText("className");
    return className != null ? className.trim() : null;
  }

  /**
   * The extension object: created once, by the no-arg constructor or taken from a static INSTANCE (or fieldName) field;
   * null for a declaration that names no class or names an interface/abstract class (which is only loaded).
   */
  @Nullable
  public synchronized Object getInstance() {
    if (!myCreated) {
      myCreated = true;
      String className = getImplementationClassName();
      if (className != null) {
        myInstance = instantiate(className, myAttributes.get("fieldName"));
      }
    }
    return myInstance;
  }

  @NotNull
  public Class<?> loadClass(@NotNull String className) throws ClassNotFoundException {
    return Class.forName(className, true, ExtensionBean.class.getClassLoader());
  }

  @Nullable
  private Object instantiate(@NotNull String className, @Nullable String fieldName) {
    try {
      Class<?> aClass = loadClass(className);
      if (fieldName != null) {
        Field field = aClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
      }
      if (aClass.isInterface() || Modifier.isAbstract(aClass.getModifiers())) {
        // a holder of constants (e.g. a stubElementTypeHolder): loading it initializes its fields; there is no instance
        return null;
      }
      return createInstance(aClass);
    }
    catch (ReflectiveOperationException | LinkageError e) {
      throw new RuntimeException("Cannot create extension " + className + " of " + myExtensionPoint + ": " + e, e);
    }
  }

  @NotNull
  public static Object createInstance(@NotNull Class<?> aClass) throws ReflectiveOperationException {
    for (String name : new String[]{"INSTANCE", "Companion"}) {
      try {
        Field field = aClass.getDeclaredField(name);
        if (Modifier.isStatic(field.getModifiers()) && aClass.isAssignableFrom(field.getType())) {
          field.setAccessible(true);
          Object value = field.get(null);
          if (value != null) return value;
        }
      }
      catch (NoSuchFieldException ignored) {
      }
    }
    Constructor<?> constructor;
    try {
      constructor = aClass.getDeclaredConstructor();
    }
    catch (NoSuchMethodException e) {
      Object instance = createProjectExtension(aClass);
      if (instance == null) throw e;
      return instance;
    }
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  /**
   * A project-level extension whose constructor takes the project or its PsiManager: created for the
   * open project (the stand-in host opens one at a time); null when there is none or no such constructor.
   */
  @Nullable
  private static Object createProjectExtension(@NotNull Class<?> aClass) throws ReflectiveOperationException {
    com.intellij.openapi.project.ProjectManager manager = com.intellij.openapi.project.ProjectManager.getInstanceIfCreated();
    com.intellij.openapi.project.Project[] projects = manager != null ? manager.getOpenProjects() : new com.intellij.openapi.project.Project[0];
    if (projects.length == 0) return null;
    for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
      if (constructor.getParameterCount() != 1) continue;
      Class<?> type = constructor.getParameterTypes()[0];
      Object argument = type == com.intellij.openapi.project.Project.class ? projects[0]
                        : type == com.intellij.psi.PsiManager.class ? com.intellij.psi.PsiManager.getInstance(projects[0]) : null;
      if (argument == null) continue;
      constructor.setAccessible(true);
      return constructor.newInstance(argument);
    }
    return null;
  }

  @Override
  public String toString() {
    return myExtensionPoint + myAttributes;
  }

  /** A child element of an extension declaration. */
  public static final class Element {
    public final String name;
    public final Map<String, String> attributes;
    public final String text;

    public Element(@NotNull String name, @NotNull Map<String, String> attributes, @NotNull String text) {
      this.name = name;
      this.attributes = attributes;
      this.text = text;
    }
  }
}
