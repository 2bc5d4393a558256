/*
 * Serializes a row into one line of key=value pairs and rebuilds a row from such a line. toString
 * collects the values into an insertion-ordered map with type first, then URL-encodes each value.
 * parse splits the pairs, decodes them and picks the row by type, handing alarm types to
 * parseAlarm. parseAlarm restores the alarm's settings and registers it with AlarmTimer only when
 * it was on and its date lies ahead, so parsing an alarm has that side effect.
 */
package green.alarm.clock.utility;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.AbstractStandardAlarm;
import green.alarm.clock.component.Clock;
import green.alarm.clock.component.Countdown;
import green.alarm.clock.component.OneTimeAlarm;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.Stopwatch;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.component.properties.Animateable;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a row as a string of key=value pairs joined by '&', values URL-encoded, the row's type
 * first; and turns such a string back into the same kind of row, armed again when it was on.
 */
public class stringParser {

    public static String toString(AComponent c) {
	// LinkedHashMap keeps insertion order, so type is always the first pair and rows of one kind
	// list their keys in the same order.
	Map<String, Object> m = new LinkedHashMap<>();
	m.put("type", c.getType());
	// Every row passed in must also implement Animateable, or this cast throws ClassCastException.
	m.put("forceLarge", ((Animateable) c).getForceLargeWindow());
	if (c instanceof AbstractAlarm) {
	    AbstractAlarm a = (AbstractAlarm) c;
	    if (a instanceof RecurringAlarm) {
		StringBuilder days = new StringBuilder();
		boolean[] d = ((RecurringAlarm) a).getDays();
		// Index 0 is skipped, so an eight-slot days array yields seven characters. For example,
		// slots 1 and 7 set give "1000001", which parseAlarm reads back into slots 1 to 7.
		for (int i = 1; i < d.length; i++) {
		    days.append(d[i] ? '1' : '0');
		}
		m.put("days", days);
		m.put("timeOfDay", ((RecurringAlarm) a).getTimeOfDay());
	    } else {
		m.put("alarmTime", ((AbstractStandardAlarm) a).getAlarmTime().getTime());
	    }
	    m.put("totalTime", a.getTotalTime());
	    m.put("on", a.isOn());
	    m.put("text", a.getAlarmText());
	    m.put("mp3", a.getMp3File() == null ? "" : a.getMp3File().getPath());
	    m.put("playTimes", a.getPlayTimes());
	    m.put("playTimeInMinutes", a.getPlayTimeInMinutes());
	    m.put("wake", a.getWakeComputerFromSleep());
	    // -1 marks a volume that is not managed; parseAlarm passes the stored number straight to
	    // setVolume.
	    m.put("volume", a.getManageVolume() ? a.getVolume() : -1);
	    StringBuilder uris = new StringBuilder();
	    for (URI u : a.getURIs()) {
		// Each URI ends with a newline, which the encoding step turns into %0A, so the newline
		// cannot break the pair format.
		uris.append(u).append('\n');
	    }
	    m.put("uris", uris);
	} else if (c instanceof Stopwatch) {
	    Stopwatch s = (Stopwatch) c;
	    Date start = s.getStartOfCurrentSession();
	    m.put("totalTime", s.getTotalTime());
	    // An empty value stands for no running session; parse turns it back into a null start.
	    m.put("sessionStart", start == null ? "" : start.getTime());
	    StringBuilder laps = new StringBuilder();
	    StringBuilder notes = new StringBuilder();
	    for (Object[] lap : s.getLaps()) {
		laps.append(lap[3]).append('\n');
		notes.append(lap[0]).append('\n');
	    }
	    m.put("laps", laps);
	    m.put("notes", notes);
	}
	StringBuilder sb = new StringBuilder();
	for (Map.Entry<String, Object> e : m.entrySet()) {
	    // Keys are written as they are, since each is a fixed word without '&' or '='. Inside
	    // values those characters become %26 and %3D, so parse can split on them without
	    // ambiguity.
	    sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
	}
	return sb.toString();
    }

