import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, as the host starts it, for each test.
 */
public abstract class RunningGame
{
    protected GameMIDlet midlet;
    protected Game game;

    @Before
    public void start() throws Exception
    {
	Headless.main( new String[] { "--appclassloader", "system", "GameMIDlet" } );
	midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
	for ( int i = 0; i < 100 && ( midlet.game == null || !midlet.game.isShown() ); i++ )
	{
	    Thread.sleep( 50 );
	}
	game = midlet.game;
    }

    @After
    public void close() throws Exception
    {
	// As the host's File > Close MIDlet does; once is enough.
	if ( MIDletBridge.getMIDletContext( midlet ) != null )
	{
	    MIDletBridge.getMIDletAccess( midlet ).destroyApp( true );
	}
    }

    /** Runs job on the host's event thread, between two frames of the game, and waits for it. */
    protected void serially( Runnable job ) throws Throwable
    {
	FutureTask<Object> task = new FutureTask<Object>( job, null );
	Display.getDisplay( midlet ).callSerially( task );
	try
	{
	    task.get( 10, TimeUnit.SECONDS );
	}
	catch ( ExecutionException e )
	{
	    throw e.getCause();
	}
    }

    protected static int pixel( Image image, int x, int y )
    {
	int[] rgb = new int[ 1 ];
	image.getRGB( rgb, 0, 1, x, y, 1, 1 );
	return rgb[ 0 ] & 0xFFFFFF;
    }
}
