/*
 * Registers a "Go Remote" run configuration type whose one factory creates Delve remote debug
 * configurations on port 2345 by default. Each configuration keeps a disconnect option that starts
 * as ASK. When a session starts, it passes the socket address, session and execution result to
 * GoRunUtil to build the debug process. Its editor groups a host/port form with a logs tab. The
 * form's help text shows Delve start commands with the port spliced in, and it is rebuilt whenever
 * the port spinner changes or its text is edited.
 */
package com.selradex.execution;

import com.selradex.GoIcons;
import com.selradex.configuration.GoUIUtil;
import com.intellij.diagnostic.logging.LogConfigurationPanel;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.GuiUtils;
import com.intellij.ui.PortField;
import com.intellij.util.ui.FormBuilder;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;

import java.awt.BorderLayout;
import java.net.InetSocketAddress;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.debugger.RemoteDebugConfiguration;

public class GoRemoteDebugConfigurationType extends ConfigurationTypeBase {
  public GoRemoteDebugConfigurationType() {
    super("GoRemoteDebugConfigurationType", "Go Remote", "Go Remote", GoIcons.GO_REMOTE_DEBUG_ICON);
    // The factory is the only one added, so every configuration of this type comes from
    // createTemplateConfiguration below.
    addFactory(new ConfigurationFactory(this) {
      @Override
      public boolean isConfigurationSingletonByDefault() {
        return true;
      }

      @Override
      public boolean canConfigurationBeSingleton() {
        return false;
      }

      @Override
      @NotNull
      public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        // The template starts with an empty name and DEFAULT_PORT, which the constructor passes to
        // the base class.
        return new DlvRemoteDebugConfiguration(project, this, "");
      }
    });
  }

  public static class DlvRemoteDebugConfiguration extends RemoteDebugConfiguration {
    public static final int DEFAULT_PORT = 2345;
    @NotNull private DlvRemoteDebugDisconnectOption myDisconnectOption = DlvRemoteDebugDisconnectOption.ASK;

    public DlvRemoteDebugConfiguration(Project project, @NotNull ConfigurationFactory factory, String name) {
      super(project, factory, name, DEFAULT_PORT);
    }

    @NotNull
    public DlvRemoteDebugDisconnectOption getDisconnectOption() {
      return myDisconnectOption;
    }

    public void setDisconnectOption(@NotNull DlvRemoteDebugDisconnectOption disconnectOption) {
      myDisconnectOption = disconnectOption;
    }

    @Override
    @NotNull
    public XDebugProcess createDebugProcess(@NotNull InetSocketAddress socketAddress,
                                            @NotNull XDebugSession session,
                                            @Nullable ExecutionResult executionResult,
                                            @NotNull ExecutionEnvironment environment) {
      // Only the session, execution result and socket address are passed on; the environment
      // parameter is not used here.
      return GoRunUtil.createDlvDebugProcess(session, executionResult, socketAddress, true, false);
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
      // The group is typed on the base RemoteDebugConfiguration because the form editor reads and
      // writes only host and port, which the base class holds.
      SettingsEditorGroup<RemoteDebugConfiguration> group = new SettingsEditorGroup<>();
      group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title"), new RemoteDebugConfigurationSettingsEditor());
      group.addEditor(ExecutionBundle.message("logs.tab.title"), new LogConfigurationPanel());
      return group;
    }
  }
  
  private static final class RemoteDebugConfigurationSettingsEditor extends SettingsEditor<RemoteDebugConfiguration> {
    private final JTextField hostField = GuiUtils.createUndoableTextField();
    /**
     * Starts at DEFAULT_PORT so the help text built in the constructor has a port before any
     * configuration is loaded; the second argument is the lowest allowed port.
     */
    private final PortField portField = new PortField(DlvRemoteDebugConfiguration.DEFAULT_PORT, 1);
    private final JEditorPane myHelp = GoUIUtil.createDescriptionPane(true);

    public RemoteDebugConfigurationSettingsEditor() {
      myHelp.setEditable(false);
      setText();
      // The change listener fires only when the spinner value is committed; the document listener
      // added below also catches each keystroke in the spinner's text field.
      portField.addChangeListener(e -> setText());
      
      JComponent editor = portField.getEditor();
      if (editor instanceof JSpinner.NumberEditor) {
        ((JSpinner.NumberEditor)editor).getTextField().getDocument().addDocumentListener(new MyDocumentListener());
      }
    }

    /**
     * Rebuilds the help HTML from the port the user currently sees. The committed spinner value is
     * the fallback, and the raw document text replaces it when the editor is a NumberEditor. For
     * example, typing 8080 without leaving the field puts ":8080" into both dlv commands at once.
     */
    private void setText() {
      String port = portField.getValue().toString();
      JComponent editor = portField.getEditor();
      if (editor instanceof JSpinner.NumberEditor) {
        Document document = ((JSpinner.NumberEditor)editor).getTextField().getDocument();
        int length = document.getLength();
        try {
          // The raw text can differ from the committed value and may not be a valid number, since
          // it is copied into the HTML without parsing.
          port = document.getText(0, length);
        }
        catch (BadLocationException e1) {
          // A failed read is only logged, and the committed value read above stays in use.
          Logger.getInstance(GoRemoteDebugConfigurationType.class).error(e1);
        }
      }
      myHelp.setText("Before running this configuration, please start your application and Delve as described bellow.<br><br>" +
                     "Allow Delve to compile your application:<br><pre>dlv debug --headless --listen=:" + port + " --api-version=2</pre>" +
                     "<br>Or compile the using one of these commands:<br>" +
                     "<pre>go build -gcflags='all -N -l' github.com/app/demo</pre><p>for Go 1.10 or later</p>" +
                     "<br><pre>go build -gcflags='-N -l' github.com/app/demo</pre><p>for Go 1.9 or earlier</p>" +
                     "<br>and then run it via Delve with the following command:" +
                     "<br><pre>dlv --listen=:" + port + " --headless=true --api-version=2 exec ./demo</pre>");
    }

    @Override
    protected void resetEditorFrom(@NotNull RemoteDebugConfiguration configuration) {
      // A configuration with a null host shows "localhost" instead of an empty field.
      hostField.setText(StringUtil.notNullize(configuration.getHost(), "localhost"));
      portField.setNumber(configuration.getPort());
    }

    @Override
    protected void applyEditorTo(@NotNull RemoteDebugConfiguration configuration) {
      // The host text is stored as typed, with no trimming or check, so an empty field saves an
      // empty host.
      configuration.setHost(hostField.getText());
      configuration.setPort(portField.getNumber());
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
      JPanel result = new JPanel(new BorderLayout());
      // Putting the form at NORTH of a BorderLayout keeps it at its preferred height at the top
      // instead of stretching to fill the tab.
      result.add(FormBuilder
                   .createFormBuilder()
                   .addLabeledComponent("&Host:", hostField)
                   .addLabeledComponent("&Port:", portField)
                   .addComponent(myHelp)
                   .getPanel(), BorderLayout.NORTH);
      return result;
    }

    /**
     * Insert, remove and attribute changes all rebuild the help text, so it follows the field's
     * text on every edit.
     */
    private class MyDocumentListener implements DocumentListener {
      @Override
      public void insertUpdate(DocumentEvent e) {
        setText();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        setText();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        setText();
      }
    }
  }
}
