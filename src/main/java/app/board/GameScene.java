package app.board;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import app.event.Feedback;
import app.event.GameEvents;
import app.midlet.GameMidlet;
import app.midlet.Scene;
import app.view.GameView;
import app.view.RenderSurface;

/** The game's one scene: its view, its behavior and the listener of its events. */
public class GameScene extends Scene implements CommandListener {

    /** The scene's view, made on the first createView call. */
    private GameView view;

    /** Listener of the board's events. */
    private GameEvents listener;

    /** Creates the scene for the MIDlet. */
    public GameScene(GameMidlet midlet) {
        super(midlet);
    }

    /** Returns the scene's view, with its Exit command. */
    public RenderSurface createView() {
        if (view == null) {
            view = new GameView();
            view.addCommand(new Command(view.getString(35), Command.EXIT, 1));
            view.setCommandListener(this);
        }
        return view;
    }

    /** Starts the game on the first call, and resumes it after a pause. */
    public void start() {
        if (getBehavior() != null) {
            resume();
            return;
        }
        GameCanvas game = new GameCanvas(this);
        listener = new Feedback(game);
        setBehavior(game);
        view.game = game;
        Display.getDisplay(getMidlet()).setCurrent(view);
    }

    /** Listener of the board's events. */
    public GameEvents getListener() {
        return listener;
    }

    /** The Exit command ends the application. */
    public void commandAction(Command command, Displayable displayable) {
        exitApp();
    }
}
