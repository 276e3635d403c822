package controlpanel;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labeled slider. A ControlPanelAction can be aplied to the slider which is executed when the LabeledSlider is changed.
 *
 */
public class LabeledSlider {
	
	private final JSlider slider;
	private final JTextField textField;
	
	private final ControlPanelAction controlAction;
	
	/**
	 * Create a new LabeldSlider with an action.
	 * 
	 * @param controlAction The action that is excuted when the LabeledSlider is changed.
	 */
	public LabeledSlider(final ControlPanelAction controlAction) {
		this.controlAction = controlAction;
		
		// The slider's range is fixed at 0..100. This is the first call of
		// getCurrentRelativeValue, giving the start position.
		slider = new JSlider(0, 100, controlAction.getCurrentRelativeValue());
		slider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				// Change events fire only after construction, since nothing here changes the
				// value, so textField is assigned by then.
				controlAction.simpleAction(slider.getValue());
				textField.setText(controlAction.getActionString(slider.getValue()));
			}
		});
		
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(5);
        slider.setPaintTicks(true);
		
		//create text field and label
		textField = new JTextField(5);
		textField.setEditable(false);
		// Setting the initial value fires no change event, so the text for it is set directly.
		textField.setText(controlAction.getActionString(slider.getValue()));
		
		//add change listener
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				textField.setText(controlAction.getActionString(slider.getValue()));
			}
		});	
	}
	
	/**
	 * Reset value of slider to the current relative value using {@link ControlPanelAction#getCurrentRelativeValue()}
	 */
	public void resetValue() {
		// setValue notifies the change listeners only when the value differs. Then the action runs
		// and the text updates.
		slider.setValue(controlAction.getCurrentRelativeValue());
	}
	
	/**
	 * @return The slider.
	 */
	public JSlider getSlider() {
		return slider;
	}
	
	/**
	 * @return The text field.
	 */
	public JTextField getTextField() {
		return textField;
	}
}
