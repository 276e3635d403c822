package common;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Třída obsahující grafický objekt, který je možné táhnout myší.
 */
public abstract class Draggable {
    
    protected int x;
    protected int y;
    private int holdX; // x = mouseX - holdX
    private int holdY; // y = mouseY - holdY
    private boolean visible;
    
    public Draggable() {
        visible = true;
    }

    /**
     * @param point bod
     * @return true, pokud se bod nějakým způsobem týká tohoto objektu
     */
    public abstract boolean isInHoldingArea(Point point);
    
    /**
     * Inicializuje přesunování objektu pohybem myši.
     * 
     * @param xStart
     * @param yStart 
     */
    public void startDrag(int xStart, int yStart) {
        // Stores where inside the object the mouse grabbed it, so the grab point stays under the
        // cursor. For example, x=100 and a press at 130 give holdX=30, and a mouse at 200 then
        // moves x to 170.
        holdX = xStart - x;
        holdY = yStart - y;
    }
    
    /**
     * Posune objekt na pozici danou pohybem myši.
     * Předtím musí být volána metoda startDrag.
     * 
     * @param x
     * @param y 
     */
    public void updatePosition(int x, int y) {
        // Uses the offset recorded by startDrag. This method does not clamp the position to
        // non-negative values.
        this.x = x - holdX;
        this.y = y - holdY;
    }
    
    
    /**
     * Posunutí pozice objektu daného vektorem.
     * 
     * @param shiftX
     * @param shiftY 
     */
    public void shift(int shiftX, int shiftY) {
        this.x += shiftX;
        this.y += shiftY;
        // Only shift clamps the position so that it never goes above or left of 0. updatePosition
        // and setPosition accept negative values.
        if (this.x < 0)
            x = 0;
        if (this.y < 0)
            y = 0;
    }
    
    /**
     * Nastaví pozici objektu na danou souřadnici.
     * 
     * @param p nová pozice objektu
     */
    public void setPosition(Point p) {
        this.x = p.x;
        this.y = p.y;
    }
    
    public void endDrag() {}
    
    /**
     * Zpracuje kliknutí myši.
     * 
     * @param point Bod referencující na souřadnice, kde myš klikla.
     * @return true, pokud kliknutí patří tomuto objektu
     */
    public boolean mouseClicked(Point point) {
        return false;
    }
    
    public void mouseMoved(int mouseX, int mouseY) {
        
    }
    
    /** 
     * @return true, pokud je daný objekt viditelný.
     */
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * Nastaví, jestli je objekt viditelný.
     * @param visible 
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Pokud je objekt viditelný, vykreslí jej na dané pozici.
     * @param g
     */
    public void paint(Graphics g) {        
        // Hidden objects are not painted. Input handling is decided separately by each subclass.
        if (visible)
            paintAbsolute(g);
    }
    
    protected abstract void paintAbsolute(Graphics g);
}
