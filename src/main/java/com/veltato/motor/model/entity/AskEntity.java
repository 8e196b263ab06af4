/*
 * Holds a question's tag, text and attached image and video references; the arrays stay null until
 * assigned.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * @describe :提问
 */
public class AskEntity implements Serializable{
    public String tagId;
    public String tagName;
    public String content;
    public String[] images;
    public String[] videos;
}
