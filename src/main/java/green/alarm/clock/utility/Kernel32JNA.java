/*
 * Declares the kernel32 waitable-timer functions needed to create, arm, wait on, cancel and close
 * a timer, bound through JNA.
 */
package green.alarm.clock.utility;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

public class Kernel32JNA
{
    protected interface Kernel32 extends WinNT
    {
        /**
         * An interface field is implicitly static and final, so the library loads once, when
         * Kernel32 is first initialised; the Unicode options bind String parameters to the
         * wide-character functions.
         */
        Kernel32 kernel32 = (Kernel32)Native.loadLibrary("kernel32", Kernel32.class, W32APIOptions.UNICODE_OPTIONS);

        //Contains all the Kernel32 functions that are needed

        WinNT.HANDLE CreateWaitableTimer(
                WinBase.SECURITY_ATTRIBUTES lpTimerAttributes,
                boolean bManualReset,
                String lpTimerName);

        boolean SetWaitableTimer(
                HANDLE hTimer,
                WinBase.FILETIME ft,
                int lPeriod,
                Pointer pfnCompletionRoutine,
                Pointer lpArgToCompletionRoutine,
                boolean fwResume);

        int WaitForSingleObject(
                HANDLE hHandle,
                int dwMilliseconds);

        boolean CloseHandle(
                HANDLE hObject);

        boolean CancelWaitableTimer(
                HANDLE hObject);
    }
}
