// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A path split on '/' into one reference per segment; the first segment resolves against the default contexts.
 */
public class FileReferenceSet {
  private final String myPath;
  private final PsiElement myElement;
  private final int myStartInElement;
  private FileReference[] myReferences;
  private Collection<PsiFileSystemItem> myDefaultContexts;

  public FileReferenceSet(@NotNull String path, @NotNull PsiElement element, int startInElement, PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed) {
    // provider, caseSensitive and endingSlashNotAllowed are ignored in this stub, unlike the
    // platform's class, which uses them.
    myPath = path;
    myElement = element;
    myStartInElement = startInElement;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  public boolean isAbsolutePathReference() {
    return myPath.startsWith("/");
  }

  /**
   * The folder of the containing file.
   */
  @NotNull
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Paths starting with '/' also start from the file's folder here; the platform starts them
    // from top-level folders.
    PsiFile file = myElement.getContainingFile();
    PsiElement directory = file != null ? file.getParent() : null;
    return directory instanceof PsiDirectory
           ? Collections.<PsiFileSystemItem>singleton((PsiDirectory)directory)
           : Collections.<PsiFileSystemItem>emptyList();
  }

  @NotNull
  public synchronized Collection<PsiFileSystemItem> getDefaultContexts() {
    if (myDefaultContexts == null) myDefaultContexts = computeDefaultContexts();
    return myDefaultContexts;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  @NotNull
  public synchronized FileReference[] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = Lists.newArrayList();
      int start = 0;
      while (start <= myPath.length()) {
        int end = myPath.indexOf('/', start);
        if (end < 0) end = myPath.length();
        if (end > start) {
          TextRange range = new TextRange(myStartInElement + start, myStartInElement + end);
          references.add(createFileReference(range, references.size(), myPath.substring(start, end)));
        }
        start = end + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }
}
