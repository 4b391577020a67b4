/*
 * Serializable pairing of a ranking title with the ordered books on it. The setter stores the list
 * reference it is given, and the getter returns that same reference.
 */
package com.mellelia.app.model.wrap;

import com.mellelia.app.model.Book;

import java.io.Serializable;
import java.util.List;

/**
 * 借阅排行榜
 */
public class BookRankWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;//榜单标题
	private List<Book> list;//排行的图书

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<Book> getList() {
		return list;
	}
	public void setList(List<Book> list) {
		this.list = list;
	}
}
