package app.board;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.midlet.Behavior;
import app.midlet.GameMidlet;
import app.midlet.Scene;

/** Game behavior: runs the frame loop that ticks and paints the board and routes keys to it. */
public class GameCanvas implements Behavior, Runnable {

    /** Font of the message box. */
    public static final Font font =
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Scene that owns this behavior. */
    public final GameScene scene;

    /** Canvas the board is painted on. */
    public final Canvas canvas;

    /** Frames per second, from the descriptor. */
    public final int frameRate;

    /** Countdown at each level start, from the descriptor. */
    public final int countdown;

    /** Whether the countdown runs, from the descriptor. */
    private final boolean timed;

    /** Board that is played. */
    public GameBoard board;

    /** Level played. */
    private final Session session;

    /** Frames advanced so far. */
    private int ticks;

    /** Cleared to stop the frame loop. */
    private volatile boolean running;

    /** Creates the behavior for the scene, reading its settings from the descriptor. */
    public GameCanvas(GameScene scene) {
        this.scene = scene;
        canvas = (Canvas) scene.createView();
        session = new Session();

        GameMidlet midlet = scene.getMidlet();
        frameRate = Integer.parseInt(midlet.getPropertyOr("Game-Frame-Rate", "20"));
        countdown = Integer.parseInt(midlet.getPropertyOr("Game-Countdown", "30"));
        timed = "true".equals(midlet.getPropertyOr("Game-Timed", "false"));
    }

    /** Loads the board, starts a new game and the frame loop. */
    public final void enter(Scene owner) {
        board = new GameBoard(this);
        board.load();
        board.timed = timed;
        newGame();

        running = true;
        new Thread(this).start();
    }

    /** Stops the frame loop. */
    public final void exit() {
        running = false;
    }

    /** Frame loop: while the scene is not paused, advances one tick and paints it. */
    public final void run() {
        while (running) {
            if (!scene.isPaused()) {
                ticks++;
                canvas.repaint();
                canvas.serviceRepaints();
            }
            try {
                Thread.sleep(1000 / frameRate);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    /** Paints the board at the current tick; while paused nothing advances. */
    public final void paint(Graphics g) {
        if (!scene.isPaused()) {
            board.paint(g, ticks);
        }
    }

    /** Routes a key press to the board. */
    public final void keyPressed(int keyCode) {
        board.keyPressed(keyCode);
    }

    /** Routes a key release to the board. */
    public final void keyReleased(int keyCode) {
        board.keyReleased(keyCode);
    }

    /** Shows the final score, then starts a new game. */
    public final void gameOver() {
        TextResources text = (TextResources) canvas;
        Alert alert = new Alert(text.getString(36), text.getString(37) + " " + board.score, null,
            AlertType.INFO);
        alert.setTimeout(3000);
        Display.getDisplay(scene.getMidlet()).setCurrent(alert, canvas);

        newGame();
    }

    /** Plays the current level again. */
    public final void retryLevel() {
        startLevel();
    }

    /** Starts the next level, or ends the game after the last one. */
    public final void levelComplete() {
        if (session.next()) {
            startLevel();
        } else {
            gameOver();
        }
    }

    /** Resets lives and score and starts level 1. */
    void newGame() {
        board.reset();
        session.level = 1;
        startLevel();
    }

    /** Loads the session's level into the board. */
    private void startLevel() {
        try {
            board.start(session);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
