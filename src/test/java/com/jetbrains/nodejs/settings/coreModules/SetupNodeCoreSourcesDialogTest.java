/*
 * Tests the dialog that sets up Node.js core module sources for a project from a download URL, an
 * archive file or a source directory. Each test points the IDE system folder into a temp directory
 * and opens a project folder there. The dialog is driven on the Swing event thread: createDialog
 * builds it, choose clicks a radio button by its label and fills a text field by index, and
 * pressOk fires the OK action. A successful setup is expected to leave a core-modules-sources
 * folder under system/extLibs/nodejs-<version>-src, which assertFsResolvesToLibrary then checks.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.components.JBRadioButton;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.settings.SwingTrees;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class SetupNodeCoreSourcesDialogTest {
  /**
   * Two top-level lib .js files that should be kept, plus a nested .js file, a non-.js file and a
   * file outside lib, all three expected to be left out.
   */
  private static final String[] SOURCES = {"lib/fs.js", "lib/http.js", "lib/internal/http.js", "lib/README", "deps/x.js"};
  private File myDir;
  private Project myProject;

  @Before
  public void setUp() throws Exception {
    myDir = Files.createTempDirectory("core-sources").toFile();
    // Set before the project opens, so extLibs lands under myDir/system, where the assertions look
    // for it.
    System.setProperty("idea.system.path", new File(myDir, "system").getPath());
    File projectDir = new File(myDir, "project");
    assertTrue(projectDir.mkdir());
    myProject = ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
  }

  @After
  public void tearDown() {
    ProjectManager.getInstance().closeProject(myProject);
    FileUtil.delete(myDir);
  }

  @Test
  public void setsUpFromFolderThenReplacesWithArchive() throws Exception {
    File srcDir = new File(myDir, "node-src");
    for (String path : SOURCES) {
      write(new File(srcDir, path));
    }
    SetupNodeCoreSourcesDialog dialog = createDialog("v1.0.0");
    // Index 2 is the text field that belongs to the Directory option in this dialog.
    choose(dialog, "Directory", 2, srcDir.getPath());
    pressOk(dialog);
    assertFsResolvesToLibrary("v1.0.0");
    ProjectManager.getInstance().closeProject(ProjectManager.getInstance().loadAndOpenProject(myDir.getPath()));

    File archive = new File(myDir, "node.tgz");
    writeArchive(archive);
    // v2.0.0 is set up twice from the archive. The checks below expect a single library entry and
    // mapping, with no v1.0.0 left behind.
    for (int i = 0; i < 2; i++) {
      dialog = createDialog("v2.0.0");
      choose(dialog, "Archive file", 1, archive.getPath());
      pressOk(dialog);
    }
    assertFsResolvesToLibrary("v2.0.0");
    List<OrderEntry> entries = List.of(ModuleRootManager.getInstance(ModuleManager.getInstance(myProject).getModules()[0]).getOrderEntries());
    assertEquals(1, entries.size());
    assertEquals("Node.js v2.0.0 Core Modules", ((LibraryOrderEntry)entries.get(0)).getLibraryName());
    // The JS library mappings for the module's first content root must list only the v2 library.
    JSLibraryMappings mappings = ServiceManager.getService(myProject, JSLibraryMappings.class);
    assertEquals(Set.of("Node.js v2.0.0 Core Modules"), mappings.getLibraryNames(
      ModuleRootManager.getInstance(ModuleManager.getInstance(myProject).getModules()[0]).getContentRoots()[0]));
  }

  @Test
  public void downloadsArchiveFromUrl() throws Exception {
    File archive = new File(myDir, "node.tar.gz");
    writeArchive(archive);
    // The whole archive is read up front, so the handler can declare its exact length in the
    // response headers.
    final byte[] bytes = Files.readAllBytes(archive.toPath());
    // Port 0 lets the system pick a free port, which the download URL reads back from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
      }
    });
    server.start();
    try {
      SetupNodeCoreSourcesDialog dialog = createDialog("v3.0.0");
      // Waits up to 300 times 100 ms (30 s) for the dialog to make the URL field editable before
      // reading its default.
      JTextField urlField = SwingTrees.find(dialog.createCenterPanel(), JTextField.class).get(0);
      for (int i = 0; i < 300 && !urlField.isEditable(); i++) {
        Thread.sleep(100);
      }
      // The default URL is built from the version: dist/v3.0.0/node-v3.0.0.tar.gz.
      assertEquals("https://nodejs.org/dist/v3.0.0/node-v3.0.0.tar.gz", urlField.getText());
      choose(dialog, "Download from the Internet", 0, "http://127.0.0.1:" + server.getAddress().getPort() + "/node.tar.gz");
      pressOk(dialog);
    }
    finally {
      server.stop(0);
    }
    // The stored file name comes from the version, node-v3.0.0.tar.gz, not from the served path
    // /node.tar.gz.
    assertTrue(new File(myDir, "system/extLibs/nodejs-v3.0.0-src/node-v3.0.0.tar.gz").isFile());
    assertFsResolvesToLibrary("v3.0.0");
  }

  @Test
  public void rejectsBadLocations() throws Exception {
    SetupNodeCoreSourcesDialog dialog = createDialog("v4.0.0");
    // A relative archive path is rejected, and so is an absolute path to a missing file.
    choose(dialog, "Archive file", 1, "node.tar.gz");
    assertEquals("Path to archive file is incorrect.", dialog.doValidate().message);
    choose(dialog, "Archive file", 1, new File(myDir, "missing.tar.gz").getPath());
    assertEquals("Path to archive file is incorrect.", dialog.doValidate().message);
    // myDir has no lib folder yet, so the message says where sources are expected. Once lib holds
    // only README, the message changes.
    choose(dialog, "Directory", 2, myDir.getPath());
    assertTrue(dialog.doValidate().message.startsWith("Node.js source files are expected to be in"));
    write(new File(myDir, "lib/README"));
    assertEquals("No Node.js core module source files found.", dialog.doValidate().message);
    // Pressing OK with invalid input must not create the extLibs folder.
    pressOk(dialog);
    assertFalse(new File(myDir, "system/extLibs").exists());
  }

  private SetupNodeCoreSourcesDialog createDialog(final String version) throws Exception {
    // A one-element array lets the anonymous Runnable hand the dialog back, since it can only
    // capture final references.
    final SetupNodeCoreSourcesDialog[] dialog = new SetupNodeCoreSourcesDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        dialog[0] = new SetupNodeCoreSourcesDialog(myProject, version, "node");
      }
    });
    return dialog[0];
  }

  private static void choose(final SetupNodeCoreSourcesDialog dialog, final String option, final int field, final String text)
    throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Clicks every radio button labelled option, then sets the text of the field-th JTextField
        // in the center panel.
        for (JBRadioButton button : SwingTrees.find(dialog.createCenterPanel(), JBRadioButton.class)) {
          if (option.equals(button.getText())) {
            button.doClick();
          }
        }
        SwingTrees.find(dialog.createCenterPanel(), JTextField.class).get(field).setText(text);
      }
    });
  }

  private static void pressOk(final SetupNodeCoreSourcesDialog dialog) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        dialog.getOKAction().actionPerformed(null);
      }
    });
  }

  /** Checks that require('fs') and require('http') resolve to the version's library, which holds lib/'s top-level .js files only. */
  private void assertFsResolvesToLibrary(String version) {
    File root = new File(myDir, "system/extLibs/nodejs-" + version + "-src/core-modules-sources");
    NodeCoreModulesManager manager = ServiceManager.getService(myProject, NodeCoreModulesManager.class);
    assertEquals(new File(root, "fs.js").getPath(), manager.findCoreModuleFileByName("fs").getPath());
    assertEquals(new File(root, "http.js").getPath(), manager.findCoreModuleFileByName("http").getPath());
    Set<String> files = new TreeSet<String>();
    // Walks the root depth first and collects file paths relative to it. The TreeSet sorts them,
    // so the string does not depend on walk order.
    for (File file : com.google.common.io.Files.fileTraverser().depthFirstPreOrder(root)) {
      if (file.isFile()) {
        files.add(root.toURI().relativize(file.toURI()).getPath());
      }
    }
    assertEquals("[fs.js, http.js]", files.toString());
  }

  /**
   * Creates the parent folders and writes the file's own name as its content, so lib/README holds
   * README.
   */
  private static void write(File file) throws IOException {
    Files.createDirectories(file.getParentFile().toPath());
    Files.write(file.toPath(), file.getName().getBytes());
  }

  /**
   * Gzipped tar with every source under a node-v9/ top folder. A successful setup from it
   * therefore shows the dialog looking past that folder name.
   */
  private static void writeArchive(File archive) throws IOException {
    try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(archive)))) {
      for (String path : SOURCES) {
        TarArchiveEntry entry = new TarArchiveEntry("node-v9/" + path);
        // The content written is the path itself. Since all paths are ASCII, its byte count equals
        // its length.
        entry.setSize(path.length());
        out.putArchiveEntry(entry);
        out.write(path.getBytes());
        out.closeArchiveEntry();
      }
    }
  }
}
