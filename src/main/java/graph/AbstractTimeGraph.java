/*
 * Shows one or more time series in a dialog: subclasses hand a drawing panel to setGraphingPanel
 * and implement the feed, update and export hooks. The base class owns the view state
 * (verticalMeasure, horizontalMeasure and phase), which the menu, mouse drags, clicks and the
 * wheel change before each repaint; these fields are protected so subclass painting can use them.
 * setMouseState picks which tool a click or drag applies. The notes list collects text placed by
 * clicks in NOTE mode. exportData transposes the subclass's arrays into rows for DataExportDialog.
 */
package graph;

import common.DataExportDialog;
import common.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Abstract class to implement a time graph.
 * 
 *
 */
public abstract class AbstractTimeGraph extends JDialog {

	/**
	 * Tool mode for the graphing panel; in NONE, clicks and drags change nothing, though the wheel
	 * still zooms.
	 */
	protected enum MouseState {NONE, SCALE_HORIZONTAL, SCALE_VERTICAL, SCALE_BOTH, SHIFT_PHASE, NOTE};
	
	/***HORIZONTAL LABEL */
	protected static final String HORIZONTAL_LABEL = ResourceManager.getBundle().getString("graph.unit.time");
	
	/***VERTICAL LABEL */
	protected String verticaLabel;
	
	/**
	 * Set once in the constructor and not read in this class; it is final and left for subclasses.
	 */
	protected final int maxGraphWidth;
	
	/**
	 * Horizontal offset of the view, changed only through adjustPhase, which SHIFT_PHASE drags
	 * call.
	 */
	protected double phase = 0;
	
	private MouseState mouseState = MouseState.NONE;
	/**
	 * Each adjustment step multiplies or divides a measure by this ratio, so n steps scale it by
	 * 0.9 to the power n.
	 */
	private final static double MEASURE_ADJUST_FACTOR = 0.9;
	/**
	 * Pixels of accumulated drag needed for one scaling step.
	 */
	private final static int SCROLL_SENSITIVITY = 20;
	/**
	 * Pixels of accumulated horizontal drag needed for one phase step.
	 */
	private final static int SCROLL_PHASE_SENSITIVITY = 5;
	private final static int MAX_NOTE_SUBSTRING_LENGTH = 30;
	
	/*** LABELS OF GRAPH */
	protected final String[] labels;
	
	/**
	 * Passed by reference to NoteManagerDialog; each note keeps its click point in graphing panel
	 * coordinates.
	 */
	protected List<Note> notes;
	
	private JPanel graphingPanel;
	
	/**
	 * Starting scales. horizontalMeasure is capped at MAX_HORIZONTAL_MEASURE by both of its
	 * setters, while verticalMeasure has no bound.
	 */
	protected double verticalMeasure = 0.002;
	protected double horizontalMeasure = 0.02;
	private static final double MAX_HORIZONTAL_MEASURE = 5;
	
	/**
	 * Create new abstract time graph.
	 * 
	 * @param owner
	 * @param name
	 * @param maxGraphWidth max. width of graph in memory
	 * @param verticalLabel label of y axis
	 * @param labels labels of the graphs
	 */
	public AbstractTimeGraph(Frame owner, String name, int maxGraphWidth, String verticalLabel, String[] labels) {
		super(owner, name);

		this.labels = labels;
		this.maxGraphWidth = maxGraphWidth;
		
		verticaLabel = verticalLabel;
		
		notes = new ArrayList<Note>();
		
		// The menu is built during construction; its measure items only change fields and repaint,
		// so they work before any graphing panel is set.
		initMenu();
	}
	
