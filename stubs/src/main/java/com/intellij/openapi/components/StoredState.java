// Stand-in for the host platform: loads a project component's stored state from the project's .idea folder.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The state is read as the host stores it: {@code .idea/<storage file>} holds
 * {@code <component name="NAME"><option name="property" value="…"/></component>}; each option sets the bean
 * property (setter or public field) of a new state object, which is then passed to loadState.
 */
final class StoredState {
  private StoredState() {
  }

  /** Whether a stored state was found and loaded. */
  static boolean load(@NotNull PersistentStateComponent<?> component, @NotNull ComponentManager owner) {
    // Only project-level state is read here, while the platform also loads application-level
    // state.
    if (!(owner instanceof Project)) return false;
    State state = component.getClass().getAnnotation(State.class);
    String basePath = ((Project)owner).getBasePath();
    if (state == null || basePath == null || state.storages().length == 0) return false;
    Storage storage = state.storages()[0];
    String fileName = !storage.value().isEmpty() ? storage.value() : storage.file();
    // A storage named by a macro such as $WORKSPACE_FILE$ gives no state here, so the component
    // gets noStateLoaded, whereas the platform reads that file, such as workspace.xml.
    if (fileName.isEmpty() || fileName.startsWith("$")) return false;
    File file = new File(new File(basePath, ".idea"), fileName);
    if (!file.isFile()) return false;
    try {
      Element componentElement = findComponent(file, state.name());
      Object current = component.getState();
      if (componentElement == null || current == null) return false;
      Object loaded = newInstance(current.getClass());
      NodeList options = componentElement.getElementsByTagName("option");
      for (int i = 0; i < options.getLength(); i++) {
        Element option = (Element)options.item(i);
        if (option.getParentNode() != componentElement || !option.hasAttribute("value")) continue;
        set(loaded, option.getAttribute("name"), option.getAttribute("value"));
      }
      @SuppressWarnings("unchecked") PersistentStateComponent<Object> typed = (PersistentStateComponent<Object>)component;
      typed.loadState(loaded);
      return true;
    }
    catch (Exception e) {
      System.err.println("cannot load " + file + ": " + e);
      return false;
    }
  }

  @Nullable
  private static Element findComponent(@NotNull File file, @NotNull String name) throws Exception {
    NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("component");
    for (int i = 0; i < components.getLength(); i++) {
      Element element = (Element)components.item(i);
      if (name.equals(element.getAttribute("name"))) return element;
    }
    return null;
  }

  @NotNull
  private static Object newInstance(@NotNull Class<?> aClass) throws ReflectiveOperationException {
    java.lang.reflect.Constructor<?> constructor = aClass.getDeclaredConstructor();
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  private static void set(@NotNull Object bean, @NotNull String name, @NotNull String value) throws ReflectiveOperationException {
    if (name.isEmpty()) return;
    String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method method : bean.getClass().getMethods()) {
      if (method.getName().equals(setterName) && method.getParameterCount() == 1 && !method.isVarArgs()) {
        Object converted = convert(method.getParameterTypes()[0], value);
        if (converted != null) {
          method.invoke(bean, converted);
          return;
        }
      }
    }
    try {
      Field field = bean.getClass().getField(name);
      Object converted = convert(field.getType(), value);
      if (converted != null && !Modifier.isFinal(field.getModifiers())) field.set(bean, converted);
    }
    catch (NoSuchFieldException ignored) {
    }
  }

  @Nullable
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(@NotNull Class<?> type, @NotNull String value) {
    // Only String, boolean, int, long and enum properties can be set here; the platform's
    // serializer also fills other types such as collections and nested beans.
    if (type == String.class) return value;
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
    try {
      if (type == int.class || type == Integer.class) return Integer.valueOf(value);
      if (type == long.class || type == Long.class) return Long.valueOf(value);
      if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>)type, value);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    return null;
  }
}
