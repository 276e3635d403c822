package controlpanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel with controls. Used to hold control elements, such as buttons, sliders, etc. 
 *
 */
public class ControlPanel extends JPanel {
	
	/**
	 * Only sliders registered through addSliderWithText are reset by resetValues; other components
	 * added to the panel keep their state.
	 */
	private List<LabeledSlider> sliders = new ArrayList<LabeledSlider>();
	
	/**
	 * Reset all sliders in the control panel.
	 */
	public void resetValues() {
		for(LabeledSlider sliderWithText : sliders) {
			sliderWithText.resetValue();
		}
	}
	
	/**
	 * Add a slider with label to the control panel.
	 */
	public void addSliderWithText(LabeledSlider sliderWithText) {
		sliders.add(sliderWithText);
	}
}
