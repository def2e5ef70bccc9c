/*
 * Declares the typed keys under which values are read from and written to an androidx DataStore
 * Preferences store, as String or Boolean keys. Each key is identified by its name string, so two
 * keys with the same name refer to the same stored entry. The names are what is persisted, which
 * means renaming one leaves values saved under the old name unreachable.
 */
package com.evnevo.saferweb.repo.local;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Serves only as a holder for static constants; being abstract with no subclass here, it is never
 * instantiated.
 */
public abstract class PreferenceKeys {

    /**
     * Reading a key that was never written returns null from Preferences, so callers must handle
     * absence for every key listed here.
     */
    public static final Preferences.Key<String> credentialsKey = PreferencesKeys.stringKey("pref_credentials");

    public static final Preferences.Key<String> clientConfigKey = PreferencesKeys.stringKey("pref_client_config");
    public static final Preferences.Key<String> userInfoKey = PreferencesKeys.stringKey("pref_user_info");
    public static final Preferences.Key<String> deviceIdKey = PreferencesKeys.stringKey("pref_device_id");
    /**
     * The name string is kept exactly as written, because it must match the name already used to
     * store the value.
     */
    public static final Preferences.Key<String> randomNumberKey = PreferencesKeys.stringKey("pref_random_number_a_b");
    public static final Preferences.Key<String> authTokenKey = PreferencesKeys.stringKey("pref_auth_token");
    public static final Preferences.Key<String> refreshTokenKey = PreferencesKeys.stringKey("pref_refresh_token");
    public static final Preferences.Key<String> referralIdKey = PreferencesKeys.stringKey("pref_referral_id");
    public static final Preferences.Key<String> firebaseIdKey = PreferencesKeys.stringKey("pref_firebase_id");
    public static final Preferences.Key<String> previousVersionKey = PreferencesKeys.stringKey("pref_previous_version");
    public static final Preferences.Key<String> languageSelectedKey = PreferencesKeys.stringKey("pref_language_selected");
    /**
     * From here on the keys are Boolean keys. Storing a value under one of these names with a
     * different type would not match the declared key type.
     */
    public static final Preferences.Key<Boolean> firstTimeOpenedKey = PreferencesKeys.booleanKey("pref_first_time_opened");
    public static final Preferences.Key<Boolean> disableNotificationsKey = PreferencesKeys.booleanKey("pref_disable_notifications");
    public static final Preferences.Key<Boolean> protectionEnabledKey = PreferencesKeys.booleanKey("pref_is_protection_enabled");
    public static final Preferences.Key<Boolean> userRelatedDataKey = PreferencesKeys.booleanKey("pref_user_related_data");
    public static final Preferences.Key<Boolean> oldUserWithDefaultLangKey = PreferencesKeys.booleanKey("pref_old_user_with_default_lang");
    public static final Preferences.Key<Boolean> termsAndPrivacyPolicyKey = PreferencesKeys.booleanKey("pref_terms_and_privacy_policy");
    public static final Preferences.Key<Boolean> basicUserKey = PreferencesKeys.booleanKey("pref_basic_user");
}
