/*
 * Runs a keyword search over scripture text stored as raw resources and lets the user open each
 * hit in ScriptureViewer. A button click or the Enter key shows a spinner dialog and starts a
 * thread on this activity's run(). That thread reads the search box, calls Search and posts
 * SHOW_RESULT to the handler, which puts the built adapter on the list and dismisses the dialog.
 * Search walks each checked group of books with the AND or OR scan, and each scan feeds matching
 * lines to AddResultToList until max_search hits. Tapping a hit parses its title back into book,
 * chapter and verse, and the viewer's result moves position forward or back through the hits.
 */
package jp.ralbevia.scriptureviewer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SearchScripture extends ListActivity implements Runnable{
	
	ProgressDialog pd;
	/**
	 * Holds the adapter built by the last Search; it is cleared before each new search and read by
	 * the handler on the UI thread.
	 */
	ArrayList<InflaterListAdapter> adapterlist = new ArrayList<InflaterListAdapter>();
	/**
	 * Number of hits added so far: reset at the start of Search, raised by AddResultToList, and
	 * later used as the list length when position wraps.
	 */
	private int search_count = 0;
	/**
	 * Hit limit, overwritten from the spinner on every Search.
	 */
	private int max_search = 10;
	/**
	 * Goes false when a scan reaches max_search, which stops the remaining book loops; Search sets
	 * it back to true at its end.
	 */
	private boolean search_flag = true;
	
	private final int SHOW_RESULT = 0;
	/**
	 * Target of the hit being opened, filled in by setBookData and passed to OpenViewerAndJump.
	 */
	int titlenum = 0, booknum = 0, chap_num = 0, ver_num = 0;
	String chap_name = null;
	ListView searched_list = null;
	/**
	 * Index of the hit currently open in the viewer, moved by onActivityResult.
	 */
	int position = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		
		Button button = (Button)findViewById(R.id.search_btn);
		 button.setOnClickListener(new View.OnClickListener() {

             public void onClick(View v) {
           	  // Drops the previous result adapter before the new search runs.
           	  adapterlist.clear();
           	  
           	  InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
           	  inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				pd = new ProgressDialog(SearchScripture.this);
	        	pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	pd.setCancelable(true);
	        	pd.setTitle("検索中");
	        	pd.setMessage("検索中です");
	        	pd.show();
	        	
	        	// run() is synchronized on this activity, so a second search started meanwhile
	        	// waits for the first to finish.
	        	Thread thread = new Thread(SearchScripture.this);
	        	thread.start();             	  
             }
         });
		 
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		// While the drawer is open, the search button and box are disabled so no search can start;
		// closing the drawer enables them again.
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			public void onDrawerOpened() {
				Button button = (Button)findViewById(R.id.search_btn);
				button.setClickable(false);
				EditText search_box = (EditText)findViewById(R.id.search_box);
				search_box.setFocusable(false);
				search_box.setFocusableInTouchMode(false);
				search_box.setEnabled(false);
			}
		});
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed() {
				Button button = (Button)findViewById(R.id.search_btn);
				button.setClickable(true);
				EditText search_box = (EditText)findViewById(R.id.search_box);
				search_box.setFocusable(true);
				search_box.setFocusableInTouchMode(true);
				search_box.setEnabled(true);
			}
		});
		
		final EditText searchWord = (EditText) findViewById(R.id.search_box);
		
		searchWord.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacts on key release only; ACTION_DOWN events for Enter fall through and return
                // false.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    	EditText word = (EditText)findViewById(R.id.search_box); 
                    	
                    	// An empty box starts nothing, but the Enter key is still consumed.
                    	if(word==null||word.length()==0){
                    		
                    	} else {
                    		adapterlist.clear();
                    	
                    		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    				
                    		pd = new ProgressDialog(SearchScripture.this);
                    		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    		pd.setCancelable(true);
                    		pd.setTitle("検索中");
                    		pd.setMessage("検索中です");
                    		pd.show();
        	
                    		Thread thread = new Thread(SearchScripture.this);
                    		thread.start();
                    	}
                        return true;
                    }
                }

                return false;
            }

		});
	}

	protected void onListItemClick(
			ListView parent, View v, int position, long _id){
		super.onListItemClick(parent, v, position, _id);
		
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		// Taps on the list are ignored while the drawer covers it.
		if(!sd.isOpened()){
			// The list and position are kept so that setBookData and onActivityResult can read the
			// tapped entry again later.
			searched_list = parent;
			this.position = position;
			setBookData();
			OpenViewerAndJump(titlenum, booknum, chap_num, ver_num);
		}
	}
	
	/**
	 * Runs on the worker thread started by the search button or the Enter key.
	 */
	public synchronized void run() {
		
		EditText search_box = (EditText)findViewById(R.id.search_box);
		String search_words = search_box.getText().toString().trim();
		
		// Input that is empty after trimming skips Search, but SHOW_RESULT is still sent so the
		// dialog is dismissed; since adapterlist was cleared, the list is left as it was.
		if(search_words.length()!=0){
			Search(search_words);	
		}
		
		handler.sendEmptyMessage(SHOW_RESULT);
	}
	
	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
    		int size = adapterlist.size();
    		// Each Search adds one adapter; if several are present, the last one set is the one
    		// shown.
    		for(int i=0; i<size; i++){
    			setListAdapter(adapterlist.get(i));
    		}
    		
    		pd.dismiss();
    	}
	};
	
	/**
	 * 検索条件に沿って全書籍を検索し、結果をリストに追加
	 * 
	 * @param search_words 検索キーワード
	 */
	public void Search(String search_words){
		
		// Resets the hit count for this search; the spinner items must parse as integers or
		// parseInt throws.
		search_count = 0;
		
		CheckBox check_bom = (CheckBox)findViewById(R.id.checkBox1);
		CheckBox check_d_c = (CheckBox)findViewById(R.id.checkBox2);
		CheckBox check_pog = (CheckBox)findViewById(R.id.checkBox3);
		CheckBox check_new = (CheckBox)findViewById(R.id.checkBox4);
		CheckBox check_old = (CheckBox)findViewById(R.id.checkBox5);
		
		RadioButton radio_and = (RadioButton)findViewById(R.id.radiobutton_AND); 
		
		Spinner max = (Spinner)findViewById(R.id.max_search);
		max_search = Integer.parseInt(max.getSelectedItem().toString());  
		
		ArrayList<Inflater> listInflater = new ArrayList<Inflater>();
		Resources rs = getResources();
		String title;
		
		
		if(check_bom.isChecked() && search_flag){ // B.O.Mにチェックが入っていたらBOMを検索し、リストに追加
			if(radio_and.isChecked()){
				// Resource ids from bom02 to bom16 are walked as consecutive integers, and the
				// title index is the offset from bom01, so bom02 maps to entry 1. The search_flag
				// test stops the loop once the limit is hit.
				for(int i = R.raw.bom02; i <= R.raw.bom16 && search_flag; i++){
					title = rs.getStringArray(R.array.bom)[i - R.raw.bom01];
					SearchWordsByAND(i, title, search_words, listInflater);
				}
			} else {
				for(int i = R.raw.bom02; i <= R.raw.bom16 && search_flag; i++){
					title = rs.getStringArray(R.array.bom)[i - R.raw.bom01];
					SearchWordsByOR(i, title, search_words, listInflater);
				}
			}
		}
		
		if(check_d_c.isChecked() && search_flag){ // d&Cにチェックが入っていたらd&Cを検索し、リストに追加
			if(radio_and.isChecked()){
				for(int i = R.raw.dc02; i <= R.raw.dc02 && search_flag; i++){
					title = rs.getStringArray(R.array.d_c)[i - R.raw.dc01];
					SearchWordsByAND(i, title, search_words, listInflater);
				}
			} else {
				for(int i = R.raw.dc02; i <= R.raw.dc02 && search_flag; i++){
					title = rs.getStringArray(R.array.d_c)[i - R.raw.dc01];
					SearchWordsByOR(i, title, search_words, listInflater);
				}
			}
		}
		
		if(check_pog.isChecked() && search_flag){ // P.o.Gにチェックが入っていたらPogを検索し、リストに追加
			if(radio_and.isChecked()){
				for(int i = R.raw.pog02; i <= R.raw.pog06 && search_flag; i++){
					title = rs.getStringArray(R.array.pearl)[i - R.raw.pog01];
					SearchWordsByAND(i, title, search_words, listInflater);
				}
			} else {
				for(int i = R.raw.pog02; i <= R.raw.pog06 && search_flag; i++){
					title = rs.getStringArray(R.array.pearl)[i - R.raw.pog01];
					SearchWordsByOR(i, title, search_words, listInflater);
				}
			}
		}
		
		if(check_new.isChecked() && search_flag){ // 新約聖書にチェックが入っていたら新約を検索し、リストに追加
			if(radio_and.isChecked()){
				// New Testament ids count from bible40, so bible40 maps to entry 0 of new_b.
				for(int i = R.raw.bible40; i <= R.raw.bible66 && search_flag; i++){
					title = rs.getStringArray(R.array.new_b)[i - R.raw.bible40];
					SearchWordsByAND(i, title, search_words, listInflater);
				}
			} else {
				for(int i = R.raw.bible40; i <= R.raw.bible66 && search_flag; i++){
					title = rs.getStringArray(R.array.new_b)[i - R.raw.bible40];
					SearchWordsByOR(i, title, search_words, listInflater);
				}
			}
		}
		
		if(check_old.isChecked() && search_flag){ // 旧約聖書にチェックが入っていたら旧約を検索し、リストに追加
			if(radio_and.isChecked()){
				// Old Testament ids count from bible01, so bible01 maps to entry 0 of old_b.
				for(int i = R.raw.bible01; i <= R.raw.bible39 && search_flag; i++){
					title = rs.getStringArray(R.array.old_b)[i - R.raw.bible01];
					SearchWordsByAND(i, title, search_words, listInflater);
				}
			} else {
				for(int i = R.raw.bible01; i <= R.raw.bible39 && search_flag; i++){
					title = rs.getStringArray(R.array.old_b)[i - R.raw.bible01];
					SearchWordsByOR(i, title, search_words, listInflater);
				}
			}
		}
		
		// Hits from every group land in one list and one adapter, in the order the groups are
		// scanned.
		InflaterListAdapter adapter = new InflaterListAdapter(this, listInflater);
		adapterlist.add(adapter);
		
		// Re-arms the flag for the next search after a limit stop.
		search_flag = true;
	}

	/**
	 * ANDで検索するメソッド
	 * 
	 * @param book_code 検索対象の書籍　Ex.R.raw.*
	 * @param book_title 書籍名
	 * @param search_words 検索ワード
	 * @param listInflater 結果を追加するリスト
	 */
	public void SearchWordsByAND(int book_code, String book_title, String search_words, ArrayList<Inflater> listInflater){
		
		//指定された文書ファイルを取得
		Resources rs = getResources();
		InputStream ins = null;
		String chap_data = null;
		
		try{
			ins = rs.openRawResource(book_code);
			// available() is taken as the full size of the raw resource, and the loop keeps
			// reading until the buffer is full or the stream ends.
			byte[] buff = new byte[ins.available()];
			for(int off = 0, n; (n = ins.read(buff, off, buff.length - off)) > 0; off += n){
				
			}
			// Decoded with the platform default charset.
			chap_data = new String(buff);
		} catch(IOException e) {
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}
		
		boolean searching = true;
		// Search words are separated by one or more spaces.
		String[] words = search_words.split(" +");
		int count = 0;
		
		//文書を検索して１節ごとにリストに追加する
		while(searching){
			// Only the first word is located; each line holding it is then checked for every word.
			// For the words "faith hope", a line with "faith" but not "hope" is skipped.
			int contained_location = chap_data.indexOf(words[0], count);
			
			if(contained_location == -1){
				searching = false;
				break;
			}
			
			// The newlines around the match bound one verse: begin is just after the previous
			// newline (0 for the first line), and count is the next newline, which also becomes
			// the next search start.
			int begin = chap_data.lastIndexOf("\n", contained_location) + 1;
			count = chap_data.indexOf("\n", contained_location);
			String verse_data = chap_data.substring(begin, count);
			boolean contains = true;
			
			for(String word : words){
				// contains stays true only if every word occurs in the line.
				contains = verse_data.indexOf(word) == -1 ? false : contains;
			}
			
			if(contains){
				AddResultToList(book_title, verse_data, listInflater);
				if(search_count >= max_search){
					search_flag = false;
					return;
				}
			}
			
			// Stops when the newline just found is the last character of the text.
			if(count + 1 == chap_data.length()){
				searching = false;
			}
			
			if(search_count >= max_search){
				search_flag = false;
				return;
			}
			// Steps past the newline so the next indexOf starts on the following line.
			count++;
		}
	}
	
	/**
	 * ORで検索するメソッド
	 * 
	 * @param book_code 検索対象の書籍　Ex.R.raw.*
	 * @param book_title 書籍名
	 * @param search_words 検索ワード
	 * @param listInflater 結果を追加するリスト
	 */
	public void SearchWordsByOR(int book_code, String book_title, String search_words, ArrayList<Inflater> listInflater){
		
		Resources rs = getResources();
		InputStream ins = null;
		String chap_data = null;
		
		try{
			ins = rs.openRawResource(book_code);
			byte[] buff = new byte[ins.available()];
			for(int off = 0, n; (n = ins.read(buff, off, buff.length - off)) > 0; off += n){
				
			}
			chap_data = new String(buff);
		} catch(IOException e) {
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}
		
		String[] words = search_words.split(" +");
		
		// Each word scans the whole text on its own, so a line holding two of the words is added
		// once per word.
		for(String word : words){
			boolean searchend = false;
			int count = 0;
			while(!searchend){
				int cont_loc = chap_data.indexOf(word, count);
				if(cont_loc == -1){
					searchend = true;
					break;
				}
				int begin = chap_data.lastIndexOf("\n", cont_loc) + 1;
				count = chap_data.indexOf("\n", cont_loc);
				String search_data = chap_data.substring(begin, count);
				
				// Unlike the AND scan, every line found is passed on without further checks.
				AddResultToList(book_title, search_data, listInflater);
				if(search_count >= max_search){
					search_flag = false;
					return;
				}
				
				if(count + 1 == chap_data.length()){
					searchend = true;
					break;
				}
				count++;
			}
		}
	}
	
	/**
	 * 検索結果をリストに追加する
	 * 
	 * @param book_title 書籍名
	 * @param bible_data 該当節
	 * @param listInflater 結果を追加するリスト
	 */
	public void AddResultToList(String book_title, String bible_data, ArrayList<Inflater> listInflater){
	    
		// Expects lines shaped as chapter:verse, a space, then the text; "3:16 text" gives chapter
		// 3, verse 16 and text "text". Lines with no colon, no space after it, or non-numeric
		// numbers are dropped.
		int colon = bible_data.indexOf(":");
		if(colon != -1){
			int space = bible_data.indexOf(" ", colon);
			if(space != -1){
				String chapter = bible_data.substring(0, colon);
				String verse = bible_data.substring(colon + 1, space);
				int chap_num;
				int ver_num;
				try{
					chap_num = Integer.parseInt(chapter);
					ver_num = Integer.parseInt(verse);
				} catch(NumberFormatException e){
					return;
				}
				// Verse 0 lines are skipped and not counted.
				if(ver_num == 0){
					return;
				}
				String verse_text = bible_data.substring(space + 1, bible_data.length());
				Inflater list_data = new Inflater();
				// setBookData parses this book[N章M節] format back, so both must change together.
				list_data.setTitleText(book_title + "[" + chap_num + "章" + ver_num + "節]");
				list_data.setSubText(verse_text);
				listInflater.add(list_data);
				// Only added hits count toward max_search.
				search_count++;
			}
		}
	}
	
	private void setBookData(){
		
		// Recovers chapter, verse and book name from the title of the hit at position; "X[3章16節]"
		// gives chap_num 3, ver_num 16 and book name X.
		String title = ((Inflater)searched_list.getAdapter().getItem(position)).getTitleText();
		//章
		int open_point = title.indexOf("[");
		int close_point = title.indexOf("章");
		String chap= title.substring(open_point + 1, close_point);
		chap_num = Integer.parseInt(chap);
		//本
		String book_name = title.substring(0, title.indexOf("["));
		//節
		close_point = title.indexOf("章");
		open_point = title.indexOf("節");
		String ver = title.substring(close_point + 1, open_point);
		ver_num = Integer.parseInt(ver);
		//ビューアに渡す章名
		open_point = title.indexOf("[");
		close_point = title.indexOf("]");
		// The bracket contents plus a suffix become the CHAPTER_NAME extra for the viewer.
		chap_name = title.substring(open_point + 1, close_point) + "を検索";
		
		Resources resource = getResources();
		String bomtitle,dctitle,pogtitle,newtitle,oldtitle;
		// The book name is matched against each title array, with loop bounds 15, 2, 6, 26 and 38
		// taken as those arrays' last indexes. If a name occurs in more than one array, the last
		// group checked wins; if none match, titlenum and booknum keep their previous values.
		for(int i=0; i<=15; i++){
			bomtitle = resource.getStringArray(R.array.bom)[i];
			if(bomtitle.equals(book_name)){
				titlenum=ResourceManager.BOM;booknum=i;
			}
		}
		
		for(int i=0; i<=2; i++){
			dctitle = resource.getStringArray(R.array.d_c)[i];
			if(dctitle.equals(book_name)){
				titlenum=ResourceManager.D_C;booknum=i;
			}
		}
		
		for(int i=0; i<=6; i++){
			pogtitle = resource.getStringArray(R.array.pearl)[i];
			if(pogtitle.equals(book_name)){
				titlenum=ResourceManager.POG;booknum=i;
			}
		}
		
		for(int i=0; i<=26; i++){
			newtitle = resource.getStringArray(R.array.new_b)[i];
			if(newtitle.equals(book_name)){
				titlenum=ResourceManager.NEW;booknum=i;
			}
		}
		
		for(int i=0; i<=38; i++){
			oldtitle = resource.getStringArray(R.array.old_b)[i];
			if(oldtitle.equals(book_name)){
				titlenum=ResourceManager.OLD;booknum=i;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent( final KeyEvent e ){
	
		// Back closes an open drawer instead of leaving the activity.
		if ( e.getAction() == KeyEvent.ACTION_DOWN ) {
			switch( e.getKeyCode() ) {
			case KeyEvent.KEYCODE_BACK:
				SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				if(sd.isOpened()){
					sd.close();
					return true;
				}
			}
		}
		
		return super.dispatchKeyEvent(e);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the viewer started by OpenViewerAndJump; its MOVE extra says whether
		// to go to the next hit or the previous one.
		if(requestCode == 0){
	    	if(resultCode == RESULT_OK)
	    	{
	    		boolean isNext = data.getExtras().getBoolean("MOVE");
	    		
	    		// position wraps around the hit count: next from the last hit goes to 0, and
	    		// previous from 0 goes to search_count - 1.
	    		if(isNext){
	    			position++;
	    			if(position >= search_count){
	    				position = 0;
	    			}
	    			setBookData();
	    			OpenViewerAndJump(titlenum, booknum, chap_num, ver_num);
	    		} else {
	    			position--;
	    			if(position < 0){
	    				position = search_count - 1;
	    			}
	    			setBookData();
	    			OpenViewerAndJump(titlenum, booknum, chap_num, ver_num);
	    		}
	    	}
	    }
	}
	
	/**
	 * Uses request code 0 so the result comes back to onActivityResult; chap_name is read from the
	 * field set by setBookData.
	 */
	private void OpenViewerAndJump(int titlenum, int booknum, int chapnum, int vernum){
		Intent i = new Intent(this, ScriptureViewer.class);
		i.putExtra("TITLE_NUM",titlenum);
		i.putExtra("BOOK_NUM",booknum);
		i.putExtra("CHAPTER",chapnum);
		i.putExtra("CHAPTER_NAME", chap_name);
		i.putExtra("VERSE_NUM",vernum);
		startActivityForResult(i, 0);
	}	
}
