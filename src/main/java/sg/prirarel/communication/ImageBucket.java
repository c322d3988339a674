/*
 * Groups images under one bucket name, with a count and their list.
 */
package sg.prirarel.communication;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
