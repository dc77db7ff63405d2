/*
 * Drives the top guidance panel: a turn card with arrow icon, distance to the next maneuver and a
 * progress bar, plus a route panel with the next road name, total remaining distance and time, and
 * a satellite indicator. The constructor looks up every child view from the given root and wires
 * the touch handlers. Guidance code then pushes values in as Bundles through updateData or
 * updateSimpleGuideData. These pass numbers through RoutePlanUtil formatting into the shared text
 * setters and the progress calculator. Pressing the turn card plays a HUD rotation whose
 * completion moves the state machine into HUD, and showTurnCard later restores the card.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.subview.anim.HudAnimator;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导航顶部转向+上下道路信息
 */
public class NavTurnInfoView extends RouteGuideSubView {
    /**
     * Set true by show and false by hide, mirroring the visibility of both panels.
     */
    private boolean visible = false;
    /**
     * Set when the via point ahead has been removed from the node list, and cleared once a
     * distance of 120 metres or more is reported, so each via point is removed only once.
     */
    private boolean viaNodeRemoved = false;
    /**
     * Only cleared, by clearCache; no method here puts entries into it.
     */
    HashMap<String, Integer> valueCache = new HashMap<String, Integer>();

    private Context context;

    private RelativeLayout turnInfoPanel;    // 转向信息
    private FrameLayout turnInfoCardAndProgress;   // 转向信息和红色进度条作为整体
    private RelativeLayout turnInfoCard;           // 转向信息card
    private ImageView hudEnter;                // hud
    private RelativeLayout remainInfoPanel;  // 下方剩余距离时间等信息
    private RelativeLayout remainDistView;
    private RelativeLayout remainTimeView;
    private RelativeLayout gpsView;
    private ImageView turnIcon;             // 箭头图标
    private TextView nextDistText;          // 下一道路距离
    private ProgressBar nextRoadProgress;   // 下一道路进度条

    private View routeInfoPanel; // 上下道路信息
    private TextView nextRoadName; // 下一道路名称
    private TextView remainTotalDist; //总剩余距离
    private TextView remainTotalTime;   // 总剩余时间

    private ImageView satelliteIcon;    // GPS 图标
    private TextView satelliteNumText;  // GPS 图标旁边的卫星数
    /**
     * Placeholder sizes; the constructor replaces both with 15 scaled by SysOSAPI.density, giving
     * pixel sizes for AbsoluteSizeSpan, e.g. density 2.0 gives 30.
     */
    private int timeTextSize = 15;
    private int distTextSize = 15;

