/*
 * A modal dialog that collects numeric table data, either from a file path or from text pasted
 * into the text area, together with parse settings: rows to ignore, a time column, value columns,
 * a delimiter and a decimal-dot flag. The Import button runs importData. It builds a
 * TableCsvDataParser, reads the three MultivalTextFields, turns the 1-based column numbers into a
 * 0-based column order with the time column first, and stores the parsed rows in data. On success
 * it sets successful and hides the dialog. Because the dialog is modal, the caller reads
 * isSuccessful and getData after setVisible(true) returns.
 */
package common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DataImportDialog extends JDialog {
    
    /**
     * These instance initializers run before the constructor body, so the tooltip texts are
     * already loaded when initialize() passes them to the fields.
     */
    private final String TOOLTIP_IGNORE_ROWS = ResourceManager.getBundle().getString("import.tooltip.ignore_rows");
    private final String TOOLTIP_TIME_COLUMN = ResourceManager.getBundle().getString("import.tooltip.time_column");
    private final String TOOLTIP_VALUE_COLUMNS = ResourceManager.getBundle().getString("import.tooltip.columns");
    
    private JTextField fileTextField;
    private JTextArea textArea;
    
    /**
     * Holds RegexOption items, and the regex of the selected item is handed to the parser as the
     * column separator.
     */
    private JComboBox delimiter;
    /**
     * Limit 1 allows one number only, and importData passes that single value to the parser.
     */
    private MultivalTextField ignoreRows;
    /**
     * Limit 1 allows one number only, read as a 1-based column index.
     */
    private MultivalTextField timeColumn;
    /**
     * Limit 0 means any number of comma-separated 1-based column indices.
     */
    private MultivalTextField valueColumns;
    private JCheckBox dotDouble;
    
    private JLabel messageLabel;
    
    private JButton fileButton;
    private JButton submitButton;
    private JButton cancelButton;
    
    /**
     * Stays null until an import succeeds; getNumColumns dereferences it, so call that only after
     * a successful import.
     */
    private double[][] data;
    /**
     * Set to true only by the Import button and never reset, so cancelling or closing the window
     * leaves it false unless an earlier import succeeded.
     */
    private boolean successful;
    
    public DataImportDialog(JDialog owner, String title) {
        super(owner, title, true);
        initialize();
    }
    
    public DataImportDialog(Frame owner, String title) {
        super(owner, title, true);
        initialize();
    }
    
    private void initialize() {
        // The dialog is fixed at 400 by 400 pixels and cannot be resized.
        setSize(new Dimension(400, 400));
        setPreferredSize(new Dimension(400, 400));
        setResizable(false);
        setLayout(new GridBagLayout());
        
        fileTextField = new JTextField(15);
        textArea = new JTextArea();
        fileButton = new JButton(ResourceManager.getBundle().getString("import.from_file"));
        submitButton = new JButton(ResourceManager.getBundle().getString("import.import"));
        cancelButton = new JButton(ResourceManager.getBundle().getString("import.cancel"));
        messageLabel = new JLabel();
        
        dotDouble = new JCheckBox();
        dotDouble.setSelected(false);
        // The defaults put 1 in the ignore-rows field, column 1 as time and column 2 as the only
        // value column.
        ignoreRows = new MultivalTextField(1, TOOLTIP_IGNORE_ROWS);
        ignoreRows.setText("1");
        timeColumn = new MultivalTextField(1, TOOLTIP_TIME_COLUMN);
        timeColumn.setText("1");
        valueColumns = new MultivalTextField(0, TOOLTIP_VALUE_COLUMNS);
        valueColumns.setText("2");
        // The separators are runs of whitespace, a semicolon or a comma, the last two with
        // optional surrounding whitespace; the combo box preselects the first entry.
        delimiter = new JComboBox<>(new RegexOption[] {
            new RegexOption("\\s+", ResourceManager.getBundle().getString("import.spaces")),
            new RegexOption("\\s*;\\s*", ResourceManager.getBundle().getString("import.semicolon")),
            new RegexOption("\\s*,\\s*", ResourceManager.getBundle().getString("import.comma"))
        });
        
        textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        
        // One constraints object is reused for every component, so each field set for one add
        // carries over to the next unless it is reassigned.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        
        // Row 0: the path field takes all the extra width, and the file button sits to its right
        // at natural size.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        add(fileTextField, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        add(fileButton, constraints);
        
        // Row 1 spans both columns, and its weighty of 1.0 against 0.2 on the other rows gives the
        // text area most of the spare height.
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(new JScrollPane(textArea), constraints);
        
        // Rows 2 to 6 follow one pattern: the label goes in column 0 and its input in column 1,
        // both filling horizontally.
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weighty = 0.2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(ResourceManager.getBundle().getString("import.ignore_rows")), constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weighty = 0.2;
        add(ignoreRows, constraints);
        
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("import.time_column")), constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weighty = 0.2;
        add(timeColumn, constraints);
        
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("import.columns")), constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weighty = 0.2;
        add(valueColumns, constraints);
        
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("import.separator")), constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.weighty = 0.2;
        add(delimiter, constraints);
        
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("import.dot_not_comma")), constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 6;
        constraints.weighty = 0.2;
        add(dotDouble, constraints);
        
        // Row 7 spans both columns for validation and error messages.
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 7;
        constraints.weighty = 0.2;
        constraints.fill = GridBagConstraints.BOTH;
        add(messageLabel, constraints);
        
        // Row 8 holds the two buttons at their natural size, each anchored left in its own column.
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        add(submitButton, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 8;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        add(cancelButton, constraints);
        
        fileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new chooser is created on each click; the path field changes only when the
                // user approves a file.
                JFileChooser fileChooser = new JFileChooser();
                if (fileChooser.showOpenDialog(DataImportDialog.this) == JFileChooser.APPROVE_OPTION) {
                    fileTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears any previous message so that only the result of this attempt is shown.
                setMessage(null);
                if (importData()) {
                    // Set before hiding, because hiding returns control to the caller's blocked
                    // setVisible(true) call.
                    successful = true;
                    setVisible(false);
                }
            }
        });
        
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides the dialog without touching data or successful, so the results of an
                // earlier import stay readable.
                setVisible(false);
            }
        }); 
    }

    /**
     * Returns true only when parsing succeeds. Every failure leaves the dialog open, shows the
     * reason, and leaves data as it was.
     */
    private boolean importData() {
        TableCsvDataParser dataParser;
        String fileString = fileTextField.getText();
        
        // A non-empty path field takes precedence, and the text area is used only when the path
        // field is empty.
        if (fileString == null || fileString.isEmpty()) {
            // import data from text
            dataParser = new TableCsvDataParser(textArea.getText().split("\\n"));
        } else {
            try {
                // import data from file
                dataParser = new TableCsvDataParser(new File(fileString));
            } catch (IOException ex) {
                setMessage(ResourceManager.getBundle().getString("import.error"));
                return false;
            }
        }
        // The combo box holds only RegexOption items, so the cast matches what was added in
        // initialize().
        String regex = ((RegexOption)delimiter.getSelectedItem()).getRegex();
        // All three fields are read before the null check, so each invalid field is turned red in
        // one pass; an empty field also fails, because it splits to one empty string.
        int[] ignoreR = ignoreRows.getValues();
        int[] timeCol = timeColumn.getValues();
        int[] otherCols = valueColumns.getValues();
        if (ignoreR == null || timeCol == null || otherCols == null) {
            setMessage(ResourceManager.getBundle().getString("import.wrong_format"));
            return false;
        }
        try {
            // The time column comes first, then the value columns, each reduced by 1 to a 0-based
            // index. For example, time "1" and values "2,4" give {0, 1, 3}.
            int[] columnOrder = new int[1 + otherCols.length];
            columnOrder[0] = timeCol[0] - 1;
            for (int i = 1; i < columnOrder.length; i++)
                columnOrder[i] = otherCols[i - 1] - 1;
            
            // Only the first ignore-rows value is passed on; the field's limit of 1 makes it the
            // only one.
            data = dataParser.getParsedData(regex, ignoreR[0], columnOrder, dotDouble.isSelected());
            return true;
        } catch (TableCsvDataParser.ParseException ex) {
            // Parse errors are shown in a modal error box with a fixed title, not in the message
            // label.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Problém v datech.", JOptionPane.ERROR_MESSAGE);
        }
        // Reached only after a ParseException.
        return false;
    }

    /**
     * Returns the stored array itself, or null before any successful import.
     */
    public double[][] getData() {
        return data;
    }

    /**
     * Counts the columns of the first parsed row; this throws if data is null or has no rows.
     */
    public int getNumColumns() {
        return data[0].length;
    }
    
    public boolean isSuccessful() {
        return successful;
    }
    
    /**
     * A null message clears the label.
     */
    private void setMessage(String message) {
        if (message == null) {
            messageLabel.setText("");
        } else {
            messageLabel.setText(message);
        }
    }
    
    /**
     * Pairs a separator regex with a display name. toString returns the name, so the combo box
     * shows the localized text while importData reads the regex.
     */
    static class RegexOption {
        private final String regex;
        private final String name;

        public RegexOption(String regex, String name) {
            this.regex = regex;
            this.name = name;
        }
        
        public String getRegex() {
            return regex;
        }
        
        @Override
        public String toString() {
            return name;
        }
    }
}
