/*
 * Mutable serializable bean that holds a book's catalogue and loan data. Each field has a plain
 * getter and setter with no checks, so callers fill and read it one field at a time.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 图书
 */
public class Book implements Serializable {

	/**
	 * Kept fixed so serialized instances stay compatible across builds. Change it only if old
	 * serialized forms must be refused.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;//书名
	private String author;//作者
	private String publishingHouse;//出版社
	private String description;//简介
	private String claimNum;//索书号
	private String shelfNum;//书架号
	/**
	 * Refers to a site by its id string only. No Site object is held, so callers look the site up
	 * themselves.
	 */
	private String siteId;//所在站点id
	/**
	 * Unset ints stay 0, so a book that was never given a rank or a count reads as 0 in both
	 * fields.
	 */
	private int sortOrder;//排行名次
	private int borrowCount;//借阅次数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPublishingHouse() {
		return publishingHouse;
	}
	public void setPublishingHouse(String publishingHouse) {
		this.publishingHouse = publishingHouse;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getClaimNum() {
		return claimNum;
	}
	public void setClaimNum(String claimNum) {
		this.claimNum = claimNum;
	}
	public String getShelfNum() {
		return shelfNum;
	}
	public void setShelfNum(String shelfNum) {
		this.shelfNum = shelfNum;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getBorrowCount() {
		return borrowCount;
	}
	public void setBorrowCount(int borrowCount) {
		this.borrowCount = borrowCount;
	}
}
