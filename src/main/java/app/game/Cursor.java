package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.board.GameBoard;
import app.sprite.BaseSprite;
import app.sprite.StaticImage;

/** The player's cursor: steps from cell to cell while a direction is held. */
public class Cursor extends BaseSprite {

    /** Board the cursor plays on. */
    private final GameBoard board;

    /** Frames from the sheet's row 0: still, toggled, inactive and the HUD's mini cursor. */
    private final StaticImage[] frames;

    /** Whether the cursor is in play. */
    private boolean active;

    /** Whether the faster mode is on. */
    private boolean toggled;

    /** Game action of the direction held, 0 for none. */
    private int held;

    /** Game action of the step under way, 0 while still. */
    private int moving;

    /** Pixels moved each update in the step under way. */
    private int speed;

    /** Creates the cursor with its frames cut from the tile sheet. */
    public Cursor(Image tiles, GameBoard board) {
        super(12, 12);
        this.board = board;
        frames = new StaticImage[4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StaticImage(tiles, i, 0, (byte)12, (byte)12, 0, 0);
        }
    }

    /** Column step of a game action. */
    static int dx(int action) {
        return action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0;
    }

    /** Row step of a game action. */
    static int dy(int action) {
        return action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0;
    }

    /** Holds a direction. */
    public final void startMove(int action) {
        held = action;
    }

    /** Releases a direction; the step under way still ends on a cell. */
    public final void stopMove(int action) {
        if (held == action) {
            held = 0;
        }
    }

    /** Makes the cursor active and still. */
    public final void reset() {
        active = true;
        held = 0;
        moving = 0;
    }

    /** Starts a step while a direction is held, and moves and scrolls along it. */
    public final void update(int ticks) {
        if (!active) {
            return;
        }
        BoardGrid grid = board.getGrid();

        if (moving == 0 && held != 0) {
            int cx = x / 12;
            int cy = y / 12;
            int code = grid.getCell(cx + dx(held), cy + dy(held));

            // Any cell but a wall or the trail may be entered.
            if (code != 0 && code != 127) {
                moving = held;
                speed = toggled ? 4 : 2;
                board.placeAt(cx + dx(held), cy + dy(held), cx, cy);
            }
        }

        if (moving != 0) {
            translate(dx(moving) * speed, dy(moving) * speed);

            if (dx(moving) < 0) {
                board.scrollLeft(speed);
            } else if (dx(moving) > 0) {
                board.scrollRight(speed);
            } else if (dy(moving) < 0) {
                board.scrollUp(speed);
            } else {
                board.scrollDown(speed);
            }
            if (x % 12 == 0 && y % 12 == 0) {
                moving = 0;
            }
        }
    }

    /** Whether the cursor is active and its box overlaps the sprite's. */
    final boolean meets(BaseSprite other) {
        return active
            && other.getX() < x + width && x < other.getX() + other.getWidth()
            && other.getY() < y + height && y < other.getY() + other.getHeight();
    }

    /** Paints the cursor over the grid. */
    public final void paint(Graphics g) {
        BoardGrid grid = board.getGrid();
        paintFrame(active ? (toggled ? 1 : 0) : 2, g, grid.getX() + x, grid.getY() + y);
    }

    /** Paints one frame at x/y on the screen. */
    public final void paintFrame(int frame, Graphics g, int x, int y) {
        frames[frame].draw(g, x, y);
    }

    /** Whether the cursor is in play. */
    public final boolean isActive() { return active; }

    /** Puts the cursor in or out of play. */
    public final void setActive(boolean active) { this.active = active; }

    /** Whether the faster mode is on. */
    public final boolean isToggled() { return toggled; }

    /** Turns the faster mode on or off. */
    public final void setToggled(boolean toggled) { this.toggled = toggled; }
}
