package common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns rows of doubles into delimited text lines, with a header row of column labels first.
 */
public class TableCsvDataExport {

    final double[][] data;

    public TableCsvDataExport(double[][] data) {
        this.data = data;
    }

    /**
     * Rows of strings in format suitable for saving to usual spreadsheet program
     * @param delimiter Character or string to separate values in one row
     * @param columnLabels Labels of columns.
     * @param useDotDouble Whether to use dot or comma as decimal separator
     * @return Rows of text suitable for saving into a spreadsheet program.
     */
    public List<String> getExportedRows(String delimiter, String[] columnLabels, boolean useDotDouble) {
        List<String> rowData = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        // columnLabels must not be empty, and every data row must have at least one value;
        // otherwise the last-element access throws.
        for (int j = 0; j < columnLabels.length - 1; j++) {
            builder.append(columnLabels[j] + delimiter);
        }
        builder.append(columnLabels[columnLabels.length - 1]);
        rowData.add(builder.toString());
        // At most three decimals, rounded, with trailing zeros dropped: 1.23456 gives "1.235" and
        // 2.0 gives "2". The separator is forced to '.' so that the replace below is the only
        // place the decimal style is chosen.
        DecimalFormat format = new DecimalFormat("##.###");
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        for (int i = 0; i < data.length; i++) {
            builder = new StringBuilder();
            for (int j = 0; j < data[i].length - 1; j++) {
                builder.append(format.format(data[i][j]));
                builder.append(delimiter);
            }
            builder.append(format.format(data[i][data[i].length - 1]));
            if (useDotDouble) {
                rowData.add(builder.toString());
            } else {
                // The replace runs on the whole line, so any '.' inside the delimiter becomes ','
                // as well.
                rowData.add(builder.toString().replace('.', ','));
            }
        }
        return rowData;
    }

    public void exportToFile(File file, String delimiter, String[] columnLabels, boolean useDotDouble)
        throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));

        List<String> rows = getExportedRows(delimiter, columnLabels, useDotDouble);
        for (String row : rows) {
            // Each row ends with "\n", whatever the platform line separator is.
            writer.append(row + "\n");
        }
        writer.close();
    }
}
