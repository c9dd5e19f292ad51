/*
 * Holds nine text values for one card (title, amount, date, status, number, owner, password,
 * remark and code) behind plain getters and setters. Every value is a String, including amount and
 * date, so nothing is parsed, checked or defaulted here, and an unset field stays null.
 */
package com.norbevan.bean;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object can be written and read with standard Java object
 * serialization.
 */
public class CardBean implements Serializable {

	/**
	 * Fields have package access, so classes in com.norbevan.bean can read and write them without the
	 * accessors.
	 */
	String cardTitle;
	/**
	 * Amount is kept as text, so callers must convert it before any arithmetic.
	 */
	String cardAmount;
	String cardDate;
	String cardStatus;
	String cardNumber;
	String cardOwner;
	String cardPassword;
	String cardRemark;
	String cardCode;

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String value) {
        this.cardTitle = value;
    }

    public String getCardAmount() {
        return cardAmount;
    }

    public void setCardOwner(String value) {
        this.cardOwner = value;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardAmount(String value) {
        this.cardAmount = value;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardRemark(String value) {
        this.cardRemark = value;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardCode(String value) {
        this.cardCode = value;
    }
    
    public String getCardPassword() {
        return cardPassword;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }
    
    public String getCardDate() {
        return cardDate;
    }

    public void setCardPassword(String value) {
        this.cardPassword = value;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardDate(String value) {
        this.cardDate = value;
    }

    public void setCardStatus(String value) {
        this.cardStatus = value;
    }

}
