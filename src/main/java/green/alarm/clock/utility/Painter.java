/*
 * Holds the app's shared drawing constants (palette colors, role colors that alias them, a default
 * button font, zero insets and offsets, and desktop font rendering hints) plus two fill helpers.
 * erase repaints the bottom inset strip with outsideBackground. drawImage covers a width-by-height
 * area from the origin with an optional color, and its short overload delegates with no image. All
 * members are static, so the class is used without instances.
 */
package green.alarm.clock.utility;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Map;

public class Painter {

    public static final Insets noInsets = new Insets(0, 0, 0, 0);
    /**
     * Three transparency levels, numbered so that a smaller value means more transparent.
     */
    public static final int VERY_TRANSPARENT = 1;
    public static final int SOME_TRANSPARENT = 2;
    public static final int NOT_TRANSPARENT = 3;
    /**
     * Read once at class load from the AWT desktop property; getDesktopProperty returns null when
     * the platform supplies no such hints, so this field can be null.
     */
    public static final Map desktopRenderingHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
    /**
     * Fully transparent black: alpha 0 leaves pixels unchanged under the default source-over
     * compositing.
     */
    public static final Color invisible = new Color(0, 0, 0, 0);
    public static final Font defaultButtonFont = new Font("Tahoma", Font.PLAIN, 18);
    public static final Point noOffsets = new Point(0, 0);

    public static void erase(Graphics g, int X, int Y, int width, int height, Insets insets) {
        // Only the bottom border strip is repainted.
        g.setColor(outsideBackground);
        // Example: height 100 and insets.bottom 5 fill rows 95 to 99 across the full width.
        g.fillRect(0, height - insets.bottom, width, insets.bottom);
    }

    public static void drawImage(Graphics g, int X, int Y, int width, int height, Color cover, Image image) {
        // A null cover paints nothing; otherwise the whole width-by-height area from (0, 0) is
        // filled.
        if (cover != null) {
            g.setColor(cover);
            g.fillRect(0, 0, width, height);
        }
    }

    public static void drawImage(Graphics g, int X, int Y, int width, int height, Color cover) {

        drawImage(g, X, Y, width, height, cover, null);
    }
    public static final Color Malvidin = new Color(74, 58, 71);
    public static final Color DyringMustard = new Color(255, 205, 87);
    public static final Color NinjaLemon = new Color(232, 237, 118);
    public static final Color LetSpringBegin = new Color(230, 240, 175);
    public static final Color KairaMint = new Color(215, 232, 213);
    public static final Color BlackRaspberry = new Color(48, 0, 24);
    public static final Color PeaceGoodwill = new Color(90, 61, 49);
    public static final Color Olives = new Color(131, 123, 71);
    public static final Color Gardens = new Color(173, 184, 95);
    public static final Color Reflection = new Color(229, 237, 184);
    /**
     * The role colors below alias palette entries or AWT constants, so pointing a role at another
     * entry changes every use of that role.
     */
    public static final Color buttonBarBackground = BlackRaspberry;
    public static final Color buttonBarForeground = Color.white;
    public static final Color thinBarForeground = PeaceGoodwill;
    public static final Color thinBarBackground = Olives;
    public static final Color componentBackground = Gardens;
    public static final Color outsideBackground = Reflection;
    public static final Color outerBackgroundColor = Color.gray;
    public static final Color prettyWhite = Color.white;
    public static final Color closeButtonColor = Color.red;
    public static final Color dragColor = Color.red;
}
