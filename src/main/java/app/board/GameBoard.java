package app.board;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.event.GameEvents;
import app.game.BoardGrid;
import app.game.Cursor;
import app.game.Effect;
import app.game.Highlight;
import app.game.Mark;
import app.game.Piece;
import app.sprite.NumberDisplay;
import app.sprite.StaticImage;

/** Gameplay controller for grid input, animations, hints, and HUD rendering. */
public class GameBoard {

    /** Owning canvas that provides access to services and viewport metrics. */
    private final GameCanvas game;

    /** Cursor pointer used for keyboard navigation. */
    private Cursor cursor;

    /** Playfield grid that tracks tile ownership and layout. */
    private BoardGrid grid;

    /** Highlight overlay shown once all tiles are placed. */
    private Highlight highlight;

    /** Active effects updated and painted over the grid. */
    private final Vector effects;

    /** Registered pieces that animate across the grid. */
    public final Vector pieces;

    /** Listener notified of gameplay events. */
    public final GameEvents listener;

    /** Marks shown on placed tiles. */
    private final Vector marks;

    /** Remaining lives shown to the player. */
    private int lives;

    /** Number of placed tiles in the current level. */
    private int placed;

    /** Current accumulated score. */
    public int score;

    /** Countdown shown in the HUD in timed mode. */
    public int countdown;

    /** Interval in ticks between hint-timer updates. */
    private final int tickInterval;

    /** Array of tiles used to render table cells. */
    public StaticImage[][][] tileSets;

    /** Tiles from columns 8-11 of the first tile row. */
    public StaticImage[] rowOneTiles;

    /** Tiles from the fourth tile row. */
    public StaticImage[] pieceTiles;

    /** Tiles from columns 8-11 of the second tile row. */
    public StaticImage[] rowTwoTiles;

    /** Tile used for marks and at the left of the HUD bar. */
    private StaticImage markTile;

    /** Separator sprites for HUD partitions. */
    private StaticImage[] separators;

    /** Flag used to force a full HUD repaint. */
    private boolean repaintAll;

    /** Flag indicating whether the timed mode is enabled. */
    public boolean timed;

    /** Frames left to show the toggle message. */
    private byte messageTimer;

    /** Message text shown while the cursor's toggle is on. */
    private final String primaryLabel;

    /** Message text shown while the cursor's toggle is off. */
    private final String secondaryLabel;

    /** X coordinate of the message box. */
    private final int messageX;

    /** Y coordinate of the message box. */
    private final int messageY;

    /** Width of the message box. */
    private final int messageWidth;

    /** Height of the message box. */
    private final int messageHeight;

    /** Flag marking that the placed count changed since last paint. */
    private boolean countDirty;

    /** Sprite used to render numeric digits in the HUD. */
    protected NumberDisplay digits;

    /** Horizontal focus coordinate the viewport follows. */
    public int offsetX;

    /** Vertical focus coordinate the viewport follows. */
    public int offsetY;

    /** Viewport width (screen pixels). */
    private final short screenWidth;

    /** Viewport height (full screen including HUD). */
    private final short screenHeight;

    /** Playfield height excluding the HUD strip. */
    private final short areaHeight;

    /** Half the screen width for centering logic. */
    private final short halfWidth;

    /** Half playfield height (without HUD). */
    private final short halfHeight;

    /** Y offset where the HUD sits at the bottom of the screen. */
    private final short hudY;

