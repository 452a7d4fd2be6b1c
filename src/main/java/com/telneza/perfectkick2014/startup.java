/*
 * Connects the game's main Activity to TalkingData game analytics. onCreate stores the running
 * Activity in a static field and starts the SDK with the channel string, and the resume and pause
 * handlers forward each lifecycle step. Static methods report account details, level changes and
 * purchases without needing an instance. The nested enum turns integer account codes into the
 * kinds the account method maps to analytics account types.
 */
package com.telneza.perfectkick2014;

import android.os.Bundle;

import com.telneza.PerfectKick.PerfectKickActivity;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class startup extends PerfectKickActivity {
	//用来保存游戏的主Activity对象
	public static startup instance = null;
	//渠道名
	private static String channel = "当乐android";
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The parent Activity is set up before the instance is stored and the SDK is started.
		super.onCreate(savedInstanceState);
		
		//保存主Activity对象
		instance = this;
		
		//TalkingData GA接入
		TalkingDataGA.init(instance, "YOUR_TALKINGDATA_APP_ID", channel);
	}

	@Override
	public void onResume() {
		super.onResume();

		//TalkingData GA接入
		TalkingDataGA.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		//TalkingData GA接入
		TalkingDataGA.onPause(this);
	}
	
	
	/**
	 * 登陆设置 参数
	 * @param id 账号ID
	 */
	public static void TalkingDataAccount(int AccountType, String id, String AccountName, int gender, int lvl)
	{
		// Every later setter in this method updates the account object returned for this id.
		TDGAAccount account = TDGAAccount.setAccount(id);
		SdkAccountType SdkType = SdkAccountType.getType(AccountType);

		// For example, code 9 gives ITOOLS and TYPE1, while code 3 gives SinaWeiBo and sets no
		// type; an unlisted code such as 42 gives Default and ANONYMOUS.
		switch(SdkType)
		{
		case SinaWeiBo:
		case Facebook:
		case GameCenter:
		case QIHOO:
			break;
		case ITOOLS:
			account.setAccountType(TDGAAccount.AccountType.TYPE1);
			break;
		case PP:
			account.setAccountType(TDGAAccount.AccountType.TYPE2);
			break;
		default:
			account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			break;
		}

		account.setAccountName(AccountName);
		// Only 0 and 1 are mapped; any other value is reported as unknown.
		if(gender == 0)
		{
			account.setGender(TDGAAccount.Gender.MALE);
		}
		else if(gender == 1)
		{
			account.setGender(TDGAAccount.Gender.FEMALE);
		}
		else
		{
			account.setGender(TDGAAccount.Gender.UNKNOW);
		}
		account.setLevel(lvl);
		account.setGameServer("国服");
	}

	/**
	 * 账号升级 设置等级
	 * @param id 账号ID
	 */
	public static void AccountLevelUp(String id, int lvl)
	{
		TDGAAccount account = TDGAAccount.setAccount(id);
		account.setLevel(lvl);
	}
	
	
	/**
	 * 充值 用户购买请求
	 * @param orderId 订单ID
	 * @param id 商品ID
	 * @param currencyAmount 现实货币总额
	 * @param virtualCurrencyAmount 虚拟货币总额
	 */
	public static void TalkingDataCharge(String orderId, String id, double currencyAmount, double virtualCurrencyAmount, int nUserLevel)
	{
		// The real-money amount is always reported in CNY, with the channel name passed as the
		// payment type.
		TDGAVirtualCurrency.onChargeRequest(orderId, id, currencyAmount, "CNY", virtualCurrencyAmount, channel);
	}

	/**
	 * 充值 用户购买成功
	 * @param orderId 订单ID
	 */
	public static void TalkingDataChargeDone(String orderId)
	{
		// Use the same orderId that was passed to TalkingDataCharge.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
	/**
	 * SDK账号类型 
	 *
	 */
	public static enum SdkAccountType 
	{
		Default("测试渠道", 0),
		DeviceToken("", 1),
		GameCenter("", 2),
		SinaWeiBo("", 3),
		Facebook("", 4),
		SDK91("", 5),
		QIHOO("", 6),
		KAKAO("", 7),
		Dummy("", 8),
		ITOOLS("iTools", 9),
		PP("PP助手", 10);
		
		private String _name;
		private int _id;
		
		SdkAccountType(String name, int id)
		{
			_name = name;
			_id = id;
		}
		
		public String getName(){return _name;}
		public int getId(){return _id;}
		
		/**
		 * Any id outside 0 to 10, including a negative one, falls back to Default.
		 */
		public static SdkAccountType getType(int id)
		{

			switch(id)
			{
			case 0:
				return Default;
			case 1:
				return DeviceToken;
			case 2:
				return GameCenter;
			case 3:
				return SinaWeiBo;
			case 4:
				return Facebook;
			case 5:
				return SDK91;
			case 6:
				return QIHOO;
			case 7:
				return KAKAO;
			case 8:
				return Dummy;
			case 9:
				return ITOOLS;
			case 10:
				return PP;
			default :
				return Default;
			}

		}
	}
	
}
