package com.ixretix.bariatriciq.Model.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One forum post as bound by Gson from the "0" key of ForumPosts.
 */
public class ForumPost {

    /**
     * Boxed Boolean, so a missing key leaves null, and unboxing it to boolean throws
     * NullPointerException.
     */
    @SerializedName("fake")
    @Expose
    private Boolean fake;
    @SerializedName("forumThreadId")
    @Expose
    private String forumThreadId;
    /**
     * Ids arrive as strings and are kept that way; compare them with equals, not as numbers.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Message and subject are kept exactly as received, with no trimming or unescaping.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Raw timestamp string exactly as sent, with no parsing here.
     */
    @SerializedName("postedOn")
    @Expose
    private String postedOn;
    /**
     * Boxed Integer that is null when the key is absent; check it before unboxing.
     */
    @SerializedName("postsCount")
    @Expose
    private Integer postsCount;
    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * This is the raw language text from the JSON; nothing here maps it to a User language id.
     */
    @SerializedName("threadLanguage")
    @Expose
    private String threadLanguage;
    @SerializedName("threadName")
    @Expose
    private String threadName;
    /**
     * String id of the posting user, kept as text like the other ids.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

    /**
     * 
     * @return
     *     The fake
     */
    public Boolean getFake() {
        // This may be null, so test it with Boolean.TRUE.equals(getFake()) rather than unboxing
        // it.
        return fake;
    }

    /**
     * 
     * @param fake
     *     The fake
     */
    public void setFake(Boolean fake) {
        // The setters accept null and check nothing.
        this.fake = fake;
    }

    /**
     * 
     * @return
     *     The forumThreadId
     */
    public String getForumThreadId() {
        // The thread id is text, so match it against other thread ids with equals.
        return forumThreadId;
    }

    /**
     * 
     * @param forumThreadId
     *     The forumThreadId
     */
    public void setForumThreadId(String forumThreadId) {
        this.forumThreadId = forumThreadId;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 
     * @param message
     *     The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 
     * @return
     *     The postedOn
     */
    public String getPostedOn() {
        return postedOn;
    }

    /**
     * 
     * @param postedOn
     *     The postedOn
     */
    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    /**
     * 
     * @return
     *     The postsCount
     */
    public Integer getPostsCount() {
        // This returns the boxed value, which is null when the key was missing.
        return postsCount;
    }

    /**
     * 
     * @param postsCount
     *     The postsCount
     */
    public void setPostsCount(Integer postsCount) {
        this.postsCount = postsCount;
    }

    /**
     * 
     * @return
     *     The subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 
     * @param subject
     *     The subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 
     * @return
     *     The threadLanguage
     */
    public String getThreadLanguage() {
        return threadLanguage;
    }

    /**
     * 
     * @param threadLanguage
     *     The threadLanguage
     */
    public void setThreadLanguage(String threadLanguage) {
        this.threadLanguage = threadLanguage;
    }

    /**
     * 
     * @return
     *     The threadName
     */
    public String getThreadName() {
        return threadName;
    }

    /**
     * 
     * @param threadName
     *     The threadName
     */
    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
