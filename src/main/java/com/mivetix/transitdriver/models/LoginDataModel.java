/*
 * Builds the login request body: the username and password come from the caller, while the grant
 * type, client id, login type, device id, version fields and an empty Meta object start with fixed
 * defaults. Gson sends each field under its SerializedName key, so a field left untouched goes out
 * with its preset value.
 */
package com.mivetix.transitdriver.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public final class LoginDataModel {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("client_id")
    public String client_id = "driver";
    /**
     * Defaults to 2; as a primitive it is always sent, never dropped as null.
     */
    @SerializedName("LoginType_ID")
    public int LoginType_ID = 2;
    @SerializedName("DeviceID")
    public String DeviceID = "A0C79053-B4E2";
    /**
     * The JSON key is lowercase versionid while the field is VersionID, and it is a string, unlike
     * the integer Version below.
     */
    @SerializedName("versionid")
    public String VersionID = "2.5";
    @SerializedName("grant_type")
    public String grant_type = "password";
    @SerializedName("Version")
    public int Version = 2;
    /**
     * Starts as a new empty JsonObject, so Meta is sent as {} unless setMeta replaces it.
     */
    @SerializedName("Meta")
    public JsonObject Meta = new JsonObject();

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getClient_id() {
        return this.client_id;
    }

    public final void setClient_id(String clientId) {
        this.client_id = clientId;
    }

    public final int getLoginType_ID() {
        return this.LoginType_ID;
    }

    public final void setLoginType_ID(int loginTypeId) {
        this.LoginType_ID = loginTypeId;
    }

    public final String getDeviceID() {
        return this.DeviceID;
    }

    public final void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public final String getVersionID() {
        return this.VersionID;
    }

    public final void setVersionID(String versionID) {
        this.VersionID = versionID;
    }

    public final String getGrant_type() {
        return this.grant_type;
    }

    public final void setGrant_type(String grantType) {
        this.grant_type = grantType;
    }

    public final int getVersion() {
        return this.Version;
    }

    public final void setVersion(int version) {
        this.Version = version;
    }

    public final JsonObject getMeta() {
        return this.Meta;
    }

    public final void setMeta(JsonObject meta) {
        this.Meta = meta;
    }
}
