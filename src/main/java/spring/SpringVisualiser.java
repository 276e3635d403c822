/*
 * Draws a spring–mass experiment in a Swing panel: a ceiling, an electromagnet, a zigzag spring, a
 * weight, and movable tools (ruler, stopwatch, planet selector, data panel), and turns mouse input
 * into drags. Experiment values in metres are converted to pixels through one scale factor. Every
 * paint first calls reshape and then painter.initialize, which recompute the panel size, the knot
 * geometry and springBasicPosition. The spring, the weight and the extremes all read those values,
 * so initialize must run before any of them is drawn. draggablesOrdering holds the stacking order:
 * the tools are painted first to last and hit-tested last to first, so the tool on top receives a
 * press.
 */
package spring;

import common.DataPanel;
import common.Draggable;
import common.Stopwatch;

import graph.SimpleTimeGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import javax.swing.JPanel;

public class SpringVisualiser extends JPanel {
	private final SpringExperiment experiment;

	/**
	 * convertToScreen multiplies metres by 100 and then by this factor, so 0.1 m becomes 10 cm and
	 * then 352 px.
	 */
	private static final double PIXELS_PER_CM = 35.2;

	/**
	 * Pixel row where the spring starts, set 5 px above the bottom of the ceiling image so that
	 * the spring overlaps the ceiling.
	 */
	private final int SPRING_TOP;
	private int horizontalCenter;
	/**
	 * Pixel row of the spring's unstretched end (rest length in pixels plus SPRING_TOP),
	 * recomputed on every paint; the weight and the extremes are drawn relative to it.
	 */
	private int springBasicPosition;

	private double knotLength;
	private int numKnots;

	private enum DraggableType {
		WEIGHT, RULER, STOPWATCH, DATA_PANEL, PLANET_SELECTOR
	}

	private boolean showExtremes = false;

	private static final int MAX_SPRING_THICKNESS = 6;
	private static final int MIN_SPRING_THICKNESS = 1;

	private final Ruler ruler;
	private final Weight weight;
	private final Stopwatch stopwatch;
	private final PlanetSelector planetSelector;
	private final DataPanel dataPanel;
	private final Image ceilingImage;
	/**
	 * Has an entry for every DraggableType, so the mouse handlers can look up any type in
	 * draggablesOrdering without a null check.
	 */
	private EnumMap<DraggableType, Draggable> dragables;
	/**
	 * Stacking order, where the last element is on top; it starts in enum order with WEIGHT first,
	 * and putDraggableOnTop never moves WEIGHT.
	 */
	private List<DraggableType> draggablesOrdering;
	private final ExperimentPainter painter;
	private final ExperimentMouseResolver resolver;
	private final SimpleTimeGraph displacementGraph;
	private final SimpleTimeGraph energyGraph;
	private final SimpleTimeGraph displacementElmagGraph;

