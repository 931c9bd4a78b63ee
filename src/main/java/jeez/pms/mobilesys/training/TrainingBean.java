/*
 * Holds one training record mapped by the Simple XML framework from a Record element, with one
 * optional child element per field and plain getters and setters.
 */
package jeez.pms.mobilesys.training;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Record")
public class TrainingBean implements Serializable {

	@Element(required = false, name = "ClassHour")
	private String ClassHour;

	@Element(required = false, name = "TrainPlace")
	private String TrainPlace;

	@Element(required = false, name = "StartTime")
	private String StartTime;

	@Element(required = false, name = "EndTime")
	private String EndTime;

	/**
	 * An absent tag means false, which the list adapter shows as not yet evaluated.
	 */
	@Element(required = false, name = "IsEvaluate")
	private boolean IsEvaluate;

	@Element(required = false, name = "ExamMode")
	private String ExamMode;

	/**
	 * TrainingActivity opens the sign-in screen only when this is non-empty; it is null when the
	 * tag is missing.
	 */
	@Element(required = false, name = "Code")
	private String Code;

	@Element(required = false, name = "SignTime")
	private String SignTime;

	@Element(required = false, name = "BillNo")
	private String BillNo;

	@Element(required = false, name = "CourseName")
	private String CourseName;

	@Element(required = false, name = "Teacher")
	private String Teacher;

	/**
	 * Defaults to 0 when the tag is absent.
	 */
	@Element(required = false, name = "TrainApplyID")
	private int TrainApplyID;

	@Element(required = false, name = "Content")
	private String Content;


	public int getTrainApplyID() {
		return TrainApplyID;
	}

	public void setTrainApplyID(int trainApplyID) {
		TrainApplyID = trainApplyID;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getTeacher() {
		return Teacher;
	}

	public void setTeacher(String teacher) {
		Teacher = teacher;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getClassHour() {
		return ClassHour;
	}

	public void setClassHour(String classHour) {
		ClassHour = classHour;
	}

	public String getTrainPlace() {
		return TrainPlace;
	}

	public void setTrainPlace(String trainPlace) {
		TrainPlace = trainPlace;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getExamMode() {
		return ExamMode;
	}

	public void setExamMode(String examMode) {
		ExamMode = examMode;
	}

	public String getSignTime() {
		return SignTime;
	}

	public void setSignTime(String signTime) {
		SignTime = signTime;
	}

	public boolean isIsEvaluate() {
		return IsEvaluate;
	}

	public void setIsEvaluate(boolean isEvaluate) {
		IsEvaluate = isEvaluate;
	}
}
