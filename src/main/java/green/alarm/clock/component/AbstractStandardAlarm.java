/*
 * A one-off alarm panel built around a single `alarmTime`. Typed hour/minute/second/AM-PM fields,
 * the plus/minus steps, the date picker and the mouse wheel all change that time through
 * `setAlarmTime`, which also refreshes both labels. They also pass the new time to
 * `TimeLeftCounter` as a temporary date, so the countdown follows the edited value. Switching on
 * registers the alarm with `AlarmTimer` and with `TimeLeftCounter` on its official time. Switching
 * off removes it from `AlarmTimer` while the countdown keeps showing. A settings listener
 * refreshes the labels on locale, format or time zone changes and is detached only by
 * `unregisterListeners`.
 */
package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.utility.CustomJDatePicker;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdatepicker.DateModel;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import settings.Settings;
import settings.TimeSettingsChangedAdapter;
import settings.TimeSettingsChangedListener;

public abstract class AbstractStandardAlarm extends AbstractAlarm implements AComponent {

    // time when alarm will go off
    private Date alarmTime;

    @Override
    public Date applyNewDateLocally() {
	// The base is the picker's chosen day (at 00:00:00) if one was picked, otherwise the current
	// alarm time, so any field that fails to parse keeps the base's value.
	Calendar c = Calendar.getInstance();
	c.setTime(dateOfCustomJDatePicker == null ? getAlarmTime() : dateOfCustomJDatePicker);

	if (jTextFieldAMPM.isVisible()) {
	    String s = jTextFieldAMPM.getText();
	    boolean am = s.equals(TimeAndDateUtilities.localizedAM());
	    boolean pm = s.equals(TimeAndDateUtilities.localizedPM());
	    if (am || pm) {
		c.set(Calendar.AM_PM, am ? Calendar.AM : Calendar.PM);
	    }

	    try {
		int h = Integer.valueOf(jTextFieldHour.getText());
		if (1 <= h && h <= 12) {// check if input is even valid
		    int hourOfDay = -1;
		    // Converts the 12-hour field to hour of day: "12" with AM gives 0, "12" with PM gives
		    // 12, and "7" with PM gives 19. If the AM/PM text matches neither, `hourOfDay` stays
		    // -1 and the hour is left unchanged.
		    if (am) {
			hourOfDay = h == 12 ? 0 : h;
		    } else if (pm) {
			hourOfDay = h == 12 ? h : h + 12;
		    }
		    if (0 <= hourOfDay && hourOfDay <= 23) {
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);// update c
		    }
		}
	    } catch (NumberFormatException e) {
		// there wasn't a valid hour in one of the textfields available
	    }
	} else {
	    try {
		int h = Integer.valueOf(jTextFieldHour.getText());
		// In 24-hour mode only 0 to 23 is accepted; any other or non-numeric input leaves the base
		// hour.
		if (0 <= h && h <= 23) {
		    c.set(Calendar.HOUR_OF_DAY, h);// update c
		}
	    } catch (NumberFormatException e) {
		// there wasn't a valid hour in one of the textfields available
	    }
	}
	try {
	    int m = Integer.valueOf(jTextFieldMinute.getText());
	    // Minutes, like seconds below, are applied only in the range 0 to 59.
	    if (0 <= m && m <= 59) {
		c.set(Calendar.MINUTE, m);// update c
	    }
	} catch (NumberFormatException e) {
	    // there wasn't a valid minute in one of the textfields available
	}
	try {
	    int s = Integer.valueOf(jTextFieldSecond.getText());
	    if (0 <= s && s <= 59) {
		c.set(Calendar.SECOND, s);// update c
	    }
	} catch (NumberFormatException e) {
	    // there wasn't a valid second in one of the textfields available
	}

