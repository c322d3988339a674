/*
 * Holds one sub-reply as three strings that the constructor sets once and the getters read back,
 * with no checking.
 */
package sg.prirarel.dao;

/**
 * One sub-reply (a reply to a reply).
 */
public class PostReplyChild {
	private String upic;
	private String uname;
	private String content;

	public PostReplyChild(String upic, String uname, String content) {
		this.upic = upic;
		this.uname = uname;
		this.content = content;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}
}
