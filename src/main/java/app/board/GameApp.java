package app.board;

import app.midlet.GameMidlet;

/** The MIDlet that the descriptor names: hosts the game's scene. */
public class GameApp extends GameMidlet {

    /** Creates the MIDlet with its scene. */
    public GameApp() {
        setScene(new GameScene(this));
    }
}
