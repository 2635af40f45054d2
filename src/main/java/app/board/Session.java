package app.board;

import java.io.IOException;
import java.io.InputStream;

/** Which level is played, and where its data is read from. */
public class Session {

    /** Number of the level played, from 1. */
    public int level = 1;

    /** Opens the data of the level played. */
    public final InputStream open() throws IOException {
        InputStream in = getClass().getResourceAsStream("/level" + level + ".txt");

        if (in == null) {
            throw new IOException("/level" + level + ".txt");
        }
        return in;
    }

    /** Moves on to the next level; returns false, staying put, after the last one. */
    public final boolean next() {
        if (getClass().getResourceAsStream("/level" + (level + 1) + ".txt") == null) {
            return false;
        }
        level++;
        return true;
    }
}
