/*
 * A draggable panel that lists a fixed number of label and value rows under a title bar. setData
 * must supply arrays of exactly numValues entries before the panel is painted, because
 * paintAbsolute reads data without checking for null. The inner height grows with numValues, while
 * the inner width is constant.
 */
package common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

public class DataPanel extends DraggableWindow {
    
    protected static final int PADDING = 8; // pixely
    protected static final int TEXT_HEIGHT = 20; // pixely
    protected static final int TEXT_WIDTH = 250;
    protected static final int LABELS_WIDTH = 190;

    private final int numValues;
   
    private final Font numFont;
    private Data data;
    
    public DataPanel(int numValues) {
        super(ResourceManager.getBundle().getString("data_panel.label"));
        this.numValues = numValues;
        this.numFont = new Font("Arial", Font.BOLD, 18);
    }
    
    public void updateDataPanel() {
        
    }
    
    /**
     * Throws if either array length differs from numValues. Both arrays are stored by reference,
     * so later changes by the caller show up on the next paint.
     */
    public void setData(AttributedString labels[], double[] values) {
        if (labels.length != numValues || values.length != numValues)
            throw new RuntimeException(ResourceManager.getBundle().getString("data_panel.error"));
        data = new Data(labels, values);
    }

    @Override
    protected int getInnerHeight() {
        // For example, 3 values give 3*20 + 4*8 = 92 pixels, with padding above, between and below
        // the rows.
        return numValues * TEXT_HEIGHT + (numValues + 1) * PADDING;
    }

    @Override
    protected int getInnerWidth() {
        return TEXT_WIDTH + 2 * PADDING;
    }

    @Override
    protected void paintAbsolute(Graphics g) {
        super.paintAbsolute(g);
        
        Graphics2D g2d = (Graphics2D)g;
        g.setColor(Color.BLACK);
        g.setFont(numFont);
        for (int i = 0; i < numValues; i++) {
            // Size and weight attributes are added to the caller's AttributedString on every
            // paint.
            data.labels[i].addAttribute(TextAttribute.SIZE, 15);
            data.labels[i].addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            g2d.drawString(data.labels[i].getIterator(), x + PADDING, y + TITLE_BAR_HEIGHT + (i + 1) * (TEXT_HEIGHT + PADDING));
            // Values smaller than 0.001 in magnitude print as 0. The ternary promotes that 0 to
            // double 0.0, so %f accepts it; the value column starts 198 pixels from the left edge.
            g.drawString(String.format("% 6.3f",
                    Math.abs(data.values[i]) < 0.001 ? 0 : data.values[i]),
                    x + LABELS_WIDTH + PADDING, y + TITLE_BAR_HEIGHT + (i + 1) * (TEXT_HEIGHT + PADDING));
        }
    }
    
    private class Data {
        
        public final AttributedString[] labels;
        public final double[] values;
        
        public Data(AttributedString[] labels, double[] values) {
            this.labels = labels;
            this.values = values;
        }
        
    }
}
