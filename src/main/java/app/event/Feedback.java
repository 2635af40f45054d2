package app.event;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import app.board.GameCanvas;

/** Answers the board's events: the countdown, lives, and sound and vibration for the player. */
public class Feedback implements GameEvents {

    /** Game whose board reports the events. */
    private final GameCanvas game;

    /** Display that plays the sounds and vibrates. */
    private final Display display;

    /** Creates the listener for the game. */
    public Feedback(GameCanvas game) {
        this.game = game;
        display = Display.getDisplay(game.scene.getMidlet());
    }

    /** Resets the countdown at each level start. */
    public void onStart() {
        game.board.countdown = game.countdown;
    }

    /** Vibrates and sounds an error. */
    public void onAbort() {
        display.vibrate(300);
        AlertType.ERROR.playSound(display);
    }

    /** Costs a life. */
    public void afterAbort() {
        game.board.onMistake();
    }

    /** Sounds a bonus. */
    public void onEffect() {
        AlertType.INFO.playSound(display);
    }

    /** Sounds the last placement. */
    public void onComplete() {
        AlertType.CONFIRMATION.playSound(display);
    }

    /** Vibrates briefly for a placement. */
    public void onPlaced() {
        display.vibrate(50);
    }
}
