// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;

public interface PsiFile extends PsiFileSystemItem {
  FileType getFileType();
}
