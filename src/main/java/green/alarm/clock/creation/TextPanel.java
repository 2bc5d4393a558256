/*
 * Collects the settings a new alarm takes from this panel: its text, whether it wakes the
 * computer, and an optional volume from 10 to 100 in steps of 10. The constructor builds the
 * widgets through initComponents, then hides the volume checkbox and combo box unless
 * isWindowsVistaOrNewer holds, and leaves the combo box disabled. Ticking the checkbox enables the
 * combo box through defaultCheckBoxVolumeActionPerformed. The getters read the widgets directly.
 * The Animateable and Selectable methods only store flags and report a fixed height.
 */
package green.alarm.clock.creation;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.DefaultCheckBox;
import green.alarm.clock.component.DefaultComboBox;
import green.alarm.clock.component.DefaultTextField;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.utility.Painter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * The text of a new alarm, whether it wakes the computer, and the volume it sets. Volume control
 * is offered only on Windows Vista or newer.
 */
public class TextPanel extends JPanel implements Animateable, Selectable {

    private DefaultCheckBox defaultCheckBoxVolume;
    private DefaultCheckBox defaultCheckBoxWake;
    private DefaultComboBox defaultComboBoxVolume;
    private DefaultTextField defaultTextFieldText;
    private JLabel jLabel1;

    public TextPanel() {
        initComponents();
        // The check runs once here to decide visibility, and getControlVolume runs it again, so on
        // other systems the answer is false whatever the hidden checkbox holds.
        boolean volume = isWindowsVistaOrNewer();
        defaultCheckBoxVolume.setVisible(volume);
        defaultComboBoxVolume.setVisible(volume);
        // The combo box starts disabled and follows the volume checkbox from then on; see
        // defaultCheckBoxVolumeActionPerformed.
        defaultComboBoxVolume.setEnabled(false);
    }

    /**
     * Windows Vista is Windows version 6.0.
     */
    public static boolean isWindowsVistaOrNewer() {
        // The empty default keeps startsWith from failing when the property is absent, and the
        // method then returns false.
        String name = System.getProperty("os.name", "");
        if (!name.startsWith("Windows")) {
            return false;
        }
        try {
            // Only the part before the first dot is compared: "6.1" gives 6 and true, "5.1" gives
            // 5 and false, "10.0" gives 10 and true. A version with no dot is parsed whole, and
            // the default "0" gives false. A non-numeric part lands in the catch and also gives
            // false.
            String version = System.getProperty("os.version", "0");
            int dot = version.indexOf('.');
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean getWakeComputerFromSleepSelected() {
        return defaultCheckBoxWake.isSelected();
    }

    public boolean getControlVolume() {
        return isWindowsVistaOrNewer() && defaultCheckBoxVolume.isSelected();
    }

    public int getVolume() {
        // Unboxes the selected Integer, one of the ten values the model holds, 50 unless changed.
        // It returns that value even when the volume checkbox is unticked, so it only means
        // something alongside getControlVolume.
        return (Integer) defaultComboBoxVolume.getSelectedItem();
    }

    public String getAlarmText() {
        return defaultTextFieldText.getText();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Painter.erase runs after super.paint, so whatever it draws lies over the child widgets.
        // It gets the panel's x position but a y of 0, together with the shared
        // AbstractAlarm.insets.
        Painter.erase(g, getX(), 0, getWidth(), getHeight(), AbstractAlarm.insets);
    }

    /**
     * Stored for Selectable callers; nothing in this panel reads it to change what it shows.
     */
    private boolean isSelected;

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void beforeAnimation(boolean increasingSize) { }

    @Override
    public void afterAnimation(boolean increasingSize) { }

    /**
     * AlarmCreation fixes this panel at 465x103, so it never changes height.
     */
    @Override
    public int minHeight() {
        // Equal to maxHeight, so any animation between the two sizes leaves the panel's height
        // unchanged.
        return 103;
    }

    @Override
    public int maxHeight() {
        return 103;
    }

    /**
     * Stored only; nothing in this panel's size or layout depends on it.
     */
    private boolean isLarge = false;

    @Override
    public void setLarge(boolean large) {
        isLarge = large;
    }

    @Override
    public boolean isLarge() {
        return isLarge;
    }

    /**
     * Stored only and read back through getForceLargeWindow; nothing in this panel acts on it.
     */
    private boolean forceLargeWindow = false;

    @Override
    public boolean getForceLargeWindow() {
        return forceLargeWindow;
    }

    @Override
    public void setForceLargeWindow(boolean force) {
        forceLargeWindow = force;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        defaultTextFieldText = new DefaultTextField();
        defaultCheckBoxWake = new DefaultCheckBox();
        defaultCheckBoxVolume = new DefaultCheckBox();
        defaultComboBoxVolume = new DefaultComboBox();

        setBackground(Painter.componentBackground);

        // Style 0 is Font.PLAIN.
        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Text");

        defaultTextFieldText.setBackground(Painter.componentBackground.brighter());
        defaultTextFieldText.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultTextFieldText.setToolTipText("The text shown when the alarm goes off");

        defaultCheckBoxWake.setBackground(Painter.componentBackground);
        defaultCheckBoxWake.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultCheckBoxWake.setText("Wake the computer from sleep");

        defaultCheckBoxVolume.setBackground(Painter.componentBackground);
        defaultCheckBoxVolume.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultCheckBoxVolume.setText("Set volume");
        defaultCheckBoxVolume.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultCheckBoxVolumeActionPerformed(evt);
            }
        });

        defaultComboBoxVolume.setBackground(Painter.componentBackground.brighter());
        defaultComboBoxVolume.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        // Only the ten steps 10 to 100 can be chosen. getVolume casts the selection to Integer, so
        // the model must keep holding Integer values.
        defaultComboBoxVolume.setModel(new DefaultComboBoxModel(new Integer[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100}));
        defaultComboBoxVolume.setSelectedItem(50);
        // The 50 by 20 preferred size matches the fixed width and height the layout gives the
        // combo box.
        defaultComboBoxVolume.setPreferredSize(new Dimension(50, 20));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are 20 pixel margins on both sides, and the text field prefers 425
        // pixels and grows with the panel. In the bottom row a stretching gap keeps the wake
        // checkbox at the left and pushes the volume checkbox and its combo box, 5 pixels apart,
        // to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(defaultTextFieldText, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(defaultCheckBoxWake)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(defaultCheckBoxVolume)
                        .addGap(5, 5, 5)
                        .addComponent(defaultComboBoxVolume, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20))
        );
        // Vertically the order is 8 pixels, the label, 5 pixels, the 23 pixel text field, 8
        // pixels, then one 20 pixel row with the three controls centred on each other. The
        // container gap at the bottom takes up whatever height is left.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jLabel1)
                .addGap(5, 5, 5)
                .addComponent(defaultTextFieldText, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(defaultCheckBoxWake, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultCheckBoxVolume, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultComboBoxVolume, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void defaultCheckBoxVolumeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultCheckBoxVolumeActionPerformed
        // Keeps the combo box's enabled state equal to the checkbox, so a volume can be picked
        // only while setting the volume is ticked.
        defaultComboBoxVolume.setEnabled(defaultCheckBoxVolume.isSelected());
    }//GEN-LAST:event_defaultCheckBoxVolumeActionPerformed
}
