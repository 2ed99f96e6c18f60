/*
 * Builds an in-memory, three-level tree of menu ideas from the database when constructed. Each
 * ideaPeriod row becomes an IdeaParent. Each menuIdea row with a matching ideaPeriodId becomes a
 * MenuIdea under it. That idea's menuIdeaProduct rows are then merged into one display entry per
 * meal time. The user loaded from the saved defaults decides which language column, and whether
 * metric or US names, go into the merged text. Nested queries run once per period and once per
 * idea, and the finished tree is kept in menuIdeas.
 */
package com.ixretix.bariatriciq.Model;

import android.database.Cursor;

import java.util.ArrayList;

public class IdeaManager {
    /**
     * Raw list of IdeaParent, filled once by the constructor; later database changes are not
     * reflected here.
     */
    public ArrayList menuIdeas;

    DBHelper dbHelper = DBHelper.getInstance();

    User user;

    public IdeaManager() {
        // The user must be loaded before loadIdeaList, because the merge step reads user.language
        // and user.metricMeasurement.
        user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());

        loadIdeaList();
    }

    private void loadIdeaList() {
        // The cursor comes from the shared DBHelper and is closed after the loop below.
        final Cursor cursor = dbHelper.getValuesWithQuery("SELECT * FROM ideaPeriod");

        ArrayList ideaList = new ArrayList();
        cursor.moveToFirst();

        // moveToFirst returns false on an empty result, so no rows leaves menuIdeas as an empty
        // list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                IdeaParent ideaParent = new IdeaParent();

                // Columns are looked up by name, so each named column must exist in the ideaPeriod
                // table.
                ideaParent.id = cursor.getInt(cursor.getColumnIndex("id"));
                ideaParent.name = cursor.getString(cursor.getColumnIndex("periodName"));
                ideaParent.nameNo = cursor.getString(cursor.getColumnIndex("periodNameNo"));
                ideaParent.nameSe = cursor.getString(cursor.getColumnIndex("periodNameSe"));
                ideaParent.nameDk = cursor.getString(cursor.getColumnIndex("periodNameDk"));
                ideaParent.nameEs = cursor.getString(cursor.getColumnIndex("periodNameEs"));
                ideaParent.nameRu = cursor.getString(cursor.getColumnIndex("periodNameRu"));

                // Runs a nested query for this period while the outer cursor is still open.
                ideaParent.ideas = getMenuIdeasWithParentId(ideaParent.id);

                ideaList.add(ideaParent);

                cursor.moveToNext();
            }
        }
        cursor.close();

        menuIdeas = ideaList;
    }

    private ArrayList getMenuIdeasWithParentId(int parentId) {
        // The id is an int, so only digits are concatenated into the SQL text.
        final Cursor cursor = dbHelper.getValuesWithQuery("SELECT * FROM menuIdea where ideaPeriodId = " + parentId);

        ArrayList ideaList = new ArrayList();
        cursor.moveToFirst();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MenuIdea idea = new MenuIdea();

                idea.id = cursor.getInt(cursor.getColumnIndex("id"));
                idea.parentId = cursor.getInt(cursor.getColumnIndex("ideaPeriodId"));
                idea.name = cursor.getString(cursor.getColumnIndex("name"));
                idea.nameNo = cursor.getString(cursor.getColumnIndex("nameNo"));
                idea.nameSe = cursor.getString(cursor.getColumnIndex("nameSe"));
                idea.nameDk = cursor.getString(cursor.getColumnIndex("nameDk"));
                idea.nameEs = cursor.getString(cursor.getColumnIndex("nameEs"));
                idea.nameRu = cursor.getString(cursor.getColumnIndex("nameRu"));
                idea.totalKcal = cursor.getFloat(cursor.getColumnIndex("totalKcal"));
                idea.totalProtein = cursor.getFloat(cursor.getColumnIndex("totalProtein"));

                idea.products = getIdeaProductsWithIdeaId(idea.id);

                ideaList.add(idea);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return ideaList;
    }

    private ArrayList getIdeaProductsWithIdeaId(int ideaId) {
        // Rows come sorted by mealTime. The merge regroups them by meal time and keeps this order
        // inside each group.
        final Cursor cursor = dbHelper.getValuesWithQuery("SELECT * FROM menuIdeaProduct where ideaId = " + ideaId + " ORDER BY mealTime");
        ArrayList ideaProductList = new ArrayList();
        cursor.moveToFirst();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MenuIdeaProduct product = new MenuIdeaProduct();

                product.id = cursor.getInt(cursor.getColumnIndex("id"));
                product.ideaId = cursor.getInt(cursor.getColumnIndex("ideaId"));
                product.mealTime = cursor.getInt(cursor.getColumnIndex("mealTime"));
                product.name = cursor.getString(cursor.getColumnIndex("name"));
                product.nameNo = cursor.getString(cursor.getColumnIndex("nameNo"));
                product.nameSe = cursor.getString(cursor.getColumnIndex("nameSe"));
                product.nameDk = cursor.getString(cursor.getColumnIndex("nameDk"));
                product.nameEs = cursor.getString(cursor.getColumnIndex("nameEs"));
                product.nameRu = cursor.getString(cursor.getColumnIndex("nameRu"));
                // nameUs is the English text used when the user does not use metric measurement.
                product.nameUs = cursor.getString(cursor.getColumnIndex("nameUs"));

                ideaProductList.add(product);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // Returns the merged list, not the raw rows, so MenuIdea.products holds at most five
        // entries with only name and mealTime set.
        return connectProductsWithSameMealtimes(ideaProductList);
    }

    // Merges the products of each meal time (1 to 5) into one entry whose name is a bulleted list
    // in the user's language; empty meal times are left out.
    private ArrayList connectProductsWithSameMealtimes(ArrayList ideaProducts) {
        ArrayList mealtimeProducts = new ArrayList();

        // There are five buckets for mealTime values 1 to 5; a row with any other mealTime lands
        // in none of them and is dropped.
        for (int i = 0; i < 5; i++) {
            ArrayList mealArray = new ArrayList();

            for (MenuIdeaProduct ideaProduct : (ArrayList<MenuIdeaProduct>) ideaProducts) {
                if (ideaProduct.mealTime == (i + 1)) {
                    mealArray.add(ideaProduct);
                }
            }

            mealtimeProducts.add(mealArray);
        }

        ArrayList ideaProductList = new ArrayList();
        // For example, a Danish user with two products in meal time 2 gets the name "• A\n• B",
        // where A and B are their nameDk values.
        for (int i=0; i < mealtimeProducts.size(); i++) {
            ArrayList meal = (ArrayList) mealtimeProducts.get(i);

            MenuIdeaProduct product = new MenuIdeaProduct();
            String productName = new String();
            for (int j=0; j < meal.size(); j++) {
                MenuIdeaProduct prod = (MenuIdeaProduct) meal.get(j);

                // The newline is added after every item except the last, so the text has no
                // trailing line break.
                if (j != (meal.size() - 1)) {
                    switch (user.language) {
                        case "Danish":
                            productName = productName.concat("\u2022 " + prod.nameDk + "\n");
                            break;
                        case "Norwegian":
                            productName = productName.concat("\u2022 " + prod.nameNo + "\n");
                            break;
                        case "Spanish":
                            productName = productName.concat("\u2022 " + prod.nameEs + "\n");
                            break;
                        case "Swedish":
                            productName = productName.concat("\u2022 " + prod.nameSe + "\n");
                            break;
                        case "Russian":
                            productName = productName.concat("\u2022 " + prod.nameRu + "\n");
                            break;
                        default:
                            // The default case covers English and any unrecognised language:
                            // metric users get name, others get nameUs.
                            productName = (user.metricMeasurement) ? productName.concat("\u2022 " + prod.name + "\n") : productName.concat("\u2022 " + prod.nameUs + "\n");
                    }
                } else {
                    switch (user.language) {
                        case "Danish":
                            productName = productName.concat("\u2022 " + prod.nameDk);
                            break;
                        case "Norwegian":
                            productName = productName.concat("\u2022 " + prod.nameNo);
                            break;
                        case "Spanish":
                            productName = productName.concat("\u2022 " + prod.nameEs);
                            break;
                        case "Swedish":
                            productName = productName.concat("\u2022 " + prod.nameSe);
                            break;
                        case "Russian":
                            productName = productName.concat("\u2022 " + prod.nameRu);
                            break;
                        default:
                            productName = (user.metricMeasurement) ? productName.concat("\u2022 " + prod.name) : productName.concat("\u2022 " + prod.nameUs);
                    }
                }
            }

            product.name = productName;
            // Both branches set mealTime to i + 1 and add the entry only when its text is
            // non-empty. Empty meal times are skipped, so filled buckets 1 and 3 yield two entries
            // with mealTime 1 and 3.
            if (i != 2) {
                product.mealTime = i + 1;
                if (product.name.length() > 0) {
                    ideaProductList.add(product);
                }
            } else {
                product.mealTime = i + 1;
                if (product.name.length() > 0) {
                    ideaProductList.add(product);
                }
            }
        }
        return ideaProductList;
    }
}
