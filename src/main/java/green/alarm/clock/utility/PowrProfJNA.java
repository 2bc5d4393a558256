package green.alarm.clock.utility;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

/**
 * JNA binding for functions in {@code PowrProf.dll}, loaded with
 * {@link W32APIOptions#UNICODE_OPTIONS}.
 */
public class PowrProfJNA {

    protected interface PowrProf extends WinNT {

        /**
         * The library loads when this interface is initialised, so a missing PowrProf.dll shows up
         * as an error on first use of powrProf.
         */
        PowrProf powrProf = (PowrProf) Native.loadLibrary(
                "PowrProf", PowrProf.class, W32APIOptions.UNICODE_OPTIONS);

        /**
         * Suspends or hibernates the system.
         *
         * @param bHibernate whether the system hibernates instead of suspending
         * @param bForce whether to suspend immediately
         * @param bDisableWakeEvent whether wake events are disabled
         * @return whether the call succeeded
         */
        boolean SetSuspendState(boolean bHibernate, boolean bForce,
                boolean bDisableWakeEvent);
    }
}
