/*
 * Full-screen canvas that draws an array of text lines on black, one per font height, in a colour
 * picked by an optional two-character prefix per line. Each key event is passed to a
 * SafeKeyPresser on a new thread together with a mode code. The ___key methods offer the key to
 * MultiME first. An unconsumed release redraws the navigator when closeOnRelease is set.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import misc.SafeKeyPresser;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class ColorTextCanvas extends Canvas implements PublicKeys
{
    public String[] lines = null;
    public boolean closeOnRelease = false;
    public Font font = Font.getFont(
    	Font.FACE_MONOSPACE, 
    	Font.STYLE_PLAIN,
    	Font.SIZE_SMALL
    );

	static
	{
		MultiME.classLoaded("ek");
	}
        
	public ColorTextCanvas(String[] lines, boolean closeOnRelease)
	{
	    this.lines = lines;
	    this.closeOnRelease = closeOnRelease;
	    // Full-screen mode lets the painted area cover the whole display.
	    this.setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
	    int w = this.getWidth();
	    int h = this.getHeight();
	    g.setFont(this.font);
	    g.setColor(0, 0, 0);
	    g.fillRect(0, 0, w, h);
	    // The background is cleared before the null check, so a canvas without lines still shows a
	    // black screen.
	    if (this.lines == null)
	    {
			return;
		}
	    int fh = this.font.getHeight();
	    // Text starts 5 pixels from the top and left. With a 12-pixel font, the third line is
	    // drawn at y = 5 + 2 * 12 = 29.
	    int y = 5;
	    for (int i = 0; i < this.lines.length; i++)
	    {
			// Empty lines draw nothing but still advance y. The length check also keeps chars[0]
			// from being read on an empty array.
			if (this.lines[i].length() > 0)
			{
			    String text;
			    char[] chars = this.lines[i].toCharArray();
			    // a leading '$' plus a letter selects the line color; a lone '$' is drawn as it is
			    if (chars[0] == '$' && chars.length > 1)
			    {
					// Both marker characters are dropped from the drawn text, and an unknown letter
					// falls back to the default color.
					switch (chars[1])
					{
				        case 'r':
				        {
							// For "$rFail", this sets red and the drawn text is "Fail".
							g.setColor(180, 10, 10);
							break;
				        }
				        case 'g':
				        {
							g.setColor(10, 180, 10);
							break;
				        }
				        case 'b':
				        {
							g.setColor(10, 10, 180);
							break;
				        }
				        case 'y':
				        {
				        	g.setColor(180, 180, 10);
				        	break;
				        }
				        case 'x':
				        {
				        	g.setColor(10, 180, 180);
				        	break;
				        }
				        default:
				        {
				        	g.setColor(200, 200, 230);				        	
				        }
					}
					text = this.lines[i].substring(2);
			    }
			    else
			    {
			    	g.setColor(200, 200, 230);
					text = this.lines[i];
			    }
			    int flags = g.getColor();
			    g.setColor(flags);
			    g.drawString(text, 5, y, 0);
			}
			y += fh;
	    }
	}

	
	/**
	 * Mode 0 marks a press, 1 a repeat and 2 a release. Starting a thread lets the event callback
	 * return at once.
	 */
	protected void keyPressed(int keyCode) {
		new Thread(new SafeKeyPresser(this, keyCode, 0)).start();
	}

	
	protected void keyReleased(int keyCode) {
		new Thread(new SafeKeyPresser(this, keyCode, 2)).start();		
	}

	
	protected void keyRepeated(int keycode) {
		new Thread(new SafeKeyPresser(this, keycode, 1)).start();
	}

	public void ___keyPressed(int keycode)
	{
	    if (MultiME.keyPressed(this, keycode))
		{
		    return;
		}
	}
	
	public void ___keyRepeated(int keycode)
	{
	    if (MultiME.keyRepeated(this, keycode))
		{
		    return;
		}
	}

	public void ___keyReleased(int keycode)
	{
	    // When MultiME consumes the release, the closeOnRelease redraw is skipped.
	    if (MultiME.keyReleased(this, keycode) == true)
		{
		    return;
		}
	    if (this.closeOnRelease)
		{
		    Navigator.redraw();
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ek");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
