/*
 * Implements a fixed-width, one-line text entry for a phone keypad. Digit keys cycle through the
 * letters printed on that key. Left and right move a cursor that wraps around. Up and down step
 * through the whole character table at the cursor. The character table string is shared by
 * isAllowed, indexOf and handleKey. charIndex and subIndex carry the typing state from one
 * handleKey call to the next. setup must run first to size and blank the buffer. paint draws each
 * cell over an underline, draws the cursor cell in the selected font, and places Game's arrow
 * sprites around the field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MultiTapTextField
{

    /**
     * Only indices 0..maxIndex are cells; handleKey overwrites the one at the cursor.
     */
    public StringBuffer text = new StringBuffer();
    public int left;
    public int top;
    public int cellWidth;
    public int maxIndex = 0;
    public int color;
    public int cursor = 0;
    /**
     * Table index of the current key's first character, or of the exact character after an arrow
     * key; the character written is charIndex plus subIndex.
     */
    public int charIndex = 0;
    /**
     * Characters after the first in the current key group, e.g. 3 for key 2 (A, B, C, 2) and 4 for
     * key 7 (P, Q, R, S, 7).
     */
    public int maxSubIndex = 0;
    /**
     * Offset the next press of the same key will write; runs 0..maxSubIndex, then wraps.
     */
    public int subIndex = 0;
    
    public final void setup( int width, int bufferMax, int bufferColor )
    {
	cellWidth = width;
	maxIndex = bufferMax - 1;
	color = bufferColor;
	text.setLength( bufferMax );
	setText( "" );
    }
    
    public final int totalWidth()
    {
	// Cells plus a quarter-cell gap between neighbours, matching paint's advance; cellWidth 16 and
	// 8 cells give 16*8 + 4*7 = 156.
	return cellWidth * ( maxIndex + 1 ) + ( cellWidth >> 2 ) * maxIndex;
    }
    
    public final void setPosition( int clientX, int clientY )
    {
	left = clientX;
	top = clientY;
    }
    
    public final void paint( Graphics g )
    {
	int spaceWidth, charOffset, posX, markerOffset;
	int spareWidth;
	
	if ( text.length() > 0 )
	{
	    g.setColor( color );
	    spaceWidth = cellWidth >> 2;
	    posX = left;
	    int arrowOffset = 0;
	    
	    if( Game.sideArrows != null)
	    {
		// Centres the arrow sprite vertically on the text row.
		arrowOffset = ( Game.font.height - Game.sideArrows.getHeight() ) >> 1;
		if( Game.lastKeyCode == -2 )
		    Game.sideArrows.setFrame( 0x01 );
		else
		    Game.sideArrows.setFrame( 0x03 );	
		Game.sideArrows.setPosition( posX - Game.sideArrows.getWidth() - ( Game.sideArrows.getWidth() >> 1 ), top - Game.font.height + arrowOffset );
		Game.sideArrows.paint( g );
	    }
	    
	    for ( int i = 0; i <= maxIndex; i++ )
	    {
		// Characters outside the table, such as the NULs from setLength, leave the cell blank, but
		// its underline is still drawn.
		if ( isAllowed( text.charAt( i ) ) )
		{
		    spareWidth = cellWidth - Game.font.stringWidth( "" + text.charAt( i ) );
		    // One pixel right of centre: half of the spare width plus one.
		    charOffset = ( spareWidth >> 1 ) + 1;
		    if ( i == cursor )
		    {
			Game.selectedFont.drawString( g, "" + text.charAt( i ), posX + charOffset, top - Game.font.height, 0 );
		    }
		    else
		    {
			Game.font.drawString( g, "" + text.charAt( i ), posX + charOffset, top - Game.font.height, 0 );
		    }
		}
		if( Game.upDownArrows != null )
		{
		    if ( cursor == i )
		    {
			markerOffset = ( cellWidth - Game.upDownArrows.getWidth() ) >> 1;

			if( Game.lastKeyCode == -1 )
			    Game.upDownArrows.setFrame( 0x00 );
			else
			    Game.upDownArrows.setFrame( 0x01 );
			
			// Up marker sits above the character row and the down marker below the underline, each
			// half its own height away.
			Game.upDownArrows.setPosition( posX + markerOffset, top - Game.font.height - Game.upDownArrows.getHeight() - ( Game.upDownArrows.getHeight() >> 1 ) );
			Game.upDownArrows.paint( g );

			if( Game.lastKeyCode == -6 )
			    Game.upDownArrows.setFrame( 0x02  );
			else
			    Game.upDownArrows.setFrame( 0x03  );
			
			Game.upDownArrows.setPosition( posX + markerOffset, top + ( Game.upDownArrows.getHeight() >> 1 ) );
			Game.upDownArrows.paint( g );
		    }
		}
		// top is the underline's y; glyphs are drawn one font height above it.
		g.drawLine( posX, top, posX + cellWidth, top );
		posX = posX + ( cellWidth + spaceWidth );
	    }
	    if( Game.sideArrows !=  null )
	    {
		arrowOffset = ( Game.font.height - Game.sideArrows.getHeight() ) >> 1;
		if( Game.lastKeyCode == -5 )
		    Game.sideArrows.setFrame( 0x00 );
		else
		    Game.sideArrows.setFrame( 0x02 );	

		// posX is already past the last cell and its trailing gap here.
		Game.sideArrows.setPosition( posX + ( Game.sideArrows.getWidth() >> 1 ), top - Game.font.height + arrowOffset );
		Game.sideArrows.paint( g );
	    }
	}
    }
    
    public final boolean isAllowed( char ch )
    {
	// Each digit's letters come before the digit itself, then '0' and a space: 37 entries.
	int pos = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".indexOf( ch );
	if ( pos == -1 )
	{
	    return false;
	}
	return true;
    }
    
    public final int indexOf( char ch )
    {
	// Returns -1 for characters not in the table.
	return "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".indexOf( "" + ch );
    }
    
    public final void moveLeft()
    {
	cursor = ( cursor > 0 ) ?
	    cursor - 1 : maxIndex;
    }
    
    public final void moveRight()
    {
	cursor = ( cursor < maxIndex )
	    ? cursor + 1 : 0;
    }
    
    public final void nextChar()
    {
	// Wraps to 0 after Game.maxCharIndex, and the reverse in previousChar.
	charIndex = ( charIndex < Game.maxCharIndex )
	    ? charIndex + 1 : 0;
    }
    
    public final void previousChar()
    {
	charIndex = ( charIndex > 0 ) ?
	    charIndex - 1 : Game.maxCharIndex;
    }
    public final void handleKey( int keyCode, int gameAction )
    {
	boolean valid = false;
	// Previous group start; an unchanged value after the switch means the same key was pressed
	// again.
	int keyIndex = charIndex;
	
	// each digit key selects its first character and the number of further characters
	switch (keyCode)
	{
	    // Key codes are compared with the ASCII digits, the same values as
	    // Canvas.KEY_NUM0..KEY_NUM9.
	    case '1':
		valid = true;
		charIndex = 0;
		maxSubIndex = 0;
		break;
	    case '2':
		charIndex = 1;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '3':
		charIndex = 5;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '4':
		charIndex = 9;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '5':
		charIndex = 13;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '6':
		charIndex = 17;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '7':
		charIndex = 21;
		maxSubIndex = 4;
		valid = true;
		break;
	    case '8':
		charIndex = 26;
		maxSubIndex = 3;
		valid = true;
		break;
	    case '9':
		charIndex = 30;
		maxSubIndex = 4;
		valid = true;
		break;
	    case '0':
		charIndex = 35;
		maxSubIndex = 1;
		valid = true;
		break;
	}
	
	if ( !valid )
	{
	    switch ( gameAction )
	    {
		case Canvas.LEFT:
		    charIndex = 0;
		    subIndex = 0;
		    maxSubIndex = 0;
		    moveLeft();
		    // Points charIndex at the character already under the new cursor, so the write below
		    // keeps it.
		    if ( isAllowed( text.charAt( cursor ) ) )
		    {
			charIndex = indexOf( text.charAt( cursor ) );
		    }
		    valid = true;
		    break;
		case Canvas.RIGHT:
		    charIndex = 0;
		    subIndex = 0;
		    maxSubIndex = 0;
		    moveRight();
		    if ( isAllowed( text.charAt ( cursor ) ) )
		    {
			charIndex = indexOf( text.charAt( cursor ) );
		    }
		    valid = true;
		    break;
		case Canvas.UP:
		    // Folds the offset of the shown character into charIndex before stepping; subIndex
		    // points one past it.
		    charIndex += ( subIndex + maxSubIndex ) % ( maxSubIndex + 1 );
		    subIndex = 0;
		    maxSubIndex = 0;
		    // Example: after key 2 wrote B, subIndex is 2 and maxSubIndex is 3, so (2+3)%4 = 1,
		    // charIndex becomes 2 (B), and UP then moves to 1 (A).
		    previousChar();
		    valid = true;
		    break;
		case Canvas.DOWN:
		    charIndex += ( subIndex + maxSubIndex ) % ( maxSubIndex + 1 );
		    subIndex = 0;
		    maxSubIndex = 0;
		    nextChar();
		    valid = true;
		    break;
	    }
	}
	// subIndex carries over between presses of the same key and resets on another key, after a
	// wrap, or on an arrow key.
	if ( valid )
	{
	    if ( charIndex != keyIndex )
	    {
		subIndex = 0;
	    }
	    // keep the sub index within the characters of the pressed key
	    if ( subIndex > maxSubIndex )
	    {
		subIndex = 0;
	    }
	    // Example: pressing 2 five times writes A, B, C, 2, A, because subIndex advances after
	    // each write and wraps past maxSubIndex.
	    text.setCharAt( cursor,
	    "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".charAt( charIndex
		+ subIndex ) );
	    subIndex = ( subIndex < maxSubIndex ) ?
		subIndex + 1 : 0;
	    }
    }
    public final void setText( String str )
    {		
	int i, length = str.length();
	for ( i = 0; i < length; i++ )
	{
	    // insert puts str and the space padding at indices 0..maxIndex, ahead of whatever the
	    // buffer already held.
	    text.insert( i , str.charAt( i ) );
	}
	for ( i = length; i <= maxIndex; i++ )
	{
	    text.insert( i , ' ' );
	}
	// Syncs charIndex with the cell under the cursor; it becomes -1 if that character is not in
	// the table.
	charIndex = indexOf( text.charAt( cursor ) );
    }
    
    public final void clear()
    {
	// With length 0, paint draws nothing.
	text.delete( 0, text.length() );
    }
    
    public final String getText()
    {
	// trim drops trailing spaces and any characters at or below space, such as setLength's NUL
	// padding.
	return text.toString ().trim ();
    }
}
