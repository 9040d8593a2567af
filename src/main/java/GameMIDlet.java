/*
 * Builds the game canvas on the first startApp, turns a failed image load into a
 * MIDletStateChangeException, and shows the canvas. destroyApp releases the scroller while holding
 * the canvas's lock, which is the same lock the synchronized paint holds.
 */
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game and shows its canvas.
 */
public final class GameMIDlet extends MIDlet
{
    public Game game;

    protected final void startApp() throws MIDletStateChangeException
    {
	try
	{
	    // A repeated startApp reuses the existing canvas and its thread instead of building a
	    // second one.
	    if ( game == null )
	    {
		game = new Game();
	    }
	}
	catch ( IOException e )
	{
	    throw new MIDletStateChangeException( e.toString() );
	}
	Display.getDisplay( this ).setCurrent( game );
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp( boolean unconditional )
    {
	// Not while a frame is being painted.
	synchronized ( game )
	{
	    game.scroller.release();
	}
    }
}
