/*
 * Immutable exercise record built by TaskData.getSportTaskText: a caption of trained parts, the
 * instructions and a drawable id, read only through getters.
 */
package sg.prirarel.TaskText;

/**
 * Text, trained body parts and picture of one exercise of the sport plan.
 */
public class Sport {

	private String sportpart;
	private String text;
	private int img_id;

	public Sport(String sportpart, String text, int img_id) {
		this.sportpart = sportpart;
		this.text = text;
		this.img_id = img_id;
	}

	public String getSportpart() {
		return sportpart;
	}

	public String getText() {
		return text;
	}

	public int getImg_id() {
		return img_id;
	}

}
