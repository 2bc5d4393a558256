package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.creation.CountdownTimePanel;
import green.alarm.clock.creation.ReadyStatusListener;
import green.alarm.clock.utility.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import mp3Collection.Mp3Collection;

/**
 * Asks for the duration of a countdown, for a new one or for a reset. OK is enabled only while
 * the duration is above 2 seconds.
 */
public class ResetCountdownDialog extends javax.swing.JDialog {

    private boolean confirmed = false;

    public ResetCountdownDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getRootPane().setDefaultButton(defaultButtonOk);
        countdownTimePanel1.addReadyStatusListener(new ReadyStatusListener() {
            @Override
            public void readyStatusChanged(boolean readyStatus) {
                defaultButtonOk.setEnabled(readyStatus);
                defaultButtonOk.setForeground(readyStatus ? Painter.buttonBarForeground : Color.gray);
            }
        });
    }

    /**
     * The headline above the duration fields.
     */
    public void setText(String s) {
        setTitle(s);
        countdownTimePanel1.setHeadline(s);
    }

    public boolean confirmed() {
        return confirmed;
    }

    /**
     * A new countdown row, with the sound and the 10 minutes of play a new alarm gets, armed in
     * AlarmTimer (its constructor has already added it to TimeLeftCounter).
     */
    public static Countdown newCountdown(Date alarmTime, long totalTime) {
        Countdown c = new Countdown(alarmTime, totalTime);
        c.setMp3File(Mp3Collection.getMp3s().get(0));
        c.setPlayTimeInMinutes(10.0);
        c.repeatMinuteChange(0);
        c.setVolume(-1);
        AlarmTimer.addAlarm(new AlarmTime(c, c.getAlarmTime()));
        return c;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        defaultButtonOk = new DefaultButton();
        defaultButtonCancel = new DefaultButton();
        jSeparator1 = new DefaultSeparator();
        countdownTimePanel1 = new CountdownTimePanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Countdown");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(Painter.outsideBackground);

        jPanel2.setBackground(Painter.buttonBarBackground);
        jPanel2.setMaximumSize(new Dimension(32767, 45));
        jPanel2.setMinimumSize(new Dimension(0, 45));
        jPanel2.setPreferredSize(new Dimension(148, 45));

        defaultButtonOk.setBackground(Painter.buttonBarBackground);
        defaultButtonOk.setForeground(Color.gray);
        defaultButtonOk.setIcon(new ImageIcon(getClass().getResource("/icon/re/check-white24x20.png"))); // NOI18N
        defaultButtonOk.setText("OK");
        defaultButtonOk.setEnabled(false);
        defaultButtonOk.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonOk.setHorizontalTextPosition(SwingConstants.LEFT);
        defaultButtonOk.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonOk.setMaximumSize(new Dimension(10000, 45));
        defaultButtonOk.setMinimumSize(new Dimension(0, 45));
        defaultButtonOk.setPreferredSize(new Dimension(80, 45));
        defaultButtonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                defaultButtonOkActionPerformed(evt);
            }
        });

        defaultButtonCancel.setBackground(Painter.buttonBarBackground);
        defaultButtonCancel.setForeground(Painter.buttonBarForeground);
        defaultButtonCancel.setText("Cancel");
        defaultButtonCancel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonCancel.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonCancel.setMaximumSize(new Dimension(60, 45));
        defaultButtonCancel.setMinimumSize(new Dimension(60, 45));
        defaultButtonCancel.setPreferredSize(new Dimension(60, 45));
        defaultButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                defaultButtonCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(defaultButtonOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(defaultButtonOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jSeparator1.setBackground(Painter.thinBarForeground);
        jSeparator1.setPreferredSize(new Dimension(0, 5));

        // The panel refreshes its labels only at its full height of 180.
        countdownTimePanel1.setMaximumSize(new Dimension(465, 180));
        countdownTimePanel1.setMinimumSize(new Dimension(465, 180));
        countdownTimePanel1.setPreferredSize(new Dimension(465, 180));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(countdownTimePanel1, GroupLayout.PREFERRED_SIZE, 465, GroupLayout.PREFERRED_SIZE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(countdownTimePanel1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void defaultButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonOkActionPerformed
        confirmed = true;
        dispose();
    }//GEN-LAST:event_defaultButtonOkActionPerformed

    private void defaultButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonCancelActionPerformed
        confirmed = false;
        dispose();
    }//GEN-LAST:event_defaultButtonCancelActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        countdownTimePanel1.shutdown();
    }//GEN-LAST:event_formWindowClosed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public CountdownTimePanel countdownTimePanel1;
    private DefaultButton defaultButtonCancel;
    private DefaultButton defaultButtonOk;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    // End of variables declaration//GEN-END:variables
}
