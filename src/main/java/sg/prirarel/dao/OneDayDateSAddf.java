/*
 * A plain mutable holder for one day's record, set through the five-argument constructor and
 * changed afterwards one field at a time through the setters. Nothing is validated, so null text
 * and any int value are stored exactly as given.
 */
package sg.prirarel.dao;

/**
 * One day's record with its row id, sport and food text, and two int values, ressport and resfood.
 */
public class OneDayDateSAddf {

	private int id;
	private String sport;
	private String food;
	private int ressport;
	private int resfood;

	/**
	 * The arguments are taken in the order id, sport, food, ressport, resfood; swapping the two
	 * ints still compiles.
	 */
	public OneDayDateSAddf(int id, String sport, String food, int ressport,
			int resfood) {
		this.id = id;
		this.sport = sport;
		this.food = food;
		this.ressport = ressport;
		this.resfood = resfood;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
