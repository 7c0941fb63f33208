package com.dramelio.sigla;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Each day of 2012: first reading, psalm, second reading, acclamation, Gospel, or null. Read
 * from readings.txt, a line a day with fields split by '|'.
 */
final class ReadingsTable {

    /**
     * 2012 is a leap year; a 367th line or sixth field throws while the class loads.
     */
    static final String[][] readings = new String[366][5];

    static {
        try {
            InputStreamReader reader = new InputStreamReader(
                    ReadingsTable.class.getResourceAsStream("readings.txt"), "UTF-8");
            StringBuffer field = new StringBuffer();
            int row = 0;
            int column = 0;
            int c;
            while ((c = reader.read()) != -1) {
                // Every line, the last too, must end in '\n' or its final field is dropped.
                if (c == '|' || c == '\n') {
                    // Empty fields become null.
                    readings[row][column++] = field.length() > 0 ? field.toString() : null;
                    field.setLength(0);
                    if (c == '\n') {
                        row++;
                        column = 0;
                    }
                } else {
                    field.append((char) c);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
