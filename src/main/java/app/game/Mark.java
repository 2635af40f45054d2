package app.game;

import javax.microedition.lcdui.Graphics;

import app.board.GameBoard;
import app.sprite.BaseSprite;
import app.sprite.StaticImage;

/** Mark shown for a while on a cell where a tile was placed. */
public class Mark extends BaseSprite {

    /** Board the mark is shown on. */
    private final GameBoard board;

    /** Tile of the mark. */
    private final StaticImage tile;

    /** Updates left before the mark hides. */
    private int life = 20;

    /** Creates a mark on the cell tx/ty. */
    public Mark(StaticImage tile, int tx, int ty, GameBoard board) {
        super(12, 12);
        this.tile = tile;
        this.board = board;
        setPosition(tx * 12, ty * 12);
    }

    /** Counts down, then hides the mark. */
    public final void update(int ticks) {
        if (--life <= 0) {
            setVisible(false);
        }
    }

    /** Paints the mark over its cell. */
    public final void paint(Graphics g) {
        if (isVisible()) {
            tile.draw(g, board.getGrid().getX() + x, board.getGrid().getY() + y);
        }
    }
}
