/*
 * Wraps a data-binding object in a RecyclerView view holder whose item view is the binding's root,
 * and exposes that binding and its context to adapters. The nested Companion creates holders by
 * inflating a layout through DataBindingUtil.
 */
package com.galvimex.andtvanouvelles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder  {

    /**
     * Shared instance through which callers reach inflate, as
     * BindingViewHolder.Companion.inflate(...).
     */
    public static final Companion Companion = new Companion(null);
    private final T binding;

    public BindingViewHolder(T bindings) {
        super(bindings.getRoot());
        this.binding = bindings;
    }

    public final T getBinding() {
        return binding;
    }

    public final Context getContext() {
        View view = itemView;
        Context context = view.getContext();
        return context;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final <T extends ViewDataBinding> BindingViewHolder<T> inflate(LayoutInflater inflater,
                                                                              int layoutRes, ViewGroup parent) {
            // attachToParent is false because RecyclerView adds the item view to the parent
            // itself; parent only supplies layout params.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutRes, parent, false);
            return new BindingViewHolder(binding);
        }
    }
}
