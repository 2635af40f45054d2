package app.sprite;

import javax.microedition.lcdui.Graphics;

/** Minimal render contract shared by sprites. */
public interface Drawable {
    void update();
    void paint(Graphics g);
}
