/*
 * Fills each book row with the book's name and shelf number.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Book;
import com.mellelia.app.util.ViewUtil;

/**
 * 扫描条形码--图书查询--图书详情列表
 */
public class BookBrowseListBySiteIdAdapter extends AbstractSimpleListAdapter<Book> {
    public BookBrowseListBySiteIdAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Both text fields are set on every call, so recycled rows show no stale text.
     */
    @Override
    public View renderView(int pos, Book book, View view) {
        ViewUtil.find(view, R.id.bookName, TextView.class).setText(book.getName());
        ViewUtil.find(view, R.id.shelfNum, TextView.class).setText(book.getShelfNum());
        return view;
    }

}
