/*
 * Creates a Node.js Express project in the chosen base directory by running external node and npm
 * processes. The sequence is: npm installs the express package into node_modules, that package's
 * bin/express generator runs in a temporary directory whose output is copied into the project,
 * then a plain npm install fetches the dependencies of the generated app, and finally the virtual
 * file system is refreshed. Order matters because the generator step needs node_modules/express
 * from the first step. Each command goes through executeCommandLine, which turns a launch failure,
 * a nonzero exit or cancellation into a GeneratorException. generateProject catches that
 * exception, so the remaining steps are skipped and the user sees an error.
 */
package com.jetbrains.nodejs.boilerplate.express;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.WebProjectGenerator;
import com.jetbrains.nodejs.util.EnvironmentVariableUtils;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExpressProjectGenerator extends WebProjectGenerator<ExpressProjectSettings> {
  private static final Logger LOG = Logger.getInstance(ExpressProjectGenerator.class);

  @Nls
  @Override
  public String getName() {
    return "Node.js Express App";
  }

  @Override
  public void generateProject(final Project project, VirtualFile baseDir, ExpressProjectSettings settings, Module module) {
    try {
      File projectDir = new File(baseDir.getPath());

      // The steps must run in this order; a GeneratorException from any of them skips the rest.
      installExpressPackageLocally(project, projectDir, settings);
      generateExpressApp(project, projectDir, settings);
      installDependencies(project, projectDir, settings);

      // The files were written by external processes, so a synchronous, recursive refresh inside a
      // write action makes them visible to the IDE.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          baseDir.refresh(false, true);
        }
      });
    }
    catch (GeneratorException e) {
      // Files already written by earlier steps are left in place; only a log entry, a dialog and a
      // notification result.
      LOG.warn(e);
      showErrorMessage(project, e.getMessage());
    }
  }

  @NotNull
  @Override
  public GeneratorPeer<ExpressProjectSettings> createPeer() {
    return new ExpressProjectPeer();
  }

  @Override
  public boolean isPrimaryGenerator() {
    // This generator is marked primary only when the running product is named "WebStorm".
    return "WebStorm".equals(ApplicationNamesInfo.getInstance().getProductName());
  }

  /**
   * The prefixed message is shown twice: as a modal dialog and as an error notification in the
   * "Express Project Generator" group.
   */
  private static void showErrorMessage(@Nullable Project project, @NotNull String message) {
    message = "Error creating Node.js Express App. " + message;
    String title = "Create Express Project";
    Messages.showErrorDialog(project, message, title);
    Notifications.Bus.notify(new Notification("Express Project Generator", title, message, NotificationType.ERROR));
  }

  private static void installExpressPackageLocally(@Nullable Project project,
                                          @NotNull File projectDir,
                                          @NotNull ExpressProjectSettings settings) throws GeneratorException {
    File nodeModuleDir = new File(projectDir, "node_modules");
    // mkdirs returns false when the directory already exists, so the isDirectory check lets an
    // existing node_modules pass and fails only when creation really failed.
    if (!nodeModuleDir.mkdirs() && !nodeModuleDir.isDirectory()) {
      throw new GeneratorException("Can not create " + nodeModuleDir.getAbsolutePath() + " directory!");
    }
    GeneralCommandLine commandLine = createNpmCommandLine(projectDir, settings.getNodeExeFile(), settings.getNpmExeFile());
    commandLine.addParameter("install");
    commandLine.addParameter("express");
    executeCommandLine(project, commandLine);
  }

  @NotNull
  private static GeneralCommandLine createNpmCommandLine(@NotNull File workingDir,
                                                         @NotNull File nodeFile,
                                                         @NotNull File npmFile) {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.setPassParentEnvs(true);
    // The parent environment is passed through, and PATH is replaced by a value built from the
    // node executable's directory.
    String pathEnvVariable = EnvironmentVariableUtils.getFixedPath(nodeFile.getParentFile().getAbsolutePath());
    commandLine.setEnvParams(new ImmutableMap.Builder<String, String>().put("PATH", pathEnvVariable).build());
    commandLine.setWorkDirectory(workingDir.getAbsolutePath());
    // A shebang npm script without a .cmd, .sh or .bat extension is launched through node, for
    // example "node /path/npm-cli.js install express". Anything else, such as npm.cmd, is executed
    // directly.
    if (isJavaScriptFile(npmFile)) {
      String name = npmFile.getName();
      boolean badExt = name.endsWith(".cmd") || name.endsWith(".sh") || name.endsWith(".bat");
      if (!badExt) {
        commandLine.setExePath(nodeFile.getAbsolutePath());
        commandLine.addParameter(npmFile.getAbsolutePath());
        return commandLine;
      }
    }
    commandLine.setExePath(npmFile.getAbsolutePath());
    return commandLine;
  }

  private static boolean isJavaScriptFile(@NotNull File file) {
    try {
      // Only the first line is compared, and it must match exactly. A missing or unreadable file
      // gives false, so the npm file is then run directly.
      String str = Files.readFirstLine(file, Charsets.UTF_8);
      return "#!/usr/bin/env node".equals(str);
    }
    catch (IOException ignored) {
      return false;
    }
  }

  private static void generateExpressApp(@Nullable Project project,
                                         @NotNull File projectDir,
                                         @NotNull ExpressProjectSettings settings) throws GeneratorException {
    // This directory exists only if the earlier "npm install express" succeeded.
    File expressModuleDir = new File(projectDir, "node_modules/express");
    if (!expressModuleDir.isDirectory()) {
      throw new GeneratorException("Express module is not found");
    }
    File expressExeFile = new File(expressModuleDir, "bin/express");
    if (!expressExeFile.isFile()) {
      throw new GeneratorException("Wrong express generator: " + expressExeFile);
    }
    GeneralCommandLine commandLine = new GeneralCommandLine();
    File tempDir;
    try {
      // The generator writes into an empty temporary directory. If it fails, the exception is
      // thrown before the copy, so the generator puts nothing into projectDir.
      tempDir = FileUtil.createTempDirectory("express-app-generator", "-tmp");
    }
    catch (IOException e) {
      throw new GeneratorException("Can't create temporary directory.");
    }
    commandLine.setWorkDirectory(tempDir);
    commandLine.setExePath(settings.getNodeExeFile().getAbsolutePath());
    commandLine.addParameter(expressExeFile.getAbsolutePath());
    // A null version (no package.json, unreadable file, invalid JSON, non-object root or no
    // "version" key) is treated like 2.x. For example, "2.5.11" selects the Express 2 flags and
    // "3.4.0" selects the Express 3 flags.
    String version = extractModuleVersion(new File(expressModuleDir, "package.json"));
    if (version == null || version.startsWith("2.")) {
      addExpress2Params(commandLine, settings);
    }
    else {
      addExpress3Params(commandLine, settings);
    }
    executeCommandLine(project, commandLine);
    try {
      FileUtil.copyDirContent(tempDir, projectDir);
    }
    catch (IOException e) {
      throw new GeneratorException("Can't move generated files", e);
    }
    FileUtil.delete(tempDir);
  }

  @Nullable
  private static String extractModuleVersion(@NotNull File packageJsonFile) {
    if (!packageJsonFile.isFile()) {
      return null;
    }
    String content;
    try {
      content = Files.toString(packageJsonFile, Charsets.UTF_8);
    }
    catch (IOException e) {
      return null;
    }
    JsonElement jsonElement;
    try {
      // Any parse failure is reduced to "version unknown".
      jsonElement = new JsonParser().parse(content);
    }
    catch (Exception e) {
      return null;
    }
    if (!(jsonElement instanceof JsonObject)) {
      return null;
    }
    JsonObject rootObj = (JsonObject)jsonElement;
    JsonElement versionElement = rootObj.get("version");
    if (versionElement != null) {
      return versionElement.getAsString();
    }
    return null;
  }

  /**
   * In the Express 2 syntax only Stylus and EJS map to flags; any other engine adds nothing and
   * leaves the generator's default.
   */
  private static void addExpress2Params(@NotNull GeneralCommandLine commandLine, @NotNull ExpressProjectSettings settings) {
    if (settings.isSupportSession()) {
      commandLine.addParameter("-s");
    }
    ExpressStylesheetEngine stylesheetEngine = settings.getStylesheetEngine();
    if (stylesheetEngine == ExpressStylesheetEngine.STYLUS) {
      commandLine.addParameter("--css");
      commandLine.addParameter("stylus");
    }
    ExpressTemplateEngine templateEngine = settings.getTemplateEngine();
    if (templateEngine == ExpressTemplateEngine.EJS) {
      commandLine.addParameter("--template");
      commandLine.addParameter("ejs");
    }
  }

  private static void addExpress3Params(@NotNull GeneralCommandLine commandLine, @NotNull ExpressProjectSettings settings) {
    if (settings.isSupportSession()) {
      commandLine.addParameter("-s");
    }

    ExpressStylesheetEngine stylesheetEngine = settings.getStylesheetEngine();
    // Every stylesheet engine except plain CSS must supply a command-line option. Without one, an
    // unchecked exception is thrown, and it is not caught by generateProject's GeneratorException
    // handler.
    if (stylesheetEngine != ExpressStylesheetEngine.PLAIN_CSS) {
      commandLine.addParameter("--css");
      String option = stylesheetEngine.getCmdLineOption();
      if (option != null) {
        commandLine.addParameter(option);
      }
      else {
        throw new RuntimeException("No command line option defined for " + stylesheetEngine.name());
      }
    }

    ExpressTemplateEngine templateEngine = settings.getTemplateEngine();
    // Jade adds no flag because it is treated as the default. Any engine other than Jade, EJS or
    // JSHTML throws an unchecked exception.
    if (templateEngine == ExpressTemplateEngine.JADE) {
      // Default
    }
    else if (templateEngine == ExpressTemplateEngine.EJS) {
      commandLine.addParameter("--ejs");
    }
    else if (templateEngine == ExpressTemplateEngine.JSHTML) {
      commandLine.addParameter("--jshtml");
    }
    else {
      throw new RuntimeException("Unexpected template option: " + templateEngine);
    }
  }

  private static void installDependencies(@Nullable Project project,
                                          @NotNull File projectDir,
                                          @NotNull ExpressProjectSettings settings) throws GeneratorException {
    // A plain "npm install" in projectDir, run after the generator has copied in its files.
    GeneralCommandLine commandLine = createNpmCommandLine(projectDir, settings.getNodeExeFile(), settings.getNpmExeFile());
    commandLine.addParameter("install");
    executeCommandLine(project, commandLine);
  }

  private static void executeCommandLine(@Nullable Project project, @NotNull final GeneralCommandLine commandLine)
    throws GeneratorException {
    LOG.info("Executing '" + commandLine.getCommandLineString() + "' in '" + commandLine.getWorkDirectory() + "', env_vars: " + commandLine.getEnvParams());
    // The runnable cannot throw a checked exception, so a failure is stored here and rethrown on
    // the calling thread after the progress run ends.
    final Ref<GeneratorException> exceptionRef = Ref.create(null);
    // This blocks the caller while the runnable runs under a modal progress dialog that the user
    // can cancel; the call returns false on cancellation.
    boolean success = ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      @Override
      public void run() {
        ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        indicator.setText(commandLine.getCommandLineString());
        Process process;
        try {
          process = commandLine.createProcess();
        }
        catch (ExecutionException e) {
          exceptionRef.set(new GeneratorException(e));
          return;
        }
        CapturingProcessHandler processHandler = new CapturingProcessHandler(process, Charsets.UTF_8);
        final Ref<Integer> exitCodeRef = Ref.create(null);
        processHandler.addProcessListener(new ProcessAdapter() {
          @Override
          public void onTextAvailable(ProcessEvent event, Key outputType) {
            // Each stderr chunk replaces the secondary progress text, so the dialog shows the
            // latest error output while the process runs.
            if (outputType == ProcessOutputTypes.STDERR && event != null) {
              indicator.setText2(event.getText());
            }
          }

          @Override
          public void processTerminated(ProcessEvent event) {
            exitCodeRef.set(event.getExitCode());
          }
        });
        // Blocks until the process ends and captures stdout and stderr decoded as UTF-8.
        ProcessOutput output = processHandler.runProcess();
        // A nonzero exit builds a message such as "Exit code of 'npm install' is 1.", followed by
        // the stderr text when stderr is not blank.
        if (output.getExitCode() != 0) {
          String message = "Exit code of '" + commandLine.getCommandLineString() + "' is " + output.getExitCode() + ".";
          if (output.getStderr().trim().length() > 0) {
            message += '\n' + output.getStderr();
          }
          exceptionRef.set(new GeneratorException(message));
        }
      }
    }, "Express Project Generator", true, project);
    // Cancellation replaces any exception recorded inside the runnable.
    if (!success) {
      exceptionRef.set(new GeneratorException("Interrupted by user"));
    }
    GeneratorException exception = exceptionRef.get();
    if (exception != null) {
      throw exception;
    }
  }


  /**
   * A checked exception that carries every expected generator failure; showErrorMessage displays
   * its message after a fixed prefix.
   */
  static class GeneratorException extends Exception {
    GeneratorException(String message) {
      super(message);
    }

    GeneratorException(Throwable cause) {
      super(cause);
    }

    GeneratorException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
