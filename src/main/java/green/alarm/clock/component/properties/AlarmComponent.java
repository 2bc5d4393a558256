/*
 * Declares the accessors for an alarm row's URIs, mp3 file, text, play time in minutes, play
 * count, volume, on state and wake-from-sleep setting, plus showTimeLeft for showing the time that
 * remains; each implementation decides how they behave.
 */
package green.alarm.clock.component.properties;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Everything AlarmTimer and the creation dialog need to know of an alarm row.
 */
public interface AlarmComponent {

    void setURIs(List<URI> URIs);

    List<URI> getURIs();

    File getMp3File();

    void setMp3File(File mp3);

    String getAlarmText();

    void setAlarmText(String alarmText);

    void showTimeLeft(long timeLeft);

    double getPlayTimeInMinutes();

    int getPlayTimes();

    void setPlayTimeInMinutes(double minutes);

    void setPlayTimes(int times);

    void setWakeComputerFromSleep(boolean wake);

    boolean getWakeComputerFromSleep();

    void setOn(boolean on);

    boolean isOn();

    boolean getManageVolume();

    int getVolume();

    void setVolume(int volume);
}
