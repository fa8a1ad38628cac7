/*
 * Keeps the current player's session data (user id, account number, email, logon flag) in one
 * lazily created shared object. Callers fetch it with currentUser, fill it through setters, and
 * drop it with releaseUser.
 */
package com.welbelor.muorigin.sdk;

public class GameUser
{
	private static GameUser sInstance;// instance
	private String mUserId;
	private int mGameAccountNo;
	private boolean mIsLogon = false;
	private String mEmail;
	private GameUser() {		
		/* no-op */
	}

	public static GameUser currentUser()
	{
		if (sInstance == null)
		{
			sInstance = new GameUser();
		}
		return sInstance;
	}
	
	/**
	 * The next currentUser call builds a fresh object with null id and email, account 0 and logged
	 * off, while old references keep their old data.
	 */
	public static void releaseUser()
	{
		sInstance = null;
	}

	public String getEmail(){
		return mEmail;
	}

	public int getGameAccountNo() {
		return mGameAccountNo;
	}

	public boolean getIsLogon(){
		return mIsLogon;
	}
	
	public String getUserId(){
		return mUserId;
	}


	public void setEmail(String email){
		mEmail = email;
	}

	public void setGameAccountNo(int accountNo ){
		mGameAccountNo = accountNo;
	}
	
	public void setIsLogon(boolean islogon ){
		mIsLogon = islogon;
	}
	
	public void setUserId(String userId){
		mUserId = userId;
	}
}