    /** Creates the gameplay board, caching metrics and layout helpers. */
    public GameBoard(GameCanvas game) {
        this.game = game;
        primaryLabel = ((TextResources) game.scene.createView()).getString(33);
        secondaryLabel = ((TextResources) game.scene.createView()).getString(34);
        listener = game.scene.getListener();

        screenWidth = (short) game.canvas.getWidth();
        screenHeight = (short) game.canvas.getHeight();
        // The bottom 16 pixels hold the HUD, e.g. a 176-pixel screen gives a 160-pixel playfield
        // and hudY 160.
        areaHeight = (short) (screenHeight - 16);
        halfWidth = (short) (screenWidth / 2);
        halfHeight = (short) (areaHeight / 2);
        hudY = areaHeight;
        effects = new Vector();
        pieces = new Vector();
        marks = new Vector();

        // Milliseconds per frame, e.g. frameRate 20 gives 50. frameRate must be 1 to 1000, or this
        // division or the later modulo by the result fails.
        tickInterval = 1000 / game.frameRate;

        // The box is sized from primaryLabel plus 10 pixels of padding and also holds
        // secondaryLabel.
        messageWidth = GameCanvas.font.stringWidth(primaryLabel) + 10;
        messageHeight = GameCanvas.font.getHeight() + 4;
        // Centered in the playfield, e.g. screen 176 and box 80 give x 48.
        messageX = halfWidth -  messageWidth / 2;
        messageY = halfHeight - messageHeight / 2;

    }

    /** Handles key presses for body actions and cursor movement. */
    public final void keyPressed(int keyCode) {
        int action = mapKey(keyCode);

        // -1 means the key is not a direction.
        if (action != -1) {

            // A movement action was pressed -- start moving the cursor
            cursor.startMove(action);

        } else if (keyCode == Canvas.KEY_POUND && cursor.isActive()) {

            // # pressed -- abort the move if applicable
            abortMove();

        } else if (keyCode == Canvas.KEY_STAR) {

            // * pressed -- toggle the cursor mode and show the message
            messageTimer = 7;

            // The message stays up for 7 paint calls, and messageTimer counts down once per paint.
            cursor.setToggled(!cursor.isToggled());
        }

    }

    /** Stops cursor motion when the related key is released. */
    public final void keyReleased(int keyCode) {
        int action = mapKey(keyCode);

        if (action != -1) {
            cursor.stopMove(action);
        }
    }

    /** Maps raw key codes and game actions to cursor movement constants. */
    private final int mapKey(int keyCode) {
        // Non-negative codes are character keys, and only 2, 4, 6 and 8 become directions. Others
        // stay -1 so # and * reach keyPressed's other branches.
        int keyAction = -1;

        // If the keycode is not negative, check whether it maps to one of
		// the directional keys


        if (keyCode >= 0) {
			switch (keyCode) {

				case Canvas.KEY_NUM4:
					keyAction = Canvas.LEFT;
					break;
					
				case Canvas.KEY_NUM6:
					keyAction = Canvas.RIGHT;
					break;
					
				case Canvas.KEY_NUM2:
					keyAction = Canvas.UP;
					break;
					
				case Canvas.KEY_NUM8:
					keyAction = Canvas.DOWN;
					break;
				
				default:
					break;

			}
			
		} else {

			// ...otherwise, get the game action for the keycode

			keyAction = game.canvas.getGameAction(keyCode);
			
		}

        return keyAction;
    }

