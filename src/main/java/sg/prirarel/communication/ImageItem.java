/*
 * One image's id, paths and selection flag, serializable for Intent extras.
 */
package sg.prirarel.communication;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
