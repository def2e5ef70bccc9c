package com.evnevo.saferweb.repo.model.dto.config;

import util.SignInUIState;

import annotations.JsonKey;

public final class ConfigMetadata {
    @JsonKey("aflt")
    private String aflt;
    @JsonKey("currentClientVersion")
    private String currentClientVersion;
    @JsonKey("machineId")
    private String machineId;
    @JsonKey("osLocale")
    private String osLocale;
    @JsonKey("osVersion")
    private String osVersion;
    @JsonKey("product")
    private String product;
    @JsonKey("randomNumberForABTesting")
    private String randomNumberForABTesting;
    @JsonKey("uuid")
    private String uuid;

    /**
     * machineId is the only argument not passed to a null check; the other seven are checked
     * before any field is assigned.
     */
    public ConfigMetadata(String osVersion, String osLocale, String product, String currentClientVersion, String randomNumberForABTesting, String uuid, String aflt, String machineId) {
        SignInUIState.checkNotNullParameter(osVersion, "osVersion");
        SignInUIState.checkNotNullParameter(osLocale, "osLocale");
        SignInUIState.checkNotNullParameter(product, "product");
        SignInUIState.checkNotNullParameter(currentClientVersion, "currentClientVersion");
        SignInUIState.checkNotNullParameter(randomNumberForABTesting, "randomNumberForABTesting");
        SignInUIState.checkNotNullParameter(uuid, "uuid");
        SignInUIState.checkNotNullParameter(aflt, "aflt");
        this.osVersion = osVersion;
        this.osLocale = osLocale;
        this.product = product;
        this.currentClientVersion = currentClientVersion;
        this.randomNumberForABTesting = randomNumberForABTesting;
        this.uuid = uuid;
        this.aflt = aflt;
        // Stored as given, so machineId may be null.
        this.machineId = machineId;
    }
}
