/*
 * Serializable holder for one page's rows; the setter keeps the list reference as given, and the
 * list is null until set.
 */
package com.mitavio.sql;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged query.
 */
public class PageResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> pageList;

    public List<T> getPageList() {
        return pageList;
    }

    public void setPageList(List<T> pageList) {
        this.pageList = pageList;
    }
}