    /** Loads images required for the grid, cursor, and HUD rendering. */
    public final void load() {
        Image gameImage = game.scene.createView().loadImage("tiles", false);

        grid = new BoardGrid(gameImage, this);

        cursor = new Cursor(gameImage, this);

        highlight = new Highlight(this);

        Image digitsImage = game.scene.createView().loadImage("numbers", false);

        // The digit sheet must be an exact grid of 7x10 tiles, or NumberDisplay throws.
        digits = new NumberDisplay(digitsImage, 7, 10);

        tileSets = new StaticImage[2][2][];
        tileSets[0][0] = new StaticImage[3];

        // Arguments are column and row in 12-pixel cells, so this takes the sheet's pixels 0-11
        // across and 12-23 down.
        tileSets[0][0][0] = new StaticImage(gameImage, 0, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][0][1] = new StaticImage(gameImage, 1, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][0][2] = new StaticImage(gameImage, 2, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][1] = new StaticImage[4];

        tileSets[0][1][0] = new StaticImage(gameImage, 3, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][1][1] = new StaticImage(gameImage, 4, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][1][2] = new StaticImage(gameImage, 5, 1, (byte)12, (byte)12, 0, 0);
        tileSets[0][1][3] = new StaticImage(gameImage, 6, 1, (byte)12, (byte)12, 0, 0);

        tileSets[1][0] = new StaticImage[3];

        tileSets[1][0][0] = new StaticImage(gameImage, 0, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][0][1] = new StaticImage(gameImage, 1, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][0][2] = new StaticImage(gameImage, 2, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][1] = new StaticImage[5];

        tileSets[1][1][0] = new StaticImage(gameImage, 3, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][1][1] = new StaticImage(gameImage, 4, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][1][2] = new StaticImage(gameImage, 5, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][1][3] = new StaticImage(gameImage, 6, 2, (byte)12, (byte)12, 0, 0);
        tileSets[1][1][4] = new StaticImage(gameImage, 7, 2, (byte)12, (byte)12, 0, 0);


        rowOneTiles = new StaticImage[4];

        rowOneTiles[0] = new StaticImage(gameImage, 8, 1, (byte)12, (byte)12, 0, 0);
        rowOneTiles[1] = new StaticImage(gameImage, 9, 1, (byte)12, (byte)12, 0, 0);
        rowOneTiles[2] = new StaticImage(gameImage, 10, 1, (byte)12, (byte)12, 0, 0);
        rowOneTiles[3] = new StaticImage(gameImage, 11, 1, (byte)12, (byte)12, 0, 0);

        pieceTiles = new StaticImage[5];

        pieceTiles[0] = new StaticImage(gameImage, 0, 4, (byte)12, (byte)12, 0, 0);
        pieceTiles[1] = new StaticImage(gameImage, 1, 4, (byte)12, (byte)12, 0, 0);
        pieceTiles[2] = new StaticImage(gameImage, 2, 4, (byte)12, (byte)12, 0, 0);
        pieceTiles[3] = new StaticImage(gameImage, 3, 4, (byte)12, (byte)12, 0, 0);
        pieceTiles[4] = new StaticImage(gameImage, 4, 4, (byte)12, (byte)12, 0, 0);

        rowTwoTiles = new StaticImage[4];

        rowTwoTiles[0] = new StaticImage(gameImage, 8, 2, (byte)12, (byte)12, 0, 0);
        rowTwoTiles[1] = new StaticImage(gameImage, 9, 2, (byte)12, (byte)12, 0, 0);
        rowTwoTiles[2] = new StaticImage(gameImage, 10, 2, (byte)12, (byte)12, 0, 0);
        rowTwoTiles[3] = new StaticImage(gameImage, 11, 2, (byte)12, (byte)12, 0, 0);

        // Make StaticImages from the game tiles...

        markTile = new StaticImage(gameImage, 6,4, (byte)12,(byte)12, 0,0);

        Image separatorImage = game.scene.createView().loadImage("separators", false);

        separators = new StaticImage[2];

        separators[0] = new StaticImage(separatorImage, 0, 0, (byte)5, (byte)8, 0, 0);
        separators[1] = new StaticImage(separatorImage, 1, 0, (byte)5, (byte)8, 0, 0);

        // Clear spritesheet from memory and since we have unloaded something,
		// we might want to trigger garbage collection

        gameImage = null;

        System.gc();
    }

    /** Loads a level and resets the board state. */
    public final void start(Session session) throws IOException {
        System.gc();

        clearAll();

        // placed tiles
        placed = 0;

        grid.load(session);

        // Positions are packed with x in the low 15 bits and y from bit 16, e.g. 0x00180030 gives
        // x 48 and y 24.
        int highlightX = grid.getGoalPosition() & 0x7FFF;
        int highlightY = (grid.getGoalPosition() >> 16) & 0x7FFF;

        highlight.setPosition(highlightX, highlightY);
        highlight.setVisible(false);

        int cursorX = grid.getStartPosition() & 0x7FFF;
        int cursorY = (grid.getStartPosition() >> 16) & 0x7FFF;

        cursor.setPosition(cursorX, cursorY);
        cursor.reset();

        // Adding 6 aims at the middle of a 12-pixel cell.
        centerOn(cursorX + 6, cursorY + 6);

        // Makes the next paint redraw the whole screen and HUD before the playfield.
        requestRepaint();

        listener.onStart();

        System.gc();
    }

