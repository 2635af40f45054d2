package app.midlet;

import javax.microedition.midlet.MIDlet;

/** Minimal MIDlet host: owns a scene and routes lifecycle calls to it. */
public class GameMidlet extends MIDlet {

    private Scene scene;

    public final void setScene(Scene next) {
        this.scene = next;
    }

    /** Get descriptor property or fallback. */
    public final String getPropertyOr(String key, String fallback) {
        String value = getAppProperty(key);
        return value != null ? value : fallback;
    }

    /** MIDlet START -> scene start(). */
    public final void startApp() {
        // setScene must have been called before the platform starts the MIDlet.
        scene.start();
    }

    /** MIDlet PAUSE -> scene pause(). */
    public final void pauseApp() {
        scene.pause();
    }

    /** Release scene and notify host. */
    public final void quit() {
        // destroyApp runs first, so the scene leaves before the platform is told the MIDlet is
        // gone.
        destroyApp(true);
        notifyDestroyed();
        scene = null;
    }

    /** MIDlet DESTROY -> scene leave(). */
    public final void destroyApp(boolean conditional) {
        // Exceptions from leave are printed and swallowed, so destroy always returns normally.
        try {
            scene.leave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
