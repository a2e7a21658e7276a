/*
 * Robolectric tests that start the wallpaper service and hold one engine, open the settings
 * activity, and then drive its preference dialogs as a user would. Each test checks that the
 * chosen values land on the wallpaper's fields. tap finds a row by preference key, clicks it, runs
 * the main looper so the dialog shows, and returns the newest dialog. views walks that dialog's
 * view tree so that seekBar and texts can read its widgets. The first test also checks that the
 * service's wallpaper metadata names this activity as its settings screen.
 */
package teltatra.Valentines_live_wallpaper_lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opens the settings screen as the wallpaper picker does, beside a running wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh service, engine and
	 * activity, built in this field order.
	 */
	final ValentinesWallpaper wallpaper = Robolectric.setupService(ValentinesWallpaper.class);
	// Held as the host holds it: preferences keep their listeners weakly.
	final WallpaperService.Engine engine = wallpaper.onCreateEngine();
	/**
	 * setup() takes the activity through create, start and resume, so the preference list view is
	 * filled before any tap.
	 */
	final ValentinesSettings screen = Robolectric.buildActivity(ValentinesSettings.class).setup().get();

	/** Taps the row of the preference with this key and returns the dialog it opens. */
	AlertDialog tap(String key) {
		ListView list = screen.getListView();
		// The loop does not stop at a match, so a key that is absent clicks nothing and the
		// returned dialog is whatever opened last, or null.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		// The dialog is shown from work queued on the main looper, so idling is needed before the
		// latest dialog can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first walk that adds a parent before its children and returns the list it was given,
	 * so get(0) is the first match in tree order.
	 */
	static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	static SeekBar seekBar(AlertDialog dialog) {
		return views(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>()).get(0);
	}

	/**
	 * Gathers the text of every TextView in the dialog, including the title, the message and the
	 * button labels.
	 */
	static List<String> texts(AlertDialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
			texts.add(view.getText().toString());
		return texts;
	}

	@Test
	public void pickerOpensSettingsWhoseColourAndNameReachTheWallpaper() throws Exception {
		// Resolves the first service that answers the wallpaper intent, with its meta-data, so
		// that WallpaperInfo can read the settings activity declared there.
		WallpaperInfo info = new WallpaperInfo(wallpaper, wallpaper.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(ValentinesSettings.class.getName(), info.getSettingsActivity());

		// Picks the third entry of the colour list dialog, which the test expects to become "red"
		// on the wallpaper.
		shadowOf(tap("background_color")).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("red", wallpaper.backgroundColor);
		assertNotNull(wallpaper.backgroundBitmap);

		AlertDialog dialog = tap("yourname");
		((EditTextPreference) screen.findPreference("yourname")).getEditText().setText("Romeo");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Romeo", wallpaper.yourName);
	}

	@Test
	public void seekBarSavesEachStepAndShowsTheSavedValueWhenReopened() {
		AlertDialog dialog = tap("balls8");
		SeekBar bar = seekBar(dialog);
		assertEquals(64, bar.getMax());
		assertEquals(32, bar.getProgress());
		assertTrue(texts(dialog).contains("How many tiny hearts rise?"));

		// Only the bar is moved and the dialog is not dismissed, yet the wallpaper updates at
		// once. With the default 62 hearts less 32 small ones plus 10, that gives 40.
		bar.setProgress(10);
		assertTrue(texts(dialog).contains("10 hearts"));
		assertEquals(10, wallpaper.count8);
		assertEquals(40, wallpaper.bubbles.size());

		dialog.dismiss();
		// Reopening must show the saved 10 and not the default 32, both on the bar and in its
		// label.
		dialog = tap("balls8");
		assertEquals(10, seekBar(dialog).getProgress());
		assertTrue(texts(dialog).contains("10 hearts"));
	}
}
