package green.alarm.clock;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.properties.AlarmComponent;

import java.awt.Color;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import main.MainWindow;

/**
 * Shows the time left for each registered alarm component, refreshed once a second on the Swing
 * thread. A date stored in temporaryDates overrides AlarmTimer's time for that component until
 * add() clears it.
 */
public class TimeLeftCounter {

    private static ScheduledThreadPoolExecutor timer;
    private static Set<AlarmComponent> alarmComponents;
    private static Map<AlarmComponent, Date> temporaryDates;

    public static Set<AlarmComponent> getTargets() {
	return alarmComponents;
    }

    /**
     * A null set means the counter is stopped. Removing the last component stops the timer, and
     * the next add() builds everything again.
     */
    public static void remove(AlarmComponent ac) {
	if (alarmComponents == null) {
	    // alarm time probably expired already
	    return;
	}
	alarmComponents.remove(ac);
	if (alarmComponents.isEmpty()) {
	    // if all removed, then the timer can be stopped
	    stop();
	}
    }

    public static void add(AlarmComponent ac) {
	initIfNeeded();
	alarmComponents.add(ac);
	temporaryDates.remove(ac);
	updateTextNow(ac);
    }

    public static void addTemporarily(AlarmComponent ac, Date d) {
	initIfNeeded();
	alarmComponents.add(ac);
	temporaryDates.put(ac, d);
	updateTextNow(ac);
    }

    public static boolean contains(AlarmComponent ac) {
	return alarmComponents != null && alarmComponents.contains(ac);
    }

    /**
     * Only the set and the timer are dropped. temporaryDates keeps its entries across a stop.
     */
    public static void stop() {
	alarmComponents = null;
	if (timer != null) {
	    timer.shutdown();
	    timer = null;
	}
    }

    /**
     * Refreshes only component a, and only if it is still registered (same instance) when the
     * Swing task runs.
     */
    public static void updateTextNow(final AlarmComponent a) {
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		if (alarmComponents == null) {
		    // alarm time probably expired already
		    return;
		}
		// Copy, so that a comodification exception won't occur if add or remove is called during iteration!
		AlarmComponent[] acs = alarmComponents.toArray(new AlarmComponent[0]);

		for (int i = acs.length - 1; i >= 0; i--) {
		    AlarmComponent ac = acs[i];
		    if (ac == a) {
			updateTextNowInner(ac);
		    }
		}
	    }
	});
    }

    /**
     * If neither a temporary date nor AlarmTimer gives a date, the label is left unchanged.
     */
    private static void updateTextNowInner(AlarmComponent ac) {
	Date date = temporaryDates.get(ac);
	// If there's no temporary date, then use the real one!
	final boolean officialTime = date == null;
	date = officialTime ? AlarmTimer.getTime(ac) : date;
	if (date == null) {
	    return;
	}
	// A date in the past shows zero. A non-recurring alarm is also removed, which stops the timer
	// if it was the last one.
	if (date.before(new Date())) {
	    // alarm is about to trigger
	    ac.showTimeLeft(0);
	    ((AbstractAlarm) ac).setTimeLeftColor(Color.black);
	    if (!(ac instanceof RecurringAlarm)) {
		// if it's gonna trigger, then remove it
		remove(ac);
	    }
	    return;
	}
	ac.showTimeLeft(date.getTime() - new Date().getTime());
    }

    /**
     * Nothing is refreshed while the main window is hidden. The timer still keeps ticking.
     */
    public static void updateTextNow() {
	if (!MainWindow.INSTANCE.isVisible()) {
	    return;
	}
	SwingUtilities.invokeLater(updateTextNow);
    }
    private static final Runnable updateTextNow = new Runnable() {
	@Override
	public void run() {
	    if (alarmComponents == null) {
		// alarm time probably expired already
		return;
	    }

	    // Copy, so that a comodification exception won't occur if add or remove is called during iteration!
	    AlarmComponent[] acs = alarmComponents.toArray(new AlarmComponent[0]);

	    for (int i = acs.length - 1; i >= 0; i--) {
		AlarmComponent ac = acs[i];
		updateTextNowInner(ac);
	    }
	}
    };

    /**
     * AlarmTimer is initialised first, because updateTextNowInner reads times from it.
     */
    private static void initIfNeeded() {
	AlarmTimer.initIfNeeded();
	if (alarmComponents == null) {
	    alarmComponents = new HashSet<>();
	}
	if (temporaryDates == null) {
	    temporaryDates = new HashMap<>();
	}
	if (timer == null) {
	    timer = new ScheduledThreadPoolExecutor(1);
	    // The first tick lands about 100 ms after the next whole second, and later ticks follow
	    // every second. For example, at 250 ms past a second the delay is 1100 - 250 = 850 ms.
	    timer.scheduleAtFixedRate(new Runnable() {
		@Override
		public void run() {
		    if (alarmComponents == null) {
			// alarm time probably expired already
			return;
		    }
		    updateTextNow();
		}
	    }, 1100 - new Date().getTime() % 1000, 1000, TimeUnit.MILLISECONDS);
	}
    }
}
