// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the process's stdout and stderr on threads.
 */
public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final Charset myCharset;

  public OSProcessHandler(@NotNull Process process, @NotNull Charset charset) {
    myProcess = process;
    myCharset = charset;
  }

  @Override
  public void startNotify() {
    final Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    final Thread err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    new Thread("process waiter") {
      @Override
      public void run() {
        try {
          out.join();
          err.join();
          notifyProcessTerminated(myProcess.waitFor());
        }
        catch (InterruptedException e) {
          notifyProcessTerminated(-1);
        }
      }
    }.start();
  }

  @NotNull
  private Thread read(@NotNull final InputStream stream, @NotNull final Key type) {
    Thread thread = new Thread("process reader") {
      @Override
      public void run() {
        char[] buffer = new char[8192];
        try (Reader reader = new InputStreamReader(stream, myCharset)) {
          for (int n; (n = reader.read(buffer)) > 0; ) {
            notifyTextAvailable(new String(buffer, 0, n), type);
          }
        }
        catch (IOException ignored) {
        }
      }
    };
    thread.start();
    return thread;
  }

  protected boolean shouldDestroyProcessRecursively() {
    return false;
  }

  @Override
  public void destroyProcess() {
    if (shouldDestroyProcessRecursively()) {
      myProcess.descendants().forEach(ProcessHandle::destroy);
    }
    myProcess.destroy();
  }
}
