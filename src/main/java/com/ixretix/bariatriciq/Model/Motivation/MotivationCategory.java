/*
 * Holds one motivation category row read from an Android Cursor: a default name, five language
 * variants, a schedule count, a time interval and a selection flag. The constructor hands the
 * cursor to initDataFromCursor, which copies the current row's columns into the fields through the
 * chained setters. getLocalizedName then picks one of the six name fields from an English language
 * name. The cursor must already sit on a row before the constructor runs.
 */
package com.ixretix.bariatriciq.Model.Motivation;

import android.database.Cursor;

public class MotivationCategory {

    /**
     * These strings must equal the cursor's column names exactly, because getColumnIndex returns
     * -1 for a name the cursor lacks.
     */
    private static final String ID_COLUMN = "id";
    private static final String NAME_COLUMN = "name";
    private static final String NAME_SE_COLUMN = "nameSe";
    private static final String NAME_NO_COLUMN = "nameNo";
    private static final String NAME_DK_COLUMN = "nameDk";
    private static final String NAME_ES_COLUMN = "nameEs";
    private static final String NAME_RU_COLUMN = "nameRu";
    private static final String SCHEDULE_COUNT_COLUMN = "scheduleCount";
    private static final String TIME_INTERVAL_COLUMN = "timeInterval";
    private static final String IS_SELECTED_COLUMN = "isSelected";

    private int id;
    private String name;
    private String nameSe;
    private String nameNo;
    private String nameDk;
    private String nameEs;
    private String nameRu;
    private int scheduleCount;
    private int timeInterval;
    private boolean isSelected;

    /**
     * If the cursor has no rows, every field keeps its Java default: 0 for the ints, null for the
     * names and false for the flag.
     */
    public MotivationCategory(Cursor c) {

        initDataFromCursor(c);

    }

    /**
     * Matching is exact and case-sensitive, so "swedish" or "English" reaches the default branch
     * and returns name. A null language throws NullPointerException, since a String switch calls
     * hashCode on it. The chosen field is returned as is, so it can be null.
     */
    public String getLocalizedName(String language) {

        switch (language) {

            case "Swedish":
                return nameSe;
            case "Norwegian":
                return nameNo;
            case "Danish":
                return nameDk;
            case "Spanish":
                return nameEs;
            case "Russian":
                return nameRu;

            default:
                return name;

        }

    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public MotivationCategory setId(int id) {
        this.id = id;
        return this;
    }

    public MotivationCategory setName(String name) {
        this.name = name;
        return this;
    }

    public MotivationCategory setNameSe(String nameSe) {
        this.nameSe = nameSe;
        return this;
    }

    public MotivationCategory setNameNo(String nameNo) {
        this.nameNo = nameNo;
        return this;
    }

    public MotivationCategory setNameDk(String nameDk) {
        this.nameDk = nameDk;
        return this;
    }

    public MotivationCategory setNameEs(String nameEs) {
        this.nameEs = nameEs;
        return this;
    }

    public MotivationCategory setNameRu(String nameRu) {
        this.nameRu = nameRu;
        return this;
    }

    public MotivationCategory setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
        return this;
    }

    public MotivationCategory setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        return this;
    }

    public MotivationCategory setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getNameSe() {
        return nameSe;
    }

    public String getNameNo() {
        return nameNo;
    }

    public String getNameDk() {
        return nameDk;
    }

    public String getNameEs() {
        return nameEs;
    }

    public String getNameRu() {
        return nameRu;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Reads the row the cursor currently points at and never moves the cursor. A fresh query
     * cursor is positioned before its first row, so the caller must move it onto a row first.
     */
    private void initDataFromCursor(Cursor c) {

        // getCount covers the whole result set, not the current position, so a non-empty cursor
        // left past its last row still passes this check.
        if (c.getCount() != 0) {

            setId(c.getInt(c.getColumnIndex(ID_COLUMN)));
            // Only a stored value of exactly 1 marks the category selected; 0, 2 or any other
            // integer gives false.
            if (c.getInt(c.getColumnIndex(IS_SELECTED_COLUMN)) == 1) setIsSelected(true);
            else setIsSelected(false);
            setName(c.getString(c.getColumnIndex(NAME_COLUMN)));
            setScheduleCount(c.getInt(c.getColumnIndex(SCHEDULE_COUNT_COLUMN)));
            setTimeInterval(c.getInt(c.getColumnIndex(TIME_INTERVAL_COLUMN)));
            setNameNo(c.getString(c.getColumnIndex(NAME_NO_COLUMN)));
            setNameSe(c.getString(c.getColumnIndex(NAME_SE_COLUMN)));
            setNameDk(c.getString(c.getColumnIndex(NAME_DK_COLUMN)));
            setNameEs(c.getString(c.getColumnIndex(NAME_ES_COLUMN)));
            setNameRu(c.getString(c.getColumnIndex(NAME_RU_COLUMN)));

        }

    }

}
