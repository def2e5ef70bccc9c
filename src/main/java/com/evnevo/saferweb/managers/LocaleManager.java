package com.evnevo.saferweb.managers;

import android.content.Context;
import android.content.res.Configuration;

import com.evnevo.saferweb.repo.local.StoreMarker;

import coroutine.BlockingRunner;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.h_2;
import kotlinx.coroutines.flow.k0_2;

public abstract class LocaleManager {
    public static final k0_2 currentLanguage = h_2.a("en");

    public static final void loadLanguage(StoreMarker prefs) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        // The stored code is read here, before the fallback check.
        String currentLang = (String) BlockingRunner.run(new LocaleManager$getCurrentLanguageCode$currentLang$1(prefs, null));
        // Fall back to English when no language is stored
        if (kotlin.text.l_2.U(currentLang)) {
            currentLang = "en";
        }
        currentLanguage.h(currentLang);
    }

    /**
     * Uses the current language value, so call this after loadLanguage for the stored choice to
     * apply.
     */
    public static final void applyLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String languageCode = (String) currentLanguage.getValue();
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(languageCode);
        // Changes the process-wide default locale, which affects formatting outside this context
        // as well.
        Locale.setDefault(locale);
        // Throws if the resources return no configuration.
        Intrinsics.checkNotNull(config);
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