	public SpringVisualiser(SpringExperiment experiment) {
		this.experiment = experiment;
		ruler = new Ruler();
		weight = new Weight();
		ceilingImage = ResourceManager.getImageResource(ResourceManager.IMAGE_CEILING);
		dragables = new EnumMap<DraggableType, Draggable>(DraggableType.class);
		draggablesOrdering = new ArrayList<DraggableType>(Arrays.asList(DraggableType.values()));
		SPRING_TOP = ceilingImage.getHeight(null) - 5;

		// Each graph overrides the one-argument updateGraph to pull current values from the
		// experiment and pass them, in legend order, to the overload that takes series values.
		displacementGraph = new SimpleTimeGraph(Main.getInstance(),
		        ResourceManager.getBundle().getString("graph.displacement_force"), 500, 2,
		        ResourceManager.getBundle().getString("unit.displacement_force"), false,
		        ResourceManager.getBundle().getString("unit.displacement"), 
		        ResourceManager.getBundle().getString("unit.force")) {
			@Override
			public void updateGraph(double time) {
				updateGraph(time, experiment.getDisplacement(), experiment.getForce());
			}
		};

		energyGraph = new SimpleTimeGraph(Main.getInstance(),
		        ResourceManager.getBundle().getString("graph.energy"), 500, 3,
		        ResourceManager.getBundle().getString("unit.energy"), false,
		        ResourceManager.getBundle().getString("unit.kinetic_energy"), ResourceManager.getBundle().getString("unit.potential_energy"),
		        ResourceManager.getBundle().getString("unit.total_energy")) {
			@Override
			public void updateGraph(double time) {
				updateGraph(time, experiment.getKineticEnergy(), experiment.getPotentialEnergy(), experiment.getTotalEnergy());
			}
		};
		energyGraph.setVerticalMeasure(0.001);
		
		displacementElmagGraph = new SimpleTimeGraph(Main.getInstance(), ResourceManager.getBundle().getString("graph.displacement_elmag"), 500, 2,
		        ResourceManager.getBundle().getString("unit.displacement_force"), false, ResourceManager.getBundle().getString("unit.displacement"),
		        ResourceManager.getBundle().getString("unit.elmag_force")) {
			@Override
			public void updateGraph(double time) {
				updateGraph(time, experiment.getDisplacement(), experiment.getElectromagnetForce());
			}
		};

		stopwatch = new Stopwatch(SpringController.getInstance());

		// After setting the new gravity on the experiment, the control panel is reset from the
		// experiment so its controls show the value the selector chose.
		planetSelector = new PlanetSelector() {
			@Override
			public void setGravity(double value) {
				experiment.setAbsoluteGravityAcceleration(value);
				SpringController.getInstance().getControlPanel().resetFromExperiment();
			}
		};
		planetSelector.setVisible(false);

		// Labels are built once; updateDataPanel sends four values in the same order as the
		// labels, with displacement scaled by 100 like the metres-to-centimetres step in
		// convertToScreen.
		dataPanel = new DataPanel(4){
			AttributedString accel = new StringWithUnit(ResourceManager.getBundle().getString("unit.acceleration")).getAttributedString();
			AttributedString veloc = new StringWithUnit(ResourceManager.getBundle().getString("unit.speed")).getAttributedString();
			AttributedString displ = new StringWithUnit(ResourceManager.getBundle().getString("unit.displacement")).getAttributedString();
			AttributedString force = new StringWithUnit(ResourceManager.getBundle().getString("unit.force")).getAttributedString();
			
			@Override
			public void updateDataPanel() {
				setData(new AttributedString[]{displ, force, accel, veloc},
					new double[]{experiment.getDisplacement() * 100.0, experiment.getForce(), experiment.getAcceleration(), 
						experiment.getVelocity()});
			}
		};
		
		dataPanel.setVisible(false);

		// The three graphs, the stopwatch and the data panel are registered with the controller;
		// the drawn components are also put into dragables below.
		SpringController.getInstance().registerGraph(displacementGraph);
		SpringController.getInstance().registerGraph(energyGraph);
		SpringController.getInstance().registerGraph(displacementElmagGraph);
		SpringController.getInstance().registerStopWatch(stopwatch);
		SpringController.getInstance().registerDataPanel(dataPanel);
		
		dragables.put(DraggableType.STOPWATCH, stopwatch);
		dragables.put(DraggableType.RULER, ruler);
		dragables.put(DraggableType.WEIGHT, weight);
		dragables.put(DraggableType.PLANET_SELECTOR, planetSelector);
		dragables.put(DraggableType.DATA_PANEL, dataPanel);

		// Creating the resolver attaches its mouse listeners to this panel, so it needs no further
		// reference.
		this.painter = new ExperimentPainter();
		this.resolver = new ExperimentMouseResolver();
	}

	private double getConvertedDisplacement() {
		return convertToScreen(experiment.getDisplacement());
	}

	private double getConvertedMaxSpringLength() {
		return convertToScreen(experiment.getMaxSpringLength());
	}

	private double convertToScreen(double real) {
		return real * 100. * PIXELS_PER_CM;
	}

	/**
	 * Inverse of convertToScreen: 352 px gives 0.1 m.
	 */
	private double convertFromScreen(double screen) {
		return (screen) / (100. * PIXELS_PER_CM);
	}

	public void setShowExtremes(boolean showExtremes) {
		this.showExtremes = showExtremes;
	}

	public void setDisplacementGraphVisible(boolean visible) {
		displacementGraph.setVisible(visible);
	}

	public void setEnergyGraphVisible(boolean visible) {
		energyGraph.setVisible(visible);
	}
	
	/**
	 * Puts the tool at x = 0 and at the controller's vertical position for the visualiser pane;
	 * the setters below call this before both showing and hiding a tool.
	 */
	public void setVerticalCoordinate(Draggable draggable){
		draggable.setPosition(new Point(0, SpringController.getInstance().getVisualiserPaneVerticalPosition()));
	}

