/*
 * Serializable notice between two user ids, carrying an end flag and a send count.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class EaseNoticeShareLocationEntity implements Serializable {
    public String fromId;
    public String toId;
    public boolean isEnd;//是否是结束标识
    public int count;//发送次数
}
