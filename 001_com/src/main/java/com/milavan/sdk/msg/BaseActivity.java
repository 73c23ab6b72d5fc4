package com.milavan.sdk.msg;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.milavan.messagecenter.R;

/**
 * Base of the message screens: sets the layout the subclass names, and uses its toolbar
 * (R.id.im_toolbar, with its title view R.id.im_toolbar_title) as the action bar. The activity's
 * title, however it is set, shows in the toolbar's title view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        View toolbar = findViewById(R.id.im_toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected abstract int getLayoutResource();

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolBarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = mToolbar == null ? null : (TextView) mToolbar.findViewById(R.id.im_toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
