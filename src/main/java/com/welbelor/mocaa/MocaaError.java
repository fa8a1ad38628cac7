package com.welbelor.mocaa;

/**
 * Result codes: NO_ERROR is 1, server codes fall in the 90000 range grouped by area, and SDK-side
 * codes are SDK_ERROR_OFFSET plus a small number.
 */
public class MocaaError {
	
	public static final int NO_ERROR = 1;
	
	/**
	 * Keeps SDK codes at 100000 and above so they cannot collide with the 90xxx server codes.
	 */
	private static final int SDK_ERROR_OFFSET = 100000;
	
	/** 존재하지 않거나 운영 상태가 아닌 서비스 */
	public static final int INVALID_SERVICE = 90001;
	
	/** 존재하지 않거나 운영 상태가 아닌 파트너 */
	public static final int INVALID_PARTNER = 90002;
	
	/** MocaaSDK기반 SDK내부 실패 에러 */
	public static final int SDK_INTERNAL_ERROR = -1;
	/** SDK 구성 실패 */
	public static final int SDK_CONFIG_FAILED = SDK_ERROR_OFFSET + 101;
	/** API 수행시 유효하지 않은 HTTP STATUS  */
	public static final int SDK_INVALID_HTTPSTATUS = SDK_ERROR_OFFSET + 102;
	/** SDK내부예외 */
	public static final int SDK_INTERNAL_EXCEPTION = SDK_ERROR_OFFSET + 103;
	/** 응답 파싱 실패 */
	public static final int SDK_PARSE_ERROR = SDK_ERROR_OFFSET + 104;
	/** 단말 네트워크 장애 */
	public static final int SDK_NETWORK_ERROR = SDK_ERROR_OFFSET + 105;
	/** 지원하지 않는 URL */
	public static final int SDK_NOT_AVAILABLE_URL = SDK_ERROR_OFFSET + 106;
	/** 이미 초기화 된 상태에서 초기화 시도 */
	public static final int SDK_ALREADY_INITIALIZED = SDK_ERROR_OFFSET + 107;
	/** 파라미터 오류 */
	public static final int SDK_PARAMETER_ERROR = SDK_ERROR_OFFSET + 108;

	/** 존재하지 않는 파트너 유저입니다. */
	public static final int THERE_IS_NO_DATA_OF_GAMEACCOUNT = 90104;
	
	/**
	 * Falls in the partner user block (90101 to 90111), like the neighbouring codes.
	 */
	public static final int GAMEACCOUNT_REGISTRATION_FAILED = 90101;
	/** 파트너 유저 상태 변경에 실패 했습니다. */
	public static final int GAMEACCOUNT_STATUS_CHANGE_FAILED = 90103;
	/** 파트너 유저 로그 등록에 실패 했습니다. */
	public static final int GAMEACCOUNT_STATUS_LOG_REGISTRATION_FAILED = 90102;
	/** 파트너 유저 연동에 실패 했습니다. */
	public static final int GAMEACCOUNT_PARTNER_CHANGE_FAILED = 90105;
	/** 유저 이용제한 정보를 등록할 수 없습니다. */
	public static final int BLOCK_LOG_REGISTRATION_FAILED = 90106;
	/** 유저 이용제한을 해제할 수 없습니다. */
	public static final int BLOCK_CANCEL_LOG_REGISTRATION_FAILED = 90108;
	/** 유저 이용제한 정보 변경에 실패 했습니다. */
	public static final int BLOCK_CANCEL_FAILED = 90109;
	/** 유저 이용제한 정보 변경에 실패 했습니다. */
	public static final int BLOCK_FAILED = 90107;
	/** PinId 생성에 실패 했습니다. */
	public static final int PINID_GENERATION_FAILED = 90110;
	/**
	 * Part of the partner user block; the next free number in that block is 90112.
	 */
	public static final int PARTNERUSERID_ALREADY_EXISTS = 90111;

	/** 구매트렉잭션 등록 및 구매프로세스 진입을 할 수 없습니다. */
	public static final int PURCHASE_TRANSACTIONID_REGISTRATION_FAILED = 90201;
	/** 구매 프로세스 진입에 실패 했습니다. */
	public static final int PURCHASE_PROCESS_LOG_REGISTRATION_FAILED = 90202;
	/** 영수증 검증에 실패 했습니다. */
	public static final int RECEIPT_VERIFICATION_RESULT_FAILED = 90203;
	/** 존재하지 않거나 구매 상태가 아닌 구매 트렉잭션 */
	public static final int PURCHASE_TRANSACTIONID_IS_FAILED = 90204;
	/**
	 * Part of the purchase block, which runs from 90201 to 90212.
	 */
	public static final int PURCHASE_TRANSACTIONID_LIMIT_EXCEEDED = 90205;
	
