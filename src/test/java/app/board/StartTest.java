package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The emulator starts the MIDlet, which loads and paints level 1 with the JAD's settings. */
public class StartTest extends Play {

    /** Level 1 is loaded, the cursor stands on its start and the canvas shows it. */
    @Test
    public void startsOnLevelOne() {
        assertEquals(3, board.getGrid().getTargetCount());
        assertEquals(12, board.getCursor().getX());
        assertEquals(12, board.getCursor().getY());
        assertTrue(board.timed);
        assertEquals(20, game.frameRate);
        assertEquals(30, board.countdown);

        display.paint(screen.getGraphics());
        int x = board.getGrid().getX() + 18;
        int y = board.getGrid().getY() + 18;
        assertEquals(0xFFD800, pixel(x, y));
    }
}
