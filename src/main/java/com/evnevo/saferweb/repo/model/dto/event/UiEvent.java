package com.evnevo.saferweb.repo.model.dto.event;

import androidx.activity.f_2;

import org.json.JSONObject;

import r2.i_2;

import w3.b_2;

/**
 * UI action event with twenty-two string fields. equals, hashCode, toString and toJson each cover
 * all of them, so a new field has to be added to all four.
 */
public final class UiEvent {

    @b_2("eventname")
    private String eventName;
    @b_2("action")
    private String action;
    @b_2("screenid")
    private String screenId;
    @b_2("screencomponentname")
    private String screenComponentName;
    @b_2("target_url")
    private String targetUrl;
    @b_2("status")
    private String status;
    @b_2("click_id")
    private String clickId;
    @b_2("installtime")
    private String installtime;
    @b_2("utcoffset")
    private String utcOffset;
    @b_2("product")
    private String product;
    @b_2("component")
    private String component;
    @b_2("productversion")
    private String productVersion;
    @b_2("referralId")
    private String referralId;
    @b_2("language")
    private String language;
    @b_2("osversion")
    private String osVersion;
    @b_2("ruserid")
    private String rUserId;
    @b_2("udi_userid")
    private String udUserId;
    @b_2("udi_device_id")
    private String udDeviceId;
    @b_2("udi_account_id")
    private String udAccountId;
    @b_2("udi_subscription_id")
    private String udSubscriptionId;
    @b_2("gid")
    private String gid;
    @b_2("connection_status")
    private String connectionStatus;

