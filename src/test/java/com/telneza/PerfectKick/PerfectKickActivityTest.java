/*
 * Drives PerfectKickActivity's static helpers through the launcher activity startup under
 * Robolectric. It checks what reaches the engine and the analytics log, and how native-driven text
 * fields and the web window are created, reused and rebuilt. It also covers how text is measured,
 * wrapped, cut and copied into a texture, and where device tokens come from. Most checks read
 * ShadowLog messages back by tag, so each expectation is an exact log string. Before every test
 * the static text-field lists are emptied and a fresh activity is built, so handle numbers start
 * again from 1.
 */
package com.telneza.PerfectKick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telneza.perfectkick2014.startup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PerfectKickActivityTest
{
	/**
	 * Kept so that a test can pause, resume or recreate the activity; activity stays the first
	 * instance even after recreate.
	 */
	ActivityController<startup> controller;
	PerfectKickActivity activity;

	/**
	 * Messages logged under the tag, in logging order, so that a test can compare a whole sequence
	 * with one list.
	 */
	static List<String> log(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Before
	public void start()
	{
		// Text fields live for the process, so those of earlier tests are dropped first.
		PerfectKickActivity.s_array_txt.clear();
		PerfectKickActivity.s_hidden_txt.clear();
		// setup() runs create, start and resume, so every test begins with one Resume already
		// logged under gl2jni.
		controller = Robolectric.buildActivity(startup.class).setup();
		activity = controller.get();
	}

	/**
	 * Checks that the field sits at margins x and y with size width by height, and that its text
	 * size in scaled pixels is a third of the height: a field 60 high gets 20, within 0.01.
	 */
	static void assertPlaced(EditText txt, int x, int y, int width, int height)
	{
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txt.getLayoutParams();
		assertEquals(Arrays.asList(x, y, width, height),
				Arrays.asList(param.leftMargin, param.topMargin, param.width, param.height));
		assertEquals(height / 3, txt.getTextSize() / txt.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void lifecycleReachesTheEngineAndRecreationRebuildsTextFields()
	{
		// Called directly, as the GL thread would call it: the first call logs Init and the second
		// logs ResetGL.
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceCreated(null, null);
		// Adds Pause and then Resume to the log.
		controller.pause().resume();
		// One field stays live and one is created and removed at once; after recreation the first
		// must be rebuilt and the removed one must not remain in s_hidden_txt.
		int handle = PerfectKickActivity.createText(10, 20, 200, 60, false, "name", false, 0);
		PerfectKickActivity.RemoveEdit(PerfectKickActivity.createText(0, 0, 50, 30, false, "", false, 0));

		// Pauses and destroys the first instance and resumes a new one, which logs Pause, Destroy
		// and Resume.
		controller.recreate();

		// The full trace: Resume from setup, the two surface calls, the pause and resume pair,
		// then recreation.
		assertEquals(Arrays.asList("Resume", "Init", "ResetGL", "Pause", "Resume", "Pause", "Destroy", "Resume"),
				log("gl2jni"));
		// The analytics pause and resume reports name the activity class and the app id.
		assertTrue(log("TalkingData").containsAll(Arrays.asList(
				"onPause com.telneza.perfectkick2014.startup appId=YOUR_TALKINGDATA_APP_ID",
				"onResume com.telneza.perfectkick2014.startup appId=YOUR_TALKINGDATA_APP_ID")));
		assertTrue(PerfectKickActivity.s_hidden_txt.isEmpty());
		EditText txt = PerfectKickActivity.s_array_txt.get(handle).m_txtCtl;
		assertNotSame(activity, controller.get());
		// The handle still maps to the same place, but its field now hangs in the new instance's
		// window.
		assertSame(controller.get().getWindow().getDecorView(), txt.getRootView());
		assertPlaced(txt, 10, 20, 200, 60);
	}

	@Test
	public void textFieldsAreCreatedEditedMovedShownAndPooled()
	{
		// Handles count up from 1 in creation order. The arguments are x, y, width, height, a
		// password flag and a hint, followed by a flag and an input kind, where 1 gives number
		// input.
		int name = PerfectKickActivity.createText(10, 20, 200, 60, false, "name", false, 0);
		int password = PerfectKickActivity.createText(10, 90, 200, 60, true, "password", false, 0);
		int age = PerfectKickActivity.createText(10, 160, 90, 30, false, "age", false, 1);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(name, password, age));
		EditText nameTxt = PerfectKickActivity.s_array_txt.get(name).m_txtCtl;
		EditText passwordTxt = PerfectKickActivity.s_array_txt.get(password).m_txtCtl;
		assertEquals("name", nameTxt.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT, nameTxt.getInputType());
		// The password flag adds the password variation to plain text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, passwordTxt.getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, PerfectKickActivity.s_array_txt.get(age).m_txtCtl.getInputType());
		assertPlaced(nameTxt, 10, 20, 200, 60);

		PerfectKickActivity.SetEditText(name, "Kim");
		// Moving also rescales the text: the new height of 90 gives size 30 in assertPlaced.
		PerfectKickActivity.moveEdit(name, 30, 40, 300, 90);
		// Hiding gives GONE, not INVISIBLE.
		PerfectKickActivity.showEdit(name, false);
		assertEquals("Kim", PerfectKickActivity.getTextFromHandle(name));
		assertPlaced(nameTxt, 30, 40, 300, 90);
		assertEquals(View.GONE, nameTxt.getVisibility());
		PerfectKickActivity.showEdit(name, true);
		assertEquals(View.VISIBLE, nameTxt.getVisibility());

		PerfectKickActivity.SetEditText(password, "secret");
		// Removal hides the field and pools it. The next createText takes it back under the same
		// handle, with its text cleared, its input type set by the new arguments and its
		// visibility restored.
		PerfectKickActivity.RemoveEdit(password);
		assertEquals(View.GONE, passwordTxt.getVisibility());
		assertEquals(password, PerfectKickActivity.createText(5, 5, 100, 30, false, "nick", false, 0));
		assertSame(passwordTxt, PerfectKickActivity.s_array_txt.get(password).m_txtCtl);
		assertEquals("", PerfectKickActivity.getTextFromHandle(password));
		assertEquals(View.VISIBLE, passwordTxt.getVisibility());
		assertEquals(InputType.TYPE_CLASS_TEXT, passwordTxt.getInputType());

		// An unknown handle gives an empty string and a logged message rather than an exception.
		assertEquals("", PerfectKickActivity.getTextFromHandle(99));
		assertTrue(log("PerfectKickActivity").contains("getText can't find txt edit 99"));
	}

	@Test
	public void stringSizeIsOneLineOrWrappedAndZeroForNoText()
	{
		// Reference measure at the same size, used to derive what the method should report.
		Paint paint = new Paint();
		paint.setTextSize(20);
		// The arrays serve as in-out parameters; width -1 on entry yields the one-line width
		// below.
		int[] width = {-1}, height = {0};
		PerfectKickActivity.getStringSizeWithSystemFont("hello world", 20, width, height);
		// For one line the width is the measured width truncated plus one, so a measure of 98.6
		// reports 99; the height is the paint's recommended line spacing.
		assertEquals((int) paint.measureText("hello world") + 1, width[0]);
		assertEquals(paint.getFontMetricsInt(null), height[0]);

		// Empty text reports 0 by 0, whether a width of 100 or of -1 is passed in.
		width[0] = 100;
		PerfectKickActivity.getStringSizeWithSystemFont("", 20, width, height);
		assertEquals(Arrays.asList(0, 0), Arrays.asList(width[0], height[0]));
		width[0] = -1;
		PerfectKickActivity.getStringSizeWithSystemFont("", 20, width, height);
		assertEquals(Arrays.asList(0, 0), Arrays.asList(width[0], height[0]));
	}

	@Test
	public void linesBreakAtTheWidthByCharacter()
	{
		// Every character 10 wide: legacy graphics measures no glyph widths of its own.
		Paint paint = new Paint() {
			@Override
			public int getTextWidths(String text, float[] widths)
			{
				// Fixed widths make the break points predictable.
				Arrays.fill(widths, 10f);
				return text.length();
			}
		};
		// With limit 35, abc takes 30 and adding d would make 40, so each line holds three
		// characters and g stands alone.
		assertEquals(Arrays.asList("abc", "def", "g"), PerfectKickActivity.breakStringWithWidth("abcdefg", paint, 35));
		// Limit 5 is below one character's width of 10. The first line closes empty before a, and
		// then each character goes on its own line anyway.
		assertEquals(Arrays.asList("", "a", "b"), PerfectKickActivity.breakStringWithWidth("ab", paint, 5));
	}

	@Test
	public void textTextureHasPowerOfTwoSidesAndIsCopiedOut()
	{
		int[] texwidth = {0}, texheight = {0};
		// The buffer has four bytes per pixel for a 128 by 32 texture and is prefilled so that the
		// copy can be seen.
		byte[] data = new byte[128 * 32 * 4];
		Arrays.fill(data, (byte) 0x7f);
		// The 100 by 30 box rounds up to texture sides of 128 and 32, the next powers of two.
		PerfectKickActivity.getStringTextureWithSystemFont("hello", 20, 100, 30, texwidth, texheight, 0x336699,
				false, false, data);

		assertEquals(Arrays.asList(128, 32), Arrays.asList(texwidth[0], texheight[0]));
		// Every prefilled byte is overwritten, and here all of them come back as zero.
		assertArrayEquals(new byte[data.length], data);
		// A side that is already a power of two stays as it is.
		assertEquals(64, PerfectKickActivity.ccNextPOT(64));
	}

	@Test
	public void singleLineIsCutWithDots()
	{
		// Legacy graphics measures one unit per character.
		assertEquals("hello world", PerfectKickActivity.getStringByWidthLimit("hello world", 20, 11));
		// At limit 11 the whole string fits. At limit 8, five characters are kept so that they and
		// three dots make 8. At limit 2 even the dots exceed the limit, yet the dots are still
		// returned.
		assertEquals("hello...", PerfectKickActivity.getStringByWidthLimit("hello world", 20, 8));
		assertEquals("...", PerfectKickActivity.getStringByWidthLimit("hello world", 20, 2));
	}

	@Test
	public void webWindowIsCreatedOnceMovedReloadedAndClosed()
	{
		// The first call creates activity.m_webView, and closing it only hides it.
		PerfectKickActivity.createWebWindow("http://localhost/news", 10, 20, 300, 200);
		WebView view = activity.m_webView;
		PerfectKickActivity.closeWebWindow();
		assertEquals(View.INVISIBLE, view.getVisibility());

		PerfectKickActivity.createWebWindow("http://localhost/events", 30, 40, 320, 240);

		// The second call reuses the same view: it shows the view, loads the new URL and moves it
		// to the new margins and size.
		assertSame(view, activity.m_webView);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("http://localhost/events", shadowOf(view).getLastLoadedUrl());
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(Arrays.asList(30, 40, 320, 240),
				Arrays.asList(param.leftMargin, param.topMargin, param.width, param.height));
	}

	@Test
	public void savedDeviceTokenIsTheInstallationFile() throws Exception
	{
		// The token is the content of the INSTALLATION file in the app's files directory, so
		// repeated calls and the file agree.
		byte[] token = PerfectKickActivity.getSavedDeviceToken();

		assertTrue(token.length > 0);
		assertArrayEquals(token, PerfectKickActivity.getSavedDeviceToken());
		assertArrayEquals(token, Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath()));
	}

	@Test
	public void deviceTokenFallsBackFromAndroidIdToDeviceIdToInstallation()
	{
		// The token comes from ANDROID_ID first, then from the telephony device id, which needs
		// READ_PHONE_STATE, and then from the saved installation token.
		Application app = activity.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		assertArrayEquals("a1b2c3d4e5f6".getBytes(), PerfectKickActivity.getDeviceToken());

		// With this ANDROID_ID value the token comes from the device id instead.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertArrayEquals("358240051111110".getBytes(), PerfectKickActivity.getDeviceToken());

		// With neither source set, the saved token is returned.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		assertArrayEquals(PerfectKickActivity.getSavedDeviceToken(), PerfectKickActivity.getDeviceToken());
	}

	@Test
	public void versionIsTheManifestVersionName()
	{
		// Matches the versionName in the manifest of the test build.
		assertEquals("1.0", PerfectKickActivity.getVersionString());
	}
}
