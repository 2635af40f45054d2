package app.game;

import javax.microedition.lcdui.Graphics;

import app.board.GameBoard;
import app.sprite.BaseSprite;
import app.sprite.StaticImage;

/** A bonus or a hazard that the level places on a cell. */
public class Effect extends BaseSprite {

    /** Board the effect sits on. */
    private final GameBoard board;

    /** Set for a hazard, clear for a bonus. */
    private final boolean hazard;

    /** 2 while resting on its cell, 1 while a triggered bonus plays out. */
    private byte state = 2;

    /** Updates spent playing out. */
    private int played;

    /** Creates a resting effect on the cell tx/ty. */
    public Effect(int tx, int ty, boolean hazard, GameBoard board) {
        super(12, 12);
        this.hazard = hazard;
        this.board = board;
        setPosition(tx * 12, ty * 12);
    }

    /** Plays out a triggered bonus over three frames, then hides it. */
    public final void update(int ticks) {
        if (state == 1 && ++played >= 9) {
            setVisible(false);
        }
    }

    /** Whether the active cursor meets a resting hazard. */
    public final boolean isColliding() {
        return hazard && state == 2 && board.getCursor().meets(this);
    }

    /** Whether the active cursor meets a resting bonus. */
    public final boolean isTriggered() {
        return !hazard && state == 2 && board.getCursor().meets(this);
    }

    /** Current state. */
    public final byte getState() { return state; }

    /** Sets the state. */
    public final void setState(byte state) { this.state = state; }

    /** Paints the effect over the grid. */
    public final void paint(Graphics g) {
        if (isVisible()) {
            StaticImage[] tiles = hazard ? board.rowTwoTiles : board.rowOneTiles;
            tiles[state == 1 ? 1 + played / 3 : 0].draw(g,
                board.getGrid().getX() + x, board.getGrid().getY() + y);
        }
    }
}
