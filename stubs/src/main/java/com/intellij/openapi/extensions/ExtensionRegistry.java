// Stand-in for the host platform: the extension registry, filled from every META-INF/plugin.xml on the class path.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExtensionRegistry {
  private static volatile ExtensionRegistry ourInstance;

  private final List<PluginDescriptor> myPlugins = new ArrayList<>();
  private final Map<String, ExtensionBean> myExtensionPoints = new LinkedHashMap<>();
  private final Map<String, List<ExtensionBean>> myBeans = new LinkedHashMap<>();
  private final List<Element> myDescriptorRoots = new ArrayList<>();
  private final Set<String> myReadFiles = new HashSet<>();

  private ExtensionRegistry() {
  }

  @NotNull
  public static ExtensionRegistry getInstance() {
    ExtensionRegistry instance = ourInstance;
    if (instance == null) {
      synchronized (ExtensionRegistry.class) {
        instance = ourInstance;
        if (instance == null) {
          instance = new ExtensionRegistry();
          instance.loadAll(ExtensionRegistry.class.getClassLoader());
          ourInstance = instance;
        }
      }
    }
    return instance;
  }

  /** The beans registered under the qualified extension point name, in plugin.xml order (order="first"/"last" respected). */
  @NotNull
  public synchronized List<ExtensionBean> getBeans(@NotNull String extensionPoint) {
    List<ExtensionBean> beans = myBeans.get(extensionPoint);
    return beans == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(beans));
  }

  /** The {@code <extensionPoint>} declaration (its attributes) of a plug-in's own extension point, or null. */
  @Nullable
  public synchronized ExtensionBean getExtensionPoint(@NotNull String qualifiedName) {
    return myExtensionPoints.get(qualifiedName);
  }

  /** The root elements of every descriptor read (for sections other than extensions, e.g. actions). */
  @NotNull
  public synchronized List<Element> getDescriptorRoots() {
    return Collections.unmodifiableList(new ArrayList<>(myDescriptorRoots));
  }

  private void loadAll(@NotNull ClassLoader loader) {
    try {
      Enumeration<URL> urls = loader.getResources("META-INF/plugin.xml");
      while (urls.hasMoreElements()) {
        loadDescriptor(loader, urls.nextElement(), null);
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Cannot read plugin.xml: " + e, e);
    }
  }

  private void loadDescriptor(@NotNull ClassLoader loader, @NotNull URL url, @Nullable PluginDescriptor owner) throws Exception {
    if (!myReadFiles.add(url.toString())) return;
    Element root;
    try (InputStream in = url.openStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setXIncludeAware(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(in);
      root = document.getDocumentElement();
    }
    myDescriptorRoots.add(root);
    PluginDescriptor plugin = owner;
    if (plugin == null) {
      String id = childText(root, "id");
      String name = childText(root, "name");
      if (id == null) id = name != null ? name : url.toString();
      plugin = new PluginDescriptor(PluginId.getId(id), name, childText(root, "version"));
      myPlugins.add(plugin);
    }

    for (Element section : children(root)) {
      String tag = section.getTagName();
      if (tag.equals("extensionPoints")) {
        for (Element point : children(section)) {
          if (!point.getTagName().equals("extensionPoint")) continue;
          Map<String, String> attributes = attributes(point);
          String qualified = attributes.get("qualifiedName");
          if (qualified == null) qualified = plugin.getPluginId().getIdString() + "." + attributes.get("name");
          myExtensionPoints.put(qualified, new ExtensionBean(qualified, plugin, attributes, Collections.emptyList()));
        }
      }
      else if (tag.equals("extensions")) {
        String ns = section.getAttribute("defaultExtensionNs");
        if (ns.isEmpty()) ns = section.getAttribute("xmlns");
        for (Element extension : children(section)) {
          String epName = ns.isEmpty() ? extension.getTagName() : ns + "." + extension.getTagName();
          List<ExtensionBean.Element> beanChildren = new ArrayList<>();
          for (Element child : children(extension)) {
            beanChildren.add(new ExtensionBean.Element(child.getTagName(), attributes(child), child.getTextContent().trim()));
          }
          add(new ExtensionBean(epName, plugin, attributes(extension), beanChildren));
        }
      }
      else if (tag.equals("application-components") || tag.equals("project-components") || tag.equals("module-components")) {
        // old-style components: a bean of the pseudo extension point named after the section, attributes from the child elements
        for (Element component : children(section)) {
          if (!component.getTagName().equals("component")) continue;
          Map<String, String> attributes = new LinkedHashMap<>();
          for (Element child : children(component)) {
            attributes.put(child.getTagName(), child.getTextContent().trim());
          }
          if (!attributes.containsKey("implementation-class")) continue;
          if (!attributes.containsKey("interface-class")) attributes.put("interface-class", attributes.get("implementation-class"));
          // the class attributes as services use them
          attributes.put("serviceInterface", attributes.get("interface-class"));
          attributes.put("serviceImplementation", attributes.get("implementation-class"));
          add(new ExtensionBean(tag, plugin, attributes, Collections.emptyList()));
        }
      }
      else if (tag.equals("depends") || tag.equals("xi:include") || tag.equals("include")) {
        // Every depends config-file found on the class path is read here, whether or not the
        // plug-in it depends on is present, unlike the platform, which loads an optional one only
        // when that plug-in is there.
        String file = tag.equals("depends") ? section.getAttribute("config-file") : section.getAttribute("href");
        if (file.isEmpty()) continue;
        // An include's href is looked up under META-INF/ (or from the class-path root when it
        // starts with a slash), not against the including file as XInclude resolves it.
        String path = file.startsWith("/") ? file.substring(1) : "META-INF/" + file;
        URL included = loader.getResource(path);
        if (included != null) loadDescriptor(loader, included, plugin);
      }
    }
  }

  private void add(@NotNull ExtensionBean bean) {
    List<ExtensionBean> beans = myBeans.computeIfAbsent(bean.getExtensionPoint(), k -> new ArrayList<>());
    String order = bean.getAttribute("order");
    // Only a leading first or last counts here; the platform also orders by before and after ids,
    // which this stub places with the unordered beans, ahead of any last ones.
    if (order != null && order.trim().startsWith("first")) {
      int index = 0;
      while (index < beans.size() && isFirst(beans.get(index))) index++;
      beans.add(index, bean);
    }
    else if (order == null || !order.trim().startsWith("last")) {
      int index = beans.size();
      while (index > 0 && isLast(beans.get(index - 1))) index--;
      beans.add(index, bean);
    }
    else {
      beans.add(bean);
    }
  }

  private static boolean isFirst(@NotNull ExtensionBean bean) {
    String order = bean.getAttribute("order");
    return order != null && order.trim().startsWith("first");
  }

  private static boolean isLast(@NotNull ExtensionBean bean) {
    String order = bean.getAttribute("order");
    return order != null && order.trim().startsWith("last");
  }

  @NotNull
  public static List<Element> children(@NotNull Element element) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element) result.add((Element)node);
    }
    return result;
  }

  @NotNull
  public static Map<String, String> attributes(@NotNull Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      result.put(attribute.getNodeName(), attribute.getNodeValue());
    }
    return result;
  }

  @Nullable
  private static Element firstChild(@NotNull Element element, @NotNull String name) {
    for (Element child : children(element)) {
      if (child.getTagName().equals(name)) return child;
    }
    return null;
  }

  @Nullable
  private static String childText(@NotNull Element element, @NotNull String name) {
    Element child = firstChild(element, name);
    return child == null ? null : child.getTextContent().trim();
  }
}