	public void setDisplacementElmagForceGraphVisible(boolean visible) {
		displacementElmagGraph.setVisible(visible);
	}

	public void setRulerVisible(boolean visible) {
		setVerticalCoordinate(ruler);
		ruler.setVisible(visible);
	}

	public void setStopwatchVisible(boolean visible) {
		setVerticalCoordinate(stopwatch);
		stopwatch.setVisible(visible);
	}

	public void setGravityPanelVisible(boolean visible) {
		setVerticalCoordinate(planetSelector);
		planetSelector.setVisible(visible);
	}

	public void setDataPanelVisible(boolean visible) {
		setVerticalCoordinate(dataPanel);
		dataPanel.setVisible(visible);
	}

	/**
	 * The target height is the larger of the enclosing pane height and the spring's maximum pixel
	 * length plus SPRING_TOP plus a 200 px margin. The shift is taken before setSize, while
	 * getHeight still returns the old height: growing from 600 to 800 px moves every tool down 200
	 * px, keeping its distance from the bottom.
	 */
	private void reshape() {
		horizontalCenter = getWidth() / 2;

		final Dimension enclosingDimension = SpringController.getInstance().getVisualiserPaneSize();
		dimensionChanged(Math.max(enclosingDimension.height, SPRING_TOP + (int) getConvertedMaxSpringLength() + 200) - getHeight());

		final Dimension newDimension = new Dimension(enclosingDimension.width, Math.max(enclosingDimension.height,
		        SPRING_TOP + (int) getConvertedMaxSpringLength() + 200));

		setPreferredSize(newDimension);
		setSize(newDimension);
	}
	
	/**
	 * Shifts every registered tool, visible or not, by the same vertical amount.
	 */
	private void dimensionChanged(int heightChange){
		for (DraggableType type : dragables.keySet()){
			Draggable draggable = dragables.get(type);
			draggable.shift(0, heightChange);
		}
	}

	@Override
	public void paint(final Graphics g) {
		// Drawing order decides overlap: background, ceiling, electromagnet, spring and weight
		// come first, then the tools in stacking order. WEIGHT has no case because the weight is
		// drawn before the loop.
		reshape();
		painter.initialize(g);
		painter.clear();
		painter.paintCeiling();
		painter.paintElectromagnet();
		painter.paintSpring();
		weight.paint(g);
		for (DraggableType draggableType : draggablesOrdering) {
			switch (draggableType) {
				case DATA_PANEL:
					dataPanel.paint(g);
					break;
				case PLANET_SELECTOR:
					planetSelector.paint(g);
					break;
				case STOPWATCH:
					stopwatch.paint(g);
					break;
				case RULER:
					ruler.paint(g);
					// Extremes are drawn right after the ruler, so tools stacked above the ruler
					// cover them.
					painter.paintExtrema();
					break;
			}
		}
	}

	/**
	 * Internal class that is responsible for handling mouse events
	 *
	 */
	private class ExperimentMouseResolver {
		private int mouseX;
		private int mouseY;
		/**
		 * Type of the tool being dragged, or null when no drag is in progress; it is set on press
		 * and cleared on release.
		 */
		private DraggableType dragMode;

		public ExperimentMouseResolver() {
			final MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					mouseX = e.getX();
					mouseY = e.getY();
					// Every tool gets move events, whether it is visible or not.
					for (DraggableType mode : dragables.keySet()) {
						dragables.get(mode).mouseMoved(mouseX, mouseY);
					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
					mouseX = e.getX();
					mouseY = e.getY();
					boolean clicked = false;
					// Searches from the top of the stack down. The tool's mouseClicked runs before
					// the holding-area test, so a tool whose area is hit gets the click and also
					// starts a drag. A drag calls startDrag and then updatePosition straight away.
					// A tool that only accepts the click is raised without a drag. WEIGHT stays at
					// index 0, so it is tested last.
					for (int i = draggablesOrdering.size() - 1; i >= 0; i--) {
						final DraggableType type = draggablesOrdering.get(i);
						final Draggable draggable = dragables.get(draggablesOrdering.get(i));
						clicked = draggable.isVisible() && draggable.mouseClicked(e.getPoint());
						if (draggable.isVisible() && draggable.isInHoldingArea(e.getPoint())) {
							dragMode = type;
							draggable.startDrag(mouseX, mouseY);
							draggable.updatePosition(mouseX, mouseY);
							putDraggableOnTop(type);
							repaint();
							break;
						}
						if (clicked) {
							putDraggableOnTop(type);
							break;
						}
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					// Ends the drag only if a press actually started one.
					if (dragMode != null) {
						dragables.get(dragMode).endDrag();
						dragMode = null;
						repaint();
					}
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					mouseX = e.getX();
					mouseY = e.getY();
					if (dragMode != null) {
						dragables.get(dragMode).updatePosition(mouseX, mouseY);
						repaint();
					}
				}
			};
			addMouseListener(mouseAdapter);
			addMouseMotionListener(mouseAdapter);
		}
	}

