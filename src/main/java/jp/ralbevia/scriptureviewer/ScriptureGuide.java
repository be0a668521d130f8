/*
 * Shows one guide entry: a title from the WORD extra, then a DATA text. The first line of DATA,
 * after a reference marker, lists comma-separated references. The body lines that follow become
 * styled TextViews stacked in a LinearLayout. Font size and line spacing come from shared
 * preferences, and the fullscreen flag is applied before setContentView. Touching a body line
 * reveals the zoom controls, whose buttons rescale every body view in steps of 1.2, and the shared
 * Handler hides the controls again 3 seconds after the last touch or click.
 */
package jp.ralbevia.scriptureviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

public class ScriptureGuide extends Activity {
	/**
	 * Current text size in sp; it starts at 15 and is multiplied or divided by ZOOM once per scale
	 * step.
	 */
	private float font_size = 15;
	/**
	 * Number of steps from the base size; the zoom buttons keep it within -MAX_SCALE..MAX_SCALE.
	 */
	private int font_scale = 0;
	private final int MAX_SCALE = 5;
	private final float ZOOM = 1.2F;
	private float linespace = 0;
	private Handler handler = new Handler();

	@Override
    public void onCreate(Bundle savedInstanceState) {
		int i = 0;
        super.onCreate(savedInstanceState);

    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

    	// Window features must be requested before setContentView below, otherwise
    	// requestWindowFeature throws.
    	if(sp.contains("fullscreen") && sp.getBoolean("fullscreen", false)){
    		//フルスクリーン
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	}

    	setContentView(R.layout.guide);

    	Intent data_intent = getIntent();
    	Bundle bundle = data_intent.getExtras();
    	String word = bundle!=null ?bundle.getString("WORD"):"";
    	String data = bundle!=null ?bundle.getString("DATA"):"";

    	if(sp.contains("fontsize")) {
    		// Example: a stored "2" gives 15*1.2*1.2 = 21.6, and "-1" gives 15/1.2 = 12.5. The
    		// stored value is not clamped to MAX_SCALE here, only by the buttons.
    		font_scale = Integer.parseInt(sp.getString("fontsize", "0"));
    		if(font_scale >= 0){
    			for(i = 0; i < font_scale; i++)
    	    		font_size *= ZOOM;
    		} else {
    			for(i = 0; i > font_scale; i--)
    	    		font_size /= ZOOM;
    		}
    	}

    	if(sp.contains("linespace"))
    		linespace = Integer.parseInt(sp.getString("linespace", "0"));

    	TextView tv_title = (TextView)findViewById(R.id.itemtitle);
    	tv_title.setText(word);

    	// Offset 4 skips the four-character marker, so refs is the rest of that line; "a,b"
    	// becomes 「a」「b」 followed by the suffix, and an empty refs leaves the view blank.
    	int s_pos = data.indexOf("(参照)") + 4;
    	int e_pos = data.indexOf("\n", s_pos);
    	String refs = data.substring(s_pos, e_pos);
		String ref = "";

		if(!refs.equals("")){
			String ref_array[] = refs.split(",");

			for(i = 0; i < ref_array.length; i++)
				ref += "「" + ref_array[i] + "」";
			ref += "参照";
		}

		s_pos = e_pos + 1;
       	TextView tv_ref = (TextView)findViewById(R.id.ref);
        tv_ref.setTextSize(font_size);
       	tv_ref.setText(ref);

		if(s_pos == data.length())
			return;

		// Blank lines between the reference line and the body are skipped.
		while(s_pos != data.length() && data.charAt(s_pos) == '\n')
			s_pos++;

		boolean even = true;

        LinearLayout body_ll = (LinearLayout)findViewById(R.id.linearLayout1);

		// Each pass renders one newline-terminated line. Text after the last newline is never
		// shown, and a line starting with anything other than '.', '*' or ' ' ends parsing.
		while( (e_pos = data.indexOf("\n", s_pos)) != -1 ){
			TextView body_tv = new TextView(this);

    		// A '.' header drops six leading and two trailing characters, is drawn white on black,
    		// and restarts the stripe pattern.
    		if(data.charAt(s_pos) == '.'){
    			body_tv.setText(data.substring(s_pos+6, e_pos-2));
    			even = true;
    			body_tv.setBackgroundColor(Color.BLACK);
    			body_tv.setTextColor(Color.WHITE);
    		} else if(data.charAt(s_pos) == '*'){
    			body_tv.setText(data.substring(s_pos+2, e_pos));
    			// '*' rows alternate light gray and white, starting with gray after a header or a
    			// space line; three rows in a row give gray, white, gray.
    			if (even){
    				body_tv.setBackgroundColor(Color.LTGRAY);
    				body_tv.setTextColor(Color.BLACK);
    			} else {
    				body_tv.setBackgroundColor(Color.WHITE);
    				body_tv.setTextColor(Color.BLACK);
    			}

				if(even) even = false;
				else even = true;
    		} else if(data.charAt(s_pos) == ' '){
    			even = true;
    			e_pos = data.indexOf("\n", s_pos);

    			// A line holding only a single space is skipped without adding a view.
    			if(s_pos+1 == e_pos){
    				s_pos = e_pos + 1;
    				if(s_pos == data.length())
    					break;
    				while(s_pos != data.length() && data.charAt(s_pos) == '\n')
    					s_pos++;
    				continue;
    			}

    			body_tv.setText(data.substring(s_pos, e_pos));
    			body_tv.setBackgroundColor(Color.WHITE);
    			body_tv.setTextColor(Color.BLACK);
    			body_tv.setPadding(10, 10, 10, 10);
    		} else {
    			break;
    		}

            body_tv.setTextSize(font_size);
            // Adds 5 pixels of extra spacing per preference unit, so a setting of 2 gives 10.
            body_tv.setLineSpacing(5*linespace, 1);

            body_tv.setOnTouchListener(new View.OnTouchListener() {
        	    public boolean onTouch(View v, MotionEvent e) {
					ZoomControls zc = (ZoomControls)findViewById(R.id.zoomControls1);
					zc.setVisibility(View.VISIBLE);
					// Cancelling first leaves only one pending hide, so the controls stay up 3
					// seconds after the latest touch; returning false lets the view handle the
					// touch normally.
					handler.removeCallbacks(zoom_btn_hide);
					handler.postDelayed(zoom_btn_hide, 3000);
					return(false);
        	    }
        	});

		    body_ll.addView(body_tv);
		    s_pos = e_pos + 1;

			if(s_pos == data.length())
				break;

    		while(s_pos != data.length() && data.charAt(s_pos) == '\n')
    			s_pos++;
		}

 		ZoomControls zc = (ZoomControls)findViewById(R.id.zoomControls1);
		zc.setVisibility(View.INVISIBLE);
 		zc.setOnZoomInClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Rescales only the body views; the title and reference views keep their size.
        		if(font_scale < MAX_SCALE){
		    		LinearLayout body_ll = (LinearLayout)findViewById(R.id.linearLayout1);
		    		int children = body_ll.getChildCount();
		    		TextView body_tv;
		    		font_size *= ZOOM;

		    		for(int i = 0; i < children; i++){
		    			body_tv = (TextView)body_ll.getChildAt(i);
		    			body_tv.setTextSize(font_size);
		    		}

		    		font_scale++;
        		}
				handler.removeCallbacks(zoom_btn_hide);
        		Log.d("font_scale=", ""+font_size);
    			handler.postDelayed(zoom_btn_hide, 3000);
        	}
 		});
 		zc.setOnZoomOutClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Mirrors zoom in and stops at -MAX_SCALE; five clicks from 0 give 15/1.2^5 ≈
        		// 6.03.
        		if(font_scale > -MAX_SCALE){
		    		LinearLayout body_ll = (LinearLayout)findViewById(R.id.linearLayout1);
		    		int children = body_ll.getChildCount();
		    		TextView body_tv;
		    		font_size /= ZOOM;

		    		for(int i = 0; i < children; i++){
		    			body_tv = (TextView)body_ll.getChildAt(i);
		    			body_tv.setTextSize(font_size);
		    		}

		    		font_scale--;
        		}

				handler.removeCallbacks(zoom_btn_hide);
        		Log.d("font_scale=", ""+font_size);
    			handler.postDelayed(zoom_btn_hide, 3000);
        	}
 		});
	}

    /**
     * Posted on handler by touches and zoom clicks; the Handler is created with the activity, so
     * this runs on its thread.
     */
    Runnable zoom_btn_hide = new Runnable(){
		@Override
		public void run() {
			ZoomControls zc = (ZoomControls)findViewById(R.id.zoomControls1);
	        zc.setVisibility(View.INVISIBLE);
		}
	};
}
