package controlpanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * With a ControlPanelBuilder you can easily create and design control panels. Just create a panel, add groups, add
 * sliders, buttons,... and add some actions to the components. Finally build the CotnrolPanel and that's all.
 *
 */
public class ControlPanelBuilder {

	/**
	 * The finished panel. Groups reach it only when the next group starts or build() runs.
	 */
	private ControlPanel controlPanel;
	/**
	 * The group being filled. It is null until addNewGroup is first called, so every add method
	 * needs a group started first.
	 */
	private JPanel currentPanel;
	
	/**
	 * Places whole groups in controlPanel: one column, one row per group.
	 */
	private final GridBagConstraints constraints = new GridBagConstraints();
	/**
	 * Places rows inside the current group. Every add method shares and mutates it, so each one
	 * sets the fields it relies on before adding.
	 */
	private final GridBagConstraints currentConstraints = new GridBagConstraints();
	
	/**
	 * Create a new Builder
	 */
	public ControlPanelBuilder() {
		controlPanel = new ControlPanel();	
		controlPanel.setLayout(new GridBagLayout());
		
		controlPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(10, 10, 10, 10);		
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		
		currentConstraints.weightx = 1;
		currentConstraints.weighty = 1;
		currentConstraints.gridx = 0;
		currentConstraints.gridy = 0;
		currentConstraints.insets = new Insets(5, 8, 5, 8);
	}
	
