/*
 * Lets the user build a list of file and web URIs for an alarm in a Swing panel. The panel has an
 * address field and Add website, Add files and Remove buttons. The single list model uris is both
 * the stored data and the JList's model, so each add or remove shows in the list at once.
 * selectURI loads the model from a caller's list and getSelectedURIs copies it back out. The
 * remaining methods store the Selectable and Animateable flags and report fixed heights of 70 and
 * 210.
 */
package green.alarm.clock.creation;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.DefaultButton;
import green.alarm.clock.component.DefaultTextField;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.utility.Painter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * The files and websites a new alarm opens when it goes off.
 */
public class FileAndWebPanel extends JPanel implements Animateable, Selectable {

    private DefaultButton defaultButtonAddFile;
    private DefaultButton defaultButtonAddWebsite;
    private DefaultButton defaultButtonRemove;
    private DefaultTextField defaultTextFieldAddress;
    private JLabel jLabel1;
    private JList<URI> jList1;
    private JScrollPane jScrollPane1;
    /**
     * The only store of entries, handed to jList1 as its model in initComponents; it keeps the
     * order of addition and accepts the same URI twice.
     */
    private final DefaultListModel<URI> uris = new DefaultListModel<>();

    public FileAndWebPanel() {
        initComponents();
    }

    /**
     * Replaces the whole content rather than appending; a null list leaves the model empty, and an
     * empty list does the same.
     */
    public void selectURI(List<URI> list) {
        // Cleared first so that loading a second list does not pile on top of the first.
        uris.clear();
        if (list != null) {
            for (URI uri : list) {
                uris.addElement(uri);
            }
        }
    }

    /**
     * Returns every entry in the model in list order, whatever rows are highlighted; the new
     * ArrayList is separate from the model, so the caller's changes to it do not reach the panel.
     */
    public List<URI> getSelectedURIs() {
        return new ArrayList<>(Collections.list(uris.elements()));
    }

