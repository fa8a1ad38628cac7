/*
 * Holds one banner's identifiers, display text, link, date range, close-checkbox flag and
 * priority. It is built from explicit values or from a Bundle, and toBundle writes the same keys
 * back. A Bundle round trip therefore keeps every field except the dates, which toBundle writes as
 * empty strings and the Bundle constructor does not read.
 */
package com.welbelor.mocaa.result;

import android.os.Bundle;

import java.util.Date;

public class MocaaBannerInfo {

	private String mBannerCode;
	private String mContent;
	private String mBannerType;
	private String mBannerName;
	private String mLink;
	private Date mStartDate;
	private Date mEndDate;
	
    private int mBannerId;
    private boolean mIsCloseCheckbox;
    private int mPriority;
    
    /**
     * Arguments are stored as given; the Date objects are kept by reference, not copied.
     */
    public MocaaBannerInfo(int bannerId, String bannerCode, String bannerType,
    		String bannerName, String content, String link, Date startDate, Date endDate, boolean isCloseCheckbox, int priority) {
    	this.mBannerId = bannerId;
    	this.mBannerCode =bannerCode;
    	this.mContent = content;
    	this.mBannerType = bannerType;
    	this.mBannerName = bannerName;
    	this.mLink = link;
    	this.mStartDate = startDate;
    	this.mEndDate = endDate;
    	this.mIsCloseCheckbox = isCloseCheckbox;
    	this.mPriority = priority;
    }
    
    /**
     * Missing keys fall back to Bundle defaults: 0 for banner_id and priority, null for the
     * strings and false for is_close_checkbox.
     */
    public MocaaBannerInfo(Bundle bunldeBannerInfo) {
        mBannerId = bunldeBannerInfo.getInt("banner_id");
        mBannerCode = bunldeBannerInfo.getString("banner_code");
        mContent = bunldeBannerInfo.getString("content");
        mBannerType = bunldeBannerInfo.getString("banner_type");
        mBannerName = bunldeBannerInfo.getString("banner_name");
        mLink = bunldeBannerInfo.getString("link");
        mIsCloseCheckbox = bunldeBannerInfo.getBoolean("is_close_checkbox");
        mPriority = bunldeBannerInfo.getInt("priority");
        
        // Both dates are set to the construction time as separate objects, so a banner rebuilt
        // from a Bundle has a zero-length date range.
        mStartDate = new Date();
        mEndDate = new Date();
    }
    
    public String getBannerCode() {
		return mBannerCode;
	}
	
    public int getBannerId() {
		return mBannerId;
	}
	
    public String getBannerName() {
		return mBannerName;
	}
	
    public String getBannerType() {
		return mBannerType;
	}
	
	public String getContent() {
		return mContent;
	}
	
	/**
	 * Returns the stored Date itself, so changing it changes this banner.
	 */
	public Date getEndDate() {
		return mEndDate;
	}
	
	public boolean getIsCloseCheckbox() {
		return mIsCloseCheckbox;
	}
	
	public String getLink() {
		return mLink;
	}
	
	public int getPriority() {
		return mPriority;
	}
	
	public Date getStartDate() {
		return mStartDate;
	}
	
    public Bundle toBundle() {
        Bundle bunldeBannerInfo = new Bundle();          

    	bunldeBannerInfo.putInt("banner_id", mBannerId);
    	bunldeBannerInfo.putString("banner_code", mBannerCode);
    			
    	bunldeBannerInfo.putString("content", mContent);
    	bunldeBannerInfo.putString("banner_type", mBannerType);
    	bunldeBannerInfo.putString("banner_name", mBannerName);
        bunldeBannerInfo.putString("link", mLink);
        // Dates are written as empty strings rather than taken from mStartDate and mEndDate.
        bunldeBannerInfo.putString("start_date", "");
        bunldeBannerInfo.putString("end_date", "");
        bunldeBannerInfo.putBoolean("is_close_checkbox", mIsCloseCheckbox);
        bunldeBannerInfo.putInt("priority", mPriority);

        return bunldeBannerInfo;
    }
}
