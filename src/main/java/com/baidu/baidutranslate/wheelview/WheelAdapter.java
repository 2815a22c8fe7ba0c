package com.baidu.baidutranslate.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView: each row is inflated from itemResource and shows getItemText in the
 * TextView itemTextResource (0: the row itself is the TextView).
 */
public abstract class WheelAdapter {

    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;
    private final List<Runnable> observers = new ArrayList<>();

    protected WheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /** Number of rows; subclasses override this or getCount. */
    public int getItemsCount() {
        return getCount();
    }

    public int getCount() {
        return 0;
    }

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        View text = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    /** The rows changed: the wheels showing them redraw. */
    public void notifyDataChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    /** The rows were replaced: the wheels showing them redraw. */
    public void notifyDataInvalidated() {
        notifyDataChanged();
    }
}
