/*
 * Supplies time and date helpers that follow the locale chosen in Settings: localized AM/PM
 * strings and day names, a period formatter, an AM/PM-clock test, and the next firing time of an
 * alarm. Locale-dependent values are cached in static fields, built lazily or at class load. The
 * anonymous settings listener clears or refreshes those caches on a locale change, but only once
 * initializeIfNeeded has registered it; until then the caches keep the locale first seen.
 * getNextDate and the day-name lookups share one weekday numbering, 1 to 7 from the locale's first
 * day of the week.
 */
package green.alarm.clock.utility;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import settings.Settings;
import settings.TimeSettingsChangedAdapter;

public class TimeAndDateUtilities {

    public static final long secondAsMilli = 1000;
    public static final long minuteAsMilli = 60 * secondAsMilli;
    public static final long hourAsMilli = 60 * minuteAsMilli;

    public static String localizedAM() {
        return ampm[0];
    }

    public static String localizedPM() {
        return ampm[1];
    }
    /**
     * Index 0 holds the AM string and index 1 the PM string, as the two accessors above read them.
     */
    private static String[] ampm = DateFormatSymbols.getInstance(Settings.getSelectedLocale()).getAmPmStrings();
    /**
     * Chosen once at class load from showSeconds and the locale; the locale listener does not
     * rebuild it.
     */
    private static DateTimeFormatter timeFormat = Settings.showSeconds()
            ? DateTimeFormat.mediumTime().withLocale(Settings.getSelectedLocale())
            : DateTimeFormat.shortTime().withLocale(Settings.getSelectedLocale());
    /**
     * Nulled caches are rebuilt with the new locale on their next lookup, while ampm is refreshed
     * at once because its accessors have no null check.
     */
    private static final TimeSettingsChangedAdapter timeSettingsListener = new TimeSettingsChangedAdapter() {
        @Override
        public void localeChanged(Locale newLocale, Locale oldLocale) {
            shortDayNames = null;
            fullDayNames = null;
            ampm = DateFormatSymbols.getInstance(Settings.getSelectedLocale()).getAmPmStrings();
            localizedDayFullFormatter = null;
        }
    };

    /**
     * The contains check keeps repeated calls from registering the same listener twice.
     */
    public static void initializeIfNeeded() {
        if (!Settings.getTimeSettingsChangedListeners().contains(timeSettingsListener)) {
            Settings.addTimeSettingsChangedListener(timeSettingsListener);
        }
    }

