/*
 * Exercises the spring experiment's main window end to end. It checks that the experiment runs on
 * start and covers the control-panel sliders, dragging the weight, and the draggable tools: ruler,
 * extrema marks, stopwatch, data panel and planet selector. It also covers saving and loading
 * configurations, run and stop, a new experiment, the about dialog and the notepad. Each test
 * begins with Lab.newExperiment, so values changed by one test are reset for the next. Tools are
 * found by reflection and pressed at offsets from their x and y fields. Motion is judged by
 * comparing displacement readings taken some milliseconds apart.
 */
package spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static spring.Lab.*;

import common.AboutDialog;
import common.Draggable;
import common.NotepadPanel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.function.DoubleSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Main main;

    @Before
    public void freshExperiment() throws Exception {
        main = newExperiment();
    }

    /**
     * Sleeping before the read lets two calls sample the experiment at two moments; with 0 it
     * reads at once.
     */
    private static double displacementAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        return experiment().getDisplacement();
    }

    private static Draggable tool(String name) throws Exception {
        return (Draggable) field(visualiser(), name);
    }

    /** Presses the mouse at a point given relative to a tool's corner. */
    private static void pressOn(Draggable tool, int dx, int dy) throws Exception {
        // A press and release at the same spot act as a click on one of the tool's buttons, with
        // offsets measured from the tool's x and y fields.
        mouse(visualiser(), MouseEvent.MOUSE_PRESSED, intField(tool, "x") + dx, intField(tool, "y") + dy);
        mouse(visualiser(), MouseEvent.MOUSE_RELEASED, intField(tool, "x") + dx, intField(tool, "y") + dy);
    }

    @Test
    public void startOpensTheWindowWithTheExperimentRunning() throws Exception {
        assertTrue(main.isShowing());
        assertEquals(text("title.title"), main.getTitle());
        assertTrue(visualiser().isShowing());
        // A running experiment must change displacement within 200 ms.
        assertNotEquals(displacementAfter(0), displacementAfter(200), 0.0);
    }

    @Test
    public void slidersSetTheExperimentAndShowTheValue() throws Exception {
        SpringExperiment e = experiment();
        // Each case sets a slider to 50 and expects both the experiment's value and the text
        // beside the slider, formatted with at most three decimals. For example, the weight case
        // gives 0.255 and shows it as "0.255" in the default locale's decimal mark.
        Object[][] cases = {
            {"spring_properties.density", 10.25, (DoubleSupplier) e::getSpringDensity},
            {"spring_properties.length", 0.11, (DoubleSupplier) e::getSpringLength},
            {"spring_properties.wieght", 0.255, (DoubleSupplier) e::getWeight},
            {"external_properties.resistance", 0.05, (DoubleSupplier) e::getAirResistance},
            {"external_properties.gravity_acceleration", 13.0, (DoubleSupplier) e::getGravityAcceleration},
            {"external_properties.amplitude_elmag", 0.25, (DoubleSupplier) e::getElectromagnetAmplitude},
            {"external_properties.velocity_elmag", 15.0, (DoubleSupplier) e::getElectromagnetAngularVelocity},
        };
        for (Object[] c : cases) {
            String key = (String) c[0];
            onEdt(() -> slider(key).setValue(50));
            assertEquals(key, (Double) c[1], ((DoubleSupplier) c[2]).getAsDouble(), 1e-9);
            assertEquals(key, new DecimalFormat("#.###").format(c[1]), sliderText(key));
        }
    }

    @Test
    public void draggingTheWeightMovesItAndLettingGoSetsItMoving() throws Exception {
        SpringVisualiser visualiser = visualiser();
        Object weight = field(visualiser, "weight");
        // The press lands at the horizontal middle of the weight, 5 pixels below its top edge, so
        // it grabs the weight.
        int x = intField(weight, "weightX") + intField(weight, "weightWidth") / 2;
        int y = intField(weight, "weightY") + 5;

        mouse(visualiser, MouseEvent.MOUSE_PRESSED, x, y);
        double held = experiment().getDisplacement();
        mouse(visualiser, MouseEvent.MOUSE_DRAGGED, x, y - 60);
        // After dragging 60 pixels up, displacement must be 60 / 3520 ≈ 0.017 lower than when
        // pressed. While the weight is held, two readings 100 ms apart must be equal.
        assertEquals(held - 60 / 3520.0, displacementAfter(100), 1e-3);
        assertEquals(displacementAfter(0), displacementAfter(100), 0.0);

        mouse(visualiser, MouseEvent.MOUSE_RELEASED, x, y - 60);
        // Once released, the weight moves, so 200 ms later it is no longer at the held position.
        assertNotEquals(held - 60 / 3520.0, displacementAfter(200), 1e-4);
    }

    @Test
    public void rulerAndExtremaAreShownAndHidden() throws Exception {
        Draggable ruler = tool("ruler");
        assertTrue(ruler.isVisible());
        click("statistics.ruler");
        assertFalse(ruler.isVisible());
        click("statistics.ruler");
        assertTrue(ruler.isVisible());

        // Extrema marks start hidden, and each checkbox click toggles them.
        assertFalse(markedExtrema());
        click("statistics.extrema");
        assertTrue(markedExtrema());
        click("statistics.extrema");
        assertFalse(markedExtrema());
    }

    /** Paints the visualiser and looks for the red or green marks beside the ruler. */
    private static boolean markedExtrema() throws Exception {
        SpringVisualiser visualiser = visualiser();
        Draggable ruler = tool("ruler");
        BufferedImage image = get(() -> {
            BufferedImage im = new BufferedImage(visualiser.getWidth(), visualiser.getHeight(), BufferedImage.TYPE_INT_RGB);
            visualiser.paint(im.getGraphics());
            return im;
        });
        // Only the 10-pixel strip just right of the ruler is scanned, looking for an exact red or
        // green pixel with alpha masked off.
        int left = intField(ruler, "x") + intField(ruler, "width");
        for (int x = left; x < left + 10; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y) & 0xFFFFFF;
                if (rgb == (Color.RED.getRGB() & 0xFFFFFF) || rgb == (Color.GREEN.getRGB() & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void stopwatchCountsPausesAndCloses() throws Exception {
        Draggable stopwatch = tool("stopwatch");
        click("statistics.stopwatch");
        assertFalse(stopwatch.isVisible());
        click("statistics.stopwatch");
        assertTrue(stopwatch.isVisible());

        pressOn(stopwatch, 88, 52); // clock button
        Thread.sleep(300);
        pressOn(stopwatch, 88, 52);
        // After two presses 300 ms apart, the stopwatch must have counted more than 0.1 s and keep
        // that value while stopped.
        double counted = (Double) field(stopwatch, "time");
        assertTrue(counted > 0.1);
        Thread.sleep(100);
        assertEquals(counted, (Double) field(stopwatch, "time"), 0.0);

        // The pause button stops the whole experiment, so displacement freezes; pressing it again
        // starts the experiment.
        pressOn(stopwatch, 32, 52); // pause button
        assertFalse(SpringController.getInstance().isRunning());
        assertEquals(displacementAfter(50), displacementAfter(150), 0.0);
        pressOn(stopwatch, 32, 52);
        assertTrue(SpringController.getInstance().isRunning());

        pressOn(stopwatch, 228 - 10, 10); // close button
        assertFalse(stopwatch.isVisible());
    }

    @Test
    public void dataPanelShowsTheCurrentValuesAndCloses() throws Exception {
        Draggable dataPanel = tool("dataPanel");
        assertFalse(dataPanel.isVisible());
        click("statistics.data_panel");
        assertTrue(dataPanel.isVisible());

        // Holding the weight keeps the experiment still, so the panel and the experiment can be compared.
        SpringVisualiser visualiser = visualiser();
        Object weight = field(visualiser, "weight");
        int x = intField(weight, "weightX") + 2;
        mouse(visualiser, MouseEvent.MOUSE_PRESSED, x, intField(weight, "weightY"));
        Thread.sleep(200);
        // Displacement is shown multiplied by 100, while force, acceleration and velocity are
        // shown unscaled, each within 1e-9.
        double[] shown = (double[]) field(field(dataPanel, "data"), "values");
        SpringExperiment e = experiment();
        assertEquals(e.getDisplacement() * 100.0, shown[0], 1e-9);
        assertEquals(e.getForce(), shown[1], 1e-9);
        assertEquals(e.getAcceleration(), shown[2], 1e-9);
        assertEquals(e.getVelocity(), shown[3], 1e-9);
        mouse(visualiser, MouseEvent.MOUSE_RELEASED, x, intField(weight, "weightY"));

        click("statistics.data_panel");
        assertFalse(dataPanel.isVisible());
        click("statistics.data_panel");
        assertTrue(dataPanel.isVisible());
        // A press at x 256, y 10 relative to the panel closes it, just as the checkbox does.
        pressOn(dataPanel, 266 - 10, 10);
        assertFalse(dataPanel.isVisible());
    }

    @Test
    public void planetSelectorSetsTheGravityShownInTheControlPanel() throws Exception {
        Draggable selector = tool("planetSelector");
        // Setting the weight slider to 33 first lets the test check that choosing a planet changes
        // gravity but not the weight.
        onEdt(() -> slider("spring_properties.wieght").setValue(33));
        double weight = experiment().getWeight();
        click("statistics.gravity");
        assertTrue(selector.isVisible());

        // Gravity must land within 0.26 of 0.38 × 9.81 ≈ 3.728, and the gravity text must show the
        // same value with at most three decimals.
        pressOn(selector, 25 + 32, 20 + 32); // Mercury
        double g = experiment().getGravityAcceleration();
        assertEquals(0.38 * 9.81, g, 26 / 100.0);
        assertEquals(new DecimalFormat("#.###").format(g), sliderText("external_properties.gravity_acceleration"));
        assertEquals(33, slider("spring_properties.wieght").getValue());
        assertEquals(weight, experiment().getWeight(), 0.0);

        pressOn(selector, 292 - 10, 10);
        assertFalse(selector.isVisible());
    }

    /**
     * The menu opens a modal file chooser, so the click is queued with later; the chooser is then
     * approved as if the user picked the file.
     */
    private void chooseFile(String menuKey, File file) throws Exception {
        later(() -> menuItem(main.getJMenuBar(), text(menuKey)).doClick());
        JDialog dialog = window(JDialog.class, d -> find(d, JFileChooser.class) != null);
        JFileChooser chooser = find(dialog, JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void savedConfigurationIsLoadedBackAndOtherFilesAreRefused() throws Exception {
        onEdt(() -> {
            slider("spring_properties.wieght").setValue(33);
            slider("external_properties.resistance").setValue(7);
        });
        double weight = experiment().getWeight();
        double resistance = experiment().getAirResistance();
        File saved = new File(folder.getRoot(), "experiment.ecf");
        // The file is chosen without an extension, and the test waits for experiment.ecf, so
        // saving must add ".ecf".
        chooseFile("menu.save_config", new File(folder.getRoot(), "experiment"));
        waitFor(() -> saved.length() > 0);

        onEdt(() -> {
            slider("spring_properties.wieght").setValue(90);
            slider("external_properties.resistance").setValue(90);
        });
        chooseFile("menu.load_config", saved);
        // Loading is seen when the slider leaves 90; the empty task after it runs only once the
        // tasks queued before it on the event thread have finished.
        waitFor(() -> slider("spring_properties.wieght").getValue() != 90);
        onEdt(() -> { }); // the rest of the loading
        assertEquals(33, slider("spring_properties.wieght").getValue());
        assertEquals(7, slider("external_properties.resistance").getValue());
        assertEquals(weight, experiment().getWeight(), 0.0);
        assertEquals(resistance, experiment().getAirResistance(), 0.0);
        assertEquals(new DecimalFormat("#.###").format(weight), sliderText("spring_properties.wieght"));

        // A file with the right extension but other content must bring up the load error dialog
        // and leave the weight unchanged.
        File other = folder.newFile("other.ecf");
        Files.writeString(other.toPath(), "not a configuration");
        chooseFile("menu.load_config", other);
        closeMessage(text("error.load_config"));
        assertEquals(weight, experiment().getWeight(), 0.0);

        // Saving into a folder that does not exist must show an error that names the folder, and
        // no file may be created.
        File unwritable = new File(folder.getRoot(), "missing/experiment");
        chooseFile("menu.save_config", unwritable);
        assertTrue(closeMessage(text("error.save_config")).contains("missing"));
        assertFalse(new File(unwritable.getPath() + ".ecf").exists());
    }

    @Test
    public void runAndStopControlTheExperiment() throws Exception {
        // After stop, readings 100 ms apart must be equal; after run they must differ.
        onEdt(() -> menuItem(main.getJMenuBar(), text("menu.stop")).doClick());
        assertFalse(SpringController.getInstance().isRunning());
        assertEquals(displacementAfter(50), displacementAfter(150), 0.0);

        onEdt(() -> menuItem(main.getJMenuBar(), text("menu.run")).doClick());
        assertTrue(SpringController.getInstance().isRunning());
        assertNotEquals(displacementAfter(0), displacementAfter(150), 0.0);
    }

    @Test
    public void newExperimentShowsAFreshExperimentWithDefaults() throws Exception {
        SpringExperiment old = experiment();
        SpringVisualiser oldVisualiser = visualiser();
        onEdt(() -> slider("spring_properties.wieght").setValue(80));

        onEdt(() -> menuItem(main.getJMenuBar(), text("menu.new_experiment")).doClick());
        assertNotSame(old, experiment());
        // A new experiment must reset the weight to 0.03, shown as slider position 4 and text
        // "0.03", and must be running at once.
        assertEquals(0.03, experiment().getWeight(), 0.0);
        assertEquals(4, slider("spring_properties.wieght").getValue());
        assertEquals("0.03", sliderText("spring_properties.wieght"));
        assertTrue(SpringController.getInstance().isRunning());
        // The old visualiser must leave the screen, and the new one must be shown in a pane wider
        // than 300 pixels.
        waitFor(() -> !oldVisualiser.isShowing() && visualiser().isShowing()
                && SpringController.getInstance().getVisualiserPaneSize().width > 300);
    }

    @Test
    public void aboutDialogShowsItsText() throws Exception {
        later(() -> menuItem(main.getJMenuBar(), text("menu.about")).doClick());
        AboutDialog about = window(AboutDialog.class, d -> true);
        // The about text is the two bundle strings joined with nothing between them.
        assertEquals(text("menu.about.text") + text("menu.about.contact"), find(about, JTextArea.class).getText());
        onEdt(about::dispose);
    }

    @Test
    public void notepadHoldsWhatIsTyped() throws Exception {
        JTabbedPane tabs = find(main, JTabbedPane.class);
        NotepadPanel notepad = find(main, NotepadPanel.class);
        // The notepad tab is selected so its text area is showing; setText followed by append must
        // keep both parts.
        onEdt(() -> tabs.setSelectedComponent(notepad));
        JTextArea area = find(notepad, JTextArea.class);
        onEdt(() -> area.setText("Perioda"));
        onEdt(() -> area.append(" 0,49 s"));
        assertTrue(area.isShowing());
        assertEquals("Perioda 0,49 s", area.getText());
    }
}
