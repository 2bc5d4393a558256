/*
 * Tests the MainWindow singleton's list of rows: its popup menu, saving and restoring rows,
 * selecting, removing and dragging. The window is shared, so emptyList runs before each test to
 * show the window and remove every row. Rows are added on the event thread through onEdt, and
 * settle waits out the resize animations before heights or positions are measured. New rows are
 * added at the top of the list, so the newest row is first in jPanel1.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import green.alarm.clock.AlarmTimer;
import green.alarm.clock.component.Clock;
import green.alarm.clock.component.Countdown;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.Stopwatch;
import green.alarm.clock.component.StopwatchTest;
import green.alarm.clock.utility.ExitAction;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import mp3Collection.Mp3Collection;

import org.junit.Before;
import org.junit.Test;

public class MainWindowTest {

    /**
     * The single window is shared by all tests, which is why rows must be cleared between them.
     */
    private final MainWindow w = MainWindow.INSTANCE;

    private interface Edt {
	void run() throws Exception;
    }

    /**
     * An exception from r is stored and rethrown on the test thread, so JUnit sees its original
     * type rather than a wrapper.
     */
    private static void onEdt(Edt r) throws Exception {
	Exception[] thrown = new Exception[1];
	SwingUtilities.invokeAndWait(() -> {
	    try {
		r.run();
	    } catch (Exception e) {
		thrown[0] = e;
	    }
	});
	if (thrown[0] != null) {
	    throw thrown[0];
	}
    }

    /** Waits for the animation frames and the listeners queued on the Swing thread. */
    private void settle() throws Exception {
	Thread.sleep(1500);
	onEdt(() -> w.validate());
    }

    @Before
    public void emptyList() throws Exception {
	onEdt(() -> {
	    w.setVisible(true);
	    // getComponents returns an array copy, so removing rows while looping over it skips none.
	    for (Component c : w.jPanel1.getComponents()) {
		w.removeAComponent(c);
	    }
	});
    }

    @Test
    public void popupMenuOffersTheJobsAndExit() {
	List<String> items = new ArrayList<>();
	JMenuItem exit = null;
	// Separators are skipped; exit ends up as the last menu item, which the test expects to be
	// Exit.
	for (Component c : w.jPopupMenu1.getComponents()) {
	    if (c instanceof JMenuItem) {
		items.add(((JMenuItem) c).getText());
		exit = (JMenuItem) c;
	    }
	}
	assertEquals(Arrays.asList("New alarm", "New countdown", "New stopwatch", "New clock", "Sleep the PC", "Exit"), items);
	assertTrue(exit.getAction() instanceof ExitAction);
    }

    @Test
    public void rowsComeBackAfterSaveAndRestore() throws Exception {
	// The due time is in whole seconds so the restored time can be compared exactly.
	Date inAnHour = new Date((System.currentTimeMillis() / 1000 + 3600) * 1000);
	boolean[] days = {false, true, false, true, false, false, false, false};
	onEdt(() -> {
	    Countdown countdown = new Countdown(inAnHour, 3600000);
	    countdown.setMp3File(Mp3Collection.getMp3s().get(0));
	    // The newline, the ampersand, the query and the escaped space check that text and URIs
	    // survive saving unchanged.
	    countdown.setAlarmText("Tea\nis ready & hot");
	    countdown.setURIs(Arrays.asList(new URI("http://localhost/a?b=c"), new URI("file:/tmp/x%20y.txt")));
	    countdown.setVolume(40);
	    w.addAComponent(countdown);
	    RecurringAlarm recurring = new RecurringAlarm(days, 7 * 3600000L, 1000);
	    recurring.setMp3File(Mp3Collection.getMp3s().get(0));
	    recurring.setOn(false);
	    w.addAComponent(recurring);
	    w.addAComponent(new Stopwatch(2930, new Date(), Arrays.asList(1000L, 1500L), Arrays.asList("warm-up", ""), false));
	    w.addAComponent(new Clock());
	});
	settle();
	// Each row's toString is recorded before saving and compared position by position after
	// restoring.
	List<String> saved = new ArrayList<>();
	onEdt(() -> {
	    for (Component c : w.jPanel1.getComponents()) {
		saved.add(c.toString());
	    }
	    w.saveComponents();
	});
	// The list is emptied so that every row checked afterwards comes from restoreComponents.
	emptyList();
	onEdt(() -> w.restoreComponents());
	settle();
	onEdt(() -> {
	    Component[] rows = w.jPanel1.getComponents();
	    assertEquals(4, rows.length);
	    for (int i = 0; i < rows.length; i++) {
		assertEquals(saved.get(i), rows[i].toString());
	    }
	    // The order is reversed from how the rows were added, because each new row is placed at
	    // the top.
	    assertTrue(rows[0] instanceof Clock);
	    // The Stopwatch's first constructor argument, 2930, comes back as the total label 2.93.
	    assertEquals("2.93", StopwatchTest.totalLabel((Stopwatch) rows[1]));
	    List<Object[]> laps = ((Stopwatch) rows[1]).getLaps();
	    assertEquals(2, laps.size());
	    assertEquals("warm-up", laps.get(0)[0]);
	    assertEquals(1500L, laps.get(1)[3]);
	    RecurringAlarm recurring = (RecurringAlarm) rows[2];
	    assertArrayEquals(days, recurring.getDays());
	    assertFalse(recurring.isOn());
	    Countdown countdown = (Countdown) rows[3];
	    assertEquals("Tea\nis ready & hot", countdown.getAlarmText());
	    assertEquals(40, countdown.getVolume());
	    assertEquals(inAnHour, AlarmTimer.getTime(countdown));
	});
    }

    @Test
    public void selectingARowGrowsItAndShrinksTheOthers() throws Exception {
	Clock[] clocks = new Clock[2];
	onEdt(() -> {
	    clocks[0] = new Clock();
	    clocks[1] = new Clock();
	    w.addAComponent(clocks[0]);
	    w.addAComponent(clocks[1]);
	});
	settle();
	// Selection animates, so heights are read only after settle: the selected row grows to
	// maxHeight and the other shrinks to minHeight.
	onEdt(() -> w.selectComponent(clocks[0]));
	settle();
	onEdt(() -> {
	    assertTrue(clocks[0].isSelected());
	    assertFalse(clocks[1].isSelected());
	    assertEquals(clocks[0].maxHeight(), clocks[0].getHeight());
	    assertEquals(clocks[1].minHeight(), clocks[1].getHeight());
	});
    }

    @Test
    public void removingARowTakesItOutOfTheList() throws Exception {
	onEdt(() -> {
	    Clock clock = new Clock();
	    w.addAComponent(clock);
	    w.addAComponent(new Clock());
	    // Removal takes effect at once, with no settle needed.
	    w.removeAComponent(clock);
	    assertEquals(1, w.jPanel1.getComponentCount());
	    assertFalse(Arrays.asList(w.jPanel1.getComponents()).contains(clock));
	});
    }

    @Test
    public void draggingARowOntoAnotherMovesItThere() throws Exception {
	Clock[] clocks = new Clock[3];
	onEdt(() -> {
	    for (int i = 0; i < 3; i++) {
		clocks[i] = new Clock();
		w.addAComponent(clocks[i]);
	    }
	});
	settle();
	onEdt(() -> {
	    // the list is clocks[2], clocks[1], clocks[0]: drag the top one onto the last one
	    Component top = clocks[2];
	    // This is the drag distance in top's own coordinates that lands 5 px inside clocks[0];
	    // with top at y 0 and clocks[0] at y 200, the drag ends at 205.
	    int y = clocks[0].getY() + 5 - top.getY();
	    long t = System.currentTimeMillis();
	    top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
	    top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, 5, y, 0, false, MouseEvent.NOBUTTON));
	    top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_RELEASED, t, 0, 5, y, 1, false, MouseEvent.BUTTON1));
	    // The dragged row moves to the bottom and the rows below it move up one place.
	    assertArrayEquals(new Component[]{clocks[1], clocks[0], clocks[2]}, w.jPanel1.getComponents());
	});
    }
}
