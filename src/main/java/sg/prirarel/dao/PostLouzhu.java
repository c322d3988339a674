/*
 * Holds the first post of a post page as values that the constructor sets once and the getters
 * read back; nothing is checked.
 */
package sg.prirarel.dao;

import java.util.List;

/**
 * The first post (楼主) of a post page. image holds whole picture URLs, empty when the post has
 * none.
 */
public class PostLouzhu {
	private String forum_id;
	private String title;
	private String content;
	/**
	 * The constructor keeps the caller's list itself, not a copy, so later changes the caller
	 * makes to that list show through getImage.
	 */
	private List<String> image;
	private String createtime;
	private String uname;
	private String upic;

	public PostLouzhu(String forum_id, String title, String content,
			List<String> image, String createtime, String uname, String upic) {
		this.forum_id = forum_id;
		this.title = title;
		this.content = content;
		this.image = image;
		this.createtime = createtime;
		this.uname = uname;
		this.upic = upic;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImage() {
		return image;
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
}
