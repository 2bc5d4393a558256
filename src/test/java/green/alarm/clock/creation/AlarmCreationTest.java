/*
 * Tests the alarm-creation dialog from JUnit by building it on the Swing event thread and reaching
 * its private panels, fields and methods by reflection. Each test sets a time and a sound the way
 * user input would, presses Done, and checks the alarm left in d.created against AlarmTimer. The
 * helpers edt, get, dialog, choose and selectSound are combined by the tests, and most Swing
 * access goes through edt, so the test thread waits until the event thread is done. AlarmTimer's
 * state is shared across tests, so tests that arm an alarm remove it at the end.
 */
package green.alarm.clock.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import green.alarm.clock.AlarmTimer;
import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.AbstractStandardAlarm;
import green.alarm.clock.component.OneTimeAlarm;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.RepeatPanel;
import green.alarm.clock.utility.CustomJDatePicker;
import green.alarm.clock.utility.SimpleMath;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mp3Collection.Mp3Collection;

import org.junit.Test;

import settings.Settings;

public class AlarmCreationTest {

    /**
     * Runs c on the event thread and blocks until it is done, passing the result back through the
     * AtomicReference. A checked exception from c is wrapped in a RuntimeException, and
     * invokeAndWait reports any throwable as an InvocationTargetException, so a failed assertion
     * inside c still fails the test.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return r.get();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static AlarmCreation dialog() throws Exception {
        AlarmCreation d = edt(() -> new AlarmCreation(new JFrame(), false));
        edt(() -> {
            d.setVisible(true);
            return null;
        });
        // the clock's hands exist once it has been painted
        Thread.sleep(500);
        return d;
    }

    static AlarmTimePanel timePanel(AlarmCreation d) throws Exception {
        return get(d, AlarmCreation.class, "alarmTimePanel1");
    }

    static JButton done(AlarmCreation d) throws Exception {
        return get(d, AlarmCreation.class, "defaultButtonDone");
    }

    /**
     * Presses the clock and moves its hands to t, as a drag of the hands does.
     */
    static void choose(AlarmCreation d, Date t) throws Exception {
        AlarmTimePanel p = timePanel(d);
        edt(() -> {
            // The press comes before setTime, the same order a real press-then-drag produces; p is
            // passed as setTime's second argument.
            p.analogClock1.dispatchEvent(new MouseEvent(p.analogClock1, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
            p.analogClock1.setTime(t, p);
            return null;
        });
    }

    static void selectSound(AlarmCreation d, File f) throws Exception {
        // The reflective call accepts any File, so a test can offer a non-mp3 file such as pom.xml
        // and see that Done stays disabled.
        SoundPanel s = get(d, AlarmCreation.class, "alarmSoundPanel1");
        Method m = SoundPanel.class.getDeclaredMethod("selectSound", File.class);
        m.setAccessible(true);
        edt(() -> m.invoke(s, f));
    }

    @Test
    public void aSecondPressOnTheDateButtonClosesTheCalendar() throws Exception {
        // undecorated, so that where Java places the button is where the screen shows it
        AlarmCreation d = edt(() -> new AlarmCreation(new JFrame(), false));
        edt(() -> {
            // setUndecorated throws IllegalComponentStateException on a displayable dialog, so the
            // dialog is disposed first and shown again afterwards.
            d.dispose();
            d.setUndecorated(true);
            d.setVisible(true);
            return null;
        });
        Thread.sleep(500);
        CustomJDatePicker picker = get(timePanel(d), AlarmTimePanel.class, "customJDatePicker1");
        // The Robot works in screen coordinates, so it moves to the picker's centre relative to
        // its on-screen location.
        Point p = edt(picker::getLocationOnScreen);
        Robot r = new Robot();
        r.mouseMove(p.x + picker.getWidth() / 2, p.y + picker.getHeight() / 2);
        // The first press should open the calendar and the second should close it, and the 800 ms
        // delay lets the popup finish toggling before the check.
        for (boolean open : new boolean[] {true, false}) {
            // held as a hand holds it, so the calendar loses its focus before the release
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            r.delay(200);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            r.delay(800);
            assertEquals(open, edt(picker::isPanelVisible));
        }
        edt(() -> {
            d.dispose();
            return null;
        });
    }

    @Test
    public void oneTimeDoneArmsTheChosenDateAndShowsTimeLeft() throws Exception {
        AlarmCreation d = dialog();
        // The target is now truncated to whole seconds plus one minute, for example 12:00:00.750
        // becomes 12:01:00.000, so it can equal the stored time exactly.
        Date target = new Date(System.currentTimeMillis() / 1000 * 1000 + 60000);
        choose(d, target);
        FileAndWebPanel web = get(d, AlarmCreation.class, "fileAndWebPanel1");
        edt(() -> {
            ((JTextField) get(web, FileAndWebPanel.class, "defaultTextFieldAddress")).setText("example.org");
            ((JButton) get(web, FileAndWebPanel.class, "defaultButtonAddWebsite")).doClick();
            done(d).doClick();
            return null;
        });
        assertTrue(d.created instanceof OneTimeAlarm);
        assertEquals(target, AlarmTimer.getTime(d.created));
        assertEquals(target, ((AbstractStandardAlarm) d.created).getAlarmTime());
        assertEquals(Arrays.asList(URI.create("http://example.org")), d.created.getURIs());
        // No sound was selected, so the dialog falls back to the first file of the mp3 collection.
        assertEquals(Mp3Collection.getMp3s().get(0), d.created.getMp3File());
        // Forces a refresh of the label instead of waiting for the counter's next tick.
        TimeLeftCounter.updateTextNow(d.created);
        String left = edt(() -> ((JLabel) get(d.created, AbstractAlarm.class, "jLabelTimeLeft")).getText().trim());
        // Less than a minute remains by now, so either 1m or a value between 50 and 59 seconds is
        // accepted, depending on how much time has passed.
        assertTrue(left, left.matches("1m|5\\ds"));
        // Removed so it cannot fire during later tests.
        AlarmTimer.remove(d.created);
    }

    @Test
    public void recurringDoneArmsTheNextOfTheChosenDays() throws Exception {
        AlarmCreation d = dialog();
        AlarmTimePanel p = timePanel(d);
        Calendar now = Calendar.getInstance(Settings.getSelectedLocale());
        // a time of day that has just passed today
        Calendar expected = (Calendar) now.clone();
        expected.add(Calendar.MINUTE, -1);
        expected.set(Calendar.MILLISECOND, 0);
        choose(d, expected.getTime());
        // The date is reset to today, which matters only just after midnight, when subtracting a
        // minute moved it to yesterday.
        expected.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // This is normally true, so today's occurrence has passed and the next chosen day, two
        // days on, is expected. Near midnight the time lands later today and today's occurrence is
        // expected instead.
        if (expected.before(now)) {
            expected.add(Calendar.DAY_OF_MONTH, 2);
        }
        // today and the day after tomorrow, numbered as getNextDate numbers them
        int today = (now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7 + 1;
        int later = (today + 1) % 7 + 1;
        JButton[] days = get(p, AlarmTimePanel.class, "dayButtons");
        edt(() -> {
            ((AbstractButton) get(p, AlarmTimePanel.class, "defaultRadioButtonRecurring")).doClick();
            days[later].doClick();
            days[today].doClick();
            done(d).doClick();
            return null;
        });
        assertTrue(d.created instanceof RecurringAlarm);
        assertEquals(expected.getTime(), AlarmTimer.getTime(d.created));
        AlarmTimer.remove(d.created);
    }

    @Test
    public void pastOneTimeLeavesDoneWithoutEffect() throws Exception {
        AlarmCreation d = dialog();
        // Records how many alarms are armed so the test can show that Done adds none.
        int armed = AlarmTimer.alarmTimes.size();
        choose(d, new Date(System.currentTimeMillis() - 60000));
        edt(() -> {
            // For a time in the past, Done is disabled, and doClick on a disabled button fires no
            // action.
            assertFalse(done(d).isEnabled());
            done(d).doClick();
            return null;
        });
        assertNull(d.created);
        assertEquals(armed, AlarmTimer.alarmTimes.size());
    }

    @Test
    public void doneWaitsForTimeAndSound() throws Exception {
        AlarmCreation d = dialog();
        // Done needs both a time and a playable sound. It is disabled at first, stays disabled
        // with a time and a non-mp3 file, and is enabled once an mp3 is chosen.
        assertFalse(edt(() -> done(d).isEnabled()));
        selectSound(d, new File("pom.xml"));
        choose(d, new Date(System.currentTimeMillis() + 3600000));
        assertFalse(edt(() -> done(d).isEnabled()));
        selectSound(d, Mp3Collection.getMp3s().get(0));
        assertTrue(edt(() -> done(d).isEnabled()));
    }

    @Test
    public void soundPanelKeepsTimesAndMinutesInStep() throws Exception {
        File tone = Mp3Collection.getMp3s().get(0);
        double duration = SoundPanel.getDurationWithMp3Spi(tone);
        // a minute or more, so that a count comes back unchanged from its whole minutes
        assertTrue(duration >= 1);
        SoundPanel s = edt(() -> new SoundPanel(AlarmCreationTest.class));
        edt(() -> {
            s.setRepeatTimes(false);
            s.setPlayTimeTextUsingMinutes(10.0);
            // The play count is the ceiling of minutes over duration; a 3-minute tone over 10
            // minutes gives roof(3.33) = 4 times, which shows as floor(4*3) = 12 minutes.
            int times = SimpleMath.roof(10.0 / duration);
            assertEquals(times, s.getPlayTimes());
            assertEquals(SimpleMath.floor(times * duration), s.getPlayTimeInMinutes(), 0);
            // typing a number of times and pressing Enter recomputes the minutes
            RepeatPanel r = get(s, SoundPanel.class, "repeatPanel1");
            r.jTextFieldTimes.setText("3");
            r.jTextFieldTimes.postActionEvent();
            assertEquals(3, s.getPlayTimes());
            assertEquals(SimpleMath.floor(3 * duration), s.getPlayTimeInMinutes(), 0);
            assertEquals("times ~", r.jLabel1.getText());
            // Enter moves on to the minutes field; leaving it derives the count from the minutes
            r.jTextFieldMinutes.dispatchEvent(new FocusEvent(r.jTextFieldMinutes, FocusEvent.FOCUS_LOST));
            // The count survives the round trip: with a duration of 1.5, 3 times gives floor(4.5)
            // = 4 minutes, and 4/1.5 = 2.67 rounds back up to 3. Any duration of a minute or more
            // keeps the ratio in (2, 3].
            assertEquals(3, s.getPlayTimes());
            return null;
        });
    }
}
