/*
 * Holds the parameters of one ad request, such as slot id, container view, size, reward and extra
 * strings. Fields are private and have getters only. Values arrive through the nested Builder,
 * whose build() copies each of its fields into a new instance. The resulting object is the request
 * argument of each create and load method declared in ObvaDexAdNative.
 */
package com.obvadex.b.main.info;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * The implicit public constructor also exists, so new ObvaDexAD() gives an instance with every
 * field null or 0, including adResourese, which then differs from the -1 a Builder supplies.
 */
public class ObvaDexAD {
	private String adInfoData;
	private String positionid;//广告位id
	private ViewGroup view;//广告位容器对象
	private int timeOut;//超时时间
	private String mediaExtra;//.设置mediaExtra（类似于透传参数的意思）
	private String extendExtra;//延伸字段
	private String channelid;
	private int rewardAmount;//激励视频奖励的数量
	private String rewardName;//激励视频奖励的名称
	private int orientation;//视频广告的方向
	private String userID;
	private int adResourese;
	private View skipView;
	private float expressViewWidth;//模版广告宽度
	private float expressViewHeight;//模版高度
	private String objChannel;
	private int isAppType;
	/**
	 * Boxed so it can stay null when the builder never set it; unboxing the getter's result to
	 * float without a null check throws NullPointerException.
	 */
	private Float textSize;
	private int count;//请求信息流广告数量
	private String appid;
	/**
	 * Holds the same JSONObject reference the builder was given, so later changes to that object
	 * show through getJSONMisc.
	 */
	private JSONObject jsonMisc;
	public String getAdInfoData() {
		return adInfoData;
	}
	public String getPositionid() {
		return positionid;
	}
	public ViewGroup getView() {
		return view;
	}
	public View getSkipView(){
		return skipView;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public String getObjChannel() {
		return objChannel;
	}
	public String getRewardName() { return rewardName; }
	public int getRewardAmount() { return rewardAmount; }
	public String getUserID() { return userID; }
	public String getMediaExtra() { return mediaExtra; }
	public String getExtendExtra() { return extendExtra; }
	public int getAdResourese() { return adResourese; }
	public float getExpressViewWidth() {
		return expressViewWidth;
	}
	public float getExpressViewHeight() {
		return expressViewHeight;
	}
	public int getIsAppType() {
		return isAppType;
	}
	public Float getTextSize(){
		return textSize;
	}
	/**
	 * Filled by Builder.setAdCount; stays 0 if that setter was never called.
	 */
	public int getCount() {
		return count;
	}

	public String getAppid() {
		return appid;
	}
	public String getChannelid() {
		return channelid;
	}
	public  int getOrientation() {
		return orientation;
	}
	public JSONObject getJSONMisc() {
		return jsonMisc;
	}
	/**
	 * Each build() makes a new ObvaDexAD from the current values, so one builder can serve several
	 * requests. Nothing is validated: unset strings stay null, ints 0.
	 */
	public static class Builder {
		private String adInfoData;
		private String positionid;//广告位id
		private ViewGroup view;//广告位容器对象
		private int timeOut;//超时时间
		private String mediaExtra;//.设置mediaExtra（类似于透传参数的意思）
		private String extendExtra;//延伸字段
		private String channelid;
		private int rewardAmount;//激励视频奖励的数量
		private String rewardName;//激励视频奖励的名称
		private int orientation;//视频广告的方向
		private String userID;
		/**
		 * Starts at -1 and the Builder has no setter for it, so every built ObvaDexAD reports -1
		 * from getAdResourese.
		 */
		private int adResourese=-1;
		private View skipView;
		private float expressViewWidth;//模版广告宽度
		private float expressViewHeight;//模版高度
		private int inforMationType=0;
		private JSONObject jsonMisc;
		private String objChannel;
		private String channel;
		private int isAppType;
		private Float textSize;
		private int count;//请求信息流广告数量
		private String appid;

		public Builder setChannelid(String channelid){
			this.channelid=channelid;
			return this;
		}
		public Builder setPositionid(String positionid){
			this.positionid=positionid;
			return this;
		}

		public Builder setView(ViewGroup view){
			this.view=view;
			return this;
		}

		public Builder setSkipView(View skipView){
			this.skipView=skipView;
			return this;
		}
		public Builder setTimeOut(int timeOut){
			this.timeOut=timeOut;
			return this;
		}
		public Builder setRewardName(String rewardName){
			this.rewardName =rewardName;
			return this;
		}
		public  Builder setOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}
		public Builder setRewardAmount(int rewardAmount){
			this.rewardAmount =rewardAmount;
			return this;
		}
		public Builder setUserID(String userID){
			this.userID =userID;
			return this;
		}
		public Builder setMediaExtra(String mediaExtra){
			this.mediaExtra=mediaExtra;
			return this;
		}
		public Builder setExtendExtra(String extendExtra){
			this.extendExtra=extendExtra;
			return this;
		}

		public Builder setExpressViewWidth(float expressViewWidth){
			this.expressViewWidth=expressViewWidth;
			return this;
		}
		public Builder setExpressViewHeight(float expressViewHeight){
			this.expressViewHeight=expressViewHeight;
			return this;
		}

		public Builder setJSONMisc(JSONObject jsonMisc){
			this.jsonMisc=jsonMisc;
			return this;
		}
		public Builder setObjChannel(String objChannel){
			this.objChannel=objChannel;
			return this;
		}
		public Builder setIsAppType(int isAppType) {
			this.isAppType = isAppType;
			return this;
		}
		/**
		 * Accepts null, which leaves the built ad's text size unset and makes getTextSize return
		 * null.
		 */
		public Builder setTextSize(Float textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder setAdInfoData(String adInfoData) {
			this.adInfoData = adInfoData;
			return this;
		}
		/**
		 * Stored as count, which ObvaDexAD exposes through getCount rather than a getter named
		 * after this setter.
		 */
		public Builder setAdCount(int count){
			this.count=count;
			return this;
		}
		public Builder setAppid(String appid){
			this.appid=appid;
			return this;
		}


		public ObvaDexAD build() {

			// A fresh instance per call: building twice gives two separate objects, though both
			// point at the same view, skip view and JSON object, since only references are copied.
			ObvaDexAD obvaDexAD = new ObvaDexAD();
			obvaDexAD.positionid = this.positionid;
			obvaDexAD.view=this.view;
			obvaDexAD.skipView=skipView;
			obvaDexAD.timeOut=timeOut;
			obvaDexAD.mediaExtra=mediaExtra;
			obvaDexAD.extendExtra=extendExtra;
			obvaDexAD.rewardAmount= rewardAmount;
			obvaDexAD.rewardName= rewardName;
			obvaDexAD.orientation=orientation;
			obvaDexAD.userID= userID;
			obvaDexAD.adResourese=adResourese;
			obvaDexAD.expressViewWidth=expressViewWidth;
			obvaDexAD.expressViewHeight=expressViewHeight;

			obvaDexAD.objChannel=objChannel;
			obvaDexAD.isAppType=isAppType;
			obvaDexAD.textSize=textSize;
			obvaDexAD.adInfoData=adInfoData;

			obvaDexAD.count=count;
			obvaDexAD.appid=appid;
			obvaDexAD.channelid=channelid;
			obvaDexAD.jsonMisc=jsonMisc;

			return obvaDexAD;
		}


	}
}
