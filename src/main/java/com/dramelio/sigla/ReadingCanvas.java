/*
 * Shows today's date and the readings for one day taken from ReadingsTable, with keys moving
 * between days and scrolling the page. dayOffset selects the table row. It is set from the current
 * time when the canvas is built, changed by key presses and by the next-day command in Sigla, and
 * clamped at each paint before it is used. All text goes through the inherited drawText, which
 * needs super.paint to reset its line count first.
 */
package com.dramelio.sigla;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyHandler;
import unnamed.PagedCanvas;

public final class ReadingCanvas extends PagedCanvas implements KeyHandler {
    
    /**
     * Scratch state: computeDayOffset and paint each replace calendar before reading it, so
     * neither relies on a value the other left.
     */
    private Calendar calendar;
    private Date date;
    private long time;
    private Font font;
    // days since 2012-01-01 of the readings shown
    int dayOffset = computeDayOffset();
    
    /**
     * Holding a key repeats its action, so a held 6 keeps stepping one day forward on each repeat.
     */
    protected final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
    
    /**
     * A key can act in both switches: 5 resets the day in the first one, and then any game action
     * mapped to it runs in the second.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_NUM4: dayOffset--; resetScroll(); break;
            case KEY_NUM6: dayOffset++; resetScroll(); break;
            // Goes back to today's index, at the top of the page.
            case KEY_NUM5: dayOffset = computeDayOffset(); resetScroll(); break;
            default: break;
        }
        // 4 and 6 changed the day above, so their game actions are skipped.
        switch (keyCode == KEY_NUM4 || keyCode == KEY_NUM6 ? 0 : getGameAction(keyCode)) {
            case UP:    scrollUp(); break;
            case LEFT:  dayOffset--; resetScroll(); break;
            case RIGHT: dayOffset++; resetScroll(); break;
            case DOWN:  scrollDown();
            default: break;
        }
        // Repaints after every key, even one that was not handled, because paint rebuilds the
        // whole screen from dayOffset.
        repaint();
    }
    
    protected final void paint(Graphics g) {
        // Must come first: it clears the screen and zeroes the line count and y position that each
        // drawText call advances.
        super.paint(g);
        
        font = Font.getDefaultFont();
        calendar = Calendar.getInstance();
        
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        drawText(g, "Dzi\u015b jest " + day + "." + padTwoDigits(month) + "."
                + year + "r.\n", font);
        // Clamping here rather than in the key handlers lets dayOffset drift out of range between
        // paints. For example -3 becomes 0 and 400 becomes 365, so the row index stays within
        // 0..365.
        dayOffset = Math.max(dayOffset, 0);
        dayOffset = Math.min(dayOffset, 365);
        // Turns the offset back into epoch milliseconds: the base seconds plus 86400 per day. For
        // example, offset 2 adds 172800 seconds before the total is multiplied by 1000.
        long millis = (1325376000L + (dayOffset * 86400L)) * 1000L;
        calendar.setTime(new Date(millis));
        
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        drawText(g, "Czytania z " + day + "." + padTwoDigits(month) + "."
                + year + "r.\n", font);
        drawText(g, "1.czyt.: " + ReadingsTable.readings[dayOffset][0], font);
        drawText(g, "Psalm: " + ReadingsTable.readings[dayOffset][1], font);
        // Entries 2 and 3 may be null and are then left out, while entries 0, 1 and 4 are drawn
        // every time.
        if (ReadingsTable.readings[dayOffset][2] != null) {
            drawText(g, "\n2.czyt.:" + ReadingsTable.readings[dayOffset][2],
                    font);
        }
        if (ReadingsTable.readings[dayOffset][3] != null) {
            drawText(g, "\nAkl.:" + ReadingsTable.readings[dayOffset][3], font);
        }
        drawText(g, "\nEwang.: " + ReadingsTable.readings[dayOffset][4], font);
        
        drawText(g, "\n\n" + "(c) 2012"  + " Jan Kowalski www.modlitewniki.example", font);
        drawText(g, "\nCzytania opracowa\u0142 Piotr Nowak. Odwied\u017a " +
                "www.modlitewniki.example i poka\u017c modlitewniki znajomym!",
                font);
    }
    
    /**
     * Finds today's row: the current GMT time, shifted by one or two hours, truncated to whole
     * days since the base. For example, 23:30 GMT inside the window plus two hours gives the next
     * day's index.
     */
    private int computeDayOffset() {
        // Both window bounds keep the current time of day and set only year, month and day, in the
        // default time zone.
        Calendar summerEnd = Calendar.getInstance();
        summerEnd.set(Calendar.YEAR, 2012);
        summerEnd.set(Calendar.MONTH, 9);
        summerEnd.set(Calendar.DAY_OF_MONTH, 28);
        
        Calendar summerStart = Calendar.getInstance();
        summerStart.set(Calendar.YEAR, 2012);
        summerStart.set(Calendar.MONTH, 2);
        summerStart.set(Calendar.DAY_OF_MONTH, 25);
                
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        date = calendar.getTime();
        
        time = date.getTime();
        
        // Adds Poland's offset: one hour outside the window, two inside it, then truncates to days.
        if (calendar.before(summerStart) || calendar.after(summerEnd)) {
            time += 3600000;
        } else {
            time += (3600000 + 3600000);
        }
        
        date.setTime(time);
        
        // Integer division truncates toward zero. A time before the base gives zero or a negative
        // index, which paint clamps to 0.
        return (int) ((time / 1000L - 1325376000L) / 86400L);
    }
    
    /**
     * Adds a leading zero to a single digit: 7 gives "07", and 12 is left as "12".
     */
    private static String padTwoDigits(int value) {
        String result = String.valueOf(value);
        if (result.length() == 1)
            result = "0" + result;
        return result;
    }
    
}
