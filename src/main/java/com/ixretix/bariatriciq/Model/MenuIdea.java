/*
 * Serializable holder for one menuIdea row: ids, names per language, kcal and protein totals, and
 * the merged per-meal-time product entries.
 */
package com.ixretix.bariatriciq.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuIdea implements Serializable {
    public int id;
    public int parentId;
    public String name;
    public String nameNo;
    public String nameSe;
    public String nameDk;
    public String nameEs;
    public String nameRu;
    public float totalKcal;
    public float totalProtein;
    public ArrayList products;


    public MenuIdea() { }
}
