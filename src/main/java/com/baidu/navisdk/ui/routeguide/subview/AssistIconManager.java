/*
 * Shows up to three route-guidance assist icons in circular progress views and a switch button
 * that can fold them away. Bundles enter through updateFromBundle, and dispatchUpdate routes them
 * by update type to show, progress-update or hide logic. The shared invariant is that entry i of
 * assistList is drawn in progressViews[i], so every add, replace or removal has to keep the two
 * aligned. Hiding takes two calls: the first fills the ring to 100 and posts a delayed message,
 * and a later call with the ring already full removes the entry. A separately registered message
 * handler toggles the switch button and a one-time guide image that hideHandler dismisses after
 * five seconds.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;

import java.util.ArrayList;

/**
 * 导航 -- 辅助标识
 */
public class AssistIconManager extends RouteGuideSubView {

	/**
	 * View ids for the three icon slots, in slot order; they fix progressViews to exactly three
	 * entries.
	 */
	private static final int[] progressBarIds = 
		{R.id.bnav_rg_assist_top0_progressbar, R.id.bnav_rg_assist_top1_progressbar, R.id.bnav_rg_assist_top2_progressbar};
	
	private Context mContext;
	/**
	 * Filled in the constructor with key i mapped to AssistIconRes.assistTypeMapping[i] for every
	 * index of assistTypeIcons.
	 */
	private SparseIntArray assistTypeMap;
	private CircleProgressImageView[] progressViews;
	/**
	 * Slot-ordered list, not sorted: its position i decides which progress view shows the entry.
	 */
	private ArrayList<AssistInfo> assistList;
	
	private ImageView switchView;
	private RelativeLayout infoPanel;
	private View assistLayout;
	private AssistHideListener hideListener;

	private ImageView guideView;

	/**
	 * Equality, hashing and ordering all depend on assistType alone, so two entries with different
	 * speedLimit or progress count as equal.
	 */
	private static class AssistInfo implements Comparable<AssistInfo> {
		/**
		 * 辅助标识类型
		 */
		public int assistType;
		/**
		 * 限速标志
		 */
		public int speedLimit;

		/**
		 * 标识进度 0~100
		 */
		public int progress;

		@Override
		public int compareTo(AssistInfo another) {

			// The difference is reduced to its sign, e.g. types 5 and 3 give ret 2 and return 1.
			final int ret = this.assistType - another.assistType;

			return ret > 0 ? 1 : (ret < 0 ? -1 : 0);

		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + assistType;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			AssistInfo other = (AssistInfo) obj;
			if (assistType != other.assistType) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("AssistType: ").append(assistType).append(" SpeedLimit: ").append(speedLimit);
			return sb.toString();
		}

	}

