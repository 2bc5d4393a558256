package main;
// SKELETON: to be written
import java.awt.Component;
import java.awt.Point;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
public class MainWindow extends JFrame {
    public static final MainWindow INSTANCE = new MainWindow();
    public JPanel jPanel1 = new JPanel();
    public JPopupMenu jPopupMenu1 = new JPopupMenu();
    public void selectComponent(Component c) { }
    public void removeAComponent(Component c) { }
    public void showPopupMenu(Component invoker, Point p) { }
    public void updatePackage() { }
    public void setScrollPercentage(int p) { }
}
