/*
 * Collects a USP card submission as fourteen strings, each with a getter and a setter that store
 * whatever they are given. Because a null passed to a setter is stored as it is, the empty
 * starting values hold only for fields that are never set. Dates and choices are plain text here.
 * The posted JSON that FormsTest checks uses keys named like several of these fields, such as
 * dobDate and courseYearEditData, and there dobDate reads day/month/year, as in 20/05/1999.
 */
package com.velvilin.dao;

/**
 * The fields of the USP card form, as posted. Every field starts empty, not null, so a value that
 * a submission never sets (the course fields of a non-student) is posted as an empty string.
 */
public class UspCardBean {
	/**
	 * Every getter returns a non-null string unless its setter was given null.
	 */
	private String firstName = "";
	private String gender = "";
	/**
	 * Holds the update choice as text; FormsTest expects "No" when the updateNo option is checked.
	 */
	private String regularUpdate = "";
	private String dobDate = "";
	private String contactNumber = "";
	private String alternateContactNumber = "";
	private String emailId = "";
	private String alternateEmailId = "";
	private String localAddress = "";
	private String homeTown = "";
	private String occupation = "";
	private String officeName = "";
	private String courseYearEditData = "";
	private String nextAfterCourse = "";

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRegularUpdate() {
		return regularUpdate;
	}
	public void setRegularUpdate(String regularUpdate) {
		this.regularUpdate = regularUpdate;
	}
	public String getDobDate() {
		return dobDate;
	}
	public void setDobDate(String dobDate) {
		this.dobDate = dobDate;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getAlternateContactNumber() {
		return alternateContactNumber;
	}
	public void setAlternateContactNumber(String alternateContactNumber) {
		this.alternateContactNumber = alternateContactNumber;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getAlternateEmailId() {
		return alternateEmailId;
	}
	public void setAlternateEmailId(String alternateEmailId) {
		this.alternateEmailId = alternateEmailId;
	}
	public String getLocalAddress() {
		return localAddress;
	}
	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}
	public String getHomeTown() {
		return homeTown;
	}
	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getOfficeName() {
		return officeName;
	}
	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}
	public String getCourseYearEditData() {
		return courseYearEditData;
	}
	public void setCourseYearEditData(String courseYearEditData) {
		this.courseYearEditData = courseYearEditData;
	}
	public String getNextAfterCourse() {
		return nextAfterCourse;
	}
	public void setNextAfterCourse(String nextAfterCourse) {
		this.nextAfterCourse = nextAfterCourse;
	}
}
