/*
 * An engine that animates the service's bubbles on the wallpaper surface. It copies settings into
 * the service's fields, and on every surface size change it places every bubble below the screen.
 * drawFrame locks the canvas, draws the background and bubbles, moves the bubbles up and posts
 * itself again 40 ms later while visible. Visibility changes, surface loss and destruction cancel
 * the pending frame. The settings listener and the draw loop both change the same service fields.
 */
package teltatra.Valentines_live_wallpaper_lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener{

    /// A handler posting updates 
    private final Handler handler = new Handler();

    /// Paint object set up for stroking 
    private final Paint strokePaint = new Paint();

    /// True when this wallpaper is visible to user  
    private boolean visible;
     
    private float centerX;

    private float centerY;

    /// The current horizontal offset where the user's thumb is while swiping to switch screens
    private float offsetX;

    /// The current x coordinate of the user's touch event
    private float touchX = -1;

    /// The current y coordinate of the user's touch event 
    private float touchY = -1;

	/**
	 * Surface size in pixels, zero until the first surface change. It is used as the rotation
	 * pivot, to centre the background and as the bounds for bubble placement.
	 */
	private int width, height;

    /// When this wallpaper is started 
    private long startTime;

    /// A runnable task drawing frames, posted via #handler 
    private final Runnable drawRunnable = new DrawRunnable(this); 
	/**
	 * The service whose bubbles, bitmaps, paints and names this engine reads and changes.
	 */
	final ValentinesWallpaper wallpaper;
   
    /**
     * Turns a colour name into an ARGB int. Names without a case, such as none and light_green,
     * get the default, the same value as black. The renderer only calls this for black and white.
     */
    private int colorOf(BubbleColor bubbleColor){
    	int color;
        switch(bubbleColor){
     	case yellow:  
	         color = 0xFFFFFF00;
	         break;
	    case orange:  
	         color = 0xFFFF3300;
	         break;
	    case red: 
	         color = 0xFFFF0000;
	    	 break;
		case pink:  
		     color = 0xFFFF3399;
		     break;
		case purple: 
		     color = 0xFF660099;
		     break;
		case cyan:  
		     color = 0xFF33FFFF;
		     break;
		case blue:   
		    color = 0xFF0066CC;
		     break;
		case green:  
		    color = 0xFF33FF00;
		     break;
		case grey:  
		     color = 0xFF999999;
		     break;
		case white:  
		     color = 0xFFFFFFFF;
		     break;
		case black:  
		     color = 0xFF000000;
		     break;
		default:
		     color = 0xFF000000;
		     break;
        }
			return color;
    }

    WallpaperEngine( final ValentinesWallpaper wallpaper) 
    {
		// Engine is an inner class of WallpaperService, so its super constructor must be called
		// through the service instance it belongs to.
		wallpaper.super();
		this.wallpaper = wallpaper;

        strokePaint.setColor(0xffffffff);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        this.startTime = SystemClock.elapsedRealtime();

        //Load user settings and listen for changes.
        prefs = wallpaper.getSharedPreferences("Valentinessettings", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // A null key forces one full load at construction. The listener reads every key whatever
        // changed, so each change rebuilds bitmaps and bubbles.
        onSharedPreferenceChanged(prefs, null);
    }

	private final SharedPreferences prefs;
	@Override

	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){

		// Lowercasing lets stored names such as "Red" match the enum constants.
		wallpaper.heartColor = prefs.getString("Valentines_color", "red").toLowerCase();
		wallpaper.backgroundColor = prefs.getString("background_color", "black").toLowerCase();

		wallpaper.count8 = prefs.getInt("balls8", 32);
		wallpaper.count16 = prefs.getInt("balls16", 16);
		wallpaper.count32 = prefs.getInt("balls32", 8);
		wallpaper.count64 = prefs.getInt("balls64", 4);
		wallpaper.count128 = prefs.getInt("balls128", 1);
		wallpaper.count256 = prefs.getInt("balls256", 1); 
		wallpaper.yourName = prefs.getString("yourname", "I");
		wallpaper.loversName = prefs.getString("yourloversname", "U");

		// valueOf throws for a name with no matching constant. The exception is caught and
		// printed, and the steps after it in this block are skipped. With a bad heart colour
		// nothing is reloaded; with a bad background the bubbles keep their old list.
		try {
			wallpaper.loadBubbleBitmaps(BubbleColor.valueOf(wallpaper.heartColor));
			wallpaper.loadBackground(BubbleColor.valueOf(wallpaper.backgroundColor));
			wallpaper.createBubbles(wallpaper.count8, wallpaper.count16, wallpaper.count32, wallpaper.count64, wallpaper.count128, wallpaper.count256);
		} 
		catch (final Exception e) {
			e.printStackTrace();
		}

	}

	@Override

	public void onCreate(final SurfaceHolder surfaceHolder) {

		super.onCreate(surfaceHolder);

		///By default we don't get touch events, so enable them.
		setTouchEventsEnabled(true);

	}

	@Override

	public void onDestroy() {

		super.onDestroy();

		// Stops settings updates and pending frames from reaching an engine that is gone.
		prefs.unregisterOnSharedPreferenceChangeListener(this);

		handler.removeCallbacks(drawRunnable);
	}

	@Override
	public void onOffsetsChanged(final float xOffset, final float yOffset, final float xOffsetStep, final float yOffsetStep, final int xPixelOffset, final int yPixelOffset) {
		offsetX = xOffset;
		// A page swipe triggers an extra frame at once. drawFrame cancels the queued one first, so
		// frames never pile up.
		drawFrame();
	} 

	@Override

	public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

		super.onSurfaceChanged(holder, format, width, height);

		this.centerX = width / 2.0f;

		this.centerY = height / 2.0f;

		drawFrame();        

		// Must be set before the loop below, since positionBubble uses these bounds.
		this.width = width;

		this.height = height;

		final int bubblecount = wallpaper.bubbles.size();

		//Position bubbles.
		for (int i = 0; i < bubblecount; i++){

			// After any resize every bubble starts again below the bottom edge and rises in.
			wallpaper.positionBubble(wallpaper.bubbles.get(i), height, width);
		}

	}
	
	@Override

	public void onSurfaceCreated(final SurfaceHolder holder) {

		super.onSurfaceCreated(holder);

	}

	@Override

	public void onSurfaceDestroyed(final SurfaceHolder holder) {

		super.onSurfaceDestroyed(holder);

		// Clearing this stops drawFrame from posting another frame once the surface is gone.
		visible = false;

		handler.removeCallbacks(drawRunnable);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			touchX = event.getX();

			touchY = event.getY();

		} 
		else {

			// -1 in both coordinates marks that no drag is in progress.
			touchX = -1;

			touchY = -1;
		}

		super.onTouchEvent(event);

	}

	/*Draws the background and the bubbles.*/
	
	private void renderScene(final Canvas c) {

		int i;
		String text;
		
		// Black and white are solid fills; any other name shows the rotating background bitmap.
		if(wallpaper.backgroundColor.equals(BubbleColor.black.toString()) || wallpaper.backgroundColor.equals(BubbleColor.white.toString()))
			c.drawColor(colorOf(BubbleColor.valueOf(wallpaper.backgroundColor)));

		else{

			// The angle climbs by one per frame and drops back to 0 after 360. With frames at
			// least 40 ms apart, a full turn takes over 14 seconds.
			if(wallpaper.rotation < 360) 
				wallpaper.rotation++;
			else
				wallpaper.rotation = 0;

			// Rotates about the screen centre, draws the bitmap centred there, then undoes the
			// rotation so the bubbles stay upright. An 800-wide bitmap on a 480-wide screen is
			// drawn at x = −400 + 240 = −160.
			c.rotate(wallpaper.rotation, width/2, height/2);
			c.drawBitmap(wallpaper.backgroundBitmap,-(wallpaper.backgroundBitmap.getWidth()/2) + width/2, -(wallpaper.backgroundBitmap.getHeight()/2) + height/2, null);
			c.rotate(-wallpaper.rotation, width/2, height/2);

		}			

		final int totalBubbles = wallpaper.bubbles.size();

		for (i = 0; i < totalBubbles; i++){

			// A size with no matching case is not drawn; createBubbles only makes the six sizes
			// handled here.
			switch(wallpaper.bubbles.get(i).getSize()){

			case 8:				
	
				c.drawBitmap(wallpaper.bubble8Bitmap, wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);
				break;
			
			case 16:
				
				c.drawBitmap(wallpaper.bubble16Bitmap, wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);
				break;
				
			case 32:

				c.drawBitmap(wallpaper.bubble32Bitmap, wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);
				break;
				
			case 64: 
				
				c.drawBitmap(wallpaper.bubble64Bitmap, wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);
				
				// Both names must be non-empty for charAt(0). Names "I" and "U" give "I X U",
				// drawn at the bubble's x and y plus half of size times density.
				if(wallpaper.yourName.length() > 0 && wallpaper.loversName.length() > 0){
					
					text = wallpaper.yourName.charAt(0) + " X " + wallpaper.loversName.charAt(0); 
					c.drawText(text, wallpaper.bubbles.get(i).getX() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.bubbles.get(i).getY() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.subtitlePaint);
				
				}
				
				break;
				
			case 128:
				
				c.drawBitmap(wallpaper.bubble128Bitmap, wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);

				// Variant 0 shows your name and any other variant shows your lover's, so each
				// size-128 bubble carries one of the two.
				if (wallpaper.bubbles.get(i).getVariant() == 0){
					
					c.drawText(wallpaper.yourName, wallpaper.bubbles.get(i).getX() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.bubbles.get(i).getY() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.titlePaint);
				
				}

				else {
					
					c.drawText(wallpaper.loversName, wallpaper.bubbles.get(i).getX() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.bubbles.get(i).getY() + ((wallpaper.bubbles.get(i).getSize()*wallpaper.density)/2), wallpaper.titlePaint);
					
				}
				break;
				
			case 256:
				
				c.drawBitmap(wallpaper.bubble256Bitmap,  wallpaper.bubbles.get(i).getX(), wallpaper.bubbles.get(i).getY(), null);
				break;
			}
		}
	}

	private void moveBubbles(){

		int totalBubbles = wallpaper.bubbles.size();

		for (int i = 0; i < totalBubbles; i++){

			// A bubble moves up by its speed until it is fully above the top, meaning y ≤
			// −size·density. Then it is placed below the screen again. With size 8, density 2 and
			// speed 1 it climbs one pixel a frame until y reaches −16.
			if (wallpaper.bubbles.get(i).getY() > (0.0f - (wallpaper.bubbles.get(i).getSize()*wallpaper.density))){

				wallpaper.bubbles.get(i).setY((int) (wallpaper.bubbles.get(i).getY() - wallpaper.bubbles.get(i).getSpeed()));
			}
			else{

				wallpaper.positionBubble(wallpaper.bubbles.get(i), height, width);
			} 
		}

	}

	/**

	 * Draw one frame of the animation. 

	 */ 

	void drawFrame() {

		final SurfaceHolder holder = getSurfaceHolder();

		Canvas c = null;

		try {

			// lockCanvas can return null, for example when no surface is ready. Then nothing is
			// drawn or moved, but the next frame is still scheduled.
			c = holder.lockCanvas();

			if (c != null) {

				renderScene(c);

				moveBubbles();
			}
		} 
		finally {

			// The unlock sits in finally so the canvas is posted and released even if rendering
			// throws.
			if (c != null) {

				holder.unlockCanvasAndPost(c);
			}
		}

		// Reschedule the next redraw
		handler.removeCallbacks(drawRunnable);

		// Only a visible engine schedules its next frame, at least 40 ms after this one finishes.
		if (visible) {

			handler.postDelayed(drawRunnable, 40);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

		// Becoming visible draws at once, which restarts the loop; becoming hidden cancels the
		// queued frame.
		this.visible = visible;

		if (visible) {

			drawFrame();
		} 

		else {

			handler.removeCallbacks(drawRunnable);

		}

	}
}
