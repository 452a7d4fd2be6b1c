/*
 * Stand-in for the TalkingData game analytics SDK's account (see TalkingDataGA): one account is
 * kept per id, and each change is reported through android.util.Log under tag TalkingData.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;

public class TDGAAccount
{
	public enum AccountType { ANONYMOUS, TYPE1, TYPE2 }
	public enum Gender { MALE, FEMALE, UNKNOW }

	static HashMap<String, TDGAAccount> s_accounts = new HashMap<String, TDGAAccount>();

	String m_id, m_name, m_gameServer;
	AccountType m_type;
	Gender m_gender;
	int m_level;

	TDGAAccount(String id)
	{
		m_id = id;
	}

	/**
	 * The same id gives the same account again, so later calls change what earlier ones set.
	 */
	public static synchronized TDGAAccount setAccount(String id)
	{
		TDGAAccount account = s_accounts.get(id);
		if (account == null)
		{
			account = new TDGAAccount(id);
			s_accounts.put(id, account);
		}
		report(account, "setAccount");
		return account;
	}

	public void setAccountType(AccountType type)
	{
		m_type = type;
		report(this, "setAccountType");
	}

	public void setAccountName(String name)
	{
		m_name = name;
		report(this, "setAccountName");
	}

	public void setGender(Gender gender)
	{
		m_gender = gender;
		report(this, "setGender");
	}

	public void setLevel(int level)
	{
		m_level = level;
		report(this, "setLevel");
	}

	public void setGameServer(String gameServer)
	{
		m_gameServer = gameServer;
		report(this, "setGameServer");
	}

	static void report(TDGAAccount a, String call)
	{
		Log.i(TalkingDataGA.TAG, call + " account id=" + a.m_id + " type=" + a.m_type + " name=" + a.m_name
				+ " gender=" + a.m_gender + " level=" + a.m_level + " server=" + a.m_gameServer);
	}
}
