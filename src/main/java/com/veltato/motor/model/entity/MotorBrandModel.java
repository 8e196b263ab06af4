/*
 * Holds a list of key and value string pairs, modelConfigs, with each pair a nested serializable
 * bean. The list keeps order and allows repeated keys. Nothing here indexes it as a map, so
 * looking up a key means scanning the list.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车型配置（myKey / myValue）
 */
public class MotorBrandModel implements Serializable {
    public List<ModelConfigsBean> modelConfigs;

    public MotorBrandModel() {
    }

    public List<ModelConfigsBean> getModelConfigs() {
        return modelConfigs;
    }

    public void setModelConfigs(List<ModelConfigsBean> modelConfigs) {
        this.modelConfigs = modelConfigs;
    }

    public static class ModelConfigsBean implements Serializable {
        public String myKey;
        public String myValue;

        public ModelConfigsBean() {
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
