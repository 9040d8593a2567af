import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas: the tile scroller between two black bars and the name field in the lower one.
 */
public final class Game extends Canvas implements Runnable
{
    // Frames: 0 right pressed, 1 left pressed, 2 right, 3 left.
    public static Sprite sideArrows;
    // Frames: 0 up pressed, 1 up, 2 down pressed, 3 down.
    public static Sprite upDownArrows;
    public static GameFont font = new GameFont( Font.STYLE_PLAIN );
    public static GameFont selectedFont = new GameFont( Font.STYLE_BOLD );
    public static int lastKeyCode = 0;
    // Last index of MultiTapTextField's table "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".
    public static int maxCharIndex = 36;
    public static Image scrollerImage;
    public static Graphics scrollerGraphics;

    public final MultiTapTextField nameField = new MultiTapTextField();
    public final TileScroller scroller = new TileScroller();
    // Tile maps of 15 rows, holding frames of the tile sheet: var 15 columns of frame 0, text 14 of
    // frame 1, scrl 15 of frame 2.
    public final byte[] var = new byte[ 225 ];
    public final byte[] text = new byte[ 210 ];
    public final byte[] scrl = new byte[ 225 ];
    public final Sprite tileSprite;
    public boolean direction;

    public Game() throws IOException
    {
	sideArrows = new Sprite( Image.createImage( "/sideArrows.png" ), 6, 6 );
	upDownArrows = new Sprite( Image.createImage( "/upDownArrows.png" ), 6, 6 );
	tileSprite = new Sprite( Image.createImage( "/tiles.png" ), 6, 6 );
	for ( int i = 0; i < 225; i++ )
	{
	    scrl[ i ] = 2;
	    if ( i < 210 )
	    {
		text[ i ] = 1;
	    }
	}

	nameField.setup( 16, 8, 0xFFFFFF );
	// Centred, with the characters in the middle of the lower bar.
	nameField.setPosition( ( getWidth() - nameField.totalWidth() ) >> 1,
	    getHeight() - ( ( getHeight() - 90 ) >> 2 ) + ( font.height >> 1 ) );

	scroller.setOrigin( 30, 150 );
	scroller.initColors( getWidth(), getHeight(), 0, 0, 0 );
	scroller.setHue( 200 );
	scroller.setMarkerPos( getWidth() >> 1, 0 );
	scroller.setMarkerMode( 1 );
	scroller.setMarkerMode( 2 );
	scroll( true );
	new Thread( this ).start();
    }

    /**
     * Starts a scroll of one 6-px tile a frame: forwards from origin 30 to 156, or backwards from 150
     * until the band has left the image.
     */
    public final void scroll( boolean forward )
    {
	direction = forward;
	scroller.startScroll( forward, 6, 150 );
	scroller.resetFrameTimer();
    }

    public final void run()
    {
	// Until the MIDlet's destroyApp releases the scroller.
	while ( scroller.tiles != null )
	{
	    repaint();
	    try
	    {
		Thread.sleep( 50 );
	    }
	    catch ( InterruptedException e )
	    {
	    }
	}
    }

    protected final synchronized void paint( Graphics g )
    {
	// Once GameMIDlet.destroyApp has released the scroller, a queued repaint draws nothing.
	if ( scroller.tiles == null )
	{
	    return;
	}
	// The image's columns in the scroller's coordinates, which start at margin.
	int view = 176 - scroller.xOffset;
	scroller.drawMarkers( g, true, 0, scroller.endPos, -scroller.xOffset, view, view, scroller.xOffset, true );
	// num 88 makes the band's range as wide as the image's 176 columns.
	scroller.drawScroller( g, var, text, scrl, false, 88, scroller.imageHeight, true, tileSprite );
	if ( scroller.isIdle() )
	{
	    scroll( !direction );
	}
	nameField.paint( g );
    }

    public final void keyPressed( int keyCode )
    {
	lastKeyCode = keyCode;
	nameField.handleKey( keyCode, getGameAction( keyCode ) );
	repaint();
    }
}
