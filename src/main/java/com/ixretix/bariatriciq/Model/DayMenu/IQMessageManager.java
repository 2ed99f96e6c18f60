/*
 * Turns stored diet rules into messages for the user. On construction it loads the user's settings
 * and reads the rule rows. Only rules whose day condition holds for the days since surgery are
 * kept, each as an IQMessageFinder. getDietMessagesWithDate and getDietMessagesWithProduct then
 * run each kept finder. When products match, they build a message whose six language texts get the
 * product names or a colour phrase put in front. getReccomendationsWithData works on its own: it
 * picks dietPlanRecommendations rows whose value ranges hold the given figures and converts them
 * to messages.
 */
package com.ixretix.bariatriciq.Model.DayMenu;

import android.content.Context;
import android.database.Cursor;

import com.ixretix.bariatriciq.Helpers.DateUtils;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DBHelper;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IQMessageManager {
    /**
     * Filled by loadFinders from the constructor, so the rule set reflects the surgery date and
     * today's date at that moment, not at the time messages are asked for.
     */
    public ArrayList<IQMessageFinder> finders;

    private Context context;
    private DBHelper dbHelper;
    /**
     * Its surgeryDate, language and gender decide which rules load and which recommendation
     * columns are read.
     */
    private User user = new User();


    public IQMessageManager(Context context){
        this.finders = new ArrayList<>();
        // User data comes from the application context in BariatricIQ; the context passed in is
        // used only for string resources.
        this.user.setDataFromUserDefaults(BariatricIQ.getContext());
        this.context = context;
        this.dbHelper = DBHelper.getInstance();
        // Must run last, because it needs dbHelper and the user's surgery date set above.
        loadFinders();
    }

    /**
     * Each match adds a copy of finder.message with the product list put in front of its text, so
     * calls on the same manager do not change each other's messages.
     */
    public ArrayList getDietMessagesWithDate(Date date){
        ArrayList notificationsForDay = new ArrayList();

        for (IQMessageFinder finder : finders) {
            // Only products that meet the rule's clause on this date come back; an empty list
            // means the rule gives no message for the day.
            final ArrayList productsArray = finder.productsArrayFromProductsListThatFitsWithDate(date);

            if (productsArray.size() > 0) {
                // The texts are built on a copy, so the rule's own text stays as loaded for the
                // next call and the messages returned before do not change.
                IQMessages message = finder.message.copy();
                String productsEn = "";
                String productsEs = "";
                String productsNo = "";
                String productsRu = "";
                String productsSe = "";
                String productsDk = "";

                String prefixColor = "";

                // Names are joined with "; " in query order, so products Rice then Bread give
                // "Rice; Bread", built separately for each language.
                for (Products product : (ArrayList<Products>)productsArray) {
                    if (!productsEn.isEmpty()) {
                        productsEn += "; " + product.name;
                        productsEs += "; " + product.nameEs;
                        productsNo += "; " + product.nameNo;
                        productsRu += "; " + product.nameRu;
                        productsSe += "; " + product.nameSe;
                        productsDk += "; " + product.nameDk;

                    } else {
                        productsEn = product.name;
                        productsEs = product.nameEs;
                        productsNo = product.nameNo;
                        productsRu = product.nameRu;
                        productsSe = product.nameSe;
                        productsDk = product.nameDk;
                    }

                    // prefixColor ends as the colour of the last product whose feature1 is Green,
                    // Yellow or Red; other values keep the earlier colour, and if none match it
                    // stays empty.
                    if (product.feature1 != null) {
                        switch (product.feature1) {
                            case "Green":
                                prefixColor = context.getResources().getString(R.string.green);
                                break;
                            case "Yellow":
                                prefixColor = context.getResources().getString(R.string.yellow);
                                break;
                            case "Red":
                                prefixColor = context.getResources().getString(R.string.red);
                                break;
                        }
                    }
                }

                // The prefix comes from Android string resources, so the same text goes in front
                // of all six language fields while the product names stay per language; with
                // products Rice and Bread, the English text becomes the prefix, "Rice; Bread. "
                // and then the rule's text. Any other replaceContidion value leaves the rule's
                // text as loaded.
                if (finder.replaceContidion == 1) {
                    String prefix = context.getResources().getString(R.string.consider_replacing) + " ";
                    message.messageEn = prefix + productsEn + ". " + message.messageEn;
                    message.messageEs = prefix + productsEs + ". " + message.messageEs;
                    message.messageNo = prefix + productsNo + ". " + message.messageNo;
                    message.messageRu = prefix + productsRu + ". " + message.messageRu;
                    message.messageSe = prefix + productsSe + ". " + message.messageSe;
                    message.messageDk = prefix + productsDk + ". " + message.messageDk;
                } else if (finder.replaceContidion == 2) {

                    // With countProducts set to 1, the colour phrase is used only when exactly one
                    // product matched; with more, the texts are blanked so the check below drops
                    // the message.
                    if (finder.countProducts == 1) {
                        if (productsArray.size() == 1) {
                            message.messageEn = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageEn;
                            message.messageEs = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageEs;
                            message.messageNo = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageNo;
                            message.messageRu = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageRu;
                            message.messageSe = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageSe;
                            message.messageDk = context.getResources().getString(R.string.u_only_eat) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageDk;

                        } else {
                            message.messageEn = "";
                            message.messageEs = "";
                            message.messageNo = "";
                            message.messageRu = "";
                            message.messageSe = "";
                            message.messageDk = "";
                        }
                    } else {
                        // Any countProducts other than 1 lists the matched products after the
                        // pay_attention text.
                        String prefix = context.getResources().getString(R.string.pay_attention) + " ";
                        message.messageEn = prefix + productsEn + ". " + message.messageEn;
                        message.messageEs = prefix + productsEs + ". " + message.messageEs;
                        message.messageNo = prefix + productsNo + ". " + message.messageNo;
                        message.messageRu = prefix + productsRu + ". " + message.messageRu;
                        message.messageSe = prefix + productsSe + ". " + message.messageSe;
                        message.messageDk = prefix + productsDk + ". " + message.messageDk;
                    }
                }
                // Only the English text is tested, so a message blanked above is dropped for all
                // languages at once.
                if (!message.messageEn.isEmpty()) {
                    notificationsForDay.add(message);
                }
            }
        }
        return notificationsForDay;
    }

    /**
     * Checks one product against each rule instead of a day's menu. Like the dated variant, it
     * returns copies of the finder messages.
     */
    public ArrayList getDietMessagesWithProduct(Products checkedProduct){
        ArrayList notificationsForProducts = new ArrayList();

        for (IQMessageFinder finder : finders) {
            final ArrayList productsArray;

            // Clauses 1, 2, 38 and 39 do not apply to a single product
            if (finder.clauseId != 1 && finder.clauseId != 2 && finder.clauseId != 38 && finder.clauseId != 39) {

                // The new clause is stored on the finder itself, so later calls on this manager,
                // dated ones included, run rules 32, 33 and 7 with it in place of the clause
                // loaded from the database.
                if (finder.clauseId == 32) {
                    finder.clauseQuery = "subCategory = 'Noodles' OR subCategory = 'Pasta' OR subCategory = 'Rice'";
                } else if (finder.clauseId == 33) {
                    finder.clauseQuery = "subCategory = 'Cereals' OR subCategory = 'Bread'";
                } else if (finder.clauseId == 7) {
                    finder.clauseQuery = "subCategory = 'Caffeinated drinks'";
                }

                // The inner query aggregates without grouping, so at most one row comes back and
                // productsArray holds at most the checked product.
                productsArray = finder.productsArrayWithProductId(checkedProduct.id);

                if (productsArray.size() > 0) {
                    IQMessages message = finder.message.copy();
                    String productsEn = "";
                    String productsEs = "";
                    String productsNo = "";
                    String productsRu = "";
                    String productsSe = "";
                    String productsDk = "";

                    String prefixColor = "";

                    for (Products product : (ArrayList<Products>)productsArray) {
                        if (!productsEn.isEmpty()) {
                            productsEn += "; " + product.name;
                            productsEs += "; " + product.nameEs;
                            productsNo += "; " + product.nameNo;
                            productsRu += "; " + product.nameRu;
                            productsSe += "; " + product.nameSe;
                            productsDk += "; " + product.nameDk;

                        } else {
                            productsEn = product.name;
                            productsEs = product.nameEs;
                            productsNo = product.nameNo;
                            productsRu = product.nameRu;
                            productsSe = product.nameSe;
                            productsDk = product.nameDk;
                        }

                        // Same colour choice as the dated variant, with the last coloured product
                        // deciding.
                        if (product.feature1 != null) {
                            if (product.feature1.equals("Green")) {
                                prefixColor = context.getResources().getString(R.string.green);
                            } else if (product.feature1.equals("Yellow")) {
                                prefixColor = context.getResources().getString(R.string.yellow);
                            } else if (product.feature1.equals("Red")) {
                                prefixColor = context.getResources().getString(R.string.red);
                            }
                        }
                    }

                    // Unlike the dated variant, replaceContidion 1 and the pay_attention branch
                    // add nothing here; only the single-product colour phrase with
                    // vegetables_divided is put in front, and every other rule keeps its loaded
                    // text.
                    if (finder.replaceContidion == 2) {
                        if (finder.countProducts == 1) {
                            if (productsArray.size() == 1) {
                                message.messageEn = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageEn;
                                message.messageEs = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageEs;
                                message.messageNo = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageNo;
                                message.messageRu = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageRu;
                                message.messageSe = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageSe;
                                message.messageDk = context.getResources().getString(R.string.vegetables_divided) + " " + prefixColor + " " + context.getResources().getString(R.string.color_vegetables) + " " + message.messageDk;
                            } else {
                                message.messageEn = "";
                                message.messageEs = "";
                                message.messageNo = "";
                                message.messageRu = "";
                                message.messageSe = "";
                                message.messageDk = "";
                            }
                        }
                    }
                    if (!message.messageEn.isEmpty()) {
                        notificationsForProducts.add(message);
                    }
                }
            }
        }
        return notificationsForProducts;
    }

    /**
     * Each factorId pairs with one argument: 1 with fat, 2 with protein, 3 with musLossExceess, 4
     * with musLossAbsolute and 5 with ptienExcess. A row matches when its range holds that value,
     * both ends included, and only rows for the user's surgery date index are read.
     */
    public ArrayList getReccomendationsWithData(float fat, float protein, float musLossExceess, float musLossAbsolute, float ptienExcess){
        String query;

        // dateIndex 1 or 2 tests only the fat and protein factors; any other index tests all five.
        int dateIndex = user.getSurgeryDateIndex();

        // Both language branches build the same four queries, so only gender and dateIndex change
        // the result.
        if (user.language.equals("Norwegian") || user.language.equals("Danish") || user.language.equals("Swedish") || user.language.equals("Russian")  || user.language.equals("Spanish")) {

            // Male uses rangeStart and rangeEnd, and any other gender value uses rangeStartF and
            // rangeEndF; for example, a male user with dateIndex 3 and fat 12.5 matches a factorId
            // 1 row with rangeStart 10 and rangeEnd 15.
            if (user.gender.equals("Male")) {

                if (dateIndex == 1 || dateIndex == 2) {

                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStart <= " + fat + " AND rangeEnd >= " + fat + ") AND factorId = 1) OR ((rangeStart <= " + protein + " AND rangeEnd >= " + protein + ") AND factorId = 2))  AND timeIndex = " + dateIndex;

                } else {
                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStart <= " + fat + " AND rangeEnd >= " + fat + ") AND factorId = 1) OR ((rangeStart <= " + protein + " AND rangeEnd >= " + protein + ") AND factorId = 2) OR ((rangeStart <= " + musLossExceess + " AND rangeEnd >= " + musLossExceess + ") AND factorId = 3) OR ((rangeStart <= " + musLossAbsolute + " AND rangeEnd >= " + musLossAbsolute + ") AND factorId = 4) OR ((rangeStart <= " + ptienExcess + " AND rangeEnd >= " + ptienExcess + ") AND factorId = 5)) AND timeIndex = " + dateIndex;
                }
            } else {

                if (dateIndex == 1 || dateIndex == 2) {

                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStartF <= " + fat + " AND rangeEndF >= " + fat + ") AND factorId = 1) OR ((rangeStartF <= " + protein + " AND rangeEndF >= " + protein + ") AND factorId = 2))  AND timeIndex = " + dateIndex;

                } else {
                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStartF <= " + fat + " AND rangeEndF >= " + fat + ") AND factorId = 1) OR ((rangeStartF <= " + protein + " AND rangeEndF >= " + protein + ") AND factorId = 2) OR ((rangeStartF <= " + musLossExceess + " AND rangeEndF >= " + musLossExceess + ") AND factorId = 3) OR ((rangeStartF <= " + musLossAbsolute + " AND rangeEndF >= " + musLossAbsolute + ") AND factorId = 4) OR ((rangeStartF <= " + ptienExcess + " AND rangeEndF >= " + ptienExcess + ") AND factorId = 5)) AND timeIndex = " + dateIndex;
                }
            }
        } else {
            if (user.gender.equals("Male")) {

                if (dateIndex == 1 || dateIndex == 2) {

                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStart <= " + fat + " AND rangeEnd >= " + fat + ") AND factorId = 1) OR ((rangeStart <= " + protein + " AND rangeEnd >= " + protein + ") AND factorId = 2))  AND timeIndex = " + dateIndex;

                } else {
                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStart <= " + fat + " AND rangeEnd >= " + fat + ") AND factorId = 1) OR ((rangeStart <= " + protein + " AND rangeEnd >= " + protein + ") AND factorId = 2) OR ((rangeStart <= " + musLossExceess + " AND rangeEnd >= " + musLossExceess + ") AND factorId = 3) OR ((rangeStart <= " + musLossAbsolute + " AND rangeEnd >= " + musLossAbsolute + ") AND factorId = 4) OR ((rangeStart <= " + ptienExcess + " AND rangeEnd >= " + ptienExcess + ") AND factorId = 5)) AND timeIndex = " + dateIndex;
                }
            } else {

                if (dateIndex == 1 || dateIndex == 2) {

                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStartF <= " + fat + " AND rangeEndF >= " + fat + ") AND factorId = 1) OR ((rangeStartF <= " + protein + " AND rangeEndF >= " + protein + ") AND factorId = 2))  AND timeIndex = " + dateIndex;

                } else {
                    query = "SELECT * FROM dietPlanRecommendations WHERE recomendation NOT NULL AND  (((rangeStartF <= " + fat + " AND rangeEndF >= " + fat + ") AND factorId = 1) OR ((rangeStartF <= " + protein + " AND rangeEndF >= " + protein + ") AND factorId = 2) OR ((rangeStartF <= " + musLossExceess + " AND rangeEndF >= " + musLossExceess + ") AND factorId = 3) OR ((rangeStartF <= " + musLossAbsolute + " AND rangeEndF >= " + musLossAbsolute + ") AND factorId = 4) OR ((rangeStartF <= " + ptienExcess + " AND rangeEndF >= " + ptienExcess + ") AND factorId = 5)) AND timeIndex = " + dateIndex;
                }
            }
        }

        // The cursor is closed by convertReccomendationsToMessages.
        final Cursor cursor = dbHelper.getValuesWithQuery(query);
        return convertReccomendationsToMessages(cursor);
    }

    /**
     * Copies the six recomendation columns of each row into a new message and closes the cursor at
     * the end; no rows give an empty list.
     */
    private ArrayList convertReccomendationsToMessages(Cursor cursor){
        ArrayList messages = new ArrayList();
        cursor.moveToFirst();

        if (cursor.moveToFirst()){

            while (!cursor.isAfterLast()) {
                IQMessages message = new IQMessages();

                message.messageEn = cursor.getString(cursor.getColumnIndex("recomendation"));
                message.messageNo = cursor.getString(cursor.getColumnIndex("recomendationNo"));
                message.messageSe = cursor.getString(cursor.getColumnIndex("recomendationSe"));
                message.messageDk = cursor.getString(cursor.getColumnIndex("recomendationDk"));
                message.messageRu = cursor.getString(cursor.getColumnIndex("recomendationRu"));
                message.messageEs = cursor.getString(cursor.getColumnIndex("recomendationEs"));

                messages.add(message);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return messages;
    }

    /**
     * Appends to finders without clearing it, so calling this again after construction adds every
     * passing rule a second time.
     */
    public void loadFinders(){
        final Cursor cursor = dbHelper.getValuesWithQuery("SELECT * FROM iqMessages");
        cursor.moveToFirst();

        if (cursor.moveToFirst()){

            while (!cursor.isAfterLast()) {
                // operationDays and operator form the day condition that is tested against the
                // days since surgery before a row becomes a finder.
                final int noOfDays = cursor.getInt(cursor.getColumnIndex("operationDays"));
                String operator = cursor.getString(cursor.getColumnIndex("operator"));

                if (checkIfClauseIsOkWithParams(noOfDays, operator)) {
                    IQMessages message = new IQMessages();
                    message.messageEn = cursor.getString(cursor.getColumnIndex("messageEn"));
                    message.messageEs = cursor.getString(cursor.getColumnIndex("messageEs"));
                    message.messageNo = cursor.getString(cursor.getColumnIndex("messageNo"));
                    message.messageRu = cursor.getString(cursor.getColumnIndex("messageRu"));
                    message.messageSe = cursor.getString(cursor.getColumnIndex("messageSe"));
                    message.messageDk = cursor.getString(cursor.getColumnIndex("messageDk"));

                    String whereClause = cursor.getString(cursor.getColumnIndex("appWhereClause"));

                    // appWhereClause is SQL text that the finder appends after "where" in both of
                    // its queries.
                    final IQMessageFinder finder = new IQMessageFinder(operator, whereClause, noOfDays, message);
                    // clauseId, replaceCondition and countProducts are set after construction; the
                    // message methods branch on them.
                    finder.clauseId = cursor.getInt(cursor.getColumnIndex("id"));
                    finder.messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
                    finder.replaceContidion = cursor.getInt(cursor.getColumnIndex("replaceCondition"));
                    finder.countProducts = cursor.getInt(cursor.getColumnIndex("countProducts"));

                    this.finders.add(finder);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Compares the days since surgery with noOfDays using the row's operator; an unknown operator
     * or a missing surgery date (-1) gives false. For example, "<" with noOfDays 30 and a surgery
     * 10 days past gives 10 < 30, which is true, while 40 days past gives false.
     */
    private boolean checkIfClauseIsOkWithParams(int noOfDays, String operator){
        if (operator.equals("<")){
            if ((getSurgeryDatePastInDays() < noOfDays) && (getSurgeryDatePastInDays() != -1)){
                return true;
            }
        } else if (operator.equals(">")){
            if ((getSurgeryDatePastInDays() > noOfDays) && (getSurgeryDatePastInDays() != -1)){
                return true;
            }
        } else if (operator.equals(">=")){
            if ((getSurgeryDatePastInDays() >= noOfDays) && (getSurgeryDatePastInDays() != -1)){
                return true;
            }
        } else if (operator.equals("<=")){
            if ((getSurgeryDatePastInDays() <= noOfDays) && (getSurgeryDatePastInDays() != -1)){
                return true;
            }
        } else if (operator.equals("<>")){
            if ((getSurgeryDatePastInDays() != noOfDays) && (getSurgeryDatePastInDays() != -1)){
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the day difference that DateUtils computes between the stored surgery date and the
     * current time, or -1 when no surgery date is stored; each call reads the clock again.
     */
    private int getSurgeryDatePastInDays(){
        if (!this.user.surgeryDate.isEmpty()) {
            return DateUtils.getDayDifferenceBetweenDates(DateUtils.convertStringToDate(user.surgeryDate), Calendar.getInstance().getTime());
        }
        return -1;
    }

}
