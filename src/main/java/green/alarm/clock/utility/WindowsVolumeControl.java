/*
 * Reads and sets the system volume by running helper executables from the root folder's lib
 * directory. Each call blocks until the helper exits and returns its exit code. A launch failure
 * or an interrupted wait returns 166 instead.
 */
package green.alarm.clock.utility;

import java.io.IOException;

public class WindowsVolumeControl {
    
    public static int getVolume() {
        try {
            Process p = new ProcessBuilder(FileAndFolderUtilities.getRootFolder() + "lib/volume control vista plus.exe").start();
            p.waitFor();
            return p.exitValue();
        } catch (IOException | InterruptedException ex) {
            return 166;
        }
    }
    
    public static int setAndGetVolume(int volume) {
        try {
            Process p = new ProcessBuilder(FileAndFolderUtilities.getRootFolder() + "lib/volume vista plus.exe", volume + "").start();
            p.waitFor();
            return p.exitValue();
        } catch (IOException | InterruptedException ex) {
            return 166;
        }
    }
    
    public static int setAndGetVolume(int volume, boolean mute) {
        try {
            // The third argument is "m" to mute and "u" otherwise.
            Process p = new ProcessBuilder(FileAndFolderUtilities.getRootFolder() + "lib/volume vista plus.exe", volume + "", mute ? "m" : "u").start();
            p.waitFor();
            return p.exitValue();
        } catch (IOException | InterruptedException ex) {
            return 166;
        }
    }
    
}
