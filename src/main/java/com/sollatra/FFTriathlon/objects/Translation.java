package com.sollatra.FFTriathlon.objects;

import java.io.Serializable;

public class Translation implements Serializable {
    private String key;
    private String value;

    public Translation(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
