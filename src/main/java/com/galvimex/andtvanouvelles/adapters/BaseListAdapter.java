/*
 * Holds an ordered item list for a RecyclerView adapter and pairs every mutation with the matching
 * notify call, so displayed rows track the list.
 */
package com.galvimex.andtvanouvelles.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BindableAdapter {

    private final List<T> items = new ArrayList<>();
    /**
     * The same list object as items, not a copy; changes made through getItems send no
     * notification.
     */
    private final List<T> itemsView = items;

    public final List<T> getItems() {
        return itemsView;
    }

    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void removeItem(T item) {
        final int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public final void updateItem(int index, T item) {
        items.set(index, item);
        notifyItemChanged(index);
    }

    public final void setItems(Collection<? extends T> items) {
        // Qualified because the parameter shadows the field; setItems(getItems()) empties the
        // list, since clear runs before addAll.
        BaseListAdapter.this.items.clear();
        BaseListAdapter.this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }
}
