/*
 * Holds configuration entries as string pairs in myKey and myValue, in the order they were
 * decoded. Finding a key is left to the callers, and duplicate keys are kept as separate entries.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 应用配置项列表（myKey / myValue）
 */
public class AppConfigBean implements Serializable {
    public List<ItemsBean> items;

    public AppConfigBean() {
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Each entry's key and value are null until decoded.
     */
    public static class ItemsBean implements Serializable {
        public String myKey;
        public String myValue;

        public ItemsBean() {
        }

        public String getMyKey() {
            return myKey;
        }

        public void setMyKey(String myKey) {
            this.myKey = myKey;
        }

        public String getMyValue() {
            return myValue;
        }

        public void setMyValue(String myValue) {
            this.myValue = myValue;
        }
    }
}
