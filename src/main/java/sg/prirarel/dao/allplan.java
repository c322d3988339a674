/*
 * One plan entry that pairs an exercise name with a dish name and three counts: repeat, daynum and
 * minutes. allplanData builds these entries and leaves sport or food as an empty string when it
 * wants only one kind of plan.
 */
package sg.prirarel.dao;

public class allplan {

	private String sport;
	private String food;
	private int repeat;
	private int daynum;
	private int minutes;

	public allplan(String sport, String food, int repeat, int daynum,
			int minutes) {
		this.sport = sport;
		this.food = food;
		this.repeat = repeat;
		this.daynum = daynum;
		this.minutes = minutes;
	}

	// get 和 set 方法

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

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getDaynum() {
		return daynum;
	}

	public void setDaynum(int daynum) {
		this.daynum = daynum;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

}
