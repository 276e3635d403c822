/*
 * The base class for hand-painted draggable windows. Each has a title bar of TITLE_BAR_HEIGHT
 * above an inner area whose size subclasses supply, with (x, y) at the top-left corner. The window
 * keeps a list of Buttons placed relative to its origin, and the constructor adds a close button
 * that hides the window. mouseClicked runs the action of every button under the point and reports
 * whether the click fell inside the window. mouseMoved stores the pointer so that buttons under it
 * are drawn enlarged, and only the title bar counts as the drag handle.
 */
package common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstraktní třída obsahující jednoduché okno s titulkem s tlačítkama.
 * 
 * Pozice objektu určuje levý horní roh.
 */
public abstract class DraggableWindow extends Draggable {
    
    /**
     * Subclasses offset their content below this bar.
     */
    protected static final int TITLE_BAR_HEIGHT = 20; // pixely
    private static final Color BACKGROUND_COLOR = new Color(145, 167, 205);
    private static final Color TITLE_BAR_COLOR = new Color(72, 103, 156);

    /**
     * The last pointer position passed to mouseMoved, which Button.paint reads for the hover
     * effect; it starts at (0, 0).
     */
    private int lastMouseX;
    private int lastMouseY;
    
    private final List<Button> buttons = new ArrayList<Button>();
    private final String label;
    
    public DraggableWindow(String label) {
        this.label = label;
        // getInnerWidth() runs here, during the superclass constructor, before subclass fields are
        // set, so overrides must not rely on them. For example, a 266-pixel-wide DataPanel gets a
        // 16-pixel close button at offset 248.
        Button closeButton = new Button(ResourceManager.getImageResource(ResourceManager.IMAGE_ICON_CLOSE), getInnerWidth() - 18, 2, 16);
        closeButton.setButtonAction(new ButtonAction() {
            @Override
            public void doAction() {
                setVisible(false);
            }
        });
        buttons.add(closeButton);
    } 
    
    protected final void addButton(Button button) {
        buttons.add(button);
    }
    
    @Override
    public final boolean isInHoldingArea(Point point) {
        // The bounds are inclusive and cover only the title bar, so a drag starts only from the
        // title.
        return point.x >= x && point.x <= x + getInnerWidth() &&
               point.y >= y && point.y <= y + TITLE_BAR_HEIGHT;
    }
    
    @Override
    public final boolean mouseClicked(Point point) {
        // A hidden window neither claims clicks nor runs button actions.
        if(!isVisible())
            return false;
        
        // kontrola kliknuti na tlacitko
        for (Button button : buttons)
            if (button.isInButtonArea(point.x, point.y) && button.getButtonAction() != null)
            button.getButtonAction().doAction();
        
        // Returns true for any point in the title bar or inner area, whether or not a button was
        // hit.
        return point.x >= x && point.x <= x + getInnerWidth() &&
               point.y >= y && point.y <= y + getInnerHeight() + TITLE_BAR_HEIGHT;
    }
    
    @Override
    public final void mouseMoved(int mouseX, int mouseY) {
        // Only records the position; the hover effect shows on the next paint.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }
    
    protected abstract int getInnerHeight();
    
    protected abstract int getInnerWidth();
    
    /**
     * Subclasses may override this for the body; the title text keeps the fixed BACKGROUND_COLOR.
     */
    protected Color getBackgroundColor() {
        return BACKGROUND_COLOR;
    }
    
    @Override
    protected void paintAbsolute(Graphics g) {
        // The paint order matters: the body comes first, then the title bar over its top, then the
        // label and buttons, and the outline and divider last so they stay visible.
        g.setColor(getBackgroundColor());
        g.fillRect(x, y, getInnerWidth(), getInnerHeight() + TITLE_BAR_HEIGHT);
        
        g.setColor(TITLE_BAR_COLOR);
        g.fillRect(x, y, getInnerWidth(), TITLE_BAR_HEIGHT);
        g.setColor(BACKGROUND_COLOR);
        g.setFont(ResourceManager.getFontResource(ResourceManager.FONT_BANK_GOTHIC));
        // The baseline at y + 15 keeps the label inside the 20-pixel title bar.
        g.drawString(label, x + 8, y + 15);
        
        for (Button button : buttons)
            button.paint(g);
        
        g.setColor(Color.BLACK);
        g.drawRect(x, y, getInnerWidth(), getInnerHeight() + TITLE_BAR_HEIGHT);
        
        g.drawLine(x, y + TITLE_BAR_HEIGHT,
                   x + getInnerWidth(), y + TITLE_BAR_HEIGHT);
    }
    
    /**
     * The callback that a Button runs when it is clicked.
     */
    protected interface ButtonAction {
        
        public void doAction();
    }
    
    /**
     * This is an inner class, so button coordinates are offsets from the enclosing window's x and
     * y, and the button moves with the window.
     */
    public class Button {

        private Image passiveImage;
        /**
         * When null, changeState always resets the button to the passive image.
         */
        private Image activeImage = null;
        private Image currentImage;
        
        private final int buttonX;
        private final int buttonY;
        /**
         * Buttons are square, and size is both the width and the height.
         */
        private final int size; // šířka == výška
        
        private ButtonAction buttonAction;

        public Button(Image image, int buttonX, int buttonY, int size) {
            this.passiveImage = image;
            this.currentImage = this.passiveImage;
            this.buttonX = buttonX;
            this.buttonY = buttonY;
            this.size = size;
        }
        
        public Button(Image passiveImage, Image activeImage, int buttonX, int buttonY, int size) {
            this(passiveImage, buttonX, buttonY, size);
            this.activeImage = activeImage;
        }
        
        /**
         * On hover a second copy is drawn, enlarged by size/5 and shifted up-left by size/10. For
         * example, a 16-pixel button becomes 19 pixels, drawn 1 pixel up and to the left.
         */
        public void paint(Graphics g) {
            // vykreslí tlačítko
            g.drawImage(currentImage,
                        x + buttonX,
                        y + buttonY,
                        null);
            
            // zvětší tlačítko, pokud se nad ním nachází myš
            if (isInButtonArea(lastMouseX, lastMouseY))
                g.drawImage(currentImage.getScaledInstance(size + size / 5, size + size / 5, Image.SCALE_SMOOTH),
                            x + buttonX - size / 10,
                            y + buttonY - size / 10,
                            null);
        }
        
        public void changeState() {
            // Switches between the passive and active images; a button without an active image
            // stays passive.
            if (currentImage == passiveImage && activeImage != null)
                currentImage = activeImage;
            else
                currentImage = passiveImage;
        }
        
        /**
         * @param mouseX
         * @param mouseY
         * @return true, pokud je na daných souřadnicích toto tlačítko
         */
        public boolean isInButtonArea(int mouseX, int mouseY) {
            // The bounds are inclusive, so the hit area spans size + 1 pixels along each axis.
            return mouseX >= x + buttonX && mouseX <= x + buttonX + size &&
                   mouseY >= y + buttonY && mouseY <= y + buttonY + size;
        }
        
        public void setButtonAction(ButtonAction buttonAction) {
            this.buttonAction = buttonAction;
        }
        
        public ButtonAction getButtonAction() {
            return buttonAction;
        }
    }
}
