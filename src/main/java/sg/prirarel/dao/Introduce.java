/*
 * Holds one comment's display fields, set once by the constructor and read back through getters;
 * every value is kept as the string given, the time already formatted.
 */
package sg.prirarel.dao;

/**
 * One plan comment: the commenter's avatar and name, table the comma-separated tags
 * ("tagsgroup"), text the comment and time its formatted date.
 */
public class Introduce {
	private String img;
	private String uname;
	private String table;
	private String text;
	private String time;

	/**
	 * Arguments follow field order, and all are strings, so swapped arguments still compile.
	 */
	public Introduce(String img, String uname, String table, String text,
			String time) {
		this.img = img;
		this.uname = uname;
		this.table = table;
		this.text = text;
		this.time = time;
	}

	public String getImg() {
		return img;
	}

	public String getUname() {
		return uname;
	}

	public String getTable() {
		return table;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}
}
