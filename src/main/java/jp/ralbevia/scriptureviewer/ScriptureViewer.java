/*
 * Shows one chapter of a scripture book as a vertical list of TextViews, one for each line that
 * ScriptureManager parses from a raw text resource. onCreate reads the title, book, chapter and
 * verse from the launching intent, picks the resource by offset from the title's first resource ID
 * and loads the whole file. It passes the text to ScriptureManager either whole or by chapter,
 * then builds and styles the line views, wires the zoom buttons and schedules a scroll to the
 * requested verse. The font_size and font_scale fields are shared between the saved preferences
 * and both zoom buttons. The menu either saves a bookmark or finishes with a result intent that
 * tells the caller what to open next.
 */
package jp.ralbevia.scriptureviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.io.IOException;
import java.io.InputStream;

import jp.ralbevia.scriptureviewer.ScriptureManager.LineType;

public class ScriptureViewer extends Activity {

	// タイトル種別
	private final int BOM = 0;
	private final int D_C = 1;
	private final int POG = 2;
	private final int NEW = 3;
	/**
	 * NEW is matched to resources starting at bible40 and OLD to resources starting at bible01.
	 */
	private final int OLD = 4;

	private ScriptureManager sm = null;

	private ClipboardManager cm = null; //クリップボードマネージャ

	/**
	 * When false, every line gets a full-width space prefix instead of "n.". It is cleared for
	 * pog01, pog07, bom01, dc01 and dc03.
	 */
	private boolean verse_flag = true;
	private float font_size = 15; // フォントサイズ
	/**
	 * Counts the ZOOM steps applied to the base size of 15. For example, 2 gives 15*1.2*1.2 =
	 * 21.6. The zoom buttons keep it between -MAX_SCALE and MAX_SCALE.
	 */
	private int font_scale = 0; // フォントサイズの拡大率指標
	private final int MAX_SCALE = 5;
	private final float ZOOM = 1.2F;
	private float linespace = 0;
	/**
	 * A versenum of 0 means no verse was requested: nothing is highlighted, no scroll happens, and
	 * the menu sends chapter numbers instead of MOVE.
	 */
	private int titlenum = 0, booknum = 0, chapnum = 0, versenum = 0; // 書名コード、章コード、節コード

	// zoomコントロール表示時間制御
	private Handler handler = new Handler();
	// 指定節へのスクロール用
	private Handler handler2 = new Handler();

	float posX;
	
