/*
 * Holds vote data for one media URL (up and down counts, an approve status, a timestamp and two
 * language codes) and converts it between objects, maps and text. A record is its fields in a
 * fixed order joined by "#$$#", and a list joins records with "#@@#". parseMap and parseList read
 * those formats back as maps, not MediaVote objects. Passing reducedSet true leaves out deviceLang
 * and appLang.
 */
package app.model;

import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaVote {
    private int id;
    private String url;
    private int upVote;
    private int downVote;
    private int approveStatus;
    private long mediaTimestamp;
    private String deviceLang;
    private String appLang;

    /**
     * Keys match the field names: six keys when reducedSet is true, eight otherwise. A null mvote
     * throws inside the try, which is caught, so an empty map is returned.
     */
    public static Map toMap(MediaVote mvote, boolean reducedSet) {
        Map parts = new HashMap();
        try {
            parts.put("id", mvote.getId());
            parts.put("url", mvote.getUrl());
            parts.put("upVote", mvote.getUpVote());
            parts.put("downVote", mvote.getDownVote());
            parts.put("approveStatus", mvote.getApproveStatus());
            parts.put("mediaTimestamp", mvote.getMediaTimestamp());
            if (!reducedSet) {
                parts.put("deviceLang", mvote.deviceLang);
                parts.put("appLang", mvote.getAppLang());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parts;
    }

    /**
     * Reads fields in the order serialize writes them, taking each next one only if it remains.
     * For example, "5#$$#a.jpg#$$#2#$$#0#$$#1#$$#99" gives id 5, url a.jpg, upVote 2, downVote 0,
     * approveStatus 1, mediaTimestamp 99 and no language keys.
     */
    public static Map parseMap(String payload) {
        // Fields are split on the whole "#$$#" string, and empty fields are kept in place.
        Enumeration tok = Collections.enumeration(Arrays.asList(payload.split(Pattern.quote("#$$#"), -1)));
        Map parts = new HashMap();
        try {
            if (AppUtils.hasText(tok.toString())) {
                while (tok.hasMoreElements()) {
                    try {
                        // Each pass reads up to eight fields. A field that fails number parsing
                        // ends that pass, keeps the keys put so far, and is printed rather than
                        // thrown.
                        String temp = tok.nextElement().toString();
                        if (temp != null) {
                            parts.put("id", Integer.parseInt(temp));
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("url", tok.nextElement().toString());
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("upVote", Integer.parseInt(tok.nextElement().toString()));
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("downVote", Integer.parseInt(tok.nextElement().toString()));
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("approveStatus", Integer.parseInt(tok.nextElement().toString()));
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("mediaTimestamp", Long.parseLong(tok.nextElement().toString()));
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("deviceLang", tok.nextElement().toString());
                        }
                        if (tok.hasMoreElements()) {
                            parts.put("appLang", tok.nextElement().toString());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parts;
    }

    /**
     * Returns null when mvote or its url is null. Otherwise fields go out in the order parseMap
     * reads them, and a null language is written as the text null, which parseMap hands back as
     * that string.
     */
    public static String serialize(MediaVote mvote, boolean reducedSet) {
        if (mvote == null || mvote.getUrl() == null) {
            return null;
        }
        StringBuilder merged = new StringBuilder("");
        merged.append(mvote.getId());
        merged.append("#$$#");
        merged.append(mvote.getUrl());
        merged.append("#$$#");
        merged.append(mvote.getUpVote());
        merged.append("#$$#");
        merged.append(mvote.getDownVote());
        merged.append("#$$#");
        merged.append(mvote.getApproveStatus());
        merged.append("#$$#");
        merged.append(mvote.getMediaTimestamp());
        if (!reducedSet) {
            merged.append("#$$#");
            merged.append(mvote.deviceLang);
            merged.append("#$$#");
            merged.append(mvote.appLang);
        }
        return merged.toString();
    }

    /**
     * A null payload gives an empty list. Each record that AppUtils.hasText accepts is parsed with
     * parseMap, and an error partway through is printed, keeping the records added so far.
     */
    public static ArrayList parseList(String payload) {
        ArrayList splits = new ArrayList();
        if (payload != null) {
            try {
                for (String portion : payload.split("#@@#")) {
                    if (AppUtils.hasText(portion)) {
                        splits.add(parseMap(portion));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return splits;
    }

    /**
     * Takes maps, such as parseList returns, not MediaVote objects; each is written with
     * serializeMap and the results are joined with "#@@#". Null or empty input returns null, and
     * an element that is not a Map also gives null through the caught ClassCastException.
     */
    public static String serializeList(ArrayList queue, boolean reducedSet) {
        try {
            if (queue == null || queue.size() <= 0) {
                return null;
            }
            StringBuilder b = new StringBuilder("");
            for (int i = 0; i < queue.size(); i++) {
                if (i > 0) {
                    b.append("#@@#");
                }
                b.append(serializeMap((Map) queue.get(i), reducedSet));
            }
            return b.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Writes values in the same order as serialize. A missing key is appended as null, so a map
     * from a reduced record written with reducedSet false ends in two null fields.
     */
    public static String serializeMap(Map dmap, boolean reducedSet) {
        if (dmap == null) {
            return null;
        }
        StringBuilder merged = new StringBuilder("");
        merged.append(dmap.get("id"));
        merged.append("#$$#");
        merged.append(dmap.get("url"));
        merged.append("#$$#");
        merged.append(dmap.get("upVote"));
        merged.append("#$$#");
        merged.append(dmap.get("downVote"));
        merged.append("#$$#");
        merged.append(dmap.get("approveStatus"));
        merged.append("#$$#");
        merged.append(dmap.get("mediaTimestamp"));
        if (!reducedSet) {
            merged.append("#$$#");
            merged.append(dmap.get("deviceLang"));
            merged.append("#$$#");
            merged.append(dmap.get("appLang"));
        }
        return merged.toString();
    }

    public String getAppLang() {
        return appLang;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public int getDownVote() {
        return downVote;
    }

    public int getId() {
        return id;
    }

    public long getMediaTimestamp() {
        return mediaTimestamp;
    }

    public int getUpVote() {
        return upVote;
    }

    public String getUrl() {
        return url;
    }

    public MediaVote(int id, String url, int upVote, int downVote, int approveStatus, long mediaTimestamp, String deviceLang, String appLang) {
        this.id = id;
        this.url = url;
        this.upVote = upVote;
        this.downVote = downVote;
        this.approveStatus = approveStatus;
        this.mediaTimestamp = mediaTimestamp;
        this.deviceLang = deviceLang;
        this.appLang = appLang;
    }

    /**
     * Leaves deviceLang and appLang null; toMap and serialize read them only when reducedSet is
     * false.
     */
    public MediaVote(int id, String url, int upVote, int downVote, int approveStatus, long mediaTimestamp) {
        this.id = id;
        this.url = url;
        this.upVote = upVote;
        this.downVote = downVote;
        this.approveStatus = approveStatus;
        this.mediaTimestamp = mediaTimestamp;
    }
}
