/*
 * Turns free-text product searches into SQLite full-text MATCH queries over products_searchable.
 * Each hit is joined back to its products row by id and built into a Products object.
 * makeSearchWithData first adds synonyms to the text, then picks a strategy by word count. Every
 * batch of subqueries is merged with UNION ALL under a priority sort and a 100-row limit.
 * Duplicates by id are removed last, so earlier, stricter hits stay in front. The same DBHelper
 * instance also serves an id lookup and a list of motivation categories.
 */
package com.ixretix.bariatriciq.Model.DayMenu.Searching;

import android.content.Context;
import android.database.Cursor;

import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.Motivation.MotivationCategory;
import com.ixretix.bariatriciq.Model.Products;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DatabaseSearcher {
    Context context;
    /**
     * Used here only to filter the synonym table by language.
     */
    int languageId;
    DBHelper dbHelper;

    public DatabaseSearcher(Context context, int languageId) {
        this.context = context;
        this.languageId = languageId;
        dbHelper = DBHelper.getInstance();
    }

    /**
     * Trims queryStr and parses it with Long.parseLong, so non-numeric text throws
     * NumberFormatException before any query runs.
     */
    public ArrayList<Products> makeSearchById(String tableMainName, String tableSearchable, Field[] searchFields, Boolean willCheckExact, String queryStr) {
        ArrayList<String> queries = new ArrayList<>();

        queries.add("SELECT * FROM products WHERE id = " + Long.parseLong(queryStr.trim()));

        Cursor cursor = dbHelper.getValuesWithQuery(mergeQuerysWithData("UNION ALL", queries));

        ArrayList<Products> products = new ArrayList();
        products.addAll(getProductsFromCursor(cursor));

        return products;
    }

    /**
     * When the text, after synonyms are added, has no words or more than five, neither branch runs
     * and the result is an empty list.
     */
    public ArrayList makeSearchWithData(String tableMainName, String tableSearchable, Field[] searchFields, Boolean willCheckExact, String queryStr) {
        // double single quotes so the search text stays inside the SQL string literals; double
        // quotes and brackets, which the full-text query syntax reads as phrases and groups, part
        // words like the other punctuation that the index leaves out
        String searchString = addSynonimsToSearchString(queryStr.replace("'", "''").replaceAll("[\"()]", " "));

        // Counted after synonyms are appended, so one typed word with two stored synonyms is
        // searched as three words.
        int wordCountInSearchString = getWordCountInString(searchString);
        Field field = new Field("", false);
        ArrayList<String> queries = new ArrayList();
        String[] words = getWordsArrayFromString(searchString);
        String query;
        ArrayList<Products> products = new ArrayList();
        if (wordCountInSearchString == 1) {
            // Exact fields get the bare word, the word plus s, and a capitalized form. Each
            // non-exact field adds two subqueries: whole-token matches, then prefix matches.
            for (Field f: searchFields) {
                if (f.checkExact) {
                    query = "SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                            + f.name + ": " + words[0] + " OR "
                            + f.name + ": " + words[0] + "s"
                            + " OR " + f.name + ": " + capitalize(words[0])
                            + " OR " + f.name + ": " + capitalize(words[0])
                            + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                            + field.name + " <> ''" + " AND priority <> -1";

                    queries.add(query);
                }
                else {
                    query = "SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                            + f.name + ": " + words[0] + " OR "
                            + f.name + ": " + words[0] + ", OR "
                            + f.name + ": " + capitalize(words[0]) + " OR "
                            + f.name + ": " + capitalize(words[0]) + ","
                            + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                            + f.name + " <> ''" + " AND priority <> -1";

                    queries.add(query);

                    // A trailing * is an FTS prefix term, so milk* also hits tokens such as
                    // milkshake.
                    query = "SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                            + f.name + ": " + words[0] + "* OR "
                            + f.name + ": " + capitalize(words[0]) + "*"
                            + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                            + f.name + " <> ''" + " AND priority <> -1";

                    queries.add(query);

                    field = f;
                }
            }
            // All single-word subqueries run as one statement, sorted by priority and cut to 100
            // rows.
            products.addAll(getProductsFromCursor(dbHelper.getValuesWithQuery(mergeQuerysWithData("UNION ALL", queries))));
        } else if (wordCountInSearchString >= 2 && wordCountInSearchString <= 5) {
            if (wordCountInSearchString == 2) {
                // Glues the two words without a space in both orders, so ice cream gives icecream
                // and then creamice, to catch names that write the pair as one token.
                for (int i = 0; i < wordCountInSearchString; i++) {
                    if (i == wordCountInSearchString - 1) {
                        queryStr = words[i] + words[i - 1];
                    } else {
                        queryStr = words[i] + words[i + 1];
                    }
                    for (Field f: searchFields) {
                        if (f.checkExact) {
                            query = "SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                                    + f.name + ": " + queryStr + " OR "
                                    + f.name + ": " + queryStr + "s"
                                    + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                                    + field.name + " <> ''" + " AND priority <> -1";

                            queries.add(query);
                        }
                        else {
                            query = "SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                                    + f.name + ": " + queryStr + "*"
                                    + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                                    + f.name + " <> ''" + " AND priority <> -1";

                            queries.add(query);
                            field = f;
                        }
                    }
                }
                products.addAll(getProductsFromCursor(dbHelper.getValuesWithQuery(mergeQuerysWithData("UNION ALL", queries))));
            }

            //третий поиск если в строке больше одного слова
            ArrayList<ArrayList<Products>> productsArraysSeparate = new ArrayList();
            Cursor cursor;
            // The first search field drives the word-order and phrase queries below, so the order
            // of searchFields matters.
            field = searchFields[0];
            // Runs one prefix query per word across all fields and keeps each word's hits as a
            // separate list for the intersection step. Words of two letters or fewer are skipped,
            // so they never narrow that intersection.
            for (String word: words) {
                String wordQuery = "SELECT real_list.* FROM products AS real_list " +
                        "INNER JOIN (SELECT * FROM products_searchable " +
                        "WHERE products_searchable MATCH '" + getMatchedQueryForData(searchFields, word) + "') " +
                        "AS searchable_list ON real_list.id = searchable_list.id " +
                        "WHERE real_list." + field.name + " <> ''" + " AND priority <> -1" + " ORDER BY priority DESC";
                if (word.length() > 2) {
                    cursor = dbHelper.getValuesWithQuery(wordQuery);
                    productsArraysSeparate.add(getProductsFromCursor(cursor));
                }
            }

            Permute p = new Permute();
            // Each word order becomes one subquery, so five words give 120 subqueries. The ^ ties
            // the first word to the start of the column and the * lets the last word be a prefix.
            ArrayList<ArrayList<String>> combinationsOfWords = p.permute(searchString.split(" "));

            queries = new ArrayList();
            for (ArrayList<String> combination: combinationsOfWords) {
                queries.add("SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                        + getStringFromData(field.name, concatStringsFromList(combination), "^", "*")
                        + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                        + field.name + " <> ''" + " AND priority <> -1");
            }
            products.addAll(getProductsFromCursor(dbHelper.getValuesWithQuery(mergeQuerysWithData("UNION ALL", queries))));

            for (Field f: searchFields) {
                queries = new ArrayList();
                if (f.checkExact) {
                    // Needs every word as a whole token, with the first one at the start of the
                    // column.
                    queries.add("SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                            + getStringFromData(field.name, searchString, "^", "")
                            + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                            + field.name + " <> ''" + " AND priority <> -1");
                }
            }
            products.addAll(getProductsFromCursor(dbHelper.getValuesWithQuery(mergeQuerysWithData("UNION ALL", queries))));

            // The intersection and fallback steps run only while the list has at most 100 entries.
            // Duplicates are not removed yet, so they count toward that limit.
            if (products.size() <= 100) {
                // Adds the products found for every kept word, for example milk and chocolate both
                // matching the same bar.
                products.addAll(checkIfElementIsInAllArrays(productsArraysSeparate));
            }

            if (products.size() <= 100) {
                // Loosest fallback: each word on its own in each field, so a product matching any
                // one word can appear.
                queries = new ArrayList();
                for (Field f: searchFields) {
                    for (String word: words) {
                        if (f.checkExact) {
                            queries.add("SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                                    + f.name + ": " + word
                                    + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                                    + field.name + " <> ''" + " AND priority <> -1");
                        }
                        else {
                            queries.add("SELECT real_list.* FROM products AS real_list INNER JOIN (SELECT * FROM products_searchable WHERE products_searchable MATCH '"
                                    + f.name + ": " + word + "*"
                                    + "') AS searchable_list ON real_list.id = searchable_list.id WHERE real_list."
                                    + f.name + " <> ''" + " AND priority <> -1");
                            field = f;

                        }

                    }
                }
                query = mergeQuerysWithData("UNION ALL", queries);
                products.addAll(getProductsFromCursor(dbHelper.getValuesWithQuery(query)));
            }
        }

        // Deduplication comes last, so hits appended earlier keep their place at the front.
        products = checkIfElementIsDistinct(products);
        return products;
    }

    /**
     * Lowercases the text and finds synonym rows of the user's language where sin1, sin2 or sin3
     * equals the whole string. It then appends every non-empty synonym not already in the string,
     * for example a row soda, pop turns soda into soda pop.
     */
    private String addSynonimsToSearchString(String search) {
        search=search.toLowerCase();
        String newSearchStr=search;
        // LIKE without % or _ compares the whole value, ignoring ASCII case in SQLite, so a
        // multi-word search only matches a stored multi-word synonym.
        Cursor cursor= dbHelper.getValuesWithQuery("select * from products_synonims where lang_id = " + languageId + " AND (sin1 LIKE '" + search + "' OR sin2 LIKE '"+ search +"' OR sin3 LIKE '"+ search+"')");
        cursor.moveToFirst();
        System.out.println();
        String tmp;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                tmp= cursor.getString(cursor.getColumnIndex("sin1"));
                // The contains test works on substrings, so pop is not appended when the text
                // already holds popcorn.
                if(!tmp.isEmpty()&&!newSearchStr.contains(tmp))
                    newSearchStr+=" "+tmp;
                tmp= cursor.getString(cursor.getColumnIndex("sin2"));
                if(!tmp.isEmpty()&&!newSearchStr.contains(tmp)) newSearchStr+=" "+tmp;
                tmp= cursor.getString(cursor.getColumnIndex("sin3"));
                if(!tmp.isEmpty()&&!newSearchStr.contains(tmp)) newSearchStr+=" "+tmp;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return newSearchStr;
    }

    /**
     * Trims, then splits on runs of whitespace, so "  ice  cream " counts 2 and a blank string
     * counts 0.
     */
    private int getWordCountInString(String str) {
        int wordCount = 0;

        String trim = str.trim();
        if (trim.isEmpty()) {
            wordCount = 0;
        } else {
            wordCount = trim.split("\\s+").length; // separate string around spaces
        }

        return wordCount;
    }

    private String[] getWordsArrayFromString(String str) {
        String []words;

        String trim = str.trim();
        if (trim.isEmpty()) {
            words = new String[] {};
        } else {
            words = trim.split("\\s+"); // separate string around spaces
        }

        return words;
    }

    /**
     * Throws on an empty string; the callers pass only words from a whitespace split, which are
     * never empty.
     */
    private String capitalize(String str) {
        String modifiedString = str.substring(0, 1).toUpperCase() + str.substring(1);
        return modifiedString;
    }

    /**
     * Joins the subqueries with the given set operator and appends one ORDER BY and LIMIT, which
     * SQLite applies to the whole compound result. An empty list returns an empty string.
     */
    private String mergeQuerysWithData(String method, ArrayList<String> queries) {
        String query = "";
        if (queries.size() > 0) {
            for (int i = 0; i < queries.size(); i++) {
                if (i > 0) {
                    query = query + " " + method + " " + queries.get(i) + " ";
                } else {
                    query = queries.get(i) + " ";
                }
            }
            query = query + " ORDER BY priority DESC LIMIT 100";
        }

        return query;
    }

    /**
     * Builds an OR of prefix terms over all fields, so fields name and brand with key milk give
     * "name: milk* OR brand: milk* ".
     */
    private String getMatchedQueryForData(Field[] data, String key) {
        String matchQuery = "";

        for (int i = 0; i < data.length; i++) {
            Field f = data[i];

            if (i > 0) {
                matchQuery += "OR " + f.name + ": " + key + "* ";
            }
            else {
                matchQuery = f.name + ": " + key + "* ";
            }
        }

        return matchQuery;
    }

    /**
     * Prefixes each word with the column filter and wraps the run in the given symbols. With key
     * name, text apple juice and symbols ^ and *, the result is " name: ^apple name: juice*"; a
     * single word gives "name: ^apple*".
     */
    private String getStringFromData(String key, String searchString, String symbolBeforeWord, String symbolAfterWord) {
        String newQueryStr = "";
        String[] words = getWordsArrayFromString(searchString);
        if (words.length == 1) {
            newQueryStr = key + ": " + symbolBeforeWord + words[0] + symbolAfterWord;
        }
        else {
            for (int i = 0; i < words.length; i++) {
                if (i == 0) {
                    newQueryStr += " " + key + ": " + symbolBeforeWord + words[i];
                }
                else if (i == words.length - 1) {
                    newQueryStr += " " + key + ": " + words[i] + symbolAfterWord;
                }
                else {
                    newQueryStr += " " + key + ": " + words[i];
                }
            }
        }
        return newQueryStr;
    }

    /**
     * Rebuilds a word order as one space-separated string.
     */
    private String concatStringsFromList(ArrayList<String> arr) {
        String str = "";
        for (int i = 0; i < arr.size(); i++) {
            if (i == 0) {
                str= arr.get(i);
            }
            else {
                str += " " + arr.get(i);
            }
        }
        return str;
    }

    /**
     * Keeps the first product seen for each id and preserves order, comparing each product against
     * all kept ones.
     */
    private ArrayList checkIfElementIsDistinct(ArrayList<Products> products) {
        boolean alreadyAdded;
        ArrayList<Products> productAr = new ArrayList();
        for (Products p: products) {
            alreadyAdded = false;
            for (Products prd: productAr) {
                if (p.id == prd.id) {
                    alreadyAdded = true;
                }
            }
            if (!alreadyAdded) {
                productAr.add(p);
            }
        }

        return productAr;
    }

    /**
     * Flattens all lists and keeps the products whose count, by Products.equals, equals the number
     * of lists. With [A, B] and [B, C], B appears twice out of two lists and is the only one kept.
     */
    private ArrayList checkIfElementIsInAllArrays(ArrayList arrays) {
        ArrayList<Products> inAllArrays,allProducts,array;
        allProducts=new ArrayList<>();
        inAllArrays=new ArrayList<>();
        Iterator iterator= arrays.iterator();
        while(iterator.hasNext()){
            array=(ArrayList)iterator.next();
            Iterator iterator2= array.iterator();
            while(iterator2.hasNext()){
                Products product=(Products)iterator2.next();
                allProducts.add(product);
            }
        }
        Iterator iteratorStep2= allProducts.iterator();
        while(iteratorStep2.hasNext()){
            Products product=(Products)iteratorStep2.next();
            if (Collections.frequency(allProducts, product) == arrays.size()){
                inAllArrays.add(product);
            }
        }
        inAllArrays = checkIfElementIsDistinct(inAllArrays);
        return inAllArrays;
    }


    /**
     * Adds rows while the list has at most 100 entries, so at most 101 are kept. When the list is
     * full, the cursor jumps past the last row to end the loop.
     */
    private ArrayList getProductsFromCursor(Cursor cursor) {
        ArrayList<Products> products = new ArrayList();
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Products product = new Products(cursor);
                if (products.size() <= 100) {
                    products.add(product);
                    cursor.moveToNext();
                } else {
                    cursor.moveToLast();
                    cursor.moveToNext();
                }
            }
        }

        cursor.close();
        return products;
    }

    /**
     * Reads every row of nCategory in table order into MotivationCategory objects; languageId
     * plays no part here.
     */
    public List<MotivationCategory> getAllMMotivationCategories() {
        List<MotivationCategory> motivationList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + "nCategory";

        Cursor cursor= dbHelper.getValuesWithQuery(selectQuery);
        if (cursor.moveToFirst()) {
            do {
                MotivationCategory tmp = new MotivationCategory(cursor);
                motivationList.add(tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return motivationList;
    }
}
