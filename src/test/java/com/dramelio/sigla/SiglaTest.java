/*
 * Tests that start the MIDlet in a headless emulator, drive it with key presses and commands, and
 * check the text it draws. Before each test, start launches the MIDlet and waits for its canvas.
 * press waits until the event thread has handled the key. screen repaints into a stub Graphics
 * that records each drawn substring, so the tests can compare plain text. The width field is read
 * by that stub, and one test narrows it.
 */
package com.dramelio.sigla;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.ui.CommandUI;

public class SiglaTest {

    /**
     * Expected text right after today's date on the start screen: the date line ends in "r.", then
     * the readings for 31.12.2012 follow, with no second reading or acclamation lines, then a
     * blank line.
     */
    private static final String LAST_DAY = "r.\nCzytania z 31.12.2012r.\n1.czyt.: 1 J 2,18-21\n"
            + "Psalm: Ps 96,1-2.11-13\nEwang.: J 1,1-18\n\n";
    private DisplayAccess display;
    private Canvas canvas;
    /**
     * Clip width in pixels that the stub reports. JUnit builds a new instance for each test, so
     * the narrowing to 70 stays within one test.
     */
    private int width = 176;

    @Before
    public void start() throws Exception {
        Headless.main(new String[] {"com.dramelio.sigla.Sigla"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Polls every 10 ms until the MIDlet has set something current. The cast expects that to
        // be a Canvas.
        while ((canvas = (Canvas) display.getCurrent()) == null) {
            Thread.sleep(10);
        }
    }

    private void press(int keyCode) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display.keyPressed(keyCode);
        // The runnable is queued behind the key event, so awaiting the latch returns only after
        // the key has been processed.
        display.getDisplay().callSerially(done::countDown);
        done.await();
    }

    private Command command(int index) {
        // Tests rely on the command order: index 0 is "Koniec" and index 1 is "Dalej".
        return ((CommandUI) display.getCurrentUI().getCommandsUI().get(index)).getCommand();
    }

    /** The lines drawn on a screen of the given number of lines. */
    private String screen(final int lines) {
        final List<String> drawn = new ArrayList<String>();
        display.serviceRepaints();
        display.paint(new Graphics() {
            public int getClipWidth() { return width; }
            // The clip height is the page size. For example, screen(3) reports three default-font
            // lines.
            public int getClipHeight() { return lines * Font.getDefaultFont().getHeight(); }
            public void setClip(int x, int y, int width, int height) { }
            public void setColor(int red, int green, int blue) { }
            public void fillRect(int x, int y, int width, int height) { }
            public void setFont(Font font) { }
            public void drawSubstring(String s, int start, int length, int x, int y, int anchor) {
                drawn.add(s.substring(start, start + length));
            }
        });
        return String.join("\n", drawn);
    }

    private void scrollDown() throws InterruptedException {
        // Paints a 3-line page before pressing DOWN, so the key is handled against that page size.
        screen(3);
        press(canvas.getKeyCode(Canvas.DOWN));
    }

    @Test
    public void startShowsTodayAndTheLastDayOf2012() {
        Calendar now = Calendar.getInstance();
        assertTrue(screen(20).startsWith(String.format("Dziś jest %d.%02d.%d", now.get(Calendar.DATE),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)) + LAST_DAY));
        assertEquals("Koniec", command(0).getLabel());
        assertEquals("Dalej", command(1).getLabel());
    }

