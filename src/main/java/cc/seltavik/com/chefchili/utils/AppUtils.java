package cc.seltavik.com.chefchili.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import cc.seltavik.com.chefchili.activity.PremiumActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.AnimationCallback;
import callbacks.BenefitListener;
import callbacks.ConfirmCallback;
import app.listener.ImageLoadCallback;
import callbacks.PurchaseCheckListener;
import config.LanguageMap;
import database.AppDatabase;
import entity.ChannelInfo;
import app.model.Announcement;
import app.model.CatalogItem;
import app.model.ContentSetting;
import app.model.IngredientAmount;
import app.model.MealEntry;
import app.model.MediaVote;
import app.model.WorkoutEntry;

/**
 * Declared abstract so it cannot be instantiated directly; every member is static, or a static
 * nested class, and callers use it as AppUtils.method(...).
 */
public abstract class AppUtils {

    /**
     * Builds a new BillingClient on every call and reports the owned one-time purchases to the
     * callback asynchronously, never on the calling stack. If setup fails the callback gets an
     * empty list; if the service disconnects before setup finishes, the callback is not called at
     * all.
     */
    public static void queryInAppPurchases(Context context, PurchaseCheckListener callback) {
        // The builder needs a PurchasesUpdatedListener, but this client only queries existing
        // purchases, so update events are passed to ignoreBillingResult and dropped.
        PurchasesUpdatedListener listener = (billingResult, purchases) -> ignoreBillingResult(billingResult, purchases);

        // The listener and pending purchases must both be configured before build; the client is
        // then connected once and reused by queryInAppPurchasesInternal for the query and for
        // endConnection.
        BillingClient client = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A response code of 0 is the billing library's OK code; any other value means
                // setup failed and no query is possible on this client.
                if (billingResult.getResponseCode() == 0) {
                    System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity onBillingSetupFinished() response: " + billingResult.getResponseCode());
                    // The same connected client goes to the query, so that method can end the
                    // connection once it has an answer.
                    queryInAppPurchasesInternal(context, client, callback);
                } else {
                    System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity  onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                    // Billing unavailable (no Play Store): no purchases are found, so a login goes on unpaid.
                    callback.onPurchasesLoaded(new ArrayList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Sorts MealEntry items by the "mediaTimestamp" stored in one of their media JSON strings,
     * newest first. The flag picks which of the two media strings is used.
     */
    public static class TimestampComparator implements Comparator<MealEntry> {
        /**
         * True compares the primary media strings, false the secondary ones; both branches sort
         * newest first.
         */
        private final boolean ascending;

        public TimestampComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(MealEntry recipe1, MealEntry recipe2) {
            // recipe2 is compared against recipe1, which reverses natural order, so larger
            // timestamps come first; timestamps 500 and 900 sort as 900, 500.
            return ascending ? parseTimestamp(recipe2.getPrimaryMedia()).compareTo(parseTimestamp(recipe1.getPrimaryMedia())) :
                    parseTimestamp(recipe2.getSecondaryMedia()).compareTo(parseTimestamp(recipe1.getSecondaryMedia()));
        }

        /**
         * Reads the "mediaTimestamp" entry from the map that MediaVote.parseMap builds and parses
         * its string form as a long; a non-numeric value counts as 0, so that entry sorts after
         * every positive timestamp.
         */
        private Long parseTimestamp(String jsonString) {
            try {
                return Long.parseLong(MediaVote.parseMap(jsonString).get("mediaTimestamp").toString());
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                return 0L;
            }
        }
    }

    /**
     * Sorts ChannelInfo items by their order value in descending order. A non-empty order value
     * counts double, otherwise the fallback order value is used.
     */
    public static class ValueComparator implements Comparator<ChannelInfo> {

        /**
         * b is parsed before a, giving descending order of the values built by parseValue.
         */
        public int compare(ChannelInfo a, ChannelInfo b) {
            return parseValue(b).compareTo(parseValue(a));
        }

        /**
         * An order value of "5" gives 10, while an empty order value with fallback "7" gives 7, so
         * the first entry sorts ahead. Any text that fails to parse, including a null fallback,
         * yields 0 and sorts last among non-negative values.
         */
        private Long parseValue(ChannelInfo recipe) {
            try {
                if (recipe.getOrderValue() == null || recipe.getOrderValue().isEmpty()) {
                    return Long.parseLong(recipe.getFallbackOrderValue());
                }
                return Long.parseLong(recipe.getOrderValue()) * 2;
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    }

    /**
     * Immutable pair of a display label and a key; the constructor replaces a null key with "0",
     * so key is never null after construction.
     */
    public static class LabeledItem {
        public final String label;
        public final String key;

        public LabeledItem(String label, String key) {
            this.label = label;
            if (key == null) {
                this.key = "0";
            } else {
                this.key = key;
            }
        }
    }

    /**
     * Fades the view from 30% opacity back to full over the given milliseconds; a duration of 0
     * falls back to 300 ms.
     */
    public static void animateClick(@NonNull View view, int duration, @Nullable final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.3f, 1f)
        );
        animator.setDuration(duration == 0 ? 300 : duration);
        animator.setInterpolator(new LinearInterpolator());
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Dips the view's opacity from full to 10% and back within one run, so it ends fully visible.
     */
    public static void animateFade(@NonNull View view, long duration, @Nullable final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.1f, 1f)
        );
        animator.setDuration(duration == 0 ? 300 : duration);
        animator.setInterpolator(new LinearInterpolator());
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Squashes the view vertically to 10% and back in 450 ms steps, repeating forever in reverse
     * mode. Each repeat is held for 4000 ms by the listener. The animator is returned because it
     * never ends on its own, so the caller must cancel it.
     */
    public static ObjectAnimator startPulseAnimation(View targetView, final AnimationCallback callback) {
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.1f, 1f)
        );
        pulseAnimator.setDuration(450);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // A repeat delay of 4000 makes the listener pause the animator at every repeat and resume
        // it 4 seconds later.
        attachAnimationListener(pulseAnimator, callback, 4000);
        pulseAnimator.start();
        return pulseAnimator;
    }

    /**
     * Shrinks the view to 95% on both axes and back; a repeat count of 0 or less means infinite
     * repeats. No interpolator is set, so the animator's default easing applies. The animator is
     * returned so the caller can stop it.
     */
    public static ObjectAnimator startPulseRepeat(@NonNull View view, int repeatCount, int durationInMillis) {
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.95f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.95f, 1f)
        );

