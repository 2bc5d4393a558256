package green.alarm.clock.creation;
// SKELETON: to be written
public class FilesAndWebsitesEditor extends javax.swing.JDialog {
    public FileAndWebPanel fileAndWebPanel1 = new FileAndWebPanel();
    public boolean pressedOk;
    public FilesAndWebsitesEditor(java.awt.Frame owner, boolean modal) { super(owner, modal); }
}
