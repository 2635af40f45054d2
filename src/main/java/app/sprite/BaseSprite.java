package app.sprite;

/** Base sprite with position, size, and visibility. */
public abstract class BaseSprite {

    /** Width in pixels. */
    protected int width;

    /** Height in pixels. */
    protected int height;

    /** Current screen-space X coordinate. */
    protected int x;

    /** Current screen-space Y coordinate. */
    protected int y;

    /** Whether the sprite is painted. */
    boolean visible;

    /** Creates a sprite of size w x h. */
    protected BaseSprite(int w, int h) {
        // Zero width or height is accepted; only negative sizes are rejected.
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException();
        }

		width = w;
		height = h;
		
        // Package-private so subclasses in this package, such as NumberDisplay, read it directly.
        visible = true;
    }

    /** Sets absolute position. */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Translates by dx/dy. */
    public final void translate(int dx, int dy) {
        // No bounds are applied, so the position may go negative or off-screen.
        x += dx;
        y += dy;
    }

    /** Current X. */
    public final int getX() { return x; }

    /** Current Y. */
    public final int getY() { return y; }

    /** Sprite width. */
    public final int getWidth() { return width; }

    /** Sprite height. */
    public final int getHeight() { return height; }

    /** Sets visibility. */
    public final void setVisible(boolean v) {
        visible = v;
    }

    /** Returns whether the sprite is visible. */
    public final boolean isVisible() {
        return visible;
    }

}
