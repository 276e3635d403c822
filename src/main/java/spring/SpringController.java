/*
 * Coordinates the spring experiment through one shared instance. initialize builds the experiment,
 * its visualiser and its control panel, arranges them in a split pane inside a tab, and registers
 * the per-tick step action on a new Timer. A single background ExperimentThread runs the Timer's
 * actions at a fixed pause, and the active flag pauses or resumes them. Components such as graphs,
 * the data panel and the stopwatch attach to the current timer through the register methods, so
 * they must be registered after initialize has created that timer.
 */
package spring;

import common.DataPanel;
import common.ExperimentController;
import common.NotepadPanel;
import common.Stopwatch;
import common.Timer;

import graph.AbstractTimeGraph;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Controller for the spring experiment
 */
public class SpringController implements ExperimentController {

    /* ---
    Constants
    ---------------------------- */
    public static final int CONTROL_PANEL_WIDTH = 400;
    /**
     * Ticks per second: each tick passes 1.0 / FPS = 0.02 seconds to the timer and the stopwatch.
     */
    public static final int FPS = 50;
    /**
     * Passed to the graph repaint action in registerGraph, while the graph data update uses 1.
     */
    public static final int GRAPH_REFRESH = 10;

    /* ---
    Attributes
    ---------------------------- */
    private final int PAUSE_TIME = 1000 / FPS;
    private Timer timer;
    private ExperimentThread currentThread;
    private SpringExperiment experiment;
    private SpringVisualiser visualiser;
    private SpringControlPanel controlPanel;
    private Stopwatch stopwatch;
    private JScrollPane visualiserScrollPane;
    private JSplitPane splitPane;
    /**
     * Created eagerly when the class loads; every caller, including the control panel's sliders,
     * reaches the same controller through getInstance.
     */
    private static SpringController instance = new SpringController();

