package com.ixretix.bariatriciq.Model.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile fields of the user, bound by Gson from the "User" object; the serialized names mix
 * camelCase and snake_case and must match the JSON exactly.
 */
public class UserDetails {

    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a number becomes Double, a
     * string stays String, and an object becomes a map. Callers must check the type before
     * casting.
     */
    @SerializedName("bmiProgress")
    @Expose
    private Object bmiProgress;
    /**
     * This is Object like bmiProgress, so a JSON number reads back as a Double: 27 becomes 27.0.
     */
    @SerializedName("currentBmi")
    @Expose
    private Object currentBmi;
    @SerializedName("lastBmi")
    @Expose
    private Object lastBmi;
    /**
     * This weight is also an Object, with the same runtime type checks as the BMI fields.
     */
    @SerializedName("lastWeight")
    @Expose
    private Object lastWeight;
    /**
     * This is null when the key is absent, like every other field here.
     */
    @SerializedName("nickName")
    @Expose
    private String nickName;
    /**
     * Kept as a String here, while ForumPost binds its postsCount as Integer; parse it before doing
     * arithmetic.
     */
    @SerializedName("postsCount")
    @Expose
    private String postsCount;
    /**
     * The JSON key is "profile_picture" and not the field's name, so renaming the annotation
     * breaks binding.
     */
    @SerializedName("profile_picture")
    @Expose
    private String profilePicture;
    /**
     * This is Object for the same reason as the BMI fields above.
     */
    @SerializedName("startBmi")
    @Expose
    private Object startBmi;
    /**
     * The JSON key is "start_weight"; it is Object for the same reason as the BMI fields.
     */
    @SerializedName("start_weight")
    @Expose
    private Object startWeight;
    /**
     * Held as the raw string from the JSON, with no date parsing here.
     */
    @SerializedName("surgeryDate")
    @Expose
    private String surgeryDate;
    /**
     * This is Object as well; a string or a number can arrive here.
     */
    @SerializedName("targetBmi")
    @Expose
    private Object targetBmi;
    /**
     * The JSON key is "target_weight"; callers must check its runtime type before use.
     */
    @SerializedName("target_weight")
    @Expose
    private Object targetWeight;

    /**
     * 
     * @return
     *     The bmiProgress
     */
    public Object getBmiProgress() {
        // The getters return whatever Gson stored, unconverted: null, Double, String, Boolean, a
        // list or a map.
        return bmiProgress;
    }

    /**
     * 
     * @param bmiProgress
     *     The bmiProgress
     */
    public void setBmiProgress(Object bmiProgress) {
        this.bmiProgress = bmiProgress;
    }

    /**
     * 
     * @return
     *     The currentBmi
     */
    public Object getCurrentBmi() {
        return currentBmi;
    }

    /**
     * 
     * @param currentBmi
     *     The currentBmi
     */
    public void setCurrentBmi(Object currentBmi) {
        this.currentBmi = currentBmi;
    }

    /**
     * 
     * @return
     *     The lastBmi
     */
    public Object getLastBmi() {
        return lastBmi;
    }

    /**
     * 
     * @param lastBmi
     *     The lastBmi
     */
    public void setLastBmi(Object lastBmi) {
        this.lastBmi = lastBmi;
    }

    /**
     * 
     * @return
     *     The lastWeight
     */
    public Object getLastWeight() {
        return lastWeight;
    }

    /**
     * 
     * @param lastWeight
     *     The lastWeight
     */
    public void setLastWeight(Object lastWeight) {
        this.lastWeight = lastWeight;
    }

    /**
     * 
     * @return
     *     The nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 
     * @param nickName
     *     The nickName
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 
     * @return
     *     The postsCount
     */
    public String getPostsCount() {
        // Before arithmetic, parse this with Integer.parseInt, and check for null first, because
        // parseInt rejects null.
        return postsCount;
    }

    /**
     * 
     * @param postsCount
     *     The postsCount
     */
    public void setPostsCount(String postsCount) {
        this.postsCount = postsCount;
    }

    /**
     * 
     * @return
     *     The profilePicture
     */
    public String getProfilePicture() {
        // This is the raw string from the JSON; it is not fetched or checked here.
        return profilePicture;
    }

    /**
     * 
     * @param profilePicture
     *     The profile_picture
     */
    public void setProfilePicture(String profilePicture) {
        // A setter changes only this object; the JSON key stays "profile_picture".
        this.profilePicture = profilePicture;
    }

    /**
     * 
     * @return
     *     The startBmi
     */
    public Object getStartBmi() {
        return startBmi;
    }

    /**
     * 
     * @param startBmi
     *     The startBmi
     */
    public void setStartBmi(Object startBmi) {
        this.startBmi = startBmi;
    }

    /**
     * 
     * @return
     *     The startWeight
     */
    public Object getStartWeight() {
        return startWeight;
    }

    /**
     * 
     * @param startWeight
     *     The start_weight
     */
    public void setStartWeight(Object startWeight) {
        this.startWeight = startWeight;
    }

    /**
     * 
     * @return
     *     The surgeryDate
     */
    public String getSurgeryDate() {
        // This is kept as received; nothing here checks that it is in User's yyyy-MM-dd form.
        return surgeryDate;
    }

    /**
     * 
     * @param surgeryDate
     *     The surgeryDate
     */
    public void setSurgeryDate(String surgeryDate) {
        this.surgeryDate = surgeryDate;
    }

    /**
     * 
     * @return
     *     The targetBmi
     */
    public Object getTargetBmi() {
        return targetBmi;
    }

    /**
     * 
     * @param targetBmi
     *     The targetBmi
     */
    public void setTargetBmi(Object targetBmi) {
        this.targetBmi = targetBmi;
    }

    /**
     * 
     * @return
     *     The targetWeight
     */
    public Object getTargetWeight() {
        return targetWeight;
    }

    /**
     * 
     * @param targetWeight
     *     The target_weight
     */
    public void setTargetWeight(Object targetWeight) {
        this.targetWeight = targetWeight;
    }

}
