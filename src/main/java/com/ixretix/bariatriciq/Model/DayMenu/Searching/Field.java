/*
 * Names one searchable column and says whether DatabaseSearcher matches it as whole tokens or as a
 * prefix.
 */
package com.ixretix.bariatriciq.Model.DayMenu.Searching;

public class Field {
    public String name;
    public boolean checkExact;

    public Field(String name, boolean checkExact) {
        this.name = name;
        this.checkExact = checkExact;
    }
}
