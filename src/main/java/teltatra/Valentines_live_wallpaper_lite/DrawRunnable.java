/*
 * Bridges the engine's Handler to drawFrame, so each posted run draws one frame.
 */
package teltatra.Valentines_live_wallpaper_lite;

class DrawRunnable implements Runnable
{
	final WallpaperEngine engine;
    
	DrawRunnable(final WallpaperEngine engine)
	{
		this.engine = engine;
	}
	
     @Override
     public void run() 
     {
             engine.drawFrame();
     }
}
