/*
 * Looks up a text by key in the NodeJSBundle resource bundle and fills its {0}, {1}… placeholders
 * with the parameters; an unknown key throws MissingResourceException.
 */
package com.jetbrains.nodejs;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Messages of messages/NodeJSBundle.properties, formatted with {@link MessageFormat}.
 */
public class NodeJSBundle {
  private static final String BUNDLE = "messages.NodeJSBundle";

  private NodeJSBundle() {}

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
