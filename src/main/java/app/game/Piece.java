package app.game;

import javax.microedition.lcdui.Graphics;

import app.board.GameBoard;
import app.sprite.BaseSprite;

/** A piece that moves across the grid in one direction while the cells ahead let it. */
public class Piece extends BaseSprite {

    /** Board the piece moves on. */
    private final GameBoard board;

    /** Direction as a Canvas game action: DOWN, RIGHT or LEFT. */
    public final int type;

    /** Updates left before the piece starts, long enough for a moving cursor to step on. */
    private int wait = 8;

    /** Whether a step into the next cell is under way. */
    private boolean moving;

    /** Frame shown, one of the board's piece tiles. */
    private int frame;

    /** Creates a piece on the cell tx/ty moving in direction type. */
    public Piece(int tx, int ty, int type, GameBoard board) {
        super(12, 12);
        this.type = type;
        this.board = board;
        setPosition(tx * 12, ty * 12);
    }

    /** Waits, then enters the next cell while it is passable, else hides. */
    public final void update(int ticks) {
        frame = (frame + 1) % board.pieceTiles.length;
        if (wait > 0) {
            wait--;
            return;
        }
        if (!moving) {
            if (!board.getGrid().isPassable(x / 12 + Cursor.dx(type), y / 12 + Cursor.dy(type))) {
                setVisible(false);
                return;
            }
            moving = true;
        }
        translate(Cursor.dx(type) * 2, Cursor.dy(type) * 2);
        if (x % 12 == 0 && y % 12 == 0) {
            moving = false;
        }
    }

    /** Whether the piece meets the active cursor. */
    public final boolean isColliding() {
        return board.getCursor().meets(this);
    }

    /** Paints the piece over the grid. */
    public final void paint(Graphics g) {
        if (isVisible()) {
            board.pieceTiles[frame].draw(g,
                board.getGrid().getX() + x, board.getGrid().getY() + y);
        }
    }
}
