package com.evnevo.saferweb.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import databinding.CustomToolbarBinding;

import com.evnevo.saferweb.R;

public final class CustomToolbar extends ConstraintLayout {

    public final CustomToolbarBinding binding;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout is attached to this view, so its children are looked up on this.
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this, true);
        // i always holds the ID being looked up, so the exception names the first missing view.
        int i = R.id.imageBack;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(this, R.id.imageBack);
        if (imageView != null) {
            i = R.id.imageLeftMenu;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(this, R.id.imageLeftMenu);
            if (imageView2 != null) {
                i = R.id.imageTitle;
                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(this, R.id.imageTitle);
                if (imageView3 != null) {
                    i = R.id.textTitle;
                    TextView textView = (TextView) ViewBindings.findChildViewById(this, R.id.textTitle);
                    if (textView != null) {
                        this.binding = new CustomToolbarBinding(this, this, imageView, imageView2, imageView3, textView);
                        // A TextView marquee only scrolls while selected, so the title is kept
                        // selected.
                        textView.setSelected(true);
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(i)));
    }

    public final CustomToolbarBinding getBinding() {
        return this.binding;
    }
}
