// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class SettingsEditor<Settings> implements Disposable {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings settings);

  protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

  @NotNull
  protected abstract JComponent createEditor();

  protected abstract void disposeEditor();

  @NotNull
  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public void resetFrom(Settings settings) {
    getComponent();
    resetEditorFrom(settings);
  }

  public void applyTo(Settings settings) throws ConfigurationException {
    getComponent();
    applyEditorTo(settings);
  }

  @Override
  public void dispose() {
    disposeEditor();
  }
}
