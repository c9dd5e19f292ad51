/*
 * A mutable bean for one region record, holding its id, display name, full and short pinyin, type
 * and parent id, each a String with a plain getter and setter. Nothing here checks the values, so
 * the type codes and the parent link are only as consistent as the data loaded into it.
 */
package com.norbevan.bean;

/**
 * 省市选择中的一个地区，type为"s"是省，"c"是市（parentId指向省的areaid）
 */
public class area {

	private String areaid;
	private String name;
	private String pinyin;
	private String shortpinyin;
	private String type;
	private String parentId;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getShortpinyin() {
		return shortpinyin;
	}

	public void setShortpinyin(String shortpinyin) {
		this.shortpinyin = shortpinyin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
