/*
 * Holds the data for one ad as public fields: identifiers, media and cover strings, size and video
 * timing as ints, and many string arrays, one per event name. Its only method is toString, which
 * prints every field for logging.
 */
package com.valrera.android.sdk.bean;

import java.util.Arrays;

/**
 * Every field is public and mutable and there is no constructor logic. Any code holding an
 * instance can fill or change it field by field, and nothing here checks that values are present
 * or consistent.
 */
public class SSPAdData {
    public String deep_link;
    public String cat;
    public String req_id;
    /**
     * Each String[] field may be left null, since nothing here creates the arrays. Readers must
     * handle a null array as well as an empty one.
     */
    public String[] video_mute;
    public String[] dUrl;
    public String[] video_complete;
    public String[] srcUrls;
    public String from_id;
    public String pid;
    public String creative_type;
    /**
     * The int fields default to 0 when never assigned, so an unset width, height or duration
     * cannot be told apart from a real 0.
     */
    public int video_duration;
    public int height;
    public int width;
    public String cid;
    public String video_endcover;
    public int video_keep_time;
    public String video_cover;
    public String target_type;
    public String ader_id;
    public String[] clickUrl;
    public String[] dp_start;
    public String[] monitorUrl;
    public String[] video_exit_full;
    public String[] video_three_quarter;
    public String[] video_skip;
    public String[] video_resume;
    public String[] video_unmute;
    public String[] video_one_half;
    public String[] video_pause;
    public String[] video_replay;
    public String[] video_full;
    public String[] dp_succ;
    public String[] video_start;
    public String[] video_close;
    public String[] video_one_quarter;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and arrays go through Arrays.toString. A null array
        // prints as null, and an array holding "a" and "b" prints as [a, b]. The field order here
        // differs from the declaration order.
        return "SSPAdData{" +
                "pid='" + pid + '\'' +
                ", cid='" + cid + '\'' +
                ", creative_type='" + creative_type + '\'' +
                ", deep_link='" + deep_link + '\'' +
                ", cat='" + cat + '\'' +
                ", srcUrls=" + Arrays.toString(srcUrls) +
                ", video_duration=" + video_duration +
                ", height=" + height +
                ", width=" + width +
                ", ader_id='" + ader_id + '\'' +
                ", video_cover='" + video_cover + '\'' +
                ", video_endcover='" + video_endcover + '\'' +
                ", video_keep_time=" + video_keep_time +
                ", from_id='" + from_id + '\'' +
                ", target_type='" + target_type + '\'' +
                ", req_id='" + req_id + '\'' +
                ", dp_start=" + Arrays.toString(dp_start) +
                ", video_mute=" + Arrays.toString(video_mute) +
                ", dUrl=" + Arrays.toString(dUrl) +
                ", video_complete=" + Arrays.toString(video_complete) +
                ", clickUrl=" + Arrays.toString(clickUrl) +
                ", monitorUrl=" + Arrays.toString(monitorUrl) +
                ", video_exit_full=" + Arrays.toString(video_exit_full) +
                ", video_three_quarter=" + Arrays.toString(video_three_quarter) +
                ", video_skip=" + Arrays.toString(video_skip) +
                ", video_resume=" + Arrays.toString(video_resume) +
                ", video_unmute=" + Arrays.toString(video_unmute) +
                ", video_one_half=" + Arrays.toString(video_one_half) +
                ", video_pause=" + Arrays.toString(video_pause) +
                ", video_replay=" + Arrays.toString(video_replay) +
                ", video_full=" + Arrays.toString(video_full) +
                ", dp_succ=" + Arrays.toString(dp_succ) +
                ", video_start=" + Arrays.toString(video_start) +
                ", video_close=" + Arrays.toString(video_close) +
                ", video_one_quarter=" + Arrays.toString(video_one_quarter) +
                '}';
    }
}
