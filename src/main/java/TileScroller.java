/*
 * Renders a tile strip into an off-screen image held in Game.scrollerImage, paints that image
 * between black bars, and animates a scroll window across it. initColors builds a dim and a bright
 * 360-entry hue palette and creates the image. startScroll sets the target, the signed step and
 * the window start. Each drawScroller call with update paints a hue band, rebuilds the 15x29 tile
 * grid from the caller's byte arrays, paints it with a sprite, and moves the window one step while
 * frameTimer has reached frameInterval. drawMarkers shades the areas beyond left and right marker
 * positions, which setMarkerMode, startScroll and the scroll advance keep up to date.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileScroller {

    /**
     * 15 rows by 29 columns: columns 0..14 come from var (or scrl), 15..28 from text; 6-pixel
     * tiles fill 174x90.
     */
    public byte[][] tiles =  new byte[ 15 ][ 29 ];
    public int tileOffset = 0;
    public int textOffset = 0;
    public short imageHeight;
    public int width = 0;
    public int areaHeight = 0;

    /**
     * Start positions of a forward and a backward scroll, set by setOrigin.
     */
    public int originPos =0;
    public int originAlt = 0;

    public int minBound = 0;
    public int maxBound = 0;

    /**
     * Horizontal reference for the tile grid, read by drawScroller.
     */
    public int markerPos = 0;
    public int hueIndex = 100;
    public boolean scrolling = false;
    /**
     * currentPos and endPos bound the moving window; targetPos is where currentPos must land for
     * the scroll to finish.
     */
    public int targetPos = 0;
    public int scrollStep = 0;
    public int currentPos = 0;
    public int endPos = 0;
    public int restartPos = 0;
    public int restartEndPos = 0;
    public int frameTimer = 0;
    public int frameInterval = 1; 
    /**
     * Counts the first 10 steps, during which only the leading edge moves, so the window widens to
     * 10 steps before it slides.
     */
    public int stepCount = 0;

    public boolean markersActive = false;
    public boolean leftMarkerOn = false;
    public boolean rightMarkerOn = false;
    public int leftMarkerPos = 0;
    public int rightMarkerPos = 464;

    /**
     * Indexed by hue degree; row 0 uses brightness 121 and row 1 uses 247.
     */
    public int[][] hueColors = new int[ 2 ][ 360 ];
    public boolean rainbowMode = false;
    public int xOffset = 0;
    
    /**
     * To setup the scroller
     */
    public final void initColors( int width, int areaHeight, int trancIndex, int viewX, int viewY )
    {
	this.width = width;
	this.areaHeight = areaHeight;

	for ( int i = 0; i < 360; i++ )
	{
	    if ( rainbowMode )
	    {
		// Hues 181..239 stay at 180 while saturation falls from 251 to 19; hues 240..299 use 300
		// with saturation rising from 0 to 236.
		if ( i > 180 && i < 240 )
		{
		    hueColors[ 0 ][ i ] = toRgb( 180, 255 - ( i - 180 ) * 4, 121 );
		    hueColors[ 1 ][ i ] = toRgb( 180, 255 - ( i - 180 ) * 4, 247 );
		}
		else if ( i >= 240 && i < 300 )
		{
		    hueColors[ 0 ][ i ] = toRgb( 300, ( i - 240 ) * 4, 121 );
		    hueColors[ 1 ][ i ] = toRgb( 300, ( i - 240 ) * 4, 247 );
		}
		else
		{
		    hueColors[ 0 ][ i ] = toRgb( i, 255, 121 );
		    hueColors[ 1 ][ i ] = toRgb( i, 255, 247 );
		}
	    }
	    else
	    {
		hueColors[ 0 ][ i ] = toRgb( i, 255, 121 );
		hueColors[ 1 ][ i ] = toRgb( i, 255, 247 );
	    }
	}
	imageHeight = 90;
	
	// 90 pixels tall, exactly 15 rows of 6-pixel tiles.
	Game.scrollerImage = Image.createImage( width, imageHeight );
	Game.scrollerGraphics = Game.scrollerImage.getGraphics();
    }
    
    /**
     * starts the scrolling process
     */
    public final void startScroll( boolean direction, int step, int destination )
    {
	// Example: step 100 and originAlt 30 give -(70 + 120) = -190.
	minBound = -( ( step - ( originAlt % step ) ) + 120 );
	// Rounds up to whole steps from originPos: destination 250, originPos 20 and step 100 give 250
	// + 70 = 320 = 20 + 3*100, so currentPos lands exactly on targetPos when destination is at
	// least originPos.
	maxBound = destination + ( step - ( ( destination - originPos ) % step ) );
	
	if ( direction )
	{
	    // Only raises leftMarkerPos to the new lower bound; larger values are kept.
	    leftMarkerPos = ( leftMarkerPos < minBound ) ? minBound : leftMarkerPos;
	    targetPos = maxBound;
	    scrollStep = step;
	    restartPos = originPos;
	    restartEndPos = originPos;
	    currentPos = restartPos;
	    endPos = restartEndPos;
	    stepCount = 0;
	}
	else
	{
	    // Pushes the right marker out to at least the new upper bound.
	    rightMarkerPos = ( rightMarkerPos < maxBound ) ? maxBound : rightMarkerPos;
	    targetPos = minBound;
	    scrollStep = -step;
	    restartPos = originAlt;
	    restartEndPos = originAlt;
	    currentPos = restartPos;
	    endPos = restartEndPos;
	    stepCount = 0;
	}
    }
    
    /**
     * Sets markers position
     */
    public final void setMarkerPos( int pos, int inc )
    {
	markerPos = pos;
    }
    
    /**
     * draws Markers
     *  
     */
    public final void drawMarkers( Graphics g, boolean colored, int viewX, int endPos, int startX, int endX, int rightEnd, int margin, boolean contentVisible )
    {
	if (contentVisible )
	{
	    if (colored )
	    {
		// Bright background first; the dim rectangles below mark the regions beyond the markers.
		Game.scrollerGraphics.setColor( hueColors[ 1 ][ hueIndex ] );
		Game.scrollerGraphics.fillRect( 1, 0, 174, 204 );

		if ( leftMarkerOn )
		{
		    // Each rectangle is drawn only when its edge, relative to viewX, lies strictly between
		    // startX and endX.
		    if ( leftMarkerPos - viewX > startX && leftMarkerPos - viewX < endX )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 0 ][ hueIndex ] );
			Game.scrollerGraphics.fillRect( -viewX + margin, 0, leftMarkerPos, 204 );
		    }
		    if ( endPos > startX && endPos < endX )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 0 ][ hueIndex ] );
			Game.scrollerGraphics.fillRect( endPos + margin, 0, leftMarkerPos, 204 );
		    }
		}
		if ( rightMarkerOn )
		{
		    if ( rightEnd - viewX > startX && rightEnd - viewX < endX )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 0 ][ hueIndex ] );
			Game.scrollerGraphics.fillRect( rightMarkerPos + margin - viewX, 0, rightEnd - rightMarkerPos, 204 );
		    }
		    if ( rightMarkerPos - viewX > startX && rightMarkerPos - viewX < endX )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 0 ][ hueIndex ] );
			Game.scrollerGraphics.fillRect( rightMarkerPos - viewX + margin, 0, rightEnd - rightMarkerPos, 204 );
		    }
		}
	    }
	    else
	    {
		Game.scrollerGraphics.setColor( 0 );
		Game.scrollerGraphics.fillRect( 1, 0, 174, 204 );
	    }
	}
    }
  
    /**
     * Draws the tile map into the scroller image and the image onto the screen
     */
    public final void drawScroller( Graphics g, byte[] var, byte[] text, byte[] scrl, boolean cntr, int num, int offset, boolean update, Sprite sprt )
    {
	int startY;	// height of the black bars above and below the image
	int step, newPos, next, color, posCounter;
	int inc = 6;
	int margin;
	int startX, endX, i, j;
	int firstColumn;
	int tileX, tileY;

	// Example: areaHeight 208 and offset 90 give 59-pixel bars that frame the 90-pixel image
	// exactly.
	startY = ( areaHeight - offset ) / 2;
	step = num * 2;
	
	if( update )
	{
	    if ( scrolling )
	    {
		// Centres a band of width step in 176 columns; num 50 gives step 100 and margin 38.
		margin = ( 176 - step ) >> 1;
		xOffset = margin;
		if ( scrollStep < 0 )
		{
		    // Starts the gradient 120 degrees back, wrapped; hueIndex 50 gives 290.
		    color = ( hueIndex - 120 < 0 ) ? 360 + ( hueIndex - 120 ) : hueIndex - 120;
		    // Backward: columns run from currentPos (at least 0) to at most 120 past it, capped at
		    // endPos.
		    startX = ( currentPos < 0 ) ? 0 : currentPos;
		    endX = ( currentPos + 120 < endPos ) ? currentPos + 120 : endPos;
		    for ( i = startX; i < endX; i++ )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 1 ][ color ] );
			Game.scrollerGraphics.drawLine( i + margin, 0, i + margin, 320 );
			color = ( color + 1 > 359 ) ? 0 : color + 1;
		    }
		}
		else
		{
		    color = ( hueIndex - 120 < 0 ) ? 360 + ( hueIndex - 120 ) : hueIndex - 120;
		    // Forward: columns run down from endPos (capped at step) to whichever of endPos-120
		    // and currentPos is larger.
		    startX = ( endPos > step ) ? step : endPos;
		    endX = ( endPos - 120 > currentPos ) ? endPos - 120 : currentPos;
		    for ( i = startX; i > endX; i-- )
		    {
			Game.scrollerGraphics.setColor( hueColors[ 1 ][ color ] );
			Game.scrollerGraphics.drawLine( i + margin, 0, i + margin, 320 );
			color = ( color + 1 > 359 ) ? 0 : color + 1;
		    }
		}
	    }
	    
	    if( scrolling )
	    {
		if ( cntr )
		{
		    // Number of text columns replaced by scrl: endPos 150 and step 200 give 150/6 - 15 =
		    // 10.
		    next = ( ( endPos < step ) ? endPos : step ) / inc - 15;
		    next = ( next < 0 ) ? 0 : next;
		    tileOffset = 0;
		    textOffset = 0;
		    for ( posCounter = 0; posCounter < 15; posCounter++ )
		    {
			System.arraycopy( var, tileOffset, tiles[ posCounter ], 0, 15 );
			System.arraycopy( text, textOffset, tiles[ posCounter ], 15, 14 );
			System.arraycopy( scrl, textOffset, tiles[ posCounter ], 15, next );
			tileOffset += 15;
			textOffset += 14;
		    }
		}
		else
		{
		    // Example: currentPos 30 gives next 9 and firstColumn 5, so scrl covers columns 5..13;
		    // from currentPos 84 on, none are covered.
		    newPos = ( currentPos > 0 ) ? currentPos : 0;
		    next = 14 - newPos / inc;
		    next = ( next < 0 ) ? 0 : next;
		    firstColumn = 14 - next;
		    tileOffset = 0;
		    textOffset = 0;
		    for ( posCounter = 0; posCounter < 15; posCounter++ )
		    {
			System.arraycopy( var, tileOffset, tiles[ posCounter ], 0, 15 );
			System.arraycopy( scrl, tileOffset + firstColumn, tiles[ posCounter ], firstColumn, next );
			System.arraycopy( text, textOffset, tiles[ posCounter ], 15, 14 );
			tileOffset += 15;
			textOffset += 14;
		    }
		}
	    }
	    else
	    {
		tileOffset = 0;
		textOffset = 0;
		for ( posCounter = 0; posCounter < 15; posCounter++ )
		{
		    System.arraycopy( var, tileOffset, tiles[ posCounter ], 0, 15 );
		    System.arraycopy( text, textOffset, tiles[ posCounter ], 15, 14 );
		    tileOffset += 15;
		    textOffset += 14;
		}
	    }
	    
	    // Example: markerPos 100 and width 176 give newPos 12, next 2, remainder 0, startX -162,
	    // so each row starts at x 162.
	    if ( ( newPos = markerPos - ( width >> 1 ) ) < 0 )
	    {
		newPos += step;
	    }
	    next = ( byte )( newPos / inc );
	    newPos %= inc;
	    startX = ( next == 0 ) ? 0 : newPos - ( 28 - next + 1 ) * inc;
	    tileX = -startX;
	    tileY = 0;
	    j = 0;
	    for ( i = 0; i < 15; i++ )
	    {
		for ( posCounter = 0; posCounter < 29; posCounter++ )
		{
		    // The tile byte selects the sprite frame.
		    sprt.setFrame( tiles[i][j] );
		    sprt.setPosition( tileX, tileY );
		    sprt.paint( Game.scrollerGraphics );
		    
		    j = ( j < 28 ) ? j + 1 : 0;
		    tileX += inc;
		}
		j = 0;
		tileX = -startX;
		
		tileY += inc;
	    }
	    
	    // resetFrameTimer arms this gate; the finish branch sets frameTimer to 0, so advancing
	    // stops until it reaches frameInterval again.
	    if ( frameTimer >= frameInterval )
	    {
		scrolling = true;
		if ( currentPos != targetPos )
		{
		    if ( scrollStep < 0 )
		    {
			// Backward: currentPos leads and endPos follows once 10 steps have passed; the left
			// marker trails currentPos.
			currentPos += scrollStep;
			if ( stepCount < 10 )
			{
			    stepCount++;
			}
			else
			{
			    endPos += scrollStep;
			}
			if ( markersActive && leftMarkerPos > currentPos )
			{
			    leftMarkerPos = currentPos;
			}
		    }
		    else
		    {
			// Forward: endPos leads and currentPos follows after 10 steps; the right marker
			// follows endPos.
			endPos += scrollStep;
			if ( stepCount < 10 )
			{
			    stepCount++;
			}
			else
			{
			    currentPos += scrollStep;
			}
			if ( markersActive && rightMarkerPos < endPos )
			{
			    rightMarkerPos = endPos;
			}
		    }
		}
		else
		{
		    scrolling = false;
		    // Resets the window to its start so the next scroll restarts from the origin.
		    currentPos = restartPos;
		    endPos = restartEndPos;
		    frameTimer = 0;
		    stepCount = 0;
		    // Marker mode stays active only while at least one marker is on.
		    markersActive = leftMarkerOn || rightMarkerOn;
		}
	    }
	}
	// The bars are drawn on every call, even when update is false.
	g.setColor( 0x000000 );
	g.fillRect( 0, 0, width, startY );
	g.fillRect( 0, areaHeight - startY, width, startY );
	Game.scrollerGraphics.setColor( 0x000000 );
	// One-pixel black borders at columns 0 and 175 frame the 174-pixel grid.
	Game.scrollerGraphics.fillRect( 0, 0, 1, 204 );
	Game.scrollerGraphics.fillRect( 175, 0, 1, 204 );
	g.drawImage( Game.scrollerImage, 0, startY ,0 );
    }
    
    /**
     * Sets the hue index of the colours; returns false when it is out of range
     */    
    public final boolean setHue( int h )
    {
	// Accepts 0..359, the width of hueColors.
	if ( h > -1 && h < 360 )
	{
	    hueIndex = h;
	    return true;
	}
	return false;
    }
    
    /**
     * Converts hue (degrees), saturation and brightness (0-255) to a packed RGB value
     */    
    public final int toRgb( int h, int s, int c )
    {
	int x, y, z, m, w, hh, in, dd, tt;
	int rr = 0;
	if ( s == 0 )
	{
	    rr = ( c << 16 ) + ( c << 8 ) + c;
	}
	else
	{
	    // In 8.8 fixed point, the integer part of h/60 picks the sector and dd is the fraction: h
	    // 30 gives tt 128, sector 0, dd 128.
	    hh = ( h << 8 );
	    tt = hh / 60;
	    in = ( tt >> 8 ) << 8;
	    
	    dd = tt - in;
	    
	    m = ( ( s << 8 ) * dd ) >> 16;
	    y = ( ( s << 8 ) * ( 256 - dd ) ) >> 16;
	    // x is the lowest channel, z falls across a sector and w rises; h 30, s 255, c 121 give w
	    // 60, x 0, so rr = 0x793C00.
	    x = c * ( 255 - s ) / 255;
	    z = c * ( 255 - m ) / 255;
	    w = c * ( 255 - y ) / 255;
	    switch ( in >> 8 )
	    {
	    case 0:
		rr = ( c << 16 ) + ( w << 8 ) + x;
		break;
	    case 1:
		rr = ( z << 16 ) + ( c << 8 ) + x;
		break;
	    case 2:
		rr = ( x << 16 ) + ( c << 8 ) + w;
		break;
	    case 3:
		rr = ( x << 16 ) + ( z << 8 ) + c;
		break;
	    case 4:
		rr = ( w << 16 ) + ( x << 8 ) + c;
		break;
	    case 5:
		rr = ( c << 16 ) + ( x << 8 ) + z;
		break;
	    }
	}
	return ( rr );
    }

    /**
     * Clearing memory
     */
    public final void release()
    {
	// initColors must run again before any drawing, because the shared image and its graphics are
	// dropped here.
	tiles = null;
	Game.scrollerImage = null;
	Game.scrollerGraphics = null;
	hueColors = null;
    }
    
    public final void setMarkerMode( int mode )
    {
	 // Modes 1 and 2 switch a marker on at the matching origin; modes 3 and 4 only clear its flag,
	 // and markersActive is recomputed when a scroll finishes; other values change nothing.
	 switch ( mode )
	    {
	    case 0:
		markersActive = false;
		break;
	    case 1:
		markersActive = true;
		leftMarkerOn  = true;
		leftMarkerPos = originPos;
		break;
	    case 2:
		markersActive = true;
		rightMarkerOn = true;
		rightMarkerPos = originAlt;
		break;
	    case 3:
		leftMarkerOn = false;
		break;
	    case 4:
		rightMarkerOn = false;
		break;
	    }
    }

    public final void setOrigin( int forwardPos, int backwardPos )
    {
	originPos = forwardPos;
	originAlt = backwardPos;
    }

    public final void resetFrameTimer()
    {
	// Makes the next drawScroller call with update advance the scroll at once.
	frameTimer = frameInterval;
    }

    public final boolean isIdle()
    {
	return ( !scrolling );
    }
}
