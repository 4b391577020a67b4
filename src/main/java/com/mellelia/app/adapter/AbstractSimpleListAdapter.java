/*
 * Base list adapter that keeps its items in a list and inflates one layout resource per row.
 * getView reuses a recycled row or inflates a new one, then hands it to renderView. The mutating
 * methods change the list and call notifyDataSetChanged so the attached list view refreshes.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSimpleListAdapter<T> extends BaseAdapter {
    /**
     * getList returns this live list, so changes made through it do not notify the view.
     */
    protected List<T> list = new ArrayList<T>();
    /** 填充视图 **/
    private LayoutInflater mInflater = null;
    /** 资源引用 **/
    private int mResource;

    public AbstractSimpleListAdapter(Context context, int resource) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public T getItem(int pos) {
        return list.get(pos);
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public T getLast() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public long getItemId(int pos) {
        // The id equals the position, so ids shift whenever insertBefore prepends items.
        return pos;
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * affect the adapter.
     */
    public void setList(List<T> newList) {
        this.list.clear();
        appendLast(newList);
    }

    public void appendLast(List<T> appendList) {
        this.list.addAll(appendList);
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list with the given items placed first. A list obtained earlier from getList
     * still refers to the old contents.
     */
    public void insertBefore(List<T> appendList) {
        List<T> newList = new ArrayList<T>(list.size()+appendList.size());
        newList.addAll(appendList);
        newList.addAll(this.list);
        this.list = newList;
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        this.notifyDataSetChanged();
    }

    public void add(T t) {
        this.list.add(t);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent. Reused rows keep their old state, so renderView must set every
        // field it uses.
        View view1 = view == null ? mInflater.inflate(mResource, parent, false) : view;
        final T t = list.get(pos);
        return renderView(pos, t, view1);
    }

    public abstract View renderView(int position, T item, View view);
}
