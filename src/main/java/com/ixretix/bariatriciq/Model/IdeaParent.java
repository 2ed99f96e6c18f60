/*
 * Holds one idea period row, with its name in six languages, and the MenuIdea list loaded under
 * it.
 */
package com.ixretix.bariatriciq.Model;

import java.util.ArrayList;

public class IdeaParent {
    public int id;
    public String name;
    public String nameNo;
    public String nameSe;
    public String nameDk;
    public String nameEs;
    public String nameRu;
    public ArrayList ideas;

    public IdeaParent(){ }
}
