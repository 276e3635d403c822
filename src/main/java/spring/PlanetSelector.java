/*
 * Shows a draggable window with a 3-by-2 grid of planet image buttons, each carrying a surface
 * gravity stated as a multiple of 9.81. Clicking a button passes its gravity to the abstract
 * setGravity, so each subclass decides what a choice does. paintAbsolute writes each planet's name
 * in white below its button.
 */
package spring;

import common.DraggableWindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public abstract class PlanetSelector extends DraggableWindow {
    protected static final int PADDING = 25;
    protected static int BUTTON_SIZE = 64;

    private static final int TEXT_HEIGHT = 20;

    private static final double EARTH_GRAVITY = 9.81;

    /**
     * Columns sit at x = 25, 114 and 203, which is PADDING plus (BUTTON_SIZE + PADDING) per
     * column. The rows sit at y = 20 and y = 25 + 20 + 64 = 109, leaving TEXT_HEIGHT above the
     * first row. The array order is the left-to-right, top-to-bottom grid order that paintAbsolute
     * relies on.
     */
    private final GravityButton buttons[] = {
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_MERCURY), PADDING, TEXT_HEIGHT, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.mercury"), 0.38 * EARTH_GRAVITY),
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_EARTH), 2 * PADDING + BUTTON_SIZE, TEXT_HEIGHT, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.earth"), EARTH_GRAVITY),
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_MOON), 3 * PADDING + 2 * BUTTON_SIZE, TEXT_HEIGHT, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.moon"), 0.17 * EARTH_GRAVITY),
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_MARS), PADDING, PADDING + TEXT_HEIGHT + BUTTON_SIZE, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.mars"), 0.38 * EARTH_GRAVITY),
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_JUPITER), 2 * PADDING + BUTTON_SIZE, PADDING + TEXT_HEIGHT + BUTTON_SIZE, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.jupiter"), 2.54 * EARTH_GRAVITY),
        new GravityButton(ResourceManager.getImageResource(ResourceManager.IMAGE_PLANET_SATURN), 3 * PADDING + 2 * BUTTON_SIZE, PADDING + TEXT_HEIGHT + BUTTON_SIZE, BUTTON_SIZE, ResourceManager.getBundle().getString("gravity.saturn"), 1.08 * EARTH_GRAVITY)
    };

    public PlanetSelector() {
        super(ResourceManager.getBundle().getString("gravity.panel"));
        for (int i = 0; i < buttons.length; i++) {
            // A final copy of the loop index lets each anonymous action keep its own button's
            // index.
            final int j = i;
            buttons[i].setButtonAction(new ButtonAction() {
                @Override
                public void doAction() {
                    setGravity(buttons[j].gravity);
                }
            });

            addButton(buttons[j]);
        }
    }

    @Override
    protected int getInnerHeight() {
        // Two button rows with two paddings: 2*64 + 2*25 = 178.
        return 2 * BUTTON_SIZE + 2 * PADDING;
    }

    @Override
    protected int getInnerWidth() {
        // Three buttons with four paddings: 3*64 + 4*25 = 292.
        return 3 * BUTTON_SIZE + 4 * PADDING;
    }

    @Override
    protected Color getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    protected void paintAbsolute(Graphics g) {
        super.paintAbsolute(g);
        g.setColor(Color.WHITE);
        g.setFont(ResourceManager.getFontResource(ResourceManager.FONT_GILL_SANS));
        for (int i = 0; i < buttons.length; i++) {
            // Index i is placed in column i % 3 and row i / 3. For i = 4 this gives x + 1*89 + 10
            // = x + 99 and y + 2*89 + 10 = y + 188, measured from the window's position.
            g.drawString(buttons[i].name, x + i % 3 * (BUTTON_SIZE + PADDING) + 10, y + (i / 3 + 1) * (BUTTON_SIZE + PADDING) + 10);
        }
    }

    private class GravityButton extends Button {

        public final String name;
        /**
         * Acceleration passed unchanged to setGravity, for example 2.54 * 9.81, which is about
         * 24.92, for Jupiter.
         */
        public final double gravity;

        public GravityButton(Image image, int buttonX, int buttonY, int size, String name, double gravity) {
            super(image, buttonX, buttonY, size);
            this.name = name;
            this.gravity = gravity;
        }
    }

    public abstract void setGravity(double gravity);
}
