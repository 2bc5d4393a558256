package green.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import javax.swing.SwingUtilities;

import main.MainWindow;

import org.junit.Test;

public class TrayTest {

    @Test
    public void trayIconAppearsAndBlinksUntilStopped() throws Exception {
	assertTrue("a tray host is needed: run the tests through xsession.sh", SystemTray.isSupported());
	SwingUtilities.invokeAndWait(() -> Tray.initialize());
	TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
	assertEquals(1, icons.length);
	Image normal = icons[0].getImage();

	Tray.blink(true);
	boolean changed = false;
	for (int i = 0; i < 40 && !changed; i++) {
	    Thread.sleep(50);
	    changed = icons[0].getImage() != normal;
	}
	assertTrue(changed);

	Tray.blink(false);
	Thread.sleep(300);
	SwingUtilities.invokeAndWait(() -> { });
	assertFalse(Tray.isBlinking());
	assertEquals(normal, icons[0].getImage());

	// a click on the icon brings the main window up
	MainWindow.INSTANCE.setVisible(false);
	icons[0].getActionListeners()[0].actionPerformed(null);
	assertTrue(MainWindow.INSTANCE.isVisible());
    }
}