    /**
     * Rebuilds everything on each call and replaces the parent's contents. Calling stopExperiment
     * first pauses an existing thread before the fields it reads are swapped.
     */
    public void initialize(JPanel parent) {
        stopExperiment();

        // A new Timer means actions registered on the previous one stop running, so graphs and
        // panels must register again.
        timer = new Timer();

        splitPane = new JSplitPane();
        experiment = new SpringExperiment();
        visualiser = new SpringVisualiser(experiment);
        controlPanel = new SpringControlPanel(experiment, visualiser);

        visualiser.setPreferredSize(new Dimension(550, 700));
        visualiser.setSize(new Dimension(550, 700));

        visualiserScrollPane = new JScrollPane(
                visualiser,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        visualiserScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        JScrollPane controlPanelScrollPane = new JScrollPane(
                controlPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        controlPanelScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        NotepadPanel notepadPanel = new NotepadPanel();

        JTabbedPane tabbetPane = new JTabbedPane(JTabbedPane.BOTTOM);
        // Tab titles always come from the "spring/bundle_en" bundle, whereas ResourceManager's
        // bundle follows the default locale.
        tabbetPane.add(splitPane,
                ResourceBundle.getBundle("spring/bundle_en").getString("main.tab.visualizer"));
        tabbetPane.add(notepadPanel,
                ResourceBundle.getBundle("spring/bundle_en").getString("main.tab.notepad"));

        splitPane.setLeftComponent(visualiserScrollPane);
        splitPane.setRightComponent(controlPanelScrollPane);

        // The step action advances the physics and then adds 0.02 s to the stopwatch. It relies on
        // registerStopWatch having been called before the thread's first tick.
        timer.registerAction(new Timer.TimerAction(1) {
            @Override
            public void doAction(double time) {
                experiment.makeStep();
                stopwatch.update(1.0 / FPS);
            }
        });

        // Run the experiment
        runExperiment();

        parent.removeAll();
        // Add the experiment
        parent.add(tabbetPane);
        parent.revalidate();
        parent.repaint();
    }

    /**
     * Stops the experiment from running
     */
    @Override
    public synchronized void stopExperiment() {
        // Pausing only clears the active flag, so the thread keeps looping and repainting every 20
        // ms without stepping.
        if (currentThread != null) {
            currentThread.active = false;
        }
        if (visualiser != null) {
            visualiser.repaint();
        }
    }

    /**
     * Runs the experiment
     */
    @Override
    public synchronized void runExperiment() {
        // When initialize runs a second time, currentThread is still the thread started the first
        // time. Because it reads the controller's timer and visualiser fields on every pass,
        // reactivating it drives the newly built objects.
        if (currentThread != null) {
            currentThread.active = true;
        } else {
            currentThread = new ExperimentThread();
            currentThread.start();
        }
        visualiser.repaint();
    }

    /**
     * Returns whether the experiment is running
     *
     * @return true if the experiment is running
     */
    @Override
    public synchronized boolean isRunning() {
        // Returns false both before any thread exists and while the thread is paused.
        return (currentThread != null && currentThread.active);
    }

    public void invalidateVisualiser() {
        // Repaints immediately only while running; the thread's loop also repaints on every pass,
        // paused or not.
        if (isRunning()) {
            visualiser.repaint();
        }
    }

    public void registerStopWatch(Stopwatch stopwatch) {
        this.stopwatch = stopwatch;
    }

    public void registerDataPanel(final DataPanel dataPanel) {
        // Adds a data panel refresh to the current timer; it is lost the next time initialize
        // replaces the timer.
        timer.registerAction(new Timer.TimerAction(1) {
            @Override
            public void doAction(double time) {
                dataPanel.updateDataPanel();
            }
        });
    }

    /**
     * Registers two actions for one graph: one built with 1 that passes the timer's time to
     * updateGraph, and one built with GRAPH_REFRESH that only repaints.
     */
    public void registerGraph(final AbstractTimeGraph graph) {
        // Register graph update
        timer.registerAction(new Timer.TimerAction(1) {
            @Override
            public void doAction(double time) {
                graph.updateGraph(time);
            }
        });

        timer.registerAction(new Timer.TimerAction(GRAPH_REFRESH) {
            @Override
            public void doAction(double time) {
                // Repaint the graph
                graph.repaint();
            }
        });
    }

    public void registerTimerAction(Timer.TimerAction action) {
        timer.registerAction(action);
    }

    public SpringControlPanel getControlPanel() {
        return controlPanel;
    }

    public SpringExperiment getSpringExperiment() {
        return experiment;
    }

    /**
     * Reports the scroll pane's visible size, which can be smaller than the visualiser's 550 by
     * 700 preferred size.
     */
    public Dimension getVisualiserPaneSize() {
        return new Dimension(
                visualiserScrollPane.getWidth(),
                visualiserScrollPane.getHeight());
    }

    /**
     * Vertical scroll offset of the visualiser in pixels; 0 means the top is in view.
     */
    public int getVisualiserPaneVerticalPosition() {
        return visualiserScrollPane.getViewport().getViewPosition().y;
    }

    /**
     * Order matters: the experiment takes the values first, then the control panel resets from it
     * so the sliders show the new state.
     */
    public void applyConfiguration(SpringConfiguration springConfiguration) {
        experiment.applyConfiguration(springConfiguration);
        controlPanel.resetFromExperiment();
    }

    /**
     * Keeps the control side 400 px wide; for example, a 1200 px container puts the divider at
     * 800. Before initialize, splitPane is null and nothing happens.
     */
    public void reshape(int containerWidth) {
        if (splitPane != null) {
            splitPane.setDividerLocation(containerWidth - CONTROL_PANEL_WIDTH);
        }
    }

    /**
     * Fixed-rate loop thread. active (volatile) pauses and resumes stepping, while run (volatile)
     * ends the loop after the current sleep; both are written from other threads.
     */
    private class ExperimentThread extends Thread {

        private volatile boolean active = true;
        private volatile boolean run = true;

        public void cleanStop() {
            run = false;
        }

        @Override
        public void run() {
            try {
                while (run) {
                    // Timer actions run only while active; the repaint below runs on every pass.
                    if (active) {
                        timer.performActions(1.0 / FPS);
                    }

                    // repaint only queues a paint request on the Swing event thread, so it can be
                    // called from this background thread.
                    visualiser.repaint();

                    // Sleep for the pause time
                    Thread.sleep(PAUSE_TIME);
                }
            }
            catch (InterruptedException ex) {
            }

            // Paint the last frame
            visualiser.repaint();
        }

    }

    /**
     * Get the instance of the controller
     *
     * @return the only controller
     */
    public static SpringController getInstance() {
        return instance;
    }

}
