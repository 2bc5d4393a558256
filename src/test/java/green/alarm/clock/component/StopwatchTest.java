/*
 * Checks Stopwatch: time accumulating and pausing, splits filling the lap table and Clear emptying
 * it, interval sound events, a restored running stopwatch, and synchronized stopwatches started,
 * paused and cleared together. Controls are found by type and text prefix through find, clicked on
 * the event thread, and modal dialogs are opened with open. tearDown removes every component from
 * the main window's panel, so stopwatches synchronized in one test do not carry into the next.
 */
package green.alarm.clock.component;

import green.alarm.clock.ConfirmationDialog;
import green.alarm.clock.utility.MediaPlayerWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.MainWindow;
import mp3Collection.Mp3Collection;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class StopwatchTest {

    /**
     * Exceptions from the callable come back to the test through FutureTask.get, wrapped in an
     * ExecutionException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    /** The first component under c of type t whose text starts with text (any text if null). */
    private static <T extends Component> T find(Container c, Class<T> t, String text) {
        for (Component x : c.getComponents()) {
            // Only buttons and text fields expose their text here; other components compare as an
            // empty string, so they match only a null or empty text.
            String s = x instanceof AbstractButton ? ((AbstractButton) x).getText()
                    : x instanceof JTextField ? ((JTextField) x).getText() : "";
            if (t.isInstance(x) && (text == null || s.startsWith(text))) {
                return t.cast(x);
            }
            // The search continues depth-first into every container, buttons included, after the
            // component itself fails to match.
            if (x instanceof Container) {
                T y = find((Container) x, t, text);
                if (y != null) {
                    return y;
                }
            }
        }
        return null;
    }

    private static void click(Container c, String text) throws Exception {
        onEdt(() -> {
            find(c, AbstractButton.class, text).doClick();
            return null;
        });
    }

    /** Clicks a button that opens a modal dialog and waits until a dialog of type t shows. */
    private static <T extends Window> T open(Container c, String text, Class<T> t) throws Exception {
        // The click is queued because a modal dialog would block this thread; the loop polls up to
        // 100 × 50 ms = 5 s for a showing window of type t.
        SwingUtilities.invokeLater(() -> find(c, AbstractButton.class, text).doClick());
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (t.isInstance(w) && w.isShowing()) {
                    return t.cast(w);
                }
            }
        }
        throw new AssertionError("no dialog");
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> {
            for (Component c : MainWindow.INSTANCE.jPanel1.getComponents()) {
                MainWindow.INSTANCE.removeAComponent(c);
            }
            return null;
        });
    }

    @Test
    public void totalGrowsWhileRunningAndStaysWhilePaused() throws Exception {
        Stopwatch s = onEdt(Stopwatch::new);
        // Running 400 ms and pausing should give a total of at least 350 ms and under 1000 ms,
        // which then stays fixed while paused and grows by at least 150 ms after 200 ms more
        // running.
        click(s, "Start");
        Thread.sleep(400);
        click(s, "Pause");
        long paused = s.getTotalTime();
        assertTrue(paused >= 350 && paused < 1000);
        Thread.sleep(300);
        assertEquals(paused, s.getTotalTime());
        click(s, "Start");
        Thread.sleep(200);
        assertTrue(s.getTotalTime() >= paused + 150);
    }

    /** The total as its labels show it, seconds and hundredths: "2.93". */
    public static String totalLabel(Stopwatch s) throws Exception {
        StringBuilder t = new StringBuilder();
        // The total is read as the text of the seconds label followed by the text of the
        // centiseconds label.
        for (String name : new String[] {"jLabelSecondsTotal", "jLabelCentiSecondsTotal"}) {
            Field f = Stopwatch.class.getDeclaredField(name);
            f.setAccessible(true);
            t.append(((JLabel) f.get(s)).getText());
        }
        return t.toString();
    }

    @Test
    public void splitsFillTheLapTableAndClearEmptiesIt() throws Exception {
        Stopwatch s = onEdt(Stopwatch::new);
        JTable table = find(s, JTable.class, null);
        // The private alternator field is set to false and then true before Clear, so zeroing is
        // checked in both phases.
        Field alternator = Stopwatch.class.getDeclaredField("alternator");
        alternator.setAccessible(true);
        // The labels skip every other unforced update: Clear zeroes them from either state.
        for (boolean state : new boolean[] {false, true}) {
            click(s, "Start");
            Thread.sleep(500);
            // Two splits about 500 ms and 150 ms apart give two table rows whose first-column
            // labels are checked.
            click(s, "Split");
            Thread.sleep(150);
            click(s, "Split");
            assertEquals(2, (int) onEdt(table::getRowCount));
            assertEquals("fastest & slowest", table.getValueAt(0, 0));
            assertEquals("fastest", table.getValueAt(1, 0));
            click(s, "Pause");
            Thread.sleep(100);
            onEdt(() -> {
                alternator.set(s, state);
                return null;
            });

            ConfirmationDialog d = open(s, "Clear", ConfirmationDialog.class);
            click(d.getContentPane(), "Yes");
            Thread.sleep(100);
            assertEquals(0L, s.getTotalTime());
            assertEquals("0.00", totalLabel(s));
            assertEquals(0, (int) onEdt(table::getRowCount));
            // The prefix "St" finds the start button whatever its text, and the full text is then
            // required to be Start.
            assertEquals("Start", find(s, AbstractButton.class, "St").getText());
        }
    }

    @Test
    public void intervalEventPlaysWhileRunning() throws Exception {
        Stopwatch s = onEdt(Stopwatch::new);
        // The sound button's text starts as 0 and reads 2 once two events have been added.
        AbstractButton sound = find(s, AbstractButton.class, "0");
        click(s, "Start");
        Thread.sleep(2000);
        StopwatchSoundEditor e = open(s, "0", StopwatchSoundEditor.class);
        JComboBox<?> type = find(e.getContentPane(), JComboBox.class, null);
        // The seconds field starts at 30 and is set to 1, so the Interval event is due every
        // second.
        JTextField seconds = find(e.getContentPane(), DefaultTextField.class, "30");
        // A "Passing fastest" event waits for a split; an Interval added after it still plays.
        onEdt(() -> {
            type.setSelectedItem("Passing fastest");
            find(e.getContentPane(), AbstractButton.class, "Add").doClick();
            type.setSelectedItem("Interval");
            seconds.setText("1");
            find(e.getContentPane(), AbstractButton.class, "Add").doClick();
            find(e.getContentPane(), AbstractButton.class, "Done").doClick();
            return null;
        });
        boolean played = false;
        // Polls up to 150 × 10 ms = 1.5 s for the stopwatch's sound to start.
        for (int i = 0; i < 150 && !played; i++) {
            Thread.sleep(10);
            played = MediaPlayerWrapper.isPlaying(s);
        }
        assertTrue(played);
        assertEquals("2", sound.getText());
        Thread.sleep(100);
        // Added at 2 s, it plays once for the hits already passed, not once for each.
        StopwatchSoundEvent interval = s.getStopwatchSoundEvents().get(0);
        // Index 0 holds the Interval event even though Passing fastest was added first.
        assertEquals("Interval", interval.type);
        assertEquals(1, interval.count);
        MediaPlayerWrapper.stop(s);
    }

    @Test
    public void restoredRunningStopwatchOffersPause() throws Exception {
        // Built through the five-argument constructor with 2930 ms and true as its last argument,
        // the stopwatch shows Pause on its start button from the start.
        Stopwatch s = onEdt(() -> new Stopwatch(2930, new Date(), new ArrayList<>(), new ArrayList<>(), true));
        assertEquals("Pause", s.defaultButtonStart.getText());
        click(s, "Pause");
        assertEquals("Start", s.defaultButtonStart.getText());
    }

    @Test
    public void clearSetsTheSoundEventsOfEverySyncedStopwatchBack() throws Exception {
        Stopwatch a = onEdt(Stopwatch::new), b = onEdt(Stopwatch::new);
        File tone = Mp3Collection.getMp3s().get(0);
        onEdt(() -> {
            // Both stopwatches are placed in the main panel before Synchronize is clicked on a.
            MainWindow.INSTANCE.jPanel1.add(a);
            MainWindow.INSTANCE.jPanel1.add(b);
            find(a, AbstractButton.class, "Synchronize").doClick();
            a.addStopwatchSoundEvent(new StopwatchSoundEvent("Interval", 2000, tone));
            a.addStopwatchSoundEvent(new StopwatchSoundEvent("Interval", 3000, tone));
            b.addStopwatchSoundEvent(new StopwatchSoundEvent("Interval", 2000, tone));
            return null;
        });
        click(a, "Start all");
        Thread.sleep(2400); // the 2 s events have played and wait for 4 s, behind a's 3 s one
        click(a, "Pause all");
        // The sounds are stopped before Clear is opened.
        MediaPlayerWrapper.stop(a);
        MediaPlayerWrapper.stop(b);
        ConfirmationDialog d = open(a, "Clear", ConfirmationDialog.class);
        click(d.getContentPane(), "Yes");
        Thread.sleep(100);
        // After Clear on a, every event is back at its first due time, including b's, so Clear
        // reaches the synchronized stopwatch too.
        assertEquals(2000, a.getStopwatchSoundEvents().get(0).nextTime);
        assertEquals(3000, a.getStopwatchSoundEvents().get(1).nextTime);
        assertEquals(2000, b.getStopwatchSoundEvents().get(0).nextTime);
    }

    @Test
    public void syncStartsAllStopwatches() throws Exception {
        Stopwatch a = onEdt(Stopwatch::new), b = onEdt(Stopwatch::new);
        onEdt(() -> {
            MainWindow.INSTANCE.jPanel1.add(a);
            MainWindow.INSTANCE.jPanel1.add(b);
            find(a, AbstractButton.class, "Synchronize").doClick();
            return null;
        });
        // After synchronizing, b's start button reads Start all, and starting from a runs b as
        // well.
        assertEquals("Start all", b.defaultButtonStart.getText());
        click(a, "Start all");
        Thread.sleep(300);
        assertTrue(b.getTotalTime() >= 250);
        click(b, "Pause all");
        // Pausing from b stops both, so their totals are equal.
        assertEquals(a.getTotalTime(), b.getTotalTime());
    }
}
