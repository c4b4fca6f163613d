// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.javascript;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptReferenceContributor {
  /**
   * A path segment naming a module: "a" also finds a.js, which wins over a folder a/ in the last segment.
   */
  public static class JSModuleReference extends FileReference {
    public JSModuleReference(String text, int index, TextRange range, FileReferenceSet set) {
      super(set, range, index, text);
    }

    @Nullable
    @Override
    protected PsiFileSystemItem resolveIn(@NotNull PsiDirectory directory, @NotNull String name) {
      PsiFileSystemItem item = super.resolveIn(directory, name);
      boolean folderOrNone = item == null || item instanceof PsiDirectory && myIndex == mySet.getAllReferences().length - 1;
      PsiFileSystemItem file = folderOrNone ? super.resolveIn(directory, name + ".js") : null;
      return file != null ? file : item;
    }
  }
}
