/*
 * Starts the application: it builds one ReadingCanvas with an exit command and a next-day command
 * and shows it. It then handles the two commands by stepping the canvas to the next day or by
 * ending the application.
 */
package com.dramelio.sigla;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Sigla extends MIDlet implements CommandListener {

    private Command exitCommand;
    private Command nextCommand;

    private ReadingCanvas screen;
    
    public void startApp() {
        exitCommand = new Command("Koniec", Command.EXIT, 0);
        nextCommand = new Command("Dalej", Command.OK, 0);
        
        // A new canvas is made on every startApp, so if startApp runs again its dayOffset starts
        // over from today.
        screen = new ReadingCanvas();
        screen.setCommandListener(this);
        screen.addCommand(exitCommand);
        screen.addCommand(nextCommand);
        
        Display.getDisplay(this).setCurrent(screen);
    }
    
    public void pauseApp() {
    }

    /**
     * Calls notifyDestroyed itself, so a call from commandAction ends the application.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    public void commandAction(Command command, Displayable displayable) {
        // Commands are matched by identity with the two instances made in startApp.
        if (command == nextCommand) {
            // Opens the next day at its top. The value is clamped to 0..365 only at the next
            // paint.
            screen.dayOffset++;
            screen.resetScroll();
            screen.repaint();
        } else if (command == exitCommand) {
            destroyApp(true);
        }
    }
}
