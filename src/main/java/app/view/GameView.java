package app.view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.board.GameCanvas;
import app.board.TextResources;

/** The game's canvas: paints the game, passes it the keys, loads images and texts. */
public class GameView extends Canvas implements RenderSurface, TextResources {

    /** Game painted on this view, once it has started. */
    public GameCanvas game;

    /** Images kept by loadImage, by name. */
    private final Hashtable images = new Hashtable();

    /** Texts of /strings.txt by id, read on first use. */
    private Hashtable strings;

    /** Loads /name.png, keeping it for later calls when cache is set. */
    public Image loadImage(String name, boolean cache) {
        Image image = (Image) images.get(name);

        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
            if (cache) {
                images.put(name, image);
            }
        }
        return image;
    }

    /** Returns the text with the given id from /strings.txt, whose lines read id=text. */
    public String getString(int id) {
        if (strings == null) {
            strings = new Hashtable();
            String data = readText("/strings.txt");
            int start = 0;

            while (start < data.length()) {
                int end = data.indexOf('\n', start);
                if (end < 0) {
                    end = data.length();
                }
                String line = data.substring(start, end).trim();
                int split = line.indexOf('=');
                if (split > 0) {
                    strings.put(new Integer(Integer.parseInt(line.substring(0, split))),
                        line.substring(split + 1));
                }
                start = end + 1;
            }
        }
        return (String) strings.get(new Integer(id));
    }

    /** Reads a whole UTF-8 text resource. */
    private String readText(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            InputStream in = getClass().getResourceAsStream(name);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Paints the game. */
    protected void paint(Graphics g) {
        if (game != null) {
            game.paint(g);
        }
    }

    /** Passes a key press to the game. */
    protected void keyPressed(int keyCode) {
        if (game != null) {
            game.keyPressed(keyCode);
        }
    }

    /** Passes a key release to the game. */
    protected void keyReleased(int keyCode) {
        if (game != null) {
            game.keyReleased(keyCode);
        }
    }
}
