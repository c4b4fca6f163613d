// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a new project in a folder from the settings that its peer, the wizard's page, gives.
 */
public abstract class WebProjectGenerator<T> {
  public abstract String getName();

  public abstract void generateProject(Project project, VirtualFile baseDir, T settings, Module module);

  @NotNull
  public abstract GeneratorPeer<T> createPeer();

  public boolean isPrimaryGenerator() {
    return false;
  }

  public interface GeneratorPeer<T> {
    @NotNull
    JComponent getComponent();

    @NotNull
    T getSettings();

    @Nullable
    ValidationInfo validate();
  }
}
