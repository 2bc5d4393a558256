/*
 * Checks the Clock component and its full-screen views: the header text, the marks that armed
 * alarms put on the analog face, the full-screen clock mirroring those marks and closing on
 * Escape, a clock removed from the main window no longer marking alarms, and the full-screen alarm
 * showing its text and next time. The marks are counted through reflection on private fields.
 * AlarmTimer is shared static state, so each test removes its row in a finally block.
 */
package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.AnalogClock;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import main.MainWindow;

import org.joda.time.DateTime;
import org.junit.Test;

import settings.Settings;

import static org.junit.Assert.*;

public class ClockTest {

    /**
     * The FutureTask captures any exception thrown by the callable on the event thread, and get
     * rethrows it to the test wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    /**
     * Joins the text of every visible label, depth-first, with a space after each, so the header
     * can be searched as one string.
     */
    private static String labels(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component x : c.getComponents()) {
            if (x instanceof JLabel && x.isVisible()) {
                sb.append(((JLabel) x).getText()).append(' ');
            } else if (x instanceof Container) {
                sb.append(labels((Container) x));
            }
        }
        return sb.toString();
    }

    /**
     * The size of AnalogClock's private countdownFromTo list is taken as the number of alarm marks
     * on a face.
     */
    private static int marks(AnalogClock a) throws Exception {
        Field f = AnalogClock.class.getDeclaredField("countdownFromTo");
        f.setAccessible(true);
        return ((List<?>) f.get(a)).size();
    }

    /**
     * Reads the Clock's private analogClock1 field, its embedded analog face.
     */
    private static AnalogClock face(Clock c) throws Exception {
        Field f = Clock.class.getDeclaredField("analogClock1");
        f.setAccessible(true);
        return (AnalogClock) f.get(c);
    }

    @Test
    public void headerShowsWeekdayAndDate() throws Exception {
        Clock clock = onEdt(Clock::new);
        Thread.sleep(2200); // the face ticks once a second and writes the header
        DateTime now = new DateTime();
        String header = labels(clock).toLowerCase();
        // Both sides are lower-cased, so differences in letter case between the locale's format
        // and the labels do not fail the check.
        assertTrue(header, header.contains(now.toString(Settings.getDateFormat()).toLowerCase()));
        assertTrue(header, header.contains(TimeAndDateUtilities.getLocalizedDayFull(now).toLowerCase()));
    }

    @Test
    public void armedAlarmMarksTheFaceAndTheFullScreenClock() throws Exception {
        Clock clock = onEdt(Clock::new);
        // The alarm is ten minutes ahead, 600000 ms, so it cannot fire during the test.
        Date date = new Date(System.currentTimeMillis() + 10 * 60000);
        Countdown row = onEdt(() -> new Countdown(date, 10 * 60000));
        try {
            SwingUtilities.invokeAndWait(() -> AlarmTimer.addAlarm(new AlarmTime(row, date)));
            // The mark is already present right after addAlarm returns on the event thread, with
            // no waiting.
            assertEquals(1, marks(face(clock)));
            FullScreenClock full = onEdt(() -> {
                // Clicking the full-screen toggle creates the full-screen clock, which is read
                // back from clock.fullScreen in the same event-thread task.
                clock.jButtonFullscreen.doClick();
                return clock.fullScreen;
            });
            assertTrue(clock.jButtonFullscreen.isSelected());
            assertEquals(1, marks(full.analogClock1));
            SwingUtilities.invokeAndWait(() -> AlarmTimer.remove(row));
            assertEquals(0, marks(face(clock)));
            assertEquals(0, marks(full.analogClock1));
            // An Escape key press sent to the full-screen root pane must close the view, clear
            // clock.fullScreen, dispose the window and deselect the toggle.
            SwingUtilities.invokeAndWait(() -> full.getRootPane().dispatchEvent(new KeyEvent(full.getRootPane(), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
            assertNull(clock.fullScreen);
            assertFalse(full.isDisplayable());
            assertFalse(clock.jButtonFullscreen.isSelected());
        } finally {
            // On the passing path this is a second remove of the same row; it matters when an
            // assertion fails before the earlier remove.
            SwingUtilities.invokeAndWait(() -> AlarmTimer.remove(row));
        }
    }

    @Test
    public void aRemovedClockNoLongerMarksAlarms() throws Exception {
        Clock clock = onEdt(Clock::new);
        Date date = new Date(System.currentTimeMillis() + 10 * 60000);
        Countdown row = onEdt(() -> new Countdown(date, 10 * 60000));
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Adding and then removing the clock from the main window happens before the alarm
                // is armed, so a face that still marked alarms would show one mark.
                MainWindow.INSTANCE.addAComponent(clock);
                MainWindow.INSTANCE.removeAComponent(clock);
                AlarmTimer.addAlarm(new AlarmTime(row, date));
            });
            assertEquals(0, marks(face(clock)));
        } finally {
            SwingUtilities.invokeAndWait(() -> AlarmTimer.remove(row));
        }
    }

    @Test
    public void fullScreenAlarmShowsTextAndNextTimeAndClosing() throws Exception {
        // One minute ahead, 60000 ms; the expected next time is the alarm date in the Settings
        // time format.
        Date date = new Date(System.currentTimeMillis() + 60000);
        Countdown row = onEdt(() -> new Countdown(date, 60000));
        String time = new DateTime(date).toString(Settings.getTimeFormat());
        try {
            row.setAlarmText("Tea is ready");
            AlarmTimer.addAlarm(new AlarmTime(row, date));
            FullScreenAlarm full = onEdt(() -> {
                row.jButtonFullscreen.doClick();
                return row.fullScreen;
            });
            assertTrue(row.jButtonFullscreen.isSelected());
            assertEquals("Tea is ready", full.userText.getText());
            // jLabelNext shows the armed time of the row.
            assertTrue(full.jLabelNext.getText(), full.jLabelNext.getText().contains(time));
            // disarmed: the next refresh drops the time
            AlarmTimer.remove(row);
            // Runs the full-screen view's refresh task at once on the event thread instead of
            // waiting for its next scheduled refresh.
            SwingUtilities.invokeAndWait(full.runner);
            assertFalse(full.jLabelNext.getText().contains(time));
            // A second click on the row's full-screen toggle closes the view again.
            SwingUtilities.invokeAndWait(() -> row.jButtonFullscreen.doClick());
            assertNull(row.fullScreen);
            assertFalse(full.isDisplayable());
            assertFalse(row.jButtonFullscreen.isSelected());
        } finally {
            AlarmTimer.remove(row);
        }
    }
}