	/* 　*ズーム制御を非表示にするコールバック
	 */
	Runnable zoom_btn_hide = new Runnable() {
		@Override
		public void run() {
			// ズーム制御を非表示にする
			ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
			// The touch listener and both zoom buttons make the controls visible and repost this
			// runnable 3000 ms ahead, so they hide 3 s after the last touch.
			zc.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	/**
	 * 　*Acitivityを生成するメソッド
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//フルスクリーン発動スクリプト.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The window flags are set before setContentView because requestWindowFeature must be
		// called before any content is added.
		if(sp.contains("fullscreen")){
			if(sp.getBoolean("fullscreen", false)){
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
		setContentView(R.layout.viewer);

		sm = new ScriptureManager();
		InputStream ins = null;

		Intent data = getIntent();
		Bundle extras = data.getExtras();

		// With no extras, every value falls back to 0, which means the first title (BOM), the
		// first book, chapter 0 and no verse.
		titlenum = extras != null ? extras.getInt("TITLE_NUM") : 0;
		booknum = extras != null ? extras.getInt("BOOK_NUM") : 0;
		chapnum = extras != null ? extras.getInt("CHAPTER") : 0;
		String chapname = extras != null ? extras.getString("CHAPTER_NAME")
				: "";
		versenum = extras != null ? extras.getInt("VERSE_NUM") : 0;

		Resources res = getResources();
		String bookname = new String();

		// 書籍のデータリソースを選択（各タイトルの先頭リソースIDからの相対位置）
		int book_code = R.raw.bom01;
		// Relies on each title's raw resource IDs being consecutive, so adding booknum to the
		// first ID selects the book. For example, NEW with booknum 2 opens bible40+2. The matching
		// string array supplies the display name.
		if (titlenum == BOM) {
			book_code = R.raw.bom01 + booknum;
			bookname = res.getStringArray(R.array.bom)[booknum];
		} else if (titlenum == D_C) {
			book_code = R.raw.dc01 + booknum;
			bookname = res.getStringArray(R.array.d_c)[booknum];
		} else if (titlenum == POG) {
			book_code = R.raw.pog01 + booknum;
			bookname = res.getStringArray(R.array.pearl)[booknum];
		} else if (titlenum == NEW) {
			book_code = R.raw.bible40 + booknum;
			bookname = res.getStringArray(R.array.new_b)[booknum];
		} else if (titlenum == OLD) {
			book_code = R.raw.bible01 + booknum;
			bookname = res.getStringArray(R.array.old_b)[booknum];
		}

		// タイトルを表示
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(bookname + " \uff5e" + chapname);

		LinearLayout parent = (LinearLayout) findViewById(R.id.linearLayout2);

		try {
			ins = res.openRawResource(book_code); // データファイルを開く
			// available() is taken as the file size. The loop keeps reading until the buffer is
			// full (read then returns 0) or the stream ends (-1).
			byte[] by = new byte[ins.available()];

			for (int off = 0, n; (n = ins.read(by, off, by.length - off)) > 0; off += n) {
			}

			// pog01 is shown from its first full-width space onward and pog07 is shown whole, both
			// without verse numbers. Resources from pog02 to pog06 are split by chapter with the
			// flag true. All other resources are split with the flag false.
			if (book_code == R.raw.pog01) {
				// new String(byte[]) decodes the bytes with the platform default charset.
				String dt = new String(by);
				verse_flag = false;
				sm.setTextData(dt.substring(dt.indexOf("　")));
			} else if (book_code == R.raw.pog07) {
				sm.setTextData(new String(by));
				verse_flag = false;
			} else if (book_code >= R.raw.pog02
					&& book_code <= R.raw.pog06) {
				sm.setChapterData(chapnum, new String(by), true);
			} else {
				sm.setChapterData(chapnum, new String(by), false);
				if (book_code == R.raw.bom01 || book_code == R.raw.dc01
						|| book_code == R.raw.dc03) {
					verse_flag = false;
				}
			}

		} catch (IOException e) {

		} finally {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}

		// フォントサイズ・行間の設定を読み込む
		if(sp.contains("fontsize")){
			// The preference is stored as a string. Positive steps multiply by ZOOM and negative
			// steps divide by it, so -1 gives 15/1.2 = 12.5.
			font_scale = Integer.parseInt(sp.getString("fontsize", "0"));
			if(font_scale>=0){
				for (int i = 0; i < font_scale; i++)
					font_size *= ZOOM;
			}else{
				for (int i = 0; i > font_scale; i--)
					font_size /= ZOOM;
			}
		}
		if(sp.contains("linespace")){
			linespace = Integer.parseInt(sp.getString("linespace", "0"));
		}

		int size = sm.verses.size();
		for (int i = 0; i < size; i++) {
			TextView text = new TextView(this);

			// TextViewの表示設定
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setTypeface(Typeface.SERIF);

			// Verse 0, or a cleared verse_flag, gives a full-width space prefix. Otherwise verse 3
			// is shown as "3." followed by the line.
			text.setText((sm.verses.get(i).verse==0||verse_flag==false ? "　" : sm.verses.get(i).verse + ".") + sm.verses.get(i).line);

			if (sm.verses.get(i).type == LineType.TITLE_LINE) {
				text.setPadding(0, 20, 0, 20);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextSize(font_size);
				text.setTextColor(Color.BLACK);
			} else if (sm.verses.get(i).type == LineType.OUTLINE_LINE) {
				text.setPadding(20, 20, 20, 20);
				text.setTextColor(Color.BLACK);
				text.setTextSize(font_size);
			} else if (sm.verses.get(i).type == LineType.SUBTITLE_LINE) {
				text.setPadding(50, 20, 20, 20);
				text.setTextColor(Color.BLACK);
				text.setTextSize(font_size);
			} else if (sm.verses.get(i).type == LineType.COMMENT_LINE) {
				text.setPadding(20, 0, 0, 0);
				text.setTextColor(Color.BLACK);
				text.setTextSize(font_size);
			} else {
				// Only ordinary verse lines get an ID. This lets the delayed scroll find the view
				// with findViewById(versenum), and the requested verse is highlighted yellow.
				text.setId(sm.verses.get(i).verse); // 節番号をIDに設定
				text.setTextSize(font_size);
				if(sm.verses.get(i).verse==versenum&&versenum!=0)
					text.setBackgroundColor(Color.YELLOW);
			}
			// Adds linespace*5 px of extra spacing with a multiplier of 1, so a linespace of 2
			// adds 10 px.
			text.setLineSpacing(linespace*5, 1);
			text.setOnLongClickListener(new VerseClickListener());	
			text.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
					zc.setVisibility(View.VISIBLE);
					handler.removeCallbacks(zoom_btn_hide);
					handler.postDelayed(zoom_btn_hide, 3000); // 3秒後に不可視にするコールバック関数を追加

					// Returning false leaves the event unconsumed, so long-press and scrolling
					// still work.
					return false;
				}
			});
			parent.addView(text);
		}

		// ズームコントロールコンポーネントの初期化
		ZoomControls zc = (ZoomControls) findViewById(R.id.zoomControls1);
		zc.setVisibility(View.INVISIBLE);
		zc.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拡大率のしきい値まで拡大処理を行う
				if (font_scale < MAX_SCALE) {
					LinearLayout body = (LinearLayout) findViewById(R.id.linearLayout2);
					int size = body.getChildCount();
					// Every child of linearLayout2 is cast to TextView and resized, so that layout
					// must hold only TextViews.
					font_size *= ZOOM;
					for (int i = 0; i < size; i++) {
						TextView tv = (TextView) body.getChildAt(i);
						tv.setTextSize(font_size);
					}
					font_scale++;
				}
				// Removing the callback before posting keeps a single hide pending and restarts
				// the 3 s timer.
				handler.removeCallbacks(zoom_btn_hide);
				Log.d("font_scale=", String.valueOf(font_size));
				handler.postDelayed(zoom_btn_hide, 3000); // 3秒後に不可視にするコールバック関数を追加
			}
		});

		zc.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 縮小率のしきい値まで縮小処理を行う
				if (font_scale > -MAX_SCALE) {
					LinearLayout body = (LinearLayout) findViewById(R.id.linearLayout2);
					int size = body.getChildCount();
					font_size /= ZOOM;
					for (int i = 0; i < size; i++) {
						TextView tv = (TextView) body.getChildAt(i);
						tv.setTextSize(font_size);
					}
					font_scale--;
				}
				handler.removeCallbacks(zoom_btn_hide);
				Log.d("font_scale=", String.valueOf(font_size));
				handler.postDelayed(zoom_btn_hide, 3000); // 3秒後に不可視にするコールバック関数を追加
			}
		});

		// クリップボードマネージャーオブジェクトの取得
		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// 少し待ってから指定された節までスクロールする
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 100 ms delay gives the layout time to run so that getTop() returns the
				// verse's real position.
				if (versenum != 0) {
					ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
					// ScrollView のスクロール処理
					sv.smoothScrollTo(0,
							((TextView) findViewById(versenum)).getTop());
				}
			}
		}, 100);
	}

	// メニューが作られるときに呼ばれる
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item IDs 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0,0,0,"前へ").setIcon(R.drawable.ic_menu_back);
		menu.add(0,1,1,"しおりをはさむ").setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(0,2,2,"次へ").setIcon(R.drawable.ic_menu_forward);
		return super.onCreateOptionsMenu(menu);
	}

	// メニューが選択されたときに呼ばれる
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The launching intent is reused, so the result carries the original extras plus the ones
		// put here.
		Intent intent = getIntent();
		switch(item.getItemId()){
		case 0:
			// With no verse, the caller receives chapter-1 (previous) or chapter+1 (next). With a
			// verse, it receives MOVE set to false (previous) or true (next).
			if(versenum == 0){
				intent.putExtra("TITLE_NUM", titlenum);
				intent.putExtra("BOOK_NUM", booknum);
				intent.putExtra("CHAPTER", chapnum-1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}else{				
				intent.putExtra("MOVE", false);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		case 1:
			//しおり保存
			BookMark bm = new BookMark(this);
			// Only the title, book and chapter are saved, not the verse.
			bm.SaveBookmark(titlenum, booknum, chapnum);
			showDialog("しおり", "しおりを挟みました");
			break;
		case 2:
			if(versenum == 0){
				intent.putExtra("TITLE_NUM", titlenum);
				intent.putExtra("BOOK_NUM", booknum);
				intent.putExtra("CHAPTER", chapnum+1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}else{
				intent.putExtra("MOVE", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
		return true;
	}
	
	 //ダイアログを表示させるためのメソッド
    private void showDialog(String title, String text){
    	// Shows a modal message with a single OK button that only closes it.
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	
    	dialog.setTitle(title); //タイトル文字列を指定
        dialog.setMessage(text); //メッセージ文字列を指定
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
        	//"OK"ボタンクリック時に実行されるリスナー
        	public void onClick(DialogInterface dialog, int which) {
        		//何もしない
        	}
        });
        dialog.create();//オブジェクトを作成
        dialog.show();
    }

	/**
	 *　*VerseClickのイベントをListenerクラスに渡す
	 *　*この方式でボタン等のコンポーネントに追加する
	 */
	public class VerseClickListener implements View.OnLongClickListener {

		/**
		 * Holds the long-pressed view so the item listener can read its text after the dialog is
		 * shown.
		 */
		View v = null;
		
		/**
		 * 　*長押しされた節に対する動作の選択ダイアログを表示するメソッド
		 */
		@Override
		public boolean onLongClick(View view) {
			v = view;
			
			//選択メニュー
			String[] actions = {"節をコピー","節をメールで送る","節を共有"};
			AlertDialog.Builder dlg = new AlertDialog.Builder(ScriptureViewer.this);
			
			dlg.setTitle("動作の選択");
			dlg.setItems(actions, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					TextView tv = (TextView)v;
					TextView title = (TextView)findViewById(R.id.title); //タイトルを取得
					// which is the index into actions: 0 copies, 1 mails and 2 shares.
					switch(which){
					case 0:
						//コピーが選択された場合
						cm.setText(tv.getText() + ""); //コンテンツをコピー
						Toast.makeText(ScriptureViewer.this, 
								"「"+ tv.getText() +"」をコピーしました。", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						//メールで送るが選択された場合
						Uri uri = Uri.parse("mailto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra(Intent.EXTRA_SUBJECT, title.getText()); //件名をタイトルにする
						intent.putExtra(Intent.EXTRA_TEXT, tv.getText()); //本文は節
						startActivity(intent); //Activityを実行
						break;
					case 2:
						//共有が選択された場合
						ShareVerse(tv.getText().toString());
						break;
					}
				}
				
			});
			dlg.show();
			
			// Returning false leaves the long-click unconsumed.
			return false;
		}
		
	}

	/**
	 * Intentを利用して、テキストを共有するメソッド.
	 *
	 * @param line 共有させるテキスト
	 */
	public void ShareVerse(String line){

		// Sends the line as plain text through a chooser, so the user picks the target app every
		// time.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, line);
		startActivity( Intent.createChooser(intent, "節を共有する"));
	}
}
