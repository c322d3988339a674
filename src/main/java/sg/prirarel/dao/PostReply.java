/*
 * Holds one reply of a post page, with its pictures and its sub-replies, as values that the
 * constructor sets once and the getters read back.
 */
package sg.prirarel.dao;

import java.util.List;

/**
 * One reply of a post page. sort is the number of expert replies counted up to and including this
 * one (expert replies come first), so a reply whose index is below it is an expert's.
 */
public class PostReply {
	private String replyid;
	private String content;
	private List<String> img;
	private String createtime;
	private String uname;
	private String upic;
	/**
	 * Example: if replies 0 and 1 are by experts and reply 2 is not, their sort values are 1, 2,
	 * 2. Index 1 < 2 marks an expert, and index 2 < 2 fails, so reply 2 is not one.
	 */
	private int sort;
	/**
	 * The constructor stores the caller's list as passed, so it is shared with the caller rather
	 * than copied.
	 */
	private List<PostReplyChild> subreply;

	public PostReply(String replyid, String content, List<String> img,
			String createtime, String uname, String upic, int sort,
			List<PostReplyChild> subreply) {
		this.replyid = replyid;
		this.content = content;
		this.img = img;
		this.createtime = createtime;
		this.uname = uname;
		this.upic = upic;
		this.sort = sort;
		this.subreply = subreply;
	}

	public String getReplyid() {
		return replyid;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImg() {
		return img;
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

	public int getSort() {
		return sort;
	}

	public List<PostReplyChild> getSubreply() {
		return subreply;
	}
}
