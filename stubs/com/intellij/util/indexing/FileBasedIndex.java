// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file name index only (FilenameIndex.NAME): walks the project folder.
 */
public class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  @NotNull
  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  /**
   * Ignores indexId and walks the project folder on disk, passing each file name (repeats
   * included, directories skipped), whereas the IDE reads keys from the named index.
   */
  public <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull final Processor<K> processor, @NotNull Project project) {
    return walk(new File(project.getBasePath()), new Processor<File>() {
      @Override
      public boolean process(File file) {
        //noinspection unchecked
        return processor.process((K)file.getName());
      }
    });
  }

  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull final K dataKey, @Nullable final VirtualFile inFile,
                                      @NotNull final ValueProcessor<V> processor, @NotNull final GlobalSearchScope filter) {
    return walk(new File(filter.getProject().getBasePath()), new Processor<File>() {
      @Override
      public boolean process(File file) {
        if (!file.getName().equals(dataKey)) return true;
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        if (virtualFile == null || (inFile != null && !inFile.equals(virtualFile)) || !filter.contains(virtualFile)) return true;
        // Passes null as the value, whereas the IDE passes the value stored in the index.
        return processor.process(virtualFile, null);
      }
    });
  }

  private static boolean walk(@NotNull File dir, @NotNull Processor<File> processor) {
    File[] children = dir.listFiles();
    if (children == null) return true;
    for (File child : children) {
      if (child.isDirectory() ? !walk(child, processor) : !processor.process(child)) return false;
    }
    return true;
  }
}
