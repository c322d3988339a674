/*
 * Holds one immutable day record that the constructor fills once and the getters read back.
 * Nothing in the class checks that the result code stays within 0 to 2.
 */
package sg.prirarel.dao;

/**
 * One day's record of a single-task plan: the row id, the sport or food name and its result
 * (0 not started, 1 started, 2 done).
 */
public class OneDayDateOther {

	private int id;
	private String name;
	private int results;

	public OneDayDateOther(int id, String name, int results) {
		this.id = id;
		this.name = name;
		this.results = results;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getResults() {
		return results;
	}

}
