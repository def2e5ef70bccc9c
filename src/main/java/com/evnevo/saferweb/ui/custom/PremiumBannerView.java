/*
 * A banner view that inflates its card layout, binds its close button, container and message text,
 * and then applies an optional title and background colour from XML attributes. The attributes are
 * read only after all three child views are found.
 */
package com.evnevo.saferweb.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import databinding.PremiumBannerBinding;

import com.google.android.material.card.MaterialCardView;
import com.evnevo.saferweb.AttrIds;
import com.evnevo.saferweb.R;

public final class PremiumBannerView extends ConstraintLayout {

    public final PremiumBannerBinding binding;
    public String title;
    public int backgroundColor;

    public PremiumBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Inflating with attachToRoot false returns the layout's own root, the card, which is
        // added by hand. The lookups below search inside that root.
        View view = LayoutInflater.from(context).inflate(R.layout.premium_banner, this, false);
        addView(view);
        // id tracks the ID being looked up, so the exception names the first missing view.
        int id = R.id.imgClose;
        AppCompatImageButton imgClose = (AppCompatImageButton) ViewBindings.findChildViewById(view, R.id.imgClose);
        if (imgClose != null) {
            // The cast assumes the layout's root is a MaterialCardView; any other root type throws
            // a ClassCastException here.
            MaterialCardView card = (MaterialCardView) view;
            id = R.id.parentLayout;
            ConstraintLayout parentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.parentLayout);
            if (parentLayout != null) {
                id = R.id.txtMessage;
                AppCompatTextView txtMessage = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txtMessage);
                if (txtMessage != null) {
                    this.binding = new PremiumBannerBinding(card, imgClose, card, parentLayout, txtMessage);
                    // The attributes are read by index within AttrIds.attrsPairExtra: index 1
                    // holds the title and index 0 holds the colour.
                    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.attrsPairExtra);
                    this.title = typedArray.getString(1);
                    // The default passed in is the field's current value, which is still 0, so a
                    // missing colour attribute leaves backgroundColor at 0.
                    this.backgroundColor = typedArray.getColor(0, this.backgroundColor);
                    // The TypedArray is recycled only after both values are read, because reading
                    // from it after recycle is not allowed.
                    typedArray.recycle();
                    String bannerTitle = this.title;
                    // A null or empty title leaves the layout's own message text in place.
                    if (bannerTitle != null && bannerTitle.length() != 0) {
                        getBinding().txtMessage.setText(bannerTitle);
                    }
                    // A colour of 0 is treated as unset, so an attribute whose value is fully
                    // transparent is skipped just like a missing one.
                    if (this.backgroundColor != 0) {
                        getBinding().parentLayout.setBackgroundColor(this.backgroundColor);
                    }
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final PremiumBannerBinding getBinding() {
        return this.binding;
    }
}
