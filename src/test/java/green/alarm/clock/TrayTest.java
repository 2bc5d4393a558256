/*
 * Exercises the tray icon through the real system tray, which is why the test needs a tray host.
 * It checks that blinking swaps the icon image and stopping restores the original, that the icon's
 * action listener shows the main window, and, with a Robot on the icon's own window, that a right
 * click opens Tray.jd while clicks elsewhere and on the icon close it and restore an iconified
 * main window.
 */
package green.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

import main.MainWindow;

import org.junit.Test;

public class TrayTest {

    @Test
    public void trayIconBlinksAndItsMenuAndClickWork() throws Exception {
	assertTrue("a tray host is needed: run the tests through xsession.sh", SystemTray.isSupported());
	SwingUtilities.invokeAndWait(() -> Tray.initialize());
	TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
	assertEquals(1, icons.length);
	Image normal = icons[0].getImage();

	Tray.blink(true);
	boolean changed = false;
	// Polls up to 40 × 50 ms = 2 s for the image to become a different object, compared by
	// reference.
	for (int i = 0; i < 40 && !changed; i++) {
	    Thread.sleep(50);
	    changed = icons[0].getImage() != normal;
	}
	assertTrue(changed);

	Tray.blink(false);
	Thread.sleep(300);
	// An empty task run through invokeAndWait returns only after the events queued before it, such
	// as a last blink step, have been handled.
	SwingUtilities.invokeAndWait(() -> { });
	assertFalse(Tray.isBlinking());
	assertEquals(normal, icons[0].getImage());

	// a click on the icon brings the main window up
	MainWindow.INSTANCE.setVisible(false);
	icons[0].getActionListeners()[0].actionPerformed(null);
	assertTrue(MainWindow.INSTANCE.isVisible());

	Thread.sleep(500);
	Window icon = null;
	// The tray icon's window is found by class name; if several showing windows match, the last
	// one wins.
	for (Window w : Window.getWindows()) {
	    if (w.getClass().getName().contains("TrayIcon") && w.isShowing()) {
		icon = w;
	    }
	}
	Point p = icon.getLocationOnScreen();
	Robot r = new Robot();
	r.mouseMove(p.x + icon.getWidth() / 2, p.y + icon.getHeight() / 2);
	// a right-click held as a hand holds it
	r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
	r.delay(120);
	r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
	Thread.sleep(500);
	assertTrue(Tray.jd.isVisible());
	// a click elsewhere closes it; a click on the icon brings a minimized window back
	SwingUtilities.invokeAndWait(() -> MainWindow.INSTANCE.setExtendedState(Frame.ICONIFIED));
	// The first click lands at (5, 5), away from the icon, and the second at the icon's centre.
	for (Point at : new Point[] {new Point(5, 5), new Point(p.x + icon.getWidth() / 2, p.y + icon.getHeight() / 2)}) {
	    r.mouseMove(at.x, at.y);
	    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	    Thread.sleep(500);
	}
	assertFalse(Tray.jd.isVisible());
	// Only the ICONIFIED bit is checked, so the window may be in any other state as long as it is
	// no longer minimized.
	assertEquals(0, MainWindow.INSTANCE.getExtendedState() & Frame.ICONIFIED);
    }
}
