/*
 * Keeps the app language in a shared state flow and applies it to Android resources. loadLanguage
 * blocks the calling thread while it reads the stored language through prefs, then publishes the
 * result. applyLocale reads the current value and pushes it into both the default locale and the
 * context's resource configuration. Because applyLocale uses whatever value is current, calling it
 * before loadLanguage applies the initial "en".
 */
package com.evnevo.saferweb.managers;

import android.content.Context;
import android.content.res.Configuration;

import com.evnevo.saferweb.repo.local.StoreMarker;

import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class LocaleManager {
    public static final MutableStateFlow<String> currentLanguage = StateFlowKt.MutableStateFlow("en");

    public static final void loadLanguage(StoreMarker prefs) throws InterruptedException {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        String currentLang = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new CurrentLangBlock(prefs).invoke(continuation));
        // Fall back to English when no language is stored
        if (StringsKt.isBlank(currentLang)) {
            currentLang = "en";
        }
        currentLanguage.setValue(currentLang);
    }

    public static final void applyLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String languageCode = currentLanguage.getValue();
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(languageCode);
        // This changes the process-wide default Locale, not only the Locale of this context.
        Locale.setDefault(locale);
        Intrinsics.checkNotNull(config);
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
