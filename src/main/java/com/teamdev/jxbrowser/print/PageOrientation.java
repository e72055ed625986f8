/*
 * Two page orientations; the settings test round-trips LANDSCAPE.
 */
package com.teamdev.jxbrowser.print;

/**
 * Orientation of the printed page.
 *
 */
public enum PageOrientation {
  PORTRAIT,
  LANDSCAPE
}
