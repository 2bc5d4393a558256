/*
 * Runs the program's one window, a vertical list of rows with a popup menu for making new ones.
 * main, on the event thread, restores the rows saved in Preferences, shows the window and starts
 * the tray; closing the window saves the rows and exits. Rows are the direct children of jPanel1,
 * so child order is list order. Rows added from the menu go to the top, restored ones go to the
 * bottom, and rowMouseListener reorders them by drag. Saving writes keys component0, component1
 * and so on with no gaps, which restoring relies on because it stops at the first missing key.
 */
package main;

import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.Tray;
import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.Clock;
import green.alarm.clock.component.ResetCountdownDialog;
import green.alarm.clock.component.Stopwatch;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.component.properties.AlarmComponent;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Movable;
import green.alarm.clock.creation.AlarmCreation;
import green.alarm.clock.utility.ExitAction;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.WindowsComputerSleeper;
import green.alarm.clock.utility.stringParser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * The main window: the list of rows (alarms, countdowns, stopwatches, clocks) and the popup menu
 * that creates them. The rows are saved when the window closes and come back at the next start.
 */
public class MainWindow extends JFrame {

    /**
     * Built when the class is initialized, so main and every other user of INSTANCE share the same
     * frame.
     */
    public static final MainWindow INSTANCE = new MainWindow();

    /**
     * User preferences node for this class's package. It holds only the saved rows, since
     * saveComponents clears it before writing.
     */
    private static final Preferences preferences = Preferences.userNodeForPackage(MainWindow.class);