	/**
	 * Moves the type to the end of the list, so it is painted last and hit-tested first. Pressing
	 * the ruler turns [WEIGHT, RULER, STOPWATCH, DATA_PANEL, PLANET_SELECTOR] into [WEIGHT,
	 * STOPWATCH, DATA_PANEL, PLANET_SELECTOR, RULER].
	 */
	private void putDraggableOnTop(DraggableType type) {
		if (type == DraggableType.WEIGHT) {
			return;
		}
		draggablesOrdering.remove(type);
		draggablesOrdering.add(type);
	}

	/**
	 * Internal class that is responsible for painting on screen
	 *
	 */
	private class ExperimentPainter {
		/**
		 * Set by initialize on each paint; every other painter method draws with it.
		 */
		private Graphics g;

		/**
		 * Should be called before any of painter methods
		 */
		private void initialize(Graphics g) {
			this.g = g;
			// There is one knot per 30 px of maximum length, rounded up to an even count so the
			// zigzag's last segment starts on the right and meets the closing segment. A length of
			// 0.5 m is 880 px, which gives 29 and then 30 knots, each about 29.33 px long.
			numKnots = (int) (getConvertedMaxSpringLength() / 30.);
			if (numKnots % 2 != 0) {
				numKnots++;
			}
			knotLength = getConvertedMaxSpringLength() / numKnots;
			springBasicPosition = (int) convertToScreen(experiment.getSpringLength()) + SPRING_TOP;
		}

