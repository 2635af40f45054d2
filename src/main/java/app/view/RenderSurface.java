package app.view;

import javax.microedition.lcdui.Image;

/** View that a scene shows and that loads the images drawn on it. */
public interface RenderSurface {
    /** Loads the image resource /name.png, kept for later calls when cache is set. */
    Image loadImage(String name, boolean cache);
}
