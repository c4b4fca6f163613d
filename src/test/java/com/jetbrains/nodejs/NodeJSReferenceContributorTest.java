/*
 * Tests how require('...') string literals resolve in real projects opened on a temporary folder.
 * The cases cover relative and absolute paths, node_modules packages, global modules beside the
 * interpreter, core modules through a library, reporting of unresolved names, completion and the
 * embedded symbols library. Each test writes files with write, opens the folder as a project, then
 * inspects the literal through references and resolve.
 */
package com.jetbrains.nodejs;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.webcore.ScriptingFrameworkDescriptor;
import com.jetbrains.nodejs.library.ConfigureNodeCoreLibraryFix;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class NodeJSReferenceContributorTest {
  /**
   * JUnit gives each test a fresh temporary folder and deletes it afterwards, so file layouts
   * never carry over between tests.
   */
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();

  private File write(String path, String text) throws IOException {
    File file = new File(myTemp.getRoot(), path);
    // Parent folders are created as needed, and an existing file is overwritten; the package.json
    // rewrite below relies on that.
    file.getParentFile().mkdirs();
    Files.asCharSink(file, Charsets.UTF_8).write(text);
    return file;
  }

  private Project project() {
    return ProjectManager.getInstance().loadAndOpenProject(myTemp.getRoot().getPath());
  }

  /** The references of the require literal in the file, which holds nothing but require('name'). */
  private PsiReference[] references(Project project, String path) {
    PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(myTemp.getRoot(), path)));
    PsiElement literal = file;
    while (!(literal instanceof JSLiteralExpression)) literal = literal.getChildren()[literal.getChildren().length - 1];
    return literal.getReferences();
  }

  /** The path the last reference resolves to, or null. */
  private String resolve(Project project, String path) {
    PsiReference[] references = references(project, path);
    PsiElement target = references[references.length - 1].resolve();
    // Cuts the temporary root and the separator after it, so <root>/lib/a.js becomes lib/a.js. The
    // target must be a file or folder for the cast.
    return target == null ? null : ((PsiFileSystemItem)target).getVirtualFile().getPath().substring(myTemp.getRoot().getPath().length() + 1);
  }

  @Test
  public void pathRequiresResolveSegmentBySegment() throws IOException {
    write("lib/a.js", "");
    write("lib/a/x.js", "");
    write("x.js", "");
    write("src/main.js", "require('../lib/a')");
    write("src/inner.js", "require('../lib/a/x')");
    write("src/ext.js", "require('../lib/a.js')");
    write("src/up.js", "require('../x')");
    write("src/abs.js", "require('" + new File(myTemp.getRoot(), "lib/a").getAbsolutePath() + "')");
    write("src/missing.js", "require('./nothing')");
    Project project = project();
    // '../lib/a' gives one reference per segment, "..", "lib" and "a", and the middle one resolves
    // to the lib folder.
    assertEquals(3, references(project, "src/main.js").length);
    assertEquals("lib", ((PsiFileSystemItem)references(project, "src/main.js")[1].resolve()).getName());
    // The file lib/a.js wins over the folder lib/a of the same base name.
    assertEquals("lib/a.js", resolve(project, "src/main.js"));
    assertEquals("lib/a/x.js", resolve(project, "src/inner.js"));
    assertEquals("lib/a.js", resolve(project, "src/ext.js"));
    assertEquals("x.js", resolve(project, "src/up.js"));
    // An absolute path resolves just like the relative one.
    assertEquals("lib/a.js", resolve(project, "src/abs.js"));
    assertNull(resolve(project, "src/missing.js"));
  }

  @Test
  public void packageRequiresFollowNodeModulesRules() throws IOException {
    write("node_modules/dep/package.json", "{\"name\": \"dep\", \"main\": \"./lib/start\"}");
    write("node_modules/dep/lib/start.js", "");
    write("node_modules/both.js", "");
    write("node_modules/both/index.js", "");
    write("node_modules/nomain/package.json", "{\"name\": \"nomain\"}");
    write("node_modules/nomain/index.js", "");
    write("sub/node_modules/dep/index.js", "");
    write("app.js", "require('dep')");
    write("both.js", "require('both')");
    write("nomain.js", "require('nomain')");
    write("sub/near.js", "require('dep')");
    Project project = project();
    // main "./lib/start" has no extension, yet it resolves to start.js.
    assertEquals("node_modules/dep/lib/start.js", resolve(project, "app.js"));
    // The file node_modules/both.js is preferred over the folder both/ with its index.js.
    assertEquals("node_modules/both.js", resolve(project, "both.js"));
    // Without a main field, the package's index.js is used.
    assertEquals("node_modules/nomain/index.js", resolve(project, "nomain.js"));
    // sub/near.js takes dep from the nearest node_modules, sub/node_modules, before the one at the
    // root.
    assertEquals("sub/node_modules/dep/index.js", resolve(project, "sub/near.js"));

    write("node_modules/dep/other.js", "");
    File packageJson = write("node_modules/dep/package.json", "{\"main\": \"other.js\", \"name\": \"dep\"}");
    // The rewrite changes main to other.js. Moving the timestamp two seconds ahead makes the
    // change visible even where file times are coarse, and the same open project must then resolve
    // to the new main.
    packageJson.setLastModified(packageJson.lastModified() + 2000);
    assertEquals("node_modules/dep/other.js", resolve(project, "app.js"));
  }

  @Test
  public void globalModulesComeFromTheInterpretersFolder() throws IOException {
    File node = write("nodejs/bin/node", "");
    write("nodejs/lib/node_modules/tool/index.js", "");
    write("app/main.js", "require('tool')");
    // An interpreter at nodejs/bin/node makes nodejs/lib/node_modules the folder for global
    // modules.
    NodeSettingsUtil.getSettings().setInterpreterPath(node.getPath());
    try {
      assertEquals("nodejs/lib/node_modules/tool/index.js", resolve(project(), "app/main.js"));
    }
    finally {
      // The setting is application-wide, so it is reset even when the assertion fails.
      NodeSettingsUtil.getSettings().setInterpreterPath("");
    }
  }

  @Test
  public void coreModulesResolveIntoTheCoreLibraryOnceItIsAdded() throws IOException {
    File fs = write("core/fs.js", "");
    write("app.js", "require('fs')");
    Project project = project();
    // Before any core library exists, 'fs' has no target.
    assertNull(resolve(project, "app.js"));

    JSLibraryManager libraryManager = ServiceManager.getService(project, JSLibraryManager.class);
    ScriptingLibraryModel library = libraryManager.createLibrary("core", new VirtualFile[]{LocalFileSystem.getInstance().findFileByIoFile(fs)},
                                                                 VirtualFile.EMPTY_ARRAY, ArrayUtil.EMPTY_STRING_ARRAY);
    // The descriptor carrying the core-library framework name marks this library as the core
    // modules, and the commit applies it before 'fs' is resolved again.
    library.setFrameworkDescriptor(new ScriptingFrameworkDescriptor(NodeCoreModulesManager.NODE_CORE_LIBRARY_FRAMEWORK_NAME, "v1"));
    libraryManager.commitChanges();
    assertEquals("core/fs.js", resolve(project, "app.js"));
    // Once it resolves, the core module reference is soft.
    assertTrue(references(project, "app.js")[0].isSoft());
  }

  @Test
  public void unresolvedCoreModuleIsReportedWithTheFixThatOpensTheSettings() throws IOException {
    write("core.js", "require('fs')");
    write("other.js", "require('nope')");
    Project project = project();
    PsiReference reference = references(project, "core.js")[0];
    // A core module name that does not resolve is not soft, so it is reported, with this message
    // and exactly one fix.
    assertFalse(reference.isSoft());
    assertEquals("Node.js core module sources are not configured", ((EmptyResolveMessageProvider)reference).getUnresolvedMessagePattern());
    LocalQuickFix[] fixes = ((LocalQuickFixProvider)reference).getQuickFixes();
    assertEquals(1, fixes.length);
    assertEquals("Configure sources of Node.js core modules", ((ConfigureNodeCoreLibraryFix)fixes[0]).getText());
    // A package name that resolves nowhere is soft, so it is not reported.
    assertTrue(references(project, "other.js")[0].isSoft());

    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The fix's effect is observed through what it writes to standard error, which is captured
    // here and restored in finally even if applyFix throws.
    System.setErr(new PrintStream(out, true));
    try {
      fixes[0].applyFix(project, null);
    }
    finally {
      System.setErr(err);
    }
    assertTrue(out.toString(), out.toString().contains("Settings: Node.js"));
  }

  @Test
  public void completionOffersTheProjectsScriptNames() throws IOException {
    write("lib/a.js", "");
    write("lib/b.coffee", "");
    write("lib/c.txt", "");
    write("app.js", "require('x')");
    List<Object> variants = Arrays.asList(references(project(), "app.js")[0].getVariants());
    // The query text 'x' does not narrow the variants. Script names come without extensions,
    // b.coffee counts as a script, app.js itself is offered, and c.txt is left out.
    assertTrue(variants.containsAll(Arrays.asList("a", "b", "app")));
    assertFalse(variants.contains("c"));
  }

  @Test
  public void embeddedSymbolsLibraryAndScope() throws IOException {
    // Takes the first registered extension of each point, so the test depends on this plugin's
    // provider and enlarger coming first.
    JSPredefinedLibraryProvider provider = Extensions.getExtensions(JSPredefinedLibraryProvider.EP_NAME)[0];
    ScriptingLibraryModel library = provider.getPredefinedLibraries()[0];
    assertEquals("Node.js Embedded Symbols", library.getName());
    assertEquals("node_embedded_symbols.js", library.getSourceFiles().iterator().next().getName());

    VirtualFile app = LocalFileSystem.getInstance().findFileByIoFile(write("app.js", ""));
    // For app.js the enlarger adds a local scope whose first element is the embedded symbols file.
    LocalSearchScope scope = (LocalSearchScope)Extensions.getExtensions(ResolveScopeEnlarger.EP_NAME)[0].getAdditionalResolveScope(app, project());
    assertEquals("node_embedded_symbols.js", ((PsiFile)scope.getScope()[0]).getName());
  }
}
