/*
 * Serves both as a runnable demonstration and as the tests' helper. main round-trips print
 * settings and prints them, then drives frames and views through onSwing steps, so each native
 * call the stubs print appears in step order. readBack and onSwing are the shared helpers, and
 * onSwing is what lets every later step see the native work of the earlier one.
 */
package example;

import com.teamdev.jxbrowser.print.Headline;
import com.teamdev.jxbrowser.print.PageMargins;
import com.teamdev.jxbrowser.print.PageOrientation;
import com.teamdev.jxbrowser.print.PrintSettings;
import com.teamdev.jxdesktop.macosx.MainMessageLoop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import macos.CocoaDialog;
import macos.CocoaFrame;
import macos.CocoaView;

/**
 * Writes print settings and reads them back, then hosts native views in a frame and a dialog. The
 * native views are the stand-ins of stubs/, which print each native call.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    PrintSettings settings = new PrintSettings();
    settings.setPageMargins(new PageMargins(10, 15, 20, 25));
    settings.setHeader(new Headline("Report", "", "Page 1"));
    settings.setFooter(new Headline("", "Confidential", "2026"));
    settings.setPageOrientation(PageOrientation.LANDSCAPE);
    settings.setNumberOfCopies(3);
    // read is the deserialized copy, so the printed values show what survived.
    PrintSettings read = readBack(settings);
    PageMargins margins = read.getPageMargins();
    System.out.println("margins: " + margins.getTop() + ", " + margins.getLeft() + ", " + margins.getBottom() + ", " + margins.getRight());
    System.out.println("header: " + text(read.getHeader()));
    System.out.println("footer: " + text(read.getFooter()));
    System.out.println("orientation: " + read.getPageOrientation() + ", copies: " + read.getNumberOfCopies());

    final CocoaFrame frame = new CocoaFrame("Example");
    final CocoaView first = new CocoaView();
    final CocoaView second = new CocoaView();
    final CocoaDialog dialog = new CocoaDialog(frame);
    // The frame is made visible, and so displayable with a peer, in the same step that adds the
    // views.
    onSwing(() -> {
      frame.setLayout(null);
      frame.setSize(400, 300);
      frame.setVisible(true);
      first.setBounds(10, 20, 100, 50);
      second.setBounds(150, 20, 100, 50);
      frame.add(first);
      frame.add(second);
    });
    onSwing(() -> first.setLocation(30, 60));
    onSwing(() -> second.setVisible(false));
    onSwing(() -> second.setVisible(true));
    onSwing(() -> frame.remove(first));
    // second is disposed before its removal within one step, the case the dispose test checks.
    onSwing(() -> {
      second.dispose();
      frame.remove(second);
    });
    onSwing(() -> {
      dialog.setLayout(null);
      dialog.setSize(300, 200);
      CocoaView view = new CocoaView();
      view.setBounds(20, 30, 80, 40);
      dialog.add(view);
      dialog.setVisible(true);
    });
    onSwing(() -> {
      dialog.dispose();
      frame.dispose();
    });
  }

  /**
   * Writes the settings with ObjectOutputStream and reads them back.
   */
  public static PrintSettings readBack(PrintSettings settings) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream before toByteArray flushes its buffered data; reading earlier could see a
    // truncated stream.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(settings);
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      return (PrintSettings) in.readObject();
    }
  }

  /**
   * Runs the step on the event dispatch thread, then waits until Swing and the main loop have run
   * all that it queued.
   */
  public static void onSwing(Runnable step) throws Exception {
    // invokeAndWait throws an Error when called on the event dispatch thread, so onSwing must be
    // called from another thread.
    SwingUtilities.invokeAndWait(step);
    // This empty task runs only after anything the step posted with invokeLater, since the event
    // queue is first in, first out.
    SwingUtilities.invokeAndWait(() -> { });
    CountDownLatch done = new CountDownLatch(1);
    // Likewise, the countdown runs only after every loop task queued before it; await has no
    // timeout, so a blocked loop stalls the caller.
    MainMessageLoop.invokeLater(done::countDown);
    done.await();
  }

  private static String text(Headline headline) {
    return "[" + headline.getLeft() + "] [" + headline.getCenter() + "] [" + headline.getRight() + "]";
  }
}