    public final void requestRepaint() {
        repaintAll = true;
    }

    /** Centers the viewport over the supplied pixel coordinate. */
    private void centerOn(int x, int y) {
        // The focus point is kept for the scroll methods, which move it incrementally.
        offsetX = x;
        offsetY = y;

        int newX;
        int newY;

        // Center the grid horizontally, vertically, or both as necessary
		// (when scrolling is necessary, make sure scrolling doesn't
		// prevent us from reaching the boundaries of the grid)

		if (grid.getWidth() <= screenWidth) {
			// A grid narrower than the screen is centered, e.g. screen 176 and grid 120 give x 28.
			newX = (screenWidth - grid.getWidth()) / 2;
		} else if (offsetX <= halfWidth) {
			newX = 0;
		} else if (offsetX >= grid.getWidth() - halfWidth) {
			// Clamped so the right edge is never pulled inward, e.g. screen 176, grid 300 and
			// focus 250 give x -124.
			newX = screenWidth - grid.getWidth();
		} else {
			newX = halfWidth - offsetX;
		}
        
        // Same clamping vertically, using the playfield height so the grid never covers the HUD.
        if (grid.getHeight() <= areaHeight) {
			newY = (areaHeight - grid.getHeight()) / 2;
		} else if (offsetY <= halfHeight) {
			newY = 0;
		} else if (offsetY >= grid.getHeight() - halfHeight) {
			newY = areaHeight - grid.getHeight();
		} else {
			newY = halfHeight - offsetY;
		}

        grid.setPosition(newX, newY);
    }

    /** Resets lives and score to the default session values. */
    public final void reset() {
        lives = 3;

        score = 0;
    }

    /** Decreases lives; ends the game once none are left, otherwise retries. */
    public final void onMistake() {
        // With 3 lives the fourth mistake drops lives to -1 and ends the game.
        if (--lives < 0) {
            game.gameOver();
        } else {
            game.retryLevel();
        }
    }

    /** Deactivates the cursor and notifies the listener about the abort. */
    private final void abortMove() {
        // The cursor is deactivated before the listener hears of the abort, and onAbort always
        // precedes afterAbort.
        cursor.setActive(false);
        listener.onAbort();
        listener.afterAbort();
    }

