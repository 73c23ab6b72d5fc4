package com.milavan.umbra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.adapter.helper.ViewDecoder;
import com.milavan.umbra.adapter.helper.ViewID;
import com.milavan.umbra.cache.ByteCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The umbra helpers: the item holder's lookups and setters, the annotated view binder and the byte cache.
 */
@RunWith(RobolectricTestRunner.class)
public class UmbraTest {

    static class Bound {
        @ViewID(ID = 3, PID = 2)
        TextView second;
        @ViewID(ID = 3)
        private TextView first;
    }

    private static LinearLayout item() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(app);
        for (int parentId : new int[]{1, 2}) {
            LinearLayout parent = new LinearLayout(app);
            parent.setId(parentId);
            TextView text = new TextView(app);
            text.setId(3);
            parent.addView(text);
            root.addView(parent);
        }
        return root;
    }

    @Test
    public void holderFindsNestedViewsAndBinderFillsFields() {
        LinearLayout root = item();
        RVItemHolder holder = new RVItemHolder(root);
        holder.setText(3, 1, "甲").setText(3, 2, "乙").setVisible(2, false);
        assertEquals("甲", ((TextView) root.findViewById(1).findViewById(3)).getText().toString());
        assertEquals("乙", ((TextView) root.findViewById(2).findViewById(3)).getText().toString());
        assertEquals(View.GONE, root.findViewById(2).getVisibility());

        Bound bound = new Bound();
        ViewDecoder.invoke(bound, root);
        assertSame(root.findViewById(1).findViewById(3), bound.first);
        assertSame(root.findViewById(2).findViewById(3), bound.second);
    }

    @Test
    public void byteCacheHitsAfterRestartAndForgetsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        byte[] value = {1, 2, 3};
        new ByteCache(app, "bytes", 1024).put("k1", value);
        ByteCache restarted = new ByteCache(app, "bytes", 1024);
        assertArrayEquals(value, restarted.get("k1"));
        restarted.remove("k1");
        assertNull(new ByteCache(app, "bytes", 1024).get("k1"));
    }
}
