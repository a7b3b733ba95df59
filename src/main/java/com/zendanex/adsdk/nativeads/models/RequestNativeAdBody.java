/*
 * Holds the parsed response to a native ad request, made up of status fields and a list of ad
 * items. fromJson reads the JSON text field by field and builds each item through
 * RequestNativeAdData.fromJson, keeping only the items that parse.
 */
package com.zendanex.adsdk.nativeads.models;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XM请求返回的data 数据部分
 */
public class RequestNativeAdBody {
	private int ad_usage_switch; // 广告发放开关
	private int code; // 响应码
	private String info; // 状态信息
	private String strategy_name; // 广告策略
	/**
	 * fromJson sets this to a list that is never null, though it may be empty.
	 */
	private List<RequestNativeAdData> data;
	private int totalCount;

	private long get_ad_config_time; // 取广告配置的时间

	public int getAd_usage_switch() {
		return ad_usage_switch;
	}

	public void setAd_usage_switch(int ad_usage_switch) {
		this.ad_usage_switch = ad_usage_switch;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<RequestNativeAdData> getData() {
		return data;
	}

	public void setData(List<RequestNativeAdData> data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getStrategy_name() {
		return strategy_name;
	}

	public void setStrategy_name(String strategy_name) {
		this.strategy_name = strategy_name;
	}

	public long getGet_ad_config_time() {
		return get_ad_config_time;
	}

	public void setGet_ad_config_time(long get_ad_config_time) {
		this.get_ad_config_time = get_ad_config_time;
	}

	/**
	 * Returns null only when the text is not a valid JSON object; missing keys get the opt
	 * defaults, 0 for numbers and "" for strings.
	 */
	public static RequestNativeAdBody fromJson(String resp) {
		RequestNativeAdBody adrSet = new RequestNativeAdBody();
		try {
			JSONObject json = new JSONObject(resp);
			adrSet.setCode(json.optInt("code"));
			
			adrSet.setGet_ad_config_time(json.optLong("get_ad_config_time"));
			adrSet.setAd_usage_switch(json.optInt("ad_usage_switch"));
			adrSet.setInfo(json.optString("info"));
			adrSet.setStrategy_name(json.optString("strategy_name"));
			adrSet.setTotalCount(json.optInt("totalCount"));
			JSONArray adrArray = json.optJSONArray("data");
			List<RequestNativeAdData> adrList = new LinkedList<RequestNativeAdData>();
			// A missing or non-array "data" key leaves the list empty rather than null.
			if (adrArray != null) {
				int length = adrArray.length();
				for (int i=0;i<length;i++) {
					// optJSONObject gives null for entries that are not objects, and
					// RequestNativeAdData.fromJson then returns null, so such entries are dropped;
					// so are items without a "creatives" object.
					RequestNativeAdData item = RequestNativeAdData.fromJson(adrArray.optJSONObject(i));
					if (item != null) {
						adrList.add(item);
					}
				}
			}
			
			adrSet.setData(adrList);
			return adrSet;
		} catch (JSONException ignored) {
			
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Items are appended back to back with no separator between them.
		sb.append("ad_usage_switch:").append(ad_usage_switch).append(" code:").append(code).append(" get_ad_config_time:").append(get_ad_config_time);
		sb.append(" info:").append(info).append(" strategy_name:").append(strategy_name).append(" totalCount:").append(totalCount);
		sb.append(" data:");
		for(RequestNativeAdData adr :data) {
			sb.append(adr.toString());
		}		
		return sb.toString();
	}
}
