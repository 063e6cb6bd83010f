/*
 * Robolectric tests of CalcActivity's screen: its five foldable sections, the twenty-five
 * calculator entries they hold, and the bottom bar, menu and logout. Each test opens the screen
 * with the inherited open helper, clicks views found by id, and then checks a visibility, a
 * rotation or the intent the screen started. The fold test waits after each click so the arrow's
 * turn has settled before its angle is read.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest extends Screens {

	/** Job 17: each section folds and unfolds from its arrow and from its header, sharing one state. */
	@Test
	public void sectionsFoldFromArrowAndHeader() throws Exception {
		CalcActivity calc = open(CalcActivity.class);
		// Each row holds the arrow's id, the header's id and the id of the list those two fold, in
		// that order.
		int[][] sections = {
				{R.id.imageview42, R.id.gen, R.id.linear11},
				{R.id.imageview43, R.id.medint, R.id.linear29},
				{R.id.imageview44, R.id.obst, R.id.linear31},
				{R.id.imageview45, R.id.uci, R.id.linear35},
				{R.id.imageview46, R.id.hem, R.id.linear34}};
		for (int[] section : sections) {
			View arrow = calc.findViewById(section[0]);
			View list = calc.findViewById(section[2]);
			// Every section starts unfolded; the arrow must fold it and turn to -90 degrees, then
			// the header must unfold it and turn the arrow back to 0, which shows that both views
			// act on one shared state.
			assertEquals(View.VISIBLE, list.getVisibility());
			arrow.performClick();
			// The 250 ms pause lets the fold settle before the angle is compared within 0.01
			// degrees.
			wait(250);
			assertEquals(View.GONE, list.getVisibility());
			assertEquals(-90f, arrow.getRotation(), 0.01f);
			calc.findViewById(section[1]).performClick();
			wait(250);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(0f, arrow.getRotation(), 0.01f);
		}
	}

	/** Job 18: every entry of the five sections opens its own calculator screen. */
	@Test
	public void everyEntryOpensItsCalculator() {
		CalcActivity calc = open(CalcActivity.class);
		// Each pair is an entry's view id and the activity class it must start; twenty-five pairs
		// cover the five sections.
		Object[][] entries = {
				{R.id.escogl, FecgActivity.class}, {R.id.ecglac, FecgnActivity.class},
				{R.id.aclcre, FwellsActivity.class}, {R.id.inmaco, FpamActivity.class},
				{R.id.peid, FpiActivity.class}, {R.id.fpark, FparkActivity.class},
				{R.id.gaur, FgurActivity.class}, {R.id.pamr, FpamerActivity.class},
				{R.id.rdle, RdleActivity.class}, {R.id.brani, AngActivity.class},
				{R.id.esnor, RchaActivity.class}, {R.id.gaca, GascaActivity.class},
				{R.id.fcen, FkarvActivity.class}, {R.id.esep, EpoActivity.class},
				{R.id.bicl, FbishActivity.class}, {R.id.bimo, FbishmActivity.class},
				{R.id.pfe, FpfeActivity.class}, {R.id.capu, CapuActivity.class},
				{R.id.egpfur, MasActivity.class}, {R.id.egpau, EgauActivity.class},
				{R.id.apga, ApgaActivity.class}, {R.id.apii, Ap2Activity.class},
				{R.id.puso, PunsofActivity.class}, {R.id.cha2, Fcha2Activity.class},
				{R.id.inprre, FiprActivity.class}};
		for (Object[] entry : entries) {
			calc.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes the intent off the shadow's record of started
			// activities, so a later loop pass does not see it again.
			Intent started = shadowOf(calc).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			// resolveActivity must find the target, so each class also has to be registered with
			// the package manager and not only named in the intent.
			assertNotNull(calc.getPackageManager().resolveActivity(started, 0));
		}
	}

	/** Job 18: the bottom bar, the menu's four screens, and logout (cancel, then confirm). */
	@Test
	public void bottomBarMenuAndLogout() {
		// Signs in as a medical student before the screen opens; assertMenuAndLogout then drives
		// the menu and the logout dialog.
		signIn("-usuario", "Estudiante de Medicina");
		CalcActivity calc = open(CalcActivity.class);
		calc.findViewById(R.id.imageview2).performClick();
		assertEquals(DocuActivity.class.getName(), started(calc));
		calc.findViewById(R.id.imageview3).performClick();
		assertEquals(EbooActivity.class.getName(), started(calc));
		calc.findViewById(R.id.imageview4).performClick();
		assertEquals(Eb2Activity.class.getName(), started(calc));
		// Opening Eb2Activity from imageview4 also stores "cerr" under ebk in the env preferences.
		assertEquals("cerr", calc.getSharedPreferences("env", 0).getString("ebk", ""));
		assertMenuAndLogout(calc);
		assertEquals(0, ((Spinner) calc.findViewById(R.id.menu)).getSelectedItemPosition()); // logout too goes back to the placeholder
	}
}
