/*
 * Shows the entries under one index letter of the scripture guide and opens ScriptureGuide for a
 * chosen entry. The ROW_NUM and LETTER_NUM extras from LookUp give the row name and a flat letter
 * index. The row's raw text is read whole into dt, which both the list building in onCreate and
 * the click handler search. In that text, ".." plus a letter starts that letter's section, and
 * "..." starts an entry whose content runs to a "⇒⇒⇒⇒" marker.
 */
package jp.ralbevia.scriptureviewer;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ItemList extends ListActivity
{
	String dt = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist);

		// 引数で渡された書体の数値を取得する
		Intent data = getIntent();
		Bundle extras = data.getExtras();
		int row_num = (extras != null) ? extras.getInt("ROW_NUM") : 0;
		int letter_num = (extras != null) ? extras.getInt("LETTER_NUM") : 0;

		Resources resource = this.getResources();

		// Letters count five per row, but from row 8 on they sit two places earlier in the flat
		// array: row 8, letter 1 gives 8 x 5 + 1 - 2 = 39.
		int letter_index_abs = row_num * 5 + letter_num;
		if (row_num >= 8)
			letter_index_abs = letter_index_abs - 2;

		String row_name = resource.getStringArray(R.array.lookup)[row_num];
		String letter_name = resource.getStringArray(R.array.letters)[letter_index_abs];
		// The following letter's marker is where this letter's section ends.
		String next_letter = resource.getStringArray(R.array.letters)[letter_index_abs + 1];

		TextView tv;
		tv = (TextView) findViewById(R.id.itemtitile);
		tv.setText("聖句ガイド " + row_name + " - " + letter_name);

		InputStream st = null;
		dt = "";

		// 聖句ガイドの先頭のrawリソースIDからの連番
		final int guide_index = R.raw.g02 + row_num;

		try {
			st = resource.openRawResource(guide_index);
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

		// 単語リストを表示
		ArrayAdapter<String> la = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1);

		// 指定情報の範囲の取得
		int search_from, item_start, next_letter_start, item_data;

		search_from = dt.indexOf(".." + letter_name);
		next_letter_start = dt.indexOf(".." + next_letter);

		if (next_letter_start == -1)
			next_letter_start = dt.length();

		while (true) {
			// 見出し文字を抽出
			item_start = dt.indexOf("...", search_from) + 3;

			if ((item_start == 2) || (item_start >= next_letter_start))
				break;

			item_data = dt.indexOf("\n", item_start);
			search_from = item_data + 1;

			// Markers with a fourth dot are skipped, so only "..." headings become list items.
			if (dt.charAt(item_start) != '.') {
				la.add(dt.substring(item_start, item_data));
			}
		}
		setListAdapter(la);
	}

	@Override
	protected void onListItemClick(ListView titlelist, View v, int position, long id) {
		super.onListItemClick(titlelist, v, position, id);

		String item = (String) titlelist.getItemAtPosition(position);

		// 「item」に対応する内容を抽出して、ScriptureGuideに移す。
		int start, end;

		start = dt.indexOf("..." + item);
		// The entry runs until the next "⇒⇒⇒⇒" or the end of the text; start + 3 drops the dots so
		// DATA begins with the word.
		end = dt.indexOf("⇒⇒⇒⇒", start);
		if (end == -1)
			end = dt.length();

		String str = dt.substring(start + 3, end);
		Intent intent = new Intent(this, ScriptureGuide.class);
		intent.putExtra("WORD", item);
		intent.putExtra("DATA", str);
		startActivity(intent);

	}
}
