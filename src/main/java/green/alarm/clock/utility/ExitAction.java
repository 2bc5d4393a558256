/*
 * Menu action labelled Exit with mnemonic X that posts a window-closing event to the main window,
 * so its close handling runs as if the user closed it.
 */
package green.alarm.clock.utility;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

import main.MainWindow;

public class ExitAction extends AbstractAction
{

    public ExitAction()
    {
        super("Exit");
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_X);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        WindowEvent event =  new WindowEvent(MainWindow.INSTANCE, WindowEvent.WINDOW_CLOSING);
        MainWindow.INSTANCE.dispatchEvent(event);
    }
}
