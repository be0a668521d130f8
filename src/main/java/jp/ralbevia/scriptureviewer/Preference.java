package jp.ralbevia.scriptureviewer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the keys fullscreen, fontsize and linespace of R.xml.preference, which
 * ScriptureViewer, Hymn and ScriptureGuide read when they open.
 */
public class Preference extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
