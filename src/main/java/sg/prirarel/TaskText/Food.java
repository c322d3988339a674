/*
 * Immutable pair of a dish's recipe text and drawable resource id, built by
 * TaskData.getS_FoodText.
 */
package sg.prirarel.TaskText;

/**
 * Text and picture of one dish of the food plan.
 */
public class Food {

	private String text;
	private int img_id;

	public Food(String text, int img_id) {
		this.text = text;
		this.img_id = img_id;
	}

	public String getText() {
		return text;
	}

	public int getImg_id() {
		return img_id;
	}

}
