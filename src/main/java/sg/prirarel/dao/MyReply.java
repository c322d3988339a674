/*
 * Holds one reply's fields, set once by the constructor and read back through getters; all values
 * are kept as given, with no parsing or checks.
 */
package sg.prirarel.dao;

import java.util.List;

/**
 * One of the user's replies: postid and title name the post replied to, title_uname and
 * title_upic the one who replied, reply_img the reply's whole picture URLs.
 */
public class MyReply {
	private String postid;
	private String title;
	private String title_uname;
	private String title_upic;
	private String reply_content;
	/**
	 * The list passed in is kept and returned as the same object, so later changes by whoever
	 * holds it show through getReply_img.
	 */
	private List<String> reply_img;
	/**
	 * Kept as the string given, with no date parsing.
	 */
	private String createtime;

	public MyReply(String postid, String title, String title_uname,
			String title_upic, String reply_content, List<String> reply_img,
			String createtime) {
		this.postid = postid;
		this.title = title;
		this.title_uname = title_uname;
		this.title_upic = title_upic;
		this.reply_content = reply_content;
		this.reply_img = reply_img;
		this.createtime = createtime;
	}

	public String getPostid() {
		return postid;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_uname() {
		return title_uname;
	}

	public String getTitle_upic() {
		return title_upic;
	}

	public String getReply_content() {
		return reply_content;
	}

	public List<String> getReply_img() {
		return reply_img;
	}

	public String getCreatetime() {
		return createtime;
	}
}
