/*
 * Draws a live time-series graph in a window and lets the user record, review and export it,
 * moving among three display states. Incoming samples go into a fixed-size ring buffer that is
 * drawn with the newest sample at the right edge. While recording, the same samples are also
 * appended to an unbounded table, which is drawn from the phase offset once recording stops. A
 * second unbounded table holds imported background data, drawn beneath the current curves. Buttons
 * and the data menu change the state through setState, and each repaint runs the painter steps in
 * a fixed order that reads the current state and tables.
 */
package graph;

import common.DataImportDialog;
import common.ResourceManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Časový graf se třemi stavy (normální graf, průběh nahrávání, nahraný graf), mezi kterými se přepíná
 * tlačítky nebo položkou v nabídce.
 * {@link AbstractTimeGraph }
 *
 */

public abstract class SimpleTimeGraph extends AbstractTimeGraph {

    /**
     * NORMAL draws the live ring buffer, RECORDING draws it while also copying samples to the
     * recording table, and POST_RECORDING draws the recorded table starting at phase.
     */
    private enum State {

        NORMAL,
        RECORDING,
        POST_RECORDING;

    }
    /**Aktuální stav grafu.*/
    private State state;
    /**
     * Live data, always fed by updateGraph; column 0 is time and the other columns are values.
     */
    private final DynamicDataTable dataTable;
    /**
     * Filled only while in RECORDING or through feedGraph; it is drawn and exported in
     * POST_RECORDING.
     */
    private BoundlessDataTimeTable recordingDataTable;
    /**
     * Stays null until the first successful import, so every reader checks it for null first.
     */
    private BoundlessDataTimeTable backgroundDataTable;
    /**
     * Left and right margins in pixels around the plot area; the vertical axis sits at LEFT_SPACE
     * and the plot ends RIGHT_SPACE pixels before the panel's right edge.
     */
    private static final int LEFT_SPACE = 60;
    private static final int RIGHT_SPACE = 100;
    /**
     * The initial window width is based on this, giving roughly one horizontal pixel per ring
     * buffer row plus the left margin.
     */
    private final int maximumWidth;
    /**
     * A static graph starts in POST_RECORDING and has no recording, import or export controls, so
     * its content has to come from feedGraph.
     */
    private final boolean staticGraph;
    private ColorScheme colorScheme = ColorScheme.BLUE_WHITE;
    /**
     * Inner-class instance, so it reads this graph's colorScheme, state, tables and inherited
     * scale fields on every paint.
     */
    private SimpleGraphPainter painter = new SimpleGraphPainter();
    JButton recButton;
    JButton stopButton;
    JButton restartButton;
    JMenuItem menuItemRecordingState;
    JMenuItem menuItemExport;
    JMenuItem menuItemImportBackground;
    JMenuItem menuItemClearBackground;

