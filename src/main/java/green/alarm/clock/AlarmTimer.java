package green.alarm.clock;

import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.properties.AlarmComponent;
import green.alarm.clock.utility.MediaPlayerWrapper;
import green.alarm.clock.utility.PowerSettings;
import green.alarm.clock.utility.TimeAndDateUtilities;
import green.alarm.clock.utility.WindowsComputerWaker;
import green.alarm.clock.utility.WindowsVolumeControl;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import main.MainWindow;

/**
 * Holds the armed alarms in date order and sets each off at its date: its sound plays, its files
 * and websites open, the main window comes up and the tray icon blinks while it rings. A recurring
 * alarm is armed again for its next day. The PC is set to wake for the earliest waking alarm.
 */
public class AlarmTimer {

    public static final List<AlarmTime> alarmTimes = new CopyOnWriteArrayList<>();
    private static final List<Runnable> alarmTimeChangedListeners = new CopyOnWriteArrayList<>();
    private static final Set<AlarmComponent> ringing = ConcurrentHashMap.newKeySet();
    private static ScheduledThreadPoolExecutor timer;
    static Date wakeDate; // the earliest waking date; handed to WindowsComputerWaker when it changes
    private static boolean powerSettingsSet;

    public static void addAlarmTimeChangedListeners(Runnable r) {
	alarmTimeChangedListeners.add(r);
    }

    public static void removeAlarmTimeChangedListeners(Runnable r) {
	alarmTimeChangedListeners.remove(r);
    }

    /**
     * Arms at.ac for at.date, in place of any date it was armed for before; a sound still ringing
     * from its last time stops.
     */
    public static void addAlarm(AlarmTime at) {
	initIfNeeded();
	synchronized (alarmTimes) {
	    removeTime(at.ac);
	    int i = 0;
	    while (i < alarmTimes.size() && !alarmTimes.get(i).date.after(at.date)) {
		i++;
	    }
	    alarmTimes.add(i, at);
	}
	stopRinging(at.ac);
	changed();
    }

    /**
     * Disarms ac and stops its sound.
     */
    public static void remove(AlarmComponent ac) {
	synchronized (alarmTimes) {
	    removeTime(ac);
	}
	stopRinging(ac);
	changed();
    }

    public static Date getTime(AlarmComponent ac) {
	for (AlarmTime at : alarmTimes) {
	    if (at.ac == ac) {
		return at.date;
	    }
	}
	return null;
    }

    public static synchronized void initIfNeeded() {
	if (timer != null) {
	    return;
	}
	timer = new ScheduledThreadPoolExecutor(1, r -> {
	    Thread t = new Thread(r, "AlarmTimer");
	    t.setDaemon(true);
	    return t;
	});
	timer.scheduleAtFixedRate(AlarmTimer::setOffDueAlarms, 0, 250, TimeUnit.MILLISECONDS);
    }

    private static void removeTime(AlarmComponent ac) {
	for (AlarmTime at : alarmTimes) {
	    if (at.ac == ac) {
		alarmTimes.remove(at);
	    }
	}
    }

    /**
     * Takes every alarm whose date has passed out of the list and sets it off on the Swing thread.
     */
    private static void setOffDueAlarms() {
	long now = System.currentTimeMillis();
	List<AlarmTime> due = new ArrayList<>();
	synchronized (alarmTimes) {
	    for (AlarmTime at : alarmTimes) {
		if (at.date.getTime() < now) {
		    due.add(at);
		    alarmTimes.remove(at);
		}
	    }
	}
	if (!due.isEmpty()) {
	    SwingUtilities.invokeLater(() -> {
		for (AlarmTime at : due) {
		    setOff(at.ac);
		}
		changed();
	    });
	}
    }

    private static void setOff(final AlarmComponent ac) {
	if (ac instanceof RecurringAlarm) {
	    RecurringAlarm r = (RecurringAlarm) ac;
	    addAlarm(new AlarmTime(ac, TimeAndDateUtilities.getNextDate(r.getDays(), r.getTimeOfDay())));
	}
	if (ac.getManageVolume()) {
	    timer.submit(() -> WindowsVolumeControl.setAndGetVolume(ac.getVolume()));
	}
	if (ac.getMp3File() != null) {
	    ringing.add(ac);
	    MediaPlayerWrapper.playXTimes(ac.getPlayTimes(), new Object[]{ac}, ac.getMp3File(), 0, () -> SwingUtilities.invokeLater(() -> stopRinging(ac)));
	    if (Tray.jd != null && !Tray.isBlinking()) {
		Tray.blink(true);
	    }
	}
	final List<URI> uris = new ArrayList<>(ac.getURIs());
	timer.submit(() -> open(uris));
	MainWindow.INSTANCE.showInFront();
    }

    private static void stopRinging(AlarmComponent ac) {
	MediaPlayerWrapper.stop(ac);
	if (ringing.remove(ac) && ringing.isEmpty() && Tray.isBlinking()) {
	    Tray.blink(false);
	}
    }

    /**
     * Files go to the desktop's program for them, everything else to the browser. A failure is
     * logged and the rest still open.
     */
    private static void open(List<URI> uris) {
	for (URI uri : uris) {
	    try {
		if ("file".equals(uri.getScheme())) {
		    Desktop.getDesktop().open(new File(uri));
		} else {
		    Desktop.getDesktop().browse(uri);
		}
	    } catch (Exception | LinkageError ex) {
		Logger.getLogger(AlarmTimer.class.getName()).log(Level.WARNING, "Could not open " + uri, ex);
	    }
	}
    }

    /**
     * Tells the listeners on the Swing thread, and sets the PC to wake for the earliest waking
     * alarm when that has changed.
     */
    private static void changed() {
	Date wake = null;
	for (AlarmTime at : alarmTimes) {
	    if (at.ac.getWakeComputerFromSleep()) {
		wake = at.date;
		break;
	    }
	}
	if (wake != null && !wake.equals(wakeDate)) {
	    if (!powerSettingsSet) {
		powerSettingsSet = true;
		PowerSettings.setDesiredPowerSettings();
	    }
	    WindowsComputerWaker.set(wake);
	}
	wakeDate = wake;
	Runnable tell = () -> {
	    for (Runnable r : alarmTimeChangedListeners) {
		r.run();
	    }
	};
	if (SwingUtilities.isEventDispatchThread()) {
	    tell.run();
	} else {
	    SwingUtilities.invokeLater(tell);
	}
    }
}
