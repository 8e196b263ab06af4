// Stand-in for the Umeng push SDK (com.umeng.message), whose served version lacks the calls the app makes and
// needs Umeng's servers: a push message, read from its JSON form
// {"title","text","ticker","builder_id","activity","extra":{...}}.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String activity;
    public Map<String, String> extra;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        builder_id = raw.optInt("builder_id");
        title = raw.optString("title");
        text = raw.optString("text");
        ticker = raw.optString("ticker");
        activity = raw.optString("activity");
        JSONObject extras = raw.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
