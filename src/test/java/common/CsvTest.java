/*
 * Checks TableCsvDataParser and TableCsvDataExport against in-memory lines and temporary files.
 * The parser is given a separator regex, the number of leading lines to skip, the columns to read
 * in output order, and a flag. The flag is false here for comma decimals and true for point
 * decimals. Exported rows must parse back to their rounded values.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parserSkipsLinesAndReadsTheChosenColumnsInOrder() throws Exception {
        TableCsvDataParser parser = new TableCsvDataParser(new String[]{"t x y", "0  1,5 -2", "0,5 2,25 3e1"});
        // Skipping one header line and reading columns 0, 2, 1 turns "0  1,5 -2" into 0, -2, 1.5,
        // and "3e1" reads as 30.
        double[][] data = parser.getParsedData("\\s+", 1, new int[]{0, 2, 1}, false);
        assertArrayEquals(new double[]{0, -2, 1.5}, data[0], 0);
        assertArrayEquals(new double[]{0.5, 30, 2.25}, data[1], 0);

        File file = folder.newFile("data.csv");
        Files.writeString(file.toPath(), "1.5; 2\n3 ;4.25\n");
        data = new TableCsvDataParser(file).getParsedData("\\s*;\\s*", 0, new int[]{1}, true);
        assertArrayEquals(new double[][]{{2}, {4.25}}, data);
    }

    @Test
    public void parserReportsValuesThatAreNotNumbersAndMissingColumns() {
        TableCsvDataParser parser = new TableCsvDataParser(new String[]{"0 1", "1 x2"});
        try {
            // The second row's "x2" is not a number, so the message must wrap that text between
            // the two error strings.
            parser.getParsedData("\\s+", 0, new int[]{0, 1}, true);
            fail();
        } catch (TableCsvDataParser.ParseException ex) {
            assertEquals(ResourceManager.getBundle().getString("parser.error_real") + "x2"
                    + ResourceManager.getBundle().getString("parser.error_real_2"), ex.getMessage());
        }
        try {
            // Column 2 is past the end of these two-column rows, which must give the columns
            // error.
            parser.getParsedData("\\s+", 0, new int[]{2}, true);
            fail();
        } catch (TableCsvDataParser.ParseException ex) {
            assertEquals(ResourceManager.getBundle().getString("parser.error_columns"), ex.getMessage());
        }
    }

    @Test
    public void exportRoundsToThreeDecimalsWithTheChosenMarkAndReadsBack() throws Exception {
        TableCsvDataExport export = new TableCsvDataExport(new double[][]{{0, 1.23456}, {0.5, -2}});
        String[] labels = {"t [s]", "x [m]"};
        // 1.23456 rounds to 1,235 and whole numbers drop their decimals; the true flag switches
        // the mark to a point.
        assertEquals(Arrays.asList("t [s];x [m]", "0;1,235", "0,5;-2"), export.getExportedRows(";", labels, false));
        assertEquals(Arrays.asList("t [s]\tx [m]", "0\t1.235", "0.5\t-2"), export.getExportedRows("\t", labels, true));

        File file = folder.newFile("export.csv");
        export.exportToFile(file, ";", labels, false);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(export.getExportedRows(";", labels, false), lines);
        // Once the header is skipped, the file written above parses back to the rounded values
        // 1.235 and -2.
        double[][] back = new TableCsvDataParser(file).getParsedData("\\s*;\\s*", 1, new int[]{0, 1}, false);
        assertArrayEquals(new double[][]{{0, 1.235}, {0.5, -2}}, back);
    }
}
