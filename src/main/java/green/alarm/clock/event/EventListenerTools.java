package green.alarm.clock.event;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Helpers that attach one listener to a whole component tree. Only MouseListener instances are
 * ever added; any other listener type is walked through the tree but attached nowhere.
 */
public class EventListenerTools
{

    /**
     * Adds the specified event listener to this element and all child elements
     * recursively.
     * <p>
     * The effect of the event listener must not be influenced by the container,
     * or the order and timing of listener invocations becomes a problem.
     * THIS CONDITION ISN'T CHECKED!!!
     *
     * @param e The event listener to add
     * @param c The component
     */
    public static void addListenerToItAndAllItsChildren(final EventListener e, final Component c)
    {
        // Runs later on the event dispatch thread, and each child is handled in its own later
        // task, so nothing is attached yet when this method returns.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (e instanceof MouseListener) {
                    c.addMouseListener((MouseListener)e);
                }
                // Only children present when this task runs are covered; components added to the
                // tree afterwards do not get the listener.
                if (c instanceof Container) {
                    Container container = (Container)c;
                    //recursively call this method for all this container's children
                    for (Component component : container.getComponents()) {
                        addListenerToItAndAllItsChildren(e, component);
                    }
                }
            }
        });
    }

    /**
     * Adds the specified event listener to this element and all child elements
     * recursively.
     * <p>
     * The effect of the event listener must not be influenced by the container,
     * or the order and timing of listener invocations becomes a problem.
     * THIS CONDITION ISN'T CHECKED!!!
     *
     * @param e      The event listener to add
     * @param c      The component
     * @param ignore A Set containing Classes to ignore when adding the listener
     */
    public static void addListenerToItAndAllItsChildrenIgnoreSomeClasses(final EventListener e, final Component c, final Set<Class> ignore)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                // Matches the exact class only, so subclasses of an ignored class still get the
                // listener. A skipped component's children are skipped too.
                for (Class ignoredClass : ignore) {
                    if (c.getClass().equals(ignoredClass)) {
                        return;
                    }
                }
                if (e instanceof MouseListener) {
                    c.addMouseListener((MouseListener)e);
                }
                if (c instanceof Container) {
                    Container container = (Container)c;
                    //recursively call this method for all this container's children
                    for (Component component : container.getComponents()) {
                        addListenerToItAndAllItsChildrenIgnoreSomeClasses(e, component, ignore);
                    }
                }
            }
        });
    }

    /**
     * Adds the specified event listener to this element and all child elements
     * recursively.
     * <p>
     * The effect of the event listener must not be influenced by the container,
     * or the order and timing of listener invocations becomes a problem.
     * THIS CONDITION ISN'T CHECKED!!!
     *
     * @param ignore A Set containing references to components to ignore when
     * adding the listener
     */
    public static void addListenerToItAndAllItsChildren(final EventListener e, final Component c, final Set<Component> ignore)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Lookup uses the set's contains; an ignored component's whole subtree is left
                // without the listener.
                if (ignore.contains(c)) {
                    return;
                }
                if (e instanceof MouseListener) {
                    c.addMouseListener((MouseListener)e);
                }
                if (c instanceof Container) {
                    Container container = (Container)c;
                    //recursively call this method for all this container's children
                    for (Component component : container.getComponents()) {
                        addListenerToItAndAllItsChildren(e, component, ignore);
                    }
                }
            }
        });
    }

}
