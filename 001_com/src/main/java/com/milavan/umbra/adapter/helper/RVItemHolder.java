/*
 * A RecyclerView view holder that looks up views in its item layout by id, remembers each lookup,
 * and offers setters that return the holder so calls can be chained. Each setter finds its view
 * through one of the two findViewById methods and does nothing when the id gives no view. The
 * two-id overloads find a child inside a named parent, so repeated sub-layouts that share ids can
 * be told apart. mData carries any object the caller attaches, read back through getData.
 */
package com.milavan.umbra.adapter.helper;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class RVItemHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; nested lookups are kept in mChildViews. A lookup that finds nothing
     * stores null, so it is searched again on the next call.
     */
    private SparseArray<View> mViews = new SparseArray<>();
    private SparseArray<SparseArray<View>> mChildViews = new SparseArray<>();
    //额外数据
    public Object mData;

    public RVItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * The generic lookup is inferred as ViewGroup here, so an id that names a plain View throws
     * ClassCastException instead of being skipped; only an id with no view is ignored.
     */
    public RVItemHolder addChildView(@IdRes int viewId, View view) {
        ViewGroup viewGroup = findViewById(viewId);
        if (viewGroup != null) viewGroup.addView(view);
        return this;
    }

    /**
     * The cast to V is unchecked and erased, so a wrong target type fails with ClassCastException
     * where the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <V> V findViewById(@IdRes int viewId) {
        View v = mViews.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            mViews.put(viewId, v);
        }
        return (V) v;
    }

    @SuppressWarnings("unchecked")
    public <V> V findViewById(@IdRes int viewId, @IdRes int childId) {
        // Cached per parent id, then per child id, so each pair has its own entry.
        SparseArray<View> children = mChildViews.get(viewId);
        if (children == null) {
            children = new SparseArray<>();
            mChildViews.put(viewId, children);
        }
        View v = children.get(childId);
        if (v == null) {
            // The parent goes through the single-id cache. If the parent cannot be found, the next
            // line throws NullPointerException, so the parent id must exist in the item layout.
            View parent = findViewById(viewId);
            v = parent.findViewById(childId);
            children.put(childId, v);
        }
        return (V) v;
    }

    /**
     * Returns mData cast to whatever type the caller assigns it to, or null when nothing was
     * stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) mData;
    }

    public RVItemHolder removeAllViews(@IdRes int viewId) {
        ViewGroup viewGroup = findViewById(viewId);
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        return this;
    }

    public RVItemHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }


    public RVItemHolder setImageResource(@IdRes int viewId, @DrawableRes int res) {
        ImageView imageView = findViewById(viewId);
        if (imageView != null) {
            imageView.setImageResource(res);
        }
        return this;
    }

    public RVItemHolder setLayoutParams(@IdRes int viewId, ViewGroup.LayoutParams layoutParams) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * Parent id comes first and child id second, the same order as findViewById(viewId, childId).
     */
    public RVItemHolder setOnClickListener(@IdRes int viewId, @IdRes int childId, View.OnClickListener listener) {
        View view = findViewById(viewId, childId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public RVItemHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }


    /**
     * An int second argument picks this overload, so it must be a string resource id; a number
     * meant for display has to be passed as a CharSequence.
     */
    public RVItemHolder setText(@IdRes int viewId, @StringRes int textId) {
        TextView textView = findViewById(viewId);
        if (textView != null) textView.setText(textId);
        return this;
    }

    /**
     * for 可以重复的 Item 布局
     */
    public RVItemHolder setText(@IdRes int childId, @IdRes int viewId, @StringRes int textId) {
        // Despite the parameter names, the first argument is the child id and the second the
        // parent: setText(a, b, res) sets view a inside parent b. This is the reverse of the
        // two-id setOnClickListener.
        TextView textView = findViewById(viewId, childId);
        if (textView != null) textView.setText(textId);
        return this;
    }

    /**
     * for 可以重复的 Item 布局
     */
    public RVItemHolder setText(@IdRes int childId, @IdRes int viewId, CharSequence text) {
        TextView textView = findViewById(viewId, childId);
        if (textView != null) textView.setText(text);
        return this;
    }

    public RVItemHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = findViewById(viewId);
        if (textView != null) textView.setText(text);
        return this;
    }

    public RVItemHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView textView = findViewById(viewId);
        if (textView != null) textView.setTextColor(textColor);
        return this;
    }

    /**
     * Sets the text and the colour together, with one lookup.
     */
    public RVItemHolder setTextColor(@IdRes int viewId, CharSequence text, @ColorInt int textColor) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(textColor);
        }
        return this;
    }

    /**
     * Uses the same child-first order as the two-id setText overloads.
     */
    public RVItemHolder setViewTag(@IdRes int childId, @IdRes int viewId, Object tag) {
        View view = findViewById(viewId, childId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public RVItemHolder setViewTag(@IdRes int viewId, Object tag) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public RVItemHolder setVisible(@IdRes int viewId, boolean isVisible) {
        View view = findViewById(viewId);
        if (view != null) {
            int flag;
            if (isVisible) {
                flag = View.VISIBLE;
            } else {
                // Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its space
                // in the layout.
                flag = View.GONE;
            }
            view.setVisibility(flag);
        }
        return this;
    }
}