    /**
     * Builds the row that toString wrote. Call it on the Swing thread.
     */
    public static AComponent parse(String s) {
	Map<String, String> m = new LinkedHashMap<>();
	for (String pair : s.split("&")) {
	    int i = pair.indexOf('=');
	    // The key ends at the first '='. A pair with no '=' gives an index of -1 and substring
	    // throws, a RuntimeException that restoreComponents in MainWindow logs.
	    m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
	}
	// A string without a type pair leaves type null, and the equals call below throws
	// NullPointerException.
	String type = m.get("type");
	AComponent c;
	if (type.equals(Clock._getType())) {
	    c = new Clock();
	} else if (type.equals(Stopwatch._getType())) {
	    String start = m.get("sessionStart");
	    List<Long> laps = new ArrayList<>();
	    // Blank entries are skipped, so an empty laps value gives an empty list.
	    for (String lap : m.getOrDefault("laps", "").split("\n")) {
		if (!lap.isEmpty()) {
		    laps.add(Long.parseLong(lap));
		}
	    }
	    // Notes are split with limit -1, which keeps trailing empty strings. Notes a and an empty
	    // note were written as a, newline, newline, which splits into a, an empty string and a
	    // final empty string.
	    c = new Stopwatch(Long.parseLong(m.get("totalTime")), start.isEmpty() ? null : new Date(Long.parseLong(start)),
		    laps, Arrays.asList(m.getOrDefault("notes", "").split("\n", -1)), false);
	} else {
	    c = (AComponent) parseAlarm(type, m);
	}
	if (Boolean.parseBoolean(m.get("forceLarge"))) {
	    ((Animateable) c).setForceLargeWindow(true);
	}
	return c;
    }

    private static AbstractAlarm parseAlarm(String type, Map<String, String> m) {
	long totalTime = Long.parseLong(m.get("totalTime"));
	AbstractAlarm a;
	Date date;
	if (type.equals(RecurringAlarm._getType())) {
	    // Eight slots with index 0 left false, the same shape toString reads when it skips index
	    // 0.
	    boolean[] days = new boolean[8];
	    for (int i = 1; i < days.length; i++) {
		days[i] = m.get("days").charAt(i - 1) == '1';
	    }
	    long timeOfDay = Long.parseLong(m.get("timeOfDay"));
	    a = new RecurringAlarm(days, timeOfDay, totalTime);
	    // The firing date is not saved but worked out again from the stored days and time of day.
	    date = TimeAndDateUtilities.getNextDate(days, timeOfDay);
	} else {
	    date = new Date(Long.parseLong(m.get("alarmTime")));
	    if (type.equals(Countdown._getType())) {
		a = new Countdown(date, totalTime);
	    } else if (type.equals(OneTimeAlarm._getType())) {
		a = new OneTimeAlarm(date, totalTime);
	    } else {
		// An unknown type ends parsing with this exception.
		throw new IllegalArgumentException("Unknown type " + type);
	    }
	}
	a.setAlarmText(m.get("text"));
	// An empty mp3 value means no file was set, and the alarm keeps whatever its constructor gave
	// it.
	if (!m.get("mp3").isEmpty()) {
	    a.setMp3File(new File(m.get("mp3")));
	}
	a.setPlayTimes(Integer.parseInt(m.get("playTimes")));
	a.setPlayTimeInMinutes(Double.parseDouble(m.get("playTimeInMinutes")));
	a.setWakeComputerFromSleep(Boolean.parseBoolean(m.get("wake")));
	a.setVolume(Integer.parseInt(m.get("volume")));
	List<URI> uris = new ArrayList<>();
	for (String u : m.get("uris").split("\n")) {
	    if (!u.isEmpty()) {
		uris.add(URI.create(u));
	    }
	}
	a.setURIs(uris);
	// An alarm whose time passed while the program was closed comes back switched off.
	if (Boolean.parseBoolean(m.get("on")) && date.after(new Date())) {
	    AlarmTimer.addAlarm(new AlarmTime(a, date));
	} else {
	    a.setOn(false);
	}
	return a;
    }

}
