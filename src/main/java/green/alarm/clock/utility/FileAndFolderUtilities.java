/*
 * Works out the folder the application was loaded from, using the code source of the main window
 * class, trimming a JAR file name and making sure the path ends with a slash.
 */
package green.alarm.clock.utility;

import java.io.File;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.MainWindow;

public class FileAndFolderUtilities
{

    /**
     * Only a non-null result is effectively cached; a null result makes later calls try again.
     */
    private static String rootFolder;

    /**
     * Returns the folder the application's code was loaded from, ending with
     * '/'. For a JAR, the folder containing it is returned. The result is
     * cached after the first call.
     *
     * @return the root folder, or null if the code location is unknown
     */
    public static String getRootFolder()
    {
        if (rootFolder != null) {
            return rootFolder;
        }
        String root = null;
        try {
            // Any link of the code-source chain may be missing; a gap returns null without
            // caching.
            if (MainWindow.class.getProtectionDomain() == null) {
                return null;
            }
            if (MainWindow.class.getProtectionDomain().getCodeSource() == null) {
                return null;
            }
            if (MainWindow.class.getProtectionDomain().getCodeSource().getLocation() == null) {
                return null;
            }
            if (MainWindow.class.getProtectionDomain().getCodeSource().getLocation().toURI() == null) {
                return null;
            }
            if (MainWindow.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath() == null) {
                return null;
            }
            root = MainWindow.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            // Cuts at the earliest File.pathSeparatorChar, because the backward scan shortens the
            // string at each match it meets.
            if (root.toLowerCase().contains(".jar")) {
                for (int i = root.length() - 1; 0 <= i; i--) {
                    if (root.charAt(i) == File.pathSeparatorChar) {
                        root = root.substring(0, i);
                    }
                }
            }
            // Keeps everything up to and including the last slash, so /opt/app/clock.jar becomes
            // /opt/app/.
            if (root.toLowerCase().contains(".jar")) {
                for (int i = root.length() - 1; 0 <= i; i--) {
                    if (root.charAt(i) == '/') {
                        root = root.substring(0, i + 1);
                        i = -1;
                    }
                }
            }
            // A classes directory such as /opt/app/classes gets its slash here.
            if (root.toLowerCase().charAt(root.length() - 1) != '/') {
                root += "/";
            }
        } catch (URISyntaxException ex) {
            // After a failed URI conversion root is still null, so null is returned.
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }

        rootFolder = root;

        return root;
    }
}
