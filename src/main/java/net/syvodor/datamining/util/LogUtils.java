package net.syvodor.datamining.util;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtils {

  /**
   * Sends all logging to the console at the given level, a java.util.logging level name such as
   * "FINE" or a number.
   */
  public static void initConsoleLogging(String level) {
    final Level logLevel = Level.parse(level);
    final Logger root = Logger.getLogger("");
    for (Handler handler : root.getHandlers()) {
      root.removeHandler(handler);
    }
    final ConsoleHandler console = new ConsoleHandler();
    console.setLevel(logLevel);
    root.addHandler(console);
    root.setLevel(logLevel);
  }
}
