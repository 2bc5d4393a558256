/*
 * Renders a clock or stopwatch dial into a transparent image: a filled disc, twelve large markers
 * with numeric labels, small markers between them, an optional inner ring of markers and an
 * optional border. Every mark is placed with the sine and cosine of an angle measured clockwise
 * from twelve o'clock around the centre (radius + 10, radius + 10). Labels are rendered by
 * drawLabel into their own images and pasted centred on their positions. drawLabel reuses one
 * cached font while the size stays the same.
 */
package green.alarm.clock.utility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

public class ClockBackgroundPainter
{
    /**
     * Dial types for createBackgroundImage: the stopwatch labels count 5 to 60, the two clock
     * types label hours 1 to 12, and the hover type skips both the disc fill and the border.
     */
    public static final int TYPE_STOPWATCH = 1;
    public static final int TYPE_CLOCK = 2;
    public static final int TYPE_CLOCK_HOVER = 3;

    /**
     * colors[1] fills the disc, while marker and border colours are fixed. Stroke widths scale
     * with diameter against a base of 500, so at diameter 500 and markerThickness 1 large markers
     * are 1.6 pixels wide.
     */
    public static BufferedImage createBackgroundImage(Color colors[], int diameter, int type, float markerThickness, float borderThickness, boolean enableInnerMarkings)
    {
        int radiusInPixels = diameter / 2;
        // The 10-pixel margin keeps strokes inside the image; with diameter 500 the radius is 240
        // and the dial centre sits at (250, 250).
        radiusInPixels -= 10;
        double largeMarkerLength = 0.07;
        double smallMarkerLength = 0.04;
        Color largeMarkerColor = new Color(0, 0, 0);
        Color smallMarkerColor = new Color(50, 50, 50);
        float largeMarkerStrokeWidth = 1.6f * markerThickness * diameter / 500;
        float smallMarkerStrokeWidth = 1.3f * markerThickness * diameter / 500;
        Stroke largeMarkerStroke = new BasicStroke(largeMarkerStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        Stroke smallMarkerStroke = new BasicStroke(smallMarkerStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        double relativeOffsetX = .2;
        double relativeOffsetY = .2;
        // Adds 20% of the radius on every side; at radius 240 that is 48, giving a 576-pixel
        // square image.
        int offsetYGray = (int)Math.round(radiusInPixels * relativeOffsetY);
        int offsetXGray = (int)Math.round(radiusInPixels * relativeOffsetX);
        BufferedImage background = new BufferedImage(2 * (radiusInPixels + offsetXGray), 2 * (radiusInPixels + offsetYGray), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = (Graphics2D)background.getGraphics();
        if (Painter.desktopRenderingHints != null)
            graphics.addRenderingHints(Painter.desktopRenderingHints);
        // Set after the desktop hints so these two win over them.
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setBackground(colors[0]);
        // Centred at (250, 250) with radius 245 when the radius is 240, so its edge lies 5 pixels
        // outside the marker tips.
        Ellipse2D ellipse = new Ellipse2D.Double(5, 5, (5 + radiusInPixels) * 2, (5 + radiusInPixels) * 2);
        if (!(type == TYPE_CLOCK_HOVER)) {
            graphics.setColor(colors[1]);
            graphics.fill(ellipse);
        }
        graphics.setColor(largeMarkerColor);
        graphics.setStroke(largeMarkerStroke);
        // Each marker runs inward from the outer radius by 7% of it; y subtracts the cosine
        // because screen y grows downward, so i = 0 points straight up.
        double radiansStep = Math.PI / 6; //360 * Math.PI / 180 / 12;
        for (int i = 0; i < 12; i++) {
            double radians = radiansStep * i;
            double x1 = radiusInPixels + radiusInPixels * Math.sin(radians);
            double y1 = radiusInPixels - radiusInPixels * Math.cos(radians);
            double x2 = radiusInPixels + radiusInPixels * (1 - largeMarkerLength) * Math.sin(radians);
            double y2 = radiusInPixels - radiusInPixels * (1 - largeMarkerLength) * Math.cos(radians);
            graphics.draw(new Line2D.Double(x1 + 10, y1 + 10, x2 + 10, y2 + 10));

            // Label centres sit at 82% of the radius, inside the marker ends; at radius 240 the
            // font size is 29.
            x1 = (int)Math.round(radiusInPixels + radiusInPixels * (1 - largeMarkerLength - .11) * Math.sin(radians));
            y1 = (int)Math.round(radiusInPixels - radiusInPixels * (1 - largeMarkerLength - .11) * Math.cos(radians));
            int labelFontSize = (int)(radiusInPixels / 8.1);

            // Clock labels map i = 0 to 12 and i = 1..11 to themselves; stopwatch labels map i = 0
            // to 60 and other i to 5·i, so i = 3 gives 15.
            String label = (type == TYPE_CLOCK || type == TYPE_CLOCK_HOVER) ? (11 + i) % 12 + 1 + "" : 5 * (i == 0 ? 12 : i) + "";
            BufferedImage labelImage = drawLabel(largeMarkerColor, label, labelFontSize);
            graphics.drawImage(labelImage, (int)((x1 + 10) - labelImage.getWidth() / 2.), (int)((y1 + 10) - labelImage.getHeight() / 2.), null);
        }
        double innerRadiusFactor = .6;
        if (enableInnerMarkings) {
            //create an inner ring of large markers inside the circle
            for (int i = 0; i < 12; i++) {
                double radians = radiansStep * i;
                double x1 = radiusInPixels + radiusInPixels * innerRadiusFactor * Math.sin(radians);
                double y1 = radiusInPixels - radiusInPixels * innerRadiusFactor * Math.cos(radians);
                double x2 = radiusInPixels + radiusInPixels * innerRadiusFactor * (1 - largeMarkerLength) * Math.sin(radians);
                double y2 = radiusInPixels - radiusInPixels * innerRadiusFactor * (1 - largeMarkerLength) * Math.cos(radians);
                graphics.draw(new Line2D.Double(x1 + 10, y1 + 10, x2 + 10, y2 + 10));
            }
        }
        graphics.setColor(smallMarkerColor);
        graphics.setStroke(smallMarkerStroke);
        // Sixty positions of 6 degrees each; multiples of 5 are skipped because large markers
        // already occupy them.
        radiansStep = Math.PI / 30; //360 * Math.PI / 180 / 60;
        for (int i = 0; i < 60; i++) {
            if (i % 5 != 0) {
                double radians = radiansStep * i;
                double x1 = radiusInPixels + radiusInPixels * Math.sin(radians);
                double y1 = radiusInPixels - radiusInPixels * Math.cos(radians);
                double x2 = radiusInPixels + radiusInPixels * (1 - smallMarkerLength) * Math.sin(radians);
                double y2 = radiusInPixels - radiusInPixels * (1 - smallMarkerLength) * Math.cos(radians);
                graphics.draw(new Line2D.Double(x1 + 10, y1 + 10, x2 + 10, y2 + 10));
            }
        }
        if (enableInnerMarkings) {
            for (int i = 0; i < 60; i++) {
                if (i % 5 != 0) {
                    double radians = radiansStep * i;
                    double x1 = radiusInPixels + radiusInPixels * innerRadiusFactor * Math.sin(radians);
                    double y1 = radiusInPixels - radiusInPixels * innerRadiusFactor * Math.cos(radians);
                    double x2 = radiusInPixels + radiusInPixels * innerRadiusFactor * (1 - smallMarkerLength) * Math.sin(radians);
                    double y2 = radiusInPixels - radiusInPixels * innerRadiusFactor * (1 - smallMarkerLength) * Math.cos(radians);
                    graphics.draw(new Line2D.Double(x1 + 10, y1 + 10, x2 + 10, y2 + 10));
                }
            }
        }
        if (borderThickness > 0) {
            // The enlarged radius only scales the stroke width, and the ellipse keeps its bounds:
            // borderThickness 2 at radius 240 gives radius 242 and a stroke about 1.94 wide.
            radiusInPixels = (int)(radiusInPixels + borderThickness);

            graphics.setColor(Color.black);
            graphics.setStroke(new BasicStroke(borderThickness * radiusInPixels / 250, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            if (!(type == TYPE_CLOCK_HOVER)) {
                graphics.draw(ellipse);
            }
        }
        graphics.dispose();
        return background;
    }
    private static int cachedFontSize = -1;
    private static Font font;

    /**
     * Returns a label image padded by fontSize pixels in each dimension, half on each side; the
     * font is rebuilt only when the size differs from the cached one.
     */
    public static BufferedImage drawLabel(Color color, String label, int fontSize)
    {
        if (fontSize != cachedFontSize) {
            font = new Font("Tahoma", Font.PLAIN, fontSize);
            cachedFontSize = fontSize;
        }
        TextLayout layout = new TextLayout(label, font, frc);
        Rectangle bounds = layout.getPixelBounds(null, 0, 0);
        BufferedImage image = new BufferedImage(bounds.width + fontSize, bounds.height + fontSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D)image.getGraphics();
        graphics.setColor(color);
        // Subtracting bounds.y moves the glyph tops down to the padding edge, since pixel bounds
        // are measured from the baseline.
        layout.draw(graphics, fontSize / 2, -bounds.y + fontSize / 2);
        graphics.dispose();
        return image;
    }
    public static final FontRenderContext frc = new FontRenderContext(null, true, true);
}
