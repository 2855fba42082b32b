/*
 * Bean for one points log entry: description, points, time text and a type code. Only setType does
 * more than store its argument.
 */
package com.sw.wifi.model;

import java.io.Serializable;

public class IntegralLog implements Serializable{
	private String description;
	private int points;
	private String time;
	private String type;

	public String getTime() {
		return time;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPoints() {
		return points;
	}
	
	// only known type codes are stored; others leave the type unchanged
	public void setType(String type) {
		// A null argument is ignored as well, so the type keeps its previous value, which is null
		// on a new object. An unlisted code such as "9" also leaves it unchanged.
		if (type != null) {
			if (type.equals("1")) {
				this.type = "1";
			} else if (type.equals("2")) {
				this.type = "2";
			} else if (type.equals("3")) {
				this.type = "3";
			} else if (type.equals("4")) {
				this.type = "4";
			} else if (type.equals("5")) {
				this.type = "5";
			} else if (type.equals("7")) {
				this.type = "7";
			} else if (type.equals("8")) {
				this.type = "8";
			}
		}
	}

	public String getType() {
		return type;
	}
}
