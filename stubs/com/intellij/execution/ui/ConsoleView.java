// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.ui;

import com.google.common.collect.ImmutableList;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.util.Key;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Prints what the process writes to System.out, line by line; after each line, where each link that the filters
 * find in it points.
 */
public class ConsoleView {
  private final List<Filter> myFilters;
  private final StringBuilder myLine = new StringBuilder();
  private int myLength;

  public ConsoleView(@NotNull List<Filter> filters) {
    myFilters = ImmutableList.copyOf(filters);
  }

  public void attachToProcess(@NotNull ProcessHandler handler) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText());
      }

      @Override
      public void processTerminated(ProcessEvent event) {
        synchronized (ConsoleView.this) {
          if (myLine.length() > 0) print("\n");
        }
      }
    });
  }

  public synchronized void print(@NotNull String text) {
    for (char c : text.toCharArray()) {
      myLine.append(c);
      if (c == '\n') {
        String line = myLine.toString();
        myLine.setLength(0);
        myLength += line.length();
        System.out.print(line);
        for (Filter filter : myFilters) {
          Filter.Result result = filter.applyFilter(line, myLength);
          if (result != null && result.getHyperlinkInfo() != null) {
            System.out.println("  -> " + result.getHyperlinkInfo());
          }
        }
      }
    }
    System.out.flush();
  }
}
