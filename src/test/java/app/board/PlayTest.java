package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.game.BoardGrid;
import app.game.Cursor;

/** Move, toggle, place tiles and complete levels. */
public class PlayTest extends Play {

    /** Starts each test on a new game, frames played by the test alone. */
    @Before
    public void start() throws InterruptedException {
        newGame();
        board.getCursor().setToggled(false);
    }

    /** A held key moves the cursor cell by cell; released, it stops on a cell. */
    @Test
    public void movesWhileHeld() throws InterruptedException {
        Cursor cursor = board.getCursor();
        press(Canvas.KEY_NUM6);
        frames(9);
        release(Canvas.KEY_NUM6);
        frames(12);
        assertEquals(36, cursor.getX());
        assertEquals(127, board.getGrid().getCell(2, 1));

        walk(Canvas.RIGHT, 1);
        frames(6);
        assertEquals(48, cursor.getX());
    }

    /** On a level wider than the screen the grid scrolls after the cursor, with no gap at its edge. */
    @Test
    public void scrollsAfterTheCursor() throws Exception {
        Session session = new Session();
        session.level = 2;
        board.start(session);
        BoardGrid grid = board.getGrid();
        assertEquals(0, grid.getX());

        walk(Canvas.RIGHT, 8);
        assertEquals(-(board.getCursor().getX() + 6 - 88), grid.getX());
        walk(Canvas.RIGHT, 8);
        assertEquals(176 - grid.getWidth(), grid.getX());
    }

    /** A wall or the trail stops the cursor. */
    @Test
    public void wallsAndTrailStopTheCursor() throws InterruptedException {
        Cursor cursor = board.getCursor();
        walk(Canvas.UP, 1);
        assertEquals(12, cursor.getY());
        walk(Canvas.RIGHT, 1);
        walk(Canvas.LEFT, 1);
        assertEquals(24, cursor.getX());
    }

    /** * toggles fast mode: the message box shows for 7 frames and a step takes half the frames. */
    @Test
    public void togglesFastMode() throws InterruptedException {
        press(Canvas.KEY_STAR);
        release(Canvas.KEY_STAR);
        assertTrue(board.getCursor().isToggled());
        int top = 80 - (GameCanvas.font.getHeight() + 4) / 2 + 1;
        frames(7);
        assertEquals(0xFFFFFF, pixel(88, top));
        frames(1);
        assertTrue(pixel(88, top) != 0xFFFFFF);

        press(Canvas.KEY_NUM6);
        frames(3);
        assertEquals(24, board.getCursor().getX());
        release(Canvas.KEY_NUM6);

        press(Canvas.KEY_STAR);
        assertFalse(board.getCursor().isToggled());
    }

    /** Leaving a target places a tile once: mark, HUD count and 15 points. */
    @Test
    public void placesATileOnce() throws InterruptedException {
        walk(Canvas.RIGHT, 5);
        frames(1);
        assertEquals(15, board.score);
        assertEquals(0xFFFFFF, pixel(board.getGrid().getX() + 66, board.getGrid().getY() + 18));
        assertEquals(0x8B4513, pixel(15, 168));

        walk(Canvas.LEFT, 1);
        assertEquals(15, board.score);
    }

    /** The goal completes a level only once all tiles are placed; the last level ends the game. */
    @Test
    public void completesLevels() throws InterruptedException {
        board.getGrid().setCell((byte) 1, 1, 2);
        walk(Canvas.DOWN, 2);
        assertEquals(3, board.getGrid().getTargetCount());

        newGame();
        walk(Canvas.RIGHT, 9);
        walk(Canvas.DOWN, 2);
        walk(Canvas.LEFT, 7);
        boolean lit = false;
        for (int i = 0; i < 8; i++) {
            frames(1);
            lit |= pixel(board.getGrid().getX() + 18, board.getGrid().getY() + 42) == 0xFF00FF;
        }
        assertTrue(lit);
        walk(Canvas.LEFT, 2);
        assertEquals(7, board.getGrid().getTargetCount());
        assertEquals(70, board.score);

        int[] path = {Canvas.RIGHT, 16, Canvas.DOWN, 2, Canvas.LEFT, 16, Canvas.DOWN, 2,
            Canvas.RIGHT, 17, Canvas.DOWN, 2, Canvas.LEFT, 17, Canvas.DOWN, 2,
            Canvas.RIGHT, 17, Canvas.DOWN, 2, Canvas.LEFT, 17, Canvas.DOWN, 2, Canvas.RIGHT, 17};
        for (int i = 0; i < path.length; i += 2) {
            walk(path[i], path[i + 1]);
        }
        assertEquals("Score 230", ((Alert) display.getCurrent()).getString());
        assertEquals(3, board.getGrid().getTargetCount());
    }
}
