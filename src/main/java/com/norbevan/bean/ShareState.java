/*
 * A plain holder of a share's praise and comment counts and its praised, commented and deleted
 * flags. The setters are named differently from the getters: setCommentNum, setPraiseNum and
 * setLiked.
 */
package com.norbevan.bean;

/**
 * What a share's page changed: praise and comment counts, praised, commented, deleted.
 */
public class ShareState {
	/**
	 * The counts start at 0 and the flags start at false until they are set.
	 */
	private int commentCount;
	private int praiseCount;
	private boolean praised;
	private boolean commented;
	private boolean deleted;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentNum(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseNum(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setLiked(boolean praised) {
		this.praised = praised;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
