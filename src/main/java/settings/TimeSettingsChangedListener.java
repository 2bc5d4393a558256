/*
 * Declares the callbacks a Settings listener receives; only the locale callback also passes the
 * previous value, while the others pass just the new formatter or time zone.
 */
package settings;

import java.util.EventListener;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.format.DateTimeFormatter;

/**
 * Told when a time setting of Settings changes.
 */
public interface TimeSettingsChangedListener extends EventListener {

    void localeChanged(Locale newLocale, Locale oldLocale);

    void dateFormatterChanged(DateTimeFormatter newFormatter);

    void timeFormatterChanged(DateTimeFormatter newFormatter);

    void timeZoneChanged(TimeZone newTimeZone);
}
