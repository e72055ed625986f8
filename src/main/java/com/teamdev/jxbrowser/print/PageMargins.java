/*
 * Holds four mutable margin values with no unit or range check, and is Serializable so it can be
 * written as part of print settings.
 */
package com.teamdev.jxbrowser.print;

import java.io.Serializable;

/**
 * This class represents page margins, in the order of java.awt.Insets: top, left, bottom, right.
 *
 */
public class PageMargins implements Serializable {

  private double top;

  private double left;

  private double bottom;

  private double right;

  /**
   * Arguments follow Insets order, not top-right-bottom-left: new PageMargins(1.5, 2, 3, 4) gives
   * top 1.5, left 2, bottom 3, right 4.
   */
  public PageMargins(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public double getTop() {
    return top;
  }

  public void setTop(double top) {
    this.top = top;
  }

  public double getLeft() {
    return left;
  }

  public void setLeft(double left) {
    this.left = left;
  }

  public double getBottom() {
    return bottom;
  }

  public void setBottom(double bottom) {
    this.bottom = bottom;
  }

  public double getRight() {
    return right;
  }

  public void setRight(double right) {
    this.right = right;
  }
}
