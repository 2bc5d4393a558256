/*
 * A dialog that shows a FileAndWebPanel under a bar with Cancel and OK buttons. OK and Cancel only
 * set pressedOk and dispose the dialog; neither reads or copies the panel's list. The panel is a
 * public field, so a caller can load it with selectURI before showing the dialog and, if pressedOk
 * is true afterwards, read getSelectedURIs. With modal true, setVisible does not return until one
 * of the buttons or the window close has disposed the dialog.
 */
package green.alarm.clock.creation;

import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.DefaultButton;
import green.alarm.clock.component.DefaultSeparator;
import green.alarm.clock.utility.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

/**
 * Dialog that edits the files and websites of an existing alarm. pressedOk tells whether the
 * choice is to be applied.
 */
public class FilesAndWebsitesEditor extends JDialog {

    /**
     * Public so callers reach the list directly; the dialog itself never reads its contents.
     */
    public FileAndWebPanel fileAndWebPanel1;
    /**
     * Set only by OK; Cancel and closing the window leave it false.
     */
    public boolean pressedOk = false;

    private DefaultButton defaultButtonCancel;
    private DefaultButton defaultButtonOk;
    private JPanel jPanel2;
    private JSeparator jSeparator1;

    /**
     * modal is passed to JDialog; when it is true, setVisible(true) blocks until dispose, so
     * pressedOk can be read right after it returns.
     */
    public FilesAndWebsitesEditor(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Gives the panel its maxHeight of 210 through ListAnimator before the last pack, so the
        // dialog is sized around the fully opened panel.
        ListAnimator.setHeightInstantly(fileAndWebPanel1, fileAndWebPanel1.maxHeight());
        // A second pack, because the one at the end of initComponents ran before the panel's
        // height was set.
        pack();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        defaultButtonCancel = new DefaultButton();
        defaultButtonOk = new DefaultButton();
        jSeparator1 = new DefaultSeparator();
        fileAndWebPanel1 = new FileAndWebPanel();

        // Closing from the title bar disposes the dialog without running either button handler, so
        // pressedOk keeps its false start value.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Files and websites");
        getContentPane().setBackground(Painter.outsideBackground);

        jPanel2.setBackground(Painter.buttonBarBackground);

        defaultButtonCancel.setBackground(Painter.buttonBarBackground);
        // White text on the dark bar background, shared by both buttons.
        defaultButtonCancel.setForeground(new Color(255, 255, 255));
        defaultButtonCancel.setText("Cancel");
        defaultButtonCancel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonCancel.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        // Both buttons are fixed at a preferred 60 by 45, which also sets the bar's height.
        defaultButtonCancel.setPreferredSize(new Dimension(60, 45));
        defaultButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonCancelActionPerformed(evt);
            }
        });

        defaultButtonOk.setBackground(Painter.buttonBarBackground);
        defaultButtonOk.setForeground(new Color(255, 255, 255));
        defaultButtonOk.setText("OK");
        defaultButtonOk.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonOk.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonOk.setPreferredSize(new Dimension(60, 45));
        defaultButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonOkActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Cancel sits at the left and OK at the right with 8 pixel margins; the stretchable gap
        // between them takes all spare width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(defaultButtonOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );
        // BASELINE lines up the two labels; both buttons share the same height, so the bar is
        // exactly that tall.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(defaultButtonOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Only the 5 pixel height matters; width 0 is overridden because the layout stretches the
        // separator across the dialog.
        jSeparator1.setPreferredSize(new Dimension(0, 5));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Bar and separator may grow to any width, while the panel stays at its preferred width of
        // 465, which therefore fixes the dialog's width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(fileAndWebPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // Stacks bar, separator and panel from the top, each at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(fileAndWebPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void defaultButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonOkActionPerformed
        // Set before dispose so the flag is already true when a modal setVisible returns to the
        // caller.
        pressedOk = true;
        dispose();
    }//GEN-LAST:event_defaultButtonOkActionPerformed

    private void defaultButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonCancelActionPerformed
        // Written explicitly, so the flag is also false after a Cancel that follows an earlier OK
        // on the same dialog.
        pressedOk = false;
        dispose();
    }//GEN-LAST:event_defaultButtonCancelActionPerformed
}