    @Test
    public void keysMoveADayAtTheTopAndStopAtTheEnds() throws Exception {
        scrollDown();
        // Traces 31.12 to 30.12 with 4, then 29.12 with LEFT. 6 and RIGHT return to 31.12, and a
        // further 6 stays there at the last day.
        press(Canvas.KEY_NUM4);
        assertTrue(screen(3).endsWith("Czytania z 30.12.2012r.\n1.czyt.: Syr 3,2-6.12-14"));
        press(canvas.getKeyCode(Canvas.LEFT));
        assertTrue(screen(3).contains("z 29.12"));
        press(Canvas.KEY_NUM6);
        press(canvas.getKeyCode(Canvas.RIGHT));
        press(Canvas.KEY_NUM6);
        assertTrue(screen(3).contains("z 31.12"));
        // Some phones give 4 and 6 the left and right game actions.
        Field keyCode = J2SEButton.class.getDeclaredField("keyCode");
        keyCode.setAccessible(true);
        // Rewires the emulator's LEFT and RIGHT buttons to key codes 4 and 6. A single 4 press
        // must still move only one day, from 31.12 to 30.12.
        keyCode.setInt(J2SEDeviceButtonsHelper.getButton(ButtonName.LEFT), Canvas.KEY_NUM4);
        keyCode.setInt(J2SEDeviceButtonsHelper.getButton(ButtonName.RIGHT), Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM4);
        assertTrue(screen(3).contains("z 30.12"));
        // 370 presses exceed the 366 rows, so the view stops at the first day. One 6 press then
        // shows 2.01.2012.
        for (int i = 0; i < 370; i++) {
            press(Canvas.KEY_NUM4);
            display.serviceRepaints();
        }
        press(Canvas.KEY_NUM6);
        assertTrue(screen(3).contains("z 2.01.2012"));
    }

    @Test
    public void fiveGoesBackToTodayAtTheTop() throws Exception {
        press(Canvas.KEY_NUM4);
        scrollDown();
        press(Canvas.KEY_NUM5);
        assertTrue(screen(20).contains(LAST_DAY));
    }

    @Test
    public void downPagesOnlyWhileLinesRemainAndUpGoesBack() throws Exception {
        String[] lines = screen(20).split("\n");
        for (int i = 0; i < 3; i++) {
            screen(5);
            press(canvas.getKeyCode(Canvas.DOWN));
        }
        assertEquals(lines[10] + "\n" + lines[11], screen(5));
        press(canvas.getKeyCode(Canvas.UP));
        assertTrue(screen(5).startsWith(lines[5] + "\n"));
    }

    @Test
    public void dalejShowsTheNextDayAtTheTopAndKoniecEndsTheMidlet() throws Exception {
        press(Canvas.KEY_NUM4);
        scrollDown();
        display.commandAction(command(1), canvas);
        assertTrue(screen(20).contains(LAST_DAY));
        Object sigla = MIDletBridge.getCurrentMIDlet();
        display.commandAction(command(0), canvas);
        assertNotSame(sigla, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void linesFitTheWidthBreakAtNewlinesAndCutLongWords() {
        width = 70;
        String text = "";
        for (String line : screen(40).split("\n")) {
            assertTrue(line, Font.getDefaultFont().stringWidth(line.trim()) + 2 <= width);
            // A blank line adds an extra space, which gives the double space checked below.
            text += line.trim() + " ";
        }
        assertTrue(text.contains("J 1,1-18  (c) 2012"));
        // The address is wider than 70 pixels, so it appears only once the spaces at the cut
        // points are removed.
        assertTrue(text.replace(" ", "").contains("www.modlitewniki.example"));
        assertFalse(text.contains("www.modlitewniki.example"));
    }

    @Test
    public void readingsHaveADayEachAndSecondReadingsOnSundays() throws Exception {
        for (String[] day : ReadingsTable.readings) {
            // Every one of the 366 rows has a first reading, a psalm and a Gospel.
            assertFalse(day[0] == null || day[1] == null || day[4] == null);
        }
        assertFalse(screen(20).matches("(?s).*(2.czyt|Akl).*"));
        press(Canvas.KEY_NUM4);
        // 30.12 has the second reading and acclamation that the start day lacks.
        assertTrue(screen(20).contains("\n2.czyt.:Kol 3,12-21\nAkl.:Kol 3,15a.16a\nEwang.: Łk 2,41-52"));
    }
}
