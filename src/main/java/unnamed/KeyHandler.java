/*
 * Declares the one key callback that ReadingCanvas implements to receive raw key codes.
 */
package unnamed;

public interface KeyHandler {

    public void keyPressed(int keyCode);
    
}