	/**
	 * Set a new graphing panel in the dialog.
	 * 
	 * @param graphingPanel
	 */
	protected final void setGraphingPanel(JPanel graphingPanel) {
		setLayout(new BorderLayout());
		
		// Replacing a panel first removes the old one, so BorderLayout.CENTER holds only the new
		// one; the old panel keeps its listeners.
		if(this.graphingPanel != null) {
			remove(this.graphingPanel);
		}
		this.graphingPanel = graphingPanel;
		
		// One adapter serves as mouse, motion and wheel listener. lastX and lastY hold the
		// previous pointer position, and bufferX and bufferY hold drag pixels not yet turned into
		// steps.
		MouseAdapter ma = new MouseAdapter() {
			int lastX;
			int lastY;
			int bufferX;
			int bufferY;

			@Override
			public void mouseEntered(MouseEvent e) {
				// The cursor follows mouseState only on entry, so a mode change made while the
				// pointer is inside shows only after it leaves and re-enters.
				setCursor(getCurrentCursor());
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				lastX = e.getX();	
				lastY = e.getY();
				
				// Clearing the buffers on press keeps leftover pixels from an earlier drag out of
				// the new one.
				bufferX = 0;
				bufferY = 0;
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				switch(mouseState) {
				// Left click sets by to -2, which shrinks both measures by 0.9 squared, 0.81;
				// right click grows both by 1/0.81, about 1.23. Other buttons leave by at 0 and
				// only repaint. The horizontal step is dropped if it would pass the cap.
				case SCALE_BOTH: {
					int by = 0;
					switch(e.getButton()) {
					case MouseEvent.BUTTON1:
						by = -2;
						break;
					case MouseEvent.BUTTON3:
						by = 2;
						break;
					}
					adjustHorizontalMeasure(-by);
					adjustVerticalMeasure(by);
					repaint();
					break;
				}
				case NOTE:
					if(e.getButton() == MouseEvent.BUTTON1) {
						// The click point becomes the note position; addNote blocks until the
						// modal dialog closes.
						addNote(e.getPoint());
					}
					break;
				}
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				//Adjust buffers
				bufferX += (e.getX() - lastX);
				bufferY += (e.getY() - lastY);
				
				if(mouseState == MouseState.SCALE_HORIZONTAL) {
					// Integer division turns the buffer into whole steps, and %= keeps the
					// remainder with its sign. For bufferX = 47 this applies 2 steps (measure
					// times 0.81) and leaves 7; for -47 it applies -2 and leaves -7. A buffer of
					// exactly 20 does not yet trigger.
					if(bufferX > SCROLL_SENSITIVITY || bufferX < -SCROLL_SENSITIVITY) {
						adjustHorizontalMeasure(bufferX / SCROLL_SENSITIVITY);
						bufferX %= SCROLL_SENSITIVITY;
					}		
				} else if(mouseState == MouseState.SCALE_VERTICAL) {
					if(bufferY > SCROLL_SENSITIVITY || bufferY < - SCROLL_SENSITIVITY) {
						// Dragging down gives a positive bufferY, which enlarges verticalMeasure.
						adjustVerticalMeasure(bufferY / SCROLL_SENSITIVITY);
						bufferY %= SCROLL_SENSITIVITY;
					}
				} else if(mouseState == MouseState.SHIFT_PHASE) {
					if(bufferX > SCROLL_PHASE_SENSITIVITY || bufferX < -SCROLL_PHASE_SENSITIVITY) {
						// The sign is flipped, so dragging right by 12 pixels calls
						// adjustPhase(-2) and leaves 2 in the buffer.
						adjustPhase(- bufferX / SCROLL_PHASE_SENSITIVITY);
						bufferX %= SCROLL_PHASE_SENSITIVITY;
					}
				}
				
				repaint();
				
				// Updating the last position after the buffers keeps each delta relative to the
				// previous event, not to the press point.
				lastX = e.getX();
				lastY = e.getY();
			}
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Works in every mode: rotation 1 multiplies both measures by 1/0.9, about 1.11,
				// and rotation -1 multiplies both by 0.9.
				adjustVerticalMeasure(e.getWheelRotation());
				adjustHorizontalMeasure(- e.getWheelRotation());
				
				repaint();
			}
		};
		graphingPanel.addMouseListener(ma);
		graphingPanel.addMouseMotionListener(ma);
		graphingPanel.addMouseWheelListener(ma); 
		
