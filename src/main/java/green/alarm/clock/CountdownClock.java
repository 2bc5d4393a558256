package green.alarm.clock;

import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.util.Date;

import javax.swing.JPanel;

import org.joda.time.Period;

/**
 * Round countdown face. A red wedge from twelve o'clock, clockwise, shows the share of the total
 * time still left, and the time left is written in the middle. Everything is grey while the alarm
 * is off. The face is worked out from the clock when painted, so a repaint moves it on.
 */
public class CountdownClock extends JPanel {

    private long alarmTime;
    private long totalTime = -1;
    private boolean on = true;
    private final Color leftColor = new Color(255, 50, 50), offColor = Color.gray,
            insideColor = Color.white, frameColor = new Color(50, 50, 50);

    /**
     * Creates new form CountdownClock
     */
    public CountdownClock() {
        initComponents();
    }

    /**
     * @param alarmTime the instant the alarm goes off, in milliseconds
     * @param totalTime the whole span counted down to it, in milliseconds
     */
    public void setTime(long alarmTime, long totalTime) {
        this.alarmTime = alarmTime;
        this.totalTime = totalTime;
        repaint();
    }

    public void setOn(boolean on) {
        this.on = on;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (Painter.desktopRenderingHints != null) {
            g2.addRenderingHints(Painter.desktopRenderingHints);
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // A past alarm time leaves nothing; a total of zero or less (not set) shows an empty face.
        long timeLeft = Math.max(0, alarmTime - new Date().getTime());
        double share = totalTime > 0 ? Math.min(1.0, (double) timeLeft / totalTime) : 0;

        int diameter = Math.min(getWidth(), getHeight()) - 10;
        if (diameter <= 0) {
            return;
        }
        int x = (getWidth() - diameter) / 2;
        int y = (getHeight() - diameter) / 2;

        g2.setColor(insideColor);
        g2.fill(new Ellipse2D.Double(x, y, diameter, diameter));
        g2.setColor(on ? leftColor : offColor);
        // Arc2D counts degrees counterclockwise from three o'clock, so 90 is twelve o'clock and a
        // negative extent runs clockwise; e.g. a quarter left covers twelve to three.
        g2.fill(new Arc2D.Double(x, y, diameter, diameter, 90, -share * 360, Arc2D.PIE));
        g2.setColor(frameColor);
        g2.setStroke(new BasicStroke(Math.max(1f, diameter / 150f)));
        g2.draw(new Ellipse2D.Double(x, y, diameter, diameter));

        // The text sits on a white disc of 60% of the face so it stays readable over the wedge.
        double inner = diameter * 0.6;
        g2.setColor(insideColor);
        g2.fill(new Ellipse2D.Double(x + (diameter - inner) / 2, y + (diameter - inner) / 2, inner, inner));

        // Whole seconds only, as in the alarm rows; e.g. 90500 ms gives "1m 30s".
        Period p = new Period(timeLeft);
        p = p.minusMillis(p.getMillis());
        String text = p.normalizedStandard().toString(TimeAndDateUtilities.formatter).trim();
        g2.setFont(getFont().deriveFont(Font.PLAIN, diameter / 12f));
        FontMetrics fm = g2.getFontMetrics();
        g2.setColor(on ? Color.black : offColor);
        g2.drawString(text, x + (diameter - fm.stringWidth(text)) / 2,
                y + (diameter - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setOpaque(false);
        setFont(new java.awt.Font("Tahoma", 0, 18));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
