/*
 * Serializable holder for one menuIdeaProduct row. IdeaManager's merged entries fill only mealTime
 * and name, with name holding a bulleted list.
 */
package com.ixretix.bariatriciq.Model;

import java.io.Serializable;

public class MenuIdeaProduct implements Serializable {
    public int id;
    public int ideaId;
    public int mealTime;

    public String name;
    public String nameNo;
    public String nameSe;
    public String nameDk;
    public String nameEs;
    public String nameRu;
    public String nameUs;

    public MenuIdeaProduct() { }
}
