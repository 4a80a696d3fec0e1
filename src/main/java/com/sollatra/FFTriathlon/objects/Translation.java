package com.sollatra.FFTriathlon.objects;

import java.io.Serializable;

/**
 * One translated text: its code (name) and the text (value).
 */
public class Translation implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
