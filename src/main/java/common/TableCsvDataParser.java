package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the raw lines of a delimited text file and picks chosen columns out of them as doubles.
 */
public class TableCsvDataParser {

    final String[] lines;

    /**
     * Parser through file in CSV format (values separated by a delimiter).
     * @param file CSV file
     * @throws IOException
     */
    public TableCsvDataParser(File file) throws IOException {
        List<String> lineList = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
            lineList.add(line);
        }
        reader.close();
        lines = lineList.toArray(new String[0]);
    }

    /**
     * Parser through file in CSV format (values separated by a delimiter).
     * @param lines Lines in CSV file
     */
    public TableCsvDataParser(String[] lines) {
        this.lines = lines;
    }

    /**
     * Parses CSV table into data two dimensional array of doubles: [row][column]
     * @param delimiterRegex Regular expression of the delimiter.
     * @param ignoreLines Number of lines to omit from top of the csv file.
     * @param columns An array of column indices that will be parsed
     * @param useDotDouble Whether to use dot or comma as decimal separator
     * @return Two-dimensional array of data.
     * @throws TableCsvDataParser.ParseException Error during parsing string into double
     */
    public double[][] getParsedData(String delimiterRegex, int ignoreLines, int[] columns, boolean useDotDouble)
        throws ParseException {
        // One row per line after the skipped ones: 10 lines with ignoreLines 1 give 9 rows. An
        // ignoreLines larger than the line count makes the array size negative and throws.
        double[][] data = new double[lines.length - ignoreLines][columns.length];
        for (int i = ignoreLines; i < lines.length; i++) {
            String line = lines[i];
            if (!useDotDouble) {
                // Done before splitting, so with comma decimals the delimiter must not contain a
                // comma, or it is turned into a dot too.
                line = line.replace(',', '.');
            }
            // String.split drops trailing empty fields, so an empty last column counts as missing
            // and reports the column error.
            String[] split = line.split(delimiterRegex);
            for (int j = 0; j < columns.length; j++) {
                try {
                    // columns picks and orders the output: {2, 0} puts field 2 in output column 0
                    // and field 0 in column 1.
                    data[i - ignoreLines][j] = Double.parseDouble(split[columns[j]]);
                } catch (NumberFormatException ex) {
                    throw new ParseException(ResourceManager.getBundle().getString("parser.error_real")
                        + split[columns[j]] + ResourceManager.getBundle().getString("parser.error_real_2"));
                } catch (IndexOutOfBoundsException ex) {
                    throw new ParseException(ResourceManager.getBundle().getString("parser.error_columns"));
                }
            }
        }
        return data;
    }

    /**
     * Non-static inner class, so instances can only be created with an enclosing parser.
     */
    public class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }
}
