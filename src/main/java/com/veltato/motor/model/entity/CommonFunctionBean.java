/*
 * Grid item on the profile page holding a label, an icon resource id, a visibility flag and the
 * class to open. The four-argument constructor fills all of them at once. Unlike the other beans
 * here, it does not implement Serializable.
 */
package com.veltato.motor.model.entity;

/**
 * “我的”页常用功能格子：名称、图标和点开的页面
 */
public class CommonFunctionBean {
    public String functionName;
    /**
     * An int resource id, 0 after the no-argument constructor.
     */
    public int iconRes;
    public boolean show;
    /**
     * Null after the no-argument constructor, so code that opens it must check first.
     */
    public Class<?> clazz;

    public CommonFunctionBean() {
    }

    public CommonFunctionBean(String functionName, int iconRes, boolean show, Class<?> clazz) {
        this.functionName = functionName;
        this.iconRes = iconRes;
        this.show = show;
        this.clazz = clazz;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