    // Each set bit of defaultsMask replaces the matching field with its default value.
    public UiEvent(String eventName, String action, String screenId, String screenComponentName, String targetUrl, String clickId, int defaultsMask) {
        // Bit positions follow field declaration order, from 0x1 (eventName) to 0x200000
        // (connectionStatus). Arguments are overwritten in place, so everything below sees the
        // replaced value. For example, mask 0x3 gives eventName "ui_action" and action "click".
        if ((defaultsMask & 0x1) != 0) {
            eventName = "ui_action";
        }
        if ((defaultsMask & 0x2) != 0) {
            action = "click";
        }
        if ((defaultsMask & 0x4) != 0) {
            screenId = "";
        }
        if ((defaultsMask & 0x8) != 0) {
            // Unlike the other masked arguments, this bit sets screenComponentName to null, and
            // toJson then leaves out its key.
            screenComponentName = null;
        }
        if ((defaultsMask & 0x10) != 0) {
            targetUrl = "";
        }
        // status has no parameter. It is "" when bit 0x20 is set and null otherwise, and setStatus
        // is the only other way to assign it.
        String status = (defaultsMask & 0x20) != 0 ? "" : null;
        if ((defaultsMask & 0x40) != 0) {
            clickId = "";
        }
        // Mask 0x2600 (0x200 + 0x400 + 0x2000) gives product "reason_safer_web", component
        // "android_client" and language "en". With those bits clear, all three are null.
        String product = (defaultsMask & 0x200) != 0 ? "reason_safer_web" : null;
        String component = (defaultsMask & 0x400) != 0 ? "android_client" : null;
        String language = (defaultsMask & 0x2000) != 0 ? "en" : null;
        String connectionStatus = (defaultsMask & 0x200000) != 0 ? "" : null;
        // screenComponentName is the only constructor argument not passed to these calls.
        i_2.p(eventName, "eventName");
        i_2.p(action, "action");
        i_2.p(screenId, "screenId");
        i_2.p(targetUrl, "targetUrl");
        i_2.p(status, "status");
        i_2.p(clickId, "clickId");
        i_2.p(product, "product");
        i_2.p(component, "component");
        i_2.p(language, "language");
        i_2.p(connectionStatus, "connectionStatus");
        this.eventName = eventName;
        this.action = action;
        this.screenId = screenId;
        this.screenComponentName = screenComponentName;
        this.targetUrl = targetUrl;
        this.status = status;
        this.clickId = clickId;
        // installtime, utcOffset, productVersion, osVersion, the ruser, udi ids and gid always
        // start null, and only their setters change them.
        this.installtime = null;
        this.utcOffset = null;
        this.product = product;
        this.component = component;
        this.productVersion = null;
        // referralId is "" when bit 0x1000 is set and null otherwise. setReferralId can replace it
        // later.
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

    public final String component1() {
        return this.eventName;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final void setConnectionStatus(String connectionStatus) {
        i_2.p(connectionStatus, "<set-?>");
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

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * The constructor always leaves productVersion null. This method is the one place a version
     * string is assigned.
     */
    public final void setProductVersionToDefault() {
        this.productVersion = "5.3.0";
    }

    public final void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public final void setStatus(String status) {
        i_2.p(status, "<set-?>");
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

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiEvent)) {
            return false;
        }
        UiEvent uiEvent = (UiEvent) obj;
        // Compares every field. Keep this list in step with hashCode.
        return i_2.e(this.eventName, uiEvent.eventName) && i_2.e(this.action, uiEvent.action) && i_2.e(this.screenId, uiEvent.screenId) && i_2.e(this.screenComponentName, uiEvent.screenComponentName) && i_2.e(this.targetUrl, uiEvent.targetUrl) && i_2.e(this.status, uiEvent.status) && i_2.e(this.clickId, uiEvent.clickId) && i_2.e(this.installtime, uiEvent.installtime) && i_2.e(this.utcOffset, uiEvent.utcOffset) && i_2.e(this.product, uiEvent.product) && i_2.e(this.component, uiEvent.component) && i_2.e(this.productVersion, uiEvent.productVersion) && i_2.e(this.referralId, uiEvent.referralId) && i_2.e(this.language, uiEvent.language) && i_2.e(this.osVersion, uiEvent.osVersion) && i_2.e(this.rUserId, uiEvent.rUserId) && i_2.e(this.udUserId, uiEvent.udUserId) && i_2.e(this.udDeviceId, uiEvent.udDeviceId) && i_2.e(this.udAccountId, uiEvent.udAccountId) && i_2.e(this.udSubscriptionId, uiEvent.udSubscriptionId) && i_2.e(this.gid, uiEvent.gid) && i_2.e(this.connectionStatus, uiEvent.connectionStatus);
    }

    public int hashCode() {
        // Folds fields in the same order as equals, multiplying by 31 at each step, and each
        // nullable field handled inline adds 0 when null. eventName and connectionStatus are read
        // without a null branch, so this relies on both being non-null.
        int withScreenId = f_2.c(this.screenId, f_2.c(this.action, this.eventName.hashCode() * 31, 31), 31);
        String screenComponentName = this.screenComponentName;
        int gidHash = 0;
        int withClickId = f_2.c(this.clickId, f_2.c(this.status, f_2.c(this.targetUrl, (withScreenId + (screenComponentName == null ? 0 : screenComponentName.hashCode())) * 31, 31), 31), 31);
        String installtime = this.installtime;
        int withInstalltime = (withClickId + (installtime == null ? 0 : installtime.hashCode())) * 31;
        String utcOffset = this.utcOffset;
        int withComponent = f_2.c(this.component, f_2.c(this.product, (withInstalltime + (utcOffset == null ? 0 : utcOffset.hashCode())) * 31, 31), 31);
        String productVersion = this.productVersion;
        int withProductVersion = (withComponent + (productVersion == null ? 0 : productVersion.hashCode())) * 31;
        String referralId = this.referralId;
        int withLanguage = f_2.c(this.language, (withProductVersion + (referralId == null ? 0 : referralId.hashCode())) * 31, 31);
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
        // connectionStatus is added after the last multiply, so it is the lowest-order term.
        return this.connectionStatus.hashCode() + ((withUdSubscriptionId + gidHash) * 31);
    }

    public final JSONObject toJson() {
        // org.json's put removes the key when the value is null. Unguarded fields such as status,
        // referralId or productVersion are therefore left out of the output when null, just like
        // the guarded ones, not written as JSON null.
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
                // The key is "udi_device_id", matching the string on the field annotation.
                // TechEvent writes "udDeviceId" for the same kind of field.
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
            // JSONException is checked. It, or anything else caught here, is passed on unchanged
            // rather than wrapped.
            throw rethrow(thrown);
        }
    }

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
        f_2.w(sb, screenId, ", screenComponentName=", screenComponentName, ", targetUrl=");
        f_2.w(sb, targetUrl, ", status=", status, ", clickId=");
        f_2.w(sb, clickId, ", installtime=", installtime, ", utcOffset=");
        f_2.w(sb, utcOffset, ", product=", product, ", component=");
        f_2.w(sb, component, ", productVersion=", productVersion, ", referralId=");
        f_2.w(sb, referralId, ", language=", language, ", osVersion=");
        f_2.w(sb, osVersion, ", rUserId=", rUserId, ", udUserId=");
        f_2.w(sb, udUserId, ", udDeviceId=", udDeviceId, ", udAccountId=");
        f_2.w(sb, udAccountId, ", udSubscriptionId=", udSubscriptionId, ", gid=");
        sb.append(gid);
        sb.append(", connectionStatus=");
        sb.append(connectionStatus);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so no throws clause is required.
        // The method never returns; its RuntimeException return type only lets callers write throw
        // rethrow(...) so the branch is seen to end.
        throw (T) thrown;
    }
}
