/*
 * Swing panel showing one row (a repeat count field, a label, a minutes field, a label) for how
 * long a sound repeats. Callers fill it through either setter: one starts from the repeat count,
 * the other derives the count from a play time, and both write the count and SimpleMath.floor of
 * count times duration, formatted by SoundPanel.df, with singular or plural labels. Background and
 * font set on the panel pass on to each child, and the four widgets are public fields callers can
 * reach directly.
 */
package green.alarm.clock.component;

import green.alarm.clock.creation.SoundPanel;
import green.alarm.clock.utility.SimpleMath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RepeatPanel extends JPanel {

    public RepeatPanel() {
        initComponents();
    }

    /**
     * Sets the play time text. The number of times to repeat will drive the different number of total
     * play time shown in the texts.
     *
     * @param times The number of times to repeat shown in the field.
     */
    public final void setPlayTimeTextUsingTimes(int times, double duration) {
        // Example: times 3 with a 2.5-minute clip gives "times ~", and the minutes field shows
        // SimpleMath.floor(7.5) formatted by SoundPanel.df.
        jLabel1.setText(times==1? "time ~" : "times ~");
        // The singular label is used only when the formatted total, read back through
        // Integer.valueOf, equals 1; the minutes field below repeats the same floor-and-format
        // step.
        jLabel2.setText(Integer.valueOf(SoundPanel.df.format(SimpleMath.floor(duration * times))) == 1 ? "minute" : "minutes");
        jTextFieldTimes.setText(SoundPanel.df.format(times));
        jTextFieldMinutes.setText(SoundPanel.df.format(SimpleMath.floor(duration * times)));
    }

    /**
     * Sets the play time text. The given play time (rounded up to the nearest multiple of the duration of
     * the sound file) will drive the different number of times to repeat shown in the texts.
     *
     * @param minutes the play time for the entire sound clip in minutes.
     */
    public final void setPlayTimeTextUsingMinutes(double minutes, double duration) {
        // The repeat count comes from minutes / duration through SimpleMath.roof; e.g. 10 minutes
        // of a 3-minute clip gives the ratio 3.33..., and the minutes shown are then recomputed
        // from that count, not copied from the argument.
        int times = SimpleMath.roof(minutes / duration);

        jLabel1.setText(times==1? "time ~" : "times ~");

        // Same singular rule as setPlayTimeTextUsingTimes, applied to the recomputed total.
        jLabel2.setText(Integer.valueOf(SoundPanel.df.format(SimpleMath.floor(duration * times))) == 1 ? "minute" : "minutes");
        jTextFieldTimes.setText(SoundPanel.df.format(times));
        jTextFieldMinutes.setText(SoundPanel.df.format(SimpleMath.floor(times * duration)));
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // Passes the colour to each child present at the time of the call; children added later
        // are not updated.
        for (Component component : getComponents()) {
            component.setBackground(color);
        }     
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);

        // Same propagation for the font, again only to children present at the time of the call.
        for (Component component : getComponents()) {
            component.setFont(font);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Both fields are DefaultTextField instances built with true; their placeholder text set
        // below is replaced once either setter runs.
        jTextFieldTimes = new DefaultTextField(true);
        jTextFieldMinutes = new DefaultTextField(true);
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        // Set before the layout is built, when the panel has no children yet, so this font reaches
        // only the panel; each widget gets its font below.
        setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Transparent, so the parent's background shows through behind the row.
        setOpaque(false);

        jTextFieldTimes.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldTimes.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldTimes.setText("jTextField1");
        jTextFieldTimes.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jTextFieldTimes.setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Minimum, preferred and maximum all match at 35 x 20, so the layout never resizes the
        // field.
        jTextFieldTimes.setMaximumSize(new java.awt.Dimension(35, 20));
        jTextFieldTimes.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldTimes.setPreferredSize(new java.awt.Dimension(35, 20));
        jTextFieldTimes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldTimesActionPerformed(evt);
            }
        });

        jTextFieldMinutes.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldMinutes.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldMinutes.setText("jTextField1");
        jTextFieldMinutes.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jTextFieldMinutes.setMargin(new java.awt.Insets(0, 2, 0, 2));
        jTextFieldMinutes.setMaximumSize(new java.awt.Dimension(35, 20));
        jTextFieldMinutes.setMinimumSize(new java.awt.Dimension(35, 20));
        jTextFieldMinutes.setPreferredSize(new java.awt.Dimension(35, 20));

        // The labels may grow to 1000 pixels wide by size, but the horizontal group below pins
        // them at 52 and 51 pixels.
        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel1.setText("jLabel1");
        jLabel1.setMaximumSize(new java.awt.Dimension(1000, 20));
        jLabel1.setMinimumSize(new java.awt.Dimension(0, 20));
        jLabel1.setPreferredSize(new java.awt.Dimension(43, 20));

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel2.setText("jLabel1");
        jLabel2.setMaximumSize(new java.awt.Dimension(1000, 20));
        jLabel2.setMinimumSize(new java.awt.Dimension(0, 20));
        jLabel2.setPreferredSize(new java.awt.Dimension(43, 20));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontal: a flexible leading gap pushes the row to the right edge, then field, label,
        // field, label follow with 5-pixel gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jTextFieldTimes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jTextFieldMinutes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
        );
        // Vertical: all four share one baseline so text in the fields and labels lines up.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMinutes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldTimes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>

    private void jTextFieldTimesActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variables declaration - do not modify
    public javax.swing.JLabel jLabel1;
    /**
     * Receives "minute" or "minutes" from the setters, while jLabel1 receives "time ~" or "times
     * ~".
     */
    public javax.swing.JLabel jLabel2;
    public javax.swing.JTextField jTextFieldMinutes;
    public javax.swing.JTextField jTextFieldTimes;
    // End of variables declaration
}