    public static boolean hasAmPmClock(Locale locale) {
        // Midnight is parsed with a fixed US pattern and then formatted in the target locale's
        // long time style: a 12-hour locale prints 12, a 24-hour one prints 0 or 00.
        DateFormat standardFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US);
        DateFormat localeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        // Stays empty if parsing fails, which makes the result false.
        String midnight = "";
        try {
            midnight = localeFormat.format(standardFormat.parse("12:00 AM"));
        } catch (ParseException ignore) {
        }
        return midnight.contains("12");
    }

    /**
     * Joda leaves zero fields out by default, so 1 day 2 hours 5 minutes prints "1d 2h 5m " with a
     * trailing space.
     */
    public static final PeriodFormatter formatter = new PeriodFormatterBuilder().appendYears().appendSuffix("y ").appendWeeks().appendSuffix("w ").appendDays().appendSuffix("d ").appendHours().appendSuffix("h ").appendMinutes().appendSuffix("m ").appendSeconds().appendSuffix("s ").toFormatter();
    private static String[] shortDayNames;
    private static String[] fullDayNames;

    public static Date getNextDate(boolean[] days, long timeOfDay) {
        // Keeps only the time within one day: 25 hours becomes 1 hour.
        timeOfDay = timeOfDay % (1000 * 60 * 60 * 24);
        Calendar now = Calendar.getInstance();
        Calendar todayAt0000 = Calendar.getInstance(Settings.getSelectedLocale());
        todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // set() leaves the millisecond field at its current value, so the time is truncated to
        // whole seconds to land exactly on midnight.
        todayAt0000.setTime(new Date((todayAt0000.getTimeInMillis() / secondAsMilli) * secondAsMilli));
        long alarmTime = timeOfDay;
        Date nextSchedule;

        // days[0] also counts here, while the weekday branch reads indices 1 to 7, so the array
        // needs at least eight entries.
        boolean noDaysChecked = !days[0];
        for (int i = 1; i < days.length; i++) {
            noDaysChecked &= !days[i];
        }
        if (noDaysChecked) {
            // With no day checked the alarm fires once: today at the given time, or a fixed 24
            // hours later if that moment has already passed.
            Date d = new Date(todayAt0000.getTimeInMillis() + alarmTime);
            if (d.getTime() < now.getTimeInMillis()) {
                d.setTime(d.getTime() + (24 * 60 * 60 * 1000));
            }
            nextSchedule = d;

        } else {
            // n counts whole days ahead of today.
            int n = 0;
            // Days are indexed 1..7 relative to the locale's first day of the week.
            int i = todayAt0000.get(Calendar.DAY_OF_WEEK) - todayAt0000.getFirstDayOfWeek() + 1;
            // Example: Sunday in a Monday-first locale gives 1 - 2 + 1 = 0, which wraps to 7.
            if (i <= 0) {
                i = i + 7;
            }

            // Today is kept when it is checked and the alarm time has not passed; otherwise the
            // scan starts tomorrow and wraps from 8 back to 1.
            if (days[i] && alarmTime + todayAt0000.getTimeInMillis() >= now.getTimeInMillis()) {
            } else {
                i = i + 1;
                if (i == 8) {
                    i = 1;
                }
                n = n + 1;
                while (days[i] == false) {
                    i = i + 1;
                    n = n + 1;
                    if (i == 8) {
                        i = 1;
                    }
                }
            }

            // Example: today Wednesday with Friday the next checked day gives n = 2. When the scan
            // ends n is at most 7, and 7 days is 604,800,000 ms, which fits the int product.
            nextSchedule = new Date((n * 24 * 60 * 60 * 1000) + todayAt0000.getTimeInMillis() + alarmTime);
        }
        return nextSchedule;
    }

    public static String getLocalizedDayShort(int day) {
        if (shortDayNames == null) {
            Calendar calendar = Calendar.getInstance(Settings.getSelectedLocale());
            shortDayNames = new String[7];
            // Slots are first filled by Calendar's DAY_OF_WEEK value, where 1 is Sunday, and then
            // the two loops rotate the array so that slot 0 holds the locale's first day. Example:
            // a Monday-first locale queues slots 1 to 6, Monday to Saturday, and then slot 0,
            // Sunday.
            Map<String, Integer> displayNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, Settings.getSelectedLocale());
            Queue<String> queue = new LinkedList<String>();
            for (String s : displayNames.keySet()) {
                shortDayNames[displayNames.get(s) - 1] = s;
            }
            for (int i = calendar.getFirstDayOfWeek() - 1; i < 7; i++) {
                queue.add(shortDayNames[i]);
            }
            for (int i = 0; i < calendar.getFirstDayOfWeek() - 1; i++) {
                queue.add(shortDayNames[i]);
            }
            int i = 0;
            for (String s : queue) {
                shortDayNames[i++] = s;
            }
        }

        // day uses the same 1-to-7 locale order as getNextDate; any other value returns null.
        if (day >= 1 && day <= 7) {
            return shortDayNames[day - 1];
        } else {
            return null;
        }
    }
    /**
     * Built on first use and reset to null by the locale listener.
     */
    private static DateTimeFormatter localizedDayFullFormatter = null;

    public static String getLocalizedDayFull(DateTime dt) {
        if (localizedDayFullFormatter == null) {
            DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
            localizedDayFullFormatter = builder.appendDayOfWeekText().toFormatter().withLocale(Settings.getSelectedLocale());

        }
        return dt.toString(localizedDayFullFormatter);
    }

    public static String getLocalizedDayFull(int day) {
        // Same rotation as getLocalizedDayShort, but using long names and its own cache.
        if (fullDayNames == null) {
            Calendar calendar = Calendar.getInstance(Settings.getSelectedLocale());
            fullDayNames = new String[7];
            Map<String, Integer> displayNames = calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, Settings.getSelectedLocale());
            Queue<String> queue = new LinkedList<String>();
            for (String s : displayNames.keySet()) {
                fullDayNames[displayNames.get(s) - 1] = s;
            }
            for (int i = calendar.getFirstDayOfWeek() - 1; i < 7; i++) {
                queue.add(fullDayNames[i]);
            }
            for (int i = 0; i < calendar.getFirstDayOfWeek() - 1; i++) {
                queue.add(fullDayNames[i]);
            }
            int i = 0;
            for (String s : queue) {
                fullDayNames[i++] = s;
            }
        }

        if (day >= 1 && day <= 7) {
            return fullDayNames[day - 1];
        } else {
            return null;
        }
    }
}