    /** Renders grid, pieces, overlays, HUD, and timers for current tick. */
    public final void paint(Graphics g, int ticks) {
        // The full repaint runs first and uses the whole screen. The clip below then keeps the
        // per-frame clear off the HUD.
        if (repaintAll) {
            paintHud(g);
            repaintAll = false;
        }

        g.setClip(0, 0, screenWidth, areaHeight);

        g.setColor(0x1859BD);
        // Only the playfield is filled because the clip set above limits this full-height
        // rectangle.
        g.fillRect(0, 0, screenWidth, screenHeight);

        grid.paint(g);

        // Paint pieces
		// Render only the pieces that are still in the Vector
        byte slot = 0;

        // The index is stepped back after a removal so the element that shifts into this slot is
        // not skipped.
        while (slot < pieces.size()) {
            Piece piece = (Piece) pieces.elementAt(slot);

            if (piece.isVisible()) {

                // still visible
                piece.update(ticks);

                piece.paint(g);

                // A colliding piece aborts the move but stays in the list and keeps being drawn.
                if (piece.isColliding()) {
                    abortMove();
                }

            } else {
                // no longer visible: remove this piece
                pieces.removeElement(piece);
                slot--; // adjust index after removal
            }
            slot++;
        }

        cursor.update(ticks);

        for (int count = 0; count < effects.size(); count++) {
            Effect effect = (Effect) effects.elementAt(count);

            if (effect.isVisible()) {
                effect.update(ticks);

                effect.paint(g);

                if (effect.isColliding()) {
                    abortMove();
                }

                // Moving to state 1 makes the trigger fire once, so the listener and the 10 points
                // are not repeated every frame.
                if (effect.isTriggered()) {
                    effect.setState((byte)1);
                    listener.onEffect();
                    score += 10;
                }

            } else {
                effects.removeElement(effect);
                count--;
            }
        }
		if (highlight.isVisible()) {
            highlight.update(ticks);

            highlight.paint(g);
        }

        for (int idx = 0; idx < marks.size(); idx++) {
            Mark mark = (Mark) marks.elementAt(idx);

            if (mark.isVisible()) {
                mark.update(ticks);
                mark.paint(g);
            } else {
                marks.removeElement(mark);
                idx--;
            }
        }

        // Paint the cursor on top of everything

        cursor.paint(g);


        if(messageTimer > 0) {

            // Paint the message box
            g.setColor(0xffffff);
            g.fillRect(messageX, messageY, messageWidth, messageHeight);

            g.setColor(0);
            g.setFont(GameCanvas.font);
            g.drawString(
                cursor.isToggled() ? primaryLabel : secondaryLabel,
                messageX + 6,
                messageY + 3,
                Graphics.TOP | Graphics.LEFT);

            // Paint border
            g.drawRect(messageX, messageY, messageWidth, messageHeight);

            messageTimer--;

        }

        // Checked every frame against exact pixel positions, so the cursor must sit on the
        // highlight cell's origin.
        if ((placed >= grid.getTargetCount()) &&
            (cursor.getX() == highlight.getX()) &&
            (cursor.getY() == highlight.getY())) {

            // All tiles are placed and the cursor reached the highlight:
			// add 25 to the score and finish the level

            score += 25;

            game.levelComplete();

        }
		// The placed counter is redrawn only on frames after tryPlace changed it.
		if (countDirty) {
            paintPlaced(g);
        }

        // Runs once every tickInterval ticks, e.g. every 50th tick when tickInterval is 50.
        if (ticks % tickInterval == 0 && timed) {

            countdown--;

            // The abort happens only on the tick the timer reaches exactly 0. The display stops
            // once the timer goes negative.
            if (countdown == 0 && cursor.isActive()) {
                abortMove();
            }

            if (countdown >= 0) {
                paintCountdown(g);
            }
        }

    }

    /**
     * Draws the countdown centered in the HUD strip.
     */
    private void paintCountdown(Graphics g) {
        g.setClip(0, hudY, screenWidth, 16);

        // The old value's width is measured first so its area can be cleared, because the new
        // value may be narrower, e.g. 10 then 9.
        digits.setValue(countdown + 1);

        // Clear the space taken by the previous value
        g.setColor(0x33D1FF);
        g.fillRect(
            (screenWidth - digits.getWidth()) / 2,
            hudY + 3,
            digits.getWidth(),
            10);

        digits.setValue(countdown);
        digits.setPosition(
            (screenWidth - digits.getWidth()) / 2,
            hudY + 3);
        digits.paint(g);
    }

    /**
     * Redraws the placed and target counts at the left of the HUD.
     */
    private void paintPlaced(Graphics g) {
        // Clip to the HUD region
        g.setClip(0, hudY, screenWidth, 16);

        // Starts right of markTile, which is 12 pixels wide at x 0.
        int x = 12;

        // Print tiles placed
        digits.setValue(placed);
        digits.setPosition(x, hudY + 3);
        digits.paint(g);
        x += digits.getWidth();

        // Paint separator between the placed count and the target count
        g.setColor(0x33D1FF);
        // Clears a 6-pixel slot for the 5-pixel-wide separator.
        g.fillRect(x, hudY + 1, 6, 14);

        separators[0].draw(g, x, hudY + 4);
        x += 6;

        // Paint the number of tiles to place
        digits.setValue(grid.getTargetCount());
        digits.setPosition(x, hudY + 3);
        digits.paint(g);

        countDirty = false;
    }

    /** Paints the whole screen including the HUD bar. */
    public final void paintHud(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);

        // Clear the entire screen
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Paint the grid
        grid.paint(g);

        // Paint the cursor if it is currently in use
        if (cursor.isActive()) {
            cursor.paint(g);
        }