		private void clear() {
			g.setColor(Main.EXPERIMENT_BACKGROUND);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		private void paintCeiling() {
			g.drawImage(ceilingImage, horizontalCenter - ceilingImage.getWidth(null) / 2, 0, null);
		}

		/**
		 * Fills a parallelogram shifted right by the band's horizontal extent. For a vertical line
		 * that is the thickness; otherwise it is the thickness divided by the sine of the angle
		 * from the horizontal. A 45° line of thickness 4 gives 4 / 0.707, so 5 px.
		 */
		private void paintThickLine(int x1, int y1, int x2, int y2, int thickness) {
			// Calculate angle to the vertical
			int horizontalWidth = thickness;
			if (x1 != x2) {
				horizontalWidth = (int) (thickness / Math.sin(Math.atan((double) (y2 - y1) / Math.abs(x1 - x2))));
			}
			// If line is too horizontal, then to avoid errors, upper bound its horizontal width
			horizontalWidth = Math.min(horizontalWidth, 20);
			g.fillPolygon(new int[] { x1, x1 + horizontalWidth, x2 + horizontalWidth, x2 }, new int[] { y1, y1, y2, y2 }, 4);
		}

		private void paintSpring() {
			// Each knot is a segment of fixed length knotLength whose vertical extent is
			// knotHeight, so Pythagoras on the halves gives the half-width. With knotLength 29.33
			// and knotHeight 20 this is sqrt(14.67² − 10²), about 10.7 px. Once knotHeight exceeds
			// knotLength the width becomes zero and the spring is drawn as a straight line.
			g.setColor(Color.BLACK);
			// In current model, knots with same length just have different displacement
			double knotHeight = Math.max(0.0, (getConvertedDisplacement() + springBasicPosition - SPRING_TOP) / numKnots);
			// If the value under the root is not positive, use zero width
			double knotHalfWidth =
			        (Math.sqrt(knotLength / 2. * (knotLength / 2.) - knotHeight / 2. * (knotHeight / 2.)) > 0 ? Math.sqrt(knotLength
			                / 2. * (knotLength / 2.)
			                - knotHeight / 2. * (knotHeight / 2.))
			                : 0);
			// Integer arithmetic, multiplying before dividing: a density of 50 gives 1 + 5·50/100
			// = 3 px.
			int thickness = MIN_SPRING_THICKNESS + (MAX_SPRING_THICKNESS - MIN_SPRING_THICKNESS) * experiment.getRelativeSpringDensity() / 100;

			// Moved left by half the thickness because paintThickLine extends the band to the
			// right, which centres the band on the middle of the panel.
			int x = horizontalCenter - thickness / 2;
			int y = SPRING_TOP;
			paintThickLine(x, y, (int) (x - knotHalfWidth), (int) (y + knotHeight / 2.), thickness);

			// Full knots alternate direction: even ones run from left to right, odd ones from
			// right to left.
			for (int i = 0; i < numKnots - 1; i++) {
				if (i % 2 == 0) {
					paintThickLine((int) (x - knotHalfWidth), (int) (SPRING_TOP + i * knotHeight + knotHeight / 2.),
					        (int) (x + knotHalfWidth), (int) (SPRING_TOP + (i + 1) * knotHeight + knotHeight / 2.), thickness);
				} else {
					paintThickLine((int) (x + knotHalfWidth), (int) (SPRING_TOP + i * knotHeight + knotHeight / 2.), (int) (x - knotHalfWidth),
					        (int) (SPRING_TOP + (i + 1) * knotHeight + knotHeight / 2.), thickness);
				}
			}

			// The closing half-knot ends at SPRING_TOP + numKnots·knotHeight, which equals
			// springBasicPosition plus the displacement. This is the row where Weight draws its
			// top edge.
			paintThickLine((int) (x + knotHalfWidth), (int) (SPRING_TOP + (numKnots - 1) * knotHeight + knotHeight / 2.), x,
			        (int) (SPRING_TOP + numKnots * knotHeight), thickness);
		}

		/**
		 * Paints extreme points of the motions depending on the ruler, so should be called after ruler is painted
		 */
		private void paintExtrema() {
			// Extremes are offsets from springBasicPosition, measured like the weight's top edge;
			// the ruler marks only those inside its own span.
			if (showExtremes) {
				final int minimumHeight = (int) (springBasicPosition + convertToScreen(experiment.getLastMinimum()));
				final int maximumHeight = (int) (springBasicPosition + convertToScreen(experiment.getLastMaximum()));

				ruler.paintExtrema(g, minimumHeight, maximumHeight);
			}
		}

		/**
		 * The bar width is |force| divided by the amplitude constant, times 40; a force of half
		 * the amplitude gives a 20 px bar. If the width truncates to zero, nothing is drawn, and
		 * the sign of the force chooses which image is used.
		 */
		private void paintElectromagnet() {
			final Image electromagnet = ResourceManager.getImageResource(ResourceManager.IMAGE_ELECTROMAGNET);
			final Image magnet = ResourceManager.getImageResource(ResourceManager.IMAGE_MAGNET);
			final Image magnetF = ResourceManager.getImageResource(ResourceManager.IMAGE_MAGNET_F);
			final int height = getHeight();
			g.drawImage(electromagnet, horizontalCenter - electromagnet.getWidth(null) / 2,
					height - electromagnet.getHeight(null), null);

			final int barWidth = 40;
			final int barHeight = 139;

			final int barX = horizontalCenter;
			final int barY = height - barHeight / 2 - 17;

			// 0.5 is the maximal electromagnet force
			final int barInnerWidth = Math.abs((int) (experiment.getElectromagnetForce() / experiment.MAX_ELECTROMAGNET_FORCE_AMPLITUDE * barWidth));
			if (barInnerWidth == 0) {
				return;
			}
			if (experiment.getElectromagnetForce() > 0) {
				g.drawImage(magnet.getScaledInstance(barInnerWidth, barHeight, Image.SCALE_AREA_AVERAGING), barX - barInnerWidth / 2, barY - barHeight + 40, null);
			} else {
				g.drawImage(magnetF.getScaledInstance(barInnerWidth, barHeight, Image.SCALE_AREA_AVERAGING), barX - barInnerWidth / 2, barY - barHeight + 40, null);
			}
		}
	}

	/**
	 * The position and size fields hold the values from the last paint and are zero before it; the
	 * hit test and the drag offset use them.
	 */
	private class Weight extends Draggable {

		private int weightHeight;
		private int weightWidth;
		private int weightX;
		private int weightY;

