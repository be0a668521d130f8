/*
 * Serves as the top menu list. Tapping a row opens BookMenu with the row's position, and the
 * options menu opens the hymn, lookup, search, settings and help screens or shows an app info
 * dialog. The hardware search key also opens SearchScripture.
 */
package jp.ralbevia.scriptureviewer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class TitleMenu extends ListActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.titlemenu);
	}
	
	protected void onListItemClick(ListView titlelist, View v, int position, long id) {
	    super.onListItemClick(titlelist, v, position, id);
	    
	    Intent i = new Intent(this, BookMenu.class);
	    // The row position becomes the title number passed to BookMenu.
	    i.putExtra("TITLE_NUM",position);
	    startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		// Item ids 0 to 5 are the values onOptionsItemSelected switches on, so ids and cases must
		// stay in step.
		menu.add(Menu.NONE, 0, Menu.NONE, "賛美歌").setIcon(android.R.drawable.ic_btn_speak_now);
		menu.add(Menu.NONE, 1, 1, "聖句ガイド").setIcon(android.R.drawable.ic_menu_compass);
		menu.add(Menu.NONE, 2, 2, "検索").setIcon(android.R.drawable.ic_menu_search);
		menu.add(Menu.NONE, 3, 3, "設定").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, 4, 4, "ヘルプ").setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, 5, 5, "アプリ情報").setIcon(android.R.drawable.ic_menu_info_details);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		switch(item.getItemId()){
		case 0:
			Intent i_hymn = new Intent(this, HymnMenu.class);
			startActivity(i_hymn);
			break;
		case 1:
			Intent i_look = new Intent(this, LookUp.class);
			startActivity(i_look);
			break;
		case 2:			
			Intent i_search = new Intent(this, SearchScripture.class);
			startActivity(i_search);
			break;
		case 3:
			Intent i_setting = new Intent(this, Preference.class);
			startActivity(i_setting);
			break;
		case 4:
			Intent i_help = new Intent(this, Help.class);
			// The help screen is preceded by a short toast saying it will connect to the network.
			Toast toast = Toast.makeText(this, "ネットワークに接続します。", Toast.LENGTH_SHORT);
			toast.show();
			startActivity(i_help);
			break;
		case 5:
			PackageManager pm = getPackageManager();
			// Stays "0" if the package lookup fails.
			String vername="0";
	        try {
	        	PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),PackageManager.GET_META_DATA);
	        	vername = packageInfo.versionName;
		        } catch (PackageManager.NameNotFoundException e) { }
	        
	        Resources res = getResources(); 
	        String name = res.getString(R.string.app_name);
	        
	        // The message carries the app name and its version name.
	        showDialog("バージョン情報",
	        		name + "\n" + "バージョン：ver." + vername + "\n" + "リリース：2012/2/13");
	        break;
		}
		
		// Returns true for any item id, including ones the switch does not handle.
		return true;
	}
	
	private void showDialog(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(title);

		// A centered TextView with email autolinking is set as the dialog's custom view below the
		// message.
		TextView tv=new TextView(this);//ダイアログにTextViewを表示		
		tv.setGravity(Gravity.CENTER);//画面中央に表示		
		tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);//メールアドレスのリンクを自動でレンダリング
		tv.setText("バグ報告、要望はこちら\n feedback@mail.example");
		alertDialog.setView(tv);       

		alertDialog.setMessage(message);
		// The listener does nothing; pressing OK just closes the dialog.
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});

		alertDialog.create();
		alertDialog.show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e){
		
		// Opens search on search-key press but does not consume the event, which still goes to the
		// superclass.
		if(e.getKeyCode()==KeyEvent.KEYCODE_SEARCH && e.getAction()==KeyEvent.ACTION_DOWN){
			
			Intent i = new Intent(this, SearchScripture.class);
	    	startActivity(i);
		}
		
		return super.dispatchKeyEvent(e);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
