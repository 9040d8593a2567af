/*
 * Checks that starting the game makes the canvas current and animates the scroller, and that
 * closing frees the scroller's buffers and the shared image.
 */
import javax.microedition.lcdui.Display;
import org.junit.Test;
import static org.junit.Assert.*;

public class GameTest extends RunningGame
{
    @Test
    public void startShowsTheGameAndDrawsTheScroller() throws Throwable
    {
	assertSame( game, Display.getDisplay( midlet ).getCurrent() );
	// Sleeping 300 ms lets several 50 ms frames run before the image is sampled.
	Thread.sleep( 300 );
	// The checks run on the event thread so they don't overlap a paint.
	serially( () -> {
	    assertFalse( game.scroller.isIdle() );
	    // The new image is white until the frames draw into it.
	    assertNotEquals( 0xFFFFFF, pixel( Game.scrollerImage, 100, 45 ) );
	} );
    }

    @Test
    public void closingReleasesTheScroller() throws Exception
    {
	close();
	assertNull( game.scroller.tiles );
	assertNull( game.scroller.hueColors );
	assertNull( Game.scrollerImage );
	assertNull( Game.scrollerGraphics );
    }
}
