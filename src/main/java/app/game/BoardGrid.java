package app.game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.board.GameBoard;
import app.board.Session;
import app.sprite.BaseSprite;
import app.sprite.StaticImage;

/** Playfield grid: the level's cell codes, their looks, and the start and goal positions. */
public class BoardGrid extends BaseSprite {

    /** Board whose tile sets paint the cells. */
    private final GameBoard board;

    /** Cell codes, row by row. */
    private byte[] cells;

    /** Set for the cells that show their touched look. */
    private boolean[] touched;

    /** Number of cell columns. */
    private int columns;

    /** Number of cell rows. */
    private int rows;

    /** Number of target cells in the level. */
    private int targetCount;

    /** Packed pixel position of the start cell. */
    private int startPosition;

    /** Packed pixel position of the goal cell. */
    private int goalPosition;

    /** Creates an empty grid; its cells are painted with the board's tile sets cut from tiles. */
    public BoardGrid(Image tiles, GameBoard board) {
        super(0, 0);
        this.board = board;
    }

    /** Reads the session's level: one text line a row, one character a cell. */
    public final void load(Session session) throws IOException {
        InputStream in = session.open();
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int c;

        while ((c = in.read()) != -1) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line = new StringBuffer();
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        in.close();
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }

        rows = lines.size();
        columns = 0;
        for (int y = 0; y < rows; y++) {
            columns = Math.max(columns, ((String) lines.elementAt(y)).length());
        }
        cells = new byte[rows * columns];
        touched = new boolean[rows * columns];
        targetCount = 0;
        width = columns * 12;
        height = rows * 12;

        for (int y = 0; y < rows; y++) {
            String row = (String) lines.elementAt(y);

            for (int x = 0; x < row.length(); x++) {
                char kind = row.charAt(x);
                // Everything but a wall is floor unless said otherwise below.
                cells[y * columns + x] = (byte) (kind == '#' ? 0 : 1);

                if (kind == '*') {
                    cells[y * columns + x] = 3;
                    targetCount++;
                } else if (kind == '=') {
                    cells[y * columns + x] = 5;
                } else if (kind == 'S') {
                    startPosition = (y * 12 << 16) | (x * 12);
                } else if (kind == 'G') {
                    goalPosition = (y * 12 << 16) | (x * 12);
                } else if (kind == '+' || kind == 'x') {
                    board.addEffect(new Effect(x, y, kind == 'x', board));
                }
            }
        }
    }

    /** Empties the grid. */
    public final void clear() {
        cells = null;
        touched = null;
        rows = 0;
        columns = 0;
        targetCount = 0;
    }

    /** Paints every cell with its tile. */
    public final void paint(Graphics g) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                int index = y * columns + x;
                StaticImage[][] set = board.tileSets[touched[index] ? 1 : 0];
                StaticImage tile;

                switch (cells[index]) {
                    case 0: tile = set[0][0]; break;
                    case 5: tile = set[0][1]; break;
                    case 127: tile = set[0][2]; break;
                    case 3: tile = set[1][1]; break;
                    case 125: tile = set[1][2]; break;
                    default: tile = set[1][0]; break;
                }
                tile.draw(g, getX() + x * 12, getY() + y * 12);
            }
        }
    }

    /** Whether a piece may enter the cell: inside the grid and floor, target or ledge. */
    public final boolean isPassable(int x, int y) {
        if (x < 0 || y < 0 || x >= columns || y >= rows) {
            return false;
        }
        int code = cells[y * columns + x];
        return code == 1 || code == 3 || code == 5;
    }

    /** Code of the cell at x/y. */
    public final int getCell(int x, int y) {
        return cells[y * columns + x];
    }

    /** Sets the code of the cell at x/y. */
    public final void setCell(byte code, int x, int y) {
        cells[y * columns + x] = code;
    }

    /** Gives the cell at x/y its touched look. */
    public final void updateCell(int x, int y) {
        touched[y * columns + x] = true;
    }

    /** Number of target cells in the level. */
    public final int getTargetCount() { return targetCount; }

    /** Packed pixel position of the start cell. */
    public final int getStartPosition() { return startPosition; }

    /** Packed pixel position of the goal cell. */
    public final int getGoalPosition() { return goalPosition; }

    /** Number of cell rows. */
    public final int getRows() { return rows; }

    /** Number of cell columns. */
    public final int getColumns() { return columns; }
}
