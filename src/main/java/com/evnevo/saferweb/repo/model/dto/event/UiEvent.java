/*
 * Holds one user-interface event, such as a click on a screen element, and turns it into a
 * JSONObject. The constructor takes six values and a bitmask. Set bits replace an argument with a
 * default: "ui_action", "click", "", or null for the screen component name. Status, version,
 * referral id, install time, offset, user and device ids and gid are then filled in through
 * setters, and toJson reads whatever they hold at that moment. equals, hashCode and toString
 * compare, hash and print all twenty-two fields, and toJson omits keys for the nullable ones that
 * are still null.
 */
package com.evnevo.saferweb.repo.model.dto.event;


import com.evnevo.saferweb.BuildConfig;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class UiEvent {

    @SerializedName("eventname")
    private String eventName;
    @SerializedName("action")
    private String action;
    /**
     * screenId, targetUrl and clickId are never null after construction. Their mask bits turn them
     * into "", and otherwise a null argument fails the checks below.
     */
    @SerializedName("screenid")
    private String screenId;
    /**
     * screenComponentName is the one constructor argument allowed to be null, and bit 0x8 forces
     * it to null. toJson then writes no "screencomponentname" key.
     */
    @SerializedName("screencomponentname")
    private String screenComponentName;
    @SerializedName("target_url")
    private String targetUrl;
    @SerializedName("status")
    private String status;
    @SerializedName("click_id")
    private String clickId;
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
    /**
     * referralId is "" when bit 0x1000 is set and null otherwise, until setReferralId runs.
     * Because toJson puts it without a null test, a null referralId leaves the key out through
     * put's null rule.
     */
    @SerializedName("referralId")
    private String referralId;
    @SerializedName("language")
    private String language;
    @SerializedName("osversion")
    private String osVersion;
    @SerializedName("ruserid")
    private String rUserId;
    @SerializedName("udi_userid")
    private String udUserId;
    @SerializedName("udi_device_id")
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
    public UiEvent(String eventName, String action, String screenId, String screenComponentName, String targetUrl, String clickId, int defaultsMask) {
        // A set bit replaces the argument before the null checks, so a null eventName or action is
        // accepted when its bit is set. For example, mask 0x3 with nulls for both gives eventName
        // "ui_action" and action "click".
        if ((defaultsMask & 0x1) != 0) {
            eventName = "ui_action";
        }
        if ((defaultsMask & 0x2) != 0) {
            action = "click";
        }
        if ((defaultsMask & 0x4) != 0) {
            // The "" defaults for screenId, targetUrl and clickId come from bits 0x4, 0x10 and
            // 0x40. Bit 0x20 is not read, because status has no parameter.
            screenId = "";
        }
        if ((defaultsMask & 0x8) != 0) {
            screenComponentName = null;
        }
        if ((defaultsMask & 0x10) != 0) {
            targetUrl = "";
        }
        // status has no parameter, so it is "" whatever the mask, and setStatus
        // is the only other way to assign it.
        String status = "";
        if ((defaultsMask & 0x40) != 0) {
            clickId = "";
        }
        // Without parameters, product, component, language and connectionStatus always take their
        // defaults: "reason_safer_web", "android_client", "en" and "".
        String product = "reason_safer_web";
        String component = "android_client";
        String language = "en";
        String connectionStatus = "";
        // The checks run before any assignment and throw, naming the parameter, when a value is
        // still null after the mask step. screenComponentName is not checked.
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(screenId, "screenId");
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(clickId, "clickId");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(component, "component");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(connectionStatus, "connectionStatus");
        this.eventName = eventName;
        this.action = action;
        this.screenId = screenId;
        this.screenComponentName = screenComponentName;
        this.targetUrl = targetUrl;
        this.status = status;
        this.clickId = clickId;
        // installtime, utcOffset, productVersion, osVersion, the user and device ids and gid all
        // start null. They change only through their setters.
        this.installtime = null;
        this.utcOffset = null;
        this.product = product;
        this.component = component;
        this.productVersion = null;
        this.referralId = (defaultsMask & 0x1000) != 0 ? "" : null;
        this.language = language;
        this.osVersion = null;
        this.rUserId = null;
        this.udUserId = null;
        this.udDeviceId = null;
        this.udAccountId = null;
        this.udSubscriptionId = null;
        this.gid = null;
        this.connectionStatus = connectionStatus;
    }

    /**
     * Returns eventName, the same value as getEventName.
     */
    public final String component1() {
        return this.eventName;
    }

    public final String getEventName() {
        return this.eventName;
    }

    /**
     * Rejects null, because hashCode dereferences connectionStatus directly.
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
     * Unlike TechEvent's setter, this accepts null. osVersion is hashed and written null-safely in
     * this class.
     */
    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Sets productVersion from null to the build's version name. Until this runs, toJson has no
     * "productversion" key.
     */
    public final void setProductVersionToDefault() {
        this.productVersion = BuildConfig.VERSION_NAME;
    }

    public final void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    /**
     * Rejects null, so status stays non-null for hashCode, which calls status.hashCode() directly.
     */
    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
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
     * Compares all twenty-two fields with null-safe Intrinsics.areEqual. Two events built alike
     * but given different setter values are unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiEvent)) {
            return false;
        }
        UiEvent uiEvent = (UiEvent) obj;
        return Intrinsics.areEqual(this.eventName, uiEvent.eventName) && Intrinsics.areEqual(this.action, uiEvent.action) && Intrinsics.areEqual(this.screenId, uiEvent.screenId) && Intrinsics.areEqual(this.screenComponentName, uiEvent.screenComponentName) && Intrinsics.areEqual(this.targetUrl, uiEvent.targetUrl) && Intrinsics.areEqual(this.status, uiEvent.status) && Intrinsics.areEqual(this.clickId, uiEvent.clickId) && Intrinsics.areEqual(this.installtime, uiEvent.installtime) && Intrinsics.areEqual(this.utcOffset, uiEvent.utcOffset) && Intrinsics.areEqual(this.product, uiEvent.product) && Intrinsics.areEqual(this.component, uiEvent.component) && Intrinsics.areEqual(this.productVersion, uiEvent.productVersion) && Intrinsics.areEqual(this.referralId, uiEvent.referralId) && Intrinsics.areEqual(this.language, uiEvent.language) && Intrinsics.areEqual(this.osVersion, uiEvent.osVersion) && Intrinsics.areEqual(this.rUserId, uiEvent.rUserId) && Intrinsics.areEqual(this.udUserId, uiEvent.udUserId) && Intrinsics.areEqual(this.udDeviceId, uiEvent.udDeviceId) && Intrinsics.areEqual(this.udAccountId, uiEvent.udAccountId) && Intrinsics.areEqual(this.udSubscriptionId, uiEvent.udSubscriptionId) && Intrinsics.areEqual(this.gid, uiEvent.gid) && Intrinsics.areEqual(this.connectionStatus, uiEvent.connectionStatus);
    }

    public int hashCode() {
        // The hash is the 31-times polynomial over the fields in declaration order, with int
        // overflow wrapping. Each nullable field contributes 0 when it is null but still shifts
        // the total by 31. For example, eventName hash a, action hash b and screenId hash c give
        // ((a*31+b)*31+c)*31 before screenComponentName is added.
        int withScreenId = ((this.eventName.hashCode() * 31 + this.action.hashCode()) * 31 + this.screenId.hashCode()) * 31;
        String screenComponentName = this.screenComponentName;
        int gidHash = 0;
        int withClickId = ((((withScreenId + (screenComponentName == null ? 0 : screenComponentName.hashCode())) * 31 + this.targetUrl.hashCode()) * 31 + this.status.hashCode()) * 31 + this.clickId.hashCode()) * 31;
        String installtime = this.installtime;
        int withInstalltime = (withClickId + (installtime == null ? 0 : installtime.hashCode())) * 31;
        String utcOffset = this.utcOffset;
        // A null productVersion, referralId or osVersion adds 0. Two events that differ only in
        // whether productVersion is null or the version name therefore still differ here, since
        // the name's hash is added instead.
        int withComponent = (((withInstalltime + (utcOffset == null ? 0 : utcOffset.hashCode())) * 31 + this.product.hashCode()) * 31 + this.component.hashCode()) * 31;
        String productVersion = this.productVersion;
        int withProductVersion = (withComponent + (productVersion == null ? 0 : productVersion.hashCode())) * 31;
        String referralId = this.referralId;
        int withLanguage = ((withProductVersion + (referralId == null ? 0 : referralId.hashCode())) * 31 + this.language.hashCode()) * 31;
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
        int withUdSubscriptionId = (withUdAccountId + (udSubscriptionId == null ? 0 : udSubscriptionId.hashCode())) * 31;
        String gid = this.gid;
        if (gid != null) {
            gidHash = gid.hashCode();
        }
        // connectionStatus is added last without a further multiply, mirroring equals, which also
        // ends with that field.
        return this.connectionStatus.hashCode() + ((withUdSubscriptionId + gidHash) * 31);
    }

    /**
     * A new JSONObject is built on every call from the current field values. Fields set after the
     * call are missing from the returned object.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("eventname", this.eventName);
            json.put("action", this.action);
            json.put("screenid", this.screenId);
            String screenComponentName = this.screenComponentName;
            if (screenComponentName != null) {
                json.put("screencomponentname", screenComponentName);
            }
            json.put("target_url", this.targetUrl);
            json.put("status", this.status);
            json.put("click_id", this.clickId);
            // put with a null value removes the key. So installtime, productVersion, referralId
            // and osVersion are left out while null, even without the explicit null checks used
            // for utcOffset and the ids.
            json.put("installtime", this.installtime);
            String utcOffset = this.utcOffset;
            if (utcOffset != null) {
                json.put("utcoffset", utcOffset);
            }
            json.put("product", this.product);
            json.put("component", this.component);
            json.put("productversion", this.productVersion);
            json.put("referralId", this.referralId);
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
     * Nullable fields that are still unset print as the text "null".
     */
    public String toString() {
        String eventName = this.eventName;
        String action = this.action;
        String screenId = this.screenId;
        String screenComponentName = this.screenComponentName;
        String targetUrl = this.targetUrl;
        String status = this.status;
        String clickId = this.clickId;
        String installtime = this.installtime;
        String utcOffset = this.utcOffset;
        String product = this.product;
        String component = this.component;
        String productVersion = this.productVersion;
        String referralId = this.referralId;
        String language = this.language;
        String osVersion = this.osVersion;
        String rUserId = this.rUserId;
        String udUserId = this.udUserId;
        String udDeviceId = this.udDeviceId;
        String udAccountId = this.udAccountId;
        String udSubscriptionId = this.udSubscriptionId;
        String gid = this.gid;
        String connectionStatus = this.connectionStatus;
        StringBuilder sb = new StringBuilder("UiEvent(eventName=");
        sb.append(eventName);
        sb.append(", action=");
        sb.append(action);
        sb.append(", screenId=");
        sb.append(screenId).append(", screenComponentName=").append(screenComponentName).append(", targetUrl=");
        sb.append(targetUrl).append(", status=").append(status).append(", clickId=");
        sb.append(clickId).append(", installtime=").append(installtime).append(", utcOffset=");
        sb.append(utcOffset).append(", product=").append(product).append(", component=");
        sb.append(component).append(", productVersion=").append(productVersion).append(", referralId=");
        sb.append(referralId).append(", language=").append(language).append(", osVersion=");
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
        // At the call site T is inferred as RuntimeException, and the erased cast lets the
        // original Throwable, checked or not, propagate unchanged. The method never returns, so
        // its return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
