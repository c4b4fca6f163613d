package com.jetbrains.nodejs.util;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class EnvironmentVariableUtils {
  public static final String PATH_ENV_VAR_NAME = "PATH";
  /**
   * Matches the platform's PATH separator, used both to split and to join.
   */
  private static final char SEPARATOR = SystemInfo.isWindows ? ';' : ':';

  private EnvironmentVariableUtils() {}

  /**
   * Imports the <code>PATH</code> environment variable and adds some directories to ensure that the user can run basic commands.
   *
   * @param extraPathDirs directories to add to <code>PATH</code>
   * @return the ':'- or ';'-separated PATH
   */
  public static String getFixedPath(String... extraPathDirs) {
    // A LinkedHashSet drops duplicate entries and keeps the order: the extra dirs come first, so
    // they take precedence over inherited ones, then PATH in its order, then the fixed dirs.
    Set<String> pathSet = Sets.newLinkedHashSet(Arrays.asList(extraPathDirs));
    pathSet.addAll(fetchPathsFromPathEnvVariable());

    if (SystemInfo.isWindows) {
      String[] winPaths =  { "C:\\WINDOWS\\system32", "C:\\WINDOWS" };
      pathSet.addAll(Arrays.asList(winPaths));
    }
    else {
      String[] unixPaths = { "/bin", "/sbin", "/usr/bin", "/usr/sbin", "/usr/local/bin", "/usr/local/sbin", "/usr/X11/bin", "/opt/local/sbin", "/opt/local/bin" };
      pathSet.addAll(Arrays.asList(unixPaths));
    }
    return Joiner.on(SEPARATOR).join(pathSet);
  }

  /**
   * Fetches a list of the non-empty entries in the PATH environment variable.
   * @return list of entries in the PATH environment variable.
   */
  @NotNull
  private static List<String> fetchPathsFromPathEnvVariable() {
    String path = getPathEnvVariable();
    Iterable<String> res = Splitter.on(SEPARATOR).split(path);
    // Empty entries from leading, trailing or doubled separators are dropped, so "a::b" yields
    // only a and b.
    return Lists.newArrayList(Iterables.filter(res, new Predicate<String>() {
      @Override public boolean apply(String input) {
        return StringUtil.isNotEmpty(input);
      }
    }));
  }

  @NotNull
  public static List<File> fetchDirsFromPathEnvVariable() {
    List<String> paths = fetchPathsFromPathEnvVariable();
    final List<File> dirsInPath = Lists.newArrayListWithCapacity(paths.size());
    for (String path : paths) {
      File dir = new File(path);
      // Entries that do not exist or are plain files are skipped; the result keeps PATH order.
      if (dir.isDirectory()) {
        dirsInPath.add(dir);
      }
    }
    return dirsInPath;
  }

  /**
   * Gets the <code>PATH</code> environment variable.
   *
   * @return the <code>PATH</code> environment variable.
   */
  @NotNull
  private static String getPathEnvVariable() {
    Map<String, String> envProperties = EnvironmentUtil.getEnviromentProperties();
    String path = envProperties.get(PATH_ENV_VAR_NAME);
    // An empty PATH counts as missing, so the "Path" spelling is tried next.
    if (StringUtil.isNotEmpty(path)) {
      //noinspection ConstantConditions
      return path;
    }
    // Fall back to the "Path" spelling of the variable
    path = envProperties.get("Path");
    // Never returns null; with neither variable set the result is "", which splits to no entries.
    return StringUtil.notNullize(path);
  }
}