    /**
     * All views are looked up from the given root before anything uses them, so
     * updateSatelliteIcon and initLayout run only at the end.
     */
    public NavTurnInfoView(final Context context, View view, PickPointListener listener) {
        this.context = context;
        this.listener = listener;

        /** 转向信息 */
        turnInfoPanel = (RelativeLayout) view.findViewById(R.id.bnav_rg_turn_info_panel);

        turnInfoCardAndProgress = (FrameLayout) view.findViewById(R.id.bnav_rg_turninfo_card_and_progress);

        turnInfoCard = (RelativeLayout) view.findViewById(R.id.bnav_rg_turninfo_card);
        hudEnter = (ImageView) view.findViewById(R.id.bnav_rg_hud_enter);

        remainInfoPanel = (RelativeLayout) view.findViewById(R.id.bnav_rg_remain_info_panel);
        remainDistView = (RelativeLayout) remainInfoPanel.findViewById(R.id.bnav_rg_remain_dist);
        remainTimeView = (RelativeLayout) remainInfoPanel.findViewById(R.id.bnav_rg_remain_time);
        gpsView = (RelativeLayout) remainInfoPanel.findViewById(R.id.bnav_rg_gps);

        turnIcon = (ImageView) view.findViewById(R.id.bnav_rg_turn_icon);
        nextDistText = (TextView) view.findViewById(R.id.bnav_rg_next_dist);
        nextRoadProgress = (ProgressBar) view.findViewById(R.id.bnav_rg_nextroad_progress);
        // Starts the bar empty so nothing shows as progress until the first distance update
        // arrives.
        nextRoadProgress.setProgress(0);
        /** hud 入口按钮*/
        turnInfoCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts the rotation; the HUD switch happens in onFinish, after
                // the animation ends, not on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下时播放进入HUD的动画
                    HudAnimator.startRotation(turnInfoCardAndProgress, hudEnter, -1, 0, 90);
                    HudAnimator.setAnimationCallback(new HudAnimator.HudAnimatorCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFinish() {
                            // Order matters: the state machine runs its HUD transition first, then
                            // the statistics event is sent and the state controller is told the
                            // HUD was entered.
                            RouteGuideFSM.getInstance().run("[HUD]按钮点击");
                            BNStatisticsManager.onEvent(context, "10124", "10124");
                            RouteGuideStateController.getInstance().startHudMode();

                            // The counter is capped at 2: a stored 0 becomes 1, a stored 1 becomes
                            // 2, and from 2 on nothing is written.
                            int cntHUDEnter = PreferenceHelper.getInstance(context)
                                    .getInt("sp_rg_newer_guide_cnt", 0);
                            if (cntHUDEnter <= 1) {//注意大于1就没必要写了,仅开启次数少于等于1的情况才记录
                                cntHUDEnter++;
                                PreferenceHelper.getInstance(context).putInt("sp_rg_newer_guide_cnt", cntHUDEnter);
                            }
                        }
                    });
                }
                // Returning true for every action makes the card consume the whole gesture, so
                // views beneath it never receive the touch.
                return true;
            }
        });

        routeInfoPanel = view.findViewById(R.id.bnav_rg_route_info_panel);
        nextRoadName = (TextView) view.findViewById(R.id.bnav_rg_next_road_name);
        remainTotalDist = (TextView) view.findViewById(R.id.bnav_rg_remain_total_dist);
        remainTotalTime = (TextView) view.findViewById(R.id.bnav_rg_remain_total_time);

        /** 将此处layout设置为可以点击响应OnTouch事件，并且拒绝上层view对OnTouch事件的响应*/
        routeInfoPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        satelliteIcon = (ImageView) view.findViewById(R.id.bnav_rg_ic_satelite_num);
        satelliteNumText = (TextView) view.findViewById(R.id.bnav_rg_ic_satelite_num_text);
        // Sets the initial icon and count visibility from the locate mode before any satellite
        // count arrives.
        updateSatelliteIcon();

        // Both sizes derive from screen density so the unit text scales with the display.
        timeTextSize = (int) (SysOSAPI.density * 15.0F);
        distTextSize = (int) (SysOSAPI.density * 15.0F);

        initLayout();
    }

    private void updateSatelliteIcon() {
        // When pRGLocateMode is 2 the gray icon is used and the count text is removed from layout;
        // otherwise the red icon and count appear until updateSatelliteNum picks a color.
        if (BNavConfig.pRGLocateMode == 2) {
            satelliteIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_gray));
            satelliteNumText.setVisibility(View.GONE);
        } else {
            satelliteIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_red));
            satelliteNumText.setVisibility(View.VISIBLE);
        }
        // The icon itself is always made visible whichever branch ran.
        satelliteIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        LogUtil.e("RouteGuide", "show BEGIN");

        // Showing both panels together; hide uses INVISIBLE rather than GONE, so their layout
        // space is kept while hidden.
        turnInfoPanel.setVisibility(View.VISIBLE);
        routeInfoPanel.setVisibility(View.VISIBLE);
        visible = true;
    }

    @Override
    public void hide() {
        turnInfoPanel.setVisibility(View.INVISIBLE);
        routeInfoPanel.setVisibility(View.INVISIBLE);
        visible = false;
    }

    /**
     * 更新显示数据
     *
     * @param b 属性值
     */
    public void updateData(Bundle b) {
        if (b != null) {
            LogUtil.e("RouteGuide", "updateData");

            // Bundle.getInt returns 0 for a missing key, so a Bundle without updatetype falls to
            // the logging branch. Type 1 refreshes next-turn data and type 2 refreshes the totals.
            int updateType = b.getInt("updatetype");
            if (updateType == 1) {
                int remainDist = b.getInt("remain_dist");
                int startDist = b.getInt("start_dist");

                LogUtil.e("RouteGuide", "next road startDist = " + startDist + " Rem = " + remainDist);
                // A missing remain_dist or start_dist reads as 0, which the progress calculation
                // turns into a full bar.
                updateNextRoadProgress(remainDist, startDist);

                StringBuffer sb = new StringBuffer();
                RoutePlanUtil.formatDistance(remainDist, RoutePlanUtil.UnitLangEnum.ZH, sb);
                if (sb != null) {
                    setNextDistText(sb.toString());
                }
                // Icon and road name change only when their keys are present; otherwise the
                // previous values stay on screen.
                if (b.containsKey("resid")) {
                    int resId = b.getInt("resid");
                    turnIcon.setImageDrawable(JarUtils.getResources().getDrawable(resId));
                }
                if (b.containsKey("road_name")) {
                    String nextRoad = b.getString("road_name");
                    LogUtil.e("RouteGuide", nextRoad);
                    nextRoadName.setText(nextRoad);
                }
            } else if (updateType == 2) {
                // Totals are formatted in Chinese units, and time uses formatTime2 with argument
                // 2, then both go through the span setters that shrink the unit text.
                int totaldist = b.getInt("totaldist");
                int totaltime = b.getInt("totaltime");
                StringBuffer sb = new StringBuffer();
                RoutePlanUtil.formatDistance(totaldist, RoutePlanUtil.UnitLangEnum.ZH, sb);
                setRemainDistText(sb.toString());
                setRemainTimeText(RoutePlanUtil.formatTime2(totaltime, 2));
            } else {
                LogUtil.e("RouteGuide", "SimpleGuideModel updateType = " + updateType);
            }
        }
    }

    /**
     * 更新下一路进度百分比
     *
     * @param remainDist
     * @param startDist
     */
    private void updateNextRoadProgress(int remainDist, int startDist) {
        // Progress is the share of the segment already driven. With startDist 500 and remainDist
        // 200 this gives (300*100)/500 = 60. Integer division truncates, so 300 and 200 give 33.
        int progress = 0;

        // A zero or negative value on either side gives 100. A remainDist larger than startDist
        // gives 0 instead of a negative percentage.
        if (remainDist > 0 && startDist > 0) {
            if (remainDist > startDist) {
                progress = 0;
            } else {
                progress = (startDist - remainDist) * 100 / startDist;
            }
        } else {
            progress = 100;
        }

        LogUtil.e("RouteGuide", "next road Pos = " + progress + " startDist = " + startDist + " Rem = " + remainDist);
        nextRoadProgress.setProgress(progress);
    }

    /**
     * 卫星数，如果卫星数改变了，就刷新布局
     *
     * @param satelliteNum
     */
    public void updateSatelliteNum(Integer satelliteNum) {
        // In locate mode 2 the gray icon and hidden count set by updateSatelliteIcon are left
        // untouched.
        if (BNavConfig.pRGLocateMode == 2) {
            return;
        }

        // Thresholds: below 3 is red, 3 to 5 inclusive is yellow, above 5 is green, e.g. 4 gives
        // yellow. The number is shown in every case.
        if (satelliteNum < 3) {
            satelliteIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_red));
        } else if (satelliteNum >= 3 && satelliteNum <= 5) {
            satelliteIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_yellow));
        } else if (satelliteNum > 5) {
            satelliteIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_satellite_green));
        }
        satelliteNumText.setText(satelliteNum.toString());
    }

    /**
     * 简单的进路口界面，下一路信息和当前转向信息
     *
     * @param b 属性值
     */
    public void updateSimpleGuideData(Bundle b) {
        // Unlike updateData, b must not be null here. Each value is applied only when its key is
        // present, so a partial Bundle updates just those views.
        int resId = 0;
        // -1 marks a missing remain_dist, which keeps the via-point check below from firing
        // because it requires remainDist >= 0.
        int remainDist = -1;
        if (b.containsKey("resid")) {
            resId = b.getInt("resid");
            turnIcon.setImageDrawable(JarUtils.getResources().getDrawable(resId));
        }
        if (b.containsKey("remain_dist")) {
            remainDist = b.getInt("remain_dist");
            int startDist = b.getInt("start_dist");

            updateNextRoadProgress(remainDist, startDist);

            StringBuffer sb = new StringBuffer();
            RoutePlanUtil.formatDistance(remainDist, RoutePlanUtil.UnitLangEnum.ZH, sb);
            if (sb != null) {
                setNextDistText(sb.toString());
            }
        }
        if (b.containsKey("road_name")) {
            String nextRoad = b.getString("road_name");
            nextRoadName.setText(nextRoad);
        }

        if (b.containsKey("totaldist")) {
            int totaldist = b.getInt("totaldist");
            StringBuffer sb = new StringBuffer();
            RoutePlanUtil.formatDistance(totaldist, RoutePlanUtil.UnitLangEnum.ZH, sb);
            setRemainDistText(sb.toString());
        }

        if (b.containsKey("totaltime")) {
            int totaltime = b.getInt("totaltime");
            setRemainTimeText(RoutePlanUtil.formatTime2(totaltime, 2));
        }
        /* 简单情况下，小于120米开始删除路过点 */
        if (remainDist >= 120) {
            viaNodeRemoved = false;
        }
        if (!viaNodeRemoved && RoutePlanModel.sNavNodeList.size() >= 3
                && (resId == R.drawable.nsdk_drawable_rg_ic_turn_via_1 || resId == R.drawable.nsdk_drawable_rg_ic_turn_via_1_s)
                && remainDist < 120 && remainDist >= 0) {
            // Fires only when the via icon is shown and the distance is 0 to 119 inclusive, e.g.
            // 80. The size check of at least 3 guarantees index 1 exists and two nodes remain
            // after removal.
            viaNodeRemoved = true;
            synchronized (RoutePlanModel.sNavNodeList) {
                RoutePlanModel.sNavNodeList.remove(1);
            }
            // The history rebuild runs on a new thread so the update call returns without waiting
            // for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshNaviHistory();
                }
            });
            thread.start();
        }
    }

    /**
     * 重刷续航信息列表
     */
    private void refreshNaviHistory() {
        // The history is cleared first, then every node from index 1 onward is re-added, so the
        // entry at index 0 is never stored.
        ContinueNaviHistoryHelper.getInstance(context).clearAllHistories();
        synchronized (RoutePlanModel.sNavNodeList) {
            for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
                ContinueNaviHistoryHelper.getInstance(context).addHistory(RoutePlanModel.sNavNodeList.get(i));
            }
        }
    }

    public void clearCache() {
        valueCache.clear();
    }

    // 剩余时间
    private void setRemainTimeText(String strTime) {
        // An empty or null string leaves the previous text in place. Every run of characters other
        // than digits and '<' gets the smaller span, e.g. in "25分钟" only "分钟" is resized.
        if (!TextUtils.isEmpty(strTime)) {
            Spannable WordtoSpan = new SpannableString(strTime);
            Pattern p = Pattern.compile("[^0-9<]+");
            Matcher m = p.matcher(strTime);
            int start, end;
            while (m.find()) {
                start = m.start();
                end = m.end();
                WordtoSpan.setSpan(new AbsoluteSizeSpan(timeTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remainTotalTime.setText(WordtoSpan);
        }
    }

    // 剩余里程
    private void setRemainDistText(String strDistance) {
        if (!TextUtils.isEmpty(strDistance)) {
            Spannable WordtoSpan = new SpannableString(strDistance);
            // The distance pattern also keeps '.', so in "1.5公里" the digits and decimal point stay
            // full size and only "公里" is resized.
            Pattern p = Pattern.compile("[^0-9.<]+");
            Matcher m = p.matcher(strDistance);
            int start, end;
            while (m.find()) {
                start = m.start();
                end = m.end();
                WordtoSpan.setSpan(new AbsoluteSizeSpan(timeTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remainTotalDist.setText(WordtoSpan);
        }
    }

    // 下个路口
    private void setNextDistText(String strDistance) {
        // Same pattern as the remaining distance, but sized with distTextSize.
        if (!TextUtils.isEmpty(strDistance)) {
            Spannable WordtoSpan = new SpannableString(strDistance);
            Pattern p = Pattern.compile("[^0-9.<]+");
            Matcher m = p.matcher(strDistance);
            int start, end;
            while (m.find()) {
                start = m.start();
                end = m.end();
                WordtoSpan.setSpan(new AbsoluteSizeSpan(distTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            nextDistText.setText(WordtoSpan);
        }
    }

    /**
     * Empty; called once at the end of the constructor.
     */
    public void initLayout() {
    }

    public void showTurnInfo() {
        turnInfoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The slide-in is attached only when the road name is not already on screen, so calling this
     * while it is shown doesn't replay the animation. The listener does nothing.
     */
    public void showRouteInfoAnimated() {
        if (routeInfoPanel != null) {
            Animation anim = JarUtils.loadAnimation(context, R.anim.nsdk_anim_rg_routeinfo_slide_in_top);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            if (!nextRoadName.isShown()) {
                routeInfoPanel.setAnimation(anim);
            }
            nextRoadName.setVisibility(View.VISIBLE);
            routeInfoPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the panel in when the road name row is not shown, without changing the row's own
     * visibility.
     */
    public void showRouteInfo() {
        if (routeInfoPanel != null) {
            Animation anim = JarUtils.loadAnimation(context, R.anim.nsdk_anim_rg_routeinfo_slide_in_top);

            if (!nextRoadName.isShown()) {
                routeInfoPanel.setAnimation(anim);
            }

            routeInfoPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The slide-out is attached only while the road name is shown. When it ends, the name row is
     * set GONE and showRouteInfo runs; since the name is then hidden, the panel slides back in
     * without it.
     */
    public void hideRouteInfoAnimated() {
        if (routeInfoPanel != null) {
            Animation anim = JarUtils.loadAnimation(context, R.anim.nsdk_anim_rg_routeinfo_slide_out_top);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nextRoadName.setVisibility(View.GONE);
                    showRouteInfo();
                }
            });
            if (nextRoadName.isShown()) {
                routeInfoPanel.setAnimation(anim);
            }

            routeInfoPanel.setVisibility(View.VISIBLE);
        }
    }

    public void applyDayNightStyle(boolean isDay) {
        // Backgrounds and text colors are switched together; the guard checks only three of the
        // views used.
        if (turnInfoCard != null && routeInfoPanel != null && nextRoadName != null) {

            turnInfoCard.setBackgroundDrawable(isDay ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));

            routeInfoPanel.setBackgroundDrawable(isDay ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));

            nextRoadName.setTextColor(isDay ? 0xFF4C535E : 0xFFFFFFFF);

            remainTotalDist.setTextColor(isDay ? 0xFF4C535E : 0xFFB3BCC1);
            remainTotalTime.setTextColor(isDay ? 0xFF4C535E : 0xFFB3BCC1);

            satelliteNumText.setTextColor(isDay ? 0xFF4C535E : 0xFFB3BCC1);
        }
    }

    /**
     * 显示转向信息和红色进度条，隐藏HUD入口
     */
    public void showTurnCard() {
        // Undoes the HUD press: the panel and the card-with-progress group become visible again
        // and the HUD entry button is removed from layout.
        if (turnInfoPanel != null && turnInfoCardAndProgress != null && hudEnter != null) {
            // 重置布局状态
            turnInfoPanel.setVisibility(View.VISIBLE);
            turnInfoCardAndProgress.setVisibility(View.VISIBLE);
            // Clears the rotation left on the group by the HUD animation so it is drawn in its
            // normal position.
            turnInfoCardAndProgress.clearAnimation();
            hudEnter.setVisibility(View.GONE);
        }
    }
}
