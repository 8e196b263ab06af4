/*
 * Serializable chat location state: a flag, a target username, and ShareLocationEntity values
 * keyed by string.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatLocationEntity implements Serializable {
    public boolean hasIn;
    public Map<String,ShareLocationEntity> locationEntityMap = new HashMap<>();
    public String toUsername;
}