		add(graphingPanel, BorderLayout.CENTER);		
	}
	
	/**
	 * @return the width of the graphingPanel
	 */
	protected final int getGraphingPanelWidth() {
		return graphingPanel.getWidth();
	}
	
	/**
	 * @return the height of the graphingPanel
	 */
	protected final int getGraphingPanelHeight() {
		return graphingPanel.getHeight();
	}
	
	private void addNote(Point p) {
		// NoteDialog is modal, so setVisible blocks here until the dialog is hidden. Closing the
		// window without submitting leaves isSuccessful false and adds nothing, while submitted
		// empty text still adds a note.
		NoteDialog noteDialog = new NoteDialog();
		noteDialog.setVisible(true);
		
		if(noteDialog.isSuccessful()) {
			notes.add(new Note(noteDialog.getText(), p));
			repaint();
		}
		noteDialog.dispose();
	}
	/**
	 * Init menu bar.
	 */
	private void initMenu() {
		JMenuBar menuBar = new JMenuBar();

		//measure menu
		JMenu menu = new JMenu(ResourceManager.getBundle().getString("graph.measure"));
		JMenuItem increaseHorizontal = new JMenuItem(ResourceManager.getBundle().getString("graph.measure.increase_horiz"));
		JMenuItem decreaseHorizontal = new JMenuItem(ResourceManager.getBundle().getString("graph.measure.decrease_horiz"));
		JMenuItem increaseVertical = new JMenuItem(ResourceManager.getBundle().getString("graph.measure.increase_vert"));
		JMenuItem decreaseVertical = new JMenuItem(ResourceManager.getBundle().getString("graph.measure.decrease_vert"));
		
		increaseHorizontal.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Increasing horizontal passes -1, dividing horizontalMeasure by 0.9; decreasing
				// passes 1, multiplying it by 0.9.
				adjustHorizontalMeasure(-1);
				repaint();
			}
		});
		decreaseHorizontal.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				adjustHorizontalMeasure(1);
				repaint();
			}
		});
		increaseVertical.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				adjustVerticalMeasure(-1);
				repaint();
			}
		});
		decreaseVertical.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				adjustVerticalMeasure(1);
				repaint();
			}
		});
		
		menu.add(increaseHorizontal);
		menu.add(decreaseHorizontal);
		menu.add(increaseVertical);
		menu.add(decreaseVertical);
		
		menuBar.add(menu);
		
		JMenuItem notes = new JMenuItem(ResourceManager.getBundle().getString("graph.note.manage"));
		notes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog gets the live list, and the graph repaints when that dialog window is
				// closed.
				JDialog noteDialog = new NoteManagerDialog(AbstractTimeGraph.this.notes);
				noteDialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						repaint();
					}
				});
				noteDialog.setVisible(true);
			}
		});
		menuBar.add(notes);
		
		setJMenuBar(menuBar);
	}

	/**
	 * Update the graph with the current data
	 * 
	 * @param data the new data for the graph
	 */
	public abstract void feedGraph(double[]... data);
	
	/**
	 * Updates the graph with new data
	 * 
	 * @param y the new data (y-data), x interval is 1;
	 */
	protected abstract void updateGraph(double... y);
	
	/**
	 * Updates the graph with new data
	 * 
	 * @param y the new data (y-data), x interval is 1;
	 */
	public abstract void updateGraph(double y);

	/**
	 * Set the vertical measure.
	 * 
	 * @param measure the new vertical measure
	 */
	public void setVerticalMeasure(double measure) {
		verticalMeasure = measure;
	}
	
	/**
	 * Set the horizontal measure; values above the maximum are ignored.
	 * 
	 * @param measure the new horizontal measure
	 */
	public void setHorizontalMeasure(double measure) {
		// A value equal to the cap is accepted; larger ones leave the old measure unchanged.
		if(measure <= MAX_HORIZONTAL_MEASURE) {
			horizontalMeasure = measure;
		}
		
	}
	
	/**
	 * Adjust the vertical measure by a specific factor.
	 * 
	 * @param factor (positive numbers to increase the measure, negative to decrease it).
	 */
	protected void adjustVerticalMeasure(int factor) {
		// The exponent is negated, so factor 1 turns 0.002 into about 0.00222 and factor -1 turns
		// it into 0.0018.
		verticalMeasure *= Math.pow(MEASURE_ADJUST_FACTOR, - factor);
	}
	
	/**
	 * Adjust the horizontal measure by a specific factor.
	 * 
	 * @param factor (positive numbers to decrease the measure, negative to increase it).
	 */
	protected void adjustHorizontalMeasure(int factor) {
		// The new value is checked before assignment, so a step past the cap is skipped whole: at
		// 5, factor -1 would give about 5.56 and is rejected.
		double newVal = horizontalMeasure * Math.pow(MEASURE_ADJUST_FACTOR, factor);
		if(newVal <= MAX_HORIZONTAL_MEASURE) {
			horizontalMeasure = newVal;
		}
	}
	
	protected void adjustPhase(int factor) {
		// The shift per step shrinks as horizontalMeasure grows: factor -2 at 0.02 moves phase by
		// -2 / 12, about -0.167.
		phase += factor / (horizontalMeasure * 600);
	}
	
	protected final void setMouseState(MouseState state) {
		// Choosing the active mode again toggles it off to NONE.
		if(state == mouseState) { //Deactivate
			mouseState = MouseState.NONE;
		} else {
			mouseState = state;
		}
	}
	
	private Cursor getCurrentCursor() {
		switch(mouseState) {
		case SCALE_BOTH:
			return ResourceManager.getCursorResource(ResourceManager.CURSOR_ZOOM);
		case NONE:
			return new Cursor(Cursor.DEFAULT_CURSOR);
		case SCALE_HORIZONTAL:
			return ResourceManager.getCursorResource(ResourceManager.CURSOR_SCALE_HORIZONTAL);
		case SCALE_VERTICAL:
			return ResourceManager.getCursorResource(ResourceManager.CURSOR_SCALE_VERTICAL);
		case NOTE:
			return Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
		case SHIFT_PHASE:
			return ResourceManager.getCursorResource(ResourceManager.CURSOR_GRAPH_PHASE);
		default:
			return null;
		}
	}
	
	/**
	 * Prepare data to be exported
	 * 
	 * @return the data to be exported
	 */
	protected abstract double[][] getDataForExport();
	
	protected void exportData() {
		//add label for x axis
		String[] labels = new String[this.labels.length + 1];
		// The header puts the time label first, followed by the subclass's graph labels in order.
		labels[0] = HORIZONTAL_LABEL;
		for(int i = 0; i<labels.length - 1; i++) {
			labels[i + 1] = this.labels[i];
		}
		
		//prepare data
		double[][] data = getDataForExport();
		// getDataForExport must return at least one array, and data[0].length sets the row count.
		// With 3 arrays of 100 values, dataTrans has 100 rows of 3, one column per array, and
		// column 0 lines up with the time label.
		double[][] dataTrans = new double[data[0].length][data.length];
		for(int i = 0; i<dataTrans.length; i++) {
			for(int j = 0; j<dataTrans[0].length; j++) {
				dataTrans[i][j] = data[j][i];
			}
		}
		
		DataExportDialog ded = new DataExportDialog(this, ResourceManager.getBundle().getString("graph.export"), dataTrans, labels);
		ded.setVisible(true);
	}
	
	/**
	 * The text can be edited later through setNote while the position stays fixed; toString
	 * returns the text alone.
	 */
	protected class Note {
		private String note;
		private final Point position;
		
		public Note(String note, Point position) {
			this.note = note;
			this.position = position;
		}
		
		public String getNote() {
			return note;
		}
		
		public void setNote(String note) {
			this.note = note;
		}
		
		public Point getPosition() {
			return position;
		}
		
		public String toString() {
			return note;
		}
	}
	
	private class NoteDialog extends JDialog {
		
		private JTextField textField;
		private JButton submitButton;
		
		/**
		 * Set only by submit, which the button and the Enter key both call.
		 */
		private boolean successful;
		
		public NoteDialog() {
			super(AbstractTimeGraph.this, ResourceManager.getBundle().getString("graph.note.title"), true);
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			
			textField = new JTextField(10);
			submitButton = new JButton(ResourceManager.getBundle().getString("graph.note.confirm"));				
			
			submitButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					submit();
				}
			});
			
			textField.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER) {
						submit();
					}
				}
			});

			
			add(new JLabel(ResourceManager.getBundle().getString("graph.note.add")));
			add(textField);
			add(submitButton);
			
			setSize(new Dimension(250, 130));
			setPreferredSize(new Dimension(250, 130));
			setResizable(false);
		}
		
		private void submit() {
			// Hiding the modal dialog ends the wait in addNote, which then reads successful and
			// the text before disposing the dialog.
			setVisible(false);
			successful = true;
		}
		
		public boolean isSuccessful() {
			return successful;
		}
		
		public String getText() {
			return textField.getText();
		}
	}
}
