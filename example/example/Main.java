/*
 * Opens a folder as a project, walks the PSI tree of one file in it, and prints where each
 * literal's last reference resolves, or why it doesn't. It then runs the file through every
 * registered configuration type whose display name is "Node.js". The first argument is the folder
 * and the second is the file's path inside that folder. Runs are sequential, because each one
 * waits for its process to end before the loop goes on.
 */
package example;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.jetbrains.nodejs.run.NodeJSRunConfiguration;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Does the host's part: opens a folder as a project, shows what each require('...') of a file resolves to, then
 * runs the file with a Node.js run configuration.
 */
public class Main {
  public static void main(String[] args) throws Exception {
    // Making the folder absolute also makes the file path absolute, since the file is built from
    // it; the run configuration receives that path.
    File dir = new File(args[0]).getAbsoluteFile();
    File file = new File(dir, args[1]);
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.getPath());
    printReferences(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file)));

    for (ConfigurationType type : Extensions.getExtensions(ConfigurationType.CONFIGURATION_TYPE_EP)) {
      // Types are picked by display name; NodeJSConfigurationType returns "Node.js", so it matches
      // here.
      if (!"Node.js".equals(type.getDisplayName())) continue;
      // Only the first factory is used; NodeJSConfigurationType supplies exactly one.
      ConfigurationFactory factory = type.getConfigurationFactories()[0];
      NodeJSRunConfiguration configuration =
        (NodeJSRunConfiguration)factory.createConfiguration(file.getName(), factory.createTemplateConfiguration(project));
      configuration.setPathToJSFile(file.getPath());
      // Any exception from the check propagates out of main, so nothing is run for an invalid
      // configuration.
      configuration.checkConfiguration();
      System.out.println("Running " + configuration.suggestedName() + " in " + configuration.getWorkingDir());
      Executor executor = new Executor();
      ExecutionResult result = configuration.getState(executor, new ExecutionEnvironment(executor, project)).execute(executor, null);
      // Blocks until the node process ends, so the run's output comes before the next type or the
      // end of main.
      result.getProcessHandler().waitFor();
    }
  }

  private static void printReferences(@NotNull PsiElement element) {
    // Only literals are asked for references, such as the string in require('./lib/util'); other
    // elements yield none, but their children are still visited below.
    PsiReference[] references = element instanceof JSLiteralExpression ? element.getReferences() : new PsiReference[0];
    if (references.length > 0) {
      PsiReference last = references[references.length - 1];
      // Only the last reference of a literal is resolved and reported. For a file or folder the
      // line is the literal's source text with its quotes, e.g. './lib/util' ->
      // /work/app/lib/util.js.
      PsiElement target = last.resolve();
      if (target instanceof PsiFileSystemItem) {
        System.out.println(element.getText() + " -> " + ((PsiFileSystemItem)target).getVirtualFile().getPath());
      }
      else if (last.isSoft()) {
        System.out.println(element.getText() + " -> unresolved, not reported");
      }
      else {
        // A reference that supplies its own message pattern is described with it; any other gets a
        // generic text built from its canonical text.
        String message = last instanceof EmptyResolveMessageProvider
                         ? ((EmptyResolveMessageProvider)last).getUnresolvedMessagePattern()
                         : "Cannot resolve '" + last.getCanonicalText() + "'";
        System.out.println(element.getText() + " -> unresolved, reported: " + message);
        if (last instanceof LocalQuickFixProvider) {
          for (LocalQuickFix fix : ((LocalQuickFixProvider)last).getQuickFixes()) {
            // Fixes that are also intention actions are shown by getText, others by getName.
            System.out.println("    quick fix: " + (fix instanceof IntentionAction ? ((IntentionAction)fix).getText() : fix.getName()));
          }
        }
      }
    }
    // Recursing over all children reaches literals nested at any depth.
    for (PsiElement child : element.getChildren()) {
      printReferences(child);
    }
  }
}
