/*
 * Draws a full-screen about page on a white background, with text lines centred from the top,
 * including current heap usage, and credit lines stacked upward from the bottom edge. Releasing
 * any key or the pointer returns to the host's list.
 */
package app.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class AboutCanvas extends Canvas {
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public int offsetX;
    public int offsetY;

    public AboutCanvas() {
        this.setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        int w = getWidth();
        int h = getHeight();
        g.fillRect(0, 0, w, h);
        // x is the horizontal centre used with the HCENTER anchor; for example, a width of 240
        // gives 120.
        int x = w >> 1;

        int y = 2;        
        g.setColor(0x002800);
        g.setFont(font);
        g.drawString("www.project.example", x, y, Graphics.HCENTER | Graphics.TOP);
        y += font.getHeight();

        // memory sizes in kilobytes
        long total = Runtime.getRuntime().totalMemory() >> 10;
        // Shifting right by 10 divides by 1024, so 2,097,152 bytes becomes 2048. Free memory is
        // shown before total.
        long free = Runtime.getRuntime().freeMemory() >> 10;
        g.setFont(font);
        g.drawString(new StringBuffer("Heap: ").append(free).append("/").append(total).toString(), x, y, Graphics.HCENTER | Graphics.TOP);

        // The bottom lines are laid out upward, with each later string one font height above the
        // one before it.
        y = h - font.getHeight();
        g.setColor(0x282896);
        g.drawString("...devoted to Lena", getWidth() - 2, y, Graphics.RIGHT | Graphics.TOP);

        y -= font.getHeight();
        g.setColor(0x000000);
        g.drawString("\u00A9 2006, JDOE", x, y, Graphics.HCENTER | Graphics.TOP);
        y -= font.getHeight();
        g.drawString("MULTiME v0.0.10", x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public void hideNotify() {

    }

    public void showNotify() {
        // Full-screen mode is requested again each time the canvas becomes visible.
        setFullScreenMode(true);
    }

    public void keyReleased(int keyCode) {
        MultiME.multiME.showList();
    }

    public void pointerReleased(int x, int y) {
        MultiME.multiME.showList();
    }
}
