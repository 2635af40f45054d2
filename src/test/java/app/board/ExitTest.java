package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

/** The game's Exit command ends the MIDlet. */
public class ExitTest extends Play {

    /** The Exit command, labelled from the strings, ends the MIDlet and the game's behavior. */
    @Test
    public void exitCommandEndsTheMidlet() {
        Command exit = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
        assertEquals("Exit", exit.getLabel());
        display.commandAction(exit, display.getCurrent());
        assertNull(game.scene.getBehavior());
    }
}
