/*
 * Arms a Windows waitable timer that can wake the computer from sleep at a given date. set hands
 * all work to a single work thread, so calls run one at a time in order. Each call fires the
 * current timer so that any blocked wait returns, and spins until the wait thread reports it has
 * stopped waiting. It then re-arms the timer and queues a new blocking wait on the single wait
 * thread. The volatile waiting flag and lastTimeEscape carry the wait thread's state to the work
 * thread and to isWaiting.
 */
package green.alarm.clock.utility;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WindowsComputerWaker {

    private static final ScheduledThreadPoolExecutor waitThread = new ScheduledThreadPoolExecutor(1);
    private static final ScheduledThreadPoolExecutor workThread = new ScheduledThreadPoolExecutor(1);
    /**
     * Created on the first setTimer call and reused by every later call.
     */
    private static WinNT.HANDLE htimer;

    public static void set(Date wakeUpDate) {
        workThread.submit(new Runnable() {
            @Override
            public void run() {
                working = true;
                // Fire the timer right away so a pending wait is released.
                setTimer(0);

                Date now = new Date();
                long waitInMilliseconds;
                // A null or past date clamps to zero, so the timer is armed to fire right away.
                if (wakeUpDate == null) {
                    waitInMilliseconds = 0;
                } else {
                    waitInMilliseconds = wakeUpDate.getTime() - now.getTime();
                }
                if (waitInMilliseconds < 0) {
                    waitInMilliseconds = 0;
                }

                // The wait thread runs one task at a time, so re-arming before the old wait
                // returns would queue the new wait behind it.
                while (waiting) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                }
                setTimerAndSubmitWait(waitInMilliseconds);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                }
                working = false;
            }
        });
    }
    private static boolean working = false;
    private static volatile boolean waiting = false;
    private static Date lastTimeEscape = new Date();

    public static boolean isWorking() {
        return working;
    }

    public static boolean isWaiting() {
        // Also false for one second after the last wait ended, so a wait that began within that
        // second is not yet reported.
        return waiting && lastTimeEscape.getTime() + 1000 < new Date().getTime();
    }

    private static void setTimerAndSubmitWait(long ms) {

        if (setTimer(ms)) {
            waitThread.submit(new Runnable() {
                @Override
                public void run() {
                    waiting = true;
                    // Blocks until the timer signals or until Integer.MAX_VALUE milliseconds,
                    // about 24.8 days, have passed.
                    Kernel32JNA.Kernel32.kernel32.WaitForSingleObject(htimer, Integer.MAX_VALUE);
                    waiting = false;
                    lastTimeEscape = new Date();
                }
            });
        }
    }

    /**
     * Use milliseconds and will convert to correct units.
     *
     * @param ms
     * @return whether it took it; don't do any more if it won't take it.
     */
    private static boolean setTimer(long ms) {
        // Negative due time means relative, in 100-nanosecond units.
        ms *= -10000L;
        // Example: 1500 ms becomes -15,000,000 units of 100 ns, which is split below into its high
        // and low 32-bit words.
        WinBase.FILETIME pDueTime = new WinBase.FILETIME();
        pDueTime.dwHighDateTime = (int) (ms >> 32);
        pDueTime.dwLowDateTime = (int) (ms & 0xFFFFFFFF);
        if (htimer == null) {
            // The second argument makes the timer manual-reset; the name carries nanoTime and a
            // random number so that each process creates its own timer.
            htimer = Kernel32JNA.Kernel32.kernel32.CreateWaitableTimer(null, true, "GreenAlarmClockWaker_" + System.nanoTime() + Math.random());
        }
        // The final true asks Windows to resume the system from suspend when the timer fires.
        return Kernel32JNA.Kernel32.kernel32.SetWaitableTimer(htimer, pDueTime, 0, null, null, true);
    }
}