	// Stores the time and refreshes both labels; the same instant is returned so callers can pass
	// it on to `TimeLeftCounter`.
	setAlarmTime(c.getTime());
	return c.getTime();
    }

    @Override
    public void updateTimeLabel() {
	updateTimeLabel(alarmTime);
    }

    /**
     * Reports the point just below `jButtonMonday` as its screen location.
     */
    public final CustomJDatePicker cjdp = new CustomJDatePicker() {
	@Override
	public Point getLocationOnScreen() {
	    Point p = jButtonMonday.getLocationOnScreen();
	    p.y += jButtonMonday.getHeight();
	    return p;
	}
    };
    /**
     * Set only by the picker's change listener, always to midnight of the picked day.
     */
    private Date dateOfCustomJDatePicker;

    public final void setAlarmTime(Date alarmTime) {
	this.alarmTime = alarmTime;
	updateTimeLabel();
	updateDateLabel();
    }
    protected static JLabel dummyLabel = new JLabel();
    private final TimeSettingsChangedListener timeListener;

    public void updateDateLabel() {
	// The button's width follows the formatted date: `dummyLabel`, shared by all instances and
	// given the button's font in the constructor, measures the text, and 6 pixels are added; the
	// height is fixed at 25.
	jButtonMonday.setText(new DateTime(alarmTime.getTime()).toString(Settings.getDateFormat()));
	dummyLabel.setText(jButtonMonday.getText());
        jButtonMonday.setPreferredSize(new Dimension(dummyLabel.getPreferredSize().width + 6, 25));
    }

	public Date getAlarmTime() {
		return alarmTime;
	}

    @Override
    public void hourMinus() {
	// Each step shifts by a fixed number of milliseconds and registers the result only as a
	// temporary date, so `AlarmTimer` is not rescheduled until the alarm is switched on.
	Date d = new Date(getAlarmTime().getTime() - TimeAndDateUtilities.hourAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void minuteMinus() {
	Date d = new Date(getAlarmTime().getTime() - TimeAndDateUtilities.minuteAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void secondMinus() {
	Date d = new Date(getAlarmTime().getTime() - TimeAndDateUtilities.secondAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void dayMinus() {
	// A day here is a fixed 86,400,000 ms (24 hours), not a calendar day.
	Date d = new Date(getAlarmTime().getTime() - 86400000);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void dayPlus() {
	Date d = new Date(getAlarmTime().getTime() + 86400000);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void hourPlus() {
	Date d = new Date(getAlarmTime().getTime() + TimeAndDateUtilities.hourAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void minutePlus() {
	Date d = new Date(getAlarmTime().getTime() + TimeAndDateUtilities.minuteAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void secondPlus() {
	Date d = new Date(getAlarmTime().getTime() + TimeAndDateUtilities.secondAsMilli);
	setAlarmTime(d);
	TimeLeftCounter.addTemporarily(this, d);
    }

    @Override
    public void unregisterListeners() {
	Settings.removeTimeSettingsChangedListener(timeListener);
    }

    public AbstractStandardAlarm(Date alarmTime, long totalTime) {
	// Set before `setAlarmTime` below, because `updateDateLabel` measures with `dummyLabel`.
	dummyLabel.setFont(jButtonMonday.getFont());
	
	previousAlarmDate = alarmTime;
	setTotalTime(totalTime);

	// Kept in a field so that `unregisterListeners` can remove this same instance.
	timeListener = new TimeSettingsChangedAdapter() {
	    @Override
	    public void localeChanged(Locale newLocale, Locale oldLocale) {
		jTextFieldAMPM.setVisible(TimeAndDateUtilities.hasAmPmClock(Settings.getSelectedLocale()));
		resizeAMPMTextField();
		updateDateLabel();
		updateTimeLabel();
	    }

	    @Override
	    public void dateFormatterChanged(DateTimeFormatter newDateFormatter) {
		updateDateLabel();
	    }

	    @Override
	    public void timeFormatterChanged(DateTimeFormatter newTimeFormatter) {
		jTextFieldSecond.setVisible(Settings.showSeconds());
		jLabel2.setVisible(Settings.showSeconds());
		updateTimeLabel();
	    }

	    @Override
	    public void timeZoneChanged(TimeZone newTimeZone) {
		updateTimeLabel();
	    }
	};
	Settings.addTimeSettingsChangedListener(timeListener);

	setAlarmTime(alarmTime);
	cjdp.setFont(jButtonFriday.getFont());
	cjdp.setDate(alarmTime);
	jButtonMonday.addMouseWheelListener(new MouseWheelListener() {
	    @Override
	    public void mouseWheelMoved(MouseWheelEvent e) {
		// The wheel only edits in editing mode; a negative rotation (wheel away from the user)
		// adds a day.
		if (!isEditing()) {
		    blinkEditButton();
		} else if (e.getWheelRotation() < 0) {
		    dayPlus();
		} else {
		    dayMinus();
		}
	    }
	});
	cjdp.addDateChangedListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		Calendar c = Calendar.getInstance();
		DateModel d = (DateModel) e.getSource();
		// Only the year, month and day come from the picker; `applyNewDateLocally` then lays the
		// hour, minute and second from the fields over this midnight base.
		c.set(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
		dateOfCustomJDatePicker = c.getTime();
		TimeLeftCounter.addTemporarily(AbstractStandardAlarm.this, applyNewDateLocally());
	    }
	});
	cjdp.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		cjdp.setDate(getAlarmTime());
	    }
	});

	addOnOffStatusChangedListener(new OnOffListener() {
	    @Override
	    public void onOffStatusChanged(boolean on, Object source) {
		if (!on) {
		    // display how much time is left on the selected date
		    TimeLeftCounter.addTemporarily(AbstractStandardAlarm.this, getAlarmTime());
		    jButtonOnOff.setIcon(uncheckIcon);

		    repaint();
		    AlarmTimer.remove(AbstractStandardAlarm.this);
		} else {
		    // A past time is refused: the fields blink and the method returns before any
		    // registration or total-time update.
		    if (getAlarmTime().before(new Date())) {
			TimeLeftCounter.addTemporarily(AbstractStandardAlarm.this, getAlarmTime());
			((DefaultTextField) jTextFieldHour).blink();
			((DefaultTextField) jTextFieldMinute).blink();
			((DefaultTextField) jTextFieldSecond).blink();
			((DefaultTextField) jTextFieldAMPM).blink();
			((DefaultButton) jButtonMonday).blink();
			return;
		    }
		    if (isEditing()) {
			// stop editing if valid alarm is detected
			setEditing(false);
		    }
		    jButtonOnOff.setIcon(checkIcon);

		    repaint();
		    AlarmTimer.addAlarm(new AlarmTime(AbstractStandardAlarm.this, getAlarmTime()));
		    // `add` drops any temporary date, so the countdown switches to the time registered
		    // with `AlarmTimer`.
		    TimeLeftCounter.add(AbstractStandardAlarm.this);
		}


		// recalculate the countdown's total time when the alarm date changed
		if (on && getAlarmTime().after(new Date()) && !getAlarmTime().equals(previousAlarmDate)) {
		    // For example, moving the alarm to ten minutes from now gives a total of 600,000 ms;
		    // switching off and on again without changing the date keeps the old total.
		    previousAlarmDate = getAlarmTime();
		    setTotalTime(getAlarmTime().getTime() - new Date().getTime());
		}
		// Updated on every switch that is not refused, including switching off, so an unchanged
		// date is recognised when the alarm is switched on again.
		previousAlarmDate = getAlarmTime();
	    }
	});
	jButtonMonday.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (!isEditing()) {
		    blinkEditButton();
		} else {
		    // Outside editing, a click only blinks the edit button; in editing mode it places the
		    // picker below the left panel and opens it.
		    cjdp.setLocation(0, jPanelLeft.getHeight());
		    cjdp.doClick();
		}
	    }
	});
    }

    @Override
    public void setOn(boolean on) {
    	super.setOn(on);
	}

	@Override
	public void updateFullScreen() {
		// The full-screen clock gets the alarm instant and total time, then `runner` is run
		// directly on the caller's thread.
		long l = getAlarmTime().getTime();
                fullScreen.countdownClock1.setTime(l, getTotalTime());
                fullScreen.countdownClock1.setOn(isOn());
                fullScreen.runner.run();
	}
}
