/*
 * Carries one post of a forum list as plain strings that the constructor sets once and the getters
 * read back. No field is parsed or checked, so the reply count stays text.
 */
package sg.prirarel.dao;

/**
 * One post of a forum list, as forum_article_list and my_forum give it. createtime is already
 * formatted by Utility.getTime; messagecount is the reply count ("ct").
 */
public class PostList {
	private String id;
	private String forum_id;
	private String title;
	private String content;
	/**
	 * This is already a display string, so it cannot be compared or re-formatted as a time without
	 * parsing it back first.
	 */
	private String createtime;
	private String uid;
	private String uname;
	private String upic;
	/**
	 * The count is kept as text; comparing or adding counts would need an integer parse first.
	 */
	private String messagecount;

	public PostList(String id, String forum_id, String title, String content,
			String createtime, String uid, String uname, String upic,
			String messagecount) {
		this.id = id;
		this.forum_id = forum_id;
		this.title = title;
		this.content = content;
		this.createtime = createtime;
		this.uid = uid;
		this.uname = uname;
		this.upic = upic;
		this.messagecount = messagecount;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUname() {
		return uname;
	}

	public String getUpic() {
		return upic;
	}

	public String getMessagecount() {
		return messagecount;
	}
}