	/**
	 * Falls in the same 902xx block as the purchase codes, but it is a cash product code.
	 */
	public static final int CASH_PRODUCT_ALREADY_EXISTS = 90206;
	/** 캐시 상품 등록에 실패 했습니다. */
	public static final int CASH_PRODUCT_REGISTRATION_FAILED = 90207;
	/** 캐시 상품 로그 등록에 실패 했습니다. */
	public static final int CASH_PRODUCT_LOG_REGISTRATION_FAILED = 90208;
	/** 캐시상품 삭제에 실패 했습니다. */
	public static final int CASH_PRODUCT_DELETE_FAILED = 90209;
	/** 캐시상품 상태 변경에 실패 했습니다. */
	public static final int CASH_PRODUCT_STATUS_CHANGE_FAILED = 90210;
	/** 캐시 상품 데이터 변경에 실패 했습니다. */
	public static final int CASH_PRODUCT_DATA_CHANGE_FAILED = 90211;
	/** 존재하지 않거나 운영 상태가 아닌 상품 */
	public static final int INVALID_CASH_PRODUCT = 90212;
	
	/** 공지사항 정보 등록에 실패 했습니다. */
	public static final int NOTICE_REGISTRATION_FAILED = 90501;
	/** 공지사항 등록 로그 등록에 실패 했습니다. */
	public static final int NOTICE_LOG_REGISTRATION_FAILED = 90502;
	/** 존재하지 않거나 운영 상태가 아닌 공지사항 */
	public static final int INVALID_NOTICE = 90503;
	/** 공지사항 변경에 실패 했습니다. */
	public static final int NOTICE_CHANGE_FAILED = 90504;
	/** 게임 진행 중인 배너가 존재 하지 않습니다. */
	public static final int IN_PROGRESS_BANNER_NOT_EXISTS = 90505;
	/** 공지사항 삭제에 실패 했습니다. */
	public static final int NOTICE_DELETE_FAILED = 90506;
	/** 배너 정보 등록에 실패 했습니다. */
	public static final int BANNER_REGISTRATION_FAILED = 90507;
	/** 배너 등록 로그 등록에 실패 했습니다. */
	public static final int BANNER_LOG_REGISTRATION_FAILED = 90508;
	/** 존재하지 않거나 운영 상태가 아닌 배너 */
	public static final int INVALID_BANNER = 90509;
	/** 배너 삭제에 실패 했습니다. */
	public static final int BANNER_DELETE_FAILED = 90510;
	/** 배너 정보 변경에 실패 했습니다. */
	public static final int BANNER_CHANGE_FAILED = 90511;
	/** 공지타입 등록에 실패 했습니다. */
	public static final int NOTICE_TYPE_REGISTRATION_FAILED = 90512;
	/** 공지타입 로그 등록에 실패 했습니다. */
	public static final int NOTICE_TYPE_LOG_REGISTRATION_FAILED = 90513;
	/** 존재하지 않거나 운영 상태가 아닌 공지타입 */
	public static final int INVALID_NOTICE_TYPE = 90514;
	/** 공지사항 타입 변경에 실패 했습니다. */
	public static final int NOTICE_TYPE_CHANGE_FAILED = 90515;
	/** 기본 정보가 이미 존재 합니다. */
	public static final int APP_BASIC_INFORMATION_ALREADY_EXISTS = 90516;
	/** 앱 기본정보 등록에 실패 했습니다. */
	public static final int APP_BASIC_INFORMATION_REGISTRATION_FAILED = 90517;
	/** 앱 기본정보 변경에 실패 했습니다. */
	public static final int APP_BASIC_INFORMATION_CHANGE_FAILED = 90518;
	/** 앱 환경변수가 이미 존재 합니다. */
	public static final int APP_CONFIG_INFORMATION_ALREADY_EXISTS = 90519;
	/** 앱 환경변수 등록 로그 등록에 실패 했습니다. */
	public static final int APP_CONFIG_LOG_REGISTRATION_FAILED = 90520;
	/** 앱 환경변수 등록에 실패 했습니다. */
	public static final int APP_CONFIG_REGISTRATION_FAILED = 90521;
	/** 앱 환경변수 변경에 실패 했습니다. */
	public static final int APP_CONFIG_CHANGE_FAILED = 90522;
	/**
	 * Falls in the notice and app configuration block, which runs from 90501 to 90528.
	 */
	public static final int INVALID_APP_CONFIG_INFORMATION = 90523;
	/** 앱 기본정보 로그 등록에 실패 했습니다.  */
	public static final int APP_BASIC_INFORMATION_LOG_REGISTRATION_FAILED = 90524;
	/** 앱 상태정보 로그 등록에 실패 했습니다. */
	public static final int APP_STATUS_LOG_REGISTRATION_FAILED = 90525;
	/** 앱 상태정보 등록에 실패 했습니다. */
	public static final int APP_STATUS_REGISTRATION_FAILED = 90526;
	/** 앱 상태정보 변경에 실패 했습니다. */
	public static final int APP_STATUS_CHANGE_FAILED = 90527;
	/** 앱 상태정보 이미 존재 합니다. */
	public static final int APP_STATUS_INFORMATION_ALREADY_EXISTS = 90528;
	/** 존재하지 않거나 운영 상태가 아닌 프로모션 */
	public static final int INVALID_PROMOTION = 90301;
	/** 이미 사용한 쿠폰입니다 */
	public static final int USED_THIS_COUPON_ALREADY = 90302;
	/** 존재하지 않거나 사용 상태가 아닌 쿠폰 */
	public static final int INVALID_COUPON = 90303;
	/** 쿠폰 사용 로그 등록에 실패 했습니다. */
	public static final int COUPON_USE_LOG_REGISTRATION_FAILED = 90304;
	/** 프로모션 이름이 중복 되었습니다 . */
	public static final int PROMOTION_ALREADY_EXISTS = 90305;
	/** 프로모션 등록에 실패 했습니다. */
	public static final int PROMOTION_REGISTRATION_FAILED = 90306;
	/** 프로모션 로그 등록에 실패 했습니다. */
	public static final int PROMOTION_LOG_REGISTRATION_FAILED = 90307;
	/** 대기, 중지 상태가 아닌 프로모션은 삭제 할 수 없습니다. */
	public static final int INVALID_PROMOTION_STANDBY_OR_STOP_STATUS = 90308;
	/** 변경할 수 없는 프로모션 상태 */
	public static final int INVALID_CHANGE_PROMOTION_STATUS = 90309;
	/** 잘못된 프로모션 시작일 &종료일입니다. */
	public static final int INVALID_PROMOTION_START_AND_END_DATE = 90310;
	/** 프로모션 수정에 실패 했습니다. */
	public static final int PROMOTION_CHANGE_FAILED = 90311;
	/** 진행 상태가 아닌 프로모션은 수정 할 수 없습니다. */
	public static final int INVALID_PROMOTION_IN_PROGRESS_STATUS = 90312;
	/** 프로모션 삭제에 실패 했습니다. */
	public static final int PROMOTION_DELETE_FAILED = 90313;
	/**
	 * Starts the reward product codes, which run from 90314 to 90319 inside the promotion and
	 * coupon block.
	 */
	public static final int REWARDPRODUCT_ALREADY_EXISTS = 90314;
	/** 리워드 상품 등록에 실패 했습니다. */
	public static final int REWARDPRODUCT_REGISTRATION_FAILED = 90315;
	/** 리워드 상품 로그 등록에 실패 했습니다. */
	public static final int REWARDPRODUCT_LOG_REGISTRATION_FAILED = 90316;
	/** 존재하지 않거나 운영 상태가 아닌 리워드 상품 */
	public static final int INVALID_REWARDPRODUCT = 90317;
	/** 리워드 상품 변경에 실패 했습니다. */
	public static final int REWARDPRODUCT_CHANGE_FAILED = 90318;
	/** 리워드 상품 삭제에 실패 했습니다.  */
	public static final int REWARDPRODUCT_DELETE_FAILED = 90319;
	/** 발급 쿠폰 수를 변경할 수 없습니다 . */
	public static final int INVALID_PROMOTION_STANDBY_STATUS = 90320;
	/** 존재하지 않거나 운영 상태가 아닌 쿠폰의 발급 수 */
	public static final int INVALID_COUPON_ISSUE_COUNT = 90321;
	/** 쿠폰 구성 정보를 가져올 수 없습니다. */
	public static final int INVALID_COUPON_CONFIGURATION = 90322;
	/** 등록된 시리얼 수가 부족합니다. */
	public static final int NOT_ENOUGH_SERIAL_COUNT = 90323;
	/** 쿠폰 구성 로그 등록에 실패 했습니다 . */
	public static final int COUPON_CONFIGURATION_LOG_REGISTRATION_FAILED = 90324;
	/** 쿠폰 구성 정보를 업데이트 할 수 없습니다. */
	public static final int COUPON_CONFIGURATION_CHANGE_FAILED = 90325;
	/** 쿠폰 그룹 등록에 실패 했습니다. */
	public static final int COUPON_GROUP_REGISTRATION_FAILED = 90326;
	/** 쿠폰 그룹 로그 등록에 실패 했습니다. */
	public static final int COUPON_GROUP_LOG_REGISTRATION_FAILED = 90327;
	/** 쿠폰 그룹 상품 등록에 실패 했습니다 . */
	public static final int COUPON_GROUP_PRODUCT_REGISTRATION_FAILED = 90328;
	/** 이미 존재 하는 쿠폰 코드입니다. */
	public static final int PROMOTION_COUPON_ALREADY_EXIST = 90329;
	/** 쿠폰 그룹 정보를 업데이트 할 수 없습니다. */
	public static final int COUPON_GROUP_CHANGE_FAILED = 90330;
	/** 사용자 제한 수 넘었습니다.  */
	public static final int USER_LIMIT_COUNT_EXCEEDED = 90331;
	/** 쿠폰 사용수 변경 실패  */
	public static final int USE_COUPON_COUNT_CHANGE_FAILED = 90332;

