package sg.prirarel.dao;

/**
 * One day's record with a date key, sport and food text, and two int values, ressport and resfood.
 */
public class OneDayDateSAddf {

	private int id;
	private String sport;
	private String food;
	private int ressport;
	private int resfood;

	public OneDayDateSAddf(int date, String sport, String food, int ressport,
			int resfood) {
		// The date is kept in the field id, and getDate and setDate read and write that same
		// field.
		this.id = date;
		this.sport = sport;
		this.food = food;
		this.ressport = ressport;
		this.resfood = resfood;
	}

	public int getDate() {
		return id;
	}

	public void setDate(int date) {
		this.id = date;
	}

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getFood() {
		return food;
	}

	public void setFood(String food) {
		this.food = food;
	}

	public int getRessport() {
		return ressport;
	}

	public void setRessport(int ressport) {
		this.ressport = ressport;
	}

	public int getResfood() {
		return resfood;
	}

	public void setResfood(int resfood) {
		this.resfood = resfood;
	}

}
