/*
 * Drives the spring experiment's time graphs through the running program. It covers showing them
 * from the control panel, recording, zooming and shifting phase, colour schemes, data export and
 * import, notes, and a static graph built from an imported file. Each test starts from a fresh
 * experiment via Lab.newExperiment and works on the event thread through Lab's helpers. Private
 * state such as measures, phase, notes and data is read by reflection. Graph windows are disposed
 * after every test, so graphs opened by one test do not stay on screen for the next.
 */
package spring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static spring.Lab.*;

import common.DataExportDialog;
import common.DataImportDialog;

import graph.NoteManagerDialog;
import graph.SimpleTimeGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Main main;

    @Before
    public void freshExperiment() throws Exception {
        main = newExperiment();
    }

    @After
    public void closeGraphs() throws Exception {
        onEdt(() -> {
            // Disposes every SimpleTimeGraph window, including the separate window the file import
            // test creates; other windows are left alone.
            for (Window window : Window.getWindows()) {
                if (window instanceof SimpleTimeGraph) {
                    window.dispose();
                }
            }
        });
    }

    private static SimpleTimeGraph openGraph() throws Exception {
        // Ticking the displacement checkbox shows the visualiser's displacementGraph; the helper
        // returns only once it is on screen.
        click("statistics.graph.displacement");
        SimpleTimeGraph graph = (SimpleTimeGraph) field(visualiser(), "displacementGraph");
        waitFor(graph::isShowing);
        return graph;
    }

    private static void clickTool(SimpleTimeGraph graph, String tooltipKey) throws Exception {
        // Toolbar tools are found by tooltip text from the common bundle, which Lab.button matches
        // as well as plain text.
        onEdt(() -> button(find(graph, JToolBar.class), commonText(tooltipKey)).doClick());
    }

    private static void clickMenu(SimpleTimeGraph graph, String key) throws Exception {
        onEdt(() -> menuItem(graph.getJMenuBar(), commonText(key)).doClick());
    }

    private static double[][] data(Object graph) throws Exception {
        // The result is read with index 0 holding times and later indices holding value series,
        // one array per column.
        return (double[][]) call(graph, "getDataForExport");
    }

    private static double measure(SimpleTimeGraph graph, String name) throws Exception {
        // Measure fields hold Double values, unboxed here for arithmetic.
        return (Double) field(graph, name);
    }

    private static Component panel(SimpleTimeGraph graph) {
        // The drawing panel is the content pane's first child; synthetic mouse events and size
        // checks go to it.
        return graph.getContentPane().getComponent(0);
    }

    @Test
    public void graphCheckboxesShowGraphsThatFillWithLiveData() throws Exception {
        String[][] graphs = {
            {"statistics.graph.displacement", "displacementGraph"},
            {"statistics.graph.energy", "energyGraph"},
            {"statistics.graph.displacement_elmag", "displacementElmagGraph"},
        };
        // For each graph, the last time must grow within 200 ms and the last value must be
        // non-zero, showing that live data arrives. A second click hides the graph again.
        for (String[] g : graphs) {
            SimpleTimeGraph graph = (SimpleTimeGraph) field(visualiser(), g[1]);
            assertFalse(graph.isVisible());
            click(g[0]);
            assertTrue(graph.isShowing());
            double[][] before = data(graph);
            Thread.sleep(200);
            double[][] after = data(graph);
            int last = after[0].length - 1;
            assertTrue(after[0][last] > before[0][last]);
            assertTrue(after[1][last] != 0.0);
            click(g[0]);
            assertFalse(graph.isVisible());
        }
    }

    @Test
    public void recordStopAndRestartFromToolbarAndDataMenu() throws Exception {
        SimpleTimeGraph graph = openGraph();
        JMenuItem stateItem = menuItem(graph.getJMenuBar(), commonText("graph.menu.record"));

        // Starting a recording switches the data menu's state item to the stop text and enables
        // the stop tool.
        clickTool(graph, "graph.record.run");
        assertEquals(commonText("graph.stop"), stateItem.getText());
        assertTrue(button(find(graph, JToolBar.class), commonText("graph.record.stop")).isEnabled());
        Thread.sleep(300);
        clickTool(graph, "graph.record.stop");
        assertEquals(commonText("graph.run"), stateItem.getText());
        // Stopped after about 300 ms, the recording starts at time 0, holds more than five points,
        // and keeps its length while stopped.
        double[][] recorded = data(graph);
        assertTrue(recorded[0].length > 5);
        assertEquals(0.0, recorded[0][0], 0.0);
        Thread.sleep(100);
        assertEquals(recorded[0].length, data(graph)[0].length);

        // Restart puts the item back to its record text and the live buffer back to 500 points.
        clickTool(graph, "graph.restart");
        assertEquals(commonText("graph.record"), stateItem.getText());
        assertEquals(500, data(graph)[0].length);

        // Through the menu item the states cycle record, stop, run, record; the text always names
        // the next action.
        onEdt(stateItem::doClick);
        assertEquals(commonText("graph.stop"), stateItem.getText());
        onEdt(stateItem::doClick);
        assertEquals(commonText("graph.run"), stateItem.getText());
        onEdt(stateItem::doClick);
        assertEquals(commonText("graph.record"), stateItem.getText());
    }

    @Test
    public void zoomAndPhaseChangeTheMeasures() throws Exception {
        SimpleTimeGraph graph = openGraph();
        double horizontal = measure(graph, "horizontalMeasure");
        double vertical = measure(graph, "verticalMeasure");

        // Increasing the horizontal measure and decreasing the vertical one both divide by 0.9, so
        // a measure of 1.0 becomes about 1.111.
        clickMenu(graph, "graph.measure.increase_horiz");
        clickMenu(graph, "graph.measure.decrease_vert");
        assertEquals(horizontal / 0.9, measure(graph, "horizontalMeasure"), 1e-12);
        assertEquals(vertical / 0.9, measure(graph, "verticalMeasure"), 1e-12);

        // A click with the zoom tool multiplies both measures by 0.81, so 1.111 becomes 0.9.
        clickTool(graph, "graph.measure.edit");
        mouse(panel(graph), MouseEvent.MOUSE_CLICKED, 100, 100);
        assertEquals(horizontal / 0.9 * 0.81, measure(graph, "horizontalMeasure"), 1e-12);
        assertEquals(vertical / 0.9 * 0.81, measure(graph, "verticalMeasure"), 1e-12);

        // Dragging the vertical tool 45 pixels down, from y 100 to 145, sets the vertical measure
        // back to vertical / 0.9 while the horizontal one keeps its zoomed value.
        clickTool(graph, "graph.measure.vertical");
        mouse(panel(graph), MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(panel(graph), MouseEvent.MOUSE_DRAGGED, 100, 145);
        assertEquals(vertical / 0.9, measure(graph, "verticalMeasure"), 1e-12);

        // Dragging the phase tool 50 pixels left must set phase to 10 / (horizontal measure ×
        // 600). With a starting horizontal of 1.0 that is 10 / 540 ≈ 0.0185. Restart resets it to
        // 0.
        clickTool(graph, "graph.phase");
        mouse(panel(graph), MouseEvent.MOUSE_PRESSED, 200, 100);
        mouse(panel(graph), MouseEvent.MOUSE_DRAGGED, 150, 100);
        assertEquals(10 / (horizontal / 0.9 * 0.81 * 600), measure(graph, "phase"), 1e-9);
        clickTool(graph, "graph.restart");
        assertEquals(0.0, measure(graph, "phase"), 0.0);
    }

    @Test
    public void colourSchemesRepaintTheGraph() throws Exception {
        SimpleTimeGraph graph = openGraph();
        // Each scheme is recognised by pixel (2, 2) of an offscreen image the size of the panel,
        // drawn by the graph itself.
        Object[][] schemes = {
            {"graph.color.black", Color.BLACK}, {"graph.color.white", Color.WHITE}, {"graph.color.blue", new Color(72, 103, 156)},
        };
        for (Object[] scheme : schemes) {
            clickMenu(graph, (String) scheme[0]);
            BufferedImage image = get(() -> {
                BufferedImage im = new BufferedImage(panel(graph).getWidth(), panel(graph).getHeight(), BufferedImage.TYPE_INT_RGB);
                graph.draw(im.getGraphics());
                return im;
            });
            assertEquals(((Color) scheme[1]).getRGB(), image.getRGB(2, 2));
        }
    }

    @Test
    public void exportWritesHeaderAndRowsWithTheChosenSeparatorAndDecimalMark() throws Exception {
        SimpleTimeGraph graph = openGraph();
        // Recording for about 300 ms and stopping leaves a fixed data set whose row count can be
        // compared with the export.
        clickTool(graph, "graph.record.run");
        Thread.sleep(300);
        clickTool(graph, "graph.record.stop");
        int rows = data(graph)[0].length;

        // The export dialog is modal and would block an onEdt call until closed, so the click is
        // queued with later and the dialog is awaited.
        later(() -> menuItem(graph.getJMenuBar(), commonText("graph.menu.export")).doClick());
        DataExportDialog dialog = window(DataExportDialog.class, d -> true);
        onEdt(() -> {
            // Combo index 2 is chosen; the text then must use semicolons and comma decimals, as
            // the checks below require.
            find(dialog, JComboBox.class).setSelectedIndex(2);
            button(dialog, commonText("export.export")).doClick();
        });
        String text = find(dialog, JTextArea.class).getText();
        String[] lines = text.split("\n");
        // The first line is the header of time, displacement and force units, followed by one line
        // per recorded row, the first at time 0.
        assertEquals(commonText("graph.unit.time") + ";" + text("unit.displacement") + ";" + text("unit.force"), lines[0]);
        assertEquals(rows + 1, lines.length);
        assertTrue(lines[1].startsWith("0;"));
        for (int i = 1; i < lines.length; i++) {
            // Each row must be three semicolon-separated numbers, each optionally negative with an
            // optional comma fraction.
            assertTrue(lines[i], lines[i].matches("-?\\d+(,\\d+)?(;-?\\d+(,\\d+)?){2}"));
        }
        assertTrue(text.contains(","));

        // Exporting again with a path in the text field must write exactly the text shown in the
        // area and show the success label; cancel then closes the dialog.
        File file = new File(folder.getRoot(), "graph.csv");
        onEdt(() -> {
            find(dialog, JTextField.class).setText(file.getPath());
            button(dialog, commonText("export.export")).doClick();
        });
        assertEquals(text, Files.readString(file.toPath()));
        assertNotNull(find(dialog, JLabel.class, l -> commonText("export.successful").equals(l.getText())));
        onEdt(() -> button(dialog, commonText("export.cancel")).doClick());
    }

    @Test
    public void backgroundIsImportedAndCleared() throws Exception {
        SimpleTimeGraph graph = openGraph();
        later(() -> menuItem(graph.getJMenuBar(), commonText("graph.menu.import")).doClick());
        // The dialog owned by this graph is told apart from the main window's import dialog by its
        // owner.
        DataImportDialog dialog = window(DataImportDialog.class, d -> d.getOwner() == graph);
        onEdt(() -> {
            // The pasted data has a header line and comma decimals; it must become times 0, 0.5, 1
            // and values 0.01, 0.02, 0.03.
            find(dialog, JTextArea.class).setText("t x\n0 0,01\n0,5 0,02\n1 0,03");
            button(dialog, commonText("import.import")).doClick();
        });
        // The background table may be set after the click returns, so the field is polled until it
        // is non-null.
        waitFor(() -> field(graph, "backgroundDataTable") != null);
        Object background = field(graph, "backgroundDataTable");
        double[][] data = (double[][]) call(background, "getAllData");
        assertArrayEquals(new double[]{0, 0.5, 1}, data[0], 1e-12);
        assertArrayEquals(new double[]{0.01, 0.02, 0.03}, data[1], 1e-12);

        // After cancelling, the same table object read above must report 0 rows.
        clickMenu(graph, "graph.menu.cancel.background");
        assertEquals(0, call(background, "getNumRows"));
    }

    @Test
    public void notesAreAddedThenChangedAndRemovedInTheManager() throws Exception {
        SimpleTimeGraph graph = openGraph();
        clickTool(graph, "graph.tooltip.note");
        // A note-tool click opens a modal note dialog, so it is dispatched with later, and the
        // dialog is found by its title.
        later(() -> panel(graph).dispatchEvent(mouseEvent(panel(graph), MouseEvent.MOUSE_CLICKED, 120, 80)));
        JDialog noteDialog = window(JDialog.class, d -> commonText("graph.note.title").equals(d.getTitle()));
        onEdt(() -> {
            find(noteDialog, JTextField.class).setText("Maximum");
            button(noteDialog, commonText("graph.note.confirm")).doClick();
        });
        // notes is the graph's own list, so its size and entries can be watched directly; a note's
        // toString gives its text.
        List<?> notes = (List<?>) field(graph, "notes");
        waitFor(() -> notes.size() == 1);
        assertEquals("Maximum", notes.get(0).toString());

        // The manager's button labels come from the bundle_cz resource bundle, not from the common
        // bundle used for graph texts.
        ResourceBundle managerTexts = ResourceBundle.getBundle("bundle_cz");
        clickMenu(graph, "graph.note.manage");
        NoteManagerDialog manager = window(NoteManagerDialog.class, d -> true);
        JList<?> list = find(manager, JList.class);
        JTextField noteField = find(manager, JTextField.class);
        // Selecting the entry fills the text field with its text; saving must write the edited
        // text back into the same note.
        onEdt(() -> list.setSelectedIndex(0));
        assertEquals("Maximum", noteField.getText());
        onEdt(() -> {
            noteField.setText("Minimum");
            button(manager, managerTexts.getString("note.manager.save")).doClick();
        });
        assertEquals("Minimum", notes.get(0).toString());

        // Removing the selected note must empty both the graph's list and the manager's list
        // model.
        onEdt(() -> {
            list.setSelectedIndex(0);
            button(manager, managerTexts.getString("note.manager.remove")).doClick();
        });
        assertTrue(notes.isEmpty());
        assertEquals(0, list.getModel().getSize());
        onEdt(manager::dispose);
    }

    @Test
    public void importGraphReadsAFileAndRefusesWrongInput() throws Exception {
        File file = folder.newFile("data.csv");
        Files.writeString(file.toPath(), "t;x;y\n1;2;3\n1,5;2,5;3,5\n2;3;4\n");
        // The main window's import builds a new graph window; its dialog is found by having the
        // main window as owner.
        later(() -> menuItem(main.getJMenuBar(), text("menu.import")).doClick());
        DataImportDialog dialog = window(DataImportDialog.class, d -> d.getOwner() == main);
        JTextField columns = find(dialog, JTextField.class, f -> commonText("import.tooltip.columns").equals(f.getToolTipText()));

        // A column list of "x" is refused: the dialog stays open and shows the wrong-format label.
        onEdt(() -> {
            columns.setText("x");
            button(dialog, commonText("import.import")).doClick();
        });
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog, JLabel.class, l -> commonText("import.wrong_format").equals(l.getText())));

        // Valid columns with the non-number "abc" must raise a message dialog carrying the
        // parser's error text, and the import dialog remains open.
        onEdt(() -> {
            columns.setText("2");
            find(dialog, JTextArea.class).setText("t x\n0 abc");
        });
        later(() -> button(dialog, commonText("import.import")).doClick());
        assertEquals(commonText("parser.error_real") + "abc" + commonText("parser.error_real_2"), closeMessage("Problém v datech."));
        assertTrue(dialog.isShowing());

        // The file path goes into the text field that has no tooltip, combo index 1 is chosen, and
        // columns 2,3 select the file's x and y.
        onEdt(() -> {
            find(dialog, JTextField.class, f -> f.getToolTipText() == null).setText(file.getPath());
            columns.setText("2,3");
            find(dialog, JComboBox.class).setSelectedIndex(1);
            button(dialog, commonText("import.import")).doClick();
        });
        SimpleTimeGraph imported = window(SimpleTimeGraph.class, g -> text("import.file").equals(g.getTitle()));
        double[][] data = data(imported);
        // File times 1, 1.5, 2 come out as 0, 0.5, 1, shifted by the first time; columns 2 and 3
        // become the two value series.
        assertArrayEquals(new double[]{0, 0.5, 1}, data[0], 1e-12);
        assertArrayEquals(new double[]{2, 2.5, 3}, data[1], 1e-12);
        assertArrayEquals(new double[]{3, 3.5, 4}, data[2], 1e-12);

        // the static graph has no timer: choosing a colour scheme must redraw it on the screen
        Robot robot = new Robot();
        // Robot reads pixel (2, 2) of the panel from the screen itself; it starts in the blue
        // scheme colour and must turn black.
        Point corner = get(() -> panel(imported).getLocationOnScreen());
        waitFor(() -> new Color(72, 103, 156).equals(robot.getPixelColor(corner.x + 2, corner.y + 2)));
        clickMenu(imported, "graph.color.black");
        waitFor(() -> Color.BLACK.equals(robot.getPixelColor(corner.x + 2, corner.y + 2)));

        // and so must a click with the zoom tool
        Rectangle area = get(() -> new Rectangle(corner, panel(imported).getSize()));
        // The panel's whole screen area is captured before the zoom click, and the test waits
        // until any pixel differs.
        int[] before = pixels(robot, area);
        clickTool(imported, "graph.measure.edit");
        mouse(panel(imported), MouseEvent.MOUSE_CLICKED, 100, 100);
        waitFor(() -> !Arrays.equals(before, pixels(robot, area)));
    }

    /**
     * Returns the captured pixels as packed RGB integers, row by row, so two captures can be
     * compared with Arrays.equals.
     */
    private static int[] pixels(Robot robot, Rectangle area) {
        return robot.createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width);
    }
}
