/*
 * Collects recipe view counts from Firestore, merges them by recipe id, keeps only the recipes in
 * ids, sorts them by count and writes them back to the trending or popular collection. run creates
 * the shared items list, doInBackground issues one request per day for trending or a single one
 * for popular, and each answer merges into items. When the number of answers matches the number
 * issued, the inner RefreshTask filters and sorts, then either retries popular once with a larger
 * limit or replaces the stored data and passes the sorted list to the callback.
 */
package app.sync;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import app.model.RecipeViewCount;

import callbacks.ResultCallback;
import callbacks.TrendingCallback;

public class TrendingLoader extends BackgroundTask{
    private final TrendingCallback callback;
    /**
     * Read by RefreshTask as RecipeViewCount items; only merged items whose id appears here are
     * kept.
     */
    private final ArrayList ids;
    private final boolean isTrending;
    /**
     * Together with requestCount this detects when every issued request has answered; the popular
     * retry resets both to zero.
     */
    private int responsesReceived;
    private int requestCount;
    private final String locale;
    /**
     * Created in onPreExecute, which run calls before doInBackground issues requests, so merges
     * never see it null; the retry empties and reuses it.
     */
    private ArrayList items;
    private boolean retried = false;

    public TrendingLoader(ArrayList ids, String locale, boolean trending, TrendingCallback callback){
        this.ids = ids;
        this.locale = locale;
        this.isTrending = trending;
        this.callback = callback;
        requestCount = 0;
    }

    /**
     * Formats the current UTC time with the app's date pattern, parses it back, moves the calendar
     * by offset days and formats again, so offset -1 gives the previous day; returns an empty
     * string when parsing fails.
     */
    private String dateForOffset(int offset){
        SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getDateFormatPattern(false));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeInUtc = AppUtils.formatUtcDate(new Date(), false);

