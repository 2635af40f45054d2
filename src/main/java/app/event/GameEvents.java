package app.event;

/** Gameplay events that the board reports to its listener. */
public interface GameEvents {
    /** A level has started. */
    void onStart();

    /** The move was aborted. */
    void onAbort();

    /** Runs after onAbort, once the abort is reported. */
    void afterAbort();

    /** An effect was triggered. */
    void onEffect();

    /** The last tile of the level was placed. */
    void onComplete();

    /** A tile was placed and more remain. */
    void onPlaced();
}
