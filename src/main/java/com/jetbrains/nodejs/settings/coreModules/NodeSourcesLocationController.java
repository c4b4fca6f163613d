/*
 * Builds a titled panel where the user picks where Node.js core module sources come from: a
 * download URL, a local .tar.gz/.tgz archive, or a local source directory. Each option supplies
 * its own card, radio button, validation and supplier object. Clicking a radio button shows that
 * option's card, updates the OK action and records the option as current. validate() and
 * getNodeCoreModuleFilesSupplier() then delegate to the current option. On construction the
 * download option starts a background probe of two candidate URLs, and the directory option
 * pre-fills a guess derived from the interpreter path.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.util.ObjectUtils;
import com.jetbrains.nodejs.boilerplate.BoilerplateUiUtils;
import com.jetbrains.nodejs.settings.UIHelper;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeSourcesLocationController {
  private static final Logger LOG = Logger.getInstance(NodeSourcesLocationController.class);
  /**
   * Prefix added to most log messages here so that source-attachment entries can be told apart in
   * the log.
   */
  private static final String CONTEXT_LABEL = "[attaching node.js sources] ";

  private final JPanel myCenterPanel;

  /**
   * Set to the download option in the constructor and replaced only by radio-button listeners, so
   * it is never null once construction finishes.
   */
  private LocationOption myCurrentLocationOption;

  public NodeSourcesLocationController(@NotNull String nodeVersion,
                                      @NotNull String nodeInterpreterPath,
                                      @NotNull final Action okAction) {
    // Kept in a local because it is needed again after the loop, to select it initially and start
    // the URL check.
    DownloadFromInternetOption downloadFromInternetOption = new DownloadFromInternetOption(nodeVersion);
    List<LocationOption> locationOptions = Lists.newArrayList(
      downloadFromInternetOption,
      new ArchiveFileOption(),
      new DirectoryOption(nodeInterpreterPath)
    );
    // Cards are keyed by display name, so each option must return a distinct name, or show() would
    // reveal the wrong card.
    final JPanel locationsCardPanel = new JPanel(new CardLayout());
    ButtonGroup buttonGroup = new ButtonGroup();
    for (final LocationOption option : locationOptions) {
      locationsCardPanel.add(option.getComponent(), option.getDisplayName());
      JBRadioButton radioButton = option.getRadioButton();
      radioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          CardLayout cardLayout = (CardLayout)locationsCardPanel.getLayout();
          cardLayout.show(locationsCardPanel, option.getDisplayName());
          // Keeps OK in step with the newly shown option: the download option keeps it disabled
          // while its check runs, and the others enable it.
          option.updateOkAction(okAction);
          myCurrentLocationOption = option;
        }
      });
      buttonGroup.add(radioButton);
    }
    //initial values
    downloadFromInternetOption.getRadioButton().setSelected(true);
    // Disables OK until the background check finishes, so the dialog opens with OK disabled.
    downloadFromInternetOption.guessDownloadUrlTextField(nodeVersion, okAction);
    myCurrentLocationOption = downloadFromInternetOption;

    List<Component> headerComponents = Lists.newArrayList();
    for (LocationOption option: locationOptions) {
      // A strut goes only between buttons, so three options yield button, strut, button, strut,
      // button.
      if (!headerComponents.isEmpty()) {
        headerComponents.add(Box.createHorizontalStrut(5));
      }
      headerComponents.add(option.getRadioButton());
    }

    myCenterPanel = BoilerplateUiUtils.newVerticalPanel(
      0,
      BoilerplateUiUtils.newHorizontalPanel(0, headerComponents),
      Box.createVerticalStrut(5),
      locationsCardPanel
    );
    myCenterPanel.setBorder(IdeBorderFactory.createTitledBorder("Node.js sources location"));
  }

  @Nullable
  public ValidationInfo validate() {
    return myCurrentLocationOption.validate();
  }

  @NotNull
  public JComponent getComponent() {
    return myCenterPanel;
  }

  @NotNull
  public NodeCoreModuleFilesSupplier getNodeCoreModuleFilesSupplier() {
    return myCurrentLocationOption.getNodeCoreModuleFilesSupplier();
  }

  private static class DownloadFromInternetOption extends LocationOption {

    /**
     * Shown in the URL field while the check runs. validate() tests for it first, because
     * otherwise it would be reported as a malformed URL.
     */
    private static final String CHECKING_LABEL = "checking...";
    /**
     * Used both as the connect timeout and as the read timeout for each HEAD request. The overall
     * invokeAny wait adds 500 ms to it.
     */
    private static final int MAX_WAIT_MILLIS = 10000;
    private final String myNodeVersion;
    private final JTextField myDownloadUrlTextField;
    private final JComponent myComponent;
    /**
     * Written on the dispatch thread (in guessDownloadUrlTextField and in its invokeLater
     * callback) and read by updateOkAction from a radio listener.
     */
    private boolean myGuessing = false;

    private DownloadFromInternetOption(@NotNull String nodeVersion) {
      myNodeVersion = nodeVersion;
      myDownloadUrlTextField = new JTextField();
      // The field stays read-only until the check completes and the callback makes it editable.
      myDownloadUrlTextField.setEditable(false);
      myDownloadUrlTextField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

      myComponent = BoilerplateUiUtils.newHorizontalPanel(
        0.5f,
        new JLabel("URL:"),
        Box.createHorizontalStrut(5),
        myDownloadUrlTextField);
    }

    @Override
    @NotNull
    public JComponent getComponent() {
      return myComponent;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Download from the Internet";
    }

    @Override
    public ValidationInfo validate() {
      String downloadUrl = myDownloadUrlTextField.getText();
      if (CHECKING_LABEL.equals(downloadUrl)) {
        return new ValidationInfo("URL is checking for availability.", myDownloadUrlTextField);
      }
      if (downloadUrl.isEmpty()) {
        return new ValidationInfo("Download URL is empty.", myDownloadUrlTextField);
      }
      try {
        // Only checks the syntax; no network access happens here.
        new URL(downloadUrl);
      }
      catch (MalformedURLException e) {
        return new ValidationInfo("Malformed URL", myDownloadUrlTextField);
      }
      return null;
    }

    @NotNull
    @Override
    public NodeCoreModuleFilesSupplier getNodeCoreModuleFilesSupplier() {
      // Reads the field at call time, so it reflects any edit the user made after the guess.
      return new NodeCoreModuleFilesFromUrlSupplier(myDownloadUrlTextField.getText(), myNodeVersion);
    }

    public void guessDownloadUrlTextField(@NotNull final String nodeVersion, @NotNull final Action okAction) {
      Application application = ApplicationManager.getApplication();
      application.assertIsDispatchThread();
      final String defaultUrl = "https://nodejs.org/dist/" + nodeVersion + "/node-" + nodeVersion + ".tar.gz";
      // Sizes the field for the final URL rather than for the short placeholder set next.
      UIHelper.ensureWidthToFitText(myDownloadUrlTextField, defaultUrl);
      myDownloadUrlTextField.setText(CHECKING_LABEL);
      myGuessing = true;
      okAction.setEnabled(false);
      Task task = new Task.Backgroundable(null, "Checking Node.js sources availability ...", true, null) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          @Nullable
          final String availableUrl = findAvailableUrl(defaultUrl, nodeVersion);
          // When neither candidate answers, the default URL is shown anyway, so the user can still
          // edit or accept it.
          final String text = ObjectUtils.notNull(availableUrl, defaultUrl);
          // Swing state must be touched on the dispatch thread. ModalityState.any() lets this run
          // even while a modal dialog is open.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
              myGuessing = false;
              myDownloadUrlTextField.setText(text);
              myDownloadUrlTextField.setEditable(true);
              okAction.setEnabled(true);
            }
          }, ModalityState.any());
        }
      };
      ProgressManager.getInstance().run(task);
    }

    @Override
    public void updateOkAction(@NotNull Action okAction) {
      okAction.setEnabled(!myGuessing);
    }

    @Nullable
    private static String findAvailableUrl(@NotNull String defaultUrl, @NotNull String nodeVersion) {
      // Exactly two threads and a SynchronousQueue with no capacity, matching the two candidate
      // checks so both start at once. A third task would be rejected.
      ExecutorService executorService = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
          new SynchronousQueue<Runnable>(),
          new ThreadFactoryBuilder()
              .setDaemon(false)
              .setNameFormat("node-url-checker-%d")
              .setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                  LOG.error("Unexpected uncaught exception", e);
                }
              })
              .build());

      ImmutableList<Callable<String>> callables = ImmutableList.copyOf(Iterables.transform(
          Arrays.asList(
              defaultUrl,
              "https://nodejs.org/dist/node-" + nodeVersion + ".tar.gz"
          ),
          new Function<String, Callable<String>>() {
            @Override
            public Callable<String> apply(String url) {
              return createUrlAvailabilityCheck(url);
            }
          }));
      String foundUrl = null;
      try {
        // invokeAny returns the URL of the first check that completes without throwing.
        // ExecutionException means both failed. If neither answers within 10.5 s a timeout occurs,
        // and foundUrl stays null.
        foundUrl = executorService.invokeAny(callables, MAX_WAIT_MILLIS + 500L, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException ie) {
        LOG.error(CONTEXT_LABEL + "Unexpected interruption", ie);
      }
      catch (ExecutionException e) {
        LOG.info(CONTEXT_LABEL + "Sources archive url is not found, setting default ...");
      }
      catch (TimeoutException e) {
        LOG.info(CONTEXT_LABEL + "Checking availability is timed out, setting default");
      }
      finally {
        // Interrupts the check that lost the race or is still running, so no pool thread outlives
        // this call.
        executorService.shutdownNow();
      }
      return foundUrl;
    }

    private static Callable<String> createUrlAvailabilityCheck(@NotNull final String urlStr) {
      return new Callable<String>() {

        private void checkUrl() throws IOException {
          final URL url = new URL(urlStr);
          URLConnection connection = url.openConnection();
          // A non-HTTP URL yields some other connection type. The RuntimeException makes this
          // candidate count as failed.
          if (!(connection instanceof HttpURLConnection)) {
            throw new RuntimeException(CONTEXT_LABEL + HttpURLConnection.class.getName() + " is expected for '" + urlStr + "', but got " + connection);
          }
          HttpURLConnection httpConnection = (HttpURLConnection)connection;
          try {
            // HEAD asks only for headers, so availability is tested without downloading the
            // archive.
            httpConnection.setRequestMethod("HEAD");
            httpConnection.setReadTimeout(MAX_WAIT_MILLIS);
            httpConnection.setConnectTimeout(MAX_WAIT_MILLIS);
            httpConnection.setUseCaches(false);
            httpConnection.setAllowUserInteraction(false);
            int responseCode = httpConnection.getResponseCode();
            String responseMessage = httpConnection.getResponseMessage();
            // Both status 200 and the reason phrase "OK" are required; a 200 with any other
            // message is treated as unavailable.
            if (responseCode != HttpURLConnection.HTTP_OK || !"OK".equals(responseMessage)) {
              throw new RuntimeException(CONTEXT_LABEL + "url '" + urlStr +
                                         "' is not available (responseCode: " + responseCode + ", responseMessage: " + responseMessage + ")");
            }
          }
          finally {
            // Runs whether or not the status check throws, so the connection is released on every
            // path.
            httpConnection.disconnect();
          }
        }

        private String formatElapsedTime(long startTimeNano) {
          final long duration = System.nanoTime() - startTimeNano;
          // Nanoseconds are converted to milliseconds with one decimal; e.g. 1234567 ns gives ",
          // elapsed time: 1.2 ms".
          return String.format(", elapsed time: %.1f ms", duration / 1e6);
        }

        @Override
        public String call() throws Exception {
          long startTime = System.nanoTime();
          try {
            checkUrl();
            LOG.info(CONTEXT_LABEL + "url '" + urlStr + "' is available" + formatElapsedTime(startTime));
            return urlStr;
          }
          catch (RuntimeException re) {
            LOG.info("Got " + re.getClass().getName() + " - " + re.getMessage() + formatElapsedTime(startTime));
            throw re;
          }
          catch (Exception e) {
            LOG.info(CONTEXT_LABEL + "url '" + urlStr + "' is not available" + formatElapsedTime(startTime), e);
            throw e;
          }
        }
      };
    }
  }

  private static class ArchiveFileOption extends LocationOption {
    private final JTextField myTarGzFileTextField = new JTextField();
    private final JComponent myComponent;

    private ArchiveFileOption() {
      TextFieldWithBrowseButton textFieldWithBrowseButton = new TextFieldWithBrowseButton(myTarGzFileTextField);
      String title = "Select Node.js Sources Archive Location";
      // Restricts the chooser to files with the tar.gz or tgz extension.
      FileChooserDescriptor descriptor = new FileTypeDescriptor(
        title,
        "tar.gz",
        "tgz"
      );
      textFieldWithBrowseButton.addBrowseFolderListener(title, "Please select archive file (*.tar.gz or *.tgz)", null, descriptor,
                                                        TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
      // Adds path completion to the typed text, using the same descriptor as the browse dialog.
      FileChooserFactory.getInstance().installFileCompletion(myTarGzFileTextField, descriptor, false, null);

      myComponent = BoilerplateUiUtils.newHorizontalPanel(
        0.5f,
        new JLabel("File (*.tar.gz, *.tgz):"),
        Box.createHorizontalStrut(5),
        textFieldWithBrowseButton
      );
    }

    @NotNull
    @Override
    public JComponent getComponent() {
      return myComponent;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Archive file";
    }

    @Override
    public ValidationInfo validate() {
      File file = new File(myTarGzFileTextField.getText());
      // Relative paths are rejected even when they resolve to an existing file.
      if (!file.isFile() || !file.isAbsolute()) {
        return new ValidationInfo("Path to archive file is incorrect.", myTarGzFileTextField);
      }
      return null;
    }

    @NotNull
    @Override
    public NodeCoreModuleFilesSupplier getNodeCoreModuleFilesSupplier() {
      // Re-reads the field, so it relies on validate() having accepted the same text.
      File file = new File(myTarGzFileTextField.getText());
      return new NodeCoreModuleFilesFromArchiveFileSupplier(file);
    }
  }

  private static class DirectoryOption extends LocationOption {

    private final JTextField myDirectoryTextField = new JTextField();
    private final JComponent myComponent;

    private DirectoryOption(@NotNull String nodeInterpreterPath) {
      // Pre-fills the field only when a plausible source root is found; otherwise it stays blank.
      String possibleDir = guessSourceRootDirectory(nodeInterpreterPath);
      if (possibleDir != null) {
        myDirectoryTextField.setText(possibleDir);
      }
      TextFieldWithBrowseButton textFieldWithBrowseButton = new TextFieldWithBrowseButton(myDirectoryTextField);
      String title = "Select Local Directory with Node.js Sources";
      FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
      textFieldWithBrowseButton.addBrowseFolderListener(title, null, null, descriptor,
                                                        TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
      FileChooserFactory.getInstance().installFileCompletion(myDirectoryTextField, descriptor, false, null);

      myComponent = BoilerplateUiUtils.newHorizontalPanel(
        0.5f,
        new JLabel("Source root directory:"),
        Box.createHorizontalStrut(5),
        textFieldWithBrowseButton
      );
    }

    /**
     * Walks three parents up from the interpreter, e.g. /src/node/out/Release/node gives Release,
     * then out, then /src/node. That directory is returned only when it has a lib subdirectory; a
     * null parent at any level yields null.
     */
    @Nullable
    private static String guessSourceRootDirectory(@NotNull String nodeInterpreterPath) {
      File file = new File(nodeInterpreterPath);
      if (file.isFile()) {
        try {
          // Resolves symlinks so that the parents climbed are the real ones. If this fails, the
          // path as given is used instead.
          file = file.getCanonicalFile();
        }
        catch (IOException ignored) {}
        File releaseDir = file.getParentFile();
        if (releaseDir != null) {
          File outDir = releaseDir.getParentFile();
          if (outDir != null) {
            File sourceRootDir = outDir.getParentFile();
            if (sourceRootDir != null) {
              File libDir = new File(sourceRootDir, "lib");
              if (libDir.isDirectory()) {
                return sourceRootDir.getAbsolutePath();
              }
            }
          }
        }
      }
      return null;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
      return myComponent;
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Directory";
    }

    @Override
    public ValidationInfo validate() {
      File dir = new File(myDirectoryTextField.getText());
      // Same absolute-path rule as the archive option, applied to a directory.
      if (!dir.isDirectory() || !dir.isAbsolute()) {
        return new ValidationInfo("Path to source root directory is incorrect.", myDirectoryTextField);
      }

      File libDir = new File(dir, "lib");
      if (!libDir.isDirectory()) {
        return new ValidationInfo("Node.js source files are expected to be in\n" + libDir.getAbsolutePath() + " directory.",
                                  myDirectoryTextField);
      }
      // list() returns null on an I/O error, which the check below treats the same as no matches.
      // At least one name ending in .js must exist.
      String[] childNames = libDir.list(
        new FilenameFilter() {
          @Override
          public boolean accept(File dir, String name) {
            return name.endsWith(".js");
          }
        }
      );
      if (childNames == null || childNames.length == 0) {
        return new ValidationInfo("No Node.js core module source files found.", myDirectoryTextField);
      }

      return null;
    }

    @NotNull
    @Override
    public NodeCoreModuleFilesSupplier getNodeCoreModuleFilesSupplier() {
      File dir = new File(myDirectoryTextField.getText());
      return new NodeCoreModuleFilesFromDirectorySupplier(dir);
    }
  }

  /**
   * Base for the three options. Subclasses provide a card, a name, validation and a supplier, and
   * may override how OK is enabled.
   */
  private static abstract class LocationOption {
    private JBRadioButton myRadioButton;

    @NotNull
    public abstract JComponent getComponent();

    @NotNull
    public JBRadioButton getRadioButton() {
      // Created once on first use, so the button added to the group, the header and the listener
      // is the same instance. Its label is the display name.
      if (myRadioButton == null) {
        myRadioButton = new JBRadioButton(getDisplayName());
      }
      return myRadioButton;
    }

    @NotNull
    public abstract String getDisplayName();

    @Nullable
    public abstract ValidationInfo validate();

    @NotNull
    public abstract NodeCoreModuleFilesSupplier getNodeCoreModuleFilesSupplier();

    /**
     * Default for options with nothing pending; the download option overrides it to keep OK
     * disabled while its check runs.
     */
    public void updateOkAction(@NotNull Action okAction) {
      okAction.setEnabled(true);
    }
  }
}
