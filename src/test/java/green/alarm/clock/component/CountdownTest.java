/*
 * Checks countdown creation and reset through ResetCountdownDialog: a new countdown from the main
 * popup menu, re-arming a switched-off countdown, and when the OK button is enabled. Clicks that
 * open the modal dialog are queued with invokeLater and the dialog is then found by showingDialog.
 * Durations are typed into the dialog's five fields and confirmed by clicking the default button.
 */
package green.alarm.clock.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import green.alarm.clock.AlarmTimer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.MainWindow;

import org.junit.Test;

public class CountdownTest {

    /**
     * Besides running code on the event thread, an empty runnable here waits until all earlier
     * queued events have been handled.
     */
    static void onEdt(Runnable r) throws Exception {
	SwingUtilities.invokeAndWait(r);
    }

    /**
     * The dialog that a queued click has opened, once it shows.
     */
    static ResetCountdownDialog showingDialog() throws Exception {
	// Polls up to 100 × 50 ms = 5 s; fail throws, so the null return is never reached.
	for (int i = 0; i < 100; i++) {
	    for (Window w : Window.getWindows()) {
		if (w instanceof ResetCountdownDialog && w.isShowing()) {
		    onEdt(() -> { }); // its ready listener is registered by now
		    return (ResetCountdownDialog) w;
		}
	    }
	    Thread.sleep(50);
	}
	fail("no countdown dialog");
	return null;
    }

    /**
     * Collects text fields depth-first without searching inside a text field itself.
     */
    static void fields(Container c, List<JTextField> found) {
	for (Component x : c.getComponents()) {
	    if (x instanceof JTextField) {
		found.add((JTextField) x);
	    } else if (x instanceof Container) {
		fields((Container) x, found);
	    }
	}
    }

    /**
     * Types into the weeks, days, hours, minutes and seconds fields, Enter in the last.
     */
    static void type(ResetCountdownDialog d, String... values) {
	// The fields are assumed in weeks, days, hours, minutes, seconds order as the depth-first
	// search finds them; postActionEvent on the last typed field acts as Enter.
	List<JTextField> f = new ArrayList<>();
	fields(d.countdownTimePanel1, f);
	for (int i = 0; i < values.length; i++) {
	    f.get(i).setText(values[i]);
	}
	f.get(values.length - 1).postActionEvent();
    }

    static void pressOk(ResetCountdownDialog d) {
	// The check comes first because doClick does nothing on a disabled button, which would
	// otherwise go unnoticed.
	assertTrue(d.getRootPane().getDefaultButton().isEnabled());
	d.getRootPane().getDefaultButton().doClick();
    }

    @Test
    public void newCountdownOfOneMinuteThirtyIsArmed90sAhead() throws Exception {
	// The click is queued with invokeLater because the dialog it opens is modal and would block
	// this thread.
	for (Component c : MainWindow.INSTANCE.jPopupMenu1.getComponents()) {
	    if (c instanceof JMenuItem && "New countdown".equals(((JMenuItem) c).getText())) {
		SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
	    }
	}
	ResetCountdownDialog d = showingDialog();
	onEdt(() -> {
	    // 1 minute and 30 seconds make 90 s, so the countdown should total 90000 ms and ring 90 s
	    // after OK.
	    type(d, "0", "0", "0", "1", "30");
	    pressOk(d);
	});
	// Taken right after OK; the one-second tolerance in the checks covers the gap.
	long clicked = System.currentTimeMillis();
	onEdt(() -> { });
	// The new countdown is expected as the first component of the main panel.
	Countdown c = (Countdown) MainWindow.INSTANCE.jPanel1.getComponent(0);
	assertEquals(90000, c.getTotalTime());
	assertEquals(clicked + 90000, AlarmTimer.getTime(c).getTime(), 1000);
	assertNotNull(c.getMp3File());
	AlarmTimer.remove(c);
    }

    @Test
    public void resetRearmsASwitchedOffCountdownAtTheNewDuration() throws Exception {
	Countdown[] c = new Countdown[1];
	onEdt(() -> {
	    // A one-minute countdown is created and then switched off before its reset button is used.
	    c[0] = ResetCountdownDialog.newCountdown(new Date(System.currentTimeMillis() + 60000), 60000);
	    c[0].setOn(false);
	});
	onEdt(() -> assertFalse(c[0].isOn()));
	assertTrue(c[0].jButtonUtility1.isVisible());
	SwingUtilities.invokeLater(c[0].jButtonUtility1::doClick);
	ResetCountdownDialog d = showingDialog();
	onEdt(() -> {
	    // Ten seconds, so the re-armed time is expected about 10000 ms after OK.
	    type(d, "0", "0", "0", "0", "10");
	    pressOk(d);
	});
	long clicked = System.currentTimeMillis();
	onEdt(() -> { });
	assertTrue(c[0].isOn());
	assertTrue(c[0].jButtonUtility1.isVisible());
	assertEquals(clicked + 10000, AlarmTimer.getTime(c[0]).getTime(), 1000);
	AlarmTimer.remove(c[0]);
    }

    @Test
    public void twoSecondsOrLessKeepsOkDisabled() throws Exception {
	ResetCountdownDialog[] d = new ResetCountdownDialog[1];
	onEdt(() -> d[0] = new ResetCountdownDialog(MainWindow.INSTANCE, true));
	onEdt(() -> {
	    // OK is disabled for 2 s and 1 s but enabled for 3 s; each call posts Enter, which updates
	    // the button state.
	    type(d[0], "0", "0", "0", "0", "2");
	    assertFalse(d[0].getRootPane().getDefaultButton().isEnabled());
	    type(d[0], "0", "0", "0", "0", "3");
	    assertTrue(d[0].getRootPane().getDefaultButton().isEnabled());
	    type(d[0], "0", "0", "0", "0", "1");
	    assertFalse(d[0].getRootPane().getDefaultButton().isEnabled());
	    d[0].dispose();
	});
    }
}