        pulseAnimator.setDuration(durationInMillis);
        pulseAnimator.setRepeatCount(repeatCount > 0 ? repeatCount : ValueAnimator.INFINITE); // default to infinite if no count given
        pulseAnimator.start();
        return pulseAnimator;
    }

    /**
     * Spins the view one full turn, 0 to 360 degrees, in 450 ms, slowing down towards the end with
     * a factor of 2.
     */
    public static void rotateAnimation(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 360);
        animator.setDuration(450).setInterpolator(new DecelerateInterpolator(2));
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Rocks the view 5 degrees either way through the keyframes 0, 5, 0, -5, 0 over 650 ms,
     * speeding up as it goes.
     */
    public static void wobbleRotate(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 5, 0, -5, 0);
        animator.setDuration(650).setInterpolator(new AccelerateInterpolator(2));
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Animates to an absolute angle, 180 when expanded and 0 when collapsed, so repeated calls
     * with the same flag do not add up. No callback is attached.
     */
    public static void rotateArrow(@NonNull View arrowView, boolean isExpanded) {
        arrowView.animate()
                .setDuration(200)
                .rotation(isExpanded ? 180f : 0f);
    }

    /**
     * Presses the view down to 92% on both axes and back in 450 ms.
     */
    public static void pressAnimation(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.92f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.92f, 1f)
        );
        animator.setDuration(450).setInterpolator(new LinearInterpolator());
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * A light squeeze: width goes to 97% and height to 95% before both return to full size in 350
     * ms.
     */
    public static void shrinkAnimation(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.97f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.95f, 1f)
        );
        animator.setDuration(350).setInterpolator(new LinearInterpolator());
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Grows the view to 110% and back in 250 ms, with the animator's default interpolator.
     */
    public static void animateCardClick(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)
        );
        animator.setDuration(250);
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * A slower, deeper press: down to 80% and back over 800 ms.
     */
    public static void bounceAnimation(View view, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f, 1f)
        );
        animator.setDuration(800).setInterpolator(new LinearInterpolator());
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Grows width to 120% and height to 130% and back in 1200 ms cycles; a repeat count of 0 or
     * less repeats forever. The caller gets the animator to cancel it.
     */
    public static ObjectAnimator startPulseBounce(@NonNull View view, int repeatCount) {
        ObjectAnimator bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f)
        );

        bounceAnimator.setDuration(1200);
        bounceAnimator.setRepeatCount(repeatCount > 0 ? repeatCount : ValueAnimator.INFINITE);
        bounceAnimator.start();
        return bounceAnimator;
    }

    /**
     * Scales the view up to 150% and raises opacity from 90% to full. The scale does not return to
     * 1, so the view stays enlarged after the end unless the callback resets it. A duration of 0
     * becomes 300 ms.
     */
    public static void zoomFadeAnimation(View view, int duration, final AnimationCallback callback) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.5f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.5f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.9f, 1.0f)
        );
        animator.setDuration(duration == 0 ? 300 : duration);
        addAnimationListener(animator, callback);
        animator.start();
    }

    /**
     * Same listener as attachAnimationListener with no repeat delay, so repeats are not paused.
     */
    private static void addAnimationListener(ObjectAnimator objectAnimator, final AnimationCallback callback) {
        attachAnimationListener(objectAnimator, callback, 0);
    }

    /**
     * Forwards only start and end to the optional callback. On Android a cancelled animator still
     * delivers onAnimationEnd after onAnimationCancel, so the callback's end also fires on cancel.
     */
    private static void attachAnimationListener(ObjectAnimator animator, final AnimationCallback callback, long repeatDelay) {
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            // When a delay is set, each repeat pauses the animator and a posted runnable resumes
            // it repeatDelay milliseconds later.
            public void onAnimationRepeat(Animator animation) {
                // pause between repeats when a delay is given
                if (repeatDelay > 0) {
                    animation.pause();
                    // new Handler() binds to the looper of the thread that delivers the repeat
                    // callback, so resume runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animation.resume();
                        }
                    }, repeatDelay);
                }
            }
        });
    }

    /**
     * Collapses the view vertically to nothing while fading it from 70% to 20%. The view is
     * neither hidden nor removed here, so the caller does that in its end callback.
     */
    public static void collapseFade(View itemView, int duration, final AnimationCallback callback) {
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
        ObjectAnimator yAnim = ObjectAnimator.ofPropertyValuesHolder(itemView, scaleY, PropertyValuesHolder.ofFloat(View.ALPHA, 0.7f, 0.2f));
        yAnim.setDuration(duration);
        addAnimationListener(yAnim, callback);
        yAnim.start();
    }

    /**
     * Animates the view's layout weight from its current value to 0, shrinking it inside its
     * weighted parent.
     */
    public static void animateWeight(View view, int duration, final AnimationCallback callback) {
        ViewWeightWrapper weightAnimation = new ViewWeightWrapper(view);
        // ObjectAnimator finds the setter from the property name by reflection, so "weight" must
        // match a setWeight method on ViewWeightWrapper.
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(weightAnimation, "weight", weightAnimation.getWeight(), 0);
        objectAnim.setDuration(duration);
        addAnimationListener(objectAnim, callback);
        objectAnim.start();
    }

    /**
     * An id of 0 is treated as "no notification" and skipped, as is a missing NotificationManager.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationId != 0) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Below 2.0 uses the bad color, from 2.0 up to below 4.5 the moderate color, and 4.5 or more
     * the good color; a rating of 4.4 is moderate and 4.5 is good.
     */
    public static void setRatingColor(Context context, RatingBar ratingBar, float rating) {
        int color;
        if (rating < 2.0f) {
            color = R.color.ratingbar_color_bad;
        } else if (rating < 4.5) {
            color = R.color.ratingbar_color_moderate;
        } else {
            color = R.color.ratingbar_color_good;
        }
        ratingBar.setProgressTintList(ContextCompat.getColorStateList(context, color));
    }

    /**
     * From Android 13 the granular image and video read permissions are requested, before that the
     * legacy storage pair. canReadMedia checks the same two sets, so the two must be changed
     * together.
     */
    public static void requestMediaPermissions(Activity activity, int requestCode) {
        String[] tiramisuPermissions = new String[]{
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO
        };

        String[] legacyPermissions = new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(activity,
                isTiramisuOrLater() ? tiramisuPermissions : legacyPermissions,
                requestCode);
    }

    /**
     * Truncates to whole seconds and builds hours, minutes and seconds, leaving out zero parts.
     * Seconds are shown only when the total is under an hour. For example 3725.9 becomes 3725 s,
     * giving 1 hour and 2 minutes with the 5 seconds dropped. Double spaces left by empty parts
     * sit between pieces or at the ends, and trim removes only those at the ends. 0 gives an empty
     * string.
     */
    public static String formatDuration(Context context, float secondsAsFloat) {
        int seconds = (int) secondsAsFloat;

        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;

        StringBuilder builder = new StringBuilder();

        builder.append(hour > 0 ? hour + " " + context.getString(R.string.hour_short) : "");
        builder.append(" ");
        builder.append(minute > 0 ? minute + " " + context.getString(R.string.minute_short) : "");
        builder.append(" ");
        builder.append(seconds < 3600 && second > 0 ? second + " " + context.getString(R.string.second_short) : "");

        return builder.toString().trim();
    }

    /**
     * Splits on the literal separator "#@#". String.split drops trailing empty parts, so
     * "a#@#b#@#" gives [a, b], and an empty text gives a list with one empty string. Null input
     * returns null.
     */
    public static ArrayList splitHashList(String text) {
        if (text == null) {
            return null;
        }
        String[] stringSplitArray = text.split("#@#");
        return new ArrayList<>(Arrays.asList(stringSplitArray));
    }

    /**
     * Inverse of splitHashList: ["a", "b"] becomes "a#@#b" and an empty list becomes "". Each
     * element is cast to String, so a list holding other types throws ClassCastException.
     */
    public static String joinHashList(ArrayList list) {
        if (list == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append("#@#");
            }
            builder.append((String) list.get(i));
        }
        return builder.toString();
    }

    /**
     * Uses the stored app language, except that when isEnglish is set and the stored code is "ar"
     * the English locale is returned instead.
     */
    public static Locale getLocaleForPrefs(SharedPreferences sp_o, boolean isEnglish) {
        String selectedLocale = getSelectedLocaleCode(sp_o);
        if (isEnglish && selectedLocale.equalsIgnoreCase("ar")) {
            return Locale.ENGLISH;
        } else {
            return new Locale(selectedLocale);
        }
    }

    /**
     * The path is parsed as a Uri and handed to MediaMetadataRetriever. The result is true only
     * when the has-audio metadata reads "yes"; a missing key or any exception gives false.
     */
    public static boolean hasAudioTrack(Context context, String filePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, Uri.parse(filePath));
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            return "yes".equalsIgnoreCase(hasAudio);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Divides by 1.609 km per mile; 10 km gives about 6.215 miles.
     */
    public static double kmToMiles(double km) {
        if (km == 0) {
            return 0;
        }
        return km / 1.609;
    }

    /**
     * Multiplies by 1.609; 5 miles gives 8.045 km.
     */
    public static double milesToKm(double miles) {
        if (miles == 0) {
            return 0;
        }
        return miles * 1.609;
    }

    /**
     * 70 kg times 2.20462 gives about 154.32 lb; the product is computed in double and narrowed to
     * float.
     */
    public static float kgToLb(float kg) {
        if (kg == 0) {
            return 0;
        }
        float lbVal = (float) (kg * 2.20462);
        return lbVal;
    }

    /**
     * 154 lb times 0.453592 gives about 69.85 kg.
     */
    public static float lbToKg(float lb) {
        if (lb == 0) {
            return 0;
        }
        float kgVal = (float) (lb * 0.453592);
        return kgVal;
    }

    /**
     * 180 cm times 0.393701 gives about 70.87 inches.
     */
    public static float cmToInches(float cm) {
        if (cm == 0) {
            return 0;
        }
        float inches = (float) (cm * 0.393701);
        return inches;
    }

    /**
     * 70 inches times 2.54 gives 177.8 cm.
     */
    public static float inchesToCm(float inchesVal) {
        if (inchesVal == 0) {
            return 0;
        }
        float cm = (float) (inchesVal * 2.54);
        return cm;
    }

    /**
     * Follows the device's 24-hour setting: "HH" runs 0 to 23, while "hh" runs 1 to 12 and needs
     * the "a" marker to tell morning from afternoon.
     */
    public static String getTimePattern(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    /**
     * Empty or null input fails before the platform email pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * matches() requires the whole input to be 6 to 24 characters, each a letter, digit or one of
     * ! @ # $. "abc12!" passes, "abc 12" fails on the space, and "abc1" is too short.
     */
    public static boolean isValidPassword(CharSequence target) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\!\\@\\#\\$]{6,24}");
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    /**
     * Rejects null, blank text and the literal word null in any case, so " NULL " counts as empty.
     */
    public static boolean hasText(String text) {
        return text != null && !text.trim().equalsIgnoreCase("") && !text.trim().equalsIgnoreCase("null");
    }

    /**
     * Hashes the device's ANDROID_ID with md5, giving 32 lowercase hex characters.
     */
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId);
    }

    /**
     * Gson writes the whole list as one JSON string under the key; apply() stores it
     * asynchronously. loadSelectionList reads that format back.
     */
    public static void saveList(SharedPreferences sp, String key, ArrayList list1) {
        Gson gson = new Gson();
        sp.edit().putString(key, gson.toJson(list1)).apply();
    }

    /**
     * Each id from loadTagIds becomes a FilterSelection with only the id set; titles and summaries
     * stay empty until buildFilterSelections fills them.
     */
    public static ArrayList loadSelections(SharedPreferences sp_a, String key) {
        ArrayList saved = loadTagIds(sp_a, key);
        ArrayList<FilterSelection> output = new ArrayList<>();

        for (Integer id : (ArrayList<Integer>) saved) {
            FilterSelection selection = new FilterSelection();
            selection.setId(id);
            output.add(selection);
        }

        return output;
    }

    /**
     * Reads ids from a stored JSON array of objects. Double quotes are swapped for single quotes
     * and the array is wrapped as {'tag': ...}, which org.json accepts. Android's JSONObject keeps
     * keys in document order, so the first key of each object is taken as its id:
     * [{"id":5,"name":"Soy"}] gives [5]. A string that fails to parse as a whole gives an empty
     * list.
     */
    public static ArrayList loadTagIds(SharedPreferences sp_a, String key) {
        String tagJson = sp_a.getString(key, "");
        ArrayList<Integer> ids = new ArrayList<>();

        if (tagJson == null) {
            return ids;
        }

        try {
            // A blank stored value returns the empty list without parsing.
            if (tagJson.trim().length() <= 0) {
                return ids;
            }

            String formatted = "{'tag':" + tagJson.replaceAll("\"", "'") + "}";
            JSONArray tagArray = new JSONObject(formatted).getJSONArray("tag");

            for (int i = 0; i < tagArray.length(); i++) {
                try {
                    JSONObject tagObject = tagArray.getJSONObject(i);
                    int index = 0;
                    int id = 0;

                    // the first key holds the id, the second one the name
                    for (Iterator<String> it = tagObject.keys(); it.hasNext(); ) {
                        String key2 = it.next();

                        try {
                            if (index == 0) {
                                id = tagObject.getInt(key2);
                            } else if (index == 1) {
                                // The second key is read but its value is not kept.
                                tagObject.getString(key2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        index++;
                    }

                    // Ids of 0 or less, including objects whose first value is not an integer, are
                    // left out.
                    if (id > 0) {
                        ids.add(id);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return ids;
    }

    /**
     * The TypeToken keeps the FilterSelection element type through Gson's generic erasure. An
     * unset key reads as an empty string, for which Gson returns null, so callers must handle
     * null.
     */
    public static ArrayList loadSelectionList(SharedPreferences sp_a, String key) {
        String selectionJson = sp_a.getString(key, "");

        Gson converter = new Gson();
        Type type = new TypeToken<ArrayList<FilterSelection>>() {}.getType();
        ArrayList<FilterSelection> output = converter.fromJson(selectionJson, type);

        return output;
    }

    /**
     * Returns selections in the order of ids, each filled from the first database filter with that
     * id. Ids with no match are skipped and duplicate ids give duplicate entries. fullPack loads
     * every filter; otherwise only those returned by getFilters for the language. The nested loops
     * cost ids times filters comparisons.
     */
    public static ArrayList buildFilterSelections(Context context, String language, boolean fullPack, ArrayList ids) {
        ArrayList<FilterSelection> output = new ArrayList<>();
        if (ids == null) {
            return output;
        }
        if (ids.size() <= 0) {
            return output;
        }

        ArrayList<Announcement> source;
        if (fullPack) {
            source = AppDatabase.getInstance(context).getAllFilters();
        } else {
            source = AppDatabase.getInstance(context).getFilters(language, 0);
        }

        for (int i = 0; i < ids.size(); i++) {
            for (Announcement data : source) {
                try {
                    // Ids are read through Number because preference ids arrive as Integer and
                    // Firestore numbers as Long. A non-numeric element throws, is caught, and only
                    // that comparison is skipped.
                    if (((Number) ids.get(i)).intValue() == data.getId()) {
                        FilterSelection selection = new FilterSelection();

                        selection.setId(data.getId());
                        selection.setTitle(data.getTitle());
                        selection.setSummary(data.getSummary());

                        output.add(selection);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

    /**
     * Reads a list of ids from a Firestore document field. A missing field, or a value that is not
     * an ArrayList, leaves ids null and the result empty.
     */
    public static ArrayList loadFilterSelections(Context context, com.google.firebase.firestore.DocumentSnapshot snapshot, String field, String language, boolean fullPack) {
        ArrayList ids = null;
        try {
            if (snapshot.get(field) != null) {
                ids = (ArrayList) snapshot.get(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildFilterSelections(context, language, fullPack, ids);
    }

    /**
     * Same as loadFilterSelections but with ids read from preferences through loadTagIds.
     */
    public static ArrayList loadFilterSelectionsFromPrefs(SharedPreferences sp_a, String key, Context context, String language, boolean fullPack) {
        ArrayList ids = loadTagIds(sp_a, key);
        return buildFilterSelections(context, language, fullPack, ids);
    }

    /**
     * Reduces the Gson-stored selections to their ids, skipping null entries, and rebuilds titles
     * and summaries from the database for the given language. Nothing stored gives an empty list.
     */
    public static ArrayList loadSelectedFilters(SharedPreferences sp_a, String key, Context context, String language, boolean fullPack) {
        ArrayList saved = loadSelectionList(sp_a, key);

        if (saved != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (FilterSelection selection : (ArrayList<FilterSelection>) saved) {
                if (selection != null) {
                    ids.add(selection.getId());
                }
            }

            return buildFilterSelections(context, language, fullPack, ids);
        }

        return new ArrayList<FilterSelection>();
    }

    /**
     * Both ends are inclusive: (3, 5) calls nextInt(3) and adds 3, giving 3, 4 or 5. max must not
     * be below min, or nextInt throws IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * getBytes uses the platform default charset, UTF-8 on Android. If MD5 is unavailable an empty
     * string comes back.
     */
    public static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
            // Two hex characters per byte, keeping leading zeros
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Byte 0x0A becomes 0x10A, hex "10a", cut to "0a"; byte -1 is masked to 0xff,
                // giving "1ff" and then "ff".
                hex.append(Integer.toHexString(digest[i] & 0xff | 0x100).substring(1, 3));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only the first character is upper-cased and the rest is kept as is. The text must not be
     * empty, since substring(0, 1) throws on it.
     */
    public static String capitalize(String text) {
        if (text == null) {
            return null;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Splits on any character of delimiter, rewrites each word as an upper-case first letter plus
     * lower-cased rest in the US locale, and joins the words with single spaces whatever the
     * delimiter was. ("hELLO-wORLD", "-") gives "Hello World". StringTokenizer skips runs of
     * delimiters, so no word is empty. An exception gives "".
     */
    public static String capitalizeWords(String text, String delimiter) {
        if (text == null) {
            return text;
        }
        StringTokenizer st = new StringTokenizer(text, delimiter);
        try {
            StringBuilder sb = new StringBuilder("");
            while (st.hasMoreElements()) {
                String text2 = st.nextElement().toString();
                sb.append(String.valueOf(text2.charAt(0)).toUpperCase(Locale.US) + text2.substring(1, text2.length()).toLowerCase(Locale.US) + " ");
            }
            text = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }

    /**
     * Strips repeated occurrences of the token from both ends of the text.
     */
    public static String trimDelimiter(String text, String token) {
        // With token "ab", "ababXab" drops two leading copies and one trailing copy, leaving "X";
        // a text made only of copies gives "". The token must not be empty, since an empty token
        // never stops the first loop.
        if (text == null) {
            return null;
        }
        int end = text.length();
        int start;
        for (start = 0; text.substring(start, end).startsWith(token); start += token.length()) {
        }
        for (; text.substring(start, end).endsWith(token); end -= token.length()) {
        }
        return text.substring(start, end);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; // API 24
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; // API 23
    }

    public static boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU; // API 33
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; // API 29
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R; // API 30
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S; // API 31
    }

    /**
     * Before Android 10 the thumbnail comes from the file path: first MINI_KIND, then, if that
     * returns null, the path is looked up in the uri's DATA column and MICRO_KIND is tried. If the
     * first attempt throws, null is returned at once. From Android 10 a MediaMetadataRetriever
     * reads the uri. Any failure gives null.
     */
    public static Bitmap getVideoThumbnail(@NonNull Context context, Uri uri, String path) {
        Bitmap thumbnail = null;
        if (!isAndroid10OrLater()) {
            try {
                thumbnail = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Images.Thumbnails.MINI_KIND);
            } catch (Exception e) {
                e.printStackTrace();
                return thumbnail;
            }

            if (thumbnail == null) {
                try {
                    String[] proj = { MediaStore.Video.Media.DATA };
                    Cursor cursor = context.getContentResolver().query(uri, proj,
                            null, null, null);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                    thumbnail = ThumbnailUtils.createVideoThumbnail(selectedImagePath,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The retriever is released in finally, whether or not a frame was read.
            MediaMetadataRetriever mmr = null;
            try {
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(context, uri);

                    // Frame at 1 millisecond
                    thumbnail = mmr.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mmr != null) {
                        mmr.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return thumbnail;
    }

    /**
     * Common method for hide keyboard
     *
     * @param activity the activity whose focused view loses the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Without a focused view a new unattached View is used; its window token is null, which
        // hideSoftInputFromWindow accepts.
        InputMethodManager input_M = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input_M != null) {
            View currentFocusedView = activity.getCurrentFocus();
            if (currentFocusedView == null) {
                currentFocusedView = new View(activity);
            }
            input_M.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Checks if the keyboard is visible on the screen.
     *
     * @param rootView The root view of the activity.
     * @return true if the keyboard is visible, false otherwise.
     */
    public static boolean isKeyboardVisible(View rootView) {
        // At a density of 2.0 the threshold is 256 px: a 700 px gap between the root's bottom and
        // the visible frame counts as a keyboard, while a 100 px navigation bar does not.
        Rect r = new Rect();

        // Get the visible display frame coordinates.
        rootView.getWindowVisibleDisplayFrame(r);

        // Get the screen height.
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();

        // Calculate the height of the keyboard.
        int heightDiff = rootView.getBottom() - r.bottom;

        // Convert the keyboard threshold value to pixels.
        int keyboardThreshold = (int) (128 * metrics.density);

        // If the height difference is greater than the keyboard threshold
        // value, then the keyboard is visible.
        return heightDiff > keyboardThreshold;
    }

    /**
     * Checks connectivity without showing any message.
     */
    public static boolean isNetworkAvailable(Context context) {
        return checkNetwork(context, false);
    }

    /**
     * Like checkNetworkWithRetry with a null message, so the default network error toast is used
     * when showError is set.
     */
    public static boolean checkNetwork(Context context, boolean showError) {
        return checkNetworkWithRetry(context, showError, null);
    }

    /**
     * A plain substring check on the whole uri text for the downloads documents provider
     * authority.
     */
    public static boolean isDownloadsProviderUri(Uri uri) {
        return uri.toString().contains("com.android.providers.downloads.documents");
    }

    /**
     * @param context    The context in which the network check occurs.
     * @param showError  If true, shows a toast message if there is no network. If false, doesn't show an error.
     * @param from       Message to show; when null or blank the default network error is shown.
     * @return           Returns true if the device is connected to a network and false otherwise.
     */
    public static boolean checkNetworkWithRetry(Context context, boolean showError, String from) {
        // False when context is null, when there is no active network, or when the lookup throws.
        // With showError the toast is posted to the main looper, so this can be called from a
        // background thread.
        boolean isConnected = false;
        if (context != null) {
            try {
                ConnectivityManager connectivityMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    isConnected = true;
                } else if (showError) {
                    // Toasts need a looper thread, so the error is shown through a Handler on the
                    // main looper, after this method has already returned false.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        AppUtils.showNetworkErrorOnMain(context, from);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isConnected;
    }

    /**
     * Wrapper that runs on the main thread when posted from checkNetworkWithRetry.
     */
    private static void showNetworkErrorOnMain(Context context, String from) {
        showNetworkError(context, from);
    }

    /**
     * Code 102 turns on ad-free only; code 101 turns on full premium and ad-free. Each of these
     * two paths stores purchase_successful, logs two analytics events and ends with
     * resetAndFinishAfterBenefit. Any other code only calls onNoBenefit on the listener when one
     * is given.
     */
    public static void applyPurchaseBenefit(Context context, int t_package, final BenefitListener onPremiumListener) {
        SharedPreferences.Editor spEditor = GlobalApplication.getPreferences(context).edit();
        System.out.println("InApp: setPreferenceAfterBenefit package:" + t_package);
        switch (t_package) {
            case 102: {
                System.out.println("InApp: setPreferenceAfterBenefit benefit: ads");
                spEditor.putBoolean("purchase_successful", true).apply();
                GlobalApplication.setAdFree(spEditor, true);

                AnalyticsTracker.getInstance(context).logEvent("Premium ad purchase success");
                AnalyticsTracker.getInstance(context).logEvent("user_action", "Premium purchased", "Ad purchase");

                resetAndFinishAfterBenefit(context);
            }
            break;

            case 101: {
                System.out.println("InApp: setPreferenceAfterBenefit benefit: premium");
                spEditor.putBoolean("purchase_successful", true).apply();
                GlobalApplication.setFullPremium(spEditor, true);
                GlobalApplication.setAdFree(spEditor, true);

                AnalyticsTracker.getInstance(context).logEvent("Premium full purchase success");
                AnalyticsTracker.getInstance(context).logEvent("user_action", "Premium purchased", "full purchase");

                resetAndFinishAfterBenefit(context);
            }
            break;
            default: {
                if (onPremiumListener != null) {
                    onPremiumListener.onNoBenefit();
                }
            }
            break;
        }
    }

    /**
     * context must be an Activity, because it is cast and finished. A flag is stored for the next
     * start, the application refreshes its purchase state, the activity closes, and
     * AppSession.state is set to 0 before the restart.
     */
    private static void resetAndFinishAfterBenefit(Context context) {
        System.out.println("InApp: resetAndFinishAfterBenefit: success");

        SharedPreferences.Editor sp_editor = GlobalApplication.getPreferences(context).edit();
        sp_editor.putBoolean("sp_check_account_delete_after_inapp_benefit", true).apply();

        GlobalApplication.refreshAfterPurchase();

        ((Activity) context).finish();
        AppSession.state = 0;
        AppSession.restart(context);
    }

    /**
     * The purchase id travels in the extras under "in_app_purchase_id".
     */
    public static Intent buildPremiumIntent(Context from, String purchaseId) {
        Intent intent = new Intent(from, PremiumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("in_app_purchase_id", purchaseId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens the premium screen only when online; offline the default network error toast is shown
     * and nothing starts.
     */
    public static void startPremiumActivity(Context f_context, String inAppId) {
        if (checkNetwork(f_context, true)) {
            Intent subscriptionIntent = buildPremiumIntent(f_context, inAppId);
            f_context.startActivity(subscriptionIntent);
        }
    }

    /**
     * Keeps one decimal, or two for values below 1, and rounds away from zero. 2.31 gives "2.4",
     * 0.123 gives "0.13" and 3.0 gives "3". The locale chooses the decimal separator, so German
     * gives "2,4". Any formatting error returns the plain float text.
     */
    public static String formatRoundedUp(float value, Locale locale) {
        try {
            DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols(locale);
            String pattern = "0.#";

            if (value < 1) {
                pattern = "0.##";
            }

            DecimalFormat formatter = new DecimalFormat(pattern, formatSymbol);
            formatter.setRoundingMode(RoundingMode.UP);

            return formatter.format(value);
        } catch (Exception exception) {
            return value + "";
        }
    }

    /**
     * English symbols with default grouping, at most two decimals, and truncation: 1234.567
     * formats as "1,234.56".
     */
    public static DecimalFormat getTwoDecimalFormat() {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat;
    }

    /**
     * Each one-argument addDataType requests read access for the step, calorie, distance and
     * move-minute types; the same options object is used when checking or requesting Google Fit
     * permission.
     */
    public static FitnessOptions getFitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED)
                .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED)
                .addDataType(DataType.TYPE_DISTANCE_DELTA)
                .addDataType(DataType.TYPE_DISTANCE_DELTA)
                .addDataType(DataType.TYPE_MOVE_MINUTES)
                .addDataType(DataType.AGGREGATE_MOVE_MINUTES)
                .build();
    }

    /**
     * Scales the image first, so a 1000x500 source with scale 0.4 becomes 400x200. That smaller
     * copy is blurred with radius 7.5, where RenderScript allows at most 25, and is returned at
     * the reduced size. The RenderScript objects are destroyed once the pixels are copied out.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float scale) {
        Bitmap input = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), false);
        Bitmap output = Bitmap.createBitmap(input);
        RenderScript renderScript = RenderScript.create(context);
        // U8_4 matches the four bytes per pixel of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inAllocation = Allocation.createFromBitmap(renderScript, input);
        Allocation outAllocation = Allocation.createFromBitmap(renderScript, output);
        blurScript.setRadius(7.5f);
        blurScript.setInput(inAllocation);
        blurScript.forEach(outAllocation);
        outAllocation.copyTo(output);
        inAllocation.destroy();
        outAllocation.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return output;
    }

    /**
     * The string resource holds a font file name under assets/font.
     */
    public static Typeface getTypefaceById(Context context, int fontNameRes) {
        return getTypefaceByName(context, context.getResources().getString(fontNameRes));
    }

    /**
     * A name such as "x.ttf" loads assets/font/x.ttf; a missing file makes createFromAsset throw.
     */
    public static Typeface getTypefaceByName(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "font/" + fontName);
    }

    /**
     * Requires a network, which otherwise shows the error toast, and an idle download slot,
     * meaning the id under downLoadId is not pending, running or paused. It then logs an analytics
     * event and hands a CatalogItem for the image pack to ImagePackDownloader. Exceptions are
     * logged and swallowed.
     */
    public static void startImagePackDownload(Context c_context, boolean packagePage) {
        try {
            if (checkNetwork(c_context, true)) {
                if (isDownloadIdle(c_context)) {
                    // Firebase event
                    AnalyticsTracker.getInstance(c_context).logEvent("custom_event_misc",
                            "Image download", "CustomPackagesDownload Start");
                    // Index 52 is the length of the scheme, host and directory prefix, so the
                    // remaining text is the zip's file name.
                    String zipName = "https://storage.example/recipe_image_packs_download/cc_anti-inflammatory_recipe.zip".substring(52);
                    CatalogItem videoItem = new CatalogItem(0, "https://storage.example/recipe_image_packs_download/cc_anti-inflammatory_recipe.zip",
                            zipName, c_context.getString(R.string.images_package_notification_text), "", 0, false);
                    ImagePackDownloader downloader = new ImagePackDownloader(c_context);
                    downloader.start(videoItem, packagePage);
                    System.out.println("Image pack download start using cloud location");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Small icon used by showDailyNotification.
     */
    public static int getNotificationIcon() {
        return R.drawable.logo_notification;
    }

    /**
     * Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used there
     * and FLAG_UPDATE_CURRENT on older versions.
     */
    public static int getPendingIntentFlags() {
        return isAndroid12OrLater() ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * API 26, the level that added notification channels and adaptive icons; both are gated on
     * this check below.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The key is trimmed and lower-cased first, so "  Yoga " gets the yoga icon. A null or unknown
     * key gets the running icon. The cases must stay in step with the keys from buildActivityList.
     */
    public static int getActivityIconRes (String activity) {
        if (activity == null) {
            return R.drawable.icn_activity_running;
        }

        int activityIcon = R.drawable.icn_activity_running;

        switch (activity.trim().toLowerCase()) {
            case "aerobics":
                activityIcon =  R.drawable.icn_activity_aerobics;
                break;
            case "biking mountain":
                activityIcon =  R.drawable.icn_biking_mountain;
                break;
            case "biking road":
                activityIcon =  R.drawable.icn_biking_road;
                break;
            case "calisthenic exercises":
                activityIcon =  R.drawable.icn_activity_calisthenic_exercises;
                break;
            case "circuit training":
                activityIcon =  R.drawable.icn_activity_circuit_training;
                break;
            case "crossfit exercises":
                activityIcon =  R.drawable.icn_activity_crossfit_exercises;
                break;
            case "curling exercises":
                activityIcon =  R.drawable.icn_activity_curling_exercises;
                break;
            case "elliptical exercises":
                activityIcon =  R.drawable.icn_activity_elliptical_exercises;
                break;
            case "ergometer exercises":
                activityIcon =  R.drawable.icn_activity_ergometer_exercises;
                break;
            case "gardening":
                activityIcon =  R.drawable.icn_activity_gardening;
                break;
            case "high intensity interval training":
                activityIcon =  R.drawable.icn_activity_high_intensity_interval_training;
                break;
            case "jump rope":
                activityIcon =  R.drawable.icn_activity_jump_rope;
                break;
            case "kettlebell training":
                activityIcon =  R.drawable.icn_activity_kettlebell_training;
                break;
            case "meditation":
                activityIcon =  R.drawable.icn_activity_meditation;
                break;
            case "p90x exercises":
                activityIcon =  R.drawable.icn_activity_p90x_training;
                break;
            case "pilates exercises":
                activityIcon =  R.drawable.icn_activity_pilates_exercises;
                break;
            case "running":
                activityIcon =  R.drawable.icn_activity_running;
                break;
            case "running jogging":
                activityIcon =  R.drawable.icn_activity_running_jogging;
                break;
            case "running treadmill":
                activityIcon =  R.drawable.icn_activity_running_treadmill;
                break;
            case "stair climbing machine":
                activityIcon =  R.drawable.icn_activity_stair_climbing_machine;
                break;
            case "swimming open water":
                activityIcon =  R.drawable.icn_activity_swimming_open_water;
                break;
            case "swimming pool":
                activityIcon =  R.drawable.icn_activity_swimming_pool;
                break;
            case "walking":
                activityIcon =  R.drawable.icn_activity_walking;
                break;
            case "weight lifting":
                activityIcon =  R.drawable.icn_activity_weight_lifting;
                break;
            case "yoga":
                activityIcon =  R.drawable.icn_activity_yoga;
                break;
            case "zumba":
                activityIcon =  R.drawable.icn_activity_zumba;
                break;
        }

        return activityIcon;
    }

    /**
     * The activity's key, as getActivityIconRes and getActivityName match it.
     */
    public static String getActivityType (String activity) {
        return activity == null ? "" : activity.trim().toLowerCase();
    }

    /**
     * Matches the same keys as getActivityIconRes plus "steps(google fit)". An unknown key shows
     * the running label and null gives "".
     */
    public static String getActivityName (Context context, String activity) {
        if (activity == null) {
            return "";
        }

        int stringId = R.string.activity_running;
        switch (activity.trim().toLowerCase()) {
            case "aerobics":
                stringId = R.string.activity_aerobics;
                break;
            case "biking mountain":
                stringId = R.string.activity_biking_mountain;
                break;
            case "biking road":
                stringId = R.string.activity_biking_road;
                break;
            case "calisthenic exercises":
                stringId = R.string.activity_calisthenic_exercises;
                break;
            case "circuit training":
                stringId = R.string.activity_circuit_training;
                break;
            case "crossfit exercises":
                stringId = R.string.activity_crossfit_exercises;
                break;
            case "curling exercises":
                stringId = R.string.activity_curling_exercises;
                break;
            case "elliptical exercises":
                stringId = R.string.activity_elliptical_exercises;
                break;
            case "ergometer exercises":
                stringId = R.string.activity_ergometer_exercises;
                break;
            case "gardening":
                stringId = R.string.activity_gardening;
                break;
            case "high intensity interval training":
                stringId = R.string.activity_high_intensity_interval_training;
                break;
            case "jump rope":
                stringId = R.string.activity_jump_rope;
                break;
            case "kettlebell training":
                stringId = R.string.activity_kettlebell_training;
                break;
            case "meditation":
                stringId = R.string.activity_meditation;
                break;
            case "p90x exercises":
                stringId = R.string.activity_p90x_exercises;
                break;
            case "pilates exercises":
                stringId = R.string.activity_pilates_exercises;
                break;
            case "running":
                stringId = R.string.activity_running;
                break;
            case "running jogging":
                stringId = R.string.activity_running_jogging;
                break;
            case "running treadmill":
                stringId = R.string.activity_running_treadmill;
                break;
            case "stair climbing machine":
                stringId = R.string.activity_stair_climbing_machine;
                break;
            case "swimming open water":
                stringId = R.string.activity_swimming_open_water;
                break;
            case "swimming pool":
                stringId = R.string.activity_swimming_pool;
                break;
            case "walking":
                stringId = R.string.activity_walking;
                break;
            case "weight lifting":
                stringId = R.string.activity_weight_lifting;
                break;
            case "yoga":
                stringId = R.string.activity_yoga;
                break;
            case "zumba":
                stringId = R.string.activity_zumba;
                break;
            case "steps(google fit)":
                stringId = R.string.activity_steps_google_fit;
                break;
        }

        return context.getString(stringId);
    }

    /**
     * Each entry pairs a localized label with the lower-case key that getActivityIconRes and
     * getActivityName recognise, so a key saved from this list resolves to both. The "steps(google
     * fit)" key is not offered here.
     */
    public static ArrayList buildActivityList (Context context) {
        ArrayList<WorkoutEntry> activityList = new ArrayList<>();

        activityList.add(new WorkoutEntry(context.getString(R.string.activity_aerobics), "aerobics"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_biking_mountain), "biking mountain"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_biking_road), "biking road"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_calisthenic_exercises), "calisthenic exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_circuit_training), "circuit training"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_crossfit_exercises), "crossfit exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_curling_exercises), "curling exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_elliptical_exercises), "elliptical exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_ergometer_exercises), "ergometer exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_gardening), "gardening"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_high_intensity_interval_training), "high intensity interval training"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_jump_rope), "jump rope"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_kettlebell_training), "kettlebell training"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_meditation), "meditation"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_p90x_exercises), "p90x exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_pilates_exercises), "pilates exercises"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_running), "running"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_running_jogging), "running jogging"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_running_treadmill), "running treadmill"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_stair_climbing_machine), "stair climbing machine"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_swimming_open_water), "swimming open water"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_swimming_pool), "swimming pool"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_walking), "walking"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_weight_lifting), "weight lifting"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_yoga), "yoga"));
        activityList.add(new WorkoutEntry(context.getString(R.string.activity_zumba), "zumba"));

        return activityList;
    }

    /**
     * Compact sortable patterns: date only, or date, underscore and time to the second.
     */
    public static String getDateFormatPattern(boolean includeTime) {
        return includeTime ? "yyyyMMdd_HHmmss" : "yyyyMMdd";
    }

    /**
     * Loads an image into the ImageView, from the local file when it already exists,
     * otherwise from the image URL with the file name appended.
     *
     * @param context Context for making the operation.
     * @param imageUrl Base URL of the image.
     * @param fileName File name.
     * @param imageView Target view.
     * @param imageIsCircular Flag used to determine if the image is circular.
     */
    public static void loadImageWithFallback(Context context, String imageUrl, String fileName, ImageView imageView, boolean imageIsCircular) {
        // Prefers a local copy in the app image directory; otherwise the file name is appended to
        // imageUrl. If the file name is empty, or the file is missing and imageUrl is empty,
        // nothing is loaded and the view keeps its previous image. The circular flag chooses both
        // the placeholder and the transformation.
        if (fileName != null && !fileName.equalsIgnoreCase("")) {
            // The directory path and file name are joined with plain concatenation, so the
            // directory string must end with a separator.
            File file = new File(GlobalApplication.getImageDirectory(context) + fileName);

            if (file.exists()) {
                loadImageFromFile(context, file, imageView, imageIsCircular ? R.drawable.default_image_circular : R.drawable.default_image, imageIsCircular);
            } else if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                imageUrl = imageUrl + fileName;
                loadImageUrl(context, imageUrl, imageView, imageIsCircular ? R.drawable.default_image_circular : R.drawable.default_image, imageIsCircular);
            }
        }
    }

    /**
     * The offline network policy keeps Picasso off the network; the placeholder shows until the
     * file is decoded.
     */
    public static void loadImageFromFile(Context context, File file, ImageView imageView, int imageDefault, boolean imageIsCircular) {
        if (imageIsCircular) {
            Picasso.get().load(file).transform(new TransformationCallback()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(imageDefault).
                    into(imageView);
        } else {
            Picasso.get().load(file).networkPolicy(NetworkPolicy.OFFLINE).placeholder(imageDefault).
                    into(imageView);
        }
    }

    /**
     * Same lookup as loadImageWithFallback, but the callback hears the result only when the URL
     * path is taken. The local-file path and the empty-input cases never call it.
     */
    public static void loadImageWithFallbackCallback(Context context, String imageUrl, String fileName, ImageView imageView, boolean imageIsCircular, final ImageLoadCallback callback) {
        if (fileName != null && !fileName.equalsIgnoreCase("")) {
            File file = new File(GlobalApplication.getImageDirectory(context) + fileName);

            if (file.exists()) {
                loadImageFromFile(context, file, imageView, imageIsCircular ? R.drawable.default_image_circular : R.drawable.default_image, imageIsCircular);
            } else if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                imageUrl = imageUrl + fileName;
                loadImageUrlCallback(context, imageUrl, imageView, imageIsCircular ? R.drawable.default_image_circular : R.drawable.default_image, imageIsCircular, callback);
            }
        }
    }

    /**
     * The URL variant without a result callback; errors leave the placeholder in place.
     */
    public static void loadImageUrl(Context context, String url, ImageView imageView, int imageDefault, boolean imageIsCircular) {
        if (imageIsCircular) {
            Picasso.get().load(url).transform(new TransformationCallback()).placeholder(imageDefault).
                    into(imageView);
        } else {
            Picasso.get().load(url).placeholder(imageDefault).
                    into(imageView);
        }
    }

    /**
     * Loads an image from a URL into an ImageView using Picasso and reports the result.
     *
     * @param context The Context used to access resources.
     * @param url     The URL of the image to load.
     * @param imageView The ImageView where the image will be loaded.
     * @param imageDefault The resource ID of the default image.
     * @param imageIsCircular When true, the circular transformation is applied.
     * @param callback The callback to invoke once the image is loaded or an error occurs; may be null.
     */
    public static void loadImageUrlCallback(Context context, String url, ImageView imageView, int imageDefault, boolean imageIsCircular, final ImageLoadCallback callback) {
        if (imageIsCircular) {
            Picasso.get().load(url).transform(new TransformationCallback()).placeholder(imageDefault).
                    into(imageView, createPicassoCallback(callback));
        } else {
            Picasso.get().load(url).placeholder(imageDefault).
                    into(imageView, createPicassoCallback(callback));
        }
    }

    /**
     * Forwards Picasso's result to the optional callback; the exception itself is not passed on.
     */
    private static com.squareup.picasso.Callback createPicassoCallback(final ImageLoadCallback imageLoadCallback) {
        return new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoadSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoadFailed();
                }
            }
        };
    }

    /**
     * Loads an image from a drawable resource into an ImageView using Picasso.
     *
     * @param context      The Context used to access resources.
     * @param resourceId   The resource ID of the drawable image to load.
     * @param imageView    The ImageView where the drawable resource will be loaded.
     * @param imageIsCircular When true, the circular transformation is applied.
     */
    public static void loadImageResource(Context context, int resourceId, ImageView imageView, boolean imageIsCircular) {
        if (imageIsCircular) {
            Picasso.get().load(resourceId).transform(new TransformationCallback()).into(imageView);
        } else {
            Picasso.get().load(resourceId).into(imageView);
        }
    }

    /**
     * A stored 0 is resolved from the system night mode: dark gives 2 and light gives 1. If the
     * system mode is undefined, 0 is returned. Stored values other than 0 are returned unchanged.
     */
    public static int getThemeMode (Context context) {
        SharedPreferences sp_o = GlobalApplication.getPreferences(context);

        int setting = sp_o.getInt("sp_theme_mode", 0);

        // 0 follows the system: 1 light, 2 dark
        if (setting == 0) {
            int systemUiMode = context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;

            if (systemUiMode == Configuration.UI_MODE_NIGHT_YES) {
                setting = 2;
            } else if (systemUiMode == Configuration.UI_MODE_NIGHT_NO) {
                setting = 1;
            }
        }

        return setting;
    }

    /**
     * From Android 7 the configuration carries a locale list and its first entry is used; earlier
     * versions expose a single locale field.
     */
    public static Locale getLocale(Context context) {
        if (isNougatOrLater()) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Long, centred toast in the default colors.
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String message, int duration) {
        makeStyledToast(context, message, Gravity.CENTER, duration, 0);
    }

    /**
     * Resolves the string resource and shows it for the long duration.
     */
    public static void showToastRes(Context context, int message) {
        showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, int message, int duration) {
        showToast(context, context.getResources().getString(message), duration);
    }

    /**
     * A null or blank message falls back to the net_error_msg resource; the result is shown
     * through showToast.
     */
    public static void showNetworkError(Context context, String string) {
        CharSequence message = string;
        if (message != null && string.trim().length() > 0) {
            message = string;
        } else {
            message = context.getResources().getString(R.string.net_error_msg);
        }
        showToast(context, message + "");
    }

    /**
     * @param context The Context in which the operation occurs
     * @param message The message to be shown
     * @param gravity The gravity setting for positioning the Toast
     * @param duration The duration of the Toast
     * @param style 1 and 2 select alternative colors, any other value the default toast colors
     */
    public static void makeStyledToast(Context context, String message, int gravity, int duration, int style) {
        // From Android 11 text toasts can return null from getView, and then coloring and gravity
        // are both skipped while the toast is still shown. Style 0, used by showToast, picks the
        // default toast colors.
        Toast toast = Toast.makeText(context, message, duration);

        View toastView = toast.getView();
        if (toastView != null) {

            int textColorRes;
            int backgroundRes;

            switch (style) {
                case 1:
                    textColorRes = R.color.black;
                    backgroundRes = R.color.light_gray;
                    break;
                case 2:
                    textColorRes = R.color.white;
                    backgroundRes = R.color.darkGrey;
                    break;
                default:
                    textColorRes = R.color.toast_text_color;
                    backgroundRes = R.color.toast_bg;
                    break;
            }

            try {
                // SRC_IN keeps the background's shape and replaces its color with the chosen one.
                toastView.getBackground().setColorFilter(context.getResources().getColor(backgroundRes), PorterDuff.Mode.SRC_IN);

                TextView toastMessageView = toastView.findViewById(android.R.id.message);
                toastMessageView.setTextColor(context.getResources().getColor(textColorRes));

                toast.setGravity(gravity, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toast.show();
    }

    /**
     * Offline only the network error toast appears. Launch errors, for example no app that can
     * open the link, show the no_default_web_app_msg toast.
     */
    public static void openCustomTab(@NonNull Context context, String customTabUrl) {
        if (checkNetwork(context, true)) {
            try {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.headerColor))
                        .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.action_bar_color))
                        .setShowTitle(true);

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, Uri.parse(customTabUrl));
            } catch (Exception e) {
                e.printStackTrace();
                showToastRes(context, R.string.no_default_web_app_msg);
            }
        }
    }

    /**
     * This method is used to copy a file from a source location to a target location.
     *
     * @param source The source file.
     * @param target The target file.
     *
     * @return true if the source existed and was copied.
     */
    public static boolean copyFile(File source, File target) {
        // Copies in 1 KB chunks and overwrites the target. A missing source returns false without
        // touching the target. An IOException returns false and may leave a partly written target.
        try {
            System.out.println("Copy file, source:" + source.getAbsolutePath() + " target:" + target.getAbsolutePath());

            if (source.exists()) {
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(target);

                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.close();

                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestCameraPermission(final Activity activity, final int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * POST_NOTIFICATIONS exists from Android 13; canPostNotifications skips the check before that.
     */
    public static void requestNotificationPermission(final Activity activity, final int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, requestCode);
    }

    /**
     * Pair with canRecordAudio to decide whether the request is needed.
     */
    public static void requestAudioPermission(final Activity activity, final int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    /**
     * Before Android 6 permissions are granted at install, so true is returned without a check.
     */
    public static boolean canRecordAudio(Context context) {
        return !isMarshmallowOrLater() || hasPermission(context, android.Manifest.permission.RECORD_AUDIO);
    }

    public static boolean canUseCamera(Context context) {
        return !isMarshmallowOrLater() || hasPermission(context, android.Manifest.permission.CAMERA);
    }

    /**
     * Below Android 13 notifications need no runtime permission, so true is returned.
     */
    public static boolean canPostNotifications(Context context) {
        return !isTiramisuOrLater() || hasPermission(context, android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Both permissions of the version's pair must be granted, matching what
     * requestMediaPermissions asks for.
     */
    public static boolean canReadMedia(Context context) {
        if (!isMarshmallowOrLater()) {
            return true;
        }

        return isTiramisuOrLater()
                ? hasPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES)
                && hasPermission(context, android.Manifest.permission.READ_MEDIA_VIDEO)
                : hasPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Thin wrapper over ContextCompat, usable on every API level.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds "d-m-y" from the parts and reformats it as year-month-day, so day 5 and month 3
     * become "...-03-05". The month is used exactly as given. SimpleDateFormat is lenient by
     * default, so day 31 of month 2 rolls into the following month.
     */
    public static String formatDateParts(Context context, int day, int month, int year) {
        String dateSelected = day + "-" + month + "-" + year;
        SimpleDateFormat selectedDateFormatSDF = new SimpleDateFormat("d-MM-yyyy", getLocale(context));
        SimpleDateFormat toDatePattern = new SimpleDateFormat("yyyy-MM-dd", getLocale(context));
        try {
            Date dateAddEntry = selectedDateFormatSDF.parse(dateSelected);
            if (dateAddEntry != null) {
                return toDatePattern.format(dateAddEntry);
            } else {
                return "";
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        // A parse failure returns the raw "d-m-y" text.
        return dateSelected;
    }

    /**
     * Parses a 24-hour "H:mm" time and formats it with the device's clock setting in the app
     * locale: hour "14" and minute "05" give "14:05" or the 12-hour form with a locale-dependent
     * marker. A parse failure returns "hour:minute" unchanged.
     */
    public static String formatTime(Context context, String hour, String minute) {
        String timeSelected = hour + ":" + minute;
        SimpleDateFormat selectedTimeFormatSTF = new SimpleDateFormat("H:mm", getLocale(context));

        try {
            Date timeAddEntry = selectedTimeFormatSTF.parse(timeSelected);
            return getTimeFormat(context).format(timeAddEntry);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return timeSelected;
    }

    /**
     * Picks one unit by size. 90000 s is under a week and gives 1 day. The week band ends at
     * 604800 × 4.28571, about 2591997 s. Months are 30 days and years 360 days. Just past the week
     * band, 2591997 / 2592000 is 0, so the month count is lifted to 1.
     */
    public static String formatElapsedTime(Context context, long timeInSeconds) {
        String time;
        try {
            if (timeInSeconds < 60) {
                time = ((int) timeInSeconds) + " " + context.getResources().getString(R.string.second_short);
            } else if (timeInSeconds < 3600) {
                time = ((int) (timeInSeconds / 60)) + " " + context.getResources().getString(R.string.minute_short);
            } else if (timeInSeconds < 86400) {
                time = ((int) (timeInSeconds / 60 / 60)) + " " + context.getResources().getString(R.string.hour_short);
            } else if (timeInSeconds < 604800) {
                time = ((int) (timeInSeconds / 60 / 60 / 24)) + " " + context.getResources().getString(R.string.day_short);
            } else if (timeInSeconds <= 604800 * 4.28571) {
                time = ((int) (timeInSeconds / 60 / 60 / 24 / 7)) + " " + context.getResources().getString(R.string.week_short);
            } else if (timeInSeconds < 31104000) {
                int mes = (int) (timeInSeconds / 60 / 60 / 24 / 30);
                if (mes < 1) {
                    mes = 1;
                }
                time = mes + " " + context.getResources().getString(R.string.month_short);
            } else {
                time = ((int) (timeInSeconds / 60 / 60 / 24 / 30 / 12)) + " " + context.getResources().getString(R.string.year_short);
            }
        } catch (Resources.NotFoundException exception) {
            exception.printStackTrace();
            time = "";
        }
        return time;
    }

    /**
     * Case-insensitive match of the stored locale code against LanguageMap.RTL_LOCALES.
     */
    public static boolean isRightToLeftLanguage(SharedPreferences sp_selected) {
        String locale = getSelectedLocaleCode(sp_selected);

        for (String locale_test : LanguageMap.RTL_LOCALES) {
            if (locale_test.equalsIgnoreCase(locale)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A code found in neither list makes both this and isRightToLeftLanguage return false.
     */
    public static boolean isLtrLanguage(SharedPreferences sp_selected) {
        String locale = getSelectedLocaleCode(sp_selected);

        for (String locale_test : LanguageMap.LTR_LOCALES) {
            if (locale_test.equalsIgnoreCase(locale)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The single source of the stored language code; "en" when none has been saved.
     */
    public static String getSelectedLocaleCode(SharedPreferences sp_o) {
        return sp_o.getString("sp_selected_app_language_locale", "en");
    }

    /**
     * "kk" numbers hours 1 to 24; the English locale keeps digits and the AM/PM marker in English
     * whatever the app language is.
     */
    public static SimpleDateFormat getDateTimeFormatter(Context context) {
        CharSequence patternParts = android.text.format.DateFormat.is24HourFormat(context) ? "yyyy-MM-dd kk:mm" : "yyyy-MM-dd hh:mm aaa";
        return new SimpleDateFormat(patternParts + "", Locale.ENGLISH);
    }

    /**
     * Unlike getDateTimeFormat, this uses the app's current locale, so the AM/PM marker is
     * localized.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        return new SimpleDateFormat(getTimePattern(context), getLocale(context));
    }

    /**
     * Fixed English locale with a date prefix and the device-dependent time pattern.
     */
    public static SimpleDateFormat getDateTimeFormat(Context context) {
        return new SimpleDateFormat("yyyy-MM-dd " + getTimePattern(context), Locale.ENGLISH);
    }

    /**
     * The exponent is the whole number of thousands groups, and one letter of "kMBTPE" marks it:
     * 1500 gives exponent 1 and "1.5k", 2500000 gives exponent 2 and "2.5M". Values under 1000,
     * negatives included, are returned as plain numbers.
     */
    public static String formatCompactCount(int number) {
        try {
            if (number < 1000) {
                return number + "";
            }
            int exp = (int) (Math.log(number) / Math.log(1000));
            DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.ENGLISH));
            return String.format(Locale.ENGLISH, "%s%c", format.format(number / Math.pow(1000, exp)), "kMBTPE".charAt(exp - 1));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return number + "";
    }

    /**
     * Opens the uri read-only and decodes it. If opening or decoding fails, the image counts as
     * corrupted. A decoded bitmap is also compressed to JPEG at quality 50 in memory, and false is
     * returned only when that succeeds.
     */
    public static boolean isImageCorrupted(Context context, Uri imageUri) {
        Bitmap image = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r");
            image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
        } catch (IOException exception) {
            System.out.println("AddChannelPostOutput : isImageCorrupted : error : " + exception);
            exception.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.toByteArray();
                return false;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                System.out.println("AddChannelPostOutput : isImageCorrupted : null error : " + ex);
            }
        }
        return true;
    }

    /**
     * Tries a boxed Double, then a boxed Float, then parsing the string form. Double 2.5 returns
     * at once; Float 1.5 fails the first cast; Long 3 fails both casts and parses as 3.0; "abc"
     * gives 0. Each failed step prints a stack trace.
     */
    public static float toFloat(Object object) {
        if (object == null) {
            return 0;
        }

        float floatVal = 0;
        try {
            floatVal = (float) ((double) object);
        } catch (Exception exception) {
            exception.printStackTrace();

            try {
                floatVal = (float) object;
            } catch (Exception ex) {
                ex.printStackTrace();

                try {
                    floatVal = Float.parseFloat(object + "");
                } catch (Exception exception_2) {
                    exception_2.printStackTrace();
                }
            }
        }

        return floatVal;
    }

    /**
     * A new Rect has top 0, so the bitmap covers the full width and height of the view's drawing
     * cache. It is created before destroyDrawingCache runs.
     */
    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        int top = new Rect().top;
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, top, view.getWidth(), view.getHeight() - top);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Reads the "_data" column of the first row; a null cursor or no rows gives null. A provider
     * without that column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static String getFilePathFromUri(Uri uri, Activity activity) {
        String[] projection = {"_data"};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Exact, case-sensitive comparison against the process names ActivityManager reports; a null
     * list gives false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Negative button handler for the settings dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen for this
     * package.
     */
    private static void openAppSettings(Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Counts the denials stored under the given key and, from the second one on,
     * offers to open the app settings.
     */
    public static boolean showSettingsDialogAfterRetries(Context context, String key, int messageRes) {
        // The first denial stores 1 and returns false; the second stores 2, shows the
        // non-cancelable dialog and returns true, as does every later one. The counter is never
        // reset here.
        SharedPreferences sp_o = GlobalApplication.getPreferences(context);
        int deniedCount = sp_o.getInt(key, 0) + 1;
        sp_o.edit().putInt(key, deniedCount).apply();
        if (deniedCount >= 2) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage(messageRes)
                    .setPositiveButton(R.string.open_setting, (dialog, which) -> openAppSettings(context, dialog, which))
                    .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> dismissDialog(dialog, which)).show();
            return true;
        }
        return false;
    }

    /**
     * True unless the download stored under downLoadId is paused, pending or running. An unset id
     * of 0 matches no row, and a failed query also leaves the result true.
     */
    public static Boolean isDownloadIdle(Context context) {
        Boolean activeDownload = true;
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            SharedPreferences sp_o = GlobalApplication.getPreferences(context);
            long id = sp_o.getLong("downLoadId", 0);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(id);
            Cursor cursor = dm.query(q);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_PAUSED == cursor.getInt(columnIndex)
                        || DownloadManager.STATUS_PENDING == cursor.getInt(columnIndex)
                        || DownloadManager.STATUS_RUNNING == cursor.getInt(columnIndex)) {
                    activeDownload = false;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeDownload;
    }

    /**
     * DownloadManager.remove cancels the download and deletes any file it has written.
     */
    public static void cancelDownload(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.remove(downloadId);
    }

    /**
     * The file lands at the root of the app's external files directory with the app name as title.
     * The returned id is what DownloadManager assigns; isDownloadIdle and isDownloadActive look up
     * the id stored under downLoadId.
     */
    public static long enqueueDownload(Context context, String url, CharSequence description, String fileName) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(description);
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(context, null, fileName);
        return dm.enqueue(request);
    }

    /**
     * Reapplies the stored language to the context's resources; a null or empty code is ignored by
     * setAppLocale.
     */
    public static void applySavedLocale(Context context) {
        String selectedLocale = getSelectedLocaleCode(GlobalApplication.getPreferences(context));
        setAppLocale(context, selectedLocale);
    }

    /**
     * Copies the content behind the uri into a file of the cache directory and returns its path.
     */
    public static String downloadToCache(Uri uri, String fileName, Context context) {
        // Content uris from com.google.android providers are read through the ContentResolver; any
        // other uri is opened as a URL through FirebasePerfUrlConnection, which adds performance
        // tracing. The path is returned even after a failure, so a returned path does not show
        // that the copy finished.
        File cacheDirectory = getCacheDirectory(context);
        File cacheFile = new File(cacheDirectory, fileName);

        System.out.println("Created cache file:" + cacheFile.getAbsolutePath());

        try {
            InputStream in;

            if (uri.toString().startsWith("content://com.google.android")) {
                in = context.getContentResolver().openInputStream(uri);
            } else {
                in = FirebasePerfUrlConnection.openStream(new URL(uri.toString()));
            }

            OutputStream out = new FileOutputStream(cacheFile);

            // read returns -1 at end of stream; each chunk is at most 256 bytes.
            byte[] buf = new byte[256];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return cacheFile.getAbsolutePath();
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * The external cache is used when storage is mounted, otherwise the internal cache. A missing
     * directory is created. If the external cache directory is null, the thrown exception is
     * caught and null is returned.
     */
    public static File getCacheDirectory(Context context) {
        File directory = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                directory = new File(context.getExternalCacheDir().getAbsolutePath());
            } else {
                directory = context.getCacheDir();
            }
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory;
    }

    /**
     * Before Android 6 the resource is inflated as a VectorDrawableCompat, so it must be a vector
     * drawable there; later versions load any drawable through AppCompatResources.
     */
    public static void setBackgroundCompat (Context context, View view, int resInt) {
        if(isPreMarshmallow()) {
            Resources res = context.getResources();
            Drawable drawable = VectorDrawableCompat.create(res, resInt, context.getTheme());
            view.setBackground(drawable);
        } else {
            view.setBackground(AppCompatResources.getDrawable(context, resInt));
        }
    }

    /**
     * Higher scores sort first.
     */
    private static int compareByScore(ChannelInfo first, ChannelInfo second) {
        return Integer.compare(second.getScore(), first.getScore());
    }

    /**
     * Heavier weights sort first.
     */
    private static int compareByWeight(IngredientAmount first, IngredientAmount second) {
        return Float.compare(second.getWeight(), first.getWeight());
    }

    /**
     * Ascending, case-insensitive text order; a null order value throws.
     */
    private static int compareByOrderValue(ChannelInfo first, ChannelInfo second) {
        return first.getOrderValue().compareToIgnoreCase(second.getOrderValue());
    }

    /**
     * Higher ratings sort first.
     */
    private static int compareByRating(ChannelInfo first, ChannelInfo second) {
        return Integer.compare(second.getRating(), first.getRating());
    }

    /**
     * Both modes sort the caller's list in place. Random mode orders recipes by a computed weight;
     * otherwise ValueComparator decides. A maxRowLimit above 0 caps the result and 0 or less
     * returns all. Names, compared ignoring case, link each weight entry back to its recipe.
     */
    public static ArrayList sortRecipes (ArrayList<ChannelInfo> allRecipesTemp, boolean randomOptionMode,int maxRowLimit) {
        ArrayList<ChannelInfo> shuffledRecipes = new ArrayList<>();

        if (randomOptionMode) {
            try {
                // A failing comparison is logged and weighting continues on whatever order the
                // list then has.
                Collections.sort(allRecipesTemp, (c1, c2) -> compareByOrderValue(c1, c2));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // add basic weight which will change with rating and score
            ArrayList<IngredientAmount> recipeAmountList = new ArrayList<IngredientAmount>();
            // Base weights grow with position in the order-value ranking: the first recipe gets
            // 101 × 4 = 404, the next 408, then 412.
            int increaseBasicWeight = 100;
            for (ChannelInfo recipe : allRecipesTemp) {
                increaseBasicWeight++;
                recipeAmountList.add(new IngredientAmount(recipe.getName(), increaseBasicWeight * 4));
            }

            try {
                Collections.sort(allRecipesTemp, (c1, c2) -> compareByRating(c1, c2));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            for (ChannelInfo recipe : allRecipesTemp) {
                if (recipe.getRating() > 0) {
                    for (IngredientAmount r : recipeAmountList) {
                        if (r.getName().equalsIgnoreCase(recipe.getName())) {
                            // Each rating point adds 3.5; a recipe with base 404 and rating 4
                            // reaches 418.
                            r.setWeight(r.getWeight() + ((float) recipe.getRating() * 3.5f));
                            break;
                        }
                    }
                }
            }

            try {
                Collections.sort(allRecipesTemp, (c1, c2) -> compareByScore(c1, c2));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            for (ChannelInfo recipe : allRecipesTemp) {
                if (recipe.getScore() > 0) {
                    for (IngredientAmount r : recipeAmountList) {
                        if (r.getName().equalsIgnoreCase(recipe.getName())) {
                            // Each score point adds 2.5, so base 412 with score 1 reaches 414.5
                            // and outranks an unrated 408.
                            r.setWeight(r.getWeight() + ((float) recipe.getScore() * 2.5f));
                            break;
                        }
                    }
                }
            }

            // sort by final weight
            Collections.sort(recipeAmountList, (w1, w2) -> compareByWeight(w1, w2));

            // prepare final recipe list
            for (IngredientAmount r : recipeAmountList) {
                for (ChannelInfo recipe : allRecipesTemp) {
                    if (r.getName().equalsIgnoreCase(recipe.getName())) {
                        shuffledRecipes.add(recipe);
                        break;
                    }
                }

                // Stops as soon as the limit is reached.
                if (maxRowLimit > 0) {
                    if (shuffledRecipes.size() == maxRowLimit) {
                        break;
                    }
                }
            }
        } else {
            // Sorted by ValueComparator, then copied up to maxRowLimit entries.
            Collections.sort(allRecipesTemp, new ValueComparator());

            if (maxRowLimit > 0) {
                for (int k = 0; k < allRecipesTemp.size(); k++) {
                    if (k < maxRowLimit) {
                        shuffledRecipes.add(allRecipesTemp.get(k));
                    } else {
                        break;
                    }
                }
            } else {
                shuffledRecipes.addAll(allRecipesTemp);
            }
        }

        return shuffledRecipes;
    }

    /**
     * "3/4" gives 0.75 and "1.5" gives 1.5; "1/0" gives Infinity. Mixed forms such as "1 1/2"
     * throw NumberFormatException.
     */
    public static double parseFraction(String fractionOrDecimalString) {
        if (fractionOrDecimalString.contains("/")) {
            String[] parts = fractionOrDecimalString.split("/");
            return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
        } else {
            return Double.parseDouble(fractionOrDecimalString);
        }
    }

    /**
     * Case-sensitive substring checks anywhere in the path: "a.JPG" is false, while "a.png.txt" is
     * true.
     */
    public static boolean isImageFileName(String filePath) {
        return filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png");
    }

    /**
     * Same substring rule as isImageFileName, applied to common video extensions.
     */
    public static boolean isVideoFileName(String filePath) {
        return filePath.contains(".mp4") || filePath.contains(".mov") || filePath.contains(".3gp")
                || filePath.contains(".mkv") || filePath.contains(".webm") || filePath.contains(".avi")
                || filePath.contains(".divx") || filePath.contains(".f4v") || filePath.contains(".flv")
                || filePath.contains(".mpeg") || filePath.contains(".vob") || filePath.contains(".wmv")
                || filePath.contains(".xvid");
    }

    /**
     * Also matches path fragments that media and document uris use for videos, so content uris
     * without a file extension are still recognised.
     */
    public static boolean isVideoUri(Uri filePath) {
        return filePath.toString().contains("video/media") || filePath.toString().contains("document/video")
                || filePath.toString().contains(".mp4") || filePath.toString().contains("Camera/video")
                || filePath.toString().contains(".mov") || filePath.toString().contains(".3gp")
                || filePath.toString().contains(".mkv") || filePath.toString().contains(".webm")
                || filePath.toString().contains(".avi") || filePath.toString().contains(".divx")
                || filePath.toString().contains(".f4v") || filePath.toString().contains(".flv")
                || filePath.toString().contains(".mpeg") || filePath.toString().contains(".vob")
                || filePath.toString().contains(".wmv") || filePath.toString().contains(".xvid");
    }

    /**
     * Sets the locale of the application for a specific Context.
     *
     * <p>
     * This method changes the application's language/locale by modifying the configuration of the provided
     * {@link Context}. If the locale code is null or empty nothing changes; otherwise the
     * application's display configuration is updated accordingly.
     *
     * @param context       The {@link Context} to apply the locale change to. This can be an Activity,
     *                      Service, or Application context.
     * @param newLocaleCode The locale code (e.g., "en", "fr", "ar") to set the language to.
     */
    public static void setAppLocale(Context context, String newLocaleCode) {
        if (newLocaleCode == null || newLocaleCode.equalsIgnoreCase("")) {
            return;
        }

        try {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // The code becomes the language of a new Locale, so a tag such as "pt-BR" is not split
            // into language and region.
            configuration.setLocale(new Locale(newLocaleCode));
            resources.updateConfiguration(configuration, metrics);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Retrieves the currently selected locale from the app's shared preferences.
     *
     * <p>
     * This method fetches the selected language locale from the shared preferences, and returns it as a
     * {@link Locale} object. If the language code is not found, it defaults to "en" (English).
     * </p>
     *
     * @param sp The SharedPreferences object used to retrieve the language locale.
     * @return The selected locale as a {@link Locale} object.
     */
    public static Locale getSelectedLocale(SharedPreferences sp) {
        return new Locale(getSelectedLocaleCode(sp));
    }

    /**
     * Retrieves the human-readable name of the currently selected language from shared preferences.
     *
     * <p>
     * This method attempts to fetch the name of the currently selected language based on the stored
     * language path in the shared preferences. If that fails, it falls back
     * to the default language ("english").
     * </p>
     *
     * @param sp The SharedPreferences object used to retrieve the selected language path.
     * @return The name of the selected language, or that of the default language if an error occurs.
     */
    public static String getSelectedLanguageName(SharedPreferences sp) {
        String languageName;
        try {
            languageName = getSelectedLanguage(sp).getKey();
        } catch (Exception exception) {
            languageName = getLanguageByPath("english").getKey();
        }
        return languageName;
    }

    /**
     * Retrieves the currently selected language's content settings from shared preferences.
     *
     * @param sp The SharedPreferences object used to retrieve the selected language path.
     * @return The {@link ContentSetting} object corresponding to the selected language.
     */
    public static ContentSetting getSelectedLanguage(SharedPreferences sp) {
        // The language path is stored separately from the locale code and defaults to "english".
        String languagePath = sp.getString("sp_selected_app_language_path_part", "english");
        return getLanguageByPath(languagePath);
    }

    /**
     * Retrieves the content settings of a language by its path.
     *
     * @param name The path representing the language (e.g., "english").
     * @return The {@link ContentSetting} object associated with the given language path.
     */
    public static ContentSetting getLanguageByPath(String name) {
        return (ContentSetting) LanguageMap.LANGUAGES.get(name);
    }

    /**
     * Calculates the width of a column based on the screen width and the number of columns.
     *
     * @param context The Context of the calling activity.
     * @return The width of a column in pixels.
     */
    public static int getColumnWidth(Activity context, int columnSize) {
        // Integer division: a 1080 px screen with 3 columns gives 360; a column count of 0 throws
        // ArithmeticException.
        return getScreenWidth(context) / columnSize;
    }

    /**
     * Calculates the width of a medium column based on the screen width and the number of columns.
     *
     * @param context The Context of the calling activity.
     * @return The width of a medium column in pixels.
     */
    public static int getMediumColumnWidth(Activity context, int columnSize) {
        // With a base column of 360 px this gives 432.
        return (int) (getColumnWidth(context, columnSize) * 1.20); // Increase of 20%
    }

    /**
     * Calculates the width of a wide column based on the screen width and the number of columns.
     *
     * @param context The Context of the calling activity.
     * @return The width of a wide column in pixels.
     */
    public static int getWideColumnWidth(Activity context, int columnSize) {
        // With a base column of 360 px this gives 576.
        return (int) (getColumnWidth(context, columnSize) * 1.60); // Increase of 60%
    }

    /**
     * Calculates the width of a slim column based on the screen width and the number of columns.
     *
     * @param context The Context of the calling activity.
     * @return The width of a slim column in pixels.
     */
    public static int getSlimColumnWidth(Activity context, int columnSize) {
        // With a base column of 360 px this gives 414.
        return (int) (getColumnWidth(context, columnSize) * 1.15); // Increase of 15%
    }

    /**
     * Width in pixels of the default display as reported to this window.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 16 dp at a density of 2.75 gives 44 px; fractions are truncated.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Integer.MIN_VALUE is returned when the package lookup fails, so callers can tell it apart
     * from any real version code.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = Integer.MIN_VALUE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("Could not get package name: " + e);
        }
        return versionCode;
    }

    /**
     * This method is used to get the timestamp in UTC time.
     *
     * @param currentDate Current date.
     * @param isMinutes Flag to include the time of day.
     * @return the timestamp in UTC time.
     */
    public static String formatUtcDate(Date currentDate, boolean isMinutes) {
        // The date is written in GMT, so the text can differ from the local calendar day.
        String dateSuffixFormat = getDateFormatPattern(isMinutes);  //"yyyyMMdd_HHmmss"

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateSuffixFormat, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return simpleDateFormat.format(currentDate);
    }

    /**
     * Pads single digits: 7 gives "07" and 12 stays "12".
     */
    public static String twoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * Formats the date as "yyyy-MM-dd".
     *
     * @param selectedDate the date to format
     * @return Formatted date string
     */
    public static String formatDateIso(ZonedDateTime selectedDate) {
        // Uses the date's own zone fields; month and day are padded to two digits and the year is
        // printed as is.
        return selectedDate.getYear() + "-" + twoDigits(selectedDate.getMonth().getValue()) + "-" + twoDigits(selectedDate.getDayOfMonth());
    }

    public static String formatDisplayDate(String date, Context context) {
        // Reads the compact date-only form of getDateFormatPattern(false) and shows it as the full
        // month name, day and year in the app locale. Text that fails to parse is returned
        // unchanged; null returns null.
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyyMMdd").parse(date);
            return new SimpleDateFormat("MMMM d, yyyy", getLocale(context)).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Both getTodayRange and its callers take the zone from here, which is the system default.
     */
    public static ZoneId getZoneId() {
        return ZoneId.systemDefault();
    }

    /**
     * Returns the range from today's midnight until now.
     */
    public static DateTimeRange getTodayRange() {
        // The start is midnight of the current day in the system zone; the end is the current time
        // in that same zone.
        LocalTime midnight = LocalTime.MIDNIGHT;
        ZonedDateTime startOfDay = ZonedDateTime.from(LocalDateTime.of(LocalDate.now(getZoneId()), midnight).atZone(getZoneId()));
        ZonedDateTime now = LocalDateTime.now().atZone(getZoneId());
        return new DateTimeRange(startOfDay, now);
    }

    /**
     * Upper-cases the first letter after each space character and leaves the rest as is, so "hello
     * wORLD" becomes "Hello WORLD". Unlike capitalizeWords, the original spacing and inner case
     * are kept.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null) {
            return null;
        }
        boolean whiteSpace = true;
        StringBuilder builder = new StringBuilder("");
        final int builderLength = givenString.length();
        for (int i = 0; i < builderLength; ++i) {
            char c = givenString.charAt(i);
            if (Character.isSpaceChar(c)) {
                whiteSpace = true;
            } else {
                if (whiteSpace) {
                    c = Character.toTitleCase(c);
                    whiteSpace = false;
                }
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * "3.14159" gives "3.14", or "3,14" in a German locale; text that is not a number is returned
     * unchanged.
     */
    public static String formatTwoDecimals(String floatNumber, Locale locale) {
        if (floatNumber == null) {
            return null;
        }
        try {
            floatNumber = String.format(locale,"%.2f", Float.parseFloat(floatNumber));
        } catch (Exception e) {
            // If it's not a number, leave it as-is
        }

        return floatNumber;
    }

    /**
     * Default-locale symbols with at most one decimal: 12.0 gives "12" and 12.36 gives "12.4".
     */
    public static String formatCalories(float value) {
        return new DecimalFormat("#.#").format(value);
    }

    /**
     * Non-positive ratings give null. Below 1 two decimals are kept, from 1 up to 10 one decimal,
     * and 10 or more is rounded to a whole number: 0.456 gives "0.46", 4.25 gives "4.3" and 12.6
     * gives "13".
     */
    public static String formatRating(float rating) {
        String avgRate = null;
        if (rating > 0) {
            try {
                if (rating < 10) {
                    if (rating < 1) {
                        avgRate = String.format(Locale.ENGLISH, "%.2f", rating);
                    } else {
                        avgRate = String.format(Locale.ENGLISH, "%.1f", rating);
                    }
                } else {
                    avgRate = String.valueOf(Math.round(rating));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //replace with dot
        if (avgRate != null) {
            avgRate = avgRate.replaceAll(",", ".");
        }

        return avgRate;
    }

    /**
     * Up to 100 the number is shown as is. From 101 to 1000 it is rounded down to the hundred and
     * "+" is added: 250 gives "200+" and 300 gives "300+". Above 1000 it is shortened like
     * formatCompactCount: one decimal up to 8000, none above, so 1500 gives "1.5k+" and 12345
     * gives "12k+".
     */
    public static String formatCount(int number) {
        try {
            if (number <= 100) {
                return number + "";
            } else if (number <= 1000) {
                if (number % 100 == 0) {
                    // number
                    return number + "+";
                } else {
                    if (number % 100 != 0) {
                        number = (number / 100) * 100;
                    } else {
                        number = 100;
                    }
                    // number down to 100
                    return number + "+";
                }
            } else {
                int exp = (int) (Math.log(number) / Math.log(1000));
                String pattern = "0.#";
                if (number > 8000) {
                    pattern = "0";
                }
                DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
                return String.format(Locale.ENGLISH, "%s%c+", format.format(number / Math.pow(1000, exp)), "kMBTPE".charAt(exp - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number + "";
    }

    /**
     * Loads an image URL into an ImageView with Glide and reports the result to the callback.
     *
     * @param context Context for making the operation.
     * @param imageUrl Image URL to be loaded.
     * @param imageView Target view.
     * @param imageDefault Image resource used by the request.
     * @param imageIsCircular When true, an extra transformation is applied to the request.
     * @param callback Receives the load result; may be null.
     */
    public static void loadImageGlide(Context context, String imageUrl, ImageView imageView, int imageDefault, boolean imageIsCircular, ImageLoadCallback callback) {
        // The disk cache is turned off, so each load after a memory-cache miss fetches the image
        // again. circleCrop runs only for circular images. Glide.with ties the request to the
        // context's lifecycle.
        if (imageIsCircular) {
            Glide.with(context)
                    .load(imageUrl)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageDefault)
                    .listener(createGlideListener(callback))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(imageDefault)
                    .listener(createGlideListener(callback))
                    .into(imageView);
        }
    }

    /**
     * Creates a Glide listener that forwards load success and failure to the callback.
     *
     * @param callback The callback to handle the loading state. If null, nothing is reported.
     * @return A listener configured to handle resource loading events.
     */
    private static RequestListener<Drawable> createGlideListener(ImageLoadCallback callback) {
        // Both handlers return false, so Glide still places the image or error on the target; the
        // callback only observes the result.
        return new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return notifyReady(resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
                return false;
            }

            public boolean notifyReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadSuccess();
                }
                return false;
            }
        };
    }

    /**
     * The millisecond clock makes the name unique only between calls made in different
     * milliseconds.
     */
    public static String generateMediaFileName() {
        String randomFileName = "contribute_media_" + System.currentTimeMillis() + ".jpg";
        return randomFileName;
    }

    /**
     * True only when the selected language's getImageUrl value equals "english", ignoring case; an
     * unknown path gives false.
     */
    public static boolean isEnglishSelected(SharedPreferences sp_selected) {
        ContentSetting selectedLanguage = getSelectedLanguage(sp_selected);
        return selectedLanguage != null && selectedLanguage.getImageUrl().equalsIgnoreCase("english");
    }

    /**
     * From Android 8 the installed icon is read, which may be adaptive; older versions decode the
     * launcher mipmap.
     */
    public static Bitmap getAppIconBitmap(Context context) {
        return isOreoOrLater() ? getAppIcon(context.getPackageManager(), context.getPackageName())
                : BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * Bitmap icons are returned directly. Adaptive icons are drawn background first, then
     * foreground, onto a new ARGB_8888 bitmap at their intrinsic size. Any other drawable type, or
     * an unknown package, gives null.
     */
    public static Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            if (icon instanceof AdaptiveIconDrawable) {
                Drawable[] layers = {((AdaptiveIconDrawable) icon).getBackground(),
                        ((AdaptiveIconDrawable) icon).getForeground()};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The drawable must have an intrinsic size; a value of -1, as from a plain color drawable,
     * makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The labels depend on the stored food preference; an unmatched preference adds none. Enabled
     * beef and pork preferences then add their texts in lower case, independent of the chosen
     * preference.
     */
    public static ArrayList getDietPreferenceLabels(Context context) {
        SharedPreferences sp_o = GlobalApplication.getPreferences(context);
        String dietPreference = GlobalApplication.getFoodPreference(sp_o);
        ArrayList<String> dietLabels = new ArrayList<>();
        switch (dietPreference) {
            case "foodPrefNonVeg":
                dietLabels.add(context.getString(R.string.type_of_diet_vegan));
                dietLabels.add(context.getString(R.string.type_of_diet_vegetarian));
                break;

            case "foodPrefVeg":
                dietLabels.add(context.getString(R.string.type_of_diet_vegetarian));
                dietLabels.add(context.getString(R.string.type_of_diet_meat));
                dietLabels.add(context.getString(R.string.type_of_diet_poultry));
                dietLabels.add(context.getString(R.string.type_of_diet_gamers));
                dietLabels.add(context.getString(R.string.type_of_diet_seafood));
                break;

            case "foodPrefVegan":
                dietLabels.add(context.getString(R.string.type_of_diet_vegan));
                dietLabels.add(context.getString(R.string.type_of_diet_vegetarian));
                dietLabels.add(context.getString(R.string.type_of_diet_meat));
                dietLabels.add(context.getString(R.string.type_of_diet_poultry));
                dietLabels.add(context.getString(R.string.type_of_diet_gamers));
                dietLabels.add(context.getString(R.string.type_of_diet_seafood));
                break;
        }

        // Add beef and pork labels if needed.
        if (GlobalApplication.isBeefPreferenceEnabled(sp_o)) {
            dietLabels.add(context.getString(R.string.beef_preference_text).toLowerCase());
        }
        if (GlobalApplication.isPorkPreferenceEnabled(sp_o)) {
            dietLabels.add(context.getString(R.string.pork_preference_text).toLowerCase());
        }

        return dietLabels;
    }

    /**
     * Exact, case-sensitive match on the tag name; any other tag gives "".
     */
    public static String getDietTagLabel(Context context, String tag) {
        String tagTitle = "";

        switch (tag) {
            case "Ketogenic":
                tagTitle = context.getResources().getString(R.string.tag_ketogenic);
                break;
            case "Vegetarian":
                tagTitle = context.getResources().getString(R.string.tag_vegetarian);
                break;
            case "Vegan":
                tagTitle = context.getResources().getString(R.string.tag_vegan);
                break;
            case "Gluten-free":
                tagTitle = context.getResources().getString(R.string.tag_gluten_free);
                break;
            case "Lactose-free":
                tagTitle = context.getResources().getString(R.string.tag_lactose_free);
                break;
            case "Detox":
                tagTitle = context.getResources().getString(R.string.tag_detox);
                break;
            case "High-fiber":
                tagTitle = context.getResources().getString(R.string.tag_high_fiber);
                break;
            case "Meat":
                tagTitle = context.getResources().getString(R.string.tag_meat);
                break;
            case "Poultry":
                tagTitle = context.getResources().getString(R.string.tag_poultry);
                break;
            case "Seafood":
                tagTitle = context.getResources().getString(R.string.tag_seafood);
                break;
        }

        return tagTitle;
    }

    /**
     * The opposite test to isDownloadIdle for the same stored id, but a failed query gives false
     * here, so both report no active download on error.
     */
    public static Boolean isDownloadActive(Context w_context) {
        Boolean activeDownload = false;
        try {
            DownloadManager dm = (DownloadManager) w_context.getSystemService(Context.DOWNLOAD_SERVICE);
            SharedPreferences sp_o = GlobalApplication.getPreferences(w_context);
            long id = sp_o.getLong("downLoadId", 0);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(id);
            Cursor cursor = dm.query(q);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_PAUSED == cursor.getInt(columnIndex)
                        || DownloadManager.STATUS_PENDING == cursor.getInt(columnIndex)
                        || DownloadManager.STATUS_RUNNING == cursor.getInt(columnIndex)) {
                    activeDownload = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeDownload;
    }

    /**
     * Runs once: the first call sets the five allergy values to -1 and the guard flag to true in
     * one apply, and later calls find the flag and skip.
     */
    public static void resetAllergyValues(SharedPreferences sp) {
        if (!sp.getBoolean("sp_org_allergy_value_check", false)) {
            System.out.println("SP_ORG_ALLERGY_VALUE_CHECK false, resetting..");
            sp.edit().putInt("sp_org_food_type_dairy", -1).putInt("sp_org_food_type_cheese", -1)
                    .putInt("sp_org_food_type_nuts", -1).putInt("sp_org_food_type_seafood", -1)
                    .putInt("sp_org_type_of_diet_seafood", -1).putBoolean("sp_org_allergy_value_check", true).apply();
        } else {
            System.out.println("SP_ORG_ALLERGY_VALUE_CHECK true, skipped..");
        }
    }

    /**
     * A progress of 0 reapplies the saved language first, so the strings resolve in the app
     * language. With the permission granted, the channel is registered and the notification posted
     * or replaced under notificationId.
     */
    public static void showDailyNotification(Context context, String message, int notificationId, int progress, boolean silent) {
        if (progress == 0) {
            applySavedLocale(context);
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Request code 0 with an empty Intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), getPendingIntentFlags());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (isOreoOrLater()) {
                // The channel id literal, leading space included, must match the builder's id
                // below. Android keeps a channel's sound from its first creation, so the silent
                // flag only has an effect when this call creates the channel.
                NotificationChannel channel = new NotificationChannel(" chefchili_daily_notifications",
                        context.getResources().getString(R.string.app_name) + " Daily Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT);
                if (silent) {
                    channel.setSound(null, null);
                }
                channel.setDescription("Pristine Recipe of the day to make your taste buds tingle!");
                channel.enableLights(true);
                channel.setLightColor(context.getResources().getColor(R.color.headerColor));
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, " chefchili_daily_notifications");
            builder.setContentIntent(pendingIntent).setSmallIcon(getNotificationIcon()).setContentTitle(context.getString(R.string.app_name)).setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.headerColor)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
            // A positive progress shows a bar out of 100 and alerts only once, so repeated updates
            // under the same id stay quiet; 0 or less removes the bar.
            if (progress > 0) {
                builder.setProgress(100, progress, false);
                builder.setOnlyAlertOnce(true);
            } else {
                builder.setProgress(0, 0, false);
            }
            try {
                notificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flag 1 clears the task, so the splash screen becomes the only activity.
     */
    public static void openSplash(Context s_context) {
        Intent newIntent = getLaunchIntent(s_context, 1);
        s_context.startActivity(newIntent);
        System.out.println("Splash activity called");
    }

    /**
     * Flag 1 starts a new, cleared task; flag 2 also adds clear-top and single-top; any other
     * value adds no flags.
     */
    public static Intent getLaunchIntent(Context from, int flag) {
        Intent intent = new Intent().setClass(from, SplashActivity.class);
        if (flag == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (flag == 2) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * Reports choice 1 to the optional callback before dismissing the dialog.
     */
    private static void onDialogConfirm(ConfirmCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onChoice(1);
        }

        dialog.dismiss();
    }

    /**
     * Any stored block status other than 0 shows the dialog and returns false right away; the
     * callback runs later, only when OK is tapped.
     */
    public static boolean checkUserNotBlocked(Context context, final ConfirmCallback callback) {
        SharedPreferences sp_o = GlobalApplication.getPreferences(context);
        int blockStatus = sp_o.getInt("sp_user_block_status", 0);
        if (blockStatus != 0) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.user_block_message)
                    .setPositiveButton(R.string.ok_title_case, (dialog, which) -> onDialogConfirm(callback, dialog, which)).show();
            return false;
        }
        return true;
    }

    /**
     * Only accounts that are not anonymous query the billing client; guest sessions return without
     * ever calling the listener.
     */
    public static void checkInappPurchaseStatus(Context context, PurchaseCheckListener listen) {
        if (!FirestoreDataHelper.isAnonymousSignedIn()) {
            System.out.println("Inapp current user login with main id. inapp data get from billing client.");
            queryInAppPurchases(context, new PurchaseCheckListener() {
                @Override
                public void onPurchasesLoaded(List purchaseList) {
                    if (listen != null) {
                        listen.onPurchasesLoaded(purchaseList);
                    }
                }
            });
        } else {
            System.out.println("Inapp current user login with guest id. no inapp data get from billing client.");
        }
    }

    // Purchase updates are not handled here
    private static void ignoreBillingResult(BillingResult billingResult, List list) {
        // Ignore the result
    }

    /**
     * Queries one-time ("inapp") purchases on the connected client. On success the list goes to
     * the listener and the connection is closed. On failure the stored flag decides: when it is
     * true the connection is closed without calling the listener, otherwise the same query is
     * issued again, and this repeats while responses fail and the flag stays false.
     */
    private static void queryInAppPurchasesInternal(Context context, BillingClient client, PurchaseCheckListener listen) {
        SharedPreferences sp_o = GlobalApplication.getPreferences(context);

        client.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == 0) {
                if (listen != null) {
                    listen.onPurchasesLoaded(purchases);
                }
                client.endConnection();
            } else {
                System.out.println("Inapp listOfPurchased at home Activity is response code not get ");

                boolean getPurchaseInAppBillingClient = sp_o.getBoolean("get_purchased_inapp_billing_client", false);
                if (getPurchaseInAppBillingClient) {
                    client.endConnection();
                } else {
                    queryInAppPurchasesInternal(context, client, listen);
                }
            }
        });
    }
}
