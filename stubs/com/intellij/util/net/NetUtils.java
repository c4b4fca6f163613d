// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util.net;

import java.io.IOException;
import java.net.ServerSocket;

public class NetUtils {
  public static int findAvailableSocketPort() throws IOException {
    ServerSocket socket = new ServerSocket(0);
    try {
      return socket.getLocalPort();
    }
    finally {
      socket.close();
    }
  }
}
