/*
 * Bundles device, locale, product and client-version strings under JSON keys equal to their field
 * names, set once through the constructor; with no accessors, the values are read reflectively,
 * such as by Gson when serialized.
 */
package com.evnevo.saferweb.repo.model.dto.config;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class ConfigMetadata {
    @SerializedName("aflt")
    private String aflt;
    @SerializedName("currentClientVersion")
    private String currentClientVersion;
    @SerializedName("machineId")
    private String machineId;
    @SerializedName("osLocale")
    private String osLocale;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("product")
    private String product;
    @SerializedName("randomNumberForABTesting")
    private String randomNumberForABTesting;
    @SerializedName("uuid")
    private String uuid;

    public ConfigMetadata(String osVersion, String osLocale, String product, String currentClientVersion, String randomNumberForABTesting, String uuid, String aflt, String machineId) {
        // Seven arguments are checked, and a failing check throws before any field is assigned;
        // machineId is the only one left unchecked, so it alone may be null.
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(osLocale, "osLocale");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(currentClientVersion, "currentClientVersion");
        Intrinsics.checkNotNullParameter(randomNumberForABTesting, "randomNumberForABTesting");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(aflt, "aflt");
        this.osVersion = osVersion;
        this.osLocale = osLocale;
        this.product = product;
        this.currentClientVersion = currentClientVersion;
        this.randomNumberForABTesting = randomNumberForABTesting;
        this.uuid = uuid;
        this.aflt = aflt;
        // A null machineId stays null here, and Gson by default leaves null fields out when
        // serializing.
        this.machineId = machineId;
    }
}
