/*
 * A countdown alarm whose utility button resets it through a confirmation dialog. When the dialog
 * is confirmed, the alarm leaves edit mode and takes the dialog's time. It is then switched on,
 * added to `AlarmTimer` and `TimeLeftCounter`, and the main window is refreshed.
 */
package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.utility.stringParser;

import java.util.Date;

import main.MainWindow;

public class Countdown extends AbstractStandardAlarm {

    public Countdown(Date alarmTime, long totalTime) {
        super(alarmTime, totalTime);
        setVisibleUtilityButton(true);
        jButtonUtility1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/1414425528_history-32.png")));
        jButtonUtility1.setToolTipText("Reset this countdown");
        addUtilityButtonEvent(new Runnable() {
            @Override
            public void run() {
                ResetCountdownDialog dialog = new ResetCountdownDialog(MainWindow.INSTANCE,true);
                dialog.setText("Reset countdown time?");
                dialog.setVisible(true);
                // Closing the dialog without confirming leaves the countdown unchanged.
                if (!dialog.confirmed()) {
                    return;
                }
                setEditing(false);
                setAlarmTime(dialog.countdownTimePanel1.getTime());
                setOn(true);
                // Registered after `setOn(true)` with the time just set, so `AlarmTimer` receives
                // the new alarm time rather than the old one.
                AlarmTimer.addAlarm(new AlarmTime(Countdown.this, getAlarmTime()));
                MainWindow.INSTANCE.updatePackage();
            
                TimeLeftCounter.add(Countdown.this);
                
            }

        });
    }

    @Override
    public String getType() {
        return _getType();
    }

    public static String _getType() {
        return "Countdown";
    }

    @Override
    public String toString() {
        return stringParser.toString(this);
    }

    @Override
    public int getPlayTimes() {
        return super.getPlayTimes();
    }

}
