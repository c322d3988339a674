/*
 * Holds one carousel item as three strings fixed at construction. The picture path is relative, so
 * whatever shows it must first join it to a base address.
 */
package sg.prirarel.dao;

/**
 * One carousel item on top of the forum list: img is the relative picture path ("litpic"), name
 * the caption ("title") and shorttitle the id of the post it opens.
 */
public class PostListToubu {
	private String img;
	private String name;
	private String shorttitle;

	public PostListToubu(String img, String name, String shorttitle) {
		this.img = img;
		this.name = name;
		this.shorttitle = shorttitle;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getShorttitle() {
		return shorttitle;
	}
}