        for (int effectIndex = 0; effectIndex < effects.size(); effectIndex++) {
            Effect effect = (Effect)effects.elementAt(effectIndex);
            effect.paint(g);
        }
		// Paint the HUD text bar
        g.setColor(0x33D1FF);
        g.fillRect(0, hudY, screenWidth, 16);


        markTile.draw(g, 0, hudY + 2);
        paintPlaced(g);
        paintCountdown(g);

        // Lives, separator and mini cursor are laid out leftward from the right edge as x grows.
        int x = 1;

        // Paint the remaining lives
        digits.setValue(lives);
        x += digits.getWidth();
        digits.setPosition(
            screenWidth - x,
            hudY + 3);
        digits.paint(g);

        // Paint separator
        x += 6;
        // Bottom-aligns the 8-pixel separator with the digits, e.g. 10-pixel digits at hudY+3 put
        // it at hudY+5.
        separators[1].draw(
            g,
            screenWidth - x,
            digits.getY() + digits.getHeight() - 8);

        // Paint the mini cursor
        x += cursor.getWidth() + 2;
        // Leaves a 2-pixel gap left of the separator.
        cursor.paintFrame(3, g, screenWidth - x, hudY + 2);

        // Paint a divider line above the HUD bar
        g.setColor(0);
        g.drawLine(0, hudY, screenWidth, hudY);

    }

    /** Adds an effect to be updated and painted each frame. */
    public final void addEffect(Effect effect) {
        effects.addElement(effect);
    }

    /** Adds a piece at grid coordinates (tx, ty) with specified type. */
    public final void addPiece(int tx, int ty, int type) {
        // Pieces may only start on passable cells, and checkNeighbors tests this before every
        // call.
        if (!grid.isPassable(tx, ty)) {
            throw new IllegalArgumentException();
        }

        pieces.addElement(new Piece(tx, ty, type, this));
    }

    /** Tests whether an effect in state 2 sits at the provided pixel coordinate. */
    public final boolean hasEffectAt(int x, int y) {
        for (int count = 0; count < effects.size(); count++) {
            Effect effect = (Effect)effects.elementAt(count);

            // Matches exact pixel coordinates, so callers pass cell indices multiplied by 12.
            if (effect.getState() == 2 &&
                effect.getX() == x &&
                effect.getY() == y) {
                return true;
            }
        }

        return false;
    }

    /** Moves the focus left by d pixels and scrolls the grid to follow. */
    public final void scrollLeft(int d) {
        offsetX -= d;

        // Scrolls horizontally only while the grid's left edge is off-screen, and clamps x to 0 so
        // no gap opens on the left.
        if ((grid.getX() < 0) &&
            (grid.getWidth() - offsetX > halfWidth)) {
            grid.translate(d, 0);

            if (grid.getX() > 0) {
                grid.setPosition(0, grid.getY());
            }
        }
    }

    /** Moves the focus right by d pixels and scrolls the grid to follow. */
    public final void scrollRight(int d) {
        offsetX += d;

        // Mirror of scrollLeft: x is clamped so the grid's right edge never moves inside the
        // screen.
        if ((grid.getX() + grid.getWidth() > screenWidth) &&
            (offsetX > halfWidth)) {
            grid.translate(-d, 0);

            if (grid.getX() < screenWidth - grid.getWidth()) {
                grid.setPosition(screenWidth - grid.getWidth(), grid.getY());
            }
        }
    }

    /** Moves the focus up by d pixels and scrolls the grid to follow. */
    public final void scrollUp(int d) {
        offsetY -= d;

        // Vertical version of scrollLeft, clamping y at 0.
        if ((grid.getY() < 0) &&
            (grid.getHeight() - offsetY > halfHeight)) {
            grid.translate(0, d);

            if (grid.getY() > 0) {
                grid.setPosition(grid.getX(), 0);
            }
        }
    }

    /** Moves the focus down by d pixels and scrolls the grid to follow. */
    public final void scrollDown(int d) {
        offsetY += d;

        // Clamps so the grid's bottom edge never rises above the HUD.
        if ((grid.getY() + grid.getHeight() > areaHeight) &&
            (offsetY > halfHeight)) {
            grid.translate(0, -d);

            if (grid.getY() < areaHeight - grid.getHeight()) {
                grid.setPosition(
                    grid.getX(),
                    areaHeight - grid.getHeight());
            }
        }
    }

    /** Moves from (ox,oy) to (tx,ty) and updates neighbor state. */
    public final void placeAt(int tx, int ty, int ox, int oy) {
        // Update the old cell, or place a tile there if it is a target cell

        if (grid.getCell(ox, oy) == 1)
			grid.updateCell(ox, oy);
		else
			tryPlace(ox, oy);

        // tryPlace above must read the old cell before setCell overwrites it with 127.
        grid.updateCell(tx, ty);
        grid.setCell((byte)127, ox, oy);

        // Runs after the move so neighbors see the updated cells.
        checkNeighbors(tx, ty);
    }

    /** Places a tile at tx/ty if the cell is a target cell (state 3). */
    public final boolean tryPlace(int tx, int ty) {
        // Only cells in state 3 count, and the cell is updated before the count rises, so each
        // cell counts once.
        if (grid.getCell(tx, ty) == 3)
		{

            grid.updateCell(tx, ty);
            placed++;

            marks.addElement(new Mark(markTile, tx, ty, this));

            // Do we have a complete set yet?
            if (placed == grid.getTargetCount()) {
                // Yes, show highlight
                highlight.setVisible(true);

                // Converts the highlight's pixel position to cell indices, e.g. 48 becomes 4.
                int hx = highlight.getX() / 12;
                int hy = highlight.getY() / 12;

                grid.updateCell(hx, hy);
                grid.setCell((byte)125, hx, hy);

                listener.onComplete();
            } else {
                listener.onPlaced();
            }

            // Every placement scores 15, including the last one. Reaching the highlight adds 25
            // more.
            score += 15;

            countDirty = true;

            return true;
        }

        return false;
    }

    /** Checks the cells around (x,y) and spawns a piece where one can enter. */
    public final void checkNeighbors(int x, int y) {
        // Checks the cell above first, then left, then right, and stops after the first spawn.
        if (y-1 >= 0 &&
            grid.isPassable(x, y-1) &&
            !hasEffectAt(x*12, (y-1)*12)) {
            addPiece(x, y-1, Canvas.DOWN);
            return;
        }

        if (y-1 >= 0 && x-1>=0 &&
				   grid.isPassable(x-1, y)) {
            if (grid.getCell(x, y-1) == 5 &&
				grid.isPassable(x-1, y-1)) {
				addPiece(x-1, y-1, Canvas.RIGHT);
                return;
            }
            if (y<grid.getRows()-1 && grid.getCell(x, y+1) == 5 &&
					   grid.isPassable(x-1, y+1)) {
				addPiece(x-1, y, Canvas.RIGHT);
                return;
            }
        }

        // This right-hand check comes last, so it needs no early return.
        if (y-1 >= 0 && x+1 < grid.getColumns() &&
				   grid.isPassable(x + 1, y)) {
            if (grid.getCell(x, y-1) == 5 &&
				grid.isPassable(x + 1, y-1)) {
				addPiece(x + 1, y - 1, Canvas.LEFT);
            } else if (y < grid.getRows() - 1 && grid.getCell(x, y + 1) == 5 &&
					   grid.isPassable(x + 1, y+1)) {
				addPiece(x+1, y, Canvas.LEFT);
            }
        }
    }

    /** Convenience accessor exposing the internally managed grid. */
    public final BoardGrid getGrid() {
        return grid;
    }

    public final void clearAll() {
        // The lists are emptied before grid.clear, so they end up empty even if the grid call
        // throws, e.g. before load.
        try {
            effects.removeAllElements();
            marks.removeAllElements();
            pieces.removeAllElements();
            grid.clear();
        } catch(Exception e) {}
    }

    public final Cursor getCursor() {
        return cursor;
    }

}