        try {
            Date date = sdf.parse(currentTimeInUtc);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            if(date != null)
                cal.setTime(date);

            cal.add(Calendar.DAY_OF_YEAR, offset);
            Date dateMinus = cal.getTime();
            return AppUtils.formatUtcDate(dateMinus, false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void requestTrending(String date, int limit) {
        requestCount++;
        FirestoreDataHelper.loadPagedPosts(isTrending, locale, date, limit, new TrendingCallback() {
            @Override
            public void onFailure(Exception e) {
                responsesReceived++;
                System.out.println("Trending data failed: " + e);
                if (requestCount == responsesReceived) {
                    new RefreshTask(isTrending, items).run();
                }
            }

            @Override
            public void onSuccess(ArrayList list) {
                boolean addNewItem;
                responsesReceived++;
                // Merges the page into items by id: a known id gets this entry's count and total
                // added, so counts 4 and 3 become 7, while an unseen id is appended only if it is
                // non-zero and its count is positive.
                if(list != null){
                    for(int i = 0; i < list.size(); i++) {
                        addNewItem = false;
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                if ((((RecipeViewCount) list.get(i)).getId()) == ((RecipeViewCount) items.get(j)).getId()) {
                                    addNewItem = true;
                                    ((RecipeViewCount) items.get(j)).setCount((((RecipeViewCount) items.get(j)).getCount()) + (((RecipeViewCount) list.get(i)).getCount()));
                                    ((RecipeViewCount) items.get(j)).setTotal((((RecipeViewCount) items.get(j)).getTotal()) + (((RecipeViewCount) list.get(i)).getTotal()));
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!addNewItem){
                            if(((RecipeViewCount) list.get(i)).getId() != 0 &&
                                    (((RecipeViewCount)list.get(i)).getCount() > 0))
                                items.add((RecipeViewCount) list.get(i));
                        }
                    }
                }
                // Only the response that brings the received count up to the issued count starts
                // the refresh; failures are counted too, so one failed day does not block it.
                if (requestCount == responsesReceived) {
                    new RefreshTask(isTrending, items).run();
                }
            }
        });
    }

    @Override
    protected void doInBackground() {
        // Trending asks for today and the six previous UTC days, offsets 0 to -6, seven requests
        // of up to 500 each; popular makes one request with an empty date.
        if (isTrending) {
            StringBuilder dates = new StringBuilder("");

            for (int x = 0; x >= -6; x--) {
                String date = dateForOffset(x);
                dates.append(date).append(" ");
                requestTrending(date, 500);
            }

            System.out.println("Trending list for days: " + dates);
        } else {
            requestTrending("", 500);
        }
    }

    @Override
    protected void onPostExecute() {

    }

    @Override
    protected void onPreExecute() {
        items = new ArrayList();
    }

    /**
     * Filters the merged items to the ids list, sorts them by count and chooses between a retry
     * and replacing the stored collection.
     */
    private class RefreshTask extends BackgroundTask{
        private final boolean trending;
        ArrayList items;
        ArrayList sorted;

        public RefreshTask(boolean trending, ArrayList items){
            this.trending = trending;
            this.items = items;
            sorted = new ArrayList();
        }

        /**
         * Clears the stored trending or popular collection first and writes the new entries only
         * after that succeeds and data is non-empty; a failed clear writes nothing.
         */
        private void replaceData(ArrayList data){
            FirestoreDataHelper.clearCollection(trending, new ResultCallback() {
                @Override
                public void onFailure(Exception e) {
                    System.out.println("Delete FAIL old data of: " + (trending ? "Trending" : "Popular"));
                }

                @Override
                public void onSuccess() {
                    if (data.size() > 0) {
                        FirestoreDataHelper.recordRecipeViews(trending, data, new ResultCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                System.out.println("Add FAIL new data of: " + (trending ? "Trending" : "Popular"));
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                }
            });
        }

        /**
         * Orders by count, highest first: compare(3, 9) is positive, so the item with count 9
         * comes first.
         */
        private static int compareByCount(RecipeViewCount lhs, RecipeViewCount rhs) {
            return Long.valueOf(rhs.getCount()).compareTo(Long.valueOf(lhs.getCount()));
        }


        @Override
        protected void doInBackground() {
            // Only items whose id is one of the viewed recipes in ids are kept, in the order of ids.
            for(RecipeViewCount viewed : (ArrayList<RecipeViewCount>)ids){
                // For each id only the first matching item is taken, thanks to the break.
                for(RecipeViewCount itemData : (ArrayList<RecipeViewCount>)items){
                    if (viewed.getId()==itemData.getId()){
                        sorted.add(itemData);
                        break;
                    }
                }
            }

            Collections.sort(sorted, (first, second) -> compareByCount((RecipeViewCount) first, (RecipeViewCount) second));

            ArrayList output = new ArrayList();

            for (int x = 0; x < sorted.size() && x < 25; x++) {
                output.add((RecipeViewCount)sorted.get(x));
            }

        }

        @Override
        protected void onPostExecute() {
            // false only on the pass that starts the popular retry, so the caller is notified
            // once, after the final pass.
            boolean doCallback = true;

            // Popular lists with too few entries are fetched once more with a larger limit
            if (!trending && sorted.size() < 25) {
                if (!retried) {
                    doCallback = false;
                    // The retry reuses the same items list, which is emptied first so counts from
                    // the new request are not added to the ones already merged.
                    TrendingLoader.this.items.clear();
                    requestCount = responsesReceived = 0;
                    requestTrending("", 2000);
                    retried = true;
                } else {
                    // On the retry's own refresh retried is already true, so the result is stored
                    // even with fewer than 25 entries.
                    replaceData(sorted);
                }
            } else {
                if(sorted.size() > 0)
                    replaceData(sorted);
                else
                    System.out.println("Delete: NO old data of: " + (trending ? "Trending" : "Popular"));
            }

            // The callback receives the whole sorted list, not just the first 25.
            if (callback != null && doCallback) {
                callback.onSuccess(sorted);
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }
}
