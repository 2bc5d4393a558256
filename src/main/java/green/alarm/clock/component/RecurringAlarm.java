/*
 * Swing row component for an alarm that repeats on chosen weekdays at a fixed time of day, kept as
 * milliseconds after midnight in timeOfDay. The chosen weekdays have no field of their own:
 * setAlarmTime paints each entry of dayButtons black or gray, and getDays reads the colours back
 * into an 8-slot array whose slot 0 is unused. The steppers, typed text via applyNewDateLocally
 * and day-button toggles all end in setAlarmTime and then hand the next occurrence from
 * TimeAndDateUtilities.getNextDate to TimeLeftCounter. The constructor registers a Settings
 * listener that re-renders on time zone, format and locale changes, and unregisterListeners is the
 * matching step when the alarm is discarded.
 */
package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.utility.TimeAndDateUtilities;
import green.alarm.clock.utility.stringParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.joda.time.format.DateTimeFormatter;

import settings.Settings;
import settings.TimeSettingsChangedAdapter;
import settings.TimeSettingsChangedListener;

/**
 * Creates a user interface
 * component for a recurring event alarm, such as the one that
 * rings everyday at 7:00 in the morning.
 */
public class RecurringAlarm extends AbstractAlarm implements AComponent {


    /**
     * Milliseconds in one day.
     */
    private static final long milliInDay = 86400000;