		@Override
		protected void paintAbsolute(Graphics g) {
			// The factor is the cube root of the normalised weight plus 0.01, divided by 4. The
			// minimum weight gives about 0.054 and the maximum about 0.25 of the image's size.
			double displacement = getConvertedDisplacement();
			double weight = experiment.getWeight();
			// Scale the image by the weight relative to its range 0.01 - 0.5
			double factor = Math.pow((weight - experiment.MIN_WEIGHT) / (experiment.MAX_WEIGHT - experiment.MIN_WEIGHT)
			        + 0.01, 1. / 3.) / 4;

			Image weightImage = ResourceManager.getImageResource(ResourceManager.IMAGE_WEIGHT);
			Image scaledImage = weightImage.getScaledInstance((int) (weightImage.getWidth(null) * factor), (int) (weightImage.getHeight(null) * factor),
			        Image.SCALE_DEFAULT);
			weightHeight = scaledImage.getHeight(null);
			weightWidth = scaledImage.getWidth(null);
			weightX = horizontalCenter - weightWidth / 2;
			weightY = springBasicPosition + (int) displacement;
			g.drawImage(scaledImage, weightX, weightY, null);
		}

		@Override
		public void startDrag(int x, int y) {
			super.startDrag(x, y);
			// The pointer row, less springBasicPosition, SPRING_TOP and half the drawn height, is
			// converted to metres. updatePosition uses the same formula, so the start and the
			// following moves agree.
			experiment.startMovement(convertFromScreen(y - springBasicPosition - SPRING_TOP - weightHeight / 2));
		}

		@Override
		public void updatePosition(int x, int y) {
			super.updatePosition(x, y);
			experiment.updateMovement(convertFromScreen(y - springBasicPosition - SPRING_TOP - weightHeight / 2));
		}

		@Override
		public void endDrag() {
			super.endDrag();
			experiment.endMovement();
		}

		@Override
		public boolean isInHoldingArea(Point point) {
			// Only the horizontal span is tested, so a press anywhere in the weight's column grabs
			// it, unless a visible tool higher in the stack takes the press first.
			return point.x >= weightX && point.x <= weightX + weightWidth;
		}
	}

	private class Ruler extends Draggable {
		/**
		 * Image size is read once; x and y come from Draggable and change as the ruler is dragged.
		 */
		private final Image image = ResourceManager.getImageResource(ResourceManager.IMAGE_RULER);
		private final int height = image.getHeight(null);
		private final int width = image.getWidth(null);

		public Ruler() {
		}

		@Override
		protected void paintAbsolute(Graphics g) {
			g.drawImage(image, x, y, null);
		}

		/**
		 * A red marker shows the minimum and a green one the maximum, both at the ruler's right
		 * edge and only when the row falls within the ruler's height.
		 */
		public void paintExtrema(Graphics g, int min, int max) {
			if (min >= y && min <= (y + height)) {
				g.setColor(Color.RED);
				paintTriangle(g, x + width, min, 10);
			}

			if (max >= y && max <= (y + height)) {
				g.setColor(Color.GREEN);
				paintTriangle(g, x + width, max, 10);
			}
		}

		@Override
		public boolean isInHoldingArea(Point point) {
			return point.x >= x && point.x <= x + width && point.y >= y && point.y <= y + height;
		}

		/**
		 * Triangle with its tip at (x, y) pointing left, with its base size px to the right.
		 */
		private void paintTriangle(Graphics g, int x, int y, int size) {
			g.fillPolygon(new int[] { x, x + size, x + size }, new int[] { y, y - size / 2, y + size / 2 }, 3);
		}

	}

	/**
	 * Turns "^{...}" markup into a superscript. For "m/s^{2}" the caret is at 3, the superscript
	 * is "2", the text becomes "m/s2" and characters 3 to 4 are raised. The regex removes
	 * everything from "^{" to the last "}", so each string handles one group.
	 */
	class StringWithUnit {
		private final AttributedString attributedString;

		public StringWithUnit(String text) {
			int caretIndex = text.indexOf('^');
			int closeIndex = text.indexOf('}', caretIndex + 2);
			if (caretIndex == -1) {
				attributedString = new AttributedString(text);
			} else {
				String superscript = text.substring(caretIndex + 2, closeIndex);
				text = text.replaceFirst("\\^\\{.*\\}", superscript);
				attributedString = new AttributedString(text);
				attributedString.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, caretIndex, caretIndex + superscript.length());
			}
		}

		public AttributedString getAttributedString() {
			return attributedString;
		}
	}
}
