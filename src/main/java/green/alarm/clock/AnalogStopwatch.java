package green.alarm.clock;

import green.alarm.clock.utility.ClockBackgroundPainter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.Timer;

/**
 * The analog clock face of a stopwatch: a seconds dial whose hands show the elapsed time, the
 * second hand going round once a minute and the minute hand once an hour. The elapsed time is
 * the sum of the ended sessions plus the running one. The wall-clock ticks of AnalogClock are
 * switched off; a faster tick of its own moves the hands and runs the repaint listeners while the
 * stopwatch runs, and on the two ticks after each paintNow while it is stopped.
 */
public class AnalogStopwatch extends AnalogClock {

	/**
	 * Orders markers by zIndex, so higher ones are drawn later, on top.
	 */
	public static final Comparator<CountdownFromTo> comparator = new Comparator<CountdownFromTo>() {
		@Override
		public int compare(CountdownFromTo a, CountdownFromTo b) {
			return Integer.compare(a.zIndex, b.zIndex);
		}
	};

	private static final int tickMillis = 30;
	private final List<Runnable> repaintListeners = new ArrayList<Runnable>();
	/**
	 * The ended sessions' time. While running, the current session counts from
	 * startOfCurrentSession on top of it.
	 */
	private long totalOfEndedSessions = 0;
	private Date startOfCurrentSession = null;
	private boolean running = false;
	private long lastPaintedSecond = -1;
	private int ticksSincePaintNow = 0;
	private Timer ticker;

	public AnalogStopwatch() {
		super();
		// The inherited ticks would show the time of day.
		start(false);
		initIfNeeded();
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The hands are placed for the radius, which AnalogClock has just updated.
				paintNow();
			}
		});
	}

	@Override
	protected int getDialType() {
		return ClockBackgroundPainter.TYPE_STOPWATCH;
	}

	/**
	 * AnalogClock's constructor calls this before this class's fields are set up, so the tick
	 * starts only when the constructor here calls it again.
	 */
	@Override
	public void initIfNeeded() {
		super.initIfNeeded();
		if (ticker != null || repaintListeners == null) {
			return;
		}
		ticker = new Timer(tickMillis, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tick();
			}
		});
		ticker.start();
	}

	@Override
	public void shutdown() {
		super.shutdown();
		if (ticker != null) {
			ticker.stop();
		}
		ticker = null;
	}

	private void tick() {
		// Stopped, two runs show the stopped time also to a listener that skips every other call.
		if (!running && ticksSincePaintNow++ >= 2) {
			return;
		}
		long t = getTotalTime(new Date());
		if (t / 1000 != lastPaintedSecond) {
			paintHands(t);
		}
		for (Runnable r : new ArrayList<Runnable>(repaintListeners)) {
			r.run();
		}
	}

	/**
	 * The hands move in whole seconds; the dial is repainted with them, which also shows or hides
	 * the minute markers that come within a minute.
	 */
	private void paintHands(long t) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		lastPaintedSecond = t / 1000;
		fastPaint((int) (t / 3600000), (int) (t / 60000 % 60), (int) (t / 1000 % 60));
	}

	public void paintNow() {
		ticksSincePaintNow = 0;
		paintHands(getTotalTime(new Date()));
		repaint();
	}

	public void addRepaintListener(Runnable r) {
		repaintListeners.add(r);
	}

	/**
	 * Starting a running stopwatch changes nothing.
	 */
	public void start(Date d) {
		if (running) {
			return;
		}
		running = true;
		startOfCurrentSession = d;
	}

	/**
	 * Ends the running session at d; the hands show the stopped time.
	 */
	public void stop(Date d) {
		if (!running) {
			return;
		}
		totalOfEndedSessions += Math.max(0, d.getTime() - startOfCurrentSession.getTime());
		running = false;
		paintNow();
	}

	public long getTotalTime(Date d) {
		if (!running) {
			return totalOfEndedSessions;
		}
		return totalOfEndedSessions + Math.max(0, d.getTime() - startOfCurrentSession.getTime());
	}

	/**
	 * The elapsed time shown by the marker filter of AnalogClock.
	 */
	@Override
	public Date getTime() {
		return new Date(getTotalTime(new Date()));
	}

	/**
	 * The start of the running session, or of the last one while paused; null when cleared.
	 */
	public Date getStartOfCurrentSession() {
		return startOfCurrentSession;
	}

	/**
	 * Sets the elapsed time to totalTime now; a running stopwatch goes on from there, keeping
	 * startOfCurrentSession as the start of its session.
	 */
	public void setTotalTime(long totalTime, Date startOfCurrentSession) {
		this.startOfCurrentSession = startOfCurrentSession;
		totalOfEndedSessions = totalTime;
		if (running) {
			totalOfEndedSessions -= Math.max(0, new Date().getTime() - startOfCurrentSession.getTime());
		}
		paintNow();
	}

	/**
	 * Stops at zero and drops the markers.
	 */
	public void clear() {
		running = false;
		totalOfEndedSessions = 0;
		startOfCurrentSession = null;
		clearMarkers();
		paintNow();
	}
}
