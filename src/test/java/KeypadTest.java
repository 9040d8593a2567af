import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import static org.junit.Assert.*;

public class KeypadTest extends RunningGame
{
    /** Presses each key in turn: digits, and L, R, U, D for the arrows. */
    private void type( String keys )
    {
	for ( int i = 0; i < keys.length(); i++ )
	{
	    int action = "LRUD".indexOf( keys.charAt( i ) );
	    game.keyPressed( action < 0 ? keys.charAt( i )
		: game.getKeyCode( new int[] { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN }[ action ] ) );
	}
    }

    private String text()
    {
	return game.nameField.getText();
    }

    /** Counts the pixels that are not black in a black image after the field is painted into it. */
    private int ink( Image image, int x, int y, int w, int h )
    {
	int n = 0;
	for ( int i = x; i < x + w; i++ )
	{
	    for ( int j = y; j < y + h; j++ )
	    {
		n += ( pixel( image, i, j ) != 0 ) ? 1 : 0;
	    }
	}
	return n;
    }

    private Image paintField()
    {
	Image image = Image.createImage( 176, 176 );
	Graphics g = image.getGraphics();
	g.fillRect( 0, 0, 176, 176 );
	game.nameField.paint( g );
	return image;
    }

    @Test
    public void multiTapStepsThroughEachKeysSet()
    {
	type( "22R999R00R1" );
	assertEquals( "BY 1", text() );
	type( "R22222R77777" );
	assertEquals( "BY 1A7", text() );
    }

    @Test
    public void arrowsWrapAndReloadTheCharacterFromTheCell()
    {
	// LEFT at cell 0 wraps to cell 7.
	type( "2L3" );
	assertEquals( "A      D", text() );
	// UP at index 0 wraps to the space at the end of the table, then steps to '0'.
	type( "1UU" );
	assertEquals( "A      0", text() );
	type( "DD" );
	assertEquals( "A      1", text() );
	// RIGHT wraps to cell 0 and carries on from its 'A'.
	type( "RD" );
	assertEquals( "B      1", text() );
    }

    @Test
    public void anotherKeyOrAnUpDownArrowStartsAfreshFromTheShownCharacter()
    {
	type( "77772" );
	assertEquals( "A", text() );
	type( "R23" );
	assertEquals( "AD", text() );
	type( "R2UR2DR2222U" );
	assertEquals( "AD1BC", text() );
    }

    @Test
    public void aCharacterOutsideTheTableReloadsAsIndexZero()
    {
	game.nameField.setText( "a" );
	type( "RLD" );
	assertEquals( "A", text() );
    }

    @Test
    public void setTextInsertsAndClearEmptiesTheField() throws Throwable
    {
	type( "2" );
	game.nameField.setText( "OK" );
	assertEquals( "OK      A", text() );
	game.nameField.clear();
	assertEquals( "", text() );
	serially( () -> assertEquals( 0, ink( paintField(), 0, 0, 176, 176 ) ) );
	game.nameField.setText( "HI" );
	assertEquals( "HI", text() );
    }

    @Test
    public void paintUnderlinesTheCellsAndMarksTheCursor() throws Throwable
    {
	game.nameField.setText( "BBa" );
	type( "R" );
	serially( () -> {
	    MultiTapTextField field = game.nameField;
	    Image image = paintField();
	    int top = field.top, height = Game.font.height;
	    for ( int i = 0; i < 8; i++ )
	    {
		assertEquals( 0xFFFFFF, pixel( image, field.left + i * 20 + 8, top ) );
		assertEquals( 0, pixel( image, field.left + i * 20 + 18, top ) );
	    }
	    // The selected font at the cursor (cell 1) is bolder; 'a' is outside the table and not drawn.
	    assertTrue( ink( image, field.left + 20, top - height, 16, height ) > ink( image, field.left, top - height, 16, height ) );
	    assertEquals( 0, ink( image, field.left + 40, top - height, 16, height ) );
	    assertEquals( field.left + 20 + 5, Game.upDownArrows.getX() );
	    assertEquals( field.left + 8 * 20 + 3, Game.sideArrows.getX() );
	} );
    }
}