    /**
     * nonTimeColumns is the number of value columns; both data tables get one extra column for
     * time at index 0.
     */
    public SimpleTimeGraph(Frame owner, String title, int maxRows, int nonTimeColumns, String verticalLabel, boolean staticGraph, String... labels) {
        super(owner, title, maxRows, verticalLabel, labels);
        dataTable = new DynamicDataTable(nonTimeColumns + 1, maxRows);
        recordingDataTable = new BoundlessDataTimeTable(nonTimeColumns + 1);
        this.staticGraph = staticGraph;
        // The anonymous panel routes all of its painting to draw, so a repaint always redraws the
        // whole graph from the current tables.
        setGraphingPanel(
                new JPanel() {

                    @Override
                    public void paint(Graphics g) {
                        draw(g);
                    }

                });
        maximumWidth = maxRows + LEFT_SPACE;

        setSize(new Dimension(maximumWidth + 200, 350));
        // staticGraph must already be set here, because both this line and createControls read it.
        state = staticGraph ? State.POST_RECORDING : State.NORMAL;

        // createControls creates the record, stop and restart buttons, so it must run before
        // anything calls setState or setButtons.
        add(createControls(), BorderLayout.SOUTH);

        JMenuBar menuBar = getJMenuBar();
        // The data menu exists only for non-static graphs; the menu item fields stay null
        // otherwise.
        if (!staticGraph) {
            JMenu menu = new JMenu(ResourceManager.getBundle().getString("graph.menu.data"));
            menuItemRecordingState = new JMenuItem(ResourceManager.getBundle().getString("graph.menu.record"));
            menuItemExport = new JMenuItem(ResourceManager.getBundle().getString("graph.menu.export"));
            menuItemImportBackground = new JMenuItem(ResourceManager.getBundle().getString("graph.menu.import"));
            menuItemClearBackground = new JMenuItem(ResourceManager.getBundle().getString("graph.menu.cancel.background"));
            // Each click on this item advances one step through the NORMAL, RECORDING,
            // POST_RECORDING cycle, and setState updates the item's own text to name the next
            // action.
            menuItemRecordingState.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    switchNextState();
                }
            });
            menuItemImportBackground.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    importBackground();
                }
            });
            menuItemClearBackground.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    clearBackground();
                }
            });
            menuItemExport.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    exportData();
                }
            });
            menu.add(menuItemRecordingState);
            menu.add(new JSeparator());
            menu.add(menuItemImportBackground);
            menu.add(menuItemClearBackground);
            menu.add(new JSeparator());
            menu.add(menuItemExport);
            menuBar.add(menu);
        }

        // The color menu is built for both kinds of graph and has one item per ColorScheme
        // constant; choosing one only swaps the scheme and repaints.
        JMenu menu = new JMenu(ResourceManager.getBundle().getString("graph.menu.colors"));
        for (ColorScheme scheme : ColorScheme.values()) {
            JMenuItem menuItem = new JMenuItem(scheme.toString());
            // The listener captures this final copy, so each item keeps the scheme it was created
            // for.
            final ColorScheme s = scheme;
            menuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    colorScheme = s;
                    repaint();
                }
            });
            menu.add(menuItem);
        }
        menuBar.add(menu);
    }

    /**Vykreslení nabídky příkazů pro grafy.*/
    private JToolBar createControls() {
        // Creates all icon buttons and wires each one to a mouse mode, a state change or a data
        // action. It enables record and restart and disables stop, then adds the recording and
        // import/export group only for non-static graphs.
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        final JButton noteButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_GRAPH_NOTE)));
        final JButton zoomVerticalButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_MGLASS_VERTICAL)));
        final JButton zoomHorizontalButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_MGLASS_HORIZONTAL)));
        final JButton zoomButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_MGLASS)));
        final JButton phaseButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_PHASE)));
        recButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_REC)));
        stopButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_STOP)));
        restartButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_RESTART)));
        final JButton importGraphButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_GRAPH_IMPORT)));
        final JButton exportGraphButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_GRAPH_EXPORT)));
        final JButton eraseGraphButton = new JButton(new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_GRAPH_ERASE)));
        noteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setMouseState(MouseState.NOTE);
            }
        });
        zoomButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setMouseState(MouseState.SCALE_BOTH);
            }
        });
        zoomVerticalButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setMouseState(MouseState.SCALE_VERTICAL);
            }
        });
        zoomHorizontalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setMouseState(MouseState.SCALE_HORIZONTAL);
            }
        });
        phaseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setMouseState(MouseState.SHIFT_PHASE);
            }
        });
        exportGraphButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportData();
            }
        });
        recButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setState(State.RECORDING);
            }
        });
        stopButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setState(State.POST_RECORDING);
            }
        });
        restartButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setState(State.NORMAL);
            }
        });
        importGraphButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importBackground();
            }
        });
        eraseGraphButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                clearBackground();
            }
        });
        noteButton.setMaximumSize(new Dimension(38, 38));
        zoomHorizontalButton.setMaximumSize(new Dimension(38, 38));
        zoomVerticalButton.setMaximumSize(new Dimension(38, 38));
        zoomButton.setMaximumSize(new Dimension(38, 38));
        phaseButton.setMaximumSize(new Dimension(38, 38));
        recButton.setMaximumSize(new Dimension(38, 38));
        stopButton.setMaximumSize(new Dimension(38, 38));
        restartButton.setMaximumSize(new Dimension(38, 38));
        importGraphButton.setMaximumSize(new Dimension(38, 38));
        exportGraphButton.setMaximumSize(new Dimension(38, 38));
        eraseGraphButton.setMaximumSize(new Dimension(38, 38));
        noteButton.setToolTipText(GraphMessages.TOOLTIP_NOTE);
        zoomHorizontalButton.setToolTipText(GraphMessages.TOOLTIP_ZOOM_HORIZONTAL);
        zoomVerticalButton.setToolTipText(GraphMessages.TOOLTIP_ZOOM_VERTICAL);
        zoomButton.setToolTipText(GraphMessages.TOOLTIP_ZOOM);
        phaseButton.setToolTipText(GraphMessages.TOOLTIP_SHIFT_PHASE);
        recButton.setToolTipText(GraphMessages.TOOLTIP_REC);
        stopButton.setToolTipText(GraphMessages.TOOLTIP_STOP);
        restartButton.setToolTipText(GraphMessages.TOOLTIP_RESTART);
        importGraphButton.setToolTipText(GraphMessages.TOOLTIP_GRAPH_IMPORT);
        exportGraphButton.setToolTipText(GraphMessages.TOOLTIP_GRAPH_EXPORT);
        eraseGraphButton.setToolTipText(GraphMessages.TOOLTIP_GRAPH_ERASE);
        // Matches the NORMAL state: record and restart are enabled and stop is disabled until
        // recording starts.
        setButtons(true, false, true);
        toolBar.add(noteButton);
        toolBar.addSeparator();
        toolBar.add(zoomButton);
        toolBar.add(zoomHorizontalButton);
        toolBar.add(zoomVerticalButton);
        toolBar.add(phaseButton);
        // In a static graph these buttons are still created and wired, but they are never shown.
        if (!staticGraph) {
            toolBar.addSeparator();
            toolBar.add(recButton);
            toolBar.add(stopButton);
            toolBar.add(restartButton);
            toolBar.addSeparator();
            toolBar.add(importGraphButton);
            toolBar.add(exportGraphButton);
            toolBar.add(eraseGraphButton);
        }
        return toolBar;
    }

    /**Zobrazení dialogu pro selekci importovaně datové tabulky.*/
    private void importBackground() {
        // The result is read after setVisible returns; nothing changes unless the dialog reports
        // success.
        DataImportDialog dialog = new DataImportDialog(SimpleTimeGraph.this, ResourceManager.getBundle().getString("graph.import.dialog"));
        dialog.setVisible(true);
        if (dialog.isSuccessful()) {
            double[][] data = dialog.getData();
            // The imported rows are record-major, with data[i] holding one record whose first
            // value is a time. The column count is taken from the first row, and the new table
            // rebases every time against the first record's time.
            backgroundDataTable = new BoundlessDataTimeTable(data[0].length);
            for (int i = 0; i < data.length; i++) {
                double[] record = new double[data[0].length];
                // Copies only as many values as the first row has, so every stored record has the
                // same width and passes the length check in add.
                System.arraycopy(data[i], 0, record, 0, data[0].length);
                backgroundDataTable.add(record);
            }
        }

    }

    /**
     * Calling this before any import does nothing, because the table is still null.
     */
    private void clearBackground() {
        if (backgroundDataTable != null) {
            backgroundDataTable.clear();
        }
    }

    @Override
    protected double[][] getDataForExport() {
        // Exports the whole recording after a stop. In any other state it exports the ring buffer
        // in column-major order, oldest slot first, including slots that are still zero.
        if (state == State.POST_RECORDING) {
            return recordingDataTable.getAllData();
        } else {
            return dataTable.getData();
        }
    }

    @Override
    protected void updateGraph(double... values) {
        // Every sample reaches the live buffer, whatever the state; the recording table only
        // receives it during RECORDING.
        dataTable.add(values);
        if (state == State.RECORDING) {
            recordingDataTable.add(values);
        }

    }

    @Override
    public void feedGraph(double[]... values) {
        // Appends whole records straight to the recording table, bypassing the state check. A
        // record whose length differs from the column count makes add throw.
        for (int i = 0; i < values.length; i++) {
            recordingDataTable.add(values[i]);
        }
    }

    /**
     * Sets the field first, so the switch and later paints all see the new state. The switch then
     * clears data, updates the menu text and enables or disables the buttons.
     */
    private void setState(State state) {
        this.state = state;
        switch (state) {
            // Restarting resets phase to 0 and clears the live buffer; the recording table is kept
            // until the next RECORDING starts.
            case NORMAL: {
                phase = 0.0;
                dataTable.clear();
                menuItemRecordingState.setText(ResourceManager.getBundle().getString("graph.record"));
                setButtons(true, false, true);
                break;
            }
            // Starting a recording discards both the live buffer and any earlier recording, so the
            // recorded times begin at the first new sample.
            case RECORDING: {
                dataTable.clear();
                recordingDataTable.clear();
                menuItemRecordingState.setText(ResourceManager.getBundle().getString("graph.stop"));
                setButtons(false, true, false);
                break;
            }
            // Stopping keeps both tables intact; paintData and getDataForExport switch to the
            // recording table because of the new state.
            case POST_RECORDING: {
                menuItemRecordingState.setText(ResourceManager.getBundle().getString("graph.run"));
                setButtons(true, false, true);
                break;
            }
        }
    }

    /**
     * The arguments map in order to record, stop and restart.
     */
    private void setButtons(boolean rec, boolean stop, boolean play) {
        recButton.setEnabled(rec);
        stopButton.setEnabled(stop);
        restartButton.setEnabled(play);

    }

    /**Implementuje cyklickou změnu stavů.*/
    private void switchNextState() {
        // Cyclic order NORMAL to RECORDING to POST_RECORDING and back to NORMAL, each step going
        // through setState.
        switch (state) {
            case NORMAL: {
                setState(State.RECORDING);
                break;
            }
            case RECORDING: {
                setState(State.POST_RECORDING);
                break;
            }
            case POST_RECORDING: {
                setState(State.NORMAL);
                break;
            }
        }
    }

    /**
     * Obsluha vykreslování grafové plochy.
     */
    public void draw(Graphics g) {
        // The order sets stacking: the background fill must come first so it does not hide
        // anything, and notes come last so they sit above curves and labels.
        painter.setGraphics(g);
        painter.paintBackground();
        painter.paintAxes();
        painter.paintData();
        painter.paintLegend();
        painter.paintState();
        painter.paintNotes();
    }

    /**
     * Pomocná třída pro
     * {@link #draw(java.awt.Graphics) }metodu. Pro zjednodušení kódu vykreslovací funkce jsou
     * jednotlivé kroky vykreslovací sekvence implementovány jako jednotlivé metody. Typicky se tyto metody volají v metodě
     * {@link #draw(java.awt.Graphics)}.
     */
    protected class SimpleGraphPainter {

        /**
         * Pen position for paintLine; each curve first sets it to its own starting point, so
         * segments from different curves never join.
         */
        private Graphics g;
        private int lastX;
        private int lastY;
        /**
         * Plot width in pixels, recomputed at each paintData call from the current panel width.
         */
        private double graphAreaWidth;

        /**Nastavit grafický kontext, ve kterém bude probíhat vykreslování.*/
        public void setGraphics(Graphics g) {
            this.g = g;
        }

        /**Vyplnění grafové plochy barvou pozadí.*/
        public void paintBackground() {
            g.setColor(colorScheme.getBackroundColor());
            g.fillRect(0, 0, getGraphingPanelWidth(), getGraphingPanelHeight());
        }

        /**
         * Vykreslení os grafu spolu s příslušnými popisy.
         * V normálním stavu jsou popisy vodorovné osy vztaženy k nejnovějšímu času u pravého okraje. Po nahrávání a u statického grafu
         * začínají popisy vodorovné osy fází, t.j. posunem zobrazeného výřezu.
         */
        public void paintAxes() {
            g.setColor(colorScheme.getAxesAndTextColor());
            int height = getGraphingPanelHeight();
            // The horizontal axis is drawn at half the panel height, so value 0 always sits in the
            // vertical middle and positive values are drawn upward.
            g.drawLine(LEFT_SPACE, height / 2, getGraphingPanelWidth() - RIGHT_SPACE, height / 2); //horizontal axis
            g.drawLine(LEFT_SPACE, 0, LEFT_SPACE, height); //vertical
            //Vertical axis signatures:
            int V_PIXELS = 170; //The servicable number of pixels that will be free for signatures placing...
            // verticalMeasure is value units per pixel. For example, with verticalMeasure 0.02,
            // 170 pixels span 3.4 units; floor(log10 3.4) is 0, so vUnit is 1 and ticks fall every
            // 1 / 0.02 = 50 pixels.
            double vUnit = Math.pow(10, Math.floor(Math.log10(V_PIXELS * verticalMeasure))); //Get the largest power of ten not exceeding the value spanned by the chosen number of pixels
            DecimalFormat format;
            // Tick steps below 0.1 would all print as 0.0 in the fixed format, so scientific
            // notation is used for them instead.
            if (vUnit < .1) {
                format = new DecimalFormat("0E0");
            } else {
                format = new DecimalFormat("0.0");
            }
            double y;
            //nahoru:
            for (y = 0; y / verticalMeasure <= height / 2; y += vUnit) {
                g.drawLine(LEFT_SPACE - 3, height / 2 - (int) (y / verticalMeasure), LEFT_SPACE + 3, height / 2 - (int) (y / verticalMeasure));
                g.drawString(format.format(y), 10, height / 2 - (int) (y / verticalMeasure) + 5);
            }
            //dolů:
            for (y = -vUnit; y / verticalMeasure >= -height / 2; y -= vUnit) {
                g.drawLine(LEFT_SPACE - 3, height / 2 - (int) (y / verticalMeasure), LEFT_SPACE + 3, height / 2 - (int) (y / verticalMeasure));
                g.drawString(format.format(y), 10, height / 2 - (int) (y / verticalMeasure) + 5);
            }
            g.drawString(verticaLabel, LEFT_SPACE + 10, 20);
            g.drawString(HORIZONTAL_LABEL, LEFT_SPACE + 20, height / 2 + 40);
            //Horizontal axis signatures:
            int H_PIXELS = 350; //The servicable number of pixels that will be free for signatures placing...
            // The same power-of-ten rule with a 350-pixel budget; for example, horizontalMeasure
            // 0.01 gives 3.5 time units and an hUnit of 1, so ticks fall every 100 pixels.
            double hUnit = Math.pow(10, Math.floor(Math.log10(H_PIXELS * horizontalMeasure)));//Get the largest power of ten not exceeding the value spanned by the chosen number of pixels
            if (hUnit < .1) {
                format = new DecimalFormat("0E0");
            } else {
                format = new DecimalFormat("0.0");
            }
            // In recorded or static views the left end of the axis is time phase, and ticks run
            // rightward at phase plus multiples of hUnit.
            if (state == State.POST_RECORDING || staticGraph) {
                for (double x = 0; x / horizontalMeasure <= (getGraphingPanelWidth() - RIGHT_SPACE - LEFT_SPACE); x += hUnit) {
                    g.drawLine(LEFT_SPACE + (int) (x / horizontalMeasure), height / 2 - 3, LEFT_SPACE + (int) (x / horizontalMeasure), height / 2 + 3);
                    g.drawString(format.format(phase + x), LEFT_SPACE + (int) (x / horizontalMeasure) + 2, height / 2 + 20);
                }
            } else {
                // In live view the right end of the plot is the newest sample time, and ticks run
                // leftward from it.
                int rightZero = getGraphingPanelWidth() - RIGHT_SPACE;
                double largestTime = dataTable.getLargestTime();
                // Starting at largestTime % hUnit makes every label a round multiple of hUnit. For
                // example, with largestTime 12.3 and hUnit 1, the first tick is 0.3 units left of
                // the right edge and reads 12.0, the next reads 11.0, and so on.
                for (double x = largestTime % hUnit; rightZero - (int) (x / horizontalMeasure) >= LEFT_SPACE; x += hUnit) {
                    g.drawLine(rightZero - (int) (x / horizontalMeasure), height / 2 - 3, rightZero - (int) (x / horizontalMeasure), height / 2 + 3);
                    g.drawString(format.format(largestTime - x), getGraphingPanelWidth() - RIGHT_SPACE - (int) (x / horizontalMeasure) + 2, height / 2 + 20);
                }
            }

        }

        /**Vykreslení čárky z posledního bodu do bodu v parametru.*/
        public void paintLine(int x, int y) {
            Graphics2D g2 = (Graphics2D) g;
            // The 2-pixel stroke stays set on this Graphics, so anything drawn with lines later in
            // the same paint, such as the legend, uses it as well.
            g2.setStroke(new BasicStroke(2.0f));

            g2.drawLine(lastX, lastY, x, y);
            lastX = x;
            lastY = y;
        }

        public void paintData() {
            // This width also sets the recorded time window, which spans graphAreaWidth *
            // horizontalMeasure time units starting at phase.
            graphAreaWidth = getGraphingPanelWidth() - RIGHT_SPACE - LEFT_SPACE;

            //Nejdříve vykreslení importovaného průběhu, aby aktuální bylo navrchu...
            if (backgroundDataTable != null && backgroundDataTable.getNumRows() != 0) {
                // The background is painted first so the current curves are drawn over it. Its
                // colors come from the background palette, indexed from 0 for value column 1.
                double[][] backgroundData = backgroundDataTable.getAllData();
                for (int i = 1; i < backgroundDataTable.getNumColumns(); i++) {
                    paintGraphLine(backgroundData, i, colorScheme.getBgGraphColor(i - 1), false);
                }
            }

            // In POST_RECORDING or a static graph, only recorded rows whose time falls within the
            // visible window starting at phase are fetched and drawn shifted by phase.
            if (state == State.POST_RECORDING || staticGraph) {
                double[][] data = recordingDataTable.getData(phase, phase + graphAreaWidth * horizontalMeasure);
                // The column count comes from the live buffer, which was created with the same
                // count as the recording table.
                for (int i = 1; i < dataTable.getNumColumns(); i++) {
                    paintGraphLine(data, i, colorScheme.getGraphColor(i - 1), true);
                }
            } else {
                // The live view draws the ordered copy of the ring buffer, newest row last,
                // anchored to the right edge.
                double[][] data = dataTable.getData();
                for (int i = 1; i < dataTable.getNumColumns(); i++) {
                    paintDynamicGraphLine(data, i, colorScheme.getGraphColor(i - 1));
                }
            }

        }

        /**
         * Draws one value column from left to right. x is LEFT_SPACE plus the row time, minus
         * phase when shift is true, divided by horizontalMeasure, and y is the middle height minus
         * value / verticalMeasure. Because background curves pass shift false, they stay anchored
         * at time 0 whatever the phase is.
         */
        public void paintGraphLine(double[][] data, int col, Color color, boolean shift) {
            // An empty time window has no rows, so nothing is drawn and the pen is left unchanged.
            if (data[0].length == 0) {
                return;
            }
            g.setColor(color);
            int height = getGraphingPanelHeight();
            int last = data[col].length - 1;
            int i = 0;
            // The pen starts on the first point, so the first paintLine call draws a zero-length
            // segment instead of a line from the previous curve.
            lastX = LEFT_SPACE + (int) ((data[0][i] - ((shift ? phase : 0))) / horizontalMeasure);
            lastY = height / 2 - (int) (data[col][i] / verticalMeasure);
            // Assumes times rise by row: drawing stops at the first point that reaches the right
            // plot edge, and later rows are skipped.
            while (i <= last && LEFT_SPACE + (data[0][i] - ((shift ? phase : 0))) / horizontalMeasure < getGraphingPanelWidth() - RIGHT_SPACE) {
                paintLine(LEFT_SPACE + (int) ((data[0][i] - ((shift ? phase : 0))) / horizontalMeasure), height / 2 - (int) (data[col][i] / verticalMeasure));
                i++;
            }
        }

        /**
         * Draws one value column from newest to oldest. Each point is placed (newest time - row
         * time) / horizontalMeasure pixels left of the right plot edge, and drawing stops once a
         * point would reach LEFT_SPACE.
         */
        public void paintDynamicGraphLine(double[][] data, int col, Color color) {
            g.setColor(color);
            int height = getGraphingPanelHeight();
            int last = data[col].length - 1;
            int i = last;
            int maxWidth = getGraphingPanelWidth() - RIGHT_SPACE;
            lastX = maxWidth;
            // The pen starts at the newest value on the right edge, so the first segment has zero
            // length.
            lastY = height / 2 - (int) (data[col][i] / verticalMeasure);

            while (i >= 0 && maxWidth - (int) ((data[0][last] - data[0][i]) / horizontalMeasure) > LEFT_SPACE) {
                paintLine(maxWidth - (int) ((data[0][last] - data[0][i]) / horizontalMeasure), height / 2 - (int) (data[col][i] / verticalMeasure));
                i--;
            }
        }

        public void paintLegend() {
            final int ROW_SIZE = 30;
            // Legend rows are 30 pixels apart and start 2 * RIGHT_SPACE from the right edge. Label
            // i uses graph color i, which paintData assigns to value column i + 1.
            for (int i = 0; i < labels.length; i++) {
                g.setColor(colorScheme.getGraphColor(i));
                g.drawLine(getGraphingPanelWidth() - RIGHT_SPACE * 2 + 10, 20 + i * ROW_SIZE, getGraphingPanelWidth() - RIGHT_SPACE * 2 + 30, 20 + i * ROW_SIZE);
                g.setColor(colorScheme.getAxesAndTextColor());
                g.drawString(labels[i], getGraphingPanelWidth() - RIGHT_SPACE * 2 + 40, 20 + i * ROW_SIZE);
            }
        }

        public void paintState() {
            // Only RECORDING and POST_RECORDING draw a status image in the top right; NORMAL draws
            // none.
            switch (state) {
                case RECORDING: {
                    g.drawImage(ResourceManager.getImageResource(ResourceManager.IMAGE_REC), getGraphingPanelWidth() - RIGHT_SPACE / 2 - 20, 0, null);
                    break;
                }
                case POST_RECORDING: {
                    g.drawImage(ResourceManager.getImageResource(ResourceManager.IMAGE_VIEW), getGraphingPanelWidth() - RIGHT_SPACE / 2 - 20, 0, null);
                    break;
                }
            }

        }

        public void paintNotes() {
            for (Note note : notes) {
                // Notes are drawn in bold with the axis text color at their stored panel pixel
                // positions, so they do not move with zoom or phase.
                g.setFont(g.getFont().deriveFont(Font.BOLD));
                g.setColor(colorScheme.getAxesAndTextColor());
                g.drawString(note.getNote(), note.getPosition().x, note.getPosition().y);
            }
        }
    }

    /**
     * Vnitřní reprezentace dat.
     * Kruhový zásobník, ve kterém je uloženo posledních numRows záznamů.
     */
    protected final class DynamicDataTable {

        /**
         * Capacity in rows; once it is full, each add overwrites the oldest slot.
         */
        private final int numRows;
        /**První řádek: čas, další řádky: hodnoty, data[i][j] j-te zaznamenané číslo pro i-ou dimenzi...*/
        private final double[][] data;
        /**
         * Index of the next slot to write, which is also the oldest slot once the buffer has
         * wrapped; the newest record is at current - 1 modulo numRows.
         */
        private int current;
        /**Posun času, který se odečítá od času nově vkládaných záznamů; zvyšuje se při každém vymazání tabulky.*/
        private double referentialTimeValue;

        public DynamicDataTable(int numColumns, int numRows) {
            this.numRows = numRows;
            data = new double[numColumns][numRows];

        }

        public double getSmallestTime() {
            return data[0][(current + 1 + numRows) % numRows];
        }

        public double getLargestTime() {
            // Adding numRows before taking the modulo keeps the index non-negative when current is
            // 0, which selects the last slot.
            return data[0][(current - 1 + numRows) % numRows];
        }

        /**Navrací tabulku dat tak, aby poslední (nejmladší) byl na posledním řádku.*/
        public double[][] getData() {
            // Rotates the buffer so the oldest slot comes first. For example, with 4 rows after 5
            // adds, current is 1; slots 1 to 3 hold records 2 to 4 and slot 0 holds record 5, so
            // the result reads 2, 3, 4, 5. Slots not yet written appear as zero rows at the front.
            double[][] result = new double[data.length][numRows];
            for (int i = 0; i < result.length; i++) {
                System.arraycopy(data[i], current, result[i], 0, numRows - current);
                System.arraycopy(data[i], 0, result[i], numRows - current, current);
            }
            return result;
        }

        public void add(double... record) {
            // Stored times are relative to the offset built up by clear. A record longer than the
            // column count throws ArrayIndexOutOfBoundsException, and a shorter one leaves the
            // rest of that slot's columns unchanged.
            data[0][current] = record[0] - referentialTimeValue;
            for (int i = 1; i < record.length; i++) {
                data[i][current] = record[i];
            }
            current = (current + 1) % numRows;
        }

        public void clear() {
            // Must run before the zeroing, because getLargestTime reads the array. For example,
            // with offset 0 and a newest stored time of 10, the offset becomes 10, so a following
            // raw time of 10.5 is stored as 0.5. Clearing again with no adds in between adds 0.
            referentialTimeValue += getLargestTime();
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    data[i][j] = 0;
                }
            }
            // Resetting the write index makes slot 0 receive the next record, so the newest-slot
            // index (current - 1) again refers to the last slot, which holds 0 until the buffer
            // wraps.
            current = 0;
        }

        public int getNumColumns() {
            return data.length;
        }
    }

    /**
     * Tabulka časových dat bez omezení počtu záznamů. Používá se pro nahrávaný a importovaný průběh.
     */
    protected final class BoundlessDataTimeTable {

        /**
         * Column-major lists: data[0] holds rebased times and data[i] holds the values of column
         * i, all of equal length.
         */
        private final List<Double>[] data;
        /**Čas prvního vloženého záznamu, od kterého se počítají časy dalších záznamů.*/
        private double referentialTimeValue;

        @SuppressWarnings("unchecked")
        public BoundlessDataTimeTable(int numberOfColumns) {
            data = new ArrayList[numberOfColumns];
            for (int i = 0; i < data.length; i++) {
                data[i] = new ArrayList<Double>();
            }
        }

        /**Vybírá časový výřez dat: záznamy od prvního s časem alespoň fromTime až po poslední s časem nejvýše toTime.
         * Pokud žádný záznam nemá čas alespoň fromTime, výřez začíná prvním záznamem.*/
        public double[][] getData(double fromTime, double toTime) {
            // Both bounds come from one scan of the time column, which assumes times rise by row.
            // lIndex is the first row with time at least fromTime, and uIndex is the first row
            // with time above toTime, used as an exclusive end. For example, times 0, 1, 2, 3 with
            // a window of 1.5 to 2.5 give rows 2 to 3, which is one row.
            int uIndex = data[0].size();
            int lIndex = -1;
            int i = 0;
            for (double time : data[0]) {
                if (lIndex == -1 && fromTime <= time) {
                    lIndex = i;
                }
                // Breaking at the first row past toTime ends the scan early, so when that row
                // comes before any row at or above fromTime, lIndex is left at -1 and then falls
                // back to 0.
                if (toTime < time) {
                    uIndex = i;
                    break;
                }
                i++;
            }

            if (lIndex == -1) {
                lIndex = 0;
            }
            // The result is column-major, matching getAllData and DynamicDataTable.getData, so the
            // painter can index data[0] as times and data[col] as values.
            double[][] result = new double[data.length][uIndex - lIndex];
            for (i = 0; i < result.length; i++) {
                int j = 0;
                for (double value : data[i].subList(lIndex, Math.min(uIndex, data[i].size()))) {
                    result[i][j] = value;
                    j++;
                }
            }
            return result;
        }

        public double[][] getAllData() {
            double[][] result = new double[data.length][getNumRows()];
            for (int i = 0; i < data.length; i++) {
                int j = 0;
                for (double value : data[i]) {
                    result[i][j] = value;
                    j++;
                }

            }
            return result;
        }

        public void add(double... record) {
            // Rejects records of any other length, so all column lists keep the same size.
            if (record.length != data.length) {
                throw new RuntimeException(ResourceManager.getBundle().getString("graph.update_invalid"));
            }
            // The first record after creation or clear sets the time origin, so recorded and
            // imported times both start at 0.
            if (getNumRows() == 0) {
                referentialTimeValue = record[0];
            }
            data[0].add(record[0] - referentialTimeValue);
            for (int i = 1; i < record.length; i++) {
                data[i].add(record[i]);
            }

        }

        public void clear() {
            for (int i = 0; i < data.length; i++) {
                data[i].clear();
            }
        }

        public int getNumRows() {
            return data[0].size();

        }

        public int getNumColumns() {
            return data.length;
        }
    }

    /**Jednotlivé texty volby a GUI.*/
    private interface GraphMessages {

        /**
         * Interface constants are resolved from the bundle once, when GraphMessages is first used,
         * so later bundle changes do not alter these tooltips.
         */
        static final String TOOLTIP_NOTE = ResourceManager.getBundle().getString("graph.tooltip.note");
        static final String TOOLTIP_REC = ResourceManager.getBundle().getString("graph.record.run");
        static final String TOOLTIP_STOP = ResourceManager.getBundle().getString("graph.record.stop");
        static final String TOOLTIP_RESTART = ResourceManager.getBundle().getString("graph.restart");
        static final String TOOLTIP_ZOOM_HORIZONTAL = ResourceManager.getBundle().getString("graph.measure.horizontal");
        static final String TOOLTIP_ZOOM_VERTICAL = ResourceManager.getBundle().getString("graph.measure.vertical");
        static final String TOOLTIP_ZOOM = ResourceManager.getBundle().getString("graph.measure.edit");
        static final String TOOLTIP_SHIFT_PHASE = ResourceManager.getBundle().getString("graph.phase");
        static final String TOOLTIP_GRAPH_IMPORT = ResourceManager.getBundle().getString("graph.tooltip.import.background");
        static final String TOOLTIP_GRAPH_EXPORT = ResourceManager.getBundle().getString("graph.tooltip.export");
        static final String TOOLTIP_GRAPH_ERASE = ResourceManager.getBundle().getString("graph.tooltip.delete.background");

    }
}
