/*
 * Swing panel that draws an analog clock with hour, minute and second hands, coloured countdown
 * arcs and an optional background image, and can let the user drag the hands to set the time. A
 * one-thread scheduler ticks about once a second: it sets the calendar c from the system clock,
 * notifies time listeners and asks for a paint. The paint methods compute hand endpoints on a
 * second one-thread executor and post a repaint, where paint(Graphics) draws the image, arcs and
 * hands and keeps the drawn hand lines for hit-testing. When dragging is enabled, mouse events
 * only set flags, and a 50 ms poll on the scheduler turns the pointer angle into a time near the
 * current one. prepareResources, run on resize, sets the radius, offset and stroke sizes that all
 * drawing reads, and initIfNeeded must have run before any paint call because it creates the paint
 * executor.
 */
package green.alarm.clock;

import green.alarm.clock.event.TimeChangedEvent;
import green.alarm.clock.event.TimeChangedEventListener;
import green.alarm.clock.utility.ClockBackgroundPainter;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.SimpleMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import main.MainWindow;

/**
 * Shows simple analog clock
 */
public class AnalogClock extends JPanel {

	/**
	 * Countdown markers drawn as arcs in paint(Graphics); angles are stored in radians measured
	 * clockwise from 12 o'clock.
	 */
	private final List<CountdownFromTo> countdownFromTo = new ArrayList<CountdownFromTo>();

	public void clearMarkers() {
		countdownFromTo.clear();
	}

	/**
	 * Walks backwards so that removing an element does not shift the next, still unchecked,
	 * element into the current index.
	 */
	public void clearMarkers(int zIndex) {
		for (int i = countdownFromTo.size() - 1; i >= 0; i--) {
			if (countdownFromTo.get(i).zIndex == zIndex) {
				countdownFromTo.remove(i);
			}
		}
	}

	/**
	 * start and extend are milliseconds. Types 4 and 1 map one hour onto a full turn, and types 3
	 * and 2 map one minute onto a full turn; other types add nothing. Example for TYPE 1: start
	 * 5,400,000 ms is 1.5 h, whose fraction 0.5 gives π (6 o'clock), and extend 900,000 ms gives
	 * π/2. The fifth value passed is start plus half of extend, using long division.
	 */
	public void setCountdownFromAndTo(long start, long extend, Color c, int zIndex, int TYPE) {
		if (TYPE == 4
				|| TYPE == 1) {
			//if CountdownType is one of the hours-based ones, modulo hour(s) away  
			countdownFromTo.add(new CountdownFromTo(
					Math.PI * 2 * ((start / (1000.0 * 60.0 * 60.0)) % 1), Math.PI * 2 * extend / (1000.0 * 60.0 * 60.0),
					c, zIndex, start + extend / 2, TYPE));
		}
		else if (TYPE == 3
				|| TYPE == 2) {
			//if CountdownType is one of the minutes-based ones, modulo minute(s) away  
			countdownFromTo.add(new CountdownFromTo(
					Math.PI * 2 * ((start / (1000.0 * 60.0)) % 1), Math.PI * 2 * extend / (1000.0 * 60.0),
					c, zIndex, start + extend / 2, TYPE));
		}
		// The list is re-sorted after every call, including calls that added nothing.
		countdownFromTo.sort(AnalogStopwatch.comparator);
	}

	/**
	 * In tiny mode there is no background image and no shadow, offset is 0, strokes are thicker,
	 * and paint(int, int, int) falls through to fastPaint.
	 */
	private boolean tinyMode = false;
	/**
	 * Widths for a radius of 50 px; prepareResources multiplies them by radius / 50.
	 */
	private static final float secondPointerStrokeWidth = 1,
			defaultPointerStrokeWidth = 1.6f,
			defaultCenterStrokeWidth = 4;

	/**
	 * Recomputes offset, radius, strokes and the background at once, so the switch shows on the
	 * next repaint.
	 */
	public void setTinyMode(boolean b) {
		tinyMode = b;
		prepareResources();
	}

