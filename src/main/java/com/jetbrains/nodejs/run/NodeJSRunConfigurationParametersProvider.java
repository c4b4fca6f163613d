package com.jetbrains.nodejs.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extra settings that other plug-ins add to a Node.js run configuration. The configuration keeps one value
 * per provider class and hands it back to the provider to clone, check, store, edit and apply to the command line.
 */
public abstract class NodeJSRunConfigurationParametersProvider {
  /**
   * The name under which providers are registered as extensions.
   */
  public static final ExtensionPointName<NodeJSRunConfigurationParametersProvider> EP_NAME =
    ExtensionPointName.create("NodeJS.runConfigurationParametersProvider");

  /**
   * Every value a provider sees may be null, meaning no value, except in writeExternal.
   */
  @Nullable
  public abstract Object cloneValue(@Nullable Object value);

  public abstract void processCommandLine(@NotNull GeneralCommandLine commandLine, @Nullable Object value);

  /**
   * @return true when the value replaces the node command, so that node parameters and the node path are not used
   */
  public abstract boolean changeExecutableCommand(@Nullable Object value);

  /**
   * Throwing marks the run configuration invalid.
   */
  public abstract void checkConfiguration(@Nullable Object value) throws RuntimeConfigurationException;

  @Nullable
  public abstract Object readExternal(@NotNull Element element);

  public abstract void writeExternal(@NotNull Element element, @NotNull Object value);

  /**
   * reset fills the editor from a value and getValue reads it back; the editor comes from
   * getParameterEditorComponent.
   */
  public abstract void reset(@NotNull JComponent editor, @Nullable Object value);

  @Nullable
  public abstract Object getValue(@NotNull JComponent editor);

  @NotNull
  public abstract JComponent getParameterEditorComponent(@NotNull Project project);
}
