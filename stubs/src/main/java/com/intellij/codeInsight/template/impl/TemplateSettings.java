// Stand-in for the host platform: the live templates known to the IDE, read from the defaultLiveTemplates
// files that plugin.xml registers (a <templateSet> of <template name= value= id= toReformat=> elements with
// <variable name= expression= defaultValue= alwaysStopAt=/> and <context><option name= value=/></context>).
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TemplateSettings {
  private static final ExtensionPointName<Object> DEFAULT_TEMPLATES_EP = ExtensionPointName.create("com.intellij.defaultLiveTemplates");
  private static TemplateSettings ourInstance;

  private final List<TemplateImpl> myTemplates = new ArrayList<>();

  @NotNull
  public static synchronized TemplateSettings getInstance() {
    if (ourInstance == null) {
      ourInstance = new TemplateSettings();
      ourInstance.loadDefaultTemplates();
    }
    return ourInstance;
  }

  @NotNull
  public List<TemplateImpl> getTemplates() {
    return myTemplates;
  }

  @Nullable
  public TemplateImpl getTemplateById(@NotNull String id) {
    for (TemplateImpl template : myTemplates) {
      if (id.equals(template.getId())) return template;
    }
    return null;
  }

  @Nullable
  public TemplateImpl getTemplate(@NotNull String key, @NotNull String group) {
    for (TemplateImpl template : myTemplates) {
      if (key.equals(template.getKey()) && group.equals(template.getGroupName())) return template;
    }
    return null;
  }

  private void loadDefaultTemplates() {
    for (ExtensionBean bean : DEFAULT_TEMPLATES_EP.getBeans()) {
      String file = bean.getAttribute("file");
      if (file == null) continue;
      String path = (file.startsWith("/") ? file.substring(1) : file) + (file.endsWith(".xml") ? "" : ".xml");
      URL url = TemplateSettings.class.getClassLoader().getResource(path);
      if (url == null) {
        System.err.println("no live template file " + path);
        continue;
      }
      try (InputStream in = url.openStream()) {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        String group = root.getAttribute("group");
        NodeList templates = root.getElementsByTagName("template");
        for (int i = 0; i < templates.getLength(); i++) {
          myTemplates.add(readTemplate((Element)templates.item(i), group));
        }
      }
      catch (Exception e) {
        System.err.println("cannot read live templates " + path + ": " + e);
      }
    }
  }

  @NotNull
  private static TemplateImpl readTemplate(@NotNull Element element, @NotNull String group) {
    // Only the name, id, toReformat, value, variables and context options are read, where IntelliJ
    // also reads attributes such as description, shortcut and deactivated.
    TemplateImpl template = new TemplateImpl(element.getAttribute("name"), null, group);
    String id = element.getAttribute("id");
    template.setId(id.isEmpty() ? null : id);
    template.setToReformat(Boolean.parseBoolean(element.getAttribute("toReformat")));
    NodeList variables = element.getElementsByTagName("variable");
    List<String> declared = new ArrayList<>();
    for (int i = 0; i < variables.getLength(); i++) {
      Element variable = (Element)variables.item(i);
      String name = variable.getAttribute("name");
      declared.add(name);
      template.addVariable(name, variable.getAttribute("expression"), variable.getAttribute("defaultValue"),
                           Boolean.parseBoolean(variable.getAttribute("alwaysStopAt")));
    }
    // the segments come from the value text after the variables are known
    TemplateImpl parsed = new TemplateImpl(template.getKey(), element.getAttribute("value"), group);
    template.copySegmentsFrom(parsed);
    NodeList options = element.getElementsByTagName("option");
    for (int i = 0; i < options.getLength(); i++) {
      Element option = (Element)options.item(i);
      template.getTemplateContext().setEnabled(option.getAttribute("name"), Boolean.parseBoolean(option.getAttribute("value")));
    }
    return template;
  }
}
