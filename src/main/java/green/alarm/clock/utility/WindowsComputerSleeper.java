/*
 * Suspends Windows through SetSuspendState without hibernating, leaving wake events enabled.
 */
package green.alarm.clock.utility;

public class WindowsComputerSleeper {

	public static void sleep() {
		PowrProfJNA.PowrProf.powrProf.SetSuspendState(false, true, false);
	}

}
