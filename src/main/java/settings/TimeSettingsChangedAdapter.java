/*
 * Gives all four TimeSettingsChangedListener callbacks empty bodies, so a subclass registered with
 * Settings need implement only the changes it reacts to.
 */
package settings;

import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.format.DateTimeFormatter;

/**
 * Does nothing on every change; override the ones of interest.
 */
public class TimeSettingsChangedAdapter implements TimeSettingsChangedListener {

    @Override
    public void localeChanged(Locale newLocale, Locale oldLocale) {
    }

    @Override
    public void dateFormatterChanged(DateTimeFormatter newFormatter) {
    }

    @Override
    public void timeFormatterChanged(DateTimeFormatter newFormatter) {
    }

    @Override
    public void timeZoneChanged(TimeZone newTimeZone) {
    }
}
