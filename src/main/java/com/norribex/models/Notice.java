package com.norribex.models;

/**
 * A cashback store: logo URL (name), display name (code), offer text (type), slug (value) and the
 * main-cashback flag (status, "1" opens the redirect page). The home feed also sets the rate type
 * as extra ("1" = a percentage).
 */
public class Notice {
    private String name;
    private String code;
    private String type;
    private String value;
    private String status;
    private String extra = "";

    public Notice(String name, String code, String type, String value, String status) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.value = value;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
