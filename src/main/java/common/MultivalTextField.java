package common;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * Zkontroluje, zda může být v JTextField zadána hodnota příslušného formátu a případně vrátí zadanou hodnotu.
 */
class MultivalTextField extends JTextField {

    private final char SEPARATOR = ',';
    private final int limit;

    /**
     * A limit of 0 accepts any number of values.
     */
    public MultivalTextField(String tooltip) {
        this(0, tooltip);
    }

    public MultivalTextField(int limit, String tooltip) {
        this.limit = limit;
        setToolTipText(tooltip);
    }

    /**
     * Zkontroluje validitu zadané hodnoty.
     *
     * @return Pole zadaných čísel nebo null, pokud je vstup nevalidní.
     */
    public int[] getValues() {
        // split drops trailing empty parts. "1,2," gives two values, and "," gives zero parts,
        // which is the length-0 case below. An empty field gives one empty part, which fails in
        // parseInt.
        String[] values = getText().split(",");

        // && binds tighter than ||, so this reads as (limit set and exceeded) or (nothing
        // entered).
        if (limit != 0 && values.length > limit || values.length == 0) {
            showCorrectness(false);
            return null;
        }
        int[] vals = new int[values.length];

        for (int i = 0; i < values.length; i++) {
            try {
                vals[i] = Integer.parseInt(values[i].trim());
            } catch (NumberFormatException e) {
                showCorrectness(false);
                return null;
            }
        }
        // The red or white background stays until the next getValues call.
        showCorrectness(true);
        return vals;
    }

    private void showCorrectness(boolean correct) {
        if (correct) {
            this.setBackground(Color.WHITE);
        } else {
            this.setBackground(Color.RED);
        }
    }
}
