/*
 * Loads the two arrow images once, when the class is first used, from the classpath and publishes
 * them as shared static fields. On an IOException it logs the error, and any field not yet
 * assigned stays null.
 */
package green.alarm.clock.component;

import green.alarm.clock.utility.Painter;

import java.awt.Image;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class DefaultComponentResources {

    public static Image up;
    public static Image down;

    static {
        try {
            up = ImageIO.read(Painter.class.getResource("/icon/re/up7x8.png"));
            down = ImageIO.read(Painter.class.getResource("/icon/re/down7x8.png"));
        } catch (IOException ex) {
            Logger.getLogger(DefaultComponentResources.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
