/*
 * Serializable record of one posted question, built for display. It carries the author's details,
 * the text, the media chosen by type, and the location. It also holds counts and flags for likes,
 * comments, views and collects, and the author's authentication badges. Two comment objects of the
 * same class, comment and questionsCommentVO, are carried side by side.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionEntity implements Serializable {

    /**
     * commentCount (number, optional): 评论数量 ,
     * likeCount (number, optional): 点赞数量
     */

    public String questionsId;
    public String userId;
    public String nickname;
    public String headimgUrl;
    public String content;
    public int type;//  0无  1图片  2视频
    public String[] videoUrl;
    public String[] images;
    public String createAt;
    public int recommend;
    public MotorLatLng coordinate;
    public String lableId;
    public String lableName;
    public boolean hasLike;//判断是否点赞
    public int commentCount;
    public int likeCount;
    public int top;
    public boolean isOpen;
    public List<UserEntity> likeUsers;

    public QuestionsCommentVOBean comment;

    public QuestionsCommentVOBean questionsCommentVO;

    public String location;

    public int viewCount;

    public int operateType;//0 浏览  1点赞 2 评论 3 剪枝 4加精 5 推荐 6 回复评论 7收藏


    public int isFollowed;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless something later
     * sets it to null.
     */
    public List<UserEntity.AuthenInfo> authenticInfo = new ArrayList<>();

    public boolean hasCollect;

}
