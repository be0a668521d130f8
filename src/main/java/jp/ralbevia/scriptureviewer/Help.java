package jp.ralbevia.scriptureviewer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The online help: a WebView on the help page whose address is R.string.help_url.
 */
public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getString(R.string.help_url));
	}
}
