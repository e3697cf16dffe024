/*
 * Holds one message for display, with int codes for its confirmation state, read state and message
 * type, plus an optional attached measurement. It only stores values and does not check that codes
 * fall within the constants it declares.
 */
package com.welnera.herbalife.model;

public class MessageEntity {

	/**
	 * Confirmation codes run from PENDING 0 to AGREE_MEASURE 3; IGNORE shares the value 2 with
	 * TYPE_ORDINARY, so a bare int does not show which set it comes from.
	 */
	public final static int AGREE = 1;

	public final static int IGNORE = 2;

	public final static int AGREE_MEASURE = 3;

	public final static int PENDING = 0;

    /** 普通消息 */
    public static final int TYPE_ORDINARY=2;

    public static final int TYPE_INVITE = 1;


	/**
	 * An unset int field reads as 0, which equals PENDING.
	 */
	private int confirmstatus;

	private String content;

	private String headimg;

	private int messageid;

	private String title;

	private int readstatus;

	private String updated;
	
	private int messagetype;
	
	/**
	 * Null unless set, so callers must check it before reading its fields.
	 */
	private MessageMeasureInfo messageMeasureInfo;

	public int getMessageId() {
		return messageid;
	}

	public void setMessageId(int messageId) {
		this.messageid = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getConfirmStatus() {
		return confirmstatus;
	}

	public void setConfirmStatus(int confirmStatus) {
		this.confirmstatus = confirmStatus;
	}

	public String getHeadImg() {
		return headimg;
	}

	public void setHeadImg(String headImg) {
		this.headimg = headImg;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public int getReadStatus() {
		return readstatus;
	}

	public void setReadStatus(int readStatus) {
		this.readstatus = readStatus;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public MessageMeasureInfo getMessageMeasureInfo() {
		return messageMeasureInfo;
	}

	public void setMessageMeasureInfo(MessageMeasureInfo messageMeasureInfo) {
		this.messageMeasureInfo = messageMeasureInfo;
	}
	
}
