/*
 * Shows one hymn's text from a raw resource as styled HTML, with a font size the user can change.
 * onCreate reads the fullscreen and fontsize preferences and the HYMN_NUM and HYMN_TITLE extras,
 * loads and marks up the text, and sets up the zoom controls. font_size and font_scale are shared
 * by the startup sizing and the zoom handlers. A touch shows the zoom controls, and zoom_btn_hide,
 * posted through handler, hides them after three seconds without activity.
 */
package jp.ralbevia.scriptureviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.IOException;
import java.io.InputStream;

public class Hymn extends Activity {
	private float font_size = 15;
	/**
	 * Counts the 1.2x steps applied to font_size; the zoom buttons keep it between -MAX_SCALE and
	 * MAX_SCALE.
	 */
	private int font_scale = 0; // デフォルト
	private final int MAX_SCALE = 5;
	private final float ZOOM = 1.2F;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// <タイトルバーなし>
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.contains("fullscreen")) {
			// The window flag and the no-title request are made before setContentView, which
			// requestWindowFeature requires.
			if (sp.getBoolean("fullscreen", false)) {
				// フルスクリーンに設定
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}

		setContentView(R.layout.hymn);

		// 引数で渡された賛美歌の数値を取得する
		Intent data = getIntent();
		Bundle extras = data.getExtras();
		int num = (extras != null) ? extras.getInt("HYMN_NUM") : 0;
		String title = (extras != null) ? extras.getString("HYMN_TITLE") : "";

		// SharedPreferenceの値によりフォントサイズを設定
		if (sp.contains("fontsize")) {
			// The preference is a string holding a step count: 2 gives 15 x 1.2 x 1.2 = 21.6, and
			// -1 gives 15 / 1.2 = 12.5.
			font_scale = Integer.parseInt(sp.getString("fontsize", "0"));

			if (font_scale >= 0) {
				for (int i = 0; i < font_scale; i++)
					font_size *= ZOOM;
			} else {
				for (int i = 0; i > font_scale; i--)
					font_size /= ZOOM;
			}
		}

		TextView tv;
		tv = (TextView) findViewById(R.id.title);
		tv.setText(title);

		Resources resource = this.getResources();
		String dt = null;
		InputStream st = null;

		// 賛美歌の先頭のrawリソースIDからの連番
		final int hlist_index = R.raw.mid01 + num;

		try {
			st = resource.openRawResource(hlist_index);
			// available() sizes the buffer, and the loop reads until the buffer is full or the
			// stream ends.
			int size = st.available();
			byte[] buffer = new byte[size];
			for (int off = 0, n; (n = st.read(buffer, off, buffer.length - off)) > 0; off += n)
				;
			dt = new String(buffer);

		} catch (IOException e) {
		} finally {
			try {
				st.close();
			} catch (IOException e) {
			}
		}

		TextView tv2;
		tv2 = (TextView) findViewById(R.id.TextView01);

		// The specific refrain markers are replaced before the general full-width parentheses,
		// which would otherwise turn their brackets into superscript tags. Newlines become <br>
		// because Html.fromHtml treats them as plain whitespace.
		dt = dt.replace("（折り返し）", "<b><small>折り返し</small></b>")//
				.replace("（第４節折り返し）", "<b><small>第４節折り返し</small></b>")//
				.replace("（第４節後の折り返し）", "<b><small>第４節後の折り返し</small></b>")//
				.replace("(c)", "&copy;")//
				.replace("（", "<sup><small>")//
				.replace("）", "</small></sup>")//
				.replace("\n", "<br>");

		Spanned source = Html.fromHtml(dt);

		tv2.setTextSize(font_size);
		tv2.setText(source);

		tv2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
				zc.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the three-second timer on each touch.
				handler.removeCallbacks(zoom_btn_hide);
				handler.postDelayed(zoom_btn_hide, 3000);
				// Returning false lets the TextView still handle the touch.
				return false;
			}
		});

		ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
		zc.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each step multiplies by ZOOM, so five steps up from 15 reach about 37.3.
				if (font_scale < MAX_SCALE) {
					font_size *= ZOOM;

					TextView tv2;
					tv2 = (TextView) findViewById(R.id.TextView01);
					tv2.setTextSize(font_size);

					font_scale++;
				}
				handler.removeCallbacks(zoom_btn_hide);

				Log.d("font_scale=", "" + font_size);
				handler.postDelayed(zoom_btn_hide, 3000);
			}
		});

		zc.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zooming out divides by ZOOM, down to no more than MAX_SCALE steps below the
				// default.
				if (font_scale > -MAX_SCALE) {
					font_size /= ZOOM;

					TextView tv2;
					tv2 = (TextView) findViewById(R.id.TextView01);
					tv2.setTextSize(font_size);

					font_scale--;
				}
				handler.removeCallbacks(zoom_btn_hide);

				Log.d("font_scale=", "" + font_size);
				handler.postDelayed(zoom_btn_hide, 3000);
			}
		});
	}

	Runnable zoom_btn_hide = new Runnable() {
		@Override
		public void run() {
			ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
			zc.setVisibility(View.INVISIBLE);
		}
	};
}
