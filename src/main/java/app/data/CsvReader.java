package app.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads comma-separated records (RFC 4180): a field in double quotes may hold commas, line breaks
 * and doubled quotes (""). Records end at CR LF, LF or CR outside quotes.
 */
public final class CsvReader {
    private final int fieldCapacity;
    private final BufferedReader reader;
    private int pending = -2;

    /**
     * @param fieldCapacity the number of fields a record is expected to have (only sizes the
     *                      field list; longer and shorter records are read as they are)
     */
    public CsvReader(int fieldCapacity, BufferedReader reader) {
        this.fieldCapacity = fieldCapacity;
        this.reader = reader;
    }

    private int read() throws IOException {
        if (pending != -2) {
            int c = pending;
            pending = -2;
            return c;
        }
        return reader.read();
    }

    /**
     * The fields of the next record, or null at the end of the input. An empty line gives one
     * empty field.
     */
    public String[] readRow() throws IOException {
        int c = read();
        if (c == -1) {
            return null;
        }
        ArrayList<String> fields = new ArrayList<String>(fieldCapacity);
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean fieldStart = true;
        while (c != -1) {
            if (quoted) {
                if (c == '"') {
                    int next = read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        pending = next;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == '"' && fieldStart) {
                quoted = true;
                fieldStart = false;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
                fieldStart = true;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r') {
                    int next = read();
                    if (next != '\n') {
                        pending = next;
                    }
                }
                break;
            } else {
                field.append((char) c);
                fieldStart = false;
            }
            c = read();
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }
}
