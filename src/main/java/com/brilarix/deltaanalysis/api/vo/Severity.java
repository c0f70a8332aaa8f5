package com.brilarix.deltaanalysis.api.vo;

/**
 * Rule violation severity levels
 */
public enum Severity {
  /**
   * ordinal() and compareTo follow this declaration order, so reordering changes every comparison.
   */
  BLOCKER, CRITICAL, MAJOR, MINOR, INFO
}
