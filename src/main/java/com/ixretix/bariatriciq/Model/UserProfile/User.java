/*
 * Gson binding for a user profile response. The "User" key maps to UserDetails and "ForumPosts"
 * maps to ForumPosts, and each is read or replaced through plain accessors.
 */
package com.ixretix.bariatriciq.Model.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * A field stays null when the JSON omits its key.
     */
    @SerializedName("User")
    @Expose
    private UserDetails user;
    @SerializedName("ForumPosts")
    @Expose
    private ForumPosts forumPosts;

    /**
     * 
     * @return
     *     The ForumPosts
     */
    public ForumPosts getForumPosts() {
        return forumPosts;
    }

    /**
     * 
     * @return
     *     The User
     */
    public UserDetails getUser() {
        return user;
    }

    /**
     * 
     * @param forumPosts
     *     The ForumPosts
     */
    public void setForumPosts(ForumPosts forumPosts) {
        this.forumPosts = forumPosts;
    }

    /**
     * 
     * @param user
     *     The User
     */
    public void setUser(UserDetails user) {
        this.user = user;
    }

}
