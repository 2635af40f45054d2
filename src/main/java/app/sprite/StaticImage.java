package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Lightweight wrapper that caches a single sub-image. */
public class StaticImage {

    /** Cached sub-image used as the sprite frame. */
    private final Image cell;

    public StaticImage(Image src, int col, int row, byte w, byte h, int offX, int offY) {

        // The cell is copied once into its own w x h image, so drawing never touches the sheet
        // again.
        cell = Image.createImage(w, h);

        Graphics g = cell.getGraphics();

        // Negative offsets move cell (col,row) to the origin, e.g. col 3 with w 12 puts the sheet
        // at x -36.
        g.drawImage(src,
            -offX - col * w,
            -offY - row * h,
            Graphics.TOP | Graphics.LEFT);

    }

    /** Draws the cached sub-image at x/y. */
    public final void draw(Graphics g, int x, int y) {
        g.drawImage(cell, x, y, Graphics.TOP | Graphics.LEFT);
    }

}
