/*
 * Wraps a small proportional phone font in the given style, so callers measure and draw text
 * through one object and read the line height from the cached height field.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text font, drawn with a font of the phone.
 */
public final class GameFont
{
    public int height;
    private final Font font;

    public GameFont( int style )
    {
	font = Font.getFont( Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL );
	height = font.getHeight();
    }

    public final int stringWidth( String str )
    {
	return font.stringWidth( str );
    }

    public final void drawString( Graphics g, String str, int x, int y, int anchor )
    {
	// The font is set before each draw because the Graphics may still hold a font from an earlier
	// call.
	g.setFont( font );
	g.drawString( str, x, y, anchor );
    }
}
