package app.midlet;

/** Small behavior interface that a scene delegates to. */
public interface Behavior {
    /**
     * Called from Scene.setBehavior after the previous behavior has exited.
     */
    void enter(Scene owner);
    void exit();
}
