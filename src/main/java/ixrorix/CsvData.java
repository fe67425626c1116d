/*
 * Reads tab-separated text files whose first line holds the headers into a list of headers and a
 * list of string rows. It also writes a table model's column names and either all rows or chosen
 * rows in the same tab format. Both directions turn quoting off and keep surrounding spaces, so
 * each field is the exact text between tabs.
 */
package ixrorix;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * It is a kind of convenient class to read CSV data and save table data to a CSV format file.
 */
public class CsvData {

    private List<String> headers;
    private List<List<String>> data;

    /**
     * Keeps the given lists themselves, not copies.
     */
    public CsvData(List<String> headers, List<List<String>> data) {
        this.headers = headers;
        this.data = data;
    }

    public List<String> getHeaders() {
        return this.headers;
    }

    public List<List<String>> getData() {
        return this.data;
    }

    /**
     * The first record supplies the header names and every later record becomes one list of
     * strings; the reader is closed on success or failure.
     */
    public static CsvData readCsvData(String filePath) throws IOException {
		try (Reader in =  new FileReader(filePath, StandardCharsets.UTF_8);) {
			CSVParser parser = CSVFormat.TDF.withFirstRecordAsHeader()
                .withQuote(null)
                .withIgnoreSurroundingSpaces(false)
                .parse(in);
			List<String> headers = parser.getHeaderNames();
			List<List<String>> data = new ArrayList<>();
			for (CSVRecord aRecord : parser) {
				data.add(aRecord.toList());
			}
			return new CsvData(headers, data);
		}
    }

    /**
     * Writes the header line and every row of the model, since no row indices are passed, to a
     * UTF-8 file.
     */
    public static void saveTableData(DefaultTableModel dataModel, String filePath) throws IOException {
        try (FileWriter out = new FileWriter(filePath, StandardCharsets.UTF_8)) {
            saveTableData(dataModel, out, null);
        }
    }

    /**
     * rows holds model row indices, written in the order given; null writes every row. The header
     * line always comes first.
     */
    public static void saveTableData(DefaultTableModel dataModel, Appendable out, int[] rows) throws IOException {
        try (CSVPrinter printer = new CSVPrinter(out, CSVFormat.TDF
                .withQuote(null)
                .withIgnoreSurroundingSpaces(false))) {
            List<String> columnIdentifiers = new ArrayList<>();
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                columnIdentifiers.add(dataModel.getColumnName(i));
            }
            printer.printRecord(columnIdentifiers);

            Vector<Vector> selectDataVector = getSelectDataVector(dataModel, rows);
            for (Vector row : selectDataVector) {
                // Vector newVec used to ignore trailing NULL datas
                Vector newVec = deleteTrailingNulls(row);
                printer.printRecord(newVec);
            }
        }
    }

    /**
     * Collects one column's values for the chosen rows, or for all rows when rows is null. Each
     * cell in that column must be a String or null, or the cast fails.
     */
    public static List<String> getColumnDataListByIndex(DefaultTableModel dataModel, int[] rows, int columnIdx) {
        List<String> columnDataList = new ArrayList<>();
        Vector<Vector> selectDataVector = getSelectDataVector(dataModel, rows);
        for (Vector row : selectDataVector) {
            String columnValue = (String) row.get(columnIdx);
            columnDataList.add(columnValue);
        }
        return columnDataList;
    }

    /**
     * With null rows, this returns the model's own data vector rather than a copy. Otherwise it
     * returns the rows at the given indices, repeated if an index repeats.
     */
    private static Vector<Vector> getSelectDataVector(DefaultTableModel dataModel, int[] rows) {
        Vector<Vector> dataVector = dataModel.getDataVector();
        Vector<Vector> selectDataVector = new Vector<>();
        if (rows != null) {
            for (int row : rows) {
                selectDataVector.add(dataVector.get(row));
            }
        } else {
            selectDataVector = dataVector;
        }
        return selectDataVector;
    }

    /**
     * Works on a clone so the model's row is not changed; [a, null, b, null, null] becomes [a,
     * null, b], and the null between a and b is kept.
     */
    private static Vector deleteTrailingNulls(Vector originalRow) {
        Vector row = (Vector) originalRow.clone();
        for (int i = row.size() - 1; i >= 0 && row.get(i) == null; i--) {
            row.remove(i);
        }
        return row;
    }
    
}
