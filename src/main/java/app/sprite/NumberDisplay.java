package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Numeric HUD sprite drawn from a digit sheet. */
public class NumberDisplay extends BaseSprite {

    /** Digit spritesheet containing tiles in row-major order. */
    private final Image tiles;

    /** Off-screen buffer used to compose the number glyphs. */
    private Image buffer;

    /** Total number of tiles present in the sheet. */
    private short tileCount;

    /** Source X offsets for each tile. */
    private short[] tileX;

    /** Source Y offsets for each tile. */
    private short[] tileY;

    /** Most recent numeric value assigned to the display. */
    private int value;

    /** Digits extracted from the last assigned value, most-significant first. */
    private byte[] digits;

    /** Width of every tile in pixels. */
    private final short tileWidth;

    /** Flag marking that the off-screen buffer must be re-allocated. */
    private boolean resized;

    /** Creates a number display using size tw x th tiles. */
    public NumberDisplay(Image src, int tw, int th) {
        super(tw, th);

        // If tile dimensions are valid (>= 1) and src dimensions are multiples of tile dimensions,
		// store the tile sheet and tile size, build a tile map from the sheet
		// and then set the number to 0

		if (tw < 1 || th < 1 || src.getWidth() % tw != 0 || src.getHeight() % th != 0) {
			// Rejects zero or negative tile sizes and any sheet that is not an exact grid of
			// tiles.
			throw new IllegalArgumentException();
		}


		tileWidth = (short)tw;
		tiles = src;
		
		// The tiles field must be assigned first because buildTileTable reads the sheet size from
		// it.
		buildTileTable((short)tw, (short)th);

		// digits is still null here, so this allocates the buffer that paint needs.
		setValue(0);
    }

    /** Paints the number buffer when the sprite is visible. */
    public final void paint(Graphics g) {
        // Throws on a null Graphics even when the sprite is hidden.
        if (g == null) {
            throw new NullPointerException();
        }

        if (visible) {
            g.drawImage(buffer, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Assigns a new value to the display and rebuilds the buffer. */
    public final void setValue(int n) {
        value = n;
        digits = digitsOf(value);
        // One tile per digit, e.g. 7-pixel tiles and value 123 give a width of 21.
        width = tileWidth * digits.length;
        refreshBuffer();
    }

    /** Creates the buffer if the size changed and draws the digits into it. */
    private final void refreshBuffer() {
        // The buffer is reused when the digit count is unchanged and reallocated otherwise.
        if (resized) {
            buffer = Image.createImage(width, height);
            resized = false;
        }

        // Draw digits on the buffer.
        drawDigits(buffer.getGraphics());
    }

    /** Draws every digit glyph onto the supplied buffer graphics. */
    private final void drawDigits(Graphics g) {
        int tx = 0;

        // Traverse the digits from left to right, drawing them onto the buffer
		// Skip the tile spacing for every digit except the first one, as otherwise
		// we'll have a blank space before the first digit
        for (int digit = 0; digit < digits.length; digit++) {
            if (digit > 0) {
                tx += tileWidth;
            }

            // Clipping to one cell lets the whole sheet be drawn while only the wanted tile shows.
            g.setClip(tx, 0, tileWidth, getHeight());

            // Shifts the sheet so the tile lands at tx, e.g. a tile at sheet x 14 drawn at tx 7
            // puts the sheet at -7.
            int tileImgX = tx - tileX[digits[digit]];
            int tileImgY = -tileY[digits[digit]];
            g.drawImage(tiles, tileImgX, tileImgY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** Builds lookup table with tile coordinates based on tile width and height. */
    private void buildTileTable(short w, short h) {
        // Tiles are numbered row-major, e.g. a 70x10 sheet with 7x10 tiles gives 10 tiles, index 0
        // at left. Digit values index this table directly, so tile k must show digit k.
        int iw = tiles.getWidth();
        int ih = tiles.getHeight();

        // Calculate the number of tiles in the map
		tileCount = (short)((iw / w) * (ih / h));

		// init arrays for x and y position of each piece on the sprite sheet
		tileX = new short[tileCount];
		tileY = new short[tileCount];
		
		int pos = 0;
		// Traverse the source tile sheet, and generate the x and y coordinates of each tile
        for (short y = 0; y < ih; y += h) {

            for (short x = 0; x < iw; x += w) {
                tileX[pos] = x;
				tileY[pos] = y;
                pos++;
            }
        }
    }

    /** Extracts the decimal digits of n; abs value used. */
    private byte[] digitsOf(int n) {
        // The length includes a minus sign, so -5 gives two slots and digits {0,5}.
        int count = String.valueOf(n).length();

        // If the old buffer is the correct size, no need to re-allocate it
		// (and dispose the old buffer), else set 'resized' to true.

        if (digits == null || count != digits.length) {
			// Read by refreshBuffer to decide whether to allocate a new buffer.
			resized = true;
		} else {
			resized = false;
		}

        byte[] digit = new byte[count];
        int mod = 1, pow = 0;

        // Fills from the least significant end, e.g. 123 sets digit[2]=3, digit[1]=2, then
        // digit[0]=1.
        for (int i = digit.length - 1; i >= 0; i--) {
            pow = mod; mod *= 10;
			// Math.abs keeps remainders of negative values in 0-9 so they index the tile table.
			digit[i] = (byte)(Math.abs(n % mod) / pow);

        }

        return digit;
    }

}
