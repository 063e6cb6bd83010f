/*
 * Drives the Glasgow score screen under Robolectric: each test sets the three response spinners,
 * presses the compute button and checks the score text, its band, the one-time tip dialog and the
 * share menu. compute holds the order the screen needs, all three selections settled by idle
 * before the button is clicked. RESULT is the text every share path carries: a store link line,
 * then the scale name, the score text and the band.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FecgActivityTest extends Screens {

	private static final String RESULT = "https://play.google.com/store/apps/details?id=com.GarveBex.myapp\n"
			+ "Escala de coma de Glasgow: 14   :\nTrauma leve";

	/** Job 19: the three responses give the score and its band; the first-time tip shows 1 s later, once. */
	@Test
	public void scoresAndShowsTipOnce() throws Exception {
		// MainActivity._inisiar stores comp "0" at sign-up and login.
		prefs("mb").edit().putString("comp", "0").commit();
		FecgActivity fecg = open(FecgActivity.class);
		compute(fecg, 0, 1, 0);
		assertEquals("14   :", text(fecg, R.id.textview5));
		assertEquals("Trauma leve", text(fecg, R.id.textview6));
		// No tip right after computing; it appears only after the one-second delay.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		wait(1100);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		assertTrue(shadowOf(tip).getMessage().toString().startsWith("Puedes compartir tus resultados"));
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the tip stores comp "1", after which it does not show again.
		assertEquals("1", fecg.getSharedPreferences("mb", 0).getString("comp", ""));

		fecg.findViewById(R.id.button2).performClick();
		wait(1100);
		// A second computation past the same delay shows no new dialog, so the latest one is still
		// the accepted tip.
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 19's bands at their edges: 13 leve, 12 moderado, 8 grave, 9 moderado. */
	@Test
	public void bandBoundaries() {
		FecgActivity fecg = open(FecgActivity.class);
		// Each case follows one of another band, so a band left unset keeps the wrong text.
		int[][] choices = {{0, 2, 0}, {1, 0, 2}, {0, 3, 4}, {2, 4, 0}};
		String[][] expected = {{"13   :", "Trauma leve"}, {"12   :", "Trauma moderado"},
				{"8   :", "Trauma grave!!"}, {"9   :", "Trauma moderado"}};
		for (int i = 0; i < choices.length; i++) {
			compute(fecg, choices[i][0], choices[i][1], choices[i][2]);
			assertEquals(expected[i][0], text(fecg, R.id.textview5));
			assertEquals(expected[i][1], text(fecg, R.id.textview6));
		}
	}

	/** Job 20: share the result by WhatsApp, by SMS, copy it; then back closes the screen. */
	@Test
	public void sharesResultAndGoesBack() {
		FecgActivity fecg = open(FecgActivity.class);
		compute(fecg, 0, 1, 0);
		Spinner share = fecg.findViewById(R.id.spinner4);

		share.setSelection(1);
		idle();
		Intent whatsapp = shadowOf(fecg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
		assertEquals("whatsapp://send?text=" + RESULT, whatsapp.getDataString());
		// The screen resets the spinner to 0 after acting, so picking the same option again fires
		// again.
		assertEquals(0, share.getSelectedItemPosition());

		share.setSelection(2);
		idle();
		Intent sms = shadowOf(fecg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:?body=" + RESULT, sms.getDataString());

		share.setSelection(3);
		idle();
		// Copying starts no activity; it puts RESULT on the clipboard and confirms with a toast.
		assertNull(shadowOf(fecg).getNextStartedActivity());
		ClipboardManager clipboard = fecg.getSystemService(ClipboardManager.class);
		assertEquals(RESULT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copiado al portapapeles", ShadowToast.getTextOfLatestToast());
		assertEquals(0, share.getSelectedItemPosition());

		fecg.findViewById(R.id.imageview1).performClick();
		assertTrue(fecg.isFinishing());
	}

	private static void compute(FecgActivity fecg, int eye, int verbal, int motor) {
		((Spinner) fecg.findViewById(R.id.apeocu)).setSelection(eye);
		((Spinner) fecg.findViewById(R.id.resver)).setSelection(verbal);
		((Spinner) fecg.findViewById(R.id.resmot)).setSelection(motor);
		// Lets the three selections reach the screen's listeners before the button computes from
		// them.
		idle();
		fecg.findViewById(R.id.button2).performClick();
	}
}