	/** Push 등록에 실패 했습니다. */
	public static final int PUSH_REGISTRATION_FAILED = 90401;
	/** Push 로그 등록에 실패 했습니다. */
	public static final int PUSH_LOG_REGISTRATION_FAILED = 90402;
	/** Push 알림 등록에 실패 했습니다. */
	public static final int PUSH_NOTIFICATION_REGISTRATION_FAILED = 90403;
	/** Push 알림 로그 등록에 실패 했습니다. */
	public static final int PUSH_NOTIFICATION_LOG_REGISTRATION_FAILED = 90404;
	/** Push 삭제에 실패 했습니다. */
	public static final int PUSH_DELETE_FAILED = 90405;
	/** Push 취소에 실패 했습니다. */
	public static final int PUSH_CANCEL_FAILED = 90406;
	/** Push 변경에 실패 했습니다. */
	public static final int PUSH_CHANGE_FAILED = 90407;

	// 100000 ~ 1xxxxx

	/** SDK : 3rdParty 인증에 실패했습니다. */
	public static final int SDK_3RDPARTY_AUTH_FAILED = SDK_ERROR_OFFSET+201;
	/** SDK : 유저가 3rdParty의 인증을 취소했습니다. */
	public static final int SDK_3RDPARTY_AUTH_CANCEL = SDK_ERROR_OFFSET+202;
	/** SDK : 3rdParty의 인증정보가 잘못되었습니다. */
	public static final int SDK_3RDPARTY_AUTH_INVALID_USERINFO = SDK_ERROR_OFFSET+203;
	/** SDK : 3rdParty의 자동 로그인이 실패했습니다.*/
	public static final int SDK_3RDPARTY_AUTH_NO_AUTOLOGIN = SDK_ERROR_OFFSET+204;
	/** SDK : 3rdParty로 인증을 할 수 없는 파라미터가 있습니다.*/
	public static final int SDK_3RDPARTY_AUTH_NOT_AVAILABLE = SDK_ERROR_OFFSET+205;

	/** SDK : SDK내부에서 Store의 에러가 발생했습니다. */
	public static final int SDK_BILLING_STORE_ERROR = SDK_ERROR_OFFSET+301;
	/** SDK : 유저가 구매를 취소했습니다. */
	public static final int SDK_BILLING_PURCHASE_USER_CANCEL = SDK_ERROR_OFFSET+302;

	/**
	 * Coupon codes on the SDK side use 4xx above the offset, giving 100401.
	 */
	public static final int SDK_COUPON_USER_CANCEL = SDK_ERROR_OFFSET+401;
	/** SDK : Push 등록 실패 에러 */
	public static final int SDK_PUSH_REGISTRATION_FAILED = SDK_ERROR_OFFSET+501;
	/** SDK : Push 서버 정보 업데이트 실패 에러 */
	public static final int SDK_PUSH_UPDATE_FAILED = SDK_ERROR_OFFSET+502;
	/** SDK : Push 정보 없음 에러 */
	public static final int SDK_PUSH_NO_PUSHINFO = SDK_ERROR_OFFSET+503;

	/**
	 * Always throws, so callers must not rely on it to turn a code into a message.
	 */
	public static String getLocalizedErrorMessage(int code){
		throw new RuntimeException("not implement");
	}
}
