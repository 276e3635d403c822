/*
 * Modal dialog that exports a matrix of doubles with column labels, either as a preview in its
 * text area or to a file. Choosing a file only fills the path field. The Export button calls
 * exportData, which builds a new TableCsvDataExport on each click and passes it the selected
 * delimiter and decimal-point flag. If the path is empty it previews the rows, otherwise it writes
 * the file. Cancel only hides the dialog.
 */
package common;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DataExportDialog extends JDialog {
    private JTextField fileTextField;
    private JTextArea textArea;
    /**
     * Raw-typed combo holding RegexOption items; the text each one shows comes from
     * RegexOption.toString.
     */
    private JComboBox delimiter;
    private JCheckBox dotDouble;
    private JLabel messageLabel;
    private JButton fileButton;
    private JButton submitButton;
    private JButton cancelButton;

    /**
     * The constructor keeps the array references passed in and builds no copies of its own.
     */
    private final double[][] data;
    private final String[] columnLabels;

    public DataExportDialog(Dialog owner, String title, double[][] data, String[] columnLabels) {
        super(owner, title, true);

        this.data = data;
        this.columnLabels = columnLabels;

        // Size and preferred size are both fixed at 400x400 and resizing is turned off, so the
        // grid weights only share out this fixed area.
        setSize(new Dimension(400, 400));
        setPreferredSize(new Dimension(400, 400));
        setResizable(false);
        setLayout(new GridBagLayout());

        fileTextField = new JTextField(15);
        textArea = new JTextArea();
        fileButton = new JButton(ResourceManager.getBundle().getString("export.tofile"));
        submitButton = new JButton(ResourceManager.getBundle().getString("export.export"));
        cancelButton = new JButton(ResourceManager.getBundle().getString("export.cancel"));
        messageLabel = new JLabel();
        dotDouble = new JCheckBox();
        dotDouble.setSelected(false);
        delimiter = new JComboBox(new RegexOption[]{
                new RegexOption(" ", ResourceManager.getBundle().getString("export.space")),
                new RegexOption(",", ResourceManager.getBundle().getString("export.comma")),
                new RegexOption(";", ResourceManager.getBundle().getString("export.semicolon")),
                new RegexOption("\t", ResourceManager.getBundle().getString("export.tab"))
        });


        textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        // One constraints object is reused for every cell, so each field keeps its last value
        // until it is reset. For example, the labels and controls in rows 2 to 4 inherit fill BOTH
        // from the scroll pane row until row 5 sets fill back to NONE.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0.2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        add(fileTextField, c);

        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        add(fileButton, c);

        // The text area spans both columns and has weighty 1 against 0.2 for the other rows, so it
        // takes most of the spare height.
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(scrollPane, c);

        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 2;
        c.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("export.separator")), c);

        c.gridx = 1;
        c.gridy = 2;
        c.weighty = 0.2;
        add(delimiter, c);

        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 3;
        c.weighty = 0.2;
        add(new JLabel(ResourceManager.getBundle().getString("export.dot_not_comma")), c);

        c.gridx = 1;
        c.gridy = 3;
        c.weighty = 0.2;
        add(dotDouble, c);

        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 4;
        c.weighty = 0.2;
        c.fill = GridBagConstraints.BOTH;
        add(messageLabel, c);

        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        add(submitButton, c);

        c.gridx = 1;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        add(cancelButton, c);

        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = new JFileChooser();
                int result = fileChooser.showSaveDialog(DataExportDialog.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    fileTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });

        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The success message is shown for both a preview and a file write. On failure
                // exportData has already put the error text in the label.
                if (exportData()) {
                    setMessage(ResourceManager.getBundle().getString("export.successful"));
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the dialog keeps the path, preview and option choices, so showing it
                // again starts from the same state.
                setVisible(false);
            }
        });
    }

    /**
     * Returns false only when writing the file throws an IOException. A preview always counts as
     * success.
     */
    private boolean exportData() {
        String fileString = fileTextField.getText();
        TableCsvDataExport dataExport = new TableCsvDataExport(data);
        // The combo is filled from a four-item array, so it starts with the first item (space)
        // selected and the cast always gets a RegexOption.
        String regex = ((RegexOption) delimiter.getSelectedItem()).getRegex();

        // A path made only of spaces is not empty, so it takes the file branch.
        if (fileString == null || fileString.isEmpty()) {
            List<String> lines = dataExport.getExportedRows(regex, columnLabels, dotDouble.isSelected());
            // The area is cleared first so that a repeated preview replaces the old rows instead
            // of adding to them; each returned line then gets a trailing newline.
            textArea.setText("");
            for (String line : lines) {
                textArea.append(line + "\n");
            }
        } else {
            try {
                dataExport.exportToFile(new File(fileString), regex, columnLabels, dotDouble.isSelected());
            } catch (IOException ex) {
                setMessage(ResourceManager.getBundle().getString("export.error"));
                return false;
            }
        }

        return true;
    }

    private void setMessage(String message) {
        // A null message clears the label.
        if (message == null) {
            messageLabel.setText("");
        } else {
            messageLabel.setText(message);
        }
    }

    /**
     * Pairs the delimiter string handed to the exporter with the localized name shown in the combo
     * box.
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
