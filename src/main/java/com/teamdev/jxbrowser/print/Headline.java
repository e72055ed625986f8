/*
 * Holds three fixed header or footer texts; being Serializable, it travels inside print settings
 * written with object streams, as the settings test shows.
 */
package com.teamdev.jxbrowser.print;

import java.io.Serializable;

/**
 * This class represents a headline: the texts drawn at the left, the center and the right of the
 * top (header) or the bottom (footer) of each page.
 *
 */
public class Headline implements Serializable {

  private final String left;

  private final String center;

  private final String right;

  /**
   * No text is checked, so null or empty strings are kept as given.
   */
  public Headline(String left, String center, String right) {
    this.left = left;
    this.center = center;
    this.right = right;
  }

  /**
   * Returns text drawn at the left.
   */
  public String getLeft() {
    return left;
  }

  /**
   * Returns text drawn at the center.
   */
  public String getCenter() {
    return center;
  }

  /**
   * Returns text drawn at the right.
   */
  public String getRight() {
    return right;
  }
}
