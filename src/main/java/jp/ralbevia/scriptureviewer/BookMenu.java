/*
 * Lists the books of one scripture title and opens a chosen chapter in ScriptureViewer. The title
 * index arrives as the TITLE_NUM extra. bd holds the book names and chapter lists for that title,
 * and cd is refilled with one book's chapter names before each dialog or launch. Tapping a book
 * shows a chapter picker, and the menu item jumps to the saved bookmark. A result from the viewer
 * moves to the neighbouring chapter or book, wrapping round at both ends of the title, and the
 * viewer is opened again.
 */
package jp.ralbevia.scriptureviewer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class BookMenu extends ListActivity {
	private static final int SHOW_RESULT = 0;

	ResourceManager.BookData bd;
	ResourceManager.ChapData cd;

	private int titlenum, booknum, chapnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmenu);

		Resources resources = getResources();

		// 引数で渡された書体の数値を取得する
		Intent data = getIntent();
		Bundle extras = data.getExtras();
		// Without extras the first title, index 0, is shown.
		titlenum = (extras != null) ? extras.getInt("TITLE_NUM") : 0;

		TextView tv;
		tv = (TextView) findViewById(R.id.title);
		tv.setText(resources.getStringArray(R.array.titlelist)[titlenum]);

		bd = new ResourceManager.BookData();
		cd = new ResourceManager.ChapData();

		bd.setBookData(titlenum, resources);

		String[] book_list = bd.bookname;
		// このActivity に表示するListViewに対してadapterを設定します。
		ArrayAdapter<String> la = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,
				book_list);

		setListAdapter(la);
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		booknum = position;

		displayDialog();
	}

	private void displayDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("章を選択してください");
		// Loads the tapped book's chapter names so the dialog items and OpenViewer's CHAPTER_NAME
		// lookup both refer to this book.
		cd.setChapNames(bd.chap_list, titlenum, booknum);
		dlg.setItems(cd.chap_names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dialog items are 0-based while chapters are 1-based, so item 0 opens chapter 1.
				OpenViewer(titlenum, booknum, which + 1);
			}
		});
		dlg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "しおりに飛ぶ").setIcon(android.R.drawable.ic_menu_recent_history);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			jumpToBookMark();
			break;
		default:
			break;
		}
		return true;

	}

	private void showDialog(String title, String text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(text);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create();
		dialog.show();
	}

	public void jumpToBookMark() {
		BookMark bm = new BookMark(this);
		BookMark.scripturedata sd = bm.LoadBookMark(titlenum);
		Resources resources = getResources();

		// LoadBookMark returns 0 and 0 when nothing is saved, so that pair means this title has no
		// bookmark.
		if ((sd.book == 0) && (sd.chap == 0)) {
			showDialog("しおりがありません", "しおりは各書物ごとにはさまれます。\nしおりを使用するには、まず「"
					+ resources.getStringArray(R.array.titlelist)[titlenum] + "」の文章の中でしおりをはさんでください。");
		} else {
			booknum = sd.book;
			chapnum = sd.chap;

			// This must run before chap_names is read below, so the names belong to the bookmarked
			// book.
			cd.setChapNames(bd.chap_list, titlenum, booknum);

			// 「ここで開きますか？」のWindow出力
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("しおりに飛びます");
			dialog.setMessage("「" + resources.getStringArray(R.array.titlelist)[titlenum] + "」のしおりは「"
					+ bd.bookname[booknum] + "」の「" + cd.chap_names[chapnum - 1] + "」に挟まれています。ジャンプしますか？");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OpenViewer(titlenum, booknum, chapnum);
				}
			});
			dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.create();
			dialog.show();
		}
	}

	private void OpenViewer(int titlenum, int booknum, int chapnum) {
		// 聖文聖句書モードになる → Activity間でデータを送る

		Intent intent = new Intent(this, ScriptureViewer.class);
		intent.putExtra("TITLE_NUM", titlenum);
		intent.putExtra("BOOK_NUM", booknum);
		intent.putExtra("CHAPTER", chapnum);
		// chap_names is 0-based, so chapter 3 is named by chap_names[2]; cd must already hold this
		// book's chapters.
		intent.putExtra("CHAPTER_NAME", cd.chap_names[chapnum - 1]);

		// Request code 0 is the code that onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// scriptureviewerの引数を受け取ることができる
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			// The viewer can return chapter 0 or one past the last chapter to ask for the previous
			// or next one. The two edge-of-title cases are tested first; otherwise chapter 0 of
			// book 0 would reach the booknum-- branch and produce book -1.
			Bundle extra = data.getExtras();
			titlenum = extra.getInt("TITLE_NUM");
			booknum = extra.getInt("BOOK_NUM");
			chapnum = extra.getInt("CHAPTER");

			// 本の先頭部分の命令であったらどうするのか、本の最後の部分だったら、どうするのか。
			if ((booknum == 0) && (chapnum <= 0)) {
				// 最初の書の先頭から戻る場合は最後の書の最終章へ
				booknum = bd.bookname.length - 1;
				// Going back from chapter 1 of the first book wraps round to the last chapter of
				// the last book. max_chap is read only after setChapNames has loaded that book.
				cd.setChapNames(bd.chap_list, titlenum, booknum);
				chapnum = cd.max_chap;
			} else if ((booknum == bd.bookname.length - 1) && (chapnum > cd.max_chap))
			{
				// Going forward past the last chapter of the last book wraps round to chapter 1 of
				// book 0. The test uses max_chap from the latest setChapNames call, which was made
				// for the book passed to OpenViewer.
				booknum = 0;
				cd.setChapNames(bd.chap_list, titlenum, booknum);
				chapnum = 1;
			} else if (chapnum <= 0) {
				// For example, book 3 with chapter 0 becomes book 2 at its last chapter.
				booknum--;
				cd.setChapNames(bd.chap_list, titlenum, booknum);
				chapnum = cd.max_chap;
			} else if (chapnum > cd.max_chap) {
				// Going past the last chapter moves to chapter 1 of the next book.
				booknum++;
				cd.setChapNames(bd.chap_list, titlenum, booknum);
				chapnum = 1;
			}

			OpenViewer(titlenum, booknum, chapnum);
		}
	}
}
