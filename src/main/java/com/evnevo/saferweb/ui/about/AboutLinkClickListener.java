/*
 * Opens one of the About screen's links on click. The stored index picks both a string resource
 * and an analytics button name. The listener fills in the user-id placeholder, sends a click
 * UiEvent through the fragment's view model, and then opens the resulting URL.
 */
package com.evnevo.saferweb.ui.about;

import android.view.View;

import com.evnevo.saferweb.R;
import com.evnevo.saferweb.repo.model.dto.event.UiEvent;
import com.evnevo.saferweb.utils.BaseViewModel;
import com.evnevo.saferweb.utils.ViewExtensionsKt;

public final class AboutLinkClickListener implements View.OnClickListener {

    // Selects which of the About screen's links this listener handles.
    public final int linkIndex;
    public final AboutFragment fragment;

    public AboutLinkClickListener(AboutFragment fragment, int linkIndex) {
        this.linkIndex = linkIndex;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int linkRes;
        String buttonName;
        switch (linkIndex) {
            case 0:
                linkRes = R.string.about_link_linkedin;
                buttonName = "linkedin_button";
                break;
            case 1:
                linkRes = R.string.about_link_facebook;
                buttonName = "facebook_button";
                break;
            case 2:
                linkRes = R.string.about_link_blog;
                buttonName = "blog_button";
                break;
            case 3:
                linkRes = R.string.about_link_twitter;
                buttonName = "twitter_button";
                break;
            case 4:
                linkRes = R.string.about_link_contact;
                buttonName = "contact_us_link";
                break;
            case 5:
                linkRes = R.string.about_link_terms;
                buttonName = "terms_link";
                break;
            // Any index outside 0 to 5, including negative ones, lands here, so an unexpected
            // index opens the privacy link rather than failing.
            default:
                linkRes = R.string.about_link_privacy;
                buttonName = "privacy_link";
                break;
        }
        String link = fragment.getString(linkRes);
        // The placeholder is replaced before the event is sent, so the analytics event records the
        // same resolved URL that gets opened. For example, index 4 reads the contact string, logs
        // it as "contact_us_link" and opens it.
        link = ViewExtensionsKt.replaceUserIdPlaceholder(fragment, link);
        BaseViewModel.Companion.sendEvent(fragment.getViewModel(), new UiEvent("ui_action", "click", fragment.getAnalyticsName(), buttonName, link, null, 4194272), null);
        ViewExtensionsKt.openUrl(fragment, link);
    }
}
