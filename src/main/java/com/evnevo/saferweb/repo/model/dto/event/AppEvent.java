/*
 * Builds one analytics event record and turns it into a JSON object. The constructor fixes
 * product, component and language, picks eventName from the mask and nulls every optional field;
 * the setters then fill ids, times, versions and download details, and toJson must run after them
 * because it reads the fields at that moment. toJson chooses its own keys and null handling, which
 * differ in places from the SerializedName keys a Gson pass would use. equals, hashCode and
 * toString cover sixteen fields and leave out requestUrl and requestTimeMs.
 */
package com.evnevo.saferweb.repo.model.dto.event;


import com.evnevo.saferweb.BuildConfig;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class AppEvent {
    @SerializedName("appid")
    private final String appid;
    @SerializedName("component")
    private final String component;
    @SerializedName("language")
    private String language;
    @SerializedName("product")
    private final String product;
    @SerializedName("udi_account_id")
    private String udAccountId;
    @SerializedName("udi_device_id")
    private String udDeviceId;
    @SerializedName("udi_subscription_id")
    private String udSubscriptionId;
    @SerializedName("udi_userid")
    private String udUserId;
    @SerializedName("clientcreated")
    private String clientCreated;
    @SerializedName("error_description")
    private final String errorDescription;
    @SerializedName("utcoffset")
    private String utcOffset;
    @SerializedName("eventname")
    private String eventName;
    @SerializedName("operation")
    private String operation;
    @SerializedName("osversion")
    private String osVersion;
    @SerializedName("ruserid")
    private String rUserId;
    @SerializedName("productversion")
    private String productVersion;
    @SerializedName("request_url")
    private String requestUrl;
    /**
     * Boxed Long so that an unset time stays null and toJson can omit the key; it is set only
     * through setRequestTimeMs.
     */
    @SerializedName("request_time_ms")
    private Long requestTimeMs;

    /**
     * Each set bit in mask overrides an argument or fills a default. 2 nulls operation, 16 nulls
     * errorDescription, and 256 replaces appid with an empty string. product, component and language
     * have no parameter and always take their defaults.
     */
    public AppEvent(String operation, String errorDescription, String appid, int mask) {
        // Example: mask 3 gives operation null and an empty eventName; mask 0 keeps both arguments
        // and yields local_lists_update; mask 256 with a null appid passes the check as an empty
        // string.
        String product;
        String component;
        String language;
        String eventName;
        if ((mask & 2) != 0) {
            operation = null;
        }
        if ((mask & 16) != 0) {
            errorDescription = null;
        }
        product = "reason_safer_web";
        component = "android_client";
        if ((mask & 256) != 0) {
            appid = "";
        }
        language = "en";
        // A null appid reaches these checks when bit 256 is clear.
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(component, "component");
        Intrinsics.checkNotNullParameter(appid, "appid");
        Intrinsics.checkNotNullParameter(language, "language");
        // Bit 1 chooses an empty eventName; either way eventName is never null after this, which
        // hashCode and toJson depend on when they use it without a guard.
        if ((mask & 1) != 0) {
            eventName = "";
        } else {
            eventName = "local_lists_update";
        }
        this.eventName = eventName;
        this.operation = operation;
        // Every field with no constructor argument starts null here and only its setter can fill
        // it; requestUrl and requestTimeMs are not listed and stay null by the field default.
        this.clientCreated = null;
        this.utcOffset = null;
        this.errorDescription = errorDescription;
        this.product = product;
        this.productVersion = null;
        this.component = component;
        this.appid = appid;
        this.language = language;
        this.osVersion = null;
        this.rUserId = null;
        this.udUserId = null;
        this.udDeviceId = null;
        this.udAccountId = null;
        this.udSubscriptionId = null;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final void setClientCreated(String clientCreated) {
        this.clientCreated = clientCreated;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns eventName, the first field in equals, hashCode and toString order.
     */
    public final String component1() {
        return this.eventName;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Until this runs, productVersion is null and toJson writes productversion as an explicit JSON
     * null.
     */
    public final void setDefaultProductVersion() {
        this.productVersion = BuildConfig.VERSION_NAME;
    }

    /**
     * Two events that differ only in requestUrl or requestTimeMs compare equal, since those fields
     * are not checked; areEqual treats two nulls as equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppEvent)) {
            return false;
        }
        AppEvent appEvent = (AppEvent) other;
        return Intrinsics.areEqual(this.eventName, appEvent.eventName) && Intrinsics.areEqual(this.operation, appEvent.operation) && Intrinsics.areEqual(this.clientCreated, appEvent.clientCreated) && Intrinsics.areEqual(this.utcOffset, appEvent.utcOffset) && Intrinsics.areEqual(this.errorDescription, appEvent.errorDescription) && Intrinsics.areEqual(this.product, appEvent.product) && Intrinsics.areEqual(this.productVersion, appEvent.productVersion) && Intrinsics.areEqual(this.component, appEvent.component) && Intrinsics.areEqual(this.appid, appEvent.appid) && Intrinsics.areEqual(this.language, appEvent.language) && Intrinsics.areEqual(this.osVersion, appEvent.osVersion) && Intrinsics.areEqual(this.rUserId, appEvent.rUserId) && Intrinsics.areEqual(this.udUserId, appEvent.udUserId) && Intrinsics.areEqual(this.udDeviceId, appEvent.udDeviceId) && Intrinsics.areEqual(this.udAccountId, appEvent.udAccountId) && Intrinsics.areEqual(this.udSubscriptionId, appEvent.udSubscriptionId);
    }

    /**
     * The rUserId and ud* setters are the only way those values reach toJson output; calling one
     * again overwrites the value, and passing null keeps its key out of the JSON.
     */
    public final void setRUserId(String rUserId) {
        this.rUserId = rUserId;
    }

    public final void setUdAccountId(String udAccountId) {
        this.udAccountId = udAccountId;
    }

    public final void setUdDeviceId(String udDeviceId) {
        this.udDeviceId = udDeviceId;
    }

    /**
     * Folds the same sixteen fields as equals in the same order, multiplying the running total by
     * 31 before each next field and letting int overflow wrap; each null optional field adds 0, so
     * an event with every field after language null ends as withLanguage times 31 to the fifth
     * power.
     */
    @Override
    public final int hashCode() {
        int withEventName = this.eventName.hashCode() * 31;
        String operation = this.operation;
        int subscriptionHash = 0;
        int withOperation = (withEventName + (operation == null ? 0 : operation.hashCode())) * 31;
        String clientCreated = this.clientCreated;
        int withClientCreated = (withOperation + (clientCreated == null ? 0 : clientCreated.hashCode())) * 31;
        String utcOffset = this.utcOffset;
        int withUtcOffset = (withClientCreated + (utcOffset == null ? 0 : utcOffset.hashCode())) * 31;
        String errorDescription = this.errorDescription;
        int withErrorDescription = (withUtcOffset + (errorDescription == null ? 0 : errorDescription.hashCode())) * 31;
        // product, component, appid and language are hashed with no null guard here.
        int withProduct = (withErrorDescription + this.product.hashCode()) * 31;
        String productVersion = this.productVersion;
        int withProductVersion = (withProduct + (productVersion == null ? 0 : productVersion.hashCode())) * 31;
        int withComponent = (withProductVersion + this.component.hashCode()) * 31;
        int withAppid = (withComponent + this.appid.hashCode()) * 31;
        int withLanguage = (withAppid + this.language.hashCode()) * 31;
        String osVersion = this.osVersion;
        int withOsVersion = (withLanguage + (osVersion == null ? 0 : osVersion.hashCode())) * 31;
        String rUserId = this.rUserId;
        int withRUserId = (withOsVersion + (rUserId == null ? 0 : rUserId.hashCode())) * 31;
        String udUserId = this.udUserId;
        int withUdUserId = (withRUserId + (udUserId == null ? 0 : udUserId.hashCode())) * 31;
        String udDeviceId = this.udDeviceId;
        int withUdDeviceId = (withUdUserId + (udDeviceId == null ? 0 : udDeviceId.hashCode())) * 31;
        String udAccountId = this.udAccountId;
        int withUdAccountId = (withUdDeviceId + (udAccountId == null ? 0 : udAccountId.hashCode())) * 31;
        String udSubscriptionId = this.udSubscriptionId;
        if (udSubscriptionId != null) {
            subscriptionHash = udSubscriptionId.hashCode();
        }
        return withUdAccountId + subscriptionHash;
    }

    public final void setUdSubscriptionId(String udSubscriptionId) {
        this.udSubscriptionId = udSubscriptionId;
    }

    public final void setUdUserId(String udUserId) {
        this.udUserId = udUserId;
    }

    /**
     * The offset string is stored as given; toJson passes it through without parsing.
     */
    public final void setUtcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
    }

    /** The address of the download that the event tells of. */
    public final void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /** How long that download took, in milliseconds. */
    public final void setRequestTimeMs(Long requestTimeMs) {
        this.requestTimeMs = requestTimeMs;
    }

    /**
     * productversion and osversion are replaced by JSONObject.NULL when unset, so those two keys
     * are always present, possibly as JSON null; operation, utcoffset, error_description, the user
     * and ud ids and the request fields are put only when non-null, so their keys are simply
     * absent otherwise.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventname", this.eventName);
            String operation = this.operation;
            if (operation != null) {
                json.put("operation", operation);
            }
            // clientCreated is sent under installtime, not under the clientcreated name on its
            // SerializedName. JSONObject.put with a null value removes the key, so installtime is absent
            // while clientCreated is null.
            json.put("installtime", this.clientCreated);
            String utcOffset = this.utcOffset;
            if (utcOffset != null) {
                json.put("utcoffset", utcOffset);
            }
            String errorDescription = this.errorDescription;
            if (errorDescription != null) {
                json.put("error_description", errorDescription);
            }
            // product, component and appid come from the constructor and are non-null there;
            // language can be changed by setLanguage, and a null from it drops the language key
            // the same way installtime is dropped.
            json.put("product", this.product);
            Object productVersion = this.productVersion;
            if (productVersion == null) {
                productVersion = JSONObject.NULL;
            }
            json.put("productversion", productVersion);
            json.put("component", this.component);
            json.put("appid", this.appid);
            json.put("language", this.language);
            Object osVersion = this.osVersion;
            if (osVersion == null) {
                osVersion = JSONObject.NULL;
            }
            json.put("osversion", osVersion);
            String rUserId = this.rUserId;
            if (rUserId != null) {
                json.put("ruserid", rUserId);
            }
            String udUserId = this.udUserId;
            if (udUserId != null) {
                json.put("udi_userid", udUserId);
            }
            String udDeviceId = this.udDeviceId;
            if (udDeviceId != null) {
                json.put("udi_device_id", udDeviceId);
            }
            String udAccountId = this.udAccountId;
            if (udAccountId != null) {
                json.put("udi_account_id", udAccountId);
            }
            String udSubscriptionId = this.udSubscriptionId;
            if (udSubscriptionId != null) {
                json.put("udi_subscription_id", udSubscriptionId);
            }
            if (requestUrl != null) {
                json.put("request_url", requestUrl);
            }
            if (requestTimeMs != null) {
                // The boxed Long is stored as a number, so request_time_ms appears as a JSON
                // number rather than a string.
                json.put("request_time_ms", requestTimeMs);
            }
            return json;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String toString() {
        // Lists the same sixteen fields as equals, so requestUrl and requestTimeMs never appear in
        // this text.
        StringBuilder sb = new StringBuilder("AppEvent(eventName=");
        sb.append(this.eventName);
        sb.append(", operation=");
        sb.append(this.operation);
        sb.append(", clientCreated=");
        sb.append(this.clientCreated);
        sb.append(", utcOffset=");
        sb.append(this.utcOffset);
        sb.append(", errorDescription=");
        sb.append(this.errorDescription);
        sb.append(", product=");
        sb.append(this.product);
        sb.append(", productVersion=");
        sb.append(this.productVersion);
        sb.append(", component=");
        sb.append(this.component);
        sb.append(", appid=");
        sb.append(this.appid);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(", osVersion=");
        sb.append(this.osVersion);
        sb.append(", rUserId=");
        sb.append(this.rUserId);
        sb.append(", udUserId=");
        sb.append(this.udUserId);
        sb.append(", udDeviceId=");
        sb.append(this.udDeviceId);
        sb.append(", udAccountId=");
        sb.append(this.udAccountId);
        sb.append(", udSubscriptionId=");
        return sb.append(this.udSubscriptionId).append(")").toString();
    }

    // Rethrows a checked exception (e.g. JSONException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // whatever T the caller infers.
        throw (T) thrown;
    }
}
