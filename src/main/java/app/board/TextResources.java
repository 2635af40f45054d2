package app.board;

/** Source of the game's texts, looked up by id. */
public interface TextResources {
    /** Returns the text with the given id. */
    String getString(int id);
}
