/*
 * Serializable value holder with no XML annotations, pairing an int Value with display Text plus a
 * position, an employee ID, a number, a scan code and sort letters, all set only through its
 * setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class SelectedValue implements Serializable {
	/**
	 * A fixed serialVersionUID of 1; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private int Value;
	private String Text;
	private String Position;
	private int Employeeid;
	private String Number;
	private String ScanCode;
	/**
	 * Stored as given; nothing here derives it from Text.
	 */
	private String sortLetters;

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public int getValue() {
		return Value;
	}

	public void setValue(int value) {
		Value = value;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getEmployeeid() {
		return Employeeid;
	}

	public void setEmployeeid(int employeeid) {
		Employeeid = employeeid;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getScanCode() {
		return ScanCode;
	}

	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}

}
