/*
 * Static helpers for views and text. Most of them build spannable text whose styles and click
 * spans survive being combined or set on a TextView. The others read expiry from a dot-separated
 * token, open URLs, wire click listeners, adjust bottom navigation items and create lazy view
 * bindings. The methods are independent and keep no state of their own.
 */
package com.evnevo.saferweb.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewKt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evnevo.saferweb.R;
import com.evnevo.saferweb.managers.SessionManagerImpl;
import com.evnevo.saferweb.repo.model.data.TokenPayload;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.text.Regex;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

public abstract class ViewExtensionsKt {
    public static final String replaceUserIdPlaceholder(Fragment fragment, String text) {
        // String.replace swaps every occurrence of {ruserid}, not just the first, for the user id
        // held by the session manager.
        return text.replace("{ruserid}", ((SessionManagerImpl) new SessionKoinComponent().sessionManager.getValue()).userId);
    }

    /**
     * format must contain "%s", and the number of arguments must be one less than the number of
     * pieces after splitting on it. For example, "Hi %s and %s!" splits into "Hi ", " and " and
     * "!", needs two arguments, and yields "Hi " + a + " and " + b + "!". The arguments are
     * appended as CharSequence, so any spans they carry are kept.
     */
    public static final SpannableStringBuilder formatWithSpans(String format, CharSequence... args) {
        // A format with no %s is rejected even when args is empty.
        if (!format.contains("%s")) {
            throw new IllegalArgumentException("String should be formatted with '%s'".toString());
        } else if (args.length == StringsKt.split(format, new String[]{"%s"}, false, 0).size() - 1) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            List parts = StringsKt.split(format, new String[]{"%s"}, false, 0);
            Iterator it = parts.iterator();
            int i = 0;
            while (it.hasNext()) {
                Object next = it.next();
                int nextIndex = i + 1;
                // i stays non-negative unless it overflows, in which case throwIndexOverflow
                // throws.
                if (i >= 0) {
                    String part = (String) next;
                    // The last piece is appended alone, since there is one argument fewer than
                    // there are pieces.
                    if (i == parts.size() - 1) {
                        spannableStringBuilder.append(part);
                    } else {
                        boolean isEmptyPart = false;
                        if (part.length() == 0) {
                            isEmptyPart = true;
                        }
                        CharSequence charSequence = args[i];
                        // An empty piece, such as the one before a leading %s in "%s!", adds
                        // nothing, so only the argument is appended.
                        if (isEmptyPart) {
                            spannableStringBuilder.append(charSequence);
                        } else {
                            spannableStringBuilder.append(part);
                            spannableStringBuilder.append(charSequence);
                        }
                    }
                    i = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            return spannableStringBuilder;
        } else {
            throw new IllegalArgumentException("Count placeholders in string and strings not the same");
        }
    }

    public static final SpannableStringBuilder boldText(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge does not become bold.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static final boolean isTokenExpired(String token) {
        // An empty token, as stored after sign-out, is no token: nothing to refresh.
        if (token.length() == 0) return false;
        // Splits on dots and decodes the second piece with Base64 DEFAULT flags; a token with no
        // dot makes get(1) throw.
        byte[] payloadBytes = Base64.decode((String) new Regex("\\.").split(token, 0).get(1), 0);
        Charset charset = StandardCharsets.UTF_8;
        String payloadJson = new String(payloadBytes, charset);
        TokenPayload tokenPayload = new com.google.gson.Gson().fromJson(payloadJson, TokenPayload.class);
        // exp is read as seconds and scaled to milliseconds, and the token counts as expired when
        // less than 60 s remain. For exp 1,000 and a clock of 950,000 ms, 1,000,000 minus 950,000
        // is 50,000, which is below 60,000, so the method returns true.
        return tokenPayload.getExp() * 1000 - System.currentTimeMillis() < 60000L;
    }

    /**
     * Each pair's first value is the word to link, and pairs must be given in the order the words
     * appear. If a word is not found, its index is -1 and setSpan throws.
     */
    public static final void linkify(TextView textView, Pair... pairs) {
        SpannableString spannableString = new SpannableString(textView.getText());
        // Starting at -1 lets the first increment search from index 0.
        int start = -1;
        for (Pair pair : pairs) {
            LinkClickSpan linkClickSpan = new LinkClickSpan(pair);
            String text = textView.getText().toString();
            String word = (String) pair.getFirst();
            // Each later search starts one character past the previous match's start, not past its
            // end. For "Terms and Privacy", Terms is found at 0, then Privacy is searched for from
            // 1 and found at 10, so its span runs from 10 to 17.
            start++;
            // Each link is searched after the previous match
            start = text.indexOf(word, start);
            spannableString.setSpan(linkClickSpan, start, ((String) pair.getFirst()).length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the links
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public static final void openUrl(Fragment fragment, String url) {
        // If no installed activity handles the intent, startActivity throws
        // ActivityNotFoundException.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static final void setOnTextChanged(AppCompatEditText appCompatEditText, Function1 listener) {
        TextViewKt.doAfterTextChanged(appCompatEditText, text -> { listener.invoke(String.valueOf(text)); return Unit.INSTANCE; });
    }

    public static final void setSingleOnClickListener(View view, Function1 onSingleClick) {
        // The click is debounced first, against the 800 ms window whose timestamp every
        // DebouncedClickListener shares, and only then passed to SingleClickListener.
        view.setOnClickListener(new DebouncedClickListener(new SingleClickListener(onSingleClick)));
    }

    public static final void refreshMenuEnabledState(BottomNavigationView bottomNavigationView) {
        // Exclusive checking is turned off so that several items can be set in the loop without
        // each one unchecking the others; it is turned back on at the end.
        bottomNavigationView.getMenu().setGroupCheckable(0, true, false);
        Menu menu = bottomNavigationView.getMenu();
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            CharSequence title = item.getTitle();
            boolean isPlaceholder = false;
            // An item with a null or empty title ends up checked and disabled, and every titled
            // item ends up unchecked and enabled. For items titled Home, empty and Settings, only
            // the middle one is checked.
            if (title == null || title.length() == 0) {
                isPlaceholder = true;
            }
            item.setChecked(isPlaceholder);
            item.setEnabled(!isPlaceholder);
        }
        bottomNavigationView.getMenu().setGroupCheckable(0, true, true);
    }

    public static final Lazy viewBinding(RecyclerView.ViewHolder viewHolder, Function1 viewBindingFactory) {
        // Kotlin's lazy runs the provider once, on first access, and returns that same binding
        // afterwards.
        return LazyKt.lazy(new ViewBindingProvider(viewHolder, viewBindingFactory));
    }

    public static SpannableStringBuilder createLinkText(String text, Context context, Function1 onClick) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        // The prefix is empty, so no space is added and the span below starts at index 0, covering
        // all of text.
        if ("".length() > 0) {
            spannableStringBuilder.append(" ");
        }
        spannableStringBuilder.append(text);
        int color = ContextCompat.getColor(context, R.color.blue_dark);
        // The link is drawn blue_dark, underlined and not bold; text inserted at either edge stays
        // outside it.
        spannableStringBuilder.setSpan(new ColorClickSpan(color, true, false, new LinkSpanClickListener(onClick)), "".length() > 0 ? "".length() + 1 : "".length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
