/*
 * Builds the Swing control panel for the spring experiment from one ControlPanelBuilder: two
 * checkbox groups that toggle parts of the visualiser, then slider groups that change experiment
 * parameters. Each slider is wired to an anonymous ControlPanelAction, which writes the relative
 * integer value into SpringExperiment and shows the resulting absolute value formatted for
 * display. The constructor stores both collaborators before it calls initialize, because the
 * actions capture them. resetFromExperiment hands off to the built ControlPanel so its widgets can
 * follow the experiment after a configuration is applied.
 */
package spring;

import controlpanel.ControlPanel;
import controlpanel.ControlPanelAction;
import controlpanel.ControlPanelBuilder;

import java.awt.BorderLayout;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * Defines control panel for the spring experiment
 */
public class SpringControlPanel extends JPanel {

    /**
     * The experiment that the sliders write to and read back from; the reference is fixed when the
     * panel is constructed.
     */
    private final SpringExperiment experiment;
    private final SpringVisualiser visualiser;
    /**
     * Stays null until initialize calls build, so resetFromExperiment must not run before the
     * constructor has finished.
     */
    private ControlPanel controlPanel;

    public SpringControlPanel(
            SpringExperiment experiment,
            SpringVisualiser visualiser) {
        this.experiment = experiment;
        this.visualiser = visualiser;

        // Runs last in the constructor because the anonymous actions read the experiment and
        // visualiser fields.
        initialize();
    }

    public void initialize() {
        // Shared by every slider label; it keeps at most three decimals and drops trailing zeros,
        // so 9.80665 shows as "9.807" and 2.0 as "2".
        final DecimalFormat format = new DecimalFormat("#.###");

        ControlPanelBuilder controlPanelBuilder = new ControlPanelBuilder();

        // Statistics
        controlPanelBuilder.addNewGroup(ResourceManager.getBundle().getString("statistics.label"));
        // Titles, initial states and actions are three parallel arrays matched by position, so
        // they must keep the same length and order. Here the first box drives the displacement
        // graph, the second the energy graph and the third the displacement–electromagnetic force
        // graph.
        controlPanelBuilder.addCheckboxes(
                // Titles
                new String[]{
                    ResourceManager.getBundle().getString("statistics.graph.displacement"),
                    ResourceManager.getBundle().getString("statistics.graph.energy"),
                    ResourceManager.getBundle().getString("statistics.graph.displacement_elmag")
                },
                // Initial values
                new boolean[]{false, false, false},
                // Actions on change
                new ControlPanelAction[]{
                    new ControlPanelAction() {
                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setDisplacementGraphVisible(value);
                        }

                    },
                    new ControlPanelAction() {
                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setEnergyGraphVisible(value);
                        }

                    },
                    new ControlPanelAction() {
                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setDisplacementElmagForceGraphVisible(value);
                        }

                    }
                });

        // Controls
        controlPanelBuilder.addNewGroup(ResourceManager.getBundle().getString("statistics.controls"));
        // Initial states by position: extrema off, ruler on, stopwatch on, gravity panel off, data
        // panel off. These values only set the checkboxes, and each action forwards later toggles
        // to the visualiser.
        controlPanelBuilder.addCheckboxes(
                // Titles
                new String[]{
                    ResourceManager.getBundle().getString("statistics.extrema"),
                    ResourceManager.getBundle().getString("statistics.ruler"),
                    ResourceManager.getBundle().getString("statistics.stopwatch"),
                    ResourceManager.getBundle().getString("statistics.gravity"),
                    ResourceManager.getBundle().getString("statistics.data_panel")
                },
                // Initial values
                new boolean[]{false, true, true, false, false},
                // Actions on change
                new ControlPanelAction[]{
                    new ControlPanelAction() {
                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setShowExtremes(value);
                        }

                    },
                    new ControlPanelAction() {

                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setRulerVisible(value);
                        }

                    },
                    new ControlPanelAction() {

                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setStopwatchVisible(value);
                        }

                    },
                    new ControlPanelAction() {

                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setGravityPanelVisible(value);
                        }

                    },
                    new ControlPanelAction() {

                        @Override
                        public void simpleAction(boolean value) {
                            visualiser.setDataPanelVisible(value);
                        }

                    }
                });

        /* ---
        Spring properties
        ---------------------------- */
        controlPanelBuilder.addNewGroup(ResourceManager.getBundle().getString("spring_properties.label"));
        // Each slider action has three roles: simpleAction pushes the slider's relative integer
        // into the experiment, getActionString ignores its argument and formats the experiment's
        // absolute value after that update, and getCurrentRelativeValue reports the experiment's
        // relative value back to the panel.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("spring_properties.density"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeSpringDensity(value);
                // Spring property changes also request a repaint through the controller singleton;
                // invalidateVisualiser repaints only while the experiment is running.
                SpringController.getInstance().invalidateVisualiser();
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getSpringDensity());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeSpringDensity();
            }

        });

        // Same pattern as the density slider, applied to spring length, with a repaint request
        // after each change.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("spring_properties.length"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeSpringLength(value);
                SpringController.getInstance().invalidateVisualiser();
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getSpringLength());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeSpringLength();
            }

        });

        // Weight slider, wired like the other spring property sliders, including the repaint
        // request.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("spring_properties.wieght"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeWeight(value);
                SpringController.getInstance().invalidateVisualiser();
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getWeight());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeWeight();
            }

        });

        /* ---
        External properties
        ---------------------------- */
        controlPanelBuilder.addNewGroup(ResourceManager.getBundle().getString("external_properties.label"));
        // The external property sliders below only update the experiment and do not call
        // invalidateVisualiser, unlike the spring property sliders above.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("external_properties.resistance"), new ControlPanelAction() {
            @Override
            public void simpleAction(int value) {
                experiment.setRelativeAirResistance(value);
            }
            @Override
            public String getActionString(int value) {
                return format.format(experiment.getAirResistance());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeAirResistance();
            }
        });

        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("external_properties.gravity_acceleration"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeGravityAcceleration(value);
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getGravityAcceleration());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeGravityAcceleration();
            }

        });

        // Electromagnet amplitude; its label shows getElectromagnetAmplitude from the experiment,
        // not the slider's integer.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("external_properties.amplitude_elmag"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeElectromagnetAmplitude(value);
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getElectromagnetAmplitude());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeElectromagnetAmplitude();
            }

        });

        // Last slider: electromagnet angular velocity, with the same relative-in, absolute-out
        // pattern as the others.
        controlPanelBuilder.addSliderWithText(ResourceManager.getBundle().getString("external_properties.velocity_elmag"), new ControlPanelAction() {

            @Override
            public void simpleAction(int value) {
                experiment.setRelativeElectromagnetAngularVelocity(value);
            }

            @Override
            public String getActionString(int value) {
                return format.format(experiment.getElectromagnetAngularVelocity());
            }

            @Override
            public int getCurrentRelativeValue() {
                return experiment.getRelativeElectromagnetAngularVelocity();
            }

        });

        // The builder produces the finished panel only after every group has been added; it fills
        // the centre of a BorderLayout, so it takes the whole area of this JPanel.
        controlPanel = controlPanelBuilder.build();
        setLayout(new BorderLayout());
        add(controlPanel, BorderLayout.CENTER);
    }

    /**
     * Called by SpringController.applyConfiguration after the experiment has taken the new values,
     * so the widgets read the updated state.
     */
    public void resetFromExperiment() {
        controlPanel.resetValues();
    }

}
