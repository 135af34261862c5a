/*
 * Builds ad-event reports for mediation type 5 and hands them to TelvevioReportUtils. The three
 * public entry points differ only in their scene code: 1 for interstitial, 6 for banner and 5 for
 * video. They pass action, failure and retry_show through unchanged, and callers use the public
 * action_ constants for action. Each report carries the current time twice, once as epoch seconds
 * and once as a formatted local time, followed by fields with fixed values.
 */
package com.telvevio.ad.adtimingsdk;

import com.telvevio.internalpush.TelvevioReportUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SDKDSADTInfocReport {
    private static final String TAG = "TELVEVIOInfocReport";

    // ad parameter
    private static final int scene_inter = 1;
    private static final int scene_video = 5;
    private static final int scene_banner = 6;

    public static final int action_ad_show = 1;
    public static final int action_ad_click = 2;
    public static final int action_video_start = 3;
    public static final int action_video_show_success = 4;
    public static final int action_video_ad_close = 7;
    public static final int action_ad_reqest = 8;
    public static final int action_ad_show_fail = 10;
    public static final int action_ad_doreqest = 101;
    public static final int action_ad_doshow = 102;
    public static final int action_ad_req_success = 103;
    public static final int action_ad_req_fail = 104;
    public static final int action_ad_isready = 105;
    public static final int action_ad_loading = 106;

    // ad parameter
    private static int time_inter;
    private static int time_video;
    private static int time_banner;

    /**
     * Builds one string of "&key=value" pairs: fixed fields first, then mediation type, scene,
     * action, failure and retry_show. It is sent under the "telvevio_ads" name.
     */
    private static void doInfocReport(int mediation_type, int scene, int action, int failure, int retry_show) {

        List<String> datas = new ArrayList<String>();
        // Milliseconds divided by 1000 give whole epoch seconds, which are then narrowed to int
        // for the uptime2 field.
        int uptime2 = (int) (System.currentTimeMillis() / 1000);
        // The pattern gives month-day hour:minute:second with no year, in the default time zone.
        String player_time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        datas.add("&uptime2=" + uptime2);
        datas.add("&player_time=" + player_time);
        // Every report carries commercial=true and remove_ads=false, whatever the caller passes.
        datas.add("&commercial=" + true);
        datas.add("&remove_ads=" + false);

        datas.add("&reserve3=0");
        datas.add("&reserve4=4.5.11.1");
        datas.add("&cid=0");

        datas.add("&scene1=0");
        datas.add("&completion=0");
        datas.add("&ad_source=0");
        datas.add("&reserve1=0");
        datas.add("&reserve2=0");

        datas.add("&mediation_type=" + mediation_type);
        datas.add("&scene=" + scene);
        datas.add("&action=" + action);

        datas.add("&failure=" + failure);
        datas.add("&retry_show=" + retry_show);

        // Pairs are joined with no separator because each one already starts with "&", so the
        // result begins "&uptime2=".
        String reportData = "";
        for (int i = 0; i < datas.size(); i++) {
            reportData += datas.get(i);
        }
        // Shown only while SDKDSADTAdLog debug output is on.
        SDKDSADTAdLog.d(TAG, "into reportData:" + reportData);
        TelvevioReportUtils.reportData("telvevio_ads", reportData);
    }

    public static void reportADTInter(int action, int failure, int retry_show) {
        // The only difference between the three report methods is the scene code they pass with
        // type 5.
        doInfocReport(5, scene_inter, action, failure, retry_show);
    }

    public static void reportADTBanner(int action, int failure, int retry_show) {
        doInfocReport(5, scene_banner, action, failure, retry_show);
    }

    public static void reportADTVideo(int action, int failure, int retry_show) {
        doInfocReport(5, scene_video, action, failure, retry_show);
    }
}
