/*
 * Holds one technical event record and turns it into a JSONObject for sending. The constructor
 * takes four strings and a bitmask that can blank each of them, and it fixes product, component
 * and language. Setters then fill in install time, UTC offset, version, user and device ids, gid
 * and connection status before toJson reads them. toJson builds a new JSONObject from the fields'
 * values at the moment it is called, so setters called afterwards do not change an object already
 * returned. equals, hashCode and toString cover all eighteen fields.
 */
package com.evnevo.saferweb.repo.model.dto.event;


import com.evnevo.saferweb.BuildConfig;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class TechEvent {

    /**
     * eventName is "" when bit 0x1 is set, and otherwise the constructor argument.
     */
    @SerializedName("eventname")
    private String eventName;
    @SerializedName("status")
    private String status;
    @SerializedName("error_description")
    private String error;
    @SerializedName("type")
    private String type;
    @SerializedName("installtime")
    private String installtime;
    @SerializedName("utcoffset")
    private String utcOffset;
    @SerializedName("product")
    private String product;
    @SerializedName("component")
    private String component;
    @SerializedName("productversion")
    private String productVersion;
    @SerializedName("language")
    private String language;
    @SerializedName("osversion")
    private String osVersion;
    /**
     * rUserId through gid may be null. toJson leaves out the key of a null id, while "" from the
     * constructor mask still writes the key with an empty value.
     */
    @SerializedName("ruserid")
    private String rUserId;
    @SerializedName("udi_userid")
    private String udUserId;
    @SerializedName("udDeviceId")
    private String udDeviceId;
    @SerializedName("udi_account_id")
    private String udAccountId;
    @SerializedName("udi_subscription_id")
    private String udSubscriptionId;
    @SerializedName("gid")
    private String gid;
    @SerializedName("connection_status")
    private String connectionStatus;

    // Each set bit of defaultsMask replaces the matching field with its default value.
    public TechEvent(String eventName, String status, String error, String type, int defaultsMask) {
        // A mask bit overrides the argument. With defaultsMask 0x6, status and error become ""
        // whatever was passed, and eventName and type come from the arguments.
        String statusValue = (defaultsMask & 0x2) != 0 ? "" : status;
        String errorValue = (defaultsMask & 0x4) != 0 ? "" : error;
        String typeValue = (defaultsMask & 0x8) != 0 ? "" : type;
        // The fields without a parameter that may not be null always take their defaults: product
        // "reason_safer_web", component "android_client", language "en", and "" for the others.
        String product = "reason_safer_web";
        String component = "android_client";
        String productVersion = "";
        String language = "en";
        String osVersion = "";
        // Bit 0x8000 makes udSubscriptionId "" rather than null, so its key appears in toJson as
        // an empty string.
        String udSubscriptionId = (defaultsMask & 0x8000) != 0 ? "" : null;
        String connectionStatus = "";
        // These checks run before any field is assigned. A null status, error or type whose mask
        // bit is clear throws, naming the parameter.
        Intrinsics.checkNotNullParameter(statusValue, "status");
        Intrinsics.checkNotNullParameter(errorValue, "error");
        Intrinsics.checkNotNullParameter(typeValue, "type");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(component, "component");
        Intrinsics.checkNotNullParameter(productVersion, "productVersion");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(connectionStatus, "connectionStatus");
        this.eventName = (defaultsMask & 0x1) != 0 ? "" : eventName;
        this.status = statusValue;
        this.error = errorValue;
        this.type = typeValue;
        // installtime and utcOffset stay null until their setters run. While they are null toJson
        // writes no key for them.
        this.installtime = null;
        this.utcOffset = null;
        this.product = product;
        this.component = component;
        this.productVersion = productVersion;
        this.language = language;
        this.osVersion = osVersion;
        // The id bits run from 0x800 to 0x10000. For example, mask 0x11800 gives rUserId, udUserId
        // and gid "" and leaves udDeviceId, udAccountId and udSubscriptionId null.
        this.rUserId = (defaultsMask & 0x800) != 0 ? "" : null;
        this.udUserId = (defaultsMask & 0x1000) != 0 ? "" : null;
        this.udDeviceId = (defaultsMask & 0x2000) != 0 ? "" : null;
        this.udAccountId = (defaultsMask & 0x4000) != 0 ? "" : null;
        this.udSubscriptionId = udSubscriptionId;
        this.gid = (defaultsMask & 0x10000) != 0 ? "" : null;
        this.connectionStatus = connectionStatus;
    }

    /**
     * Returns the same field as getEventName, in Kotlin's componentN form.
     */
    public final String component1() {
        return this.eventName;
    }

    public final String getEventName() {
        return this.eventName;
    }

    /**
     * Rejects null, which keeps connectionStatus non-null for hashCode and toJson.
     */
    public final void setConnectionStatus(String connectionStatus) {
        Intrinsics.checkNotNullParameter(connectionStatus, "<set-?>");
        this.connectionStatus = connectionStatus;
    }

    public final void setGid(String gid) {
        this.gid = gid;
    }

    public final void setInstalltime(String installtime) {
        this.installtime = installtime;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Rejects null; hashCode dereferences osVersion without a null test.
     */
    public final void setOsVersion(String osVersion) {
        Intrinsics.checkNotNullParameter(osVersion, "<set-?>");
        this.osVersion = osVersion;
    }

    /**
     * Replaces the "" set by the constructor with the build's version name.
     */
    public final void setProductVersionToDefault() {
        this.productVersion = BuildConfig.VERSION_NAME;
    }

    public final void setRUserId(String rUserId) {
        this.rUserId = rUserId;
    }

    public final void setUdAccountId(String udAccountId) {
        this.udAccountId = udAccountId;
    }

    public final void setUdDeviceId(String udDeviceId) {
        this.udDeviceId = udDeviceId;
    }

    public final void setUdSubscriptionId(String udSubscriptionId) {
        this.udSubscriptionId = udSubscriptionId;
    }

    public final void setUdUserId(String udUserId) {
        this.udUserId = udUserId;
    }

    public final void setUtcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
    }

    /**
     * Intrinsics.areEqual is null-safe, so two events whose id is null in both compare equal on
     * that field. Any field that differs, including one set later by a setter, makes them unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TechEvent)) {
            return false;
        }
        TechEvent techEvent = (TechEvent) obj;
        return Intrinsics.areEqual(this.eventName, techEvent.eventName) && Intrinsics.areEqual(this.status, techEvent.status) && Intrinsics.areEqual(this.error, techEvent.error) && Intrinsics.areEqual(this.type, techEvent.type) && Intrinsics.areEqual(this.installtime, techEvent.installtime) && Intrinsics.areEqual(this.utcOffset, techEvent.utcOffset) && Intrinsics.areEqual(this.product, techEvent.product) && Intrinsics.areEqual(this.component, techEvent.component) && Intrinsics.areEqual(this.productVersion, techEvent.productVersion) && Intrinsics.areEqual(this.language, techEvent.language) && Intrinsics.areEqual(this.osVersion, techEvent.osVersion) && Intrinsics.areEqual(this.rUserId, techEvent.rUserId) && Intrinsics.areEqual(this.udUserId, techEvent.udUserId) && Intrinsics.areEqual(this.udDeviceId, techEvent.udDeviceId) && Intrinsics.areEqual(this.udAccountId, techEvent.udAccountId) && Intrinsics.areEqual(this.udSubscriptionId, techEvent.udSubscriptionId) && Intrinsics.areEqual(this.gid, techEvent.gid) && Intrinsics.areEqual(this.connectionStatus, techEvent.connectionStatus);
    }

    public int hashCode() {
        // The hash is the usual 31-times polynomial over the fields in declaration order, and int
        // overflow wraps around. For example, with eventName hash a and status hash b, the first
        // two steps give a*31+b. Each nullable field adds 0 when it is null but is still
        // multiplied by 31, so its position still counts.
        int withType = (((this.eventName.hashCode() * 31 + this.status.hashCode()) * 31 + this.error.hashCode()) * 31 + this.type.hashCode()) * 31;
        String installtime = this.installtime;
        int gidHash = 0;
        int withInstalltime = (withType + (installtime == null ? 0 : installtime.hashCode())) * 31;
        String utcOffset = this.utcOffset;
        int withOsVersion = ((((((withInstalltime + (utcOffset == null ? 0 : utcOffset.hashCode())) * 31 + this.product.hashCode()) * 31 + this.component.hashCode()) * 31 + this.productVersion.hashCode()) * 31 + this.language.hashCode()) * 31 + this.osVersion.hashCode()) * 31;
        String rUserId = this.rUserId;
        int withRUserId = (withOsVersion + (rUserId == null ? 0 : rUserId.hashCode())) * 31;
        String udUserId = this.udUserId;
        int withUdUserId = (withRUserId + (udUserId == null ? 0 : udUserId.hashCode())) * 31;
        String udDeviceId = this.udDeviceId;
        int withUdDeviceId = (withUdUserId + (udDeviceId == null ? 0 : udDeviceId.hashCode())) * 31;
        String udAccountId = this.udAccountId;
        int withUdAccountId = (withUdDeviceId + (udAccountId == null ? 0 : udAccountId.hashCode())) * 31;
        String udSubscriptionId = this.udSubscriptionId;
        int withUdSubscriptionId = (withUdAccountId + (udSubscriptionId == null ? 0 : udSubscriptionId.hashCode())) * 31;
        String gid = this.gid;
        if (gid != null) {
            gidHash = gid.hashCode();
        }
        // connectionStatus is added last without a further multiply. This keeps the result equal
        // for any two objects that equals accepts.
        return this.connectionStatus.hashCode() + ((withUdSubscriptionId + gidHash) * 31);
    }

    /**
     * Non-null fields are written unconditionally. Nullable ones are written only when set, so a
     * consumer sees missing keys rather than JSON nulls.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventname", this.eventName);
            json.put("status", this.status);
            json.put("error_description", this.error);
            json.put("type", this.type);
            // JSONObject.put with a null value removes the key, so a null installtime is left out
            // just as the explicit null checks below leave out other fields.
            json.put("installtime", this.installtime);
            String utcOffset = this.utcOffset;
            if (utcOffset != null) {
                json.put("utcoffset", utcOffset);
            }
            json.put("product", this.product);
            json.put("component", this.component);
            json.put("productversion", this.productVersion);
            json.put("language", this.language);
            json.put("osversion", this.osVersion);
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
                // This key is "udDeviceId", the same as this class's @SerializedName, unlike the
                // other id keys.
                json.put("udDeviceId", udDeviceId);
            }
            String udAccountId = this.udAccountId;
            if (udAccountId != null) {
                json.put("udi_account_id", udAccountId);
            }
            String udSubscriptionId = this.udSubscriptionId;
            if (udSubscriptionId != null) {
                json.put("udi_subscription_id", udSubscriptionId);
            }
            String gid = this.gid;
            if (gid != null) {
                json.put("gid", gid);
            }
            json.put("connection_status", this.connectionStatus);
            return json;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * StringBuilder writes null fields as the text "null", so unset ids show as id=null.
     */
    public String toString() {
        String eventName = this.eventName;
        String status = this.status;
        String error = this.error;
        String type = this.type;
        String installtime = this.installtime;
        String utcOffset = this.utcOffset;
        String product = this.product;
        String component = this.component;
        String productVersion = this.productVersion;
        String language = this.language;
        String osVersion = this.osVersion;
        String rUserId = this.rUserId;
        String udUserId = this.udUserId;
        String udDeviceId = this.udDeviceId;
        String udAccountId = this.udAccountId;
        String udSubscriptionId = this.udSubscriptionId;
        String gid = this.gid;
        String connectionStatus = this.connectionStatus;
        StringBuilder sb = new StringBuilder("TechEvent(eventName=");
        sb.append(eventName);
        sb.append(", status=");
        sb.append(status);
        sb.append(", error=");
        sb.append(error).append(", type=").append(type).append(", installtime=");
        sb.append(installtime).append(", utcOffset=").append(utcOffset).append(", product=");
        sb.append(product).append(", component=").append(component).append(", productVersion=");
        sb.append(productVersion).append(", language=").append(language).append(", osVersion=");
        sb.append(osVersion).append(", rUserId=").append(rUserId).append(", udUserId=");
        sb.append(udUserId).append(", udDeviceId=").append(udDeviceId).append(", udAccountId=");
        sb.append(udAccountId).append(", udSubscriptionId=").append(udSubscriptionId).append(", gid=");
        sb.append(gid);
        sb.append(", connectionStatus=");
        sb.append(connectionStatus);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The caller's throw infers T as RuntimeException, and the cast is erased, so the original
        // Throwable is thrown with no ClassCastException. The RuntimeException return type lets
        // callers write throw rethrow(...), and the method never returns normally.
        throw (T) thrown;
    }
}