    /**
     * Drags a row onto another: the row under the mouse shows the drop marker, and releasing moves
     * the dragged row to its place. A popup trigger on a row opens the popup menu.
     */
    private final MouseAdapter rowMouseListener = new MouseAdapter() {
	// The row where button 1 went down; null when no drag is under way.
	private Component dragged;
	// The row currently showing the drop marker, or null.
	private Component target;

	@Override
	public void mousePressed(MouseEvent e) {
	    // Both press and release are checked for the popup trigger, because platforms differ in
	    // which of the two carries it.
	    if (e.isPopupTrigger()) {
		showPopupMenu((Component) e.getSource(), e.getPoint());
	    } else if (e.getButton() == MouseEvent.BUTTON1) {
		dragged = rowOf((Component) e.getSource());
	    }
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	    if (dragged == null) {
		return;
	    }
	    // The event point is relative to the row that got the press, so it is moved into jPanel1's
	    // coordinates before asking which row lies there.
	    Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), jPanel1);
	    Component over = jPanel1.getComponentAt(p);
	    // Over empty space getComponentAt returns jPanel1 itself. That case and the dragged row
	    // itself both clear the target, so a drop there does nothing.
	    setTarget(over == jPanel1 || over == dragged ? null : over);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		showPopupMenu((Component) e.getSource(), e.getPoint());
	    }
	    if (dragged != null && target != null) {
		// The target's child index is taken before the dragged row is removed, so the dragged row
		// takes the target's old slot. Dragging row 0 onto row 2 leaves it at index 2, below the
		// target; dragging row 3 onto row 1 leaves it at index 1, above it.
		int index = jPanel1.getComponentZOrder(target);
		jPanel1.remove(dragged);
		jPanel1.add(dragged, index);
		updatePackage();
	    }
	    // Runs after every release, dropped or not, so no marker stays painted and the next press
	    // starts fresh.
	    setTarget(null);
	    dragged = null;
	}

	// Only Movable rows paint a marker; any other row can still be a drop target, just without
	// one.
	private void setTarget(Component c) {
	    if (target instanceof Movable) {
		((Movable) target).paintDragMarker(false);
	    }
	    target = c;
	    if (target instanceof Movable) {
		((Movable) target).paintDragMarker(true);
	    }
	}
    };

    public MainWindow() {
	initComponents();
    }

    private Component rowOf(Component c) {
	// Walks up from the component that got the event to the child of jPanel1 holding it; returns
	// null if jPanel1 is not among its ancestors.
	while (c != null && c.getParent() != jPanel1) {
	    c = c.getParent();
	}
	return c;
    }

    /**
     * Adds a row at the top of the list and selects it.
     */
    public void addAComponent(Component c) {
	addRow(c, 0);
	selectComponent(c);
	// Scrolls to the top, where the new row was put.
	setScrollPercentage(0);
    }

    private void addRow(Component c, int index) {
	// Both listener kinds are needed: presses and releases start and end a drag, while motion
	// events move the drop marker.
	c.addMouseListener(rowMouseListener);
	c.addMouseMotionListener(rowMouseListener);
	jPanel1.add(c, index);
	// The new row starts at its smallest height without animation; the cast requires every row to
	// implement Animateable.
	ListAnimator.setHeightInstantly(c, ((Animateable) c).minHeight());
	updatePackage();
    }

    public void selectComponent(Component c) {
	ListAnimator.selectComponent(c, jPanel1);
    }

    public void removeAComponent(Component c) {
	// Undoes what addRow attached, then releases the row's own listeners and, for alarm rows, its
	// TimeLeftCounter entry.
	jPanel1.remove(c);
	c.removeMouseListener(rowMouseListener);
	c.removeMouseMotionListener(rowMouseListener);
	if (c instanceof AComponent) {
	    ((AComponent) c).unregisterListeners();
	}
	if (c instanceof AlarmComponent) {
	    TimeLeftCounter.remove((AlarmComponent) c);
	}
	updatePackage();
    }

    public void showPopupMenu(Component invoker, Point p) {
	jPopupMenu1.show(invoker, p.x, p.y);
    }

    /**
     * Shows the window, restored if minimized, in front of the others.
     */
    public void showInFront() {
	setVisible(true);
	// Clears only the ICONIFIED bit, so a maximized window comes back maximized.
	setExtendedState(getExtendedState() & ~ICONIFIED);
	toFront();
    }

    public void updatePackage() {
	jPanel1.revalidate();
	jPanel1.repaint();
    }

    public void setScrollPercentage(int percentage) {
	JScrollBar bar = jScrollPane1.getVerticalScrollBar();
	// Maps 0 to 100 onto the scrollable range. With minimum 0, maximum 1000 and 400 visible, 0
	// gives 0 (top), 50 gives 300 and 100 gives 600 (bottom). Multiplying before dividing keeps
	// the integer result from rounding down to 0.
	bar.setValue(bar.getMinimum() + (bar.getMaximum() - bar.getVisibleAmount() - bar.getMinimum()) * percentage / 100);
    }

    /**
     * Saves each row as the string stringParser makes of it, in list order.
     */
    public void saveComponents() {
	try {
	    // Clearing first removes keys left from a longer earlier list, which restoreComponents
	    // would otherwise read as extra rows.
	    preferences.clear();
	    int i = 0;
	    for (Component c : jPanel1.getComponents()) {
		if (c instanceof AComponent) {
		    // i grows only for AComponent rows, so the keys stay consecutive even when other
		    // children sit in the panel.
		    preferences.put("component" + i++, c.toString());
		}
	    }
	    // flush pushes the entries to the backing store. A failure is only logged, and
	    // formWindowClosing exits anyway.
	    preferences.flush();
	} catch (BackingStoreException ex) {
	    Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    /**
     * Turns the saved strings back into rows, at the end of the list. A string that cannot be
     * read is logged and skipped.
     */
    public void restoreComponents() {
	// Stops at the first missing index, which is why saveComponents writes the keys without gaps.
	for (int i = 0; preferences.get("component" + i, null) != null; i++) {
	    String s = preferences.get("component" + i, null);
	    try {
		// Appending at the current count keeps the saved order. addRow is used instead of
		// addAComponent, so nothing is selected or scrolled.
		addRow((Component) stringParser.parse(s), jPanel1.getComponentCount());
	    } catch (RuntimeException ex) {
		// Catching RuntimeException covers a bad number, a missing key or an unknown type, so one
		// unreadable row does not stop the others from loading.
		Logger.getLogger(MainWindow.class.getName()).log(Level.WARNING, "Could not restore " + s, ex);
	    }
	}
    }

    private void initComponents() {
	jPopupMenu1 = new JPopupMenu();
	jMenuItemNewAlarm = new JMenuItem();
	jMenuItemNewCountdown = new JMenuItem();
	jMenuItemNewStopwatch = new JMenuItem();
	jMenuItemNewClock = new JMenuItem();
	jMenuItemSleep = new JMenuItem();
	jMenuItemExit = new JMenuItem();
	jScrollPane1 = new JScrollPane();
	jPanel1 = new JPanel();

	jMenuItemNewAlarm.setText("New alarm");
	jMenuItemNewAlarm.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		jMenuItemNewAlarmActionPerformed(evt);
	    }
	});
	jPopupMenu1.add(jMenuItemNewAlarm);

	jMenuItemNewCountdown.setText("New countdown");
	jMenuItemNewCountdown.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		jMenuItemNewCountdownActionPerformed(evt);
	    }
	});
	jPopupMenu1.add(jMenuItemNewCountdown);

	jMenuItemNewStopwatch.setText("New stopwatch");
	jMenuItemNewStopwatch.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		jMenuItemNewStopwatchActionPerformed(evt);
	    }
	});
	jPopupMenu1.add(jMenuItemNewStopwatch);

	jMenuItemNewClock.setText("New clock");
	jMenuItemNewClock.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		jMenuItemNewClockActionPerformed(evt);
	    }
	});
	jPopupMenu1.add(jMenuItemNewClock);
	jPopupMenu1.addSeparator();

	jMenuItemSleep.setText("Sleep the PC");
	jMenuItemSleep.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		jMenuItemSleepActionPerformed(evt);
	    }
	});
	jPopupMenu1.add(jMenuItemSleep);
	jPopupMenu1.addSeparator();

	jMenuItemExit.setAction(new ExitAction());
	jPopupMenu1.add(jMenuItemExit);

	// Closing does nothing by itself; formWindowClosing saves and exits instead.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	setTitle("Alarm Clock");
	setMinimumSize(new Dimension(520, 300));
	setPreferredSize(new Dimension(640, 700));
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent evt) {
		formWindowClosing(evt);
	    }
	});

	jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	// The vertical scroll bar comes from AlarmCreation.getScrollBar rather than the scroll pane's
	// own.
	jScrollPane1.setVerticalScrollBar(AlarmCreation.getScrollBar());
	jScrollPane1.getViewport().setBackground(Painter.outsideBackground);
	// The scroll pane and the list panel both open the popup menu, so a popup trigger on empty
	// space around the rows works too.
	jScrollPane1.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent evt) {
		jPanel1MousePopup(evt);
	    }

	    public void mouseReleased(MouseEvent evt) {
		jPanel1MousePopup(evt);
	    }
	});

	jPanel1.setBackground(Painter.outsideBackground);
	// PAGE_AXIS stacks the rows top to bottom in child order, which is what the drag indices and
	// saved keys assume.
	jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.PAGE_AXIS));
	jPanel1.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent evt) {
		jPanel1MousePopup(evt);
	    }

	    public void mouseReleased(MouseEvent evt) {
		jPanel1MousePopup(evt);
	    }
	});
	jScrollPane1.setViewportView(jPanel1);

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
	    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
	);
	layout.setVerticalGroup(
	    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
	);

	// pack sizes the frame to the 640 by 700 preferred size set above.
	pack();
    }

    private void jPanel1MousePopup(MouseEvent evt) {
	if (evt.isPopupTrigger()) {
	    showPopupMenu((Component) evt.getSource(), evt.getPoint());
	}
    }

    private void jMenuItemNewAlarmActionPerformed(ActionEvent evt) {
	AlarmCreation dialog = new AlarmCreation(this, true);
	dialog.setLocationRelativeTo(this);
	dialog.setVisible(true);
	// The dialog is modal, so setVisible returns only once it closes; a null created means no row
	// was made.
	if (dialog.created != null) {
	    addAComponent((Component) dialog.created);
	}
    }

    private void jMenuItemNewCountdownActionPerformed(ActionEvent evt) {
	ResetCountdownDialog dialog = new ResetCountdownDialog(this, true);
	dialog.setText("New countdown");
	dialog.setLocationRelativeTo(this);
	dialog.setVisible(true);
	// Only a confirmed dialog adds a countdown, built from the time and total time entered in its
	// panel.
	if (dialog.confirmed()) {
	    addAComponent(ResetCountdownDialog.newCountdown(dialog.countdownTimePanel1.getTime(), dialog.countdownTimePanel1.getTotalTime()));
	}
    }

    private void jMenuItemNewStopwatchActionPerformed(ActionEvent evt) {
	addAComponent(new Stopwatch());
    }

    private void jMenuItemNewClockActionPerformed(ActionEvent evt) {
	addAComponent(new Clock());
    }

    private void jMenuItemSleepActionPerformed(ActionEvent evt) {
	WindowsComputerSleeper.sleep();
    }

    private void formWindowClosing(WindowEvent evt) {
	// Rows are saved first, since nothing after System.exit runs.
	saveComponents();
	System.exit(0);
    }

    public static void main(String args[]) {
	// Everything here runs on the event thread, which stringParser.parse needs. Rows are restored
	// before the window is shown, so it opens with them in place.
	EventQueue.invokeLater(new Runnable() {
	    public void run() {
		INSTANCE.restoreComponents();
		INSTANCE.setLocationRelativeTo(null);
		INSTANCE.setVisible(true);
		Tray.initialize();
	    }
	});
    }

    /**
     * Its child order is the list order used by dragging, saving and restoring.
     */
    public JPanel jPanel1;
    public JPopupMenu jPopupMenu1;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemNewAlarm;
    private JMenuItem jMenuItemNewClock;
    private JMenuItem jMenuItemNewCountdown;
    private JMenuItem jMenuItemNewStopwatch;
    private JMenuItem jMenuItemSleep;
    private JScrollPane jScrollPane1;
}
