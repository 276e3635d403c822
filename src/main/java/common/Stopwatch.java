/*
 * A draggable window that shows an elapsed-time counter next to two buttons. One button starts and
 * stops the count; the other pauses or resumes the experiment through ExperimentController. Time
 * advances only when a caller passes increments to update while the watch is active.
 */
package common;

import java.awt.Color;
import java.awt.Graphics;

public class Stopwatch extends DraggableWindow {
    private final ExperimentController experimentControl;
    private static final int CLOCK_WIDTH = 100;

    protected static int BUTTON_SIZE = 48;
    protected static final int PADDING = 8;

    private boolean active;
    /**
     * Running total of the update increments since the last reset.
     */
    private double time;

    public Stopwatch(ExperimentController experimentControl) {
        super(ResourceManager.getBundle().getString("stopwatch.label"));
        this.experimentControl = experimentControl;

        // The clock button sits at x = 48 + 2 * 8 = 64, right of the pause button at x = 8; both
        // sit at y 28 and are 48 pixels square.
        Button clockButton = new Button(
            ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_STOPWATCH),
            BUTTON_SIZE + PADDING * 2, 28, BUTTON_SIZE);

        final Button pauseButton = new Button(
            ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_PAUSE),
            ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_PAUSE_ACTIVE),
            PADDING, 28, BUTTON_SIZE);

        clockButton.setButtonAction(new ButtonAction() {
            @Override
            public void doAction() {
                clockClicked();
            }
        });

        pauseButton.setButtonAction(new ButtonAction() {
            @Override
            public void doAction() {
                pauseClicked();
                pauseButton.changeState();
            }
        });

        addButton(clockButton);
        addButton(pauseButton);
    }

    public void update(double by) {
        if (active) {
            time += by;
        }
    }

    public void stop() {
        active = false;
    }

    public void start() {
        time = 0.0;
        active = true;
    }

    private void pauseClicked() {
        if (experimentControl.isRunning()) {
            experimentControl.stopExperiment();
        } else {
            experimentControl.runExperiment();
        }
    }

    /**
     * Starting from inactive resets time to 0, so each new run counts from zero; stopping leaves
     * the last value on display.
     */
    private void clockClicked() {
        if (!active) {
            time = 0;
        }
        active = !active;
    }

    @Override
    protected int getInnerHeight() {
        return BUTTON_SIZE + PADDING * 2;
    }

    @Override
    protected int getInnerWidth() {
        // Two buttons, the 100-pixel clock area and four paddings: 96 + 100 + 32 = 228.
        return 2 * BUTTON_SIZE + CLOCK_WIDTH + PADDING * 4;
    }

    @Override
    protected void paintAbsolute(Graphics g) {
        super.paintAbsolute(g);

        g.setColor(Color.BLACK);
        g.setFont(ResourceManager.getFontResource(ResourceManager.FONT_HIGHERUP));

        int wholePart = (int) time;
        // Hundredths are truncated: time 3.456 gives 345 % 100 = 45 and draws as 03:45; %02d pads
        // to at least two digits, so 125.5 draws as 125:50.
        int decimalPart = (int) (time * 100) % 100;

        g.drawString(String.format("%02d", wholePart) + ":" + String.format("%02d", decimalPart),
            x + 2 * BUTTON_SIZE + PADDING * 3 + 20, y + 20 + PADDING + 42);
    }
}
