/*
 * Competition data held as two independent lists. One holds type and group entries with a
 * description; the other holds extra documents as name and url pairs. Nothing links an entry in
 * one list to the other, and each list is null until set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事的组别（typeAndGroup）和附加文档（moreVos）
 */
public class CompetitionTypeAndGroupNew implements Serializable {
    /**
     * Either list may be null or empty, so check both before iterating.
     */
    public List<TypeAndGroupBean> typeAndGroup;
    public List<MoreVosBean> moreVos;

    public CompetitionTypeAndGroupNew() {
    }

    public List<TypeAndGroupBean> getTypeAndGroup() {
        return typeAndGroup;
    }

    public void setTypeAndGroup(List<TypeAndGroupBean> typeAndGroup) {
        this.typeAndGroup = typeAndGroup;
    }

    public List<MoreVosBean> getMoreVos() {
        return moreVos;
    }

    public void setMoreVos(List<MoreVosBean> moreVos) {
        this.moreVos = moreVos;
    }

    public static class TypeAndGroupBean implements Serializable {
        /**
         * type, group and desc are all Strings, so combinations are matched by text, and
         * duplicates are not filtered here.
         */
        public String type;
        public String group;
        public String desc;

        public TypeAndGroupBean() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Holds only a name and a url; the url is stored as given, with no validation.
     */
    public static class MoreVosBean implements Serializable {
        public String name;
        public String url;

        public MoreVosBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
