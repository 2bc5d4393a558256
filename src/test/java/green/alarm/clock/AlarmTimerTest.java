/*
 * Checks AlarmTimer against real alarm rows: firing and re-arming, choosing the earliest alarm to
 * wake the computer, re-arming after the minute is edited, and picking a sound file through the
 * chooser. Rows are built on the Swing event thread through edt and given the first bundled tone
 * by withSound. button and combo locate controls inside a row by tooltip or first item. AlarmTimer
 * state is static and shared across tests, so each test removes the alarms it armed.
 */
package green.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.Countdown;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.utility.MediaPlayerWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mp3Collection.Mp3Collection;

import org.junit.Test;

public class AlarmTimerTest {

    /**
     * Runs the callable on the event thread, waits for it and returns its value; a checked
     * exception is wrapped in a RuntimeException, which invokeAndWait then reports to the caller
     * as an InvocationTargetException.
     */
    static <T> T edt(Callable<T> c) throws Exception {
	AtomicReference<T> r = new AtomicReference<>();
	SwingUtilities.invokeAndWait(() -> {
	    try {
		r.set(c.call());
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	});
	return r.get();
    }

    static <T extends AbstractAlarm> T withSound(T row) {
	// Every row gets the first file Mp3Collection lists, the bundled tone, as its sound.
	row.setMp3File(Mp3Collection.getMp3s().get(0));
	row.setPlayTimes(50);
	return row;
    }

    static Countdown countdown(long msAhead) {
	// The alarm date and the total time both come from msAhead, so countdown(3600000) rings one
	// hour from now with a one-hour total.
	return withSound(new Countdown(new Date(System.currentTimeMillis() + msAhead), msAhead));
    }

    static JButton button(Container c, String toolTip) {
	for (Component x : c.getComponents()) {
	    if (x instanceof JButton && toolTip.equals(((JButton) x).getToolTipText())) {
		return (JButton) x;
	    }
	    // Searches depth-first, so the first match wins; on a hit in a subtree the subtree is
	    // searched a second time to return that match.
	    if (x instanceof Container && button((Container) x, toolTip) != null) {
		return button((Container) x, toolTip);
	    }
	}
	return null;
    }

    @Test
    public void armedAlarmsFireOneTimeLeavesRecurringRearmsSwitchingOffStopsSound() throws Exception {
	Date at = new Date(System.currentTimeMillis() + 2000);
	Calendar midnight = Calendar.getInstance();
	midnight.setTime(at);
	midnight.set(Calendar.HOUR_OF_DAY, 0);
	midnight.set(Calendar.MINUTE, 0);
	midnight.set(Calendar.SECOND, 0);
	midnight.set(Calendar.MILLISECOND, 0);
	// Index 0 stays false and indices 1 through 7 are set, one slot for each of the seven
	// weekdays.
	boolean[] everyDay = new boolean[8];
	Arrays.fill(everyDay, 1, 8, true);
	Countdown c = edt(() -> withSound(new Countdown(at, 2000)));
	// The recurring alarm takes its time of day as milliseconds since midnight of the alarm's day;
	// for an alarm at 14:30:05.250 that offset is 52205250.
	RecurringAlarm r = edt(() -> withSound(new RecurringAlarm(everyDay, at.getTime() - midnight.getTimeInMillis(), 2000)));
	AlarmTimer.addAlarm(new AlarmTime(c, at));
	AlarmTimer.addAlarm(new AlarmTime(r, at));

	// Waits one second past the two-second alarm time so both alarms have fired.
	Thread.sleep(3000);
	assertTrue(MediaPlayerWrapper.isPlaying(c));
	assertTrue(MediaPlayerWrapper.isPlaying(r));
	assertNull(AlarmTimer.getTime(c));
	// The one-time countdown has left the timer, while the recurring alarm is re-armed exactly one
	// day later, at + 86400000 ms.
	assertEquals(at.getTime() + 24 * 3600 * 1000, AlarmTimer.getTime(r).getTime());

	edt(() -> {
	    c.setOn(false);
	    return null;
	});
	assertFalse(MediaPlayerWrapper.isPlaying(c));
	edt(() -> {
	    AlarmTimer.remove(r);
	    return null;
	});
	assertFalse(MediaPlayerWrapper.isPlaying(r));
	assertNull(AlarmTimer.getTime(r));
    }

    @Test
    public void theEarliestWakingAlarmIsHandedToTheWaker() throws Exception {
	// Three countdowns are one, three and two hours ahead; only the three-hour and two-hour ones
	// are flagged to wake the computer.
	Countdown notWaking = edt(() -> countdown(3600000));
	Countdown wakingLater = edt(() -> countdown(3 * 3600000));
	Countdown waking = edt(() -> countdown(2 * 3600000));
	edt(() -> {
	    wakingLater.setWakeComputerFromSleep(true);
	    waking.setWakeComputerFromSleep(true);
	    for (Countdown x : new Countdown[]{notWaking, wakingLater, waking}) {
		AlarmTimer.addAlarm(new AlarmTime(x, x.getAlarmTime()));
	    }
	    return null;
	});
	// The wake date is the earliest among flagged alarms, so the two-hour one wins over the
	// earlier but unflagged one-hour countdown; it then falls to the three-hour one and becomes
	// null once none are armed.
	assertEquals(waking.getAlarmTime(), AlarmTimer.wakeDate);
	AlarmTimer.remove(waking);
	assertEquals(wakingLater.getAlarmTime(), AlarmTimer.wakeDate);
	AlarmTimer.remove(wakingLater);
	AlarmTimer.remove(notWaking);
	assertNull(AlarmTimer.wakeDate);
    }

    @Test
    public void editingTheMinuteFieldAndLeavingEditModeArmsTheNewTime() throws Exception {
	Countdown c = edt(() -> countdown(2 * 3600000));
	AlarmTimer.addAlarm(new AlarmTime(c, c.getAlarmTime()));
	Calendar expected = Calendar.getInstance();
	expected.setTime(c.getAlarmTime());
	// Only the minute moves, by ten and wrapping at 60, so an alarm at 10:55 expects 10:05; with
	// the alarm two hours ahead the new time is still in the future.
	expected.set(Calendar.MINUTE, (expected.get(Calendar.MINUTE) + 10) % 60);
	edt(() -> {
	    JButton edit = button(c, "Edit");
	    edit.doClick();
	    assertNull(AlarmTimer.getTime(c));
	    JTextField minute = c.jTextFieldMinute;
	    minute.setText(String.valueOf(expected.get(Calendar.MINUTE)));
	    // setText does not fire key listeners, so a key release is handed to each listener
	    // directly so the row reacts to the edited text.
	    for (KeyListener k : minute.getKeyListeners()) {
		k.keyReleased(new KeyEvent(minute, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
	    }
	    // The second click on Edit leaves edit mode, which is what re-arms the row at the new
	    // time.
	    edit.doClick();
	    return null;
	});
	assertEquals(expected.getTime(), AlarmTimer.getTime(c));
	assertTrue(c.isOn());
	AlarmTimer.remove(c);
    }

    @Test
    public void choosingAnotherFileInTheSoundListWhileEditingSetsIt() throws Exception {
	// Copies the bundled tone under another name so the chosen file differs from the default one.
	File bell = new File("target/Bell.mp3");
	Files.copy(Mp3Collection.getMp3s().get(0).toPath(), bell.toPath(), StandardCopyOption.REPLACE_EXISTING);
	Countdown c = edt(() -> countdown(3600000));
	JButton edit = edt(() -> button(c, "Edit"));
	JComboBox<?> sounds = edt(() -> {
	    edit.doClick();
	    return combo(c);
	});
	// "Select other file" opens a file chooser, answered here
	SwingUtilities.invokeLater(() -> sounds.setSelectedIndex(0));
	// The selection is queued with invokeLater because the modal chooser keeps setSelectedIndex
	// from returning until it closes; this loop polls up to 100 × 50 ms = 5 s for a showing dialog
	// whose first content component is a JFileChooser.
	JFileChooser chooser = null;
	for (int i = 0; i < 100 && chooser == null; i++) {
	    Thread.sleep(50);
	    for (Window w : Window.getWindows()) {
		if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
		    chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
	    }
	}
	// An effectively final copy is needed to use the chooser inside the lambda.
	JFileChooser answer = chooser;
	edt(() -> {
	    answer.setSelectedFile(bell.getAbsoluteFile());
	    answer.approveSelection();
	    return null;
	});
	edt(() -> {
	    edit.doClick();
	    return null;
	});
	assertEquals(bell.getAbsoluteFile(), c.getMp3File());
	// The sound list shows the chosen file by its name without the .mp3 extension, and the row's
	// text form carries the absolute path URL-encoded as UTF-8.
	assertEquals("Bell", sounds.getSelectedItem());
	assertTrue(c.toString(), c.toString().contains("mp3=" + URLEncoder.encode(bell.getAbsolutePath(), StandardCharsets.UTF_8)));
	AlarmTimer.remove(c);
    }

    /**
     * Finds the sound list of a row as the first combo box, depth-first, whose first item is
     * "Select other file".
     */
    static JComboBox<?> combo(Container c) {
	for (Component x : c.getComponents()) {
	    if (x instanceof JComboBox && "Select other file".equals(((JComboBox<?>) x).getItemAt(0))) {
		return (JComboBox<?>) x;
	    }
	    if (x instanceof Container && combo((Container) x) != null) {
		return combo((Container) x);
	    }
	}
	return null;
    }
}
