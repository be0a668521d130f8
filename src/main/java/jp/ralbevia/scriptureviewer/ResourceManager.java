/*
 * Looks up a collection's book names and per-book chapter counts from array resources by numeric
 * code, then builds chapter labels for one book. Call BookData.setBookData first; its chap_list is
 * what ChapData.setChapNames indexes by booknum to get the chapter count.
 */
package jp.ralbevia.scriptureviewer;

import android.content.res.Resources;

public class ResourceManager {
	/**
	 * These codes 0 to 4 pick the resource pair in setBookData.
	 */
	public  static final  int BOM = 0;
	public  static final  int D_C = 1;
	public  static final  int POG = 2;
	public  static final  int NEW = 3;
	public  static final  int OLD = 4;


	public static class BookData {
		String[] bookname;
		int[] chap_list;                  	

		public void setBookData(int titlenum, Resources res){
			if(titlenum == ResourceManager.BOM){
				bookname = res.getStringArray(R.array.bom);
				chap_list = res.getIntArray(R.array.bom_chap);
			}else if(titlenum == ResourceManager.D_C){
				bookname = res.getStringArray(R.array.d_c);
				chap_list = res.getIntArray(R.array.d_c_chap);
			}else if(titlenum == ResourceManager.POG){
				bookname = res.getStringArray(R.array.pearl);
				chap_list = res.getIntArray(R.array.pearl_chap);
			}else if(titlenum == ResourceManager.NEW){
				bookname = res.getStringArray(R.array.new_b);
				chap_list = res.getIntArray(R.array.new_chap);
			}else if(titlenum == ResourceManager.OLD){
				bookname = res.getStringArray(R.array.old_b);
				chap_list = res.getIntArray(R.array.old_chap);
			}else{
				// Any unlisted code falls back to the titlelist names, paired with the bom_chap
				// counts.
				bookname = res.getStringArray(R.array.titlelist);
				chap_list = res.getIntArray(R.array.bom_chap);	
			}
		}
	}




	public static	class ChapData {
		String[] chap_names;
		int max_chap ;                   	

		public void setChapNames(int[] chap_list,int titlenum,int booknum) {
			// booknum must be a valid index into chap_list, or this throws; a count of 0 yields an
			// empty array.
			max_chap = chap_list[booknum];
			chap_names = new String[max_chap];
			for (int j = 0; j < max_chap; j++) {
				// j + 1 is added before the string join, so j = 0 gives "1章".
				chap_names[j] = j + 1 + "章";
			}

			if (titlenum == ResourceManager.BOM) {
				// Six labels are overwritten here, so this book's count must be at least 6 or this
				// throws.
				if (booknum == 0) {
					chap_names[0] = "モルモン書";
					chap_names[1] = "序文";
					chap_names[2] = "三人の証人の証";
					chap_names[3] = "八人の証人の証";
					chap_names[4] = "預言者ジョセフ・スミスの証";
					chap_names[5] = "「モルモン書」についての概説";
				}
			} else if (titlenum == ResourceManager.D_C) {
				if (booknum == 0) {
					chap_names[0] = "序文";
				}
				// This needs a chapter count of at least 2.
				if (booknum ==2) {
					chap_names[0] = "公式の宣言一";
					chap_names[1] = "公式の宣言二";
				}
			}else if (titlenum == ResourceManager.POG) {
				if (booknum == 0) {
					chap_names[0] = "序文";
				}else if (booknum ==6) {
					chap_names[0] = "ジョセフスミス訳聖書";
				}
			}
		}
	}
}