	public AssistIconManager(Context context, View view, SubViewListener listener) {
		mContext = context;
		// The message handler is registered before the views it touches are looked up below.
		VMsg.registerMessageHandler(msgHandler);
		// init data first
		assistTypeMap = new SparseIntArray(AssistIconRes.assistTypeIcons.length);
		for (int i = 0; i < AssistIconRes.assistTypeIcons.length; i++) {
			assistTypeMap.put(i, AssistIconRes.assistTypeMapping[i]);
		}
		assistList = new ArrayList<AssistInfo>(3);

		infoPanel = (RelativeLayout) view.findViewById(R.id.bnav_rg_turn_info_panel);
		assistLayout = view.findViewById(R.id.bnav_rg_assistguide_layout);

		// All three slots start hidden and become visible only when showAssistView fills them.
		progressViews = new CircleProgressImageView[3];
		for (int i = 0; i < progressViews.length; i++) {
			progressViews[i] = (CircleProgressImageView) view.findViewById(progressBarIds[i]);
			progressViews[i].setVisibility(View.GONE);
		}

		switchView = (ImageView) view.findViewById(R.id.bnav_rg_main_auxiliary_switch);
		switchView.setVisibility(View.GONE);
		// Clicks do nothing until setListener has supplied a listener; with one, it logs a
		// statistics event, hides this button and the guide image, then notifies the listener.
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hideListener != null) {
					BNStatisticsManager.onEvent(mContext, "10222", "10222");
					switchView.setVisibility(View.GONE);
					hideListener.onAssistHide();
					if (guideView != null && guideView.isShown()) {
						guideView.setVisibility(View.GONE);
					}
				}
			}
		});

		guideView = (ImageView) view.findViewById(R.id.bnav_rg_main_auxiliary_guide);
		guideView.setVisibility(View.GONE);
		// Any touch dismisses the guide image; returning false leaves the touch unconsumed.
		guideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guideView.setVisibility(View.GONE);
				return false;
			}
		});

		subViewListener = listener;
	}

	/**
	 * Without this listener the switch button's click handler ignores clicks.
	 */
	public void setListener(AssistIconManager.AssistHideListener l) {
		hideListener = l;
	}

	/**
	 * 显示辅助标识布局
	 */
	@Override
	public void show() {
		// The visibility check makes the log line fire only when the layout actually changes
		// state.
		if (assistLayout.getVisibility() != View.VISIBLE) {
			LogUtil.e("RouteGuide", "AssistantIconUpdate show");
			assistLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (assistLayout.getVisibility() == View.VISIBLE) {
			LogUtil.e("RouteGuide", "AssistantIconUpdate hide");
			assistLayout.setVisibility(View.GONE);
		}
	}

	public interface AssistHideListener {
		/**
		 * 收起辅助标识
		 */
		void onAssistHide();
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so a bundle without "updatetype" falls to the
	 * default case and changes nothing.
	 */
	public void updateFromBundle(Bundle bundle) {
		int updateType = bundle.getInt("updatetype");
		int assistType = bundle.getInt("assisttype");
		int speed = bundle.getInt("speed");
		dispatchUpdate(updateType, assistType, speed);
	}

	/**
	 * 转换为实际的 image resource id
	 */
	private int getIconResId(int nAssistType, int nSpeed) {
		int iconId;
		if (nAssistType == 0) {
			iconId = AssistIconRes.jointIcons[RouteGuideParams.JointType[nSpeed]];
		} else if (nAssistType == 4) {
			iconId = AssistIconRes.blindBendIcons[RouteGuideParams.BlindBendType[nSpeed]];
		} else if (nAssistType == 5) {
			iconId = AssistIconRes.slopIcons[RouteGuideParams.SlopType[nSpeed]];
		} else if (nAssistType == 6) {
			iconId = AssistIconRes.rockFallIcons[RouteGuideParams.RockFallType[nSpeed]];
		} else if (nAssistType == 13) {
			iconId = AssistIconRes.narrowIcons[RouteGuideParams.NarrowType[nSpeed]];
		} else {
			iconId = AssistIconRes.assistTypeIcons[nAssistType];
		}
		return iconId;
	}

	/**
	 * 设置信息显示
	 */
	private void showAssistView(final int resId, final int index, int nAssistType, int nSpeed) {
		// An index past the third slot only logs; the caller still updates assistList.
		if (index >= progressViews.length) {
			LogUtil.e("RouteGuide", "set assist view failed!");
		} else {
			LogUtil.e("RouteGuide", "AssistantIconUpdate resid: " + resId + " index:" + index);
			CircleProgressImageView progressView = progressViews[index];
			// Every show or refresh restarts the ring at 0.
			progressView.setProgress(0);
			progressView.setVisibility(View.VISIBLE);
			// 特殊处理类型 8，显示字符串
			if(nAssistType == 8) {
				// Type 8 shows nSpeed divided by 1000 with integer truncation, e.g. 80500 is drawn
				// as "80".
				progressView.setText(""+ nSpeed / 1000);
			} else {
				progressView.setText(null);
			}
			progressView.setImageDrawable( JarUtils.getResources().getDrawable(resId));
		}
	}

	/**
	 * An empty list puts the icon in slot 0. A known type refreshes its own slot, and a new type
	 * is appended at slot size while fewer than three are shown.
	 */
	private void showAssistInfo(final int resId, int nAssistType, int nSpeed) {
		final int size = assistList.size();
		LogUtil.e("RouteGuide", "recieveShowInfo  size=" + size);
		if (size == 0) {
			showAssistView(resId, 0, nAssistType, nSpeed);
			AssistInfo assistInfo = new AssistInfo();
			assistInfo.assistType = nAssistType;
			assistInfo.speedLimit = nSpeed;
			assistList.add(assistInfo);
		} else {
			final int index = findIndexByType(nAssistType);
			if (index != -1) {
				// assist type is exist, refresh show assist view
				showAssistView(resId, index, nAssistType, nSpeed);
				assistList.get(index).assistType = nAssistType;
				assistList.get(index).speedLimit = nSpeed;
				assistList.get(index).progress = 0;
			} else {
				if (size >= 3) {
					// With all three slots full, the first slot holding a larger type is
					// overwritten. For types [2,5,9] a new type 4 replaces slot 1, while a new
					// type 10 replaces nothing and is not shown.
					for (int i = 0; i < assistList.size(); i++) {
						if (nAssistType < assistList.get(i).assistType) {
							showAssistView(resId, i, nAssistType, nSpeed);
							assistList.get(i).assistType = nAssistType;
							assistList.get(i).speedLimit = nSpeed;
							assistList.get(i).progress = 0;
							break;
						}
					}
				} else {
					showAssistView(resId, size, nAssistType, nSpeed);
					AssistInfo assistInfo = new AssistInfo();
					assistInfo.assistType = nAssistType;
					assistInfo.speedLimit = nSpeed;
					assistList.add(assistInfo);
				}
			}
		}
	}

	/**
	 * resId is not used; nSpeed is passed on as the progress value.
	 */
	private void updateAssistInfo(int resId, int nAssistType, int nSpeed) {
		updateProgress(nAssistType, nSpeed);
	}

	/**
	 * Linear scan returning the first slot with the type, or -1.
	 */
	private int findIndexByType(int includeAssistType) {
		int index = -1;
		for (int i = 0; i < assistList.size(); i++) {
			AssistInfo assistInfo = assistList.get(i);
			if (assistInfo.assistType == includeAssistType) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void hideAssistInfo(int resId, int nAssistType, int nSpeed) {
		final int index = findIndexByType(nAssistType);
		if (index == -1) {
			return;
		} else {
			// First phase: fill the ring and post message 2, carrying type and value as arg1 and
			// arg2, to the state controller's handler 50 ms later. The entry is removed only when
			// a later hide call finds the ring already at 100.
			if (progressViews[index].getProgress() != 100) {
				progressViews[index].setProgress(100);
				final Message msg = RouteGuideStateController.getInstance().handler
						.obtainMessage(2, nAssistType, nSpeed);
				RouteGuideStateController.getInstance().handler.sendMessageDelayed(msg, 50);
			} else {
				// Removing shifts later entries down one place, so the loop below redraws every
				// remaining entry into slots 0..size-1 to keep the views matched to the list.
				assistList.remove(index);
				progressViews[index].setProgress(100);
				progressViews[index].setVisibility(View.GONE);
				if (!assistList.isEmpty()) {
					if (assistList.size() <= 3) {
						for (int i = 0; i < assistList.size(); i++) {
							// On redraw, each entry takes the icon getIconResId chose when it was
							// shown, from its type and the stored speedLimit.
							resId = getIconResId(assistList.get(i).assistType, assistList.get(i).speedLimit);
							progressViews[i].setImageDrawable( JarUtils.getResources().getDrawable(resId));
							if(assistList.get(i).assistType == 8) {
								progressViews[i].setText("" + assistList.get(i).speedLimit / 1000);
							} else {
								progressViews[i].setText("");
							}
							// Restores the progress last stored by updateProgress for this entry.
							progressViews[i].setProgress(assistList.get(i).progress);
							progressViews[i].setVisibility(View.VISIBLE);
						}
					}
					// Slots past the new size are hidden. For example, three entries with slot 0
					// removed are redrawn in slots 0 and 1, and slot 2 is hidden.
					if (assistList.size() != 3) {
						for (int i = assistList.size(); i < 3; i++) {
							LogUtil.e("RouteGuide", "AssistantIconUpdate recieveHideInfo resid: " + resId + " mAssistProgressView" + i);
							progressViews[i].setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Update type 1 shows, 2 sets progress from nSpeed, 3 hides; other values are ignored.
	 */
	private void dispatchUpdate(int nUpdateType, int nAssistType, int nSpeed) {
		switch (nUpdateType) {
		case 1:
			final int resId = getIconResId(nAssistType, nSpeed);
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_SHOW! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			showAssistInfo(resId, nAssistType, nSpeed);
			break;
		case 2:
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_UPDATE! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			updateAssistInfo(0, nAssistType, nSpeed);
			break;
		case 3:
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_HIDE! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			hideAssistInfo(0, nAssistType, nSpeed);
			break;
		default:
			break;
		}
	}

	private void updateProgress(int assistType, int progress) {
		final int index = findIndexByType(assistType);
		// The three bounds checks keep a missing type or a slot outside both arrays from being
		// touched.
		if (index > -1 && index < progressViews.length && index < assistList.size()) {
			assistList.get(index).assistType = assistType;
			assistList.get(index).progress = progress;
			progressViews[index].setProgress(progress);
		}
	}

	/**
	 * Unregisters the message handler the constructor registered and drops a pending hide, so a
	 * discarded manager no longer reacts to messages.
	 */
	public void release() {
		VMsg.unregisterMessageHandler(msgHandler);
		hideHandler.removeMessages(HIDE_TYPE_GUIDE);
	}

	/**
	 * Only the icon slots are reset; the switch button and guide image keep their state.
	 */
	public void clear() {
		assistList.clear();
		LogUtil.e("RouteGuide", "AssistantIconUpdate Clear");
		for (int i = 0; i < progressViews.length; i++) {
			progressViews[i].setVisibility(View.GONE);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("assist array list= " + assistList.size() + "[");
		for (AssistInfo assistInfo : assistList) {
			sb.append("(" + assistInfo.assistType + "," + assistInfo.speedLimit + ")");
		}
		sb.append("]");

		sb.append("text view = [");
		for (CircleProgressImageView tv : progressViews) {
			sb.append("(" + tv.getText() + ", " + tv.getVisibility() + ")");
		}
		sb.append("]");
		return sb.toString(); 
	}

	/**
	 * careAbout subscribes to exactly the two message codes handled here: the first shows the
	 * switch button, the second hides it.
	 */
	private MsgHandler msgHandler = new MsgHandler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4142) {// 展开view
				switchView.setVisibility(View.VISIBLE);
				// The preference defaults to true and is written false right after, so the guide
				// image appears only on the first such message.
				if (PreferenceHelper.getInstance(mContext).getBoolean("sp_rg_main_auxiliary_guide", true)) {
					guideView.setVisibility(View.VISIBLE);
					// Clearing pending hides first means a repeated message restarts the
					// five-second window instead of stacking timers.
					hideHandler.removeMessages(HIDE_TYPE_GUIDE);
					hideHandler.sendEmptyMessageDelayed(HIDE_TYPE_GUIDE, 5 * 1000);
					PreferenceHelper.getInstance(mContext).putBoolean("sp_rg_main_auxiliary_guide", false);
				}
				BNStatisticsManager.onEvent(mContext, "10221", "10221");
			} else if (msg.what == 4144) {// 收起view
				switchView.setVisibility(View.GONE);
			}
		}

		@Override
		public void careAbout() {
			observe(4142);
			observe(4144);
		}

	};


	@SuppressLint("HandlerLeak")
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDE_TYPE_SWITCH) {// switchView
				switchView.setVisibility(View.GONE);
			} else if (msg.what == HIDE_TYPE_GUIDE) {// guideView
				guideView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Returns early if any slot view is missing. Placement follows RGCacheStatus.sOrientation
	 * rather than newConfig.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		for (int i = 0; i < progressViews.length; i++) {
			if (progressViews[i] == null) {
				return;
			}
		}
		if (switchView != null) {
			RelativeLayout.LayoutParams params;
			if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait: the switch sits below the assist layout with a 14 dp left margin;
				// fresh params replace any earlier rules.
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ScreenUtil.dip2px(mContext, 14);
				params.addRule(RelativeLayout.BELOW, assistLayout.getId());
				switchView.setLayoutParams(params);
			} else {
				// Landscape: the switch sits right of the assist layout and below the info panel,
				// with a 20 dp top margin and no left margin.
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ScreenUtil.dip2px(mContext, 0);
				params.topMargin = ScreenUtil.dip2px(mContext, 20);
				params.addRule(RelativeLayout.RIGHT_OF, assistLayout.getId());
				params.addRule(RelativeLayout.BELOW, infoPanel.getId());
				switchView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Message.what codes understood by hideHandler.
	 */
	private static final int HIDE_TYPE_SWITCH = 1;
	private static final int HIDE_TYPE_GUIDE = 2;

}