	public boolean getTinyMode() {
		return tinyMode;
	}
	private Stroke secondPointerStroke = new BasicStroke(secondPointerStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private Stroke defaultPointerStroke = new BasicStroke(defaultPointerStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private Stroke defaultCenterStroke = new BasicStroke(defaultCenterStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	/**
	 * Runs the per-second tick and, if enabled, the drag poll; null means stopped.
	 */
	private ScheduledThreadPoolExecutor scheduler;
	/**
	 * Single thread, so hand-endpoint computations run one after another in submission order.
	 */
	private ScheduledThreadPoolExecutor paintExecutor;
	/**
	 * Dial radius after offset is subtracted; hand endpoints are computed around (radius, radius).
	 */
	private int radiusInPixels = 50;
	/**
	 * Margin added to every drawn coordinate; 10 normally, 0 in tiny mode.
	 */
	private int offset = 10;
	/**
	 * One percent of the radius before the offset is removed, e.g. radius 50 gives round(0.5) = 1,
	 * so shadows fall 1 px down and 1 px left.
	 */
	private int shadowOffsetY = (int) Math.round(radiusInPixels * 0.01);
	private int shadowOffsetX = -(int) Math.round(radiusInPixels * 0.01);
	/**
	 * Hand lengths as fractions of the radius.
	 */
	private final double hourPointerLength = 0.65, minutePointerLength = 0.85, secondPointerLength = 0.85;
	/**
	 * Hand endpoints are written on the paint executor thread and read when paint(Graphics) runs.
	 */
	private double secondPointerY;
	private double secondPointerX;
	private double minutePointerY;
	private double minutePointerX;
	private double hourPointerY;
	private double hourPointerX;
	private final Color largeMarkerColor = new Color(50, 50, 50), defaultPointerColor = new Color(50, 50, 50),
			hourPointerColor = new Color(50, 50, 50),
			minutePointerColor = new Color(50, 50, 50), secondPointerColor = new Color(255, 50, 50),
			shadowColor = new Color(0, 0, 0, 22);
	/**
	 * Returned by getBackground and used as the outer colour of the default background image when
	 * no custom colours are set.
	 */
	private Color outsideColor = new Color(255, 216, 0);
	private final Color insideColor = Color.white;
	/**
	 * Cursor shown over a hand: HAND_CURSOR while dragging is enabled, the default cursor
	 * otherwise.
	 */
	private int moveCursor = Cursor.DEFAULT_CURSOR;
	/**
	 * Set by the drag poll when a drag first moves a hand, and cleared when the pointer is no
	 * longer over a hand; while false the overlay window is hidden.
	 */
	private boolean currentCursorIsMoveCursor = false;
	/**
	 * Set on mouse press from which drawn hand lines the 6 x 6 box touches; several may be true,
	 * and the poll then gives the hour hand precedence, then the minute hand.
	 */
	private boolean dragHour;
	private boolean dragMinute;
	private boolean dragSecond;
	/**
	 * The clock's current time, written by the tick, the drag poll and setTime, and read by the
	 * getters and the paint calls.
	 */
	private final Calendar c = new GregorianCalendar();
	/**
	 * When false the tick leaves the time alone, but the threads keep running.
	 */
	private boolean on = true;
	/**
	 * Kept so enableDraggingOfPointers can remove the previous adapters before adding new ones.
	 */
	private MouseAdapter motion;
	private MouseAdapter presser;
	private final List<TimeChangedEventListener> timeChangedListeners = new ArrayList<TimeChangedEventListener>();
	/**
	 * Larger dial shown while dragging; built on the first drag and reused afterwards.
	 */
	private ClockBackgroundWindow clockBackgroundWindow;
	/**
	 * Custom background colours; when null, outsideColor and white are used.
	 */
	private Color[] colors;

	/**
	 * Drops the countdown markers as well as the time listeners.
	 */
	public void unregisterListeners() {
		countdownFromTo.clear();
		timeChangedListeners.clear();
	}

	/**
	 * Showing the panel restarts the threads after shutdown; hiding it leaves them running.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		if (aFlag) {
			initIfNeeded();
		}
		super.setVisible(aFlag);
	}

	/**
	 * This stops the ticks, the drag polling and the paint thread; setVisible(true) or
	 * initIfNeeded starts them again.
	 */
	public void shutdown() {
		// Both executors are created together in initIfNeeded, so a non-null scheduler implies a
		// paint executor exists.
		if (scheduler != null) {
			scheduler.shutdown();
			paintExecutor.shutdown();
		}
		scheduler = null;
	}

	/**
	 * A null scheduler means the scheduler is not running.
	 */
	public void initIfNeeded() {
		if (scheduler != null) {
			return;
		}

		/*
		 * While stopped, the clock time is not updated.
		 */

		paintExecutor = new ScheduledThreadPoolExecutor(1);

		// One thread, so the tick and the drag poll never write the calendar at the same time.
		scheduler = new ScheduledThreadPoolExecutor(1);
		// The first delay, 1100 minus the current milliseconds within the second, lands the tick
		// about 100 ms after the next whole second, so new Date() already shows the new second.
		// E.g. at x.350 the delay is 750 ms and the tick fires at the following .100.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!on) {
					return;
				}
				// Listeners run synchronously on this scheduler thread and receive this Runnable
				// as the event id.
				setTime(new Date(), this);
				paint(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			}
		}, 1100 - (new Date()).getTime() % 1000, 1000, TimeUnit.MILLISECONDS);

		// The poll exists only if dragging was enabled before this call; enableDraggingOfPointers
		// restarts the scheduler so a change takes effect.
		if (!draggingOfPointers) {
			return;
		}

		// Mouse events arriving between polls are coalesced, so at most one time update happens
		// every 50 ms.
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (!mouseMoved && !mouseDragged) {
					return;
				}
				// Converts the screen pointer position to panel coordinates.
				Point e = MouseInfo.getPointerInfo().getLocation();
				e.x -= getLocationOnScreen().x;
				e.y -= getLocationOnScreen().y;
				// A move without a drag only updates the cursor.
				if (mouseMoved && !mouseDragged) {
					mouseMoved = false;
					setAppropriateCursor(e);
				}
				if (!mouseDragged) {
					return;
				}
				mouseDragged = false;

				// A drag that did not start on a hand changes nothing.
				if (!dragHour && !dragMinute && !dragSecond) {
					return;
				}
				// The cursor change and the 460 px dial overlay happen once per drag;
				// setAppropriateCursor clears the flag when the mouse leaves the hands.
				if (!currentCursorIsMoveCursor) {
					currentCursorIsMoveCursor = true;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							setCursor(Cursor.getPredefinedCursor(moveCursor));
							// Width and height of the overlay; subtracting half of (460 minus the
							// panel size) centres it on the panel. E.g. for a 200 px wide panel
							// the overlay starts 130 px further left.
							int radius = 460;
							if (clockBackgroundWindow == null) {
								Image i = ClockBackgroundPainter.createBackgroundImage(new Color[]{Color.black, Color.green, Color.orange}, radius, 3, 1, 6, false);
								clockBackgroundWindow = new ClockBackgroundWindow(MainWindow.INSTANCE, false, i);
							}
							Point p = getLocationOnScreen();
							p.x -= (radius - getWidth()) / 2;
							p.y -= (radius - getHeight()) / 2;
							clockBackgroundWindow.setLocation(p);
							clockBackgroundWindow.setSize(radius, radius);
							clockBackgroundWindow.setVisible(true);
						}
					});
				}

				// Pointer position relative to the dial centre, with y flipped so that up is
				// positive.
				double deltaX = e.x - radiusInPixels - offset;
				double deltaY = -e.y + radiusInPixels + offset;
				// atan(dx / dy) is the clockwise angle from 12 o'clock only in the upper right
				// quadrant; the branches below move it into 0 to 2π. E.g. dx 1, dy −1 gives −π/4 +
				// π = 3π/4, dx −1, dy −1 gives π/4 + π = 5π/4, and dx −1, dy 1 gives −π/4 + 2π =
				// 7π/4.
				double newAngle = Math.atan(deltaX / deltaY);
				if (0 <= deltaX && 0 <= deltaY/*Right.Top.*/) {
				} else {
					if (0 <= deltaX/*Right.Bottom.*/) {
						newAngle = Math.PI + newAngle;
					} else if (deltaX < 0 && deltaY < 0/*Left.Bottom.*/) {
						newAngle += Math.PI;
					} else {
						newAngle += Math.PI * 2;
					}
				}
				Date closestToPrevious = null;
				Calendar d = Calendar.getInstance();
				if (dragHour) {
					// t is hours on a 12-hour dial (2π gives 12). The millisecond value is passed
					// to SimpleMath.roundToNearest with a 12-minute step, and dividing by 12
					// minutes gives the marker index, 60 per turn; e.g. π/2 gives t 3, 10,800,000
					// ms and index 15.
					double t = 1 * newAngle * 6 / Math.PI;
					long x = SimpleMath.roundToNearest((long) (t * 1000.0 * 60.0 * 60.0), 1000L * 60L * 12L/* Twelve Minutes */);
					if (clockBackgroundWindow != null) {
						clockBackgroundWindow.setMarker((int) (x / (1000L * 60L * 12L)), Color.black);
					}
					// Midnight of the clock's date; the next line drops the seconds and
					// milliseconds that Calendar.getInstance left in d.
					d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0);
					d.setTimeInMillis(d.getTimeInMillis() / 60000L * 1000L * 60L);
					// Candidates sit at the dialled time minus 24 h, minus 12 h, plus 0, plus 12 h
					// and plus 24 h from that midnight, and the one nearest the current time wins,
					// with ties keeping the earlier one. E.g. at 23:50, dialling 12 o'clock picks
					// tomorrow's 00:00, which is 10 minutes away.
					d.setTime(new Date(d.getTimeInMillis() - (1000L * 60L * 60L * 24L) + x));
					closestToPrevious = d.getTime();
					long closestDistance = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
					for (int i = 0; i < 4; i++) {
						d.setTime(new Date(d.getTimeInMillis() + (1000L * 60L * 60L * 12L)));
						long y = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
						if (y < closestDistance) {
							closestDistance = y;
							closestToPrevious = d.getTime();
						}
					}
				} else if (dragMinute) {
					// t is minutes (2π gives 60), rounded with a one-minute step; the marker index
					// is whole minutes.
					double t = 1 * newAngle * 30 / Math.PI;
					long x = SimpleMath.roundToNearest((long) (t * 1000.0 * 60.0), 1000L * 60L/* One Minute */);
					if (clockBackgroundWindow != null) {
						clockBackgroundWindow.setMarker((int) (x / 60000L), Color.black);
					}
					// Start of the current hour, truncated to the minute like the hour case.
					d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
							c.get(Calendar.HOUR_OF_DAY), 0);
					d.setTimeInMillis(d.getTimeInMillis() / 60000L * 1000L * 60L);
					// Candidates run from two hours before to two hours after the dialled minute.
					// E.g. at 10:58, dialling minute 2 gives 11:02, 4 minutes away, instead of
					// 10:02.
					d.setTime(new Date(d.getTimeInMillis() - (1000L * 60L * 60L * 2) + x));
					closestToPrevious = d.getTime();
					long closestDistance = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
					for (int i = 0; i < 4; i++) {
						d.setTime(new Date(d.getTimeInMillis() + (1000L * 60L * 60L)));
						long y = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
						if (y < closestDistance) {
							closestDistance = y;
							closestToPrevious = d.getTime();
						}
					}
				} else if (dragSecond) {
					// The same angle-to-60 scaling as minutes, here read as seconds with a
					// one-second step.
					double t = 1 * newAngle * 30 / Math.PI;
					long x = SimpleMath.roundToNearest((long) (t * 1000.0), 1000L/* One Second */);
					if (clockBackgroundWindow != null) {
						clockBackgroundWindow.setMarker((int) (x / 1000L), Color.red);
					}
					d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
							c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
					d.setTimeInMillis(d.getTimeInMillis() / 60000L * 1000L * 60L);
					// Candidates run from two minutes before to two minutes after the dialled
					// second in the current minute.
					d.setTime(new Date(d.getTimeInMillis() - (1000L * 60L * 2) + x));
					closestToPrevious = d.getTime();
					long closestDistance = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
					for (int i = 0; i < 4; i++) {
						d.setTime(new Date(d.getTimeInMillis() + (1000L * 60L)));
						long y = Math.abs(d.getTimeInMillis() - c.getTimeInMillis());
						if (y < closestDistance) {
							closestDistance = y;
							closestToPrevious = d.getTime();
						}
					}
				}
				// For hour and minute drags the seconds are snapped to a whole minute, rounding
				// down below 30 and up from 30, e.g. 10:15:40 becomes 10:16:00.
				c.setTime(closestToPrevious);
				if (!dragHour && !dragMinute) {
					setTime(closestToPrevious, this);
				} else if (c.get(Calendar.SECOND) == 0) {
					setTime(c.getTime(), this);
				} else if (c.get(Calendar.SECOND) < 30) {
					setTime(new Date(c.getTimeInMillis() - (1000 * c.get(Calendar.SECOND))), this);
				} else {
					setTime(new Date(c.getTimeInMillis() + (1000 * (60 - c.get(Calendar.SECOND)))), this);
				}
				// fastPaint has no second-hand lead, so the hands follow the pointer directly.
				fastPaint(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			}
		}, 0, 50, TimeUnit.MILLISECONDS);
	}

	/**
	 * Creates new clock with default colours
	 */
	public AnalogClock() {
		// Layout and the resize listener are installed before the threads start.
		initComponents();
		initIfNeeded();
	}

	/**
	 * Creates new clock with custom colours
	 *
	 * @param c The colours used for the clock background
	 */
	public AnalogClock(Color[] c) {
		initComponents();
		initIfNeeded();
		colors = c;
	}

	/**
	 * Rebuilds the background image only when the new array's contents differ, or when no colours
	 * were set before.
	 */
	public void setColors(Color[] c) {
		if(colors == null || !Arrays.equals(colors, c)){
			colors = c;
			createBackgroundImage();
		}
		colors = c;
	}

	public void addTimeChangedListener(TimeChangedEventListener e) {
		timeChangedListeners.add(e);
	}

	/**
	 * Milliseconds since local midnight from the calendar fields, e.g. 01:02:03 gives ((1·60 +
	 * 2)·60 + 3)·1000 = 3,723,000; the maximum, 86,399,000, fits in an int.
	 */
	public long getTimeOfDay() {
		return (((c.get(Calendar.HOUR_OF_DAY) * 60
				+ c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000);
	}

	public Date getTime() {
		return c.getTime();
	}

	/**
	 * The event copies the date and time of day when it is built, so later changes to c do not
	 * alter what listeners see. Listeners run on the caller's thread.
	 */
	public void setTime(Date d, Object _id) {
		c.setTime(d);
		TimeChangedEvent tce = new TimeChangedEvent() {
			private final Object id = _id;
			private final Date d = AnalogClock.this.getTime();
			private final long t = AnalogClock.this.getTimeOfDay();

			@Override
			public Date getDate() {
				return d;
			}

			@Override
			public long getTimeOfDay() {
				return t;
			}

			@Override
			public Object getId() {
				return id;
			}
		};
		for (TimeChangedEventListener e : timeChangedListeners) {
			e.timeChanged(tce);
		}
	}

	private boolean mouseMoved = false;

	private boolean mouseDragged = false;

	/**
	 * Hit-tests a 6 x 6 box around the point against the hand lines as last drawn. The
	 * non-short-circuit | evaluates all three tests. The cursor change and overlay hiding are
	 * posted to the event thread.
	 */
	private void setAppropriateCursor(Point p) {
		Rectangle mouseR = new Rectangle(p.x - 3, p.y - 3, 6, 6);

		final boolean useHandCursor = mouseR.intersectsLine(lastHourPointer)
				| mouseR.intersectsLine(lastMinutePointer)
				| mouseR.intersectsLine(lastSecondPointer);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setCursor(Cursor.getPredefinedCursor(useHandCursor ? moveCursor : Cursor.DEFAULT_CURSOR));
				if (!useHandCursor) {
					currentCursorIsMoveCursor = false;
				}
				if (clockBackgroundWindow != null && (!currentCursorIsMoveCursor)) {
					clockBackgroundWindow.setVisible(false);
				}
			}
		});
	}
	private boolean draggingOfPointers = false;

	/**
	 * Restarting the scheduler adds or omits the drag poll. Old adapters are removed first so
	 * repeated calls do not stack listeners, and when disabled the panel ends with the default
	 * cursor and no listeners.
	 */
	public void enableDraggingOfPointers(boolean enable) {
		draggingOfPointers = enable;
		shutdown();
		initIfNeeded();
		moveCursor = Cursor.DEFAULT_CURSOR;
		removeMouseListener(presser);
		removeMouseMotionListener(motion);
		if (!enable) {
			return;
		}
		moveCursor = Cursor.HAND_CURSOR;
		// Only flags are set here; the drag poll does the work off the event thread.
		motion = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouseMoved = true;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mouseDragged = true;
			}
		};
		addMouseMotionListener(motion);
		// A press picks the hands under the pointer; a release clears all three and recomputes the
		// cursor.
		presser = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Point mouse = e.getPoint();
				Rectangle mouseR = new Rectangle(mouse.x - 3, mouse.y - 3, 6, 6);
				dragHour = mouseR.intersectsLine(lastHourPointer);
				dragMinute = mouseR.intersectsLine(lastMinutePointer);
				dragSecond = mouseR.intersectsLine(lastSecondPointer);
				if (!(dragHour || dragMinute || dragSecond)) {
					return;
				}
				AnalogClock.this.setCursor(Cursor.getPredefinedCursor(moveCursor));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragHour = dragMinute = dragSecond = false;
				setAppropriateCursor(e.getPoint());
			}
		};
		addMouseListener(presser);
	}

	/**
	 * Pauses or resumes time updates without stopping any thread.
	 */
	public void start(boolean start) {
		on = start;
	}

	@Override
	public Color getBackground() {
		return outsideColor;
	}

	/**
	 * Stores the colour without calling the superclass, and the background image keeps the old
	 * colour until it is rebuilt.
	 */
	@Override
	public void setBackground(Color c) {
		outsideColor = c;
	}

	/**
	 * Hand endpoints are computed around the centre (r, r), and offset is added when drawing. x =
	 * r + r·L·sin and y = r − r·L·cos put 0 at 12 o'clock, going clockwise; e.g. second 15 gives
	 * (r + 0.85r, r). The work runs on the one-thread paintExecutor, and the repaint is posted to the
	 * event thread.
	 */
	public void fastPaint(final int hour, final int minute, final int second) {
		paintExecutor.submit(new Runnable() {
			@Override
			public void run() {
				// The background is built lazily, and never in tiny mode.
				if (background == null && !tinyMode) {
					createBackgroundImage();
				}
				// Hours are taken modulo 12. The hour hand adds the minute fraction and the minute
				// hand adds the second fraction, e.g. 3:30 gives (3 + 0.5) / 12 of a turn, 105°.
				int _hour = hour % 12;
				int _minute = minute % 60;
				int _second = second % 60;

				double secondPointerRadians = Math.PI * 2 * _second / 60.0;
				double secondPointerCos = Math.cos(secondPointerRadians);
				secondPointerY = radiusInPixels - radiusInPixels * secondPointerLength * secondPointerCos;
				double secondPointerSin = Math.sin(secondPointerRadians);
				secondPointerX = radiusInPixels + radiusInPixels * secondPointerLength * secondPointerSin;

				double minutePointerRadians = Math.PI * 2 * ((_minute + _second / 60.0)) / 60.0;
				double minutePointerCos = Math.cos(minutePointerRadians);
				minutePointerY = radiusInPixels - radiusInPixels * minutePointerLength * minutePointerCos;
				double minutePointerSin = Math.sin(minutePointerRadians);
				minutePointerX = radiusInPixels + radiusInPixels * minutePointerLength * minutePointerSin;

				double hourPointerRadians = Math.PI * 2 * ((_hour + _minute / 60.0)) / 12.0;
				double hourPointerCos = Math.cos(hourPointerRadians);
				hourPointerY = radiusInPixels - radiusInPixels * hourPointerLength * hourPointerCos;
				double hourPointerSin = Math.sin(hourPointerRadians);
				hourPointerX = radiusInPixels + radiusInPixels * hourPointerLength * hourPointerSin;

				SwingUtilities.invokeLater(repaint);
			}
		});
	}
	/**
	 * One shared Runnable, so each repaint request does not allocate a new object.
	 */
	private final Runnable repaint = new Runnable() {
		@Override
		public void run() {
			AnalogClock.this.repaint();
		}
	};

	private Image background;
	/**
	 * Hand lines as drawn, offset included, used for hit-testing by the mouse handlers and the
	 * drag poll; null until the first paint.
	 */
	Line2D lastHourPointer, lastMinutePointer, lastSecondPointer;

	/**
	 * Does nothing while hidden. Outside tiny mode the second hand is first drawn 0.01 rad (about
	 * 0.57°, against 6° per second) ahead, then 50 ms later at its exact angle. The sleep holds
	 * the paint executor, so queued paints wait behind it.
	 */
	public void paint(final int hour, final int minute, final int second) {
		if (!isVisible()) {
			return;
		}
		if (tinyMode) {
			fastPaint(hour, minute, second);
			return;
		}
		paintExecutor.submit(new Runnable() {
			@Override
			public void run() {
				if (background == null && !tinyMode) {
					createBackgroundImage();
				}
				int _hour = hour % 12;
				int _minute = minute % 60;
				int _second = second % 60;

				double minutePointerRadians = Math.PI * 2 * ((_minute + _second / 60.0)) / 60.0;
				double minutePointerCos = Math.cos(minutePointerRadians);
				minutePointerY = radiusInPixels - radiusInPixels * minutePointerLength * minutePointerCos;
				double minutePointerSin = Math.sin(minutePointerRadians);
				minutePointerX = radiusInPixels + radiusInPixels * minutePointerLength * minutePointerSin;

				double hourPointerRadians = Math.PI * 2 * ((_hour + _minute / 60.0)) / 12.0;
				double hourPointerCos = Math.cos(hourPointerRadians);
				hourPointerY = radiusInPixels - radiusInPixels * hourPointerLength * hourPointerCos;
				double hourPointerSin = Math.sin(hourPointerRadians);
				hourPointerX = radiusInPixels + radiusInPixels * hourPointerLength * hourPointerSin;

				double secondPointerRadians = Math.PI * 2 * _second / 60.0;
				double leadRadians = 0.01;
				double secondPointerCos = Math.cos(secondPointerRadians + leadRadians);
				secondPointerY = radiusInPixels - radiusInPixels * secondPointerLength * secondPointerCos;
				double secondPointerSin = Math.sin(secondPointerRadians + leadRadians);
				secondPointerX = radiusInPixels + radiusInPixels * secondPointerLength * secondPointerSin;

				SwingUtilities.invokeLater(repaint);
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					Logger.getLogger(AnalogClock.class.getName()).log(Level.SEVERE, null, ex);
				}

				secondPointerCos = Math.cos(secondPointerRadians);
				secondPointerY = radiusInPixels - radiusInPixels * secondPointerLength * secondPointerCos;
				secondPointerSin = Math.sin(secondPointerRadians);
				secondPointerX = radiusInPixels + radiusInPixels * secondPointerLength * secondPointerSin;

				SwingUtilities.invokeLater(repaint);
			}
		});
	}

	/**
	 * The image is sized to the panel width, and its frame width is 6 or 0 depending on
	 * paintClockFrame.
	 */
	private void createBackgroundImage() {

		Color x[];

		if (colors != null) {
			x = colors;
		} else {
			x = new Color[]{getBackground(), insideColor};
		}

		background = ClockBackgroundPainter.createBackgroundImage(x,
				getWidth(), getDialType(), 1, paintClockFrame ? 6 : 0,
				false);
	}

	/**
	 * Subclasses can override this to draw a different dial type.
	 */
	protected int getDialType() {
		return ClockBackgroundPainter.TYPE_CLOCK;
	}

	/**
	 * The shadow is drawn first so the line covers it. The returned line is in panel coordinates,
	 * offset included; a zero-length line with a round cap draws the centre dot.
	 */
	private Line2D drawLineWithOffsetAndShadow(Graphics2D g, Stroke s, Color c,
			int x1, int y1, int x2, int y2) {
		g.setStroke(s);

		if (!tinyMode) {
			g.setColor(shadowColor);
			g.drawLine(x1 + offset + shadowOffsetX, y1 + offset + shadowOffsetY,
					x2 + offset + shadowOffsetX, y2 + offset + shadowOffsetY);
		}

		g.setColor(c);
		Line2D line = new Line2D.Double(x1 + offset, y1 + offset, x2 + offset,
				y2 + offset);
		g.draw(line);
		return line;
	}

	private boolean paintClockFrame = true;

	/**
	 * Takes effect only when the background image and strokes are next rebuilt.
	 */
	public void setPaintClockFrame(boolean b) {
		paintClockFrame = b;
	}

	public boolean getPaintClockFrame() {
		return paintClockFrame;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Graphics2D g2 = (Graphics2D) g;

		if (Painter.desktopRenderingHints != null)
			g2.addRenderingHints(Painter.desktopRenderingHints);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				tinyMode ? RenderingHints.VALUE_STROKE_PURE
				: RenderingHints.VALUE_STROKE_DEFAULT);

		if (!tinyMode) {
			// With the normal offset of 10 the image is drawn at (0, 0).
			g.drawImage(background, (offset / 2) - 5, (offset / 2) - 5, this);
		}

		g2.setStroke(fatStroke);

		long totalTime = getTime().getTime();
		// Arc2D angles are degrees counter-clockwise from 3 o'clock, so 90 minus the clockwise
		// angle from 12, with a negative extent, draws clockwise. E.g. startRadians π/2 gives 0°,
		// i.e. 3 o'clock.
		for (CountdownFromTo x : countdownFromTo) {
			g.setColor(x.c);
			if (x.type == 3 
					|| x.type == 2) {
				
				// Arcs are cached in the marker and rebuilt only when the radius changed since the
				// previous paint.
				if (x.mark == null || radiusInPixels != previousRadiusInPixels) {
					x.mark = new Arc2D.Double(
							offset, offset,
							radiusInPixels * 2, radiusInPixels * 2,
							90 - x.startRadians * 360 / (Math.PI * 2),
							-x.extendRadians * 360 / (Math.PI * 2),
							Arc2D.OPEN);
				}
				// Minute-based arcs are drawn only while the stored end time is less than 60,000
				// ms after the clock's current time.
				if(x.endTime - totalTime < 60000)
				{
					g2.draw(x.mark);
				}
			} else if (x.type == 4
					|| x.type == 1) {

				if (x.mark == null || radiusInPixels != previousRadiusInPixels) {

					// Hour-based arcs lie on a circle of radius 0.935 r (0.85 × 1.1) and are
					// always drawn.
					x.mark = new Arc2D.Double(offset + radiusInPixels * (1 - secondPointerLength * 1.1),//top left
							offset + radiusInPixels * (1 - secondPointerLength * 1.1),
							radiusInPixels * secondPointerLength * 1.1 * 2,
							radiusInPixels * secondPointerLength * 1.1 * 2,
							90 - x.startRadians * 360 / (Math.PI * 2),
							-x.extendRadians * 360 / (Math.PI * 2),
							Arc2D.OPEN);
				}
				g2.draw(x.mark);
			}
		}

		// Updated only after every marker was checked, so all cached arcs are rebuilt in the same
		// pass.
		if (previousRadiusInPixels != radiusInPixels) {
			previousRadiusInPixels = radiusInPixels;
		}

		// Drawn in order hour, minute, second, then the centre dot on top; endpoints are truncated
		// to int.
		lastHourPointer = drawLineWithOffsetAndShadow(g2,
				defaultPointerStroke, hourPointerColor, radiusInPixels,
				radiusInPixels, (int) hourPointerX, (int) hourPointerY);
		lastMinutePointer = drawLineWithOffsetAndShadow(g2,
				defaultPointerStroke, minutePointerColor, radiusInPixels,
				radiusInPixels, (int) minutePointerX, (int) minutePointerY);

		lastSecondPointer = drawLineWithOffsetAndShadow(g2,
				secondPointerStroke, secondPointerColor, radiusInPixels,
				radiusInPixels, (int) secondPointerX, (int) secondPointerY);

		drawLineWithOffsetAndShadow(g2,
				defaultCenterStroke, defaultPointerColor, radiusInPixels,
				radiusInPixels, radiusInPixels, radiusInPixels);

		g.dispose();
	}
	/**
	 * −1 matches no real radius, so the first paint counts as a radius change.
	 */
	private int previousRadiusInPixels = -1;

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		setBackground(outsideColor);
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				formComponentResized(evt);
			}
		});

		// Gaps of 373 by 255 give the panel its preferred size.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 373, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 255, Short.MAX_VALUE)
		);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Every resize recomputes the radius, strokes and background.
	 */
	private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
		prepareResources();
	}//GEN-LAST:event_formComponentResized

	/**
	 * The radius is half of the smaller side minus offset. E.g. a 220 x 200 panel gives radius 90
	 * and f 1.8, so strokes of 1.8, 2.88 and 7.2 px. In tiny mode at 200 x 200, f 2 becomes 8 and
	 * f2 becomes 6. When the smaller side is at most twice the offset, f ≤ 0 and the old strokes
	 * and image are kept.
	 */
	private void prepareResources() {
		offset = tinyMode ? 0 : 10;
		radiusInPixels = getWidth() < getHeight() ? (int) (getWidth() / 2.0) : (int) (getHeight() / 2.0);
		shadowOffsetY = (int) Math.round(radiusInPixels * 0.01);
		shadowOffsetX = -(int) Math.round(radiusInPixels * 0.01);
		radiusInPixels -= offset;
		float f = radiusInPixels / 50.0f;
		if (f <= 0) {
			return;
		}
		float f2 = f;
		if (tinyMode) {
			f *= 4;
			f2 *= 3;
		}
		secondPointerStroke = new BasicStroke(secondPointerStrokeWidth * f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		defaultPointerStroke = new BasicStroke(defaultPointerStrokeWidth * f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		defaultCenterStroke = new BasicStroke(defaultCenterStrokeWidth * f2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		fatStroke = new BasicStroke(defaultCenterStrokeWidth * f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		if (tinyMode) {
			// Tiny mode frees the image; paint rebuilds it only after tiny mode is left.
			if (background != null) {
				background.flush();
				background = null;
			}
		} else {
			createBackgroundImage();
		}
	}

	/**
	 * Initial width 4, since paintClockFrame is true when this initializer runs; prepareResources
	 * replaces it with a radius-scaled stroke.
	 */
	private Stroke fatStroke = new BasicStroke(secondPointerStrokeWidth * (paintClockFrame ? 4 : 2),
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
}
