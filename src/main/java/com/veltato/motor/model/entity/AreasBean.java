/*
 * Three-level region tree as public fields: AreasBean holds ChildrenBeanX entries, which hold
 * ChildrenBean leaves that have no children list.
 */
package com.veltato.motor.model.entity;

import java.util.List;

public class AreasBean {

    public int id;
    /**
     * Fields keep snake_case (is_hot, parent_id), so name-based mappers expect those exact keys.
     */
    public int is_hot;
    public String name;
    public int parent_id;
    public List<ChildrenBeanX> children;

    public static class ChildrenBeanX {

        public int id;
        public int is_hot;
        public String name;
        public int parent_id;
        public List<ChildrenBean> children;

        public static class ChildrenBean {

            public int id;
            public int is_hot;
            public String name;
            public int parent_id;

        }
    }
}
