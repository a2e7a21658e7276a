/*
 * A live wallpaper service that owns everything the animation shares: the bubble list, the bitmaps
 * per size, paints, counts, names and the background rotation. onCreate fills defaults and builds
 * a first bubble set. Each engine it creates reads settings into these fields and drives drawing
 * through them. createBubbles rebuilds the list from the six counts. positionBubble drops a bubble
 * at a random spot just below the screen, retrying a few times to keep same-size bubbles apart.
 */
package teltatra.Valentines_live_wallpaper_lite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ValentinesWallpaper extends WallpaperService {
	public List<Bubble> bubbles;
    long seed = System.currentTimeMillis();
    Bitmap bubble8Bitmap;
    Bitmap bubble16Bitmap;
    Bitmap bubble32Bitmap;
    Bitmap bubble64Bitmap;
    Bitmap bubble128Bitmap;
    Bitmap bubble256Bitmap;
    Bitmap backgroundBitmap;
	Paint fillPaint;
	Paint titlePaint = new Paint();
	Paint subtitlePaint = new Paint();
	float density;
	private boolean ready = false;
	String backgroundColor;
	String heartColor;
	
	int count8;
	int count16;
	int count32;
	int count64;
	int count128;
	int count256;
	/**
	 * Field initializers run in textual order, so seed is already set when this generator is
	 * built; each service start gives a different layout.
	 */
	final Random random = new Random(seed);
	/**
	 * Background angle in degrees, advanced by one on every frame the engine draws.
	 */
	int rotation = 0;
	String yourName = "               ";
	String loversName = "               ";

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen density factor; bubble extents and text sizes are multiplied by it to get pixels.
		density = getBaseContext().getResources().getDisplayMetrics().density;
		bubbles = new ArrayList<Bubble>();
		heartColor = BubbleColor.red.toString();
		// Same defaults the engine uses when a setting is absent; the engine's constructor reloads
		// settings and rebuilds this set straight away.
		count8 = 32;
		count16 = 16;
		count32 = 8;
		count64 = 4;
		count128 = 1;
		count256 = 1;
		createBubbles(count8, count16, count32, count64, count128, count256);
		loadBubbleBitmaps(BubbleColor.valueOf(heartColor));
		
		
		fillPaint = new Paint(Color.RED);
	    LightingColorFilter lightingColorFilter =
	      new LightingColorFilter(Color.RED, 1);
	    fillPaint.setColorFilter(lightingColorFilter);
	    
	    // Text sizes scale with density, so on a density of 2 the title is 40 px and the subtitle
	    // 30 px.
	    titlePaint.setTextSize((int) (20 * density));
		titlePaint.setStrokeWidth(5f);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setShadowLayer((float)(1.5*density), (int)(1.0 * density) , (int)(1.0 * density), Color.BLACK);
			
		subtitlePaint.setTextSize((int) (15 * density));
		subtitlePaint.setStrokeWidth(5f);
		subtitlePaint.setColor(Color.rgb(196,24,24));
		subtitlePaint.setShadowLayer((float)(1.5*density), (int)(1.0 * density) , (int)(1.0 * density), Color.BLACK);
		
		// Centre alignment makes the x given to drawText the middle of the string, which the
		// renderer sets to the middle of a bubble.
		titlePaint.setTextAlign(Align.CENTER);
		subtitlePaint.setTextAlign(Align.CENTER);
		
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}
	
	/**
	 * Loads one fixed background resource; the colour argument does not pick it.
	 */
	final void loadBackground(BubbleColor bubbleColor){
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_red);
    }
    
	// Only the red set is loaded, whatever the color passed in.
	final void loadBubbleBitmaps(BubbleColor bubbleColor){
	        bubble256Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble256_red);
	        bubble128Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble128_red);
	        bubble64Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble64_red);
	        bubble32Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble32_red);
	        bubble16Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble16_red);
	        bubble8Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble8_red);
	 }

	/**
	 * Clears the list, then adds bubbles from smallest to largest with speeds 1 to 6, so bigger
	 * hearts rise faster. The renderer walks the list in order, so bigger hearts are also drawn on
	 * top. New bubbles sit at (0,0) until positioned.
	 */
	final void createBubbles( int count8, int count16, int count32, int count64, int count128, int count256){
		
	    int variant = random.nextInt(2);
	    
	    bubbles.clear();
        
        for (int i = 0; i < count8; i++){
        	Bubble b = new Bubble();
        	b.init(8, heartColor, 1, 0);
        	bubbles.add(b);
        }

        for (int i = 0; i < count16; i++){
        	Bubble b = new Bubble();
        	b.init(16, heartColor, 2, 0);
        	bubbles.add(b);
        }

        for (int i = 0; i < count32; i++){
        	Bubble b = new Bubble();
        	b.init(32, heartColor, 3, 0);
        	bubbles.add(b);
        }

        for (int i = 0; i < count64; i++){
        	Bubble b = new Bubble();
        	b.init(64, heartColor, 4, 0);
        	bubbles.add(b);
        }

        for (int i = 0; i < count128; i++){
        	Bubble b = new Bubble();
        	// Only size-128 bubbles get a random variant, 0 or 1, which picks the name drawn on
        	// them.
        	variant = random.nextInt(2);
        	Log.i("RAND", "CREATE RAND: " + variant);	
        	b.init(128, heartColor, 5, variant);
        	bubbles.add(b);
        }
        
        for (int i = 0; i < count256; i++){
        	Bubble b = new Bubble();
        	b.init(256, heartColor, 6, 0);
        	bubbles.add(b);
        }
        
	}

	private void randomizePosition(Bubble b, int screenHeight, int screenWidth){
	    // The random range keeps the whole scaled bubble on screen. It needs the screen to be
	    // larger than size times density in each direction, since nextInt requires a positive
	    // bound.
	    b.setX(random.nextInt((int) (screenWidth - (b.getSize()*density))));
	    b.setY(random.nextInt((int) (screenHeight - (b.getSize()*density))));
	}

	private double squaredDistance(double x1, double y1, double x2, double y2)
	{
	        // Squared distance avoids a square root; it is compared with a squared radius sum
	        // instead.
	        return (y1-y2) * (y1-y2) + (x1-x2) * (x1-x2);
	}

	/**
	 * Only bubbles of the same size count. The target itself is skipped by identity. The radii are
	 * scaled by density as the bitmaps are; for equal sizes the unscaled centre offsets cancel.
	 */
	public boolean overlapsAny(Bubble target, List<Bubble> circles){
		int tam = circles.size();
		for(int i = 0; i < tam; i++){
			if(circles.get(i) != target && target.getSize() == circles.get(i).getSize()){ 
				if(overlaps(target.getCenterX(), 
						    circles.get(i).getCenterX(), 
						    target.getCenterY(), 
						    circles.get(i).getCenterY(), 
						    (int) (target.getRadius()*density),
						    (int) (circles.get(i).getRadius()*density))){
					return true;
				} 
			}
		}
		return false;
	}
	 
	/**
	 * Parameters are grouped x1, x2, y1, y2, unlike squaredDistance. Centres 60 apart with scaled
	 * radii 32 and 32 give 3600 < 4096, an overlap. Circles that exactly touch do not count.
	 */
	public boolean overlaps(int x1, int x2, int y1, int y2, int rad1, int rad2) {
		   double sqDist = squaredDistance(x1, y1, x2, y2);
		   int radDist = rad1 + rad2;
		   return (Math.round(sqDist) < (radDist * radDist));
		}
	
	/**
	 * The bubble ends up below the bottom edge, with y in [height, 2·height − size·density), so it
	 * rises into view.
	 */
	public void positionBubble(Bubble bubble, int height, int width){
		int insistence = 0;
		
		randomizePosition(bubble, height, width);
		bubble.setY(bubble.getY() + height);
		// Bubbles of size 8 and 16 skip the check. Larger ones get up to 11 retries, as insistence
		// counts 0 through 10. After that the last position is kept even if it still overlaps.
		if(bubble.getSize() > 16){
			// Retry a few times to avoid overlapping a bubble of the same size.
			while((overlapsAny(bubble, bubbles) && (insistence <= 10))){
				insistence++;
				randomizePosition(bubble, height, width);
				bubble.setY(bubble.getY() + height);
			}
		}
	}
}
