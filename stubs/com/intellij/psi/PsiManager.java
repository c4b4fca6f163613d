// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.google.common.base.Charsets;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileImpl;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One PsiFile per VirtualFile, parsed again when the file has changed; .js and .json files are parsed as JavaScript.
 */
public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFileImpl> myFiles = Maps.newHashMap();
  private final Map<VirtualFile, PsiDirectory> myDirectories = Maps.newHashMap();

  public PsiManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PsiManager.class);
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public synchronized PsiFile findFile(@NotNull VirtualFile file) {
    if (!file.isValid() || file.isDirectory()) return null;
    long modificationCount = file.getModificationCount();
    PsiFileImpl psiFile = myFiles.get(file);
    if (psiFile == null || psiFile.getModificationCount() != modificationCount) {
      String name = file.getName();
      boolean json = name.endsWith(".json");
      if (json || name.endsWith(".js")) {
        String text;
        try {
          text = Files.toString(new File(file.getPath()), Charsets.UTF_8);
        }
        catch (IOException e) {
          return null;
        }
        psiFile = new JSFileImpl(this, file, text, modificationCount, json);
      }
      else {
        // Files other than .js and .json get empty text here, unlike the IntelliJ platform, where
        // a file's PSI carries the file's own text.
        psiFile = new PsiFileImpl(this, file, "", modificationCount);
      }
      myFiles.put(file, psiFile);
    }
    return psiFile;
  }

  @Nullable
  public synchronized PsiDirectory findDirectory(@NotNull VirtualFile file) {
    if (!file.isDirectory()) return null;
    PsiDirectory directory = myDirectories.get(file);
    if (directory == null) {
      directory = new PsiDirectory(this, file);
      myDirectories.put(file, directory);
    }
    return directory;
  }
}
