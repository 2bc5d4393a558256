/*
 * Holds time settings that are fixed when the class loads: the JVM default locale, a medium date
 * format and a time format, both bound to that locale. Listeners are kept in a plain ArrayList
 * that the add and remove methods change.
 */
package settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The program's time settings: the locale (the default locale), the date and time formats in it,
 * and the listeners told of a change.
 */
public class Settings {

    private static final Locale selectedLocale = Locale.getDefault();
    private static final boolean showSeconds = true;
    private static final DateTimeFormatter dateFormat = DateTimeFormat.mediumDate().withLocale(selectedLocale);
    /**
     * Because showSeconds is the constant true, the medium time style is the one used; the short
     * style would apply only if the constant were false.
     */
    private static final DateTimeFormatter timeFormat = (showSeconds ? DateTimeFormat.mediumTime() : DateTimeFormat.shortTime()).withLocale(selectedLocale);
    private static final List<TimeSettingsChangedListener> listeners = new ArrayList<>();

    public static Locale getSelectedLocale() {
	return selectedLocale;
    }

    public static boolean showSeconds() {
	return showSeconds;
    }

    public static DateTimeFormatter getDateFormat() {
	return dateFormat;
    }

    public static DateTimeFormatter getTimeFormat() {
	return timeFormat;
    }

    /**
     * Returns the list itself, so callers see and change the same list that the add and remove
     * methods work on.
     */
    public static List<TimeSettingsChangedListener> getTimeSettingsChangedListeners() {
	return listeners;
    }

    public static void addTimeSettingsChangedListener(TimeSettingsChangedListener l) {
	listeners.add(l);
    }

    public static void removeTimeSettingsChangedListener(TimeSettingsChangedListener l) {
	listeners.remove(l);
    }
}
