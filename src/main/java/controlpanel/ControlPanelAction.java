package controlpanel;

/**
 * An action which is excuted when a component of a ControlPanel is chaged.
 *
 */
public abstract class ControlPanelAction {

	/**
	 * Will be excuted when a button (rado button or button) is clicked.
	 */
	public void simpleAction(int option) {}
	
	/**
	 * Will be excuted when a state of a checkbox is changed.
	 */
	public void simpleAction(boolean value) {}

	/**
	 * Get the corresponding action string to a measure value between 0 and 100.
	 */
	public String getActionString(int value) {return null;}
	
	/**
	 * Get the relative measure value of the FIRST(!) call of #getActionString, if you want to adjust the slider in this range.
	 * @return a value between 0 and 100
	 */
	public int getCurrentRelativeValue() {return 20;}
}
