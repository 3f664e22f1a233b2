/*
 * Loads one page type's categories from the local database on a worker thread, puts them in a
 * user-saved order and hides the ones the user filtered out, then hands the result list to a
 * GetCategoryListener. Each of page types 1, 2 and 3 reads its own category rows, its own filtered
 * ids and its own comma-separated order, stored in the CategoryPrefs preferences under
 * category_order plus the type number. The listener hears onStart on the main thread before the
 * work, and after it onEnd with "1" or "0" and the collected list.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.util.ArrayUtils;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.database.FilteredId;
import com.belsafen.interfaces.GetCategoryListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetCategory extends AsyncTask<String, String, String> {

    private final GetCategoryListener listener;
    private final int pageType;
    /**
     * Collects the result; written only by doInBackground on the worker thread and read by
     * onPostExecute on the main thread afterwards. An AsyncTask runs at most once, so this list
     * never mixes results from two runs.
     */
    private final ArrayList<Category> itemCat = new ArrayList<>();
    /**
     * Boxed flags: a null fails only where doInBackground unboxes it (isarchived for page type 1,
     * is_parent when filter ids exist), and that exception is caught and reported as "0".
     */
    private Boolean is_parent = false;
    private Boolean isarchived = false;


    private Context ctx;

    /**
     * Uses both flags false, which means the non-archived query and the filter applied.
     */
    public GetCategory(Context ctx, int pageType, GetCategoryListener listener) {
        this.listener = listener;
        this.pageType = pageType;
        this.ctx = ctx;
        this.is_parent = false;
        this.isarchived = false;
    }

    /**
     * is_parent true keeps every category and skips the filtered-id removal.
     */
    public GetCategory(Context ctx, int pageType, Boolean is_parent, GetCategoryListener listener) {
        this.listener = listener;
        this.pageType = pageType;
        this.ctx = ctx;
        this.is_parent = is_parent;
        this.isarchived = false;
    }

    /**
     * isarchived is read only when pageType is 1; types 2 and 3 ignore it.
     */
    public GetCategory(Context ctx, int pageType, Boolean is_parent, Boolean isarchived, GetCategoryListener listener) {
        this.listener = listener;
        this.pageType = pageType;
        this.ctx = ctx;
        this.is_parent = is_parent;
        this.isarchived = isarchived;
    }


    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            // Any pageType other than 1, 2 or 3 matches no branch, so the task still answers "1"
            // with an empty list.
            if (pageType == 1) {
                List<Category> categoryList;

                if (isarchived) {
                    // The archived variant still uses the type 1 filter ids and the
                    // category_order1 key, so the archived and normal views share one order and
                    // one filter.
                    categoryList = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao().getAllCategoriesArchived(1, 1);
                    String[] arrayFilter = extractIds(AppDatabase.getDatabase(ctx).filteredIdDao().getFilteredIdsByType("1"));
                    SharedPreferences prefs = ctx.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
                    // The empty default means no order has been saved; the list then keeps the
                    // order the DAO returned.
                    String savedOrder = prefs.getString("category_order1", "");


                    if (!savedOrder.isEmpty()) {
                        // Ordering example: saved "5,2" over DAO rows with ids 2, 3, 5 gives 5, 2
                        // from this loop, then 3 from the next one. Saved ids with no matching row
                        // are skipped, and ids compare as decimal text, so "05" never matches 5.
                        String[] orderArray = savedOrder.split(",");
                        List<String> orderList = Arrays.asList(orderArray);


                        List<Category> orderedCategories = new ArrayList<>();
                        for (String orderedId : orderArray) {
                            for (Category category : categoryList) {
                                if (String.valueOf(category.getCategory_id()).equals(orderedId)) {
                                    orderedCategories.add(category);
                                    break;
                                }
                            }
                        }


                        // Rows not named in the saved order are appended after the ordered ones,
                        // keeping their DAO order.
                        for (Category category : categoryList) {
                            if (!orderList.contains(String.valueOf(category.getCategory_id()))) {
                                orderedCategories.add(category);
                            }
                        }


                        // The DAO's list is rewritten in place, so it must be mutable; if clear
                        // throws, the catch turns the whole load into "0".
                        categoryList.clear();
                        categoryList.addAll(orderedCategories);
                    }

                    // Filter example: ids {"3"} over ordered 5, 2, 3 leaves 5, 2. With no filter
                    // ids, or with is_parent set, every row is copied.
                    if (arrayFilter.length > 0 && !is_parent) {
                        for (Category obj : categoryList) {

                            if (!ArrayUtils.contains(arrayFilter, "" + obj.getCategory_id())) {
                                itemCat.add(obj);
                            }
                        }
                    } else {
                        itemCat.addAll(categoryList);
                    }

                } else {
                    // Non-archived type 1 rows; the ordering and filtering steps below mirror the
                    // archived branch.
                    categoryList = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao().getAllCategories(1);
                    String[] arrayFilter = extractIds(AppDatabase.getDatabase(ctx).filteredIdDao().getFilteredIdsByType("1"));
                    SharedPreferences prefs = ctx.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
                    String savedOrder = prefs.getString("category_order1", "");


                    if (!savedOrder.isEmpty()) {
                        String[] orderArray = savedOrder.split(",");
                        List<String> orderList = Arrays.asList(orderArray);


                        List<Category> orderedCategories = new ArrayList<>();
                        for (String orderedId : orderArray) {
                            for (Category category : categoryList) {
                                if (String.valueOf(category.getCategory_id()).equals(orderedId)) {
                                    orderedCategories.add(category);
                                    break;
                                }
                            }
                        }


                        for (Category category : categoryList) {
                            if (!orderList.contains(String.valueOf(category.getCategory_id()))) {
                                orderedCategories.add(category);
                            }
                        }


                        categoryList.clear();
                        categoryList.addAll(orderedCategories);
                    }
                    if (arrayFilter.length > 0 && !is_parent) {
                        for (Category obj : categoryList) {

                            if (!ArrayUtils.contains(arrayFilter, "" + obj.getCategory_id())) {
                                itemCat.add(obj);
                            }
                        }
                    } else {
                        itemCat.addAll(categoryList);
                    }
                }



            } else if (pageType == 2) {
                List<Category> categoryList;


                // Page type 2 repeats the same three steps with the type "2" filter ids and the
                // category_order2 key.
                categoryList = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao().getAllCategories(2);
                String[] arrayFilter = extractIds(AppDatabase.getDatabase(ctx).filteredIdDao().getFilteredIdsByType("2"));
                SharedPreferences prefs = ctx.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
                String savedOrder = prefs.getString("category_order2", "");
                Log.d("savedOrder",savedOrder);


                if (!savedOrder.isEmpty()) {
                    String[] orderArray = savedOrder.split(",");
                    List<String> orderList = Arrays.asList(orderArray);


                    List<Category> orderedCategories = new ArrayList<>();
                    for (String orderedId : orderArray) {
                        for (Category category : categoryList) {
                            if (String.valueOf(category.getCategory_id()).equals(orderedId)) {
                                orderedCategories.add(category);
                                break;
                            }
                        }
                    }


                    for (Category category : categoryList) {
                        if (!orderList.contains(String.valueOf(category.getCategory_id()))) {
                            orderedCategories.add(category);
                        }
                    }


                    categoryList.clear();
                    categoryList.addAll(orderedCategories);
                }
                if (arrayFilter.length > 0 && !is_parent) {
                    for (Category obj : categoryList) {

                        if (!ArrayUtils.contains(arrayFilter, "" + obj.getCategory_id())) {
                            itemCat.add(obj);
                        }
                    }
                } else {
                    itemCat.addAll(categoryList);
                }

            } else if (pageType == 3) {
                List<Category> categoryList;


                // Page type 3 does the same with the type "3" filter ids and the category_order3
                // key.
                categoryList = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao().getAllCategories(3);
                String[] arrayFilter = extractIds(AppDatabase.getDatabase(ctx).filteredIdDao().getFilteredIdsByType("3"));
                SharedPreferences prefs = ctx.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
                String savedOrder = prefs.getString("category_order3", "");
                Log.d("savedOrder",savedOrder);


                if (!savedOrder.isEmpty()) {
                    String[] orderArray = savedOrder.split(",");
                    List<String> orderList = Arrays.asList(orderArray);


                    List<Category> orderedCategories = new ArrayList<>();
                    for (String orderedId : orderArray) {
                        for (Category category : categoryList) {
                            if (String.valueOf(category.getCategory_id()).equals(orderedId)) {
                                orderedCategories.add(category);
                                break;
                            }
                        }
                    }


                    for (Category category : categoryList) {
                        if (!orderList.contains(String.valueOf(category.getCategory_id()))) {
                            orderedCategories.add(category);
                        }
                    }


                    categoryList.clear();
                    categoryList.addAll(orderedCategories);
                }
                if (arrayFilter.length > 0 && !is_parent) {
                    for (Category obj : categoryList) {
                        if (!ArrayUtils.contains(arrayFilter, "" + obj.getCategory_id())) {
                            itemCat.add(obj);
                        }
                    }
                } else {
                    itemCat.addAll(categoryList);
                }

            }


            // Success is "1" even when no category survived, so an empty list alone does not
            // signal failure.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; itemCat keeps whatever had been added before the
        // failure and is still passed to onEnd.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        // The listener receives this task's own list instance, not a copy.
        listener.onEnd(s,itemCat);
        super.onPostExecute(s);
    }

    /**
     * Turns filtered-id rows into their id strings in the same order; a null or empty list yields
     * an empty array, which switches filtering off in doInBackground.
     */
    public static String[] extractIds(List<FilteredId> filteredIds) {
        if (filteredIds == null || filteredIds.isEmpty()) {
            return new String[0];
        }
        String[] ids = new String[filteredIds.size()];
        for (int i = 0; i < filteredIds.size(); i++) {
            ids[i] = filteredIds.get(i).getIdFiltered();
        }
        return ids;
    }

}
