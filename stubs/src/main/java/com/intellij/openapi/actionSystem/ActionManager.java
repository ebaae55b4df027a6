// Stand-in for the host platform: the registry of actions by id: the host's own code insight actions and the <actions> of every plugin.xml.
package com.intellij.openapi.actionSystem;

import com.intellij.codeInsight.generation.actions.ImplementMethodsAction;
import com.intellij.codeInsight.navigation.actions.GotoImplementationAction;
import com.intellij.codeInsight.navigation.actions.GotoSuperAction;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {
  private static volatile ActionManager ourInstance;

  private final Map<String, AnAction> myActions = new LinkedHashMap<>();

  protected ActionManager() {
    registerAction("GotoSuperMethod", new GotoSuperAction());
    registerAction("GotoImplementation", new GotoImplementationAction());
    registerAction("ImplementMethods", new ImplementMethodsAction());
    for (Element root : ExtensionRegistry.getInstance().getDescriptorRoots()) {
      for (Element section : ExtensionRegistry.children(root)) {
        if (section.getTagName().equals("actions")) readActions(section);
      }
    }
  }

  @NotNull
  public static ActionManager getInstance() {
    ActionManager instance = ourInstance;
    if (instance == null) {
      synchronized (ActionManager.class) {
        instance = ourInstance;
        if (instance == null) {
          instance = new ActionManager();
          ourInstance = instance;
        }
      }
    }
    return instance;
  }

  @Nullable
  public synchronized AnAction getAction(@NotNull String id) {
    return myActions.get(id);
  }

  @Nullable
  public synchronized String getId(@NotNull AnAction action) {
    for (Map.Entry<String, AnAction> entry : myActions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  public synchronized void registerAction(@NotNull String id, @NotNull AnAction action) {
    // A second action under an id already taken silently replaces the first here; the platform's
    // action manager reports an error for a duplicate id.
    myActions.put(id, action);
  }

  /** {@code <action id="..." class="..." text="..." description="..."/>}, also inside {@code <group>}s. */
  private void readActions(@NotNull Element section) {
    for (Element element : ExtensionRegistry.children(section)) {
      if (element.getTagName().equals("group")) {
        readActions(element);
        continue;
      }
      if (!element.getTagName().equals("action")) continue;
      String className = element.getAttribute("class");
      String id = element.getAttribute("id");
      if (className.isEmpty()) continue;
      if (id.isEmpty()) id = className.substring(className.lastIndexOf('.') + 1);
      try {
        // Each action class is loaded and instantiated at once, when the manager is first built,
        // while the platform registers a stub and creates the action on first use.
        Object instance = ExtensionBean.createInstance(Class.forName(className, true, ActionManager.class.getClassLoader()));
        if (!(instance instanceof AnAction)) continue;
        AnAction action = (AnAction)instance;
        if (action.getTemplateText() == null && !element.getAttribute("text").isEmpty()) {
          action.getTemplatePresentation().setText(element.getAttribute("text"));
        }
        if (action.getTemplatePresentation().getDescription() == null && !element.getAttribute("description").isEmpty()) {
          action.getTemplatePresentation().setDescription(element.getAttribute("description"));
        }
        registerAction(id, action);
      }
      catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
        // A class that fails to load or build, or that is no AnAction, only prints a line on
        // standard error or is skipped here; the platform logs such cases as plugin errors.
        System.err.println("stand-in host: cannot create action " + id + ": " + e);
      }
    }
  }
}
