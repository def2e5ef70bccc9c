/*
 * A compound view that inflates its own layout holding two CheckBox widgets: one shows the title
 * text and one holds the checked state. The constructor reads a title and an initial checked flag
 * from XML attributes and applies them. Later calls set the checked state or show an error on the
 * title box. Both references can be replaced or set to null through their setters, and each method
 * that uses one skips the call when it is null.
 */
package com.evnevo.saferweb.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.evnevo.saferweb.AttrIds;
import com.evnevo.saferweb.R;

public final class CustomCheckBoxView extends FrameLayout {
    public CheckBox textTitle;
    public CheckBox cbTermsConditionsAndPrivacyPolicy;

    private final void setTitle(String title) {
        CheckBox checkBox = this.textTitle;
        if (checkBox != null) {
            checkBox.setText(title);
        }
    }

    public final CheckBox getCbTermsConditionsAndPrivacyPolicy() {
        return this.cbTermsConditionsAndPrivacyPolicy;
    }

    public final CheckBox getTextTitle() {
        return this.textTitle;
    }

    public final void setCbTermsConditionsAndPrivacyPolicy(CheckBox checkBox) {
        this.cbTermsConditionsAndPrivacyPolicy = checkBox;
    }

    public final void setChecked(boolean checked) {
        CheckBox checkBox = this.cbTermsConditionsAndPrivacyPolicy;
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public final void setError(String error) {
        CheckBox checkBox = this.textTitle;
        if (checkBox != null) {
            checkBox.setError(error);
        }
    }

    public final void setTextTitle(CheckBox checkBox) {
        this.textTitle = checkBox;
    }

    public CustomCheckBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so both lookups search its children.
        View root = View.inflate(context, R.layout.custom_check_box_view, this);
        this.textTitle = (CheckBox) root.findViewById(R.id.tvTermsConditionsAndPrivacyPolicy);
        this.cbTermsConditionsAndPrivacyPolicy = (CheckBox) root.findViewById(R.id.cbTermsConditionsAndPrivacyPolicy);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrsPair);
        // Indexes follow the order of AttrIds.attrsPair: position 1 holds the title and position 0
        // the checked flag, which defaults to false when the attribute is absent.
        String title = attributes.getString(1);
        boolean initiallyChecked = attributes.getBoolean(0, false);
        // Both values are read before recycle, because a recycled TypedArray must not be used
        // again.
        attributes.recycle();
        if (title != null) {
            setTitle(title);
        }
        CheckBox checkBox = this.cbTermsConditionsAndPrivacyPolicy;
        if (checkBox != null) {
            checkBox.setChecked(initiallyChecked);
        }
    }
}
