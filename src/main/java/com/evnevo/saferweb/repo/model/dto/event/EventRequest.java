/*
 * Request body carrying a stream name, a list of encrypted data strings, an auth string and a bulk
 * flag; with no constructor or setters, its fields are set reflectively, such as by Gson, under
 * the keys stream, data, auth and bulk.
 */
package com.evnevo.saferweb.repo.model.dto.event;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class EventRequest {
    @SerializedName("auth")
    private String auth;
    @SerializedName("bulk")
    private boolean bulk;
    /**
     * Serialized under data, so renaming the field leaves the wire key unchanged.
     */
    @SerializedName("data")
    private ArrayList<String> encryptedData;
    @SerializedName("stream")
    private String stream;

    public final String component1() {
        return this.stream;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventRequest)) {
            return false;
        }
        EventRequest eventRequest = (EventRequest) other;
        return Intrinsics.areEqual(this.stream, eventRequest.stream) && Intrinsics.areEqual(this.encryptedData, eventRequest.encryptedData) && Intrinsics.areEqual(this.auth, eventRequest.auth) && this.bulk == eventRequest.bulk;
    }

    @Override
    public final int hashCode() {
        String stream = this.stream;
        int authHash = 0;
        // Folds stream, encryptedData, auth and bulk in that order, a true bulk adding 1; with
        // stream and auth null, an empty list (hash 1) and bulk true, the result is (1 * 31) * 31
        // + 1 = 962.
        int hash = (this.encryptedData.hashCode() + ((stream == null ? 0 : stream.hashCode()) * 31)) * 31;
        String auth = this.auth;
        if (auth != null) {
            authHash = auth.hashCode();
        }
        return ((hash + authHash) * 31) + (this.bulk ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "EventRequest(stream=" + this.stream + ", encryptedData=" + this.encryptedData + ", auth=" + this.auth + ", bulk=" + this.bulk + ")";
    }
}
