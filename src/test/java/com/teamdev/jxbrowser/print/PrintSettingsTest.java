/*
 * Writes a fully set PrintSettings through Java serialization, reads it back, and checks that
 * every value survived.
 */
package com.teamdev.jxbrowser.print;

import static org.junit.Assert.assertEquals;

import example.Example;

import org.junit.Test;

public class PrintSettingsTest {

  @Test
  public void serializationKeepsEveryValue() throws Exception {
    PrintSettings settings = new PrintSettings();
    // A top of 1.5 would show any rounding; the int arguments widen to double and print as 2.0,
    // 3.0 and 4.0 below.
    settings.setPageMargins(new PageMargins(1.5, 2, 3, 4));
    settings.setHeader(new Headline("a", "b", "c"));
    settings.setFooter(new Headline("d", "e", "f"));
    settings.setPageOrientation(PageOrientation.LANDSCAPE);
    settings.setNumberOfCopies(3);

    PrintSettings read = Example.readBack(settings);

    PageMargins margins = read.getPageMargins();
    assertEquals("1.5 2.0 3.0 4.0", margins.getTop() + " " + margins.getLeft() + " " + margins.getBottom() + " " + margins.getRight());
    Headline header = read.getHeader();
    Headline footer = read.getFooter();
    // Six distinct letters show that left, center and right, and header and footer, were not
    // swapped.
    assertEquals("abcdef", header.getLeft() + header.getCenter() + header.getRight() + footer.getLeft() + footer.getCenter() + footer.getRight());
    assertEquals(PageOrientation.LANDSCAPE, read.getPageOrientation());
    assertEquals(3, read.getNumberOfCopies());
  }
}
