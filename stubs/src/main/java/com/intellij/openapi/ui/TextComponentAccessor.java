// Stand-in for the host platform: reads and writes the text of a component (where a chosen path goes).
package com.intellij.openapi.ui;

import com.intellij.ui.TextFieldWithHistory;
import org.jetbrains.annotations.NotNull;

import java.awt.Component;

public interface TextComponentAccessor<T extends Component> {
  TextComponentAccessor<TextFieldWithHistory> TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT = new TextComponentAccessor<>() {
    @NotNull
    @Override
    public String getText(@NotNull TextFieldWithHistory component) {
      return component.getText();
    }

    @Override
    public void setText(@NotNull TextFieldWithHistory component, @NotNull String text) {
      component.setText(text);
    }
  };

  @NotNull
  String getText(@NotNull T component);

  void setText(@NotNull T component, @NotNull String text);
}
