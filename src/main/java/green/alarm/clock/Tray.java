/*
 * Shows the alarm clock in the system tray: an icon whose popup menu mirrors the labelled items of
 * the main window's popup menu, and which can blink. The Swing menu is anchored to an invisible,
 * undecorated dialog that `showPopup` moves to the click point; the dialog is hidden again when
 * the menu is cancelled or an item is pressed. `blink(true)` registers `blinker` with
 * `CustomAnimation`, which swaps the icon between `image` and `empty` until the flag is cleared.
 * `initialize` sets `menu`, `jd`, `image` and `trayIcon`, so it must run before `showPopup` or
 * `blink`; when the tray is unsupported they all stay null.
 */
package green.alarm.clock;

import green.alarm.clock.animation.CustomAnimation;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import main.MainWindow;

public class Tray {

    private static JPopupMenu menu;
    private static TrayIcon trayIcon;
    private static Image image;
    private static Image empty;
    /**
     * Swaps the icon only on every tenth run: runs 1 to 9 just count, and the 10th toggles and
     * resets `i`. Once `isBlinking` is false it unregisters itself and puts back the normal image,
     * so the icon never stays on `empty`.
     */
    private static final Runnable blinker = new Runnable() {
	int i = 0;
	@Override
	public void run() {
	    if (!isBlinking) {
		CustomAnimation.remove(blinker);
		trayIcon.setImage(image);
		return;
	    }
	    if (++i == 10) {
		i = 0;
		if (trayIcon.getImage().equals(image)) {
		    trayIcon.setImage(empty);
		} else {
		    trayIcon.setImage(image);
		}
	    }
	}
    };
    private static boolean isBlinking;
    public static JDialog jd;

    public static boolean isBlinking() {
	return isBlinking;
    }

    public static void blink(boolean b) {
	// The flag is set first because `CustomAnimation.add`/`remove` only take effect later on the
	// event thread, and `blinker` checks this flag on every run.
	isBlinking = b;
	if (b) {
	    CustomAnimation.add(blinker);
	} else {
	    CustomAnimation.remove(blinker);
	    // `invokeLater` keeps submission order, so this restore runs after the deferred removal of
	    // `blinker` and cannot be undone by a last toggle.
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    trayIcon.setImage(image);
		}
	    });
	}
    }

    public static void showPopup(Point p) {
	// Places the hidden dialog at the click point and opens the menu above it
	jd.setBounds(p.x, p.y, 5, 5);
	jd.setVisible(true);
	// A negative y equal to the menu's preferred height puts the menu above the dialog; for
	// example, a 120-pixel-high menu is shown at y = -120, so its bottom edge sits at the click
	// point.
	menu.show(jd, 0, (int) -menu.getPreferredSize().getHeight());
	menu.requestFocusInWindow();
    }
    /**
     * Listens for menu popup events to hide the floating JDialog (jd)
     */
    private static final PopupMenuListener popupMenuListener = new PopupMenuListener() {
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	    jd.setVisible(false);
	}
    };
    static Point openAt;

    public static void initialize() {
	if (SystemTray.isSupported()) {
	    // copy the items of the main window's popup menu into a separate tray menu
	    menu = new JPopupMenu();
	    for (Component c : MainWindow.INSTANCE.jPopupMenu1.getComponents()) {
		if (c instanceof JMenuItem) {
		    final JMenuItem j = (JMenuItem) c;
		    // Items with empty text are not copied into the tray menu.
		    if (!j.getText().isEmpty()) {
			JMenuItem newJ = new JMenuItem(j.getText());
			newJ.addMouseListener(new MouseAdapter() {
			    @Override
			    public void mousePressed(MouseEvent e) {
				// Only the first action listener of the main window's item is called, and it gets
				// a null event, so that handler must not use its argument. It fires on mouse
				// press, before the menu closes.
				j.getActionListeners()[0].actionPerformed(null);
				jd.setVisible(false);
			    }
			});
			menu.add(newJ);
		    }
		}
	    }
	    menu.addPopupMenuListener(popupMenuListener);
	    jd = new JDialog(MainWindow.INSTANCE, false);
	    jd.setUndecorated(true);
	    // Zero opacity keeps the non-modal dialog owned by the main window invisible while still
	    // serving as the menu's invoker.
	    jd.setOpacity(0f);
	    //without the hidden jdialog there's no way to hide the popupmenu again
	    final SystemTray tray = SystemTray.getSystemTray();
	    image = Toolkit.getDefaultToolkit().getImage(Tray.class.getResource("/icon/1416979141_time.png"));
	    empty = Toolkit.getDefaultToolkit().getImage(Tray.class.getResource("/icon/empty.png"));
	    // A throwaway `TrayIcon` reports the platform's tray icon size; both images are scaled to
	    // its width, and a height of -1 keeps their aspect ratio.
	    int trayIconWidth = new TrayIcon(image).getSize().width;
	    image = image.getScaledInstance(trayIconWidth, -1, Image.SCALE_SMOOTH);
	    empty = empty.getScaledInstance(trayIconWidth, -1, Image.SCALE_SMOOTH);
	    // No AWT `PopupMenu` is attached (null); right clicks are handled by the Swing menu
	    // through the mouse listener below.
	    trayIcon = new TrayIcon(image, "Alarm+", null);
	    trayIcon.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    MainWindow.INSTANCE.showInFront();
		}
	    });

	    trayIcon.addMouseListener(new MouseAdapter() {
		boolean pressTrigger;

		@Override
		public void mouseReleased(MouseEvent e) {
		    // The popup trigger comes on release on some platforms and on press on others. Shown
		    // on press, the menu would be cancelled when the press's pointer grab ends.
		    if (pressTrigger || e.isPopupTrigger()) {
			pressTrigger = false;
			showPopup(e.getPoint());
		    }
		}

		@Override
		public void mousePressed(MouseEvent e) {
		    // Records whether the press was the popup trigger; `mouseReleased` then opens the menu
		    // and clears the flag.
		    pressTrigger = e.isPopupTrigger();
		}
	    });
	    try {
		tray.add(trayIcon);
	    } catch (AWTException e) {
		// A failed `tray.add` is only printed, and `initialize` returns normally.
		System.err.println(e);
	    }
	}
    }
}
