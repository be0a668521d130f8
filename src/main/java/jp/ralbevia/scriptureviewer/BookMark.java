/*
 * Stores and reads one bookmark per scripture title in the default SharedPreferences, keyed by a
 * prefix from Title plus "_BOOK", "_CHAP" and "_DATE". SaveBookmark writes all three keys in one
 * edit; LoadBookMark and LoadLastTime read them back with defaults when nothing was saved.
 */
package jp.ralbevia.scriptureviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMark {
	/**
	 * The titlenum argument indexes this array to pick the key prefix, so it must be 0 to 4.
	 */
	final String[] Title = { "BOM", "D_C", "POG", "NEW", "OLD" };
	public SharedPreferences mPrefs;

	// ブックマーク用構造体
	class scripturedata {
		int book = 0;
		int chap = 0;
	}

	// *********************************************
	// コンストラクタ
	// ********************************************//
	BookMark(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void SaveBookmark(int titlenum, int booknum, int chapter) {
		// 保存日時の書式
		SimpleDateFormat sFmt = new SimpleDateFormat("yyyy/MM/dd (E) a h:mm");
		Date date = new java.util.Date();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(Title[titlenum] + "_BOOK", booknum);
		editor.putInt(Title[titlenum] + "_CHAP", chapter);
		editor.putString(Title[titlenum] + "_DATE", sFmt.format(date));
		// commit writes synchronously, so a load right after this call sees the new values.
		editor.commit();

	}

	public scripturedata LoadBookMark(int titlenum) {
		scripturedata sd = new scripturedata();

		// Unsaved keys give book 0 and chapter 0, which callers treat as "no bookmark".
		sd.book = mPrefs.getInt(Title[titlenum] + "_BOOK", 0);
		sd.chap = mPrefs.getInt(Title[titlenum] + "_CHAP", 0);

		return sd;
	}

	public String LoadLastTime(int titlenum) {
		return mPrefs.getString(Title[titlenum] + "_DATE", "");
	}
}
