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
    private _0 forumPost;

    /**
     * 
     * @return
     *     The the data of the post
     */
    public _0 get0() {
        return forumPost;
    }

    /**
     * 
     * @param forumPost
     *     The 0
     */
    public void set0(_0 forumPost) {
        this.forumPost = forumPost;
    }

}
