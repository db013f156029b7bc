/*
 * Loads a fixed-size bitmap font from a resource and draws strings with it. The constructor reads
 * the cell width and height, then decodes 224 glyphs for codes 32 to 255 into three colored image
 * sets. drawString maps each character to one of those glyphs and lays them out left to right,
 * starting a new row on control characters. stringWidth and getHeight give the matching fixed
 * metrics.
 */
package agent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public class BitmapFont
{
	/**
	 * Indexed first by color (0 black, 1 red, 2 blue), then by character code minus 32.
	 */
	private Image[][] glyphs = new Image[3][224];
	private int charWidth = 0;
	private int charHeight = 0;

	static {
		MultiME.classLoaded("agent.q");
	}

	public BitmapFont(String str) {
		try {
			InputStream in = MultiME.getResourceAsStream(getClass(), str, "agent.q");
			this.charWidth = in.read();
			this.charHeight = in.read();
			for (int sym = 0; sym < 224; sym++) {
				Image i = Image.createImage(this.charWidth, this.charHeight);
				Image ii = Image.createImage(this.charWidth, this.charHeight);
				Image iii = Image.createImage(this.charWidth, this.charHeight);
				Graphics g = i.getGraphics();
				g.setColor(0);
				Graphics gg = ii.getGraphics();
				gg.setColor(0xFF0000);
				Graphics ggg = iii.getGraphics();
				ggg.setColor(0xFF);
				int v = -1;
				// each byte holds a pixel's x in the high nibble and y in the low nibble, 255 ends the glyph
				while ((v = in.read()) != 255) {
					int x = (v & 240) >>> 4;
					int y = v & 15;
					g.fillRect(x, y, 1, 1);
					gg.fillRect(x, y, 1, 1);
					ggg.fillRect(x, y, 1, 1);
				}
				this.glyphs[0][sym] = i;
				this.glyphs[1][sym] = ii;
				this.glyphs[2][sym] = iii;
			}
			in.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public int stringWidth(String str) {
		// Counts every character, line breaks included, at the same width.
		return str.length() * this.charWidth;
	}

	public int getHeight() {
		return this.charHeight;
	}

	public void drawString(Graphics g, String str, int x, int y, int color) {
		int xx = x; int yy = y; int m = 0;
		for (int i = 0; i < str.length(); i++) {
			int sym = str.charAt(i);
			// map Cyrillic code points to the Windows-1251 glyph positions
			if (sym > 255) {
				if (sym == 1025) {
					sym = 168;
				} else if (sym == 1105) {
					sym = 184;
				} else {
					// Other Cyrillic letters shift down by 848, so U+0410 (1040) becomes 192, its
					// single-byte glyph position.
					sym -= 848;
				}
			}
			xx = x + m * this.charWidth;
			if (sym > 255) sym = 32;
			if (sym == 9) {
				sym = 32;
			}
			// Control characters, newline among them, move the pen down one row and back to the
			// starting x.
			if (sym < 32)
			{
				yy += this.charHeight;
				m = 0;
			} else {
				g.drawImage(this.glyphs[color][(sym - 32)], xx, yy, Graphics.TOP | Graphics.LEFT);
				m++;
			}
		}
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("agent.q");
	}
	public static void staticSuperCleaningRoutine() {}
}
