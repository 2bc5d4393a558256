/*
 * Stand-in: jdatepicker 1.3.4, the only version served, has no DefaultComponentFactory. This class
 * gives the program that name and hands everything on to 1.3.4's JDateComponentFactory.
 */
package org.jdatepicker;

public class DefaultComponentFactory extends JDateComponentFactory {

    public DefaultComponentFactory() {
	super();
    }
}
