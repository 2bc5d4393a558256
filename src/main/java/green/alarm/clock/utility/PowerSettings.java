/*
 * Pushes fixed power-plan values through the Windows powercfg tool. The single method launches
 * powercfg twelve times. It covers three scheme GUIDs by two setting GUIDs in one subgroup, each
 * set once for the AC value and once for the DC value. The processes are started and not awaited,
 * so their exit codes and output are never checked.
 */
package green.alarm.clock.utility;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PowerSettings {

    public static void setDesiredPowerSettings() {
        try {
            // These six launches set the first setting to 1 for each of the three schemes, AC
            // values first and then DC.
            Runtime.getRuntime().exec("powercfg -setacvalueindex 381b4222-f694-41f0-9685-ff5bb260df2e 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            Runtime.getRuntime().exec("powercfg -setacvalueindex 8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            Runtime.getRuntime().exec("powercfg -setacvalueindex a1841308-3541-4fab-bc81-f71556f20b4a 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex 381b4222-f694-41f0-9685-ff5bb260df2e 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex 8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex a1841308-3541-4fab-bc81-f71556f20b4a 238c9fa8-0aad-41ed-83f4-97be242c8f20 bd3b718a-0680-4d9d-8ab2-e1d2b4ac806d 1");
            // These six launches set the second setting to -1, in the same scheme order and
            // AC-then-DC order as above.
            Runtime.getRuntime().exec("powercfg -setacvalueindex 381b4222-f694-41f0-9685-ff5bb260df2e 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");
            Runtime.getRuntime().exec("powercfg -setacvalueindex 8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");
            Runtime.getRuntime().exec("powercfg -setacvalueindex a1841308-3541-4fab-bc81-f71556f20b4a 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex 381b4222-f694-41f0-9685-ff5bb260df2e 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex 8c5e7fda-e8bf-4a96-9a85-a6e23a8c635c 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");
            Runtime.getRuntime().exec("powercfg -setdcvalueindex a1841308-3541-4fab-bc81-f71556f20b4a 238c9fa8-0aad-41ed-83f4-97be242c8f20 9d7815a6-7ee4-497e-8888-515a05f02364 -1");

        } catch (IOException ex) {
            // An IOException from any launch skips every launch after it; the error is logged
            // under WindowsComputerWaker's logger, not this class's.
            Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
