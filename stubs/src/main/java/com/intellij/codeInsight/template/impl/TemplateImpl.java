// Stand-in for the host platform: the live template built from segments and variables.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateImpl extends Template {
  private final String myKey;
  private final String myGroup;
  /** Text segments are strings; variable segments are {@link VariableSegment}s. */
  private final List<Object> mySegments = new ArrayList<>();
  private final Map<String, Variable> myVariables = new LinkedHashMap<>();
  private boolean myToReformat;
  private final TemplateContext myTemplateContext = new TemplateContext();
  @Nullable private String myId;

  public TemplateImpl(@NotNull String key, @Nullable String string, @NotNull String group) {
    myKey = key;
    myGroup = group;
    if (string != null) parseSegments(string);
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  /** The id other code finds the template by (e.g. through {@link TemplateSettings#getTemplateById}). */
  @Nullable
  public String getId() {
    return myId;
  }

  public void setId(@Nullable String id) {
    myId = id;
  }

  /** The contexts the template is enabled in. */
  @NotNull
  public TemplateContext getTemplateContext() {
    return myTemplateContext;
  }

  @NotNull
  public String getGroupName() {
    return myGroup;
  }

  /** The segments are parsed from the text when the template is created; nothing is left to do. */
  public void parseSegments() {
  }

  private void parseSegments(@NotNull String text) {
    int start = 0;
    while (start < text.length()) {
      int open = text.indexOf('$', start);
      int close = open < 0 ? -1 : text.indexOf('$', open + 1);
      if (close < 0) {
        addTextSegment(text.substring(start));
        return;
      }
      if (open > start) addTextSegment(text.substring(start, open));
      if (close == open + 1) addTextSegment("$");
      else addVariableSegment(text.substring(open + 1, close));
      start = close + 1;
    }
  }

  @Override
  public void addTextSegment(@NotNull String text) {
    if (text.isEmpty()) return;
    if (!mySegments.isEmpty() && mySegments.get(mySegments.size() - 1) instanceof String) {
      mySegments.set(mySegments.size() - 1, mySegments.get(mySegments.size() - 1) + text);
    }
    else {
      mySegments.add(text);
    }
  }

  /** Takes the segments of another template (the variables stay). */
  void copySegmentsFrom(@NotNull TemplateImpl other) {
    mySegments.clear();
    mySegments.addAll(other.mySegments);
  }

  @Override
  public void addVariableSegment(@NotNull String name) {
    mySegments.add(new VariableSegment(name));
  }

  @Override
  public void addVariable(@NotNull String name, @Nullable Expression expression, @Nullable Expression defaultValueExpression, boolean isAlwaysStopAt) {
    // isAlwaysStopAt is ignored in this stub, unlike IntelliJ, which keeps it to decide whether
    // the caret stops at the variable while the template is being filled in.
    myVariables.put(name, new Variable(expression, defaultValueExpression, null, null));
    addVariableSegment(name);
  }

  @Override
  public void addVariable(@NotNull String name, @NotNull String expression, @NotNull String defaultValueExpression, boolean isAlwaysStopAt) {
    // Here too isAlwaysStopAt is dropped, where IntelliJ stores it with the variable.
    myVariables.put(name, new Variable(null, null, expression, defaultValueExpression));
  }

  @Override
  public void addEndVariable() {
    addVariableSegment(END);
  }

  @Override
  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }

  @Override
  public boolean isToReformat() {
    return myToReformat;
  }

  @NotNull
  @Override
  public String getTemplateText() {
    StringBuilder sb = new StringBuilder();
    for (Object segment : mySegments) {
      if (segment instanceof VariableSegment) sb.append('$').append(((VariableSegment)segment).name).append('$');
      else sb.append(segment);
    }
    return sb.toString();
  }

  /** The text the template inserts when no one edits its variables, and the caret offset in it. */
  @NotNull
  public Expansion expand(@NotNull Project project, @Nullable Editor editor, int offset) {
    ExpressionContext context = new ExpressionContext() {
      @NotNull
      @Override
      public Project getProject() {
        return project;
      }

      @Nullable
      @Override
      public Editor getEditor() {
        return editor;
      }

      @Override
      public int getStartOffset() {
        return offset;
      }
    };
    StringBuilder sb = new StringBuilder();
    int caret = -1;
    Map<String, String> values = new LinkedHashMap<>();
    for (Object segment : mySegments) {
      if (!(segment instanceof VariableSegment)) {
        sb.append(segment);
        continue;
      }
      String name = ((VariableSegment)segment).name;
      if (END.equals(name)) {
        caret = sb.length();
        continue;
      }
      sb.append(valueOf(name, context, values, new HashSet<>()));
    }
    return new Expansion(sb.toString(), caret < 0 ? sb.length() : caret);
  }

  @NotNull
  private String valueOf(@NotNull String name, @NotNull ExpressionContext context, @NotNull Map<String, String> values, @NotNull Set<String> visiting) {
    String known = values.get(name);
    if (known != null) return known;
    Variable variable = myVariables.get(name);
    if (variable == null || !visiting.add(name)) return "";
    // the text typed into the variable's field (-Dtemplate.NAME=TEXT), else its expression's value
    String value = System.getProperty("template." + name);
    if (value == null) value = compute(variable.expression, variable.expressionText, context, values, visiting);
    if (value == null || value.isEmpty()) value = compute(variable.defaultValue, variable.defaultValueText, context, values, visiting);
    if (value == null) value = "";
    values.put(name, value);
    return value;
  }

  @Nullable
  private String compute(@Nullable Expression expression, @Nullable String text, @NotNull ExpressionContext context,
                         @NotNull Map<String, String> values, @NotNull Set<String> visiting) {
    if (expression != null) {
      Result result = expression.calculateResult(context);
      return result == null ? null : result.toString();
    }
    if (text == null) return null;
    String t = text.trim();
    if (t.isEmpty()) return null;
    // a quoted text is a constant; a name (optionally as $NAME$) is the value of that variable
    if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) return t.substring(1, t.length() - 1);
    if (t.length() >= 2 && t.startsWith("$") && t.endsWith("$")) t = t.substring(1, t.length() - 1);
    // a call name(arg, ...) runs the registered liveTemplateMacro of that name
    int open = t.indexOf('(');
    if (open > 0 && t.endsWith(")")) {
      Macro macro = findMacro(t.substring(0, open).trim());
      if (macro == null) return null;
      List<Expression> params = new ArrayList<>();
      for (String arg : splitArguments(t.substring(open + 1, t.length() - 1))) {
        params.add(new Expression() {
          @Nullable
          @Override
          public Result calculateResult(@NotNull ExpressionContext c) {
            String value = compute(null, arg, c, values, visiting);
            return value == null ? null : new TextResult(value);
          }
        });
      }
      Result result = macro.calculateResult(params.toArray(new Expression[0]), context);
      return result == null ? null : result.toString();
    }
    return myVariables.containsKey(t) ? valueOf(t, context, values, visiting) : null;
  }

  @Nullable
  private static Macro findMacro(@NotNull String name) {
    for (Object macro : ExtensionPointName.create("com.intellij.liveTemplateMacro").getExtensionList()) {
      if (macro instanceof Macro && name.equals(((Macro)macro).getName())) return (Macro)macro;
    }
    return null;
  }

  /** The arguments of a macro call, split at the commas outside quotes and parentheses. */
  @NotNull
  private static List<String> splitArguments(@NotNull String text) {
    List<String> result = new ArrayList<>();
    if (text.trim().isEmpty()) return result;
    int depth = 0;
    boolean quoted = false;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"') quoted = !quoted;
      else if (!quoted && c == '(') depth++;
      else if (!quoted && c == ')') depth--;
      else if (!quoted && depth == 0 && c == ',') {
        result.add(text.substring(start, i));
        start = i + 1;
      }
    }
    result.add(text.substring(start));
    return result;
  }

  public static final class Expansion {
    @NotNull public final String text;
    public final int caretOffset;

    Expansion(@NotNull String text, int caretOffset) {
      this.text = text;
      this.caretOffset = caretOffset;
    }
  }

  private static final class VariableSegment {
    final String name;

    VariableSegment(String name) {
      this.name = name;
    }
  }

  private static final class Variable {
    final Expression expression;
    final Expression defaultValue;
    final String expressionText;
    final String defaultValueText;

    Variable(Expression expression, Expression defaultValue, String expressionText, String defaultValueText) {
      this.expression = expression;
      this.defaultValue = defaultValue;
      this.expressionText = expressionText;
      this.defaultValueText = defaultValueText;
    }
  }
}
