/*
 * Holds one member task entry: name, description, key, target count, image, state, completed
 * amount, reward integral and two timestamps. The only constructor takes name, description, count
 * and completed. The id, key, image, state, integral and both timestamps keep their defaults (0 or
 * null) until their setters are called. It declares no no-argument constructor and does not
 * implement Serializable.
 */
package com.veltato.motor.model.entity;

public class MemberIntegratingTaskBean {

    private int id;
    private String taskName;
    private String taskDescribe;
    private String taskKey;
    /**
     * taskCount and completed are independent ints; nothing here caps completed at taskCount or
     * keeps either value non-negative.
     */
    private int taskCount;
    private String taskImg;
    private int taskState;
    private int completed;
    private int integral;
    /**
     * createAt is a String while updateAt is a long, so the two timestamps use different
     * representations and cannot be compared directly.
     */
    private String createAt;
    private long updateAt;
    /**
     * Assigns only four fields; every other field keeps its Java default.
     */
    public MemberIntegratingTaskBean(String taskName, String taskDescribe, int taskCount, int completed) {
        this.taskName = taskName;
        this.taskDescribe = taskDescribe;
        this.taskCount = taskCount;
        this.completed = completed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getTaskImg() {
        return taskImg;
    }

    public void setTaskImg(String taskImg) {
        this.taskImg = taskImg;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }
}
