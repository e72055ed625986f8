package com.teamdev.jxbrowser.print;

import java.io.Serializable;

/**
 * This class represents print settings which are used while rendering page to printer.
 *
 */
public class PrintSettings implements Serializable {

  private PageMargins pageMargins = new PageMargins( 0.0, 0.0, 0.0, 0.0 );

  private Headline header = new Headline("", "", "");

  private Headline footer = new Headline("", "", "");

  private PageOrientation pageOrientation = PageOrientation.PORTRAIT;

  private int numberOfCopies = 1;

  /**
   * Returns page margins.
   */
  public PageMargins getPageMargins() {
    // The stored instance is returned as is, so changes made through it affect these settings.
    return pageMargins;
  }

  /**
   * Sets page margins.
   */
  public void setPageMargins(PageMargins margins) {
    // Stored as given with no check, so null is accepted.
    pageMargins = margins;
  }

  /**
   * Returns header.
   * 
   * @see #setHeader(Headline)
   */
  public Headline getHeader() {
    return header;
  }

  /**
   * Sets header.
   * 
   * @param header headline which is drawn at top of each page
   */
  public void setHeader(Headline header) {
    this.header = header;
  }

  /**
   * Returns footer.
   * 
   * @see #setFooter(Headline)
   */
  public Headline getFooter() {
    return footer;
  }

  /**
   * Sets footer.
   * 
   * @param footer headline which is drawn at bottom of each page
   */
  public void setFooter(Headline footer) {
    this.footer = footer;
  }

  public int getNumberOfCopies() {
    return numberOfCopies;
  }

  public void setNumberOfCopies(int numberOfCopies) {
    // Any int is stored, including zero or negative values.
    this.numberOfCopies = numberOfCopies;
  }

  public PageOrientation getPageOrientation() {
    return pageOrientation;
  }

  public void setPageOrientation(PageOrientation pageOrientation) {
    this.pageOrientation = pageOrientation;
  }
}
