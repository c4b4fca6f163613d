/*
 * Checks the tree that the nodeunit structure builder makes from a JS file. build writes the
 * source to test.js in a new temporary folder, opens that folder as a project, builds the
 * structure from the file's PSI and flattens the root's children into one string. The expected
 * strings show that exports.X, module.exports.X, exports['X'] and a later exports.A.E all feed one
 * merged tree.
 */
package com.jetbrains.nodejs.nodeunit.structure;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NodeunitFileStructureBuilderTest {
  /** Builds the structure of a file with the given text; gives its tree as "name=navigate-text [children]". */
  private static String build(String text) throws Exception {
    File dir = FileUtil.createTempDirectory("nodeunit", "");
    File file = new File(dir, "test.js");
    Files.asCharSink(file, Charsets.UTF_8).write(text);
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.getPath());
    try {
      JSFile jsFile = (JSFile)PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
      return dump(NodeunitFileStructureBuilder.getInstance().build(jsFile).getRoot());
    }
    finally {
      // Closed in finally, so a failing lookup, cast or build still releases the project.
      ProjectManager.getInstance().closeProject(project);
    }
  }

  /**
   * Each child is written as a space, its name, '=', and the text of the element it navigates to;
   * a child with children then adds ' [', its own dump and ' ]'. For example, bucket A with leaf
   * t1 gives ' A=A [ t1=t1 ]'.
   */
  private static String dump(NodeunitFileStructureBuilder.Bucket bucket) {
    StringBuilder result = new StringBuilder();
    // The expected strings need the map's values in the order the buckets were first added: A, C,
    // D at the top, and B before E inside A.
    for (NodeunitFileStructureBuilder.Bucket child : bucket.myChildrenByNameMap.values()) {
      result.append(' ').append(child.myName).append('=').append(child.myNavigateTo.getText());
      if (!child.myChildrenByNameMap.isEmpty()) {
        result.append(" [").append(dump(child)).append(" ]");
      }
    }
    return result.toString();
  }

  @Test
  public void buildsGroupsAndTests() throws Exception {
    // Bucket names drop the quotes of 'B' and 'D', while their navigate text keeps them.
    assertEquals(" A=A [ t1=t1 B='B' [ t2=t2 ] E=E ] C=C D='D' [ t3=t3 ]", build(
      "var assert = require('assert');\n" +
      "exports.A = {\n  t1: function (test) { test.done(); },\n  'B': { t2: function (test) { test.done(); } }\n};\n" +
      "module.exports.C = function (test) { test.done(); };\n" +
      "exports['D'] = { t3: function (test) { test.done(); } };\n" +
      "exports.A.E = function (test) { test.done(); };\n"));
  }

  @Test
  public void assignmentsNamingNoBucketAreSkipped() throws Exception {
    // exports.X.y comes before exports.X = {}, so y is expected to be dropped, not attached once X
    // exists. The computed or numeric indexes and other.c produce no bucket either.
    assertEquals(" X=X", build(
      "exports.X.y = function (test) {};\n" +
      "exports.X = {};\n" +
      "exports[i].z = function (test) {};\n" +
      "exports[0].w = function (test) {};\n" +
      "exports[name] = { a: function (test) {} };\n" +
      "module.exports[name].b = function (test) {};\n" +
      "other.c = function (test) {};\n"));
  }
}
