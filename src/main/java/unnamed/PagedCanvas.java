/*
 * Keeps a scroll position counted in lines and draws only the lines that fall on the current page.
 * paint resets the drawing state. Each drawText call after it splits its text with TextWrapper and
 * carries the line count on, so several calls form one continuous text. scrollDown checks against
 * the line total counted in the last paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that draws wrapped text and lets the view scroll through it
 * one page (a screenful of lines) at a time.
 */

public class PagedCanvas extends Canvas {
    
    private int pageTotal = 0;
    private int lineCount = 0;
    /**
     * Index of the first visible line, counted across all drawText calls of one paint.
     */
    private int firstLine = 0;
    /**
     * Recomputed from clip height and font height on every drawText.
     */
    private int linesPerPage = 1;
    /**
     * Y coordinate for the next visible line. It grows by one font height for each line drawn.
     */
    private int yPos;
    /**
     * When true, the text is white on black, otherwise black on a pale yellow.
     */
    private boolean invertColors = true;
    
    public void keyPressed(int keyCode) {
        KeyHandler keyHandler = null;
        keyHandler.keyPressed(keyCode);
    }
    
    /**
     * Pages forward only while lines remain beyond the current page. For example, with 10 lines
     * per page and 25 lines, firstLine goes 0, 10, 20 and then stays at 20.
     */
    public final boolean scrollDown() {
        if (firstLine + linesPerPage < lineCount) {
            firstLine += linesPerPage;
            return true;
        }
        
        return false;
    }
    
    /**
     * Pages back while not at the top, for example from 20 to 10 to 0 with 10 lines per page.
     */
    public final void scrollUp() {
        if (firstLine > 0)
            firstLine -= linesPerPage;
    }
    
    public final void resetScroll() {
        firstLine = 0;
    }
    
    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        yPos = 0;
        lineCount = 0;
        if (invertColors) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(0xFF, 0xFF, 0xCC);
        }
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        if (invertColors) {
            g.setColor(0xff, 0xff, 0xff);
        } else {
            g.setColor(0, 0, 0);
        }
    }
    
    public final void drawText(Graphics g, String text, Font font) {
        
        // For example, a clip height of 320 and a font height of 16 give 20 lines per page.
        linesPerPage = (g.getClipHeight() / font.getHeight());
        
        TextWrapper wrapper = new TextWrapper(text);
        
        // An empty string counts as finished at once, so it draws nothing and adds no lines.
        while (!wrapper.isFinished()) {
            
            int[] lineInfo = wrapper.nextLineBounds(g, font);
            
            g.setFont(font);
            
            // Only lines in firstLine up to firstLine plus linesPerPage, exclusive, are drawn.
            if ((lineCount >= firstLine)
                    && (lineCount < (firstLine + linesPerPage)))
            {
                g.drawSubstring(text, lineInfo[0], lineInfo[1], 1, yPos,
                        Graphics.LEFT | Graphics.TOP);
                yPos+=font.getHeight();
            }
            
            // Every line is counted, shown or not, so scrollDown can tell whether more lines
            // follow.
            lineCount++;
        }
        
    }
    
    protected void pointerDragged(int x, int y) {
    }
    
    private int pointerX;
    private int pointerY;
    
    /**
     * Stores the press position, which pointerReleased compares with the release position.
     */
    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
    }
    
    protected void pointerReleased(int x, int y) {
        System.out.println(x + " " + y);
        int dy = pointerY - y;
        int dx = pointerX - x;
        int ady = Math.abs(dy);
        int adx = Math.abs(dx);
    }
}
