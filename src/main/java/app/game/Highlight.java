package app.game;

import javax.microedition.lcdui.Graphics;

import app.board.GameBoard;
import app.sprite.BaseSprite;

/** Blinking highlight on the goal cell, shown once all tiles are placed. */
public class Highlight extends BaseSprite {

    /** Board the highlight is shown on. */
    private final GameBoard board;

    /** Whether the blink is in its lit phase. */
    private boolean lit;

    /** Creates a highlight for the board. */
    public Highlight(GameBoard board) {
        super(12, 12);
        this.board = board;
    }

    /** Blinks every four ticks. */
    public final void update(int ticks) {
        lit = ticks / 4 % 2 == 0;
    }

    /** Paints the highlight over the goal cell in its lit phase. */
    public final void paint(Graphics g) {
        if (isVisible() && lit) {
            board.tileSets[1][1][4].draw(g,
                board.getGrid().getX() + x, board.getGrid().getY() + y);
        }
    }
}
