package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.model.Book;
import com.mellelia.app.model.wrap.BookRankWrap;
import com.mellelia.app.server.Circles;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Server replacement: the book service (rpc.BookService, whose identifier names this class), only
 * the methods the app calls.
 */
public class BookRankServiceImpl {

    /** the server's code for a book that does not exist */
    public static final int NOT_FOUND = 100404;

    private static Circles data() {
        return Store.get().circles;
    }

    /**
     * This month's ranking: the ten most borrowed books, most first, numbered from 1.
     */
    public BookRankWrap getLastestBookRankList() {
        List<Book> list = new ArrayList<Book>(data().books);
        Collections.sort(list, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return b.getBorrowCount() - a.getBorrowCount();
            }
        });
        list = new ArrayList<Book>(list.subList(0, Math.min(10, list.size())));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSortOrder(i + 1);
        }
        BookRankWrap wrap = new BookRankWrap();
        wrap.setTitle((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月借阅排行榜");
        wrap.setList(list);
        return wrap;
    }

    /**
     * (site id, last shelf number, limit): the site's books on the shelves after the given one
     * ("0" = from the first), by shelf, at most limit.
     */
    public List<Book> getBookListBySiteId(String siteId, String lastShelfNum, int limit) {
        List<Book> list = new ArrayList<Book>();
        for (Book b : data().books) {
            if (b.getSiteId().equals(siteId) && b.getShelfNum().compareTo(lastShelfNum) > 0) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return a.getShelfNum().compareTo(b.getShelfNum());
            }
        });
        return new ArrayList<Book>(list.subList(0, Math.min(limit, list.size())));
    }

    /**
     * (category, name or claim number, offset, limit): the books of the category (empty = any)
     * whose name holds the keyword or whose claim number is it (empty = any), from the offset.
     */
    public List<Book> getBookByAdvance(String category, String keyword, int offset, int limit) {
        List<Book> list = new ArrayList<Book>();
        for (Book b : data().books) {
            boolean inCategory = category == null || category.isEmpty() || data().categories.get(b.getId()).contains(category);
            boolean named = keyword == null || keyword.isEmpty() || b.getName().contains(keyword) || b.getClaimNum().equals(keyword);
            if (inCategory && named) {
                list.add(b);
            }
        }
        int from = Math.min(offset, list.size());
        return new ArrayList<Book>(list.subList(from, Math.min(from + limit, list.size())));
    }

    public Book getBookDetail(String bookId) throws HttpRPCException {
        for (Book b : data().books) {
            if (b.getId().equals(bookId)) {
                return b;
            }
        }
        throw new HttpRPCException("图书不存在", NOT_FOUND, null);
    }

    public Book getBookDetailByClaimNum(String claimNum) throws HttpRPCException {
        for (Book b : data().books) {
            if (b.getClaimNum().equals(claimNum)) {
                return b;
            }
        }
        throw new HttpRPCException("图书不存在", NOT_FOUND, null);
    }
}
