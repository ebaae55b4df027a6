// Stand-in for the host: the `settings ID` command (opens a settings page or a wizard step and prints what it shows).
package com.intellij.idea;

import com.intellij.execution.target.LanguageRuntimeConfiguration;
import com.intellij.execution.target.LanguageRuntimeType;
import com.intellij.execution.target.TargetEnvironmentConfiguration;
import com.intellij.execution.target.local.LocalTargetIntrospectable;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.ide.wizard.LanguageNewProjectWizard;
import com.intellij.ide.wizard.NewProjectWizardLanguageStep;
import com.intellij.ide.wizard.NewProjectWizardStep;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.application.options.CodeStyle;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.openapi.Disposable;
import com.intellij.ui.dsl.builder.PanelImpl;
import com.intellij.xdebugger.settings.DebuggerConfigurableProvider;
import com.intellij.xdebugger.settings.DebuggerSettingsCategory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@code settings ID [--screenshot FILE] [--set LABEL=VALUE]... [--apply]}: finds the configurable registered under the id
 * (applicationConfigurable / projectConfigurable, by id, instance class or display name), a debugger page that a
 * xdebugger.configurableProvider gives (by id or class), a languageRuntimeType's page (by id or class; a new runtime that its
 * introspector fills in on the local machine), a moduleBuilder (by class
 * name, its settings step) or a newProjectWizard.language (by class name, its step when the wizard offers it), creates its component and resets it from the settings, shows it in a JFrame when
 * a display exists, and prints the component tree (labels, check boxes and radio buttons with their state, fields with
 * their text, combo boxes with their selection). {@code --set} changes a field, check box or combo (found by its label
 * or text) as a user would; {@code --apply} applies the page and prints the tree again.
 */
final class SettingsCommand {
  private static final String[] CONFIGURABLE_EPS = {"com.intellij.applicationConfigurable", "com.intellij.projectConfigurable",
    "com.intellij.codeFoldingOptionsProvider"};
  private static final ExtensionPointName<Object> MODULE_BUILDER_EP = ExtensionPointName.create("com.intellij.moduleBuilder");

  private final Project myProject;

  SettingsCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.isEmpty()) {
      System.out.println("settings pages:");
      for (String ep : CONFIGURABLE_EPS) {
        for (ExtensionBean bean : ExtensionPointName.create(ep).getBeans()) {
          String className = String.valueOf(bean.getAttribute("instance"));
          String id = bean.getAttribute("id") != null ? bean.getAttribute("id") : className.substring(className.lastIndexOf('.') + 1);
          System.out.println("  " + id + "  " + displayName(bean, ep) + "  (" + ep.substring(ep.lastIndexOf('.') + 1) + ")");
        }
      }
      for (ExtensionBean bean : ExtensionPointName.create(CodeStyleSettingsProvider.EP_NAME).getBeans()) {
        System.out.println("  preferences.sourceCode." + ((CodeStyleSettingsProvider)bean.getInstance()).getConfigurableDisplayName() + "  (codeStyleSettingsProvider)");
      }
      for (DebuggerConfigurableProvider provider : DebuggerConfigurableProvider.EXTENSION_POINT.getExtensionList()) {
        for (DebuggerSettingsCategory category : DebuggerSettingsCategory.values()) {
          for (Configurable page : provider.getConfigurables(category)) {
            String pageId = page instanceof SearchableConfigurable ? ((SearchableConfigurable)page).getId() : page.getClass().getSimpleName();
            System.out.println("  " + pageId + "  " + page.getDisplayName() + "  (xdebugger.configurableProvider, " + category + ")");
          }
        }
      }
      for (LanguageRuntimeType<?> type : LanguageRuntimeType.EXTENSION_NAME.getExtensionList()) {
        System.out.println("  " + type.getId() + "  " + type.getDisplayName() + "  (languageRuntimeType)");
      }
      for (ExtensionBean bean : MODULE_BUILDER_EP.getBeans()) {
        System.out.println("  " + builderClassName(bean) + "  (moduleBuilder)");
      }
      for (ExtensionBean bean : LanguageNewProjectWizard.EP_NAME.getBeans()) {
        System.out.println("  " + bean.getImplementationClassName() + "  (newProjectWizard.language)");
      }
      for (ExtensionBean bean : ColorsPageView.EP.getBeans()) {
        System.out.println("  " + ((com.intellij.openapi.options.colors.ColorSettingsPage)bean.getInstance()).getDisplayName() + "  (colorSettingsPage)");
      }
      return 0;
    }
    String id = args.get(0);
    com.intellij.openapi.options.colors.ColorSettingsPage colorsPage = ColorsPageView.find(id);
    if (colorsPage != null) return ColorsPageView.print(colorsPage);
    String screenshot = null;
    boolean apply = false;
    List<String[]> changes = new ArrayList<>();
    for (int i = 1; i < args.size(); i++) {
      String arg = args.get(i);
      if (arg.equals("--screenshot") && i + 1 < args.size()) screenshot = args.get(++i);
      else if (arg.equals("--apply")) apply = true;
      else if (arg.equals("--set") && i + 1 < args.size()) {
        String change = args.get(++i);
        int eq = change.indexOf('=');
        if (eq < 0) throw new Main.CommandLineException("--set needs LABEL=VALUE");
        changes.add(new String[]{change.substring(0, eq), change.substring(eq + 1)});
      }
      else throw new Main.CommandLineException("unknown argument " + arg);
    }

    Disposable disposable = Disposer.newDisposable("settings command");
    try {
      UnnamedConfigurable configurable = findConfigurable(id);
      JComponent component;
      String title;
      if (configurable != null) {
        title = configurable instanceof Configurable ? ((Configurable)configurable).getDisplayName() : id;
        component = onEdt(configurable::createComponent);
        if (component == null) {
          System.out.println("settings page " + id + " has no component");
          return 1;
        }
        onEdt(() -> {
          configurable.reset();
          return null;
        });
      }
      else {
        ModuleBuilder builder = findModuleBuilder(id);
        LanguageNewProjectWizard wizard = builder == null ? findLanguageWizard(id) : null;
        if (builder == null && wizard == null) {
          throw new Main.CommandLineException("no settings page, module builder or wizard language with id " + id + " (run `settings` for the list)");
        }
        WizardContext context = new WizardContext(null, disposable);
        if (wizard != null) {
          title = "New project: " + wizard.getName();
          if (!wizard.isEnabled(context)) {
            System.out.println("the new-project wizard does not offer " + wizard.getName() + " in this edition");
            return 0;
          }
          NewProjectWizardStep step = wizard.createStep(new NewProjectWizardLanguageStep(context, "untitled", myProject.getBasePath()));
          component = onEdt(() -> {
            PanelImpl panel = new PanelImpl();
            step.setupUI(panel);
            return panel;
          });
        }
        else {
          title = "New project: " + builder.getPresentableName();
          SettingsStep step = new SettingsStep(context);
          component = onEdt(() -> {
            builder.modifyProjectTypeStep(step);
            return step.getComponent();
          });
        }
      }

      waitForBackgroundWork(component);
      JFrame frame = null;
      if (!GraphicsEnvironment.isHeadless()) {
        JComponent content = component;
        frame = onEdt(() -> {
          JFrame f = new JFrame(title);
          JPanel padded = new JPanel(new BorderLayout());
          padded.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 12, 10, 12));
          padded.add(content, BorderLayout.NORTH);
          f.getContentPane().add(padded, BorderLayout.CENTER);
          f.pack();
          f.setSize(Math.max(f.getWidth(), 600), Math.max(f.getHeight(), 300));
          f.setVisible(true);
          return f;
        });
        System.out.println("opened window \"" + title + "\" (" + frame.getWidth() + "x" + frame.getHeight() + ")");
      }
      else {
        System.out.println("no display: printing the component tree of \"" + title + "\"");
      }
      System.out.println("== " + title + (configurable instanceof SearchableConfigurable ? " [" + ((SearchableConfigurable)configurable).getId() + "]" : ""));
      printTree(component);

      if (!changes.isEmpty()) {
        for (String[] change : changes) {
          String result = onEdt(() -> setValue(component, change[0], change[1]));
          System.out.println("set " + change[0] + " = " + change[1] + ": " + result);
        }
      }
      if (configurable != null) {
        System.out.println("modified: " + onEdt(configurable::isModified));
        if (apply) {
          try {
            onEdtChecked(() -> {
              configurable.apply();
              return null;
            });
            onEdt(() -> {
              configurable.reset();
              return null;
            });
            System.out.println("applied; the page now shows:");
            printTree(component);
            System.out.println("modified: " + onEdt(configurable::isModified));
          }
          catch (ConfigurationException e) {
            System.out.println("cannot apply: " + e.getMessage());
          }
        }
      }
      if (screenshot != null) {
        writeScreenshot(frame != null ? frame.getRootPane() : component, new File(screenshot));
        System.out.println("screenshot written to " + screenshot);
      }
      if (frame != null) {
        JFrame f = frame;
        onEdt(() -> {
          f.dispose();
          return null;
        });
      }
      if (configurable != null) {
        onEdt(() -> {
          configurable.disposeUIResources();
          return null;
        });
      }
      return 0;
    }
    finally {
      Disposer.dispose(disposable);
    }
  }

  /** The page's name; a code folding section has none of its own and is shown on the Code Folding page. */
  @NotNull
  private static String displayName(@NotNull ExtensionBean bean, @NotNull String ep) {
    String name = bean.getAttribute("displayName");
    if (name != null) return name;
    if (bean.getAttribute("key") == null && ep.endsWith(".codeFoldingOptionsProvider")) return "Code Folding";
    return String.valueOf(bean.getAttribute("key"));
  }

  /** The configurable of the id: its id attribute, the class name (simple or qualified) or the display name. */
  @Nullable
  private UnnamedConfigurable findConfigurable(@NotNull String id) {
    for (String ep : CONFIGURABLE_EPS) {
      for (ExtensionBean bean : ExtensionPointName.create(ep).getBeans()) {
        String className = bean.getAttribute("instance");
        if (className == null) className = bean.getAttribute("implementation");
        if (className == null) continue;
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        if (id.equals(bean.getAttribute("id")) || id.equals(className) || id.equals(simpleName) || id.equalsIgnoreCase(displayName(bean, ep))) {
          return (UnnamedConfigurable)create(bean, className, ep.endsWith("projectConfigurable"));
        }
      }
    }
    // code style pages: made by their provider over the project's code style settings, id "preferences.sourceCode.NAME"
    for (ExtensionBean bean : ExtensionPointName.create(CodeStyleSettingsProvider.EP_NAME).getBeans()) {
      CodeStyleSettingsProvider provider = (CodeStyleSettingsProvider)bean.getInstance();
      String name = provider.getConfigurableDisplayName();
      if (id.equals("preferences.sourceCode." + name) || id.equals(provider.getClass().getName()) || id.equals(provider.getClass().getSimpleName())) {
        return provider.createSettingsPage(CodeStyle.getSettings(myProject), CodeStyle.getSettings(myProject));
      }
    }
    // debugger pages: given by the registered providers for each section of the Debugger settings
    for (DebuggerConfigurableProvider provider : DebuggerConfigurableProvider.EXTENSION_POINT.getExtensionList()) {
      for (DebuggerSettingsCategory category : DebuggerSettingsCategory.values()) {
        for (Configurable page : provider.getConfigurables(category)) {
          if (page instanceof SearchableConfigurable && id.equals(((SearchableConfigurable)page).getId()) ||
              id.equals(page.getClass().getName()) || id.equals(page.getClass().getSimpleName())) {
            return page;
          }
        }
      }
    }
    // language runtimes of run targets: a new one of the type, as its introspector fills it in on the local machine
    for (LanguageRuntimeType<?> type : LanguageRuntimeType.EXTENSION_NAME.getExtensionList()) {
      if (id.equals(type.getId()) || id.equals(type.getClass().getName()) || id.equals(type.getClass().getSimpleName())) return runtimePage(type);
    }
    return null;
  }

  @NotNull
  private <C extends LanguageRuntimeConfiguration> Configurable runtimePage(@NotNull LanguageRuntimeType<C> type) {
    TargetEnvironmentConfiguration target = new TargetEnvironmentConfiguration("local");
    C config = type.createDefaultConfig();
    LanguageRuntimeType.Introspector<C> introspector = type.createIntrospector(config);
    if (introspector != null) config = introspector.introspect(new LocalTargetIntrospectable()).join();
    target.getRuntimes().addConfig(config);
    return type.createConfigurable(myProject, config, target);
  }

  @Nullable
  private ModuleBuilder findModuleBuilder(@NotNull String id) {
    for (ExtensionBean bean : MODULE_BUILDER_EP.getBeans()) {
      String className = builderClassName(bean);
      if (className == null) continue;
      String simpleName = className.substring(className.lastIndexOf('.') + 1);
      if (id.equals(className) || id.equals(simpleName)) {
        return (ModuleBuilder)create(bean, className, false);
      }
    }
    return null;
  }

  @Nullable
  private static LanguageNewProjectWizard findLanguageWizard(@NotNull String id) {
    for (LanguageNewProjectWizard wizard : LanguageNewProjectWizard.EP_NAME.getExtensionList()) {
      String className = wizard.getClass().getName();
      if (id.equals(className) || id.equals(wizard.getClass().getSimpleName())) return wizard;
    }
    return null;
  }

  @Nullable
  private static String builderClassName(@NotNull ExtensionBean bean) {
    String className = bean.getAttribute("builderClass");
    return className != null ? className : bean.getImplementationClassName();
  }

  /** Creates the configurable as the host does: with the project (project pages), the module, or no argument. */
  @NotNull
  private Object create(@NotNull ExtensionBean bean, @NotNull String className, boolean projectLevel) {
    try {
      Class<?> aClass = bean.loadClass(className);
      Module[] modules = ModuleManager.getInstance(myProject).getModules();
      Object moduleArg = modules.length > 0 ? modules[0] : null;
      for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
        Class<?>[] types = constructor.getParameterTypes();
        if (types.length == 0 || types.length > 2 || types.length == 2 && types[1] != boolean.class) continue;
        Object first = types[0] == Project.class ? myProject : types[0] == Module.class ? moduleArg : null;
        if (first == null) continue;
        constructor.setAccessible(true);
        return types.length == 1 ? constructor.newInstance(first) : constructor.newInstance(first, false);
      }
      return ExtensionBean.createInstance(aClass);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create settings page " + className + ": " + e, e);
    }
  }

  /** Waits (up to 10 s) until the spinners of the page stop, that is until its background discovery is done. */
  private static void waitForBackgroundWork(@NotNull JComponent component) {
    long deadline = System.currentTimeMillis() + 10_000;
    while (System.currentTimeMillis() < deadline) {
      boolean running = onEdt(() -> hasRunningSpinner(component));
      if (!running) break;
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
    onEdt(() -> null);
  }

  private static boolean hasRunningSpinner(@NotNull Component component) {
    if (component instanceof com.intellij.util.ui.AsyncProcessIcon && !((com.intellij.util.ui.AsyncProcessIcon)component).isDisposed()) return true;
    // a component may keep its spinner out of the tree (shown in a renderer while it discovers something)
    for (Class<?> aClass = component.getClass(); aClass != null && !aClass.getName().startsWith("java"); aClass = aClass.getSuperclass()) {
      for (java.lang.reflect.Field field : aClass.getDeclaredFields()) {
        if (!com.intellij.util.ui.AsyncProcessIcon.class.isAssignableFrom(field.getType())) continue;
        try {
          field.setAccessible(true);
          Object icon = field.get(component);
          if (icon != null && !((com.intellij.util.ui.AsyncProcessIcon)icon).isDisposed()) return true;
        }
        catch (IllegalAccessException | RuntimeException ignored) {
        }
      }
    }
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        if (hasRunningSpinner(child)) return true;
      }
    }
    return false;
  }

  // ---- printing

  static void printTree(@NotNull JComponent root) {
    StringBuilder out = new StringBuilder();
    onEdt(() -> {
      print(root, 1, out);
      return null;
    });
    System.out.print(out);
  }

  private static void print(@NotNull Component component, int depth, @NotNull StringBuilder out) {
    if (!component.isVisible() && !(component.getParent() instanceof JTabbedPane) || component instanceof javax.swing.JScrollBar) return;
    String line = describe(component);
    int childDepth = depth;
    if (line != null) {
      out.append("  ".repeat(depth)).append(line).append(component.isEnabled() ? "" : "  (disabled)");
      String tooltip = component instanceof JComponent ? ((JComponent)component).getToolTipText() : null;
      if (tooltip != null && !tooltip.isEmpty() && !(component instanceof JComboBox)) out.append("  -- ").append(plain(tooltip));
      out.append('\n');
      childDepth++;
    }
    if (component instanceof JComboBox || component instanceof JTextComponent || component instanceof AbstractButton) return;
    if (component instanceof JTabbedPane) {
      for (int i = 0; i < ((JTabbedPane)component).getTabCount(); i++) {
        out.append("  ".repeat(childDepth)).append("tab: ").append(((JTabbedPane)component).getTitleAt(i)).append('\n');
        print(((JTabbedPane)component).getComponentAt(i), childDepth + 1, out);
      }
      return;
    }
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        print(child, childDepth, out);
      }
    }
  }

  @Nullable
  private static String describe(@NotNull Component component) {
    if (component instanceof JCheckBox) {
      return "[" + (((JCheckBox)component).isSelected() ? "x" : " ") + "] " + plain(((JCheckBox)component).getText());
    }
    if (component instanceof JRadioButton) {
      return "(" + (((JRadioButton)component).isSelected() ? "*" : " ") + ") " + plain(((JRadioButton)component).getText());
    }
    if (component instanceof AbstractButton) {
      String text = ((AbstractButton)component).getText();
      return "<button " + (text == null || text.isEmpty() ? "(icon)" : plain(text)) + ">";
    }
    if (component instanceof JLabel) {
      String text = ((JLabel)component).getText();
      return text == null || text.isEmpty() ? null : "label: " + plain(text);
    }
    if (component instanceof JTextComponent) {
      return "text: \"" + ((JTextComponent)component).getText().replace("\n", "\\n") + "\"";
    }
    if (component instanceof JComboBox) {
      JComboBox<?> comboBox = (JComboBox<?>)component;
      StringBuilder items = new StringBuilder();
      for (int i = 0; i < comboBox.getItemCount(); i++) {
        if (i > 0) items.append(" | ");
        items.append(render(comboBox, comboBox.getItemAt(i)));
      }
      return "combo: " + render(comboBox, comboBox.getSelectedItem()) + "   items: " + items;
    }
    if (component instanceof JScrollPane || component instanceof JPanel) return null;
    return null;
  }

  /** The text a combo's renderer shows for the item. */
  @NotNull
  private static String render(@NotNull JComboBox<?> comboBox, @Nullable Object item) {
    @SuppressWarnings("unchecked") ListCellRenderer<Object> renderer = (ListCellRenderer<Object>)comboBox.getRenderer();
    if (renderer != null) {
      try {
        Component rendered = renderer.getListCellRendererComponent(new JList<>(), item, -1, false, false);
        String text = textOf(rendered);
        if (text != null) return plain(text);
      }
      catch (RuntimeException ignored) {
      }
    }
    return String.valueOf(item);
  }

  @Nullable
  private static String textOf(@NotNull Component component) {
    if (component instanceof JLabel) return ((JLabel)component).getText();
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        String text = textOf(child);
        if (text != null) return text;
      }
    }
    return null;
  }

  @NotNull
  private static String plain(@NotNull String text) {
    return text.replaceAll("<br\\s*/?>", " ").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
      .replace("&amp;", "&").trim();
  }

  // ---- changing values

  /** Changes the first check box / radio button / field / combo whose text or label starts with the name. */
  @NotNull
  private static String setValue(@NotNull Component root, @NotNull String name, @NotNull String value) {
    List<Component> all = new ArrayList<>();
    collect(root, all);
    for (int i = 0; i < all.size(); i++) {
      Component component = all.get(i);
      if (component instanceof AbstractButton && plain(String.valueOf(((AbstractButton)component).getText())).startsWith(name)) {
        AbstractButton button = (AbstractButton)component;
        boolean selected = value.equals("true") || value.equals("on") || value.equals("yes");
        if (button.isSelected() != selected) button.doClick();
        return button.isSelected() ? "selected" : "cleared";
      }
      if (component instanceof JLabel && plain(String.valueOf(((JLabel)component).getText())).startsWith(name)) {
        for (int j = i + 1; j < all.size(); j++) {
          Component next = all.get(j);
          if (next instanceof JTextComponent) {
            ((JTextComponent)next).setText(value.replace("\\n", "\n"));
            return "text set";
          }
          if (next instanceof JComboBox) {
            JComboBox<?> comboBox = (JComboBox<?>)next;
            for (int k = 0; k < comboBox.getItemCount(); k++) {
              if (render(comboBox, comboBox.getItemAt(k)).startsWith(value) || String.valueOf(comboBox.getItemAt(k)).equals(value)) {
                comboBox.setSelectedIndex(k);
                return "selected item " + k;
              }
            }
            return "no such item";
          }
        }
      }
    }
    return "no such control";
  }

  private static void collect(@NotNull Component component, @NotNull List<Component> out) {
    if (!component.isVisible() && !(component.getParent() instanceof JTabbedPane)) return;
    out.add(component);
    if (component instanceof JComboBox || component instanceof JTextComponent) return;
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) collect(child, out);
    }
  }

  // ---- screenshot

  private static void writeScreenshot(@NotNull JComponent component, @NotNull File file) {
    onEdt(() -> {
      Dimension size = component.getSize();
      if (size.width <= 0 || size.height <= 0) {
        size = component.getPreferredSize();
        component.setSize(size);
        layout(component);
      }
      BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1), BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D graphics = image.createGraphics();
      graphics.setColor(java.awt.Color.WHITE);
      graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
      component.printAll(graphics);
      graphics.dispose();
      try {
        ImageIO.write(image, "png", file);
      }
      catch (java.io.IOException e) {
        throw new RuntimeException("cannot write " + file + ": " + e, e);
      }
      return null;
    });
  }

  private static void layout(@NotNull Component component) {
    if (component instanceof Container) {
      Container container = (Container)component;
      container.doLayout();
      for (Component child : container.getComponents()) layout(child);
    }
  }

  // ---- the event thread

  private static <T> T onEdt(@NotNull java.util.function.Supplier<T> action) {
    if (SwingUtilities.isEventDispatchThread()) return action.get();
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<RuntimeException> failure = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(action.get());
        }
        catch (RuntimeException e) {
          failure.set(e);
        }
      });
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
    if (failure.get() != null) throw failure.get();
    return result.get();
  }

  private interface CheckedSupplier<T> {
    T get() throws ConfigurationException;
  }

  private static <T> T onEdtChecked(@NotNull CheckedSupplier<T> action) throws ConfigurationException {
    AtomicReference<ConfigurationException> failure = new AtomicReference<>();
    T result = onEdt(() -> {
      try {
        return action.get();
      }
      catch (ConfigurationException e) {
        failure.set(e);
        return null;
      }
    });
    if (failure.get() != null) throw failure.get();
    return result;
  }
}
