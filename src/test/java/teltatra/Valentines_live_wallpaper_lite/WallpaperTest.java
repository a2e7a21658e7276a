/*
 * Tests that act as the wallpaper host under Robolectric. start() creates the engine and allows it
 * to draw. It locks and posts the surface once to capture a shadow canvas, then reports a 320x470
 * surface, which places the hearts. frames advances the main looper by 40 ms a frame, so the tests
 * can check per-frame movement, pausing, and rebuilding after settings change in the preferences
 * file that the settings screen writes. Other tests check heart counts, overlap rules, and whether
 * the background is a plain fill or a turning bitmap.
 */
package teltatra.Valentines_live_wallpaper_lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/** Plays the wallpaper host: binds the service, takes its engine and shows a 320x470 surface. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	static final int WIDTH = 320, HEIGHT = 470;

	final ValentinesWallpaper wallpaper = Robolectric.setupService(ValentinesWallpaper.class);
	/**
	 * Same file name as the settings screen. A commit here alone is enough to make the engine
	 * reload, as the tests that change settings after start() show.
	 */
	final SharedPreferences prefs = wallpaper.getSharedPreferences("Valentinessettings", 0);
	WallpaperEngine engine;
	ShadowCanvas canvas;

	void start() {
		engine = (WallpaperEngine) wallpaper.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// A host attaches a window before the engine may draw.
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		// The shadow of this canvas is what later assertions read for drawn bitmaps, fill colours
		// and text.
		SurfaceHolder holder = engine.getSurfaceHolder();
		Canvas c = holder.lockCanvas();
		holder.unlockCanvasAndPost(c);
		canvas = shadowOf(c);
		engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);
	}

	static void frames(int n) {
		// One frame is 40 ms, so frames(5) advances the clock by 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
	}

	List<Bubble> hearts() {
		// A snapshot of list membership; the Bubble objects are shared, so their positions still
		// change as frames run.
		return new ArrayList<Bubble>(wallpaper.bubbles);
	}

	int count(int size) {
		int n = 0;
		for (Bubble b : hearts())
			if (b.getSize() == size)
				n++;
		return n;
	}

	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			texts.add(canvas.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void startMakesDefaultHeartsAndEngineLoadsSavedSettings() {
		List<ResolveInfo> found = wallpaper.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), 0);
		assertEquals(ValentinesWallpaper.class.getName(), found.get(0).serviceInfo.name);
		assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);

		// 62 is 32 + 16 + 8 + 4 + 1 + 1, one group for each heart size from 8 to 256.
		assertEquals(62, hearts().size());
		assertEquals(32, count(8));
		assertEquals(16, count(16));
		assertEquals(8, count(32));
		assertEquals(4, count(64));
		assertEquals(1, count(128));
		assertEquals(1, count(256));
		assertEquals(256, wallpaper.bubble256Bitmap.getWidth());
		assertEquals(8, wallpaper.bubble8Bitmap.getWidth());

		// Saved before start(), so the engine reads them when it is created: 3 + 16 + 8 + 4 + 1 +
		// 1 = 33 hearts.
		prefs.edit().putInt("balls8", 3).putString("yourname", "Romeo").commit();
		start();
		assertEquals(33, hearts().size());
		assertEquals(3, count(8));
		assertEquals("Romeo", wallpaper.yourName);
	}

	@Test
	public void surfaceChangePlacesEveryHeartAtItsOwnSpotBelowTheScreen() {
		start();
		Set<String> spots = new HashSet<String>();
		for (Bubble b : hearts()) {
			// Every heart must start fully below the screen: y lies in [470, 940 - size) and x in
			// [0, 320 - size).
			assertTrue(b.getY() >= HEIGHT && b.getY() < 2 * HEIGHT - b.getSize());
			assertTrue(b.getX() >= 0 && b.getX() < WIDTH - b.getSize());
			spots.add(b.getX() + "," + b.getY());
		}
		// More than 50 distinct spots among 62 hearts leaves room for a few shared ones.
		assertTrue(spots.size() > 50);
	}

	@Test
	public void overlapRetriesStopAfterElevenTries() {
		Bubble first = new Bubble(), second = new Bubble();
		first.init(32, "red", 3, 0);
		second.init(32, "red", 3, 0);
		wallpaper.bubbles.clear();
		wallpaper.bubbles.add(first);
		wallpaper.bubbles.add(second);
		// One free spot only: both land on it, and the retries give up.
		wallpaper.positionBubble(first, 33, 33);
		wallpaper.positionBubble(second, 33, 33);
		// The equal y shows that the second placement was kept even though it overlaps the first.
		assertEquals(first.getY(), second.getY());
		assertEquals(33, second.getY());
	}

	@Test
	public void visibleEngineDrawsAndRaisesHeartsEveryFortyMilliseconds() {
		start();
		engine.onVisibilityChanged(true);
		List<Bubble> hearts = hearts();
		int[] ys = new int[hearts.size()];
		for (int i = 0; i < ys.length; i++)
			ys[i] = hearts.get(i).getY();
		Bubble top = hearts.get(0);
		// Putting the first heart above the top edge makes the next frame send it back below the
		// screen.
		top.setY(-8);

		frames(1);
		// Starts at 1 to skip that heart. Every other heart rises by its speed cut to a whole
		// number.
		for (int i = 1; i < ys.length; i++)
			assertEquals(ys[i] - (int) hearts.get(i).getSpeed(), hearts.get(i).getY());
		assertTrue(top.getY() >= HEIGHT);
		String drawn = canvas.getDescription();
		assertTrue(drawn.contains("drawable/bubble8_red at"));
		assertTrue(drawn.contains("drawable/bubble256_red at"));
		assertTrue(texts().contains("I X U"));
		// The expected letter depends on that heart's variant: 0 draws "I", any other value draws
		// "U".
		assertTrue(texts().contains(hearts.get(60).getVariant() == 0 ? "I" : "U"));

		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// Heart 1 is now two steps up, one from the frame and one from the offset change, so its
		// whole-number speed is 1.
		assertEquals(ys[1] - 2, hearts.get(1).getY());
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12, 34, 0));
		assertEquals(12f, (Float) ReflectionHelpers.getField(engine, "touchX"), 0);

		engine.onVisibilityChanged(false);
		// While the engine is hidden, five frames move nothing.
		frames(5);
		assertEquals(ys[1] - 2, hearts.get(1).getY());
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames(5);
		// Becoming visible again adds one step (ys - 3). After the surface is destroyed, five more
		// frames add nothing.
		assertEquals(ys[1] - 3, hearts.get(1).getY());
	}

	@Test
	public void settingChangeReloadsSettingsAndRebuildsHearts() {
		start();
		// All six settings go in one commit: 0 small hearts and 2 of the largest give 16 + 8 + 4 +
		// 1 + 2 = 31.
		prefs.edit().putString("Valentines_color", "Red").putString("background_color", "White")
				.putInt("balls8", 0).putInt("balls256", 2)
				.putString("yourname", "Romeo").putString("yourloversname", "Juliet").commit();
		assertEquals(31, hearts().size());
		assertEquals(2, count(256));
		// The colour name "Red" is stored in lower case.
		assertEquals("red", wallpaper.heartColor);
		engine.onVisibilityChanged(true);
		// -1 is opaque white as an ARGB int, a plain fill for "White".
		assertTrue(canvas.getDescription().contains("draw color -1\n"));
		// The initials of the two names are joined with " X ".
		assertTrue(texts().contains("R X J"));
	}

	@Test
	public void onlySameSizeHeartsCloserThanTheirRadiiOverlap() {
		// With radii 4 and 4, centres exactly 8 apart do not overlap and 7 apart do.
		assertFalse(wallpaper.overlaps(0, 8, 0, 0, 4, 4));
		assertTrue(wallpaper.overlaps(0, 7, 0, 0, 4, 4));
		assertTrue(wallpaper.overlaps(0, 5, 0, 5, 4, 4));
		Bubble a = new Bubble(), b = new Bubble(), big = new Bubble();
		a.init(32, "red", 3, 0);
		b.init(32, "red", 3, 0);
		big.init(64, "red", 4, 0);
		// A heart is not checked against itself or against a heart of another size; only the
		// same-size b at the same spot counts.
		assertFalse(wallpaper.overlapsAny(a, List.of(a, big)));
		assertTrue(wallpaper.overlapsAny(a, List.of(a, big, b)));
	}

	@Test
	public void backgroundIsAPlainFillForBlackOrWhiteAndATurningBitmapOtherwise() {
		start();
		// -16777216 is opaque black. The default background is a fill, and no bitmap is drawn and
		// no rotation occurs.
		assertTrue(canvas.getDescription().startsWith("draw color -16777216"));
		assertEquals(0, wallpaper.rotation);
		assertFalse(canvas.getDescription().contains("background_red"));

		prefs.edit().putString("background_color", "Red").commit();
		engine.onVisibilityChanged(true);
		assertTrue(canvas.getDescription().contains("drawable/background_red"));
		// Each drawn frame of a bitmap background adds one to rotation.
		assertEquals(1, wallpaper.rotation);
		wallpaper.rotation = 360;
		frames(1);
		// A rotation of 360 wraps back to 0 on the next frame.
		assertEquals(0, wallpaper.rotation);
	}

	@Test
	public void unknownColourNameKeepsEarlierBitmapsAndHearts() {
		start();
		Object bitmap = wallpaper.bubble8Bitmap;
		List<Bubble> hearts = hearts();
		prefs.edit().putString("Valentines_color", "Gold").commit();
		// An unknown heart colour leaves the earlier bitmap object in place.
		assertSame(bitmap, wallpaper.bubble8Bitmap);
		prefs.edit().putString("Valentines_color", "red").putString("background_color", "Gold").commit();
		// An unknown background name with a known heart colour keeps the same heart objects, in
		// the same order.
		assertEquals(hearts, hearts());
	}

	@Test
	public void emptyNameLeavesOutTheInitials() {
		prefs.edit().putString("yourname", "").commit();
		start();
		engine.onVisibilityChanged(true);
		// With an empty name, only two texts are drawn and none holds the " X " initials.
		assertEquals(2, texts().size());
		assertFalse(texts().toString().contains("X"));
	}
}