    /**
     * An address without a scheme is taken as a website: "example.org" becomes
     * http://example.org. An address that is no URI makes the field blink.
     */
    private void addWebsite() {
        // Trimming makes "  example.org  " into "example.org", and an address of only spaces
        // becomes empty and adds nothing.
        String address = defaultTextFieldAddress.getText().trim();
        if (address.isEmpty()) {
            return;
        }
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        try {
            uris.addElement(new URI(address));
            // The field is emptied only after a successful add, so rejected text stays in place to
            // be corrected.
            defaultTextFieldAddress.setText("");
        } catch (URISyntaxException ex) {
            // The model is left untouched on failure; blinking is the only sign of the bad
            // address.
            defaultTextFieldAddress.blink();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Runs after super.paint, so whatever Painter.erase draws lies on top of the finished
        // child components.
        Painter.erase(g, getX(), 0, getWidth(), getHeight(), AbstractAlarm.insets);
    }

    /**
     * Stored for Selectable callers only; nothing in this panel reads it.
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

    /**
     * No work is needed before or after a resize animation, so both hooks are empty.
     */
    @Override
    public void beforeAnimation(boolean increasingSize) { }

    @Override
    public void afterAnimation(boolean increasingSize) { }

    @Override
    public int minHeight() {
        // The collapsed height: the label row with part of the field row, the list being allowed
        // to shrink to 0 by the layout.
        return 70;
    }

    @Override
    public int maxHeight() {
        // Equal to the preferred and maximum height set in initComponents, so the fully opened
        // panel is shown at its designed size.
        return 210;
    }

    /**
     * Stored for the animation code only; nothing in this panel reads it.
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
     * Stored for the animation code only; nothing in this panel reads it.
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
        defaultButtonAddFile = new DefaultButton();
        defaultButtonRemove = new DefaultButton();
        defaultTextFieldAddress = new DefaultTextField();
        defaultButtonAddWebsite = new DefaultButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();

        setBackground(Painter.componentBackground);
        // Width is pinned at 465 by the minimum and maximum sizes, while height may range from 0
        // to 210 so an animator can shrink the panel.
        setMaximumSize(new Dimension(465, 210));
        setMinimumSize(new Dimension(465, 0));
        setPreferredSize(new Dimension(465, 210));

        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Files and websites");

        defaultButtonAddFile.setBackground(Painter.componentBackground.brighter());
        defaultButtonAddFile.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonAddFile.setText("Add files");
        // Each listener only forwards to the handler method below, which holds the real work.
        defaultButtonAddFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonAddFileActionPerformed(evt);
            }
        });

        defaultButtonRemove.setBackground(Painter.componentBackground.brighter());
        defaultButtonRemove.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonRemove.setText("Remove");
        defaultButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonRemoveActionPerformed(evt);
            }
        });

        defaultTextFieldAddress.setBackground(Painter.componentBackground.brighter());
        defaultTextFieldAddress.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultTextFieldAddress.setToolTipText("Website address, e.g. example.org");
        // The field's action listener also gets null events from DefaultTextField, which the
        // handler filters out.
        defaultTextFieldAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultTextFieldAddressActionPerformed(evt);
            }
        });

        defaultButtonAddWebsite.setBackground(Painter.componentBackground.brighter());
        defaultButtonAddWebsite.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonAddWebsite.setText("Add website");
        defaultButtonAddWebsite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonAddWebsiteActionPerformed(evt);
            }
        });

        jScrollPane1.setBorder(BorderFactory.createLineBorder(AbstractAlarm.borderColor));

        // Binding the list to uris is what makes every later change to the model visible without
        // extra repaint calls.
        jList1.setModel(uris);
        jList1.setBackground(Painter.componentBackground.brighter());
        jList1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        jScrollPane1.setViewportView(jList1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // 20 pixel margins on both sides; the list's preferred width of 425 plus 20 and 20 gives
        // the panel's 465, and only the address field stretches in its row while the three buttons
        // keep their natural width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(defaultTextFieldAddress, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                        .addGap(5, 5, 5)
                        .addComponent(defaultButtonAddWebsite)
                        .addGap(5, 5, 5)
                        .addComponent(defaultButtonAddFile)
                        .addGap(5, 5, 5)
                        .addComponent(defaultButtonRemove))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE))
                .addGap(20, 20, 20))
        );
        // Top to bottom: 8 gap, label, 5 gap, a 23 high row, a related gap, the list and 10 gap;
        // the list has minimum 0 and preferred 120, so it absorbs all shrinking down to the
        // panel's minimum height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jLabel1)
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(defaultTextFieldAddress, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonAddWebsite, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonAddFile, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonRemove, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, 0, 120, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void defaultButtonAddFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonAddFileActionPerformed
        // A new chooser per click, with multi-selection so several files can be added at once.
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Each chosen file becomes a file: URI appended in the chooser's order; Cancel or
            // closing the chooser adds nothing.
            for (File f : chooser.getSelectedFiles()) {
                uris.addElement(f.toURI());
            }
        }
    }//GEN-LAST:event_defaultButtonAddFileActionPerformed

    private void defaultButtonRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonRemoveActionPerformed
        // getSelectedIndices returns the rows in ascending order.
        int[] selected = jList1.getSelectedIndices();
        // Removing from the highest index down keeps the lower indices valid: with rows 1 and 3
        // selected, removing 1 first would move old row 3 to 2, so removing 3 would hit the wrong
        // entry or run past the end.
        for (int i = selected.length - 1; i >= 0; i--) {
            uris.remove(selected[i]);
        }
    }//GEN-LAST:event_defaultButtonRemoveActionPerformed

    private void defaultTextFieldAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultTextFieldAddressActionPerformed
        // DefaultTextField relays every key release as a null event; only Enter adds the address.
        if (evt == null) {
            return;
        }
        // Enter therefore uses the same parsing and error blink as the Add website button.
        addWebsite();
    }//GEN-LAST:event_defaultTextFieldAddressActionPerformed

    private void defaultButtonAddWebsiteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonAddWebsiteActionPerformed
        // Shares addWebsite with the Enter key.
        addWebsite();
    }//GEN-LAST:event_defaultButtonAddWebsiteActionPerformed
}
