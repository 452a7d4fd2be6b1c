/*
 * Stand-in for the TalkingData game analytics SDK's charge tracking (see TalkingDataGA): each
 * request is kept until a success with its order id pairs with it, and both are reported through
 * android.util.Log under tag TalkingData.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;

public class TDGAVirtualCurrency
{
	static HashMap<String, String> s_pending = new HashMap<String, String>();

	public static synchronized void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType)
	{
		String request = "orderId=" + orderId + " iapId=" + iapId + " amount=" + currencyAmount + " " + currencyType
				+ " virtual=" + virtualCurrencyAmount + " payment=" + paymentType;
		s_pending.put(orderId, request);
		Log.i(TalkingDataGA.TAG, "onChargeRequest " + request);
	}

	public static synchronized void onChargeSuccess(String orderId)
	{
		String request = s_pending.remove(orderId);
		if (request != null)
			Log.i(TalkingDataGA.TAG, "onChargeSuccess " + request);
		else
			Log.w(TalkingDataGA.TAG, "onChargeSuccess orderId=" + orderId + " has no pending request");
	}
}
