package com.ixretix.bariatriciq.Model.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForumPosts {

    /**
     * Gson fills this only from the JSON key "0", so any other numbered post in the object is
     * ignored.
     */
    @SerializedName("0")
    @Expose
    private ForumPost forumPost;

    /**
     * 
     * @return
     *     The the data of the post
     */
    public ForumPost getForumPost() {
        return forumPost;
    }

    /**
     * 
     * @param forumPost
     *     The forum post
     */
    public void setForumPost(ForumPost forumPost) {
        this.forumPost = forumPost;
    }

}
