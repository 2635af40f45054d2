package app.midlet;

import app.view.RenderSurface;

/** Page-controller scene: owns a behavior and drives it from lifecycle hooks. */
public abstract class Scene {

    /** Back-reference to the hosting MIDlet. */
    private final GameMidlet midlet;

    /** Currently active behavior. */
    private Behavior current;

    /** Set while the MIDlet is paused. */
    private boolean paused;

    public Scene(GameMidlet midlet) {
        this.midlet = midlet;
    }

    public abstract RenderSurface createView();

    /** Called when the MIDlet starts. */
    public abstract void start();

    /** Swap the active behavior, tearing down the old one and booting the new one. */
    public final void setBehavior(Behavior next) {
        // A null behavior is ignored, so the current one stays active.
        if (next == null) return;
        // The old behavior exits before the new one enters, so the two never overlap.
        if (current != null) current.exit();
        current = next;
        current.enter(this);
    }

    public final Behavior getBehavior() { return current; }

    /**
     * Only a flag; pause and resume do not touch the active behavior.
     */
    public final boolean isPaused() { return paused; }

    /** Marks the scene as paused. */
    public final void pause() { this.paused = true; }

    /** Marks the scene as running again. */
    public final void resume() { this.paused = false; }

    /** Invoked on DESTROY; exits and clears the active behavior. */
    public void leave() {
        if (current != null) current.exit();
        // Cleared so a later leave or setBehavior does not exit the same behavior twice.
        current = null;
    }

    /** Exit the application. */
    public final void exitApp() { midlet.quit(); }

    /** Reference to the hosting MIDlet. */
    public final GameMidlet getMidlet() { return midlet; }

}
