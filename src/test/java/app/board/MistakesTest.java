package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.game.Effect;
import app.game.Piece;

/** Pieces, effects, aborts and lives, and the countdown. */
public class MistakesTest extends Play {

    /** Colours of the digits 0 to 3 in the HUD. */
    private static final int[] DIGITS = {0x000000, 0x8B4513, 0xFF0000, 0xFF8000};

    /** Starts each test on a new game, frames played by the test alone. */
    @Before
    public void start() throws InterruptedException {
        newGame();
        frames(1);
    }

    /** Lives shown in the HUD after the next frame. */
    private static int lives() {
        frames(1);
        for (int n = 0; n < DIGITS.length; n++) {
            if (pixel(171, 168) == DIGITS[n]) {
                return n;
            }
        }
        return -1;
    }

    /** Level 2 in place of level 1. */
    private static void startLevelTwo() throws Exception {
        Session session = new Session();
        session.level = 2;
        board.start(session);
    }

    /** Stopping beside a ledge spawns a piece that meets the cursor: one life is lost, the level retried. */
    @Test
    public void pieceMeetingTheCursorCostsALife() throws Exception {
        startLevelTwo();
        walk(Canvas.RIGHT, 16);
        assertEquals(1, board.pieces.size());
        frames(20);
        assertEquals(2, lives());
        assertEquals(12, board.getCursor().getX());
        assertEquals(0, board.pieces.size());
    }

    /** A piece moves while the cells ahead are passable, then hides and is dropped. */
    @Test
    public void pieceHidesAtANonPassableCell() {
        board.addPiece(3, 1, Canvas.RIGHT);
        Piece piece = (Piece) board.pieces.elementAt(0);
        frames(8 + 7 * 6);
        assertEquals(120, piece.getX());
        frames(1);
        assertFalse(piece.isVisible());
        frames(1);
        assertEquals(0, board.pieces.size());
        assertEquals(3, lives());
    }

    /** A resting effect above the cursor keeps a piece from starting there. */
    @Test
    public void restingEffectBlocksThePieceAbove() {
        board.getGrid().setCell((byte) 1, 3, 2);
        Effect effect = new Effect(3, 2, false, board);
        board.addEffect(effect);
        board.checkNeighbors(3, 3);
        assertEquals(0, board.pieces.size());

        effect.setState((byte) 1);
        board.checkNeighbors(3, 3);
        assertEquals(Canvas.DOWN, ((Piece) board.pieces.elementAt(0)).type);
    }

    /** An open cell in the top row lets a piece start above a cursor in row 1. */
    @Test
    public void pieceStartsInTheTopRow() {
        board.getGrid().setCell((byte) 1, 3, 0);
        board.checkNeighbors(3, 1);
        assertEquals(Canvas.DOWN, ((Piece) board.pieces.elementAt(0)).type);
    }

    /** A bonus the cursor meets scores 10 once, then plays out and hides. */
    @Test
    public void bonusScoresOnce() throws Exception {
        startLevelTwo();
        walk(Canvas.RIGHT, 6);
        assertEquals(10, board.score);
        frames(12);
        walk(Canvas.RIGHT, 1);
        assertEquals(10, board.score);
        assertEquals(0x1E1E50, pixel(board.getGrid().getX() + 90, board.getGrid().getY() + 18));
    }

    /** A hazard the cursor meets aborts the move. */
    @Test
    public void hazardAbortsTheMove() throws InterruptedException {
        board.addEffect(new Effect(3, 1, true, board));
        walk(Canvas.RIGHT, 1);
        assertEquals(3, lives());
        walk(Canvas.RIGHT, 1);
        assertEquals(2, lives());
    }

    /** # aborts the move at the cost of one life; the fourth mistake ends the game. */
    @Test
    public void fourthMistakeEndsTheGame() throws InterruptedException {
        walk(Canvas.RIGHT, 1);
        press(Canvas.KEY_POUND);
        assertEquals(2, lives());
        assertEquals(12, board.getCursor().getX());
        press(Canvas.KEY_POUND);
        press(Canvas.KEY_POUND);
        assertEquals(0, lives());
        board.score = 5;
        press(Canvas.KEY_POUND);
        assertEquals("Score 5", ((Alert) display.getCurrent()).getString());
        assertEquals(3, lives());
        assertEquals(0, board.score);
    }

    /** The countdown drops every 50 frames at 20 frames a second; at 0 it aborts only an active move. */
    @Test
    public void countdownAbortsOnlyAnActiveMove() {
        assertTrue(board.timed);
        frames(50);
        assertEquals(29, board.countdown);

        board.countdown = 1;
        board.getCursor().setActive(false);
        frames(50);
        board.getCursor().setActive(true);
        assertEquals(3, lives());

        board.countdown = 1;
        frames(50);
        assertEquals(2, lives());
        assertEquals(30, board.countdown);
    }
}
