// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.fileChooser;

import javax.swing.JFileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
  }

  /**
   * The JFileChooser selection mode.
   */
  public int getSelectionMode() {
    if (myChooseFiles && myChooseFolders) return JFileChooser.FILES_AND_DIRECTORIES;
    return myChooseFolders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY;
  }
}
