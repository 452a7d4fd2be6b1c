/*
 * Checks the analytics reports that startup's static methods produce for accounts and charges.
 * After each call it reads the newest TalkingData log message. TDGAAccount keeps one account per
 * id, so a later call for the same id still shows the fields set earlier.
 */
package com.telneza.perfectkick2014;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	/**
	 * Throws if nothing has yet been logged under the tag.
	 */
	static String lastReport()
	{
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("TalkingData");
		return items.get(items.size() - 1).msg;
	}

	@Test
	public void accountIsReportedWithItsTypeGenderAndLevel()
	{
		// Type 9 maps to TYPE1 and type 10 to TYPE2; gender 0 maps to MALE and gender 1 to FEMALE.
		startup.TalkingDataAccount(9, "itools-1", "Kim", 0, 3);
		assertEquals("setGameServer account id=itools-1 type=TYPE1 name=Kim gender=MALE level=3 server=国服", lastReport());
		startup.TalkingDataAccount(10, "pp-1", "Lee", 1, 5);
		assertEquals("setGameServer account id=pp-1 type=TYPE2 name=Lee gender=FEMALE level=5 server=国服", lastReport());
		// Type 42 gives ANONYMOUS and gender 7 gives UNKNOW, while types 2, 3, 4 and 6 leave the
		// type unset, shown as null.
		startup.TalkingDataAccount(42, "other-1", "Park", 7, 1);
		assertEquals("setGameServer account id=other-1 type=ANONYMOUS name=Park gender=UNKNOW level=1 server=国服", lastReport());
		for (int type : new int[] {2, 3, 4, 6})
		{
			startup.TalkingDataAccount(type, "unset-" + type, "Choi", 0, 2);
			assertEquals("setGameServer account id=unset-" + type + " type=null name=Choi gender=MALE level=2 server=国服", lastReport());
		}

		// Same id as the first account, so only the level changes while the type, name and gender
		// stay.
		startup.AccountLevelUp("itools-1", 4);
		assertEquals("setLevel account id=itools-1 type=TYPE1 name=Kim gender=MALE level=4 server=国服", lastReport());
	}

	@Test
	public void chargeIsRequestedInCnyAndPairedWithItsSuccess()
	{
		// The amount is reported in CNY. The request waits under order-1 until the matching
		// success repeats it.
		startup.TalkingDataCharge("order-1", "gems-100", 6.0, 60.0, 3);
		String request = "orderId=order-1 iapId=gems-100 amount=6.0 CNY virtual=60.0 payment=当乐android";
		assertEquals("onChargeRequest " + request, lastReport());

		startup.TalkingDataChargeDone("order-1");
		assertEquals("onChargeSuccess " + request, lastReport());
	}
}
