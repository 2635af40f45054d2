package app.board;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet as the emulator does, with the game's JAD, and plays keys and frames on it. */
public abstract class Play {

    /** The MIDlet the emulator started. */
    protected static GameApp app;

    /** Its game behavior. */
    protected static GameCanvas game;

    /** The board played. */
    protected static GameBoard board;

    /** The emulator's side of the display: keys and commands enter here. */
    protected static DisplayAccess display;

    /** Screen the frames are painted on. */
    protected static Image screen;

    /** Tick of the last frame played. */
    private static int ticks;

    /** Starts the MIDlet in the emulator and waits until its game runs. */
    @BeforeClass
    public static void startMidlet() throws Exception {
        if (app != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
            "app.board.GameApp"});
        for (int wait = 0; wait < 200 && (game == null || game.board == null); wait++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof GameApp) {
                app = (GameApp) MIDletBridge.getCurrentMIDlet();
                display = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
                game = ((app.view.GameView) display.getCurrent()).game;
            }
        }
        board = game.board;
        screen = Image.createImage(game.canvas.getWidth(), game.canvas.getHeight());
    }

    /** Stops the frame loop, so that only the test plays frames, and starts a new game. */
    protected static void newGame() throws InterruptedException {
        app.pauseApp();
        Thread.sleep(200);
        game.newGame();
    }

    /** Plays n frames as the loop does. */
    protected static void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            board.paint(g, ++ticks);
        }
    }

    /** Holds the key of a game action for the given number of cells, then releases it. */
    protected static void walk(int action, int cells) throws InterruptedException {
        press(game.canvas.getKeyCode(action));
        frames(cells * 6);
        release(game.canvas.getKeyCode(action));
    }

    /** Presses a key as the emulator does, and waits until the canvas has it. */
    protected static void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        settle();
    }

    /** Releases a key as the emulator does, and waits until the canvas has it. */
    protected static void release(int keyCode) throws InterruptedException {
        display.keyReleased(keyCode);
        settle();
    }

    /** Waits until the display has handled the events sent so far. */
    private static void settle() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            display.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /** Colour of the screen at x/y after the last frame. */
    protected static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
