/*
 * A dialog preference that edits one integer with a slider and builds its layout in code. It reads
 * its message, suffix, default and maximum from android-namespace attributes in the preference
 * XML. Every slider move is written to the preferences at once, and change listeners are notified.
 * Other code can adjust the limit and value with setMax and setProgress.
 */
package teltatra.Valentines_live_wallpaper_lite;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	
	/**
	 * Namespace under which the constructor looks up the attributes, so they are written with the
	 * android prefix in XML.
	 */
	private static final String androidns="http://schemas.android.com/apk/res/android";
	private SeekBar seekBar;
	private TextView valueView;
	private TextView messageView;
	private Context context;
	private String dialogMessage, suffix;
	private int defaultValue, max, progress;
	
	public SeekBarPreference(Context context, AttributeSet attrs) 
	{
		super(context,attrs); 
		this.context = context;
		progress = 0;
		// A missing string attribute leaves the field null, so no message or suffix is shown;
		// missing ints fall back to 0 and 100.
		dialogMessage = attrs.getAttributeValue(androidns,"dialogMessage");
		suffix = attrs.getAttributeValue(androidns,"text");
		defaultValue = attrs.getAttributeIntValue(androidns,"defaultValue",0);
		max = attrs.getAttributeIntValue(androidns,"max",100);
	}
	
	@Override 
	protected View onCreateDialogView() 
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		
		messageView = new TextView(context);
		if (dialogMessage != null)
			messageView.setText(dialogMessage);
			
		layout.addView(messageView);
		
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);
		
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The stored value replaces any progress set earlier, falling back to the XML default when
		// nothing is stored yet.
		if (shouldPersist())
			progress = getPersistedInt(defaultValue);
		
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		return layout;
	}
	
	@Override 
	protected void onBindDialogView(View v) 
	{
		super.onBindDialogView(v);
		// Reapplied on every bind, so a limit or value changed after the view was built still
		// appears when the dialog opens.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		// When restoring without persistence the value starts at 0; otherwise the supplied default
		// must be a non-null Integer for the cast and unboxing.
		if (restore) 
			progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			progress = (Integer)defaultValue;
	}
	
	/**
	 * Shows the number followed by the suffix, so 32 with suffix " px" reads "32 px". The value is
	 * persisted on each change, including mid-drag, not only when the dialog closes.
	 */
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
	{
		String t = String.valueOf(newValue);
		valueView.setText(suffix == null ? t: t.concat(suffix));
		
		if (shouldPersist())
			persistInt(newValue);
		
		callChangeListener(Integer.valueOf(newValue));
	}
	
	public void onStartTrackingTouch(SeekBar seek) {}
	
	public void onStopTrackingTouch(SeekBar seek) {}
	
	/**
	 * Only stored; the slider picks it up the next time the dialog view is created or bound.
	 */
	public void setMax(int max) { this.max = max; }
	
	public void setProgress(int progress) 
	{ 	
		this.progress = progress;
		// Before the dialog view exists there is no slider, and the value is only kept in the
		// field.
		if (seekBar != null)
			seekBar.setProgress(progress); 
	}
}
