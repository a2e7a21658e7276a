package teltatra.Valentines_live_wallpaper_lite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, named in res/xml/wallpaper.xml. It writes the file that
 * WallpaperEngine reads and listens to.
 */
public class ValentinesSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("Valentinessettings");
		addPreferencesFromResource(R.xml.settings);
	}
}
