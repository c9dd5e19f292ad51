/*
 * A Serializable holder of one frequent traveller's card, name, mobile, id and card-front value,
 * with public fields and read-only getters.
 */
package com.norbevan.bean;

import java.io.Serializable;

/**
 * 常旅客信息，TravelerInfoActivity填充，MoreTravelActivity编辑时读取
 */
public class TravelInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String card;
	public String name;
	public String mobile;
	public String travellerId;
	public String cardFront;

	public String getCard() {
		return card;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTravellerId() {
		return travellerId;
	}

	public String getCardFront() {
		return cardFront;
	}
}