    /**
     * Decrease the hour by 1, wrapping around midnight.
     */
    public void hourMinus() {
        // One hour is 86,400,000 / 24 = 3,600,000 ms. The loop adds whole days while the sum is
        // negative: from 00:30 (1,800,000) the sum is -1,800,000, and one pass gives 84,600,000,
        // which is 23:30.
        long offset = -milliInDay / 24;
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        // The countdown gets the new next occurrence, rebuilt from the current day buttons and the
        // time just stored.
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Decrease the minute by 1, wrapping around midnight.
     */
    public void minuteMinus() {
        // One minute is 60,000 ms; the same loop turns 00:00:30 (30,000) into 86,370,000, which is
        // 23:59:30.
        long offset = -milliInDay / (24 * 60);
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Decrease the second by 1, wrapping around midnight.
     */
    public void secondMinus() {
        // One second is 1,000 ms; a negative result is lifted by whole days exactly as in
        // hourMinus.
        long offset = -milliInDay / (24 * 60 * 60);
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Increase the hour by 1.
     */
    public void hourPlus() {
        // Adds 3,600,000 ms to the stored time and stores it with the days unchanged, in the same
        // steps as the minus methods.
        long offset = milliInDay / 24;
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Increase the minute by 1.
     */
    public void minutePlus() {
        long offset = milliInDay / (24 * 60);
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Increase the second by 1.
     */
    public void secondPlus() {
        long offset = milliInDay / (24 * 60 * 60);
        long time;
        for (time = getTimeOfDay() + offset; time < 0; time += milliInDay);
        setAlarmTime(getDays(), time);
        TimeLeftCounter.addTemporarily(this, TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
    }

    /**
     * Builds a calendar on the next occurrence, overwrites hour, minute and second with what the
     * text fields hold, and stores the result as the new time of day with the days read from the
     * buttons. Text that fails Integer.valueOf or falls outside its range is skipped, so that
     * calendar field keeps its value from the next occurrence. Returns the next occurrence for
     * those days and the new time.
     */
    public Date applyNewDateLocally() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));

        if (jTextFieldAMPM.isVisible()) {
            String s = jTextFieldAMPM.getText();
            // The AM/PM text is matched against the locale's own markers; text that matches
            // neither leaves the AM_PM field as it was.
            boolean am = s.equals(TimeAndDateUtilities.localizedAM());
            boolean pm = s.equals(TimeAndDateUtilities.localizedPM());
            if (am || pm) {
                calendar.set(Calendar.AM_PM, am ? Calendar.AM : Calendar.PM);
            }

            try {
                int h = Integer.valueOf(jTextFieldHour.getText());
                if (1 <= h && h <= 12) {

                    // Convert the 12-hour value to a 24-hour value
                    int hourOfDay = -1;
                    // Worked cases: 12 AM gives 0, 12 PM stays 12, 3 PM gives 15. With unmatched
                    // AM/PM text hourOfDay stays -1, fails the range check below, and the hour is
                    // not changed.
                    if (am) {
                        hourOfDay = h == 12 ? 0 : h;
                    } else if (pm) {
                        hourOfDay = h == 12 ? h : h + 12;
                    }

                    if (0 <= hourOfDay && hourOfDay <= 23) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    }
                }
            } catch (NumberFormatException e) {
            }
        } else {
            // Without the AM/PM field the hour text is read as a 24-hour value from 0 to 23.
            try {
                int h = Integer.valueOf(jTextFieldHour.getText());
                if (0 <= h && h <= 23) {
                    calendar.set(Calendar.HOUR_OF_DAY, h);
                }
            } catch (NumberFormatException e) {
            }
        }

        try {
            int m = Integer.valueOf(jTextFieldMinute.getText());
            if (0 <= m && m <= 59) {
                calendar.set(Calendar.MINUTE, m);
            }
        } catch (NumberFormatException e) {
        }

        try {
            int s = Integer.valueOf(jTextFieldSecond.getText());
            if (0 <= s && s <= 59) {
                calendar.set(Calendar.SECOND, s);
            }
        } catch (NumberFormatException e) {
        }

        // Midnight today in the default time zone is the zero point from which the time of day is
        // measured.
        Calendar todayAt00 = Calendar.getInstance();
        todayAt00.set(Calendar.HOUR_OF_DAY, 0);
        todayAt00.set(Calendar.MINUTE, 0);
        todayAt00.set(Calendar.SECOND, 0);
        todayAt00.set(Calendar.MILLISECOND, 0);

        // Offset in ms from today's midnight to the edited instant; if the next occurrence is
        // today at 07:00 and the minute field holds 30, the result is 7.5 h = 27,000,000.
        long _timeOfDay = calendar.getTimeInMillis() - todayAt00.getTimeInMillis();
        Date next = TimeAndDateUtilities.getNextDate(getDays(), _timeOfDay);
        setAlarmTime(getDays(), _timeOfDay);
        return next;
    }

    /**
     * Uses the timeOfDay field directly, the same value getTimeOfDay returns.
     */
    public void updateTimeLabel() {
        updateTimeLabel(TimeAndDateUtilities.getNextDate(getDays(), timeOfDay));
    }

    /**
     * Holds the day buttons in the order jPanelLeft shows them. Button dayButtons[i] holds slot i + 1 of the days array,
     * and slot 0 is never used. A button's foreground colour is the only place the selected days
     * are kept.
     */
    private final JButton[] dayButtons = new JButton[7];

    /**
     * Time listener that tracks the change in time settings such as time zone and locale etc.
     */
    private final TimeSettingsChangedListener timeListener;

    /**
     * Unregister listeners from their sources to prepare for the disposal.
     */
    public void unregisterListeners() {
        // The constructor adds this listener to Settings, and this is the only place it is taken
        // off again.
        Settings.removeTimeSettingsChangedListener(timeListener);
    }

    public void setTotalTime(long totalTime) {
        super.setTotalTime(totalTime);
    }

    /**
     * dayButtons must be filled before setAlarmTime runs. A null entry fails the instanceof test and is
     * skipped, so its day would be lost without any error.
     */
    public RecurringAlarm(boolean[] days, long timeOfDay, long totalTime) {

        // Index order decides which days slot each button stands for and which name setDayNames
        // writes on it: dayButtons[i] gets getLocalizedDayShort(i + 1), so a button's text follows
        // its index, not the field it came from.
        dayButtons[0] = jButtonSunday;
        dayButtons[1] = jButtonFriday;
        dayButtons[2] = jButtonSaturday;
        dayButtons[3] = jButtonThursday;
        dayButtons[4] = jButtonWednesday;
        dayButtons[5] = jButtonTuesday;
        dayButtons[6] = jButtonMonday;

        setTotalTime(totalTime);
        // Seeds previousAlarmDate with the first next occurrence, so switching the alarm on keeps
        // the given totalTime unless the next occurrence has moved since.
        previousAlarmDate = TimeAndDateUtilities.getNextDate(days, timeOfDay);
        setAlarmTime(days, timeOfDay);

        setVisibleUtilityButton(false);

        // Writes the localized short day names onto dayButtons and sizes each button to its text.
        setDayNames();

        timeListener = new TimeSettingsChangedAdapter() {
            @Override
            public void timeZoneChanged(TimeZone newTimeZone) {
                // A zone change moves the absolute instant of the next occurrence, so it is
                // recomputed and passed to applyNewDateGlobally before the label and countdown
                // text are refreshed.
                applyNewDateGlobally(TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()));
                updateTimeLabel();
                TimeLeftCounter.updateTextNow();
            }

            @Override
            public void timeFormatterChanged(DateTimeFormatter newTimeFormatter) {
                // jLabel2 is shown or hidden together with the seconds field, both following
                // Settings.showSeconds.
                jTextFieldSecond.setVisible(Settings.showSeconds());
                jLabel2.setVisible(Settings.showSeconds());
            }

            @Override
            public void localeChanged(Locale newLocale, Locale oldLocale) {
                updateTimeLabel();

                resizeAMPMTextField();
                // The AM/PM field is shown only for locales with a 12-hour clock; its visibility
                // is what applyNewDateLocally uses to choose 12- or 24-hour parsing.
                jTextFieldAMPM.setVisible(TimeAndDateUtilities.hasAmPmClock(Settings.getSelectedLocale()));

                TimeLeftCounter.updateTextNow(RecurringAlarm.this);
                setDayNames();

                // Calendar's first day of week runs from 1 (Sunday) to 7 (Saturday), so skew lies
                // between -6 and 6. Example: from a Sunday-first locale (1) to a Monday-first one
                // (2) skew is -1, slot 1 moves to 0 and wraps to 7, and every other slot moves
                // down by one.
                int skew = Calendar.getInstance(oldLocale).getFirstDayOfWeek() -
                        Calendar.getInstance(newLocale).getFirstDayOfWeek();

                boolean[] b = new boolean[8];
                // i runs over slots 1 to 7; with skew in -6..6, j spans -5..13, and one add or
                // subtract of 7 always lands it in 1..7, so slot 0 of b stays false.
                for (int i = 1; i < getDays().length; i++) {
                    int j = i + skew;
                    if (j <= 0) {
                        j += 7;
                    } else if (j > 7) {
                        j -= 7;
                    }
                    b[j] = getDays()[i];
                }
                // Repaints the buttons from the remapped array, keeping the time of day.
                setAlarmTime(b, getTimeOfDay());
            }
        };
        Settings.addTimeSettingsChangedListener(timeListener);

        /** This listener follows the on/off switch. */
        addOnOffStatusChangedListener(new OnOffListener() {
            // When switched off, the countdown still shows the next occurrence for a while and the
            // alarm leaves AlarmTimer; when switched on, editing mode ends first, then an
            // AlarmTime for the next occurrence is scheduled and the alarm joins TimeLeftCounter.
            public void onOffStatusChanged(boolean on, Object source) {
                Date date = TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay());

                if (!on) {
                    TimeLeftCounter.addTemporarily(RecurringAlarm.this, date);
                    jButtonOnOff.setIcon(uncheckIcon);
                    RecurringAlarm.this.repaint();

                    AlarmTimer.remove(RecurringAlarm.this);
                } else {
                    if (isEditing()) {
                        setEditing(false);
                    }

                    jButtonOnOff.setIcon(checkIcon);
                    RecurringAlarm.this.repaint();

                    AlarmTimer.addAlarm(new AlarmTime(RecurringAlarm.this, date));
                    TimeLeftCounter.add(RecurringAlarm.this);
                }

                /** Set the total time */
                if (isOn() && !date.equals(previousAlarmDate)) {
                    // Only when on and the next occurrence differs from the last one seen does the
                    // total become the ms from now until it; an alarm 8 hours away gets
                    // 28,800,000. Switching off and on again for the same date keeps the earlier
                    // total.
                    previousAlarmDate = date;
                    setTotalTime(date.getTime() - new Date().getTime());
                }
            }
        });

        // Clicks and mouse-wheel events on a day button both go through dayButtonAction, so each
        // wheel event toggles the day just as a click does.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton jc = (JButton) e.getSource();
                dayButtonAction(jc);
            }
        };


        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                JButton jc = (JButton) e.getSource();
                dayButtonAction(jc);
            }
        };

        // Both listeners are shared by all day buttons and find their button through the event
        // source.
        for (JButton jc : dayButtons) {
            jc.addActionListener(actionListener);
            jc.addMouseWheelListener(mouseAdapter);
        }

    }

    /**
     * Reduces every day button to exactly black or gray; getDays counts only Color.black as
     * selected, so any other colour ends up gray and unselected.
     */
    private void updateDayButtonForegroundColor() {
        jButtonMonday.setForeground(jButtonMonday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonTuesday.setForeground(jButtonTuesday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonWednesday.setForeground(jButtonWednesday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonThursday.setForeground(jButtonThursday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonFriday.setForeground(jButtonFriday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonSaturday.setForeground(jButtonSaturday.getForeground().equals(Color.black) ? Color.black : Color.gray);
        jButtonSunday.setForeground(jButtonSunday.getForeground().equals(Color.black) ? Color.black : Color.gray);
    }

    @Override
    public void setEditing(Object source, boolean newStatus) {
        super.setEditing(source, newStatus);
        // Normalizes the day colours after the superclass has applied the new editing state.
        updateDayButtonForegroundColor();
    }

    private void dayButtonAction(JButton jc) {
        // Outside editing mode a day button does not change; the edit button blinks instead.
        if (!isEditing()) {
            blinkEditButton();
            return;
        }

        // The colour is flipped before applyNewDateLocally runs, because that method reads the
        // days back from the button colours.
        jc.setForeground(jc.getForeground().equals(Color.black) ? Color.gray : Color.black);
        jc.repaint();

        Date date = applyNewDateLocally();
        TimeLeftCounter.addTemporarily(this, date);
    }


    @Override
    public void setOn(boolean on) {
        super.setOn(on);
    }

    /**
     * Puts the next occurrence and the total time on the full-screen countdown clock, then calls
     * fullScreen.runner.run().
     */
    public void updateFullScreen() {
        long time = TimeAndDateUtilities.getNextDate(getDays(), getTimeOfDay()).getTime();
        fullScreen.countdownClock1.setTime(time, getTotalTime());
        fullScreen.countdownClock1.setOn(isOn());
        fullScreen.runner.run();
    }

    /**
     * Shared label never shown on screen, used only to measure the width a day name needs in the
     * day-button font.
     */
    protected static JLabel dummyLabel = new JLabel();

    /**
     * The time of day when the alarm will go off in the next date, regardless of days and date.
     */
    private long timeOfDay;

    /**
     * Sets the day name labels by locale.
     */
    private void setDayNames() {
        // Day numbers 1 to 7 go to dayButtons in index order; each button is made 6 pixels wider
        // than the measured text and 25 pixels tall.
        int dayNumber = 1;

        dummyLabel.setFont(jButtonMonday.getFont());

        for (Component component : dayButtons) {
            if (component instanceof JButton) {
                JButton jc = (JButton) component;
                String s = TimeAndDateUtilities.getLocalizedDayShort(dayNumber++);
                jc.setText(s);
                dummyLabel.setText(s);
                jc.setPreferredSize(new Dimension(dummyLabel.getPreferredSize().width + 6, 25));
            }
        }
    }

    public String toString() {
        return stringParser.toString(this);
    }

    public String getType() {
        return _getType();
    }

    /**
     * Fixed type name, reachable without an instance.
     */
    public static String _getType() {
        return "Recurring Alarm";
    }

    /**
     * days needs at least 8 entries. Entry 0 is ignored, and entries 1 to 7 map to dayButtons[0] to
     * dayButtons[6].
     */
    public final void setAlarmTime(boolean[] days, long timeOfDay) {
        // a counts buttons only; (a % 7) + 1 maps button indexes 0..6 to slots 1..7, so
        // dayButtons[6] takes days[7].
        int a = 0;
        for (Component component : dayButtons) {
            if (component instanceof JButton) {
                JButton jc = (JButton) component;
                jc.setForeground(days[(a++ % 7) + 1] ? Color.black : Color.gray);
            }
        }

        this.timeOfDay = timeOfDay;

        // The label shows the next occurrence computed from the arguments just applied.
        updateTimeLabel(TimeAndDateUtilities.getNextDate(days, timeOfDay));
    }

    /**
     * Builds a fresh 8-slot array on each call: slot i + 1 is true only when dayButtons[i] is
     * exactly black, and slot 0 is always false. Changing the returned array changes no button.
     */
    public final boolean[] getDays() {
        boolean[] days = new boolean[8];

        int a = 0;
        for (Component component : dayButtons) {
            if (component instanceof JButton) {
                JButton jc = (JButton) component;
                days[(a++ % 7) + 1] = jc.getForeground().equals(Color.black);
            }
        }
        return days;
    }

    public final long getTimeOfDay() {
        return timeOfDay;
    }

}