	/**
	 * Add a new group of control elements.
	 * 
	 * @param name the title of the group
	 */
	public void addNewGroup(String name) {
		//add the current group
		if(currentPanel != null) {
			controlPanel.add(currentPanel, constraints);
			// Moves the next group one row below the one just added.
			constraints.gridy++;
		}

		currentPanel = new JPanel();
		currentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), name));
		currentPanel.setLayout(new GridBagLayout());
		
		currentConstraints.gridx = 0;
		// The add methods increment gridy before adding, so row 0 of a group stays empty and the
		// first component lands in row 1.
		currentConstraints.gridy = 0;
	}
	
	/**
	 * Add a label for a component in the current group.
	 * 
	 * @param label text of the label
	 */
	public void addLabelForComponent(String label) {
		currentConstraints.gridx = 0;
		currentConstraints.gridy++;
		currentConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		currentPanel.add(new JLabel(label), currentConstraints);
	}
	
	/**
	 * Add a new slider with label in the current group.
	 * 
	 * @param label text of the slider's label
	 * @param controlAction action which is excuted when the slider is changed
	 */
	public void addSliderWithText(String label, ControlPanelAction controlAction) {
		// Layout: label in column 0 and value field in column 1 on one row, then the slider across
		// both columns on the next row.
		addLabelForComponent(label);
		
		LabeledSlider sliderWithText = new LabeledSlider(controlAction);
		controlPanel.addSliderWithText(sliderWithText);
		
		currentConstraints.gridx = 1;
		// The anchor is not reset here, so it stays EAST for every later component of this
		// builder.
		currentConstraints.anchor = GridBagConstraints.EAST;
		currentConstraints.fill = GridBagConstraints.NONE;
		
		currentPanel.add(sliderWithText.getTextField(), currentConstraints);
		
		currentConstraints.fill = GridBagConstraints.HORIZONTAL;
		currentConstraints.gridx = 0;
		// Lets the slider span the label and text-field columns; reset to 1 after adding so later
		// components do not span.
		currentConstraints.gridwidth = 2;
		currentConstraints.gridy++;
		
		currentPanel.add(sliderWithText.getSlider(), currentConstraints);
		currentConstraints.gridwidth = 1;
	}
	
	/**
	 * Add new checkboxes of the current group to create a choice.
	 * 
	 * @param options labels of the options
	 * @param selected are the corresponding options selected?
	 * @param controlActions actions which are excuted when the corresponding state changes
	 */
	public void addCheckboxes(String[] options, boolean[] selected, ControlPanelAction[] controlActions) {
		//Create checkboxes
		JCheckBox[] checkboxes = new JCheckBox[options.length];
		
		// selected and controlActions must hold at least options.length entries, each matched by
		// index.
		for(int i = 0; i<checkboxes.length; i++) {
			checkboxes[i] = new JCheckBox(options[i]);
			checkboxes[i].setSelected(selected[i]);
			
			// The anonymous listener can only capture an effectively final copy of the loop index.
			final int j = i;	
			checkboxes[j].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs after the click has toggled the box, so isSelected() is the new state.
					controlActions[j].simpleAction(checkboxes[j].isSelected());
				}
			});
			
			currentConstraints.fill = GridBagConstraints.HORIZONTAL;
			currentConstraints.gridx = 0;
			currentConstraints.gridwidth = 1;
			currentConstraints.gridy++;
			
			currentPanel.add(checkboxes[i], currentConstraints);
		}
	}
	
	/**
	 * Add a new button.
	 * 
	 * @param button
	 * @param controlAction action that is excuted when the value is changed
	 */
	private void addButton(JButton button, ControlPanelAction controlAction) {
		currentConstraints.gridx = 0;
		currentConstraints.gridy++;
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Buttons always report option 0 to their action.
				controlAction.simpleAction(0);
			}
		});
		
		currentConstraints.fill = GridBagConstraints.NONE;
		currentPanel.add(button, currentConstraints);
	}
	/**
	 * Add a new button with text.
	 * 
	 * @param name text of the button
	 * @param controlAction action that is excuted when the value is changed
	 */
	public void addButton(String name, ControlPanelAction controlAction) {
		JButton button = new JButton(name);
		addButton(button, controlAction);
	}
	
	/**
	 * Add a new button with an icon.
	 * 
	 * @param icon icon of the button
	 * @param controlAction action that is excuted when the value is changed
	 */
	public void addButton(Icon icon, ControlPanelAction controlAction) {
		JButton button = new JButton(icon);
		// Two pixels beyond the icon, e.g. a 16x16 icon gives an 18x18 button. GridBagLayout sizes
		// from the preferred size set next.
		button.setSize(icon.getIconWidth() + 2, icon.getIconHeight() + 2);
		button.setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
		
		addButton(button, controlAction);
	}
	
	/**
	 * Add a panel of statistics to the builder.
	 *  
	 * @param name
	 * @param dataCount number of statistics
	 * 
	 * @return the labels of the statistics - add the values during execution!
	 */
	public JLabel[] addStatisticsPanel(String name, int dataCount) {
		// Starting a new group commits the previously current group to the panel.
		addNewGroup(name);
		
		JLabel label;
		JLabel[] statistics = new JLabel[dataCount];
		
		currentConstraints.gridx = 0;
		for (int i = 0; i < statistics.length; i++) {
			currentConstraints.gridy++;
			
			label = new JLabel();			
			statistics[i] = label;
			
			currentPanel.add(label, currentConstraints);
			
		}
		// The labels start empty; the caller sets their text while running.
		return statistics;
	}
	
	/**
	 * Add a new panel.
	 * 
	 * @param name the label of the panel
	 * @param panel the panel
	 */
	public void addPanel(String name, JPanel panel) {
		// The given panel gets a group of its own; later components also go into that group until
		// the next addNewGroup.
		addNewGroup(name);

		currentConstraints.gridx = 0;
		currentConstraints.gridy++;
		
		currentPanel.add(panel, currentConstraints);
	}
	
	/**
	 * Add a new radio box with text. Does nothing yet.
	 * 
	 * @param name the text to be displayed in the GUI 
	 * @param defaultOption the default option
	 */
	public void addRadio(String name, int... defaultOption) {
		
	}
	
	/**
	 * Build the control panel. After this functions is executed you should not use the current builder again!
	 * 
	 * @return a new ControlPanel object
	 */
	public ControlPanel build() {
		// The last group is added only here, so components added after build() never appear.
		if(currentPanel != null) {
			controlPanel.add(currentPanel, constraints);
		}
		return controlPanel;
	}
}
