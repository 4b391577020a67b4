/*
 * Renders a ranking row with the rank number on a colored badge, followed by the book name, author
 * and borrow count.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Book;
import com.mellelia.app.util.ViewUtil;

/**
 * 排行榜列表适配
 */
public class BookRankListAdapter extends AbstractSimpleListAdapter<Book> {

    public BookRankListAdapter(Context context, int resource) {
        super(context, resource);
    }
    /**
     * Badge color depends on sortOrder: 0 to 5 red, 6 to 7 orange, 8 to 9 green, and anything
     * else, including negative values, blue. Example: 7 gives orange.
     */
    @Override
    public View renderView(int position, Book book, View view) {

        int pos = book.getSortOrder();
        ViewUtil.find(view, R.id.rankNumber, TextView.class).setText(String.valueOf(pos));
        if(pos >= 0 && pos <= 5){
            ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_red);
        }else if(pos > 5 && pos <= 7) {
            ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_orange);
        }else if(pos >7 && pos <= 9){
            ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_green);
        }else{
            ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_blue);
        }
        ViewUtil.find(view, R.id.borrowTimes, TextView.class).setTextColor(view.getResources().getColor(R.color.list_rank_green));
        ViewUtil.find(view, R.id.author, TextView.class).setTextColor(view.getResources().getColor(R.color.deep_gray));
        view.setClickable(false);
        ViewUtil.find(view, R.id.rankNumber, TextView.class).setText(String.valueOf(book.getSortOrder()));
        ViewUtil.find(view, R.id.bookName, TextView.class).setText(book.getName());
        ViewUtil.find(view, R.id.author, TextView.class).setText(book.getAuthor());
        ViewUtil.find(view, R.id.borrowTimes, TextView.class).setText(String.valueOf(book.getBorrowCount()));
        return view;
    }
}
