package com.welbelor.mocaa.result;

import java.util.List;

/**
 * 모카 관련 이벤트를 처리하는 리스너 모음.
 */
public class MocaaListener
{
	/**
	 * 결제 결과 리스너.
	 */
	public interface PurchaseListener
	{
		void onResult(MocaaBillingResult billingResult);
	}
	
	/**
	 * 푸시 등록 결과 리스너.
	 */
	public interface PushRegistListener
	{
	    /**
	     * 푸시 등록 요청 결과 이벤트 발생.
	     */
		void onResult(MocaaResult resultObject, String regid);
	}

	/**
	 * 미처리 결제 정보를 처리하는 리스너.
	 */
	public interface UnconsumedListener
    {
	    /**
	     * The result object covers the whole query, while the list holds one billing result per
	     * unconsumed purchase.
	     */
	    void onResult(MocaaResult resultObject, List<MocaaBillingResult> billingResultList);
    }
	
	/**
	 * MOCAA API 네트워크 처리에 대한 결과 처리 리스너.
	 */
	public interface ApiListener
    {
        void onResult(MocaaApiResult mocaaApiResult);
    }
	
	/**
	 * 회원 로그인 요청에 대한 결과 처리 리스너.
	 */
	public interface LoginApiListener
    {
        /**
         * The login API result comes with the signed-in user ID and email.
         */
        void onResult(MocaaApiResult mocaaApiResult, String loggedInUserId, String loggedInEmail);
    }
	
	/**
	 * 로그아웃 요청에 대한 결과 처리 리스너.
	 */
	public interface LogoutListener extends ApiListener {}
	
	/**
	 * 접속 종료 요청에 대한 결과 처리 리스너.
	 */
	public interface DisconnectListener extends ApiListener {}
	
	/**
	 * 서버 점검모드 체크 요청에 대한 결과 처리 리스너.
	 */
	public interface CheckMaintenanceListener extends ApiListener {}
	
	/**
	 * 쿠폰 입력 요청에 대한 결과 처리 리스너.
	 */
	public interface CouponListener
    {
        /**
         * Called when the coupon window closes, apart from onResult.
         */
        void onClosed();
        void onResult(MocaaCouponResult couponResult);
    }
    
    /**
     * 팝업 닫힘 이벤트 리스너.
     */
	public interface PopupListener
    {
        void onClosed();
    }
    
    /**
     * 초기화 요청에 대한 결과 처리 리스너.
     */
	public interface InitializeListener
    {
    	// 초기화 결과
        void onResult(MocaaResult mocaaInitResult, boolean isMaintenance, String maintenanceMessage);
    }
    
    /**
     * 로그인 요청에 대한 결과 처리 리스너.
     */
	public interface LoginResultListener
    {
        void onResult(MocaaAuthResult mocaaLoginResult, String loggedInUserId, String loggedInEmail);
    }
    
    /**
     * 로그아웃 요청에 대한 결과 처리 리스너.
     */
    public interface LogoutResultListener
    {
        void onResult(MocaaAuthResult mocaaLogoutResult);
    }
    
    /**
     * 접속 종료 요청에 대한 결과 처리 리스너.
     */
    public interface DisconnectResultListener
    {
        void onResult(MocaaAuthResult mocaaDisconnectResult);
    }
    
    /**
     * 결제 스토어 설정 요청에 대한 결과 처리 리스너.
     */
	public interface SetBillingStoreListener
    {
        void onResult(MocaaResult mocaaSetResult);
    }	
}
