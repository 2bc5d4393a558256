package green.alarm.clock.creation;
// SKELETON: to be written
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
public class FileAndWebPanel extends javax.swing.JPanel {
    public List<URI> getSelectedURIs() { return new ArrayList<>(); }
    public void selectURI(List<URI> uris) { }
}
