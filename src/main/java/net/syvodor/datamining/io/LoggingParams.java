/*
 * JCommander fills logLevel from -logLevel; without that option it stays INFO.
 */
package net.syvodor.datamining.io;

import com.beust.jcommander.Parameter;

/**
 * Command line parameters for console logging.
 */
public class LoggingParams {
  @Parameter(names = "-logLevel", description = "Console log level: SEVERE, WARNING, INFO, FINE, ...")
  private String logLevel = "INFO";

  /**
   * Returns the name as given, with no check against Level names here.
   */
  public String getLogLevel() {
    return logLevel;
  }
}
