/*
 * A toolbar layout that inflates its children into itself and builds a view binding over them.
 */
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
        // Passing true attaches the inflated views directly to this layout, which is why the
        // lookups below search this and not a separate root.
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this, true);
        // id always holds the ID being looked up, so the exception names the first missing view.
        int id = R.id.imageBack;
        ImageView imageBack = (ImageView) ViewBindings.findChildViewById(this, R.id.imageBack);
        if (imageBack != null) {
            id = R.id.imageLeftMenu;
            ImageView imageLeftMenu = (ImageView) ViewBindings.findChildViewById(this, R.id.imageLeftMenu);
            if (imageLeftMenu != null) {
                id = R.id.imageTitle;
                ImageView imageTitle = (ImageView) ViewBindings.findChildViewById(this, R.id.imageTitle);
                if (imageTitle != null) {
                    id = R.id.textTitle;
                    TextView textTitle = (TextView) ViewBindings.findChildViewById(this, R.id.textTitle);
                    // Each lookup runs only if the one before it succeeded, so the binding is
                    // created only when all four views exist. Otherwise control falls through to
                    // the throw below.
                    if (textTitle != null) {
                        this.binding = new CustomToolbarBinding(this, this, imageBack, imageLeftMenu, imageTitle, textTitle);
                        // Marks the title as selected, which a TextView needs before a marquee
                        // ellipsize setting will scroll.
                        textTitle.setSelected(true);
                        return;
                    }
                }
            }
        }
        // getResourceName turns the stored ID into its readable resource name for the error
        // message. It is reached only when a lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(id)));
    }

    public final CustomToolbarBinding getBinding() {
        return this.binding;
    }
}
