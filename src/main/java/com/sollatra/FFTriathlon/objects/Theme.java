package com.sollatra.FFTriathlon.objects;

import java.io.Serializable;

public class Theme implements Serializable {
}
