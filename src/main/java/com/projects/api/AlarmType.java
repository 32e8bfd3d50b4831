/*
 * Gives each alarm kind the integer code AlarmSender sends, Timer being 2.
 */
package com.projects.api;

public enum AlarmType {
	Panic(1), Timer(2), Gyro(3), Volume(4);

	private int value;

	private AlarmType(int value) {

		this.value = value;

	}

	public int getValue() {

		return value;

	}

}
