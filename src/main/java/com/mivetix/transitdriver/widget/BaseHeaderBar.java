/*
 * Header bar view that inflates a back button and a title into itself when built, whichever
 * constructor is used, and reports back-button taps to one BackListener. Setters change the
 * title's text, alpha, color and typeface and the button's image.
 */
package com.mivetix.transitdriver.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetix.transitdriver.R;

public class BaseHeaderBar extends RelativeLayout implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public BackListener listener;

    public interface BackListener {
        void onBackClicked();
    }

    public BaseHeaderBar(Context context) {
        super(context);
        initView();
    }

    public BaseHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates R.layout.back_header with this view as parent, so the layout's children attach
     * here, then looks up the button and the title. Every constructor calls it, so the fields are
     * set before any setter runs.
     */
    public final void initView() {
        View inflate = View.inflate(getContext(), R.layout.back_header, this);
        backButton = (ImageView) inflate.findViewById(R.id.btn_back);
        titleView = (TextView) inflate.findViewById(R.id.tv_title);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the back button count; with no listener set, a tap is ignored.
        if (v == backButton) {
            if (listener != null) {
                listener.onBackClicked();
            }
        }
    }

    public void setFontTitle(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setHeaderBarImageLeft(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the tap callbacks.
     */
    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleAlpha(float alpha) {
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
