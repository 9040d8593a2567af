import java.util.Arrays;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import static org.junit.Assert.*;

/**
 * Steps the game's own frames with Game.paint on the host's event thread, where its repaints run.
 */
public class ScrollerTest extends RunningGame
{
    private Image screen;
    private Graphics g;

    @Before
    public void createScreen()
    {
	screen = Image.createImage( 176, 176 );
	g = screen.getGraphics();
    }

    /** Paints frames until the scroll under way has ended and the next one is set; returns how many. */
    private int runScroll()
    {
	int frames = 0;
	do
	{
	    game.paint( g );
	    frames++;
	}
	while ( !game.scroller.isIdle() && frames < 100 );
	return frames;
    }

    private int lighter()
    {
	return game.scroller.hueColors[ 1 ][ 200 ];
    }

    private int darker()
    {
	return game.scroller.hueColors[ 0 ][ 200 ];
    }

    @Test
    public void colourTablesFollowTheModeAndFillTheImage() throws Throwable
    {
	serially( () -> {
	    TileScroller scroller = game.scroller;
	    assertEquals( 0x0000F7, scroller.hueColors[ 1 ][ 240 ] );
	    assertEquals( 0x000079, scroller.hueColors[ 0 ][ 240 ] );
	    scroller.setMarkerMode( 3 );
	    scroller.setMarkerMode( 4 );
	    game.paint( g );
	    assertEquals( lighter(), pixel( Game.scrollerImage, 100, 45 ) );
	    // Hue 240 has no saturation left in rainbow mode.
	    scroller.rainbowMode = true;
	    scroller.initColors( 176, 176, 0, 0, 0 );
	    assertEquals( 0xF7F7F7, scroller.hueColors[ 1 ][ 240 ] );
	} );
    }

    @Test
    public void setHueAndToRgbKeepToTheirRanges()
    {
	TileScroller scroller = game.scroller;
	assertFalse( scroller.setHue( 360 ) );
	assertFalse( scroller.setHue( -1 ) );
	assertEquals( 200, scroller.hueIndex );
	assertTrue( scroller.setHue( 0 ) );
	assertEquals( 0x7BF700, scroller.toRgb( 90, 255, 247 ) );
	assertEquals( 0x646464, scroller.toRgb( 90, 0, 100 ) );
    }

    @Test
    public void scrollsToTheTargetOneWayThenBack() throws Throwable
    {
	serially( () -> {
	    TileScroller scroller = game.scroller;
	    game.scroll( true );
	    for ( int i = 0; i < 10; i++ )
	    {
		game.paint( g );
	    }
	    // Only the leading edge has moved.
	    assertEquals( 30, scroller.currentPos );
	    assertEquals( 90, scroller.endPos );
	    game.paint( g );
	    // The band lies between the two edges, drawn in other hues than the light background.
	    assertNotEquals( lighter(), pixel( Game.scrollerImage, 60, 45 ) );
	    assertEquals( 0, pixel( screen, 60, 42 ) );
	    assertEquals( pixel( Game.scrollerImage, 60, 0 ), pixel( screen, 60, 43 ) );
	    assertEquals( 0, pixel( screen, 60, 133 ) );
	    // 20 more steps of both edges bring currentPos from 36 to targetPos 156, and one frame stops.
	    assertEquals( 21, runScroll() );
	    assertFalse( game.direction );
	    assertEquals( -126, scroller.targetPos );
	    // currentPos leads from 150 down to -126 in 46 steps.
	    assertEquals( 47, runScroll() );
	    assertTrue( game.direction );
	    assertEquals( 30, scroller.currentPos );
	    assertEquals( 30, scroller.endPos );
	} );
    }

    @Test
    public void markersFollowTheEdgesAndDarkenTheirRanges() throws Throwable
    {
	serially( () -> {
	    TileScroller scroller = game.scroller;
	    scroller.setMarkerMode( 1 );
	    scroller.setMarkerMode( 2 );
	    game.scroll( true );
	    game.paint( g );
	    // Left of the left marker (30) and right of the right one (150).
	    assertEquals( darker(), pixel( Game.scrollerImage, 10, 45 ) );
	    assertEquals( lighter(), pixel( Game.scrollerImage, 100, 45 ) );
	    assertEquals( darker(), pixel( Game.scrollerImage, 160, 45 ) );
	    runScroll();
	    assertEquals( 216, scroller.rightMarkerPos );
	    assertEquals( 30, scroller.leftMarkerPos );
	    runScroll();
	    assertEquals( -126, scroller.leftMarkerPos );
	    game.paint( g );
	    assertEquals( lighter(), pixel( Game.scrollerImage, 10, 45 ) );
	    assertEquals( lighter(), pixel( Game.scrollerImage, 160, 45 ) );
	} );
    }

    @Test
    public void markerModesTurnFollowingAndDrawingOff() throws Throwable
    {
	serially( () -> {
	    TileScroller scroller = game.scroller;
	    scroller.setMarkerMode( 1 );
	    scroller.setMarkerMode( 2 );
	    scroller.setMarkerMode( 0 );
	    game.scroll( true );
	    for ( int i = 0; i < 25; i++ )
	    {
		game.paint( g );
	    }
	    // endPos has passed 180.
	    assertEquals( 150, scroller.rightMarkerPos );
	    runScroll();
	    // The end of a scroll turns following on again while a marker is on.
	    assertTrue( scroller.markersActive );
	    scroller.setMarkerMode( 1 );
	    scroller.setMarkerMode( 3 );
	    assertTrue( scroller.markersActive );
	    game.paint( g );
	    assertEquals( lighter(), pixel( Game.scrollerImage, 10, 45 ) );
	} );
    }

    @Test
    public void tileMapsAreCopiedWithTheScrlOverlay() throws Throwable
    {
	serially( () -> {
	    TileScroller scroller = game.scroller;
	    scroller.scrolling = true;
	    // cntr: endPos 120 and step 200 overlay scrl on the first 5 text columns.
	    scroller.endPos = 120;
	    scroller.drawScroller( g, game.var, game.text, game.scrl, true, 100, 90, true, game.tileSprite );
	    assertArrayEquals( new byte[] { 0, 0, 2, 2, 2, 2, 2, 1, 1 }, Arrays.copyOfRange( scroller.tiles[ 14 ], 13, 22 ) );
	    // Without cntr, currentPos 30 overlays scrl on var columns 5..13.
	    scroller.currentPos = 30;
	    scroller.drawScroller( g, game.var, game.text, game.scrl, false, 88, 90, true, game.tileSprite );
	    assertArrayEquals( new byte[] { 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 1 }, Arrays.copyOfRange( scroller.tiles[ 14 ], 4, 16 ) );
	} );
    }
}
