/*
 * Splits a string into lines that fit the clip width of a Graphics, one line per call.
 * nextLineBounds moves a shared position forward and returns where the next line starts and how
 * long it is. isFinished tells the caller when to stop, so the two are called in turn in a loop,
 * as drawText does.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextWrapper {
    
    private String text;
    private int position = 0;
    private int lineStart = 0;
    private int textLength = 0;
    /**
     * Set when a word ends at a newline. It stays set across calls until a line ends on it.
     */
    private boolean forcedBreak;
    private int wordStart = 0;
    
    public TextWrapper(String text) {
        this.text = text;
        textLength = text.length();
    }
    
    /**
     * Returns the start and length of the next line, as used by drawSubstring.
     */
    public final int[] nextLineBounds(Graphics g, Font font) {
        // Drops one space or newline left over from the previous line, so the new line does not
        // begin with it.
        if ((text.charAt(position) == ' ') || (text.charAt(position) == '\n')) {
            position++;
        }
        lineStart = position;
        
        while (position < textLength && text.charAt(position) != '\n') {
            
            if (text.charAt(position) == ' ') {
                position++;
            }
            wordStart = position;
            
            int i = position;
            while (i < textLength) {
                if (text.charAt(i) == '\n') {
                    forcedBreak = true;
                    break;
                } else if (text.charAt(i) == ' ') {
                    break;
                }
                i++;
            }
            
            position = i;
            
            // A single word wider than the clip width minus 2 is cut from its end until it fits,
            // and the rest goes to the next line.
            if ((font.substringWidth(text, wordStart, position - wordStart) + 2)
                    > g.getClipWidth())
            {
                while ((font
                        .substringWidth(text, wordStart, position - wordStart)
                        + 2) > g.getClipWidth())
                {
                    position--;
                }
            }
            
            // If this word makes the line too wide, position goes back to the word's start, so the
            // line ends before it and the word begins the next line.
            if ((font.substringWidth(text, lineStart, position - lineStart) + 2)
                    > g.getClipWidth())
            {
                position = wordStart;
                
                break;
            } else {
                
                if (forcedBreak) {
                    forcedBreak = false;
                    break;
                }
            }
            
            // Stops once position reaches the last index, the same test isFinished uses.
            if (position >= text.length() - 1) {
                break;
            }
        }
        
        return new int[] { lineStart, position - lineStart };
        
    }
    
    public final boolean isFinished() {
        if (position >= text.length() - 1) {
            return true;
        } else {
            return false;
        }
    }
}
