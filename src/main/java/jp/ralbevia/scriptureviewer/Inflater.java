/*
 * Plain holder for a title line and a sub line, both null until set, shown by InflaterListAdapter
 * for each row.
 */
package jp.ralbevia.scriptureviewer;

public class Inflater {
	private String titletext = null;
	private String subtext = null;
	
	public String getTitleText() {
		return titletext;
	}
	public String getSubText() {
		return subtext;
	}
	public void setTitleText(String titletext) {
		this.titletext = titletext;
	}
	public void setSubText(String subtext) {
		this.subtext = subtext;
	}
}
