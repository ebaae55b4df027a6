// Stand-in for the host platform: the live template built from segments and variables.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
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

  public TemplateImpl(@NotNull String key, @Nullable String string, @NotNull String group) {
    myKey = key;
    myGroup = group;
    if (string != null) parseSegments(string);
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  @NotNull
  public String getGroupName() {
    return myGroup;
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

  @Override
  public void addVariableSegment(@NotNull String name) {
    mySegments.add(new VariableSegment(name));
  }

  @Override
  public void addVariable(@NotNull String name, @Nullable Expression expression, @Nullable Expression defaultValueExpression, boolean isAlwaysStopAt) {
    myVariables.put(name, new Variable(expression, defaultValueExpression, null, null));
    addVariableSegment(name);
  }

  @Override
  public void addVariable(@NotNull String name, @NotNull String expression, @NotNull String defaultValueExpression, boolean isAlwaysStopAt) {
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

      @Override
      public int getTemplateStartOffset() {
        return offset;
      }

      @Override
      public int getTemplateEndOffset() {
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
    String value = compute(variable.expression, variable.expressionText, context, values, visiting);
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
    return myVariables.containsKey(t) ? valueOf(t, context, values, visiting) : null;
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
