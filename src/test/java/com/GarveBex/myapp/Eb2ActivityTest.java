/*
 * Drives the profile screen under Robolectric against the database client and local preferences,
 * and checks what it shows, what it writes back and what it starts. Most tests first build a
 * signed-in user with signedUp, which seeds a database record, the "nomlis" preferences with
 * placeholder values and the storage grant, then open the screen and act through its views. signUp
 * instead walks MainActivity's own sign-up form, so the screen sees what a real sign-up leaves.
 * Assertions read the saved record back through profile and the preferences through prefs, so a
 * change to either store shows up here. The After hook removes local photo copies so no test
 * inherits another's.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Eb2ActivityTest extends Screens {

	/**
	 * Folder where the screen keeps its local photo copies foto1.jpg to foto3.jpg; removePhotos
	 * and the photo test look here.
	 */
	private static final String DIR = "/storage/emulated/0/ClickMedic/Perfil/";
	/**
	 * Both storage permissions in the order the screen requests them;
	 * asksForStorageAndSetsUpWhateverTheAnswer compares the whole array, so the order matters.
	 */
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** A signed-up user as MainActivity leaves one: Key in the database, _inisiar's prefs, storage allowed. */
	private String signedUp(String perfi) {
		// push().getKey() only makes a new unique child key on the client; nothing is written
		// under sig/usuario.
		String key = FirebaseDatabase.getInstance().getReference("sig/usuario").push().getKey();
		// Writes just the Key field, so the record exists for profile to read while Pais and Nacim
		// stay absent until the screen writes them.
		FirebaseDatabase.getInstance().getReference("datosper/informacion").child(key).updateChildren(Collections.singletonMap("Key", (Object) key));
		// Lets the pending write settle before signing in with the new key.
		idle();
		signIn(key, perfi);
		// Seeds every stored choice with the screen's placeholder texts; tests that want real
		// values overwrite these and set equi to "1" alongside them.
		SharedPreferences.Editor nomlis = prefs("nomlis").edit().putString("equi", "0").putString("fope", "0")
				.putString("ppai", "Selecciona un país").putString("psex", "Sin especificar").putString("pdia", "Día").putString("pmes", "Mes").putString("paño", "Año");
		// Each of these eleven text fields starts as "-editar-", the text the screen draws in grey
		// until the user edits it.
		for (String field : "Ciudad Empleoactual Cargoactual Empleoanter Cargoanter Universid Secundaria Primaria Telefono Correo Facebook".split(" ")) {
			nomlis.putString(field, "-editar-");
		}
		// commit writes synchronously, so the screen opened next reads these values.
		nomlis.commit();
		// Without the grant the screen stops at its permission request and leaves the profile
		// empty, as asksForStorageAndSetsUpWhateverTheAnswer shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		return key;
	}

	/** Signs up through MainActivity's form: a student of Medicina humana, or a professional of the given specialty. */
	private void signUp(String specialty) throws Exception {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.button1).performClick();
		((EditText) main.findViewById(R.id.etnomb)).setText("ana");
		((EditText) main.findViewById(R.id.etapell)).setText("ruiz");
		// A null specialty takes the student path with the career spinner scarr; any other value
		// takes the professional path with the specialty spinner sspec. signUp(null), for example,
		// saves Medicina humana as the career.
		main.findViewById(specialty == null ? R.id.tvestud : R.id.tvprof).performClick();
		choose(main, specialty == null ? R.id.scarr : R.id.sspec, specialty == null ? "Medicina humana" : specialty);
		((EditText) main.findViewById(R.id.etcorre)).setText("ana@mail.com");
		((EditText) main.findViewById(R.id.contrainv)).setText("clave1234");
		// creacuen submits the form; the login test clicks the same button after switching
		// MainActivity to login with inicsesi.
		main.findViewById(R.id.creacuen).performClick();
		// Gives the sign-up's asynchronous steps 300 ms before the grant and the next screen.
		wait(300);
		// Granted only after sign-up, as in signedUp, so the profile screen does not stop at its
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
	}

	/**
	 * Reads the user's record under datosper/informacion as a map; tests use containsKey on it to
	 * prove a placeholder never reached the database.
	 */
	private static Map<?, ?> profile(String key) {
		return (Map<?, ?>) read("datosper/informacion/" + key);
	}

	private static void choose(Activity screen, int spinner, String item) {
		Spinner view = screen.findViewById(spinner);
		// getPosition matches by equals against the adapter's entries, so the text must match an
		// entry exactly, accents included.
		int position = ((ArrayAdapter<String>) view.getAdapter()).getPosition(item);
		view.setSelection(position);
		// The selection listener runs from the looper, so idle is needed before any assertion on
		// what the screen saved.
		idle();
	}

	private static String chosen(Activity screen, int spinner) {
		return (String) ((Spinner) screen.findViewById(spinner)).getSelectedItem();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int icon(Activity screen, int id) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, so tests
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String year(int age) {
		// Current year minus age, so year choices keep the same distance from today; with a
		// current year Y, year(30) gives the string of Y - 30.
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - age);
	}

	/**
	 * Runs after each test and is also called first by the photo test, so a copy left on disk
	 * never lets the screen skip its download.
	 */
	@After
	public void removePhotos() {
		for (String name : new String[] {"foto1.jpg", "foto2.jpg", "foto3.jpg"}) {
			// delete simply returns false for a file that is not there, so no existence check is
			// needed.
			new File(DIR + name).delete();
		}
	}

	@Test
	public void showsTheSavedProfileAndTheSectionOfItsKind() {
		signedUp("Profesional especialista en Cardiología");
		// Stored choices the screen must show on opening, with equi set to "1" alongside them.
		prefs("nomlis").edit().putString("equi", "1").putString("ppai", "Perú").putString("psex", "Femenino").putString("pdia", "5")
				.putString("pmes", "Marzo").putString("paño", year(30)).putString("Ciudad", "Lima").putString("Empleoactual", "Clínica Sur").commit();
		Eb2Activity pro = open(Eb2Activity.class);
		assertEquals("Ana Ruiz", text(pro, R.id.nombr));
		assertEquals("Lima", text(pro, R.id.textview32));
		assertEquals("Clínica Sur", text(pro, R.id.labget1));
		assertEquals("-editar-", text(pro, R.id.labget2));
		// labget2 still holds the placeholder, so it must be drawn in the placeholder colour
		// rather than the normal text colour.
		assertEquals(0xFF9E9E9E, ((TextView) pro.findViewById(R.id.labget2)).getCurrentTextColor());
		// The phone field starts with Peru's dialling prefix taken from the stored country; the
		// student below, with no country, gets "-editar-" instead.
		assertEquals("+51 ", text(pro, R.id.contget1));
		assertEquals("Perú", chosen(pro, R.id.edtpai));
		assertEquals("Femenino", chosen(pro, R.id.edtsex));
		assertEquals("5", chosen(pro, R.id.spdia));
		assertEquals("Marzo", chosen(pro, R.id.spmes));
		assertEquals(year(30), chosen(pro, R.id.spano));
		// The specialty spinner is set from the text after "Profesional especialista en " in the
		// stored profile.
		assertEquals("Cardiología", chosen(pro, R.id.spiespeci));
		// linear125 shows for this professional and linear126 for the student below; exactly one
		// of the two is visible.
		assertTrue(shown(pro, R.id.linear125));
		assertFalse(shown(pro, R.id.linear126));

		// A new student: the placeholders show and none of them reaches the database.
		String student = signedUp("Estudiante de Medicina humana");
		Eb2Activity est = open(Eb2Activity.class);
		assertEquals("Medicina humana", chosen(est, R.id.spicarr));
		assertFalse(shown(est, R.id.linear125));
		assertTrue(shown(est, R.id.linear126));
		assertEquals("Selecciona un país", chosen(est, R.id.edtpai));
		assertEquals("Día", chosen(est, R.id.spdia));
		assertEquals("-editar-", text(est, R.id.contget1));
		Map<?, ?> saved = profile(student);
		assertFalse(saved.containsKey("Pais"));
		assertFalse(saved.containsKey("Nacim"));
		// Unlike country and birth date, the sex placeholder is written to the record as it
		// stands.
		assertEquals("Sin especificar", saved.get("Sexo"));
	}

	@Test
	public void opensAfterSignUpLogoutAndLoginWithNoChoicesMade() throws Exception {
		signUp(null);
		Spinner menu = open(Eb2Activity.class).findViewById(R.id.menu);
		// Item 5 of the menu spinner asks for confirmation before logging out; the positive button
		// below confirms it.
		menu.setSelection(5);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivity login = open(MainActivity.class);
		login.findViewById(R.id.inicsesi).performClick();
		((EditText) login.findViewById(R.id.etcorre)).setText("ana@mail.com");
		((EditText) login.findViewById(R.id.contrainv)).setText("clave1234");
		login.findViewById(R.id.creacuen).performClick();
		idle();
		// Confirms the login completed before the profile screen is opened again.
		assertEquals("32", prefs("irNv").getString("ign", ""));

		Eb2Activity screen = open(Eb2Activity.class);
		assertEquals("Ana Ruiz", text(screen, R.id.nombr));
		assertEquals("Selecciona un país", chosen(screen, R.id.edtpai));
		assertEquals("Día", chosen(screen, R.id.spdia));
		assertEquals("Medicina humana", chosen(screen, R.id.spicarr));
		// The key stored at login locates the same record written at sign-up; choices never made
		// must still be absent from it.
		Map<?, ?> saved = profile(prefs("irNv").getString("key", ""));
		assertFalse(saved.containsKey("Pais"));
		assertFalse(saved.containsKey("Nacim"));
	}

	@Test
	public void keepsASpecialtyChosenAtSignUp() throws Exception {
		signUp("Biología");
		Eb2Activity screen = open(Eb2Activity.class);
		assertEquals("Biología", chosen(screen, R.id.spiespeci));
		// Perfil holds the bare specialty while perfi keeps the full phrase.
		assertEquals("Biología", profile(prefs("irNv").getString("key", "")).get("Perfil"));
		assertEquals("Profesional especialista en Biología", prefs("irNv").getString("perfi", ""));
	}

	@Test
	public void choosesCountryAndBirthDateOnAFreshProfile() {
		String key = signedUp("Estudiante de Medicina humana");
		Eb2Activity screen = open(Eb2Activity.class);
		// Each choose saves at once, so the record is checked with no save button involved.
		choose(screen, R.id.edtpai, "Perú");
		choose(screen, R.id.spdia, "14");
		choose(screen, R.id.spmes, "Mayo");
		choose(screen, R.id.spano, "2001");
		assertEquals("Perú", profile(key).get("Pais"));
		// Nacim joins day, month and year with a dash after each, trailing one included: 14, Mayo
		// and 2001 give "14-Mayo-2001-".
		assertEquals("14-Mayo-2001-", profile(key).get("Nacim"));
		// Checks both the live screen and a freshly opened one, so the choices survive a reload.
		for (Eb2Activity shown : new Eb2Activity[] {screen, open(Eb2Activity.class)}) {
			assertEquals("Perú 14 Mayo 2001", chosen(shown, R.id.edtpai) + " " + chosen(shown, R.id.spdia) + " "
					+ chosen(shown, R.id.spmes) + " " + chosen(shown, R.id.spano));
		}
		// Reopening fires the spinners' initial selections; these must leave the saved date
		// unchanged.
		assertEquals("14-Mayo-2001-", profile(key).get("Nacim"));
	}

	@Test
	public void aCountryAloneLeavesTheDateUnchosen() {
		String key = signedUp("Estudiante de Medicina humana");
		// Only the country is chosen; the three date spinners stay on their placeholders.
		choose(open(Eb2Activity.class), R.id.edtpai, "Perú");
		Eb2Activity again = open(Eb2Activity.class);
		assertEquals("Perú Día Mes Año", chosen(again, R.id.edtpai) + " " + chosen(again, R.id.spdia) + " "
				+ chosen(again, R.id.spmes) + " " + chosen(again, R.id.spano));
		assertEquals("Perú", profile(key).get("Pais"));
		// With the date incomplete, no Nacim is written at all.
		assertFalse(profile(key).containsKey("Nacim"));
	}

	@Test
	public void editsAndSavesATextField() {
		String key = signedUp("Profesional especialista en Cardiología");
		Eb2Activity screen = open(Eb2Activity.class);
		EditText box = screen.findViewById(R.id.etext4);
		assertFalse(box.isShown());
		// The pencil icon enters edit mode: it turns into the save icon, shows the box and hides
		// the city text view.
		screen.findViewById(R.id.imageview31).performClick();
		assertEquals(R.drawable.ic_save_black, icon(screen, R.id.imageview31));
		assertTrue(box.isShown());
		assertFalse(shown(screen, R.id.textview32));
		// The box starts empty, not with "-editar-", even though the field holds the placeholder.
		assertEquals("", box.getText().toString());

		// Saving an empty box is refused with a toast and edit mode stays open.
		screen.findViewById(R.id.imageview31).performClick();
		assertEquals("El campo está vacio", ShadowToast.getTextOfLatestToast());
		assertTrue(box.isShown());

		box.setText("Arequipa");
		screen.findViewById(R.id.imageview31).performClick();
		// Lets the database write finish before reading it back.
		idle();
		assertEquals(R.drawable.ic_edit_black, icon(screen, R.id.imageview31));
		assertFalse(box.isShown());
		assertEquals("Arequipa", text(screen, R.id.textview32));
		assertEquals("Arequipa", profile(key).get("Ciudad"));
		// The value is kept both in the record and in nomlis, so later openings show it.
		assertEquals("Arequipa", prefs("nomlis").getString("Ciudad", ""));
	}

	@Test
	public void savesTheChoices() {
		String key = signedUp("Profesional especialista en Cardiología");
		// Earlier stored choices, so each save below must overwrite a real value rather than a
		// placeholder.
		prefs("nomlis").edit().putString("equi", "1").putString("ppai", "México").putString("pdia", "1").putString("pmes", "Enero").putString("paño", year(16)).commit();
		Eb2Activity pro = open(Eb2Activity.class);
		choose(pro, R.id.edtpai, "Chile");
		choose(pro, R.id.spdia, "12");
		choose(pro, R.id.spmes, "Julio");
		choose(pro, R.id.spano, year(40));
		choose(pro, R.id.edtsex, "Masculino");
		// For this professional Pediatría becomes Perfil, and choosing Biología in the student's
		// spicarr afterwards leaves Perfil unchanged.
		choose(pro, R.id.spiespeci, "Pediatría");
		choose(pro, R.id.spicarr, "Biología");
		Map<?, ?> saved = profile(key);
		assertEquals("Chile", saved.get("Pais"));
		assertEquals("12-Julio-" + year(40) + "-", saved.get("Nacim"));
		assertEquals("Masculino", saved.get("Sexo"));
		assertEquals("Pediatría", saved.get("Perfil"));
		assertEquals("Profesional especialista en Pediatría", prefs("irNv").getString("perfi", ""));
		SharedPreferences nomlis = prefs("nomlis");
		// The nomlis copy must match the record, since the screen restores its spinners from these
		// keys.
		assertEquals("Chile 12 Julio " + year(40) + " Masculino", nomlis.getString("ppai", "") + " " + nomlis.getString("pdia", "") + " "
				+ nomlis.getString("pmes", "") + " " + nomlis.getString("paño", "") + " " + nomlis.getString("psex", ""));

		// signedUp rewrites nomlis and signs in a new key, so the professional's state does not
		// carry over.
		String student = signedUp("Estudiante de Medicina humana");
		Eb2Activity est = open(Eb2Activity.class);
		// For a student the specialty spinner is ignored and spicarr sets Perfil, with perfi built
		// as "Estudiante de " plus the career.
		choose(est, R.id.spiespeci, "Pediatría");
		choose(est, R.id.spicarr, "Enfermería");
		assertEquals("Enfermería", profile(student).get("Perfil"));
		assertEquals("Estudiante de Enfermería", prefs("irNv").getString("perfi", ""));
	}

	/**
	 * NATIVE graphics mode makes Bitmap compress and decode work on real pixels, which the size
	 * and colour checks below depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picksUploadsAndDownloadsAgainTheProfilePhoto() throws Exception {
		// Clears local copies first so the screen must produce them from the picked image.
		removePhotos();
		String key = signedUp("Profesional especialista en Cardiología");
		File picked = File.createTempFile("picked", ".png");
		// A solid red 300 by 200 image, wider than tall, so cropping to a square shows in the
		// stored size.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Eb2Activity screen = open(Eb2Activity.class);
		screen.findViewById(R.id.fotoperf).performClick();
		// The photo view launches a pick for any image type; the test answers it below with the
		// temporary file.
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// Hands the picked file back as a successful result, as a gallery would.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();

		String urlfoto = prefs("irNv").getString("urlfoto", "");
		String urlfotp = prefs("irNv").getString("urlfotp", "");
		assertTrue("the small copy's URL is stored", urlfotp.startsWith("file:"));
		File stored = new File(Uri.parse(urlfoto).getPath());
		File small = new File(Uri.parse(urlfotp).getPath());
		// Uploaded files are found under the temp folder's firebase-storage directory, so the
		// stored URLs are file: URIs pointing there.
		String storage = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
		assertEquals(new File(storage, "Foto perfil").getPath(), stored.getParent());
		// The small copy goes to Foto pub under the stored photo's name prefixed by P.
		assertEquals(new File(storage, "Foto pub/P" + stored.getName()).getPath(), small.getPath());
		Bitmap circle = BitmapFactory.decodeFile(stored.getPath());
		// The 300 by 200 image becomes a 200 by 200 square, the smaller side, masked as a circle:
		// the corner pixel is fully transparent while the centre keeps the red.
		assertEquals(200, circle.getWidth());
		assertEquals(200, circle.getHeight());
		assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
		assertEquals(Color.RED, circle.getPixel(100, 100));
		// The small copy is scaled to 56 pixels wide.
		assertEquals(56, BitmapFactory.decodeFile(small.getPath()).getWidth());
		assertEquals(urlfoto, profile(key).get("Fotperf"));
		// fope turns "1" once a photo has been uploaded.
		assertEquals("1", prefs("nomlis").getString("fope", ""));
		assertEquals("Foto de perfil subida", ShadowToast.getTextOfLatestToast());
		assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.fotoperf)).getDrawable()).getBitmap());
		// After the upload only foto2.jpg remains in the local folder.
		assertFalse(new File(DIR + "foto1.jpg").exists());
		assertFalse(new File(DIR + "foto3.jpg").exists());
		assertTrue(new File(DIR + "foto2.jpg").exists());

		// The local copy is gone: the next visit downloads the stored photo again.
		new File(DIR + "foto2.jpg").delete();
		Eb2Activity again = open(Eb2Activity.class);
		assertTrue(new File(DIR + "foto1.jpg").exists());
		assertTrue(new File(DIR + "foto2.jpg").exists());
		// textview52 is hidden once the downloaded photo is shown, and the image shown is the
		// 200-pixel circle.
		assertFalse(shown(again, R.id.textview52));
		assertEquals(200, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.fotoperf)).getDrawable()).getBitmap().getWidth());
		// Removes the uploaded files and the temp image, which the After hook does not cover.
		stored.delete();
		small.delete();
		picked.delete();
	}

	@Test
	public void collapsesSectionsSwapsEyesAndAnnouncesTheUpdate() throws Exception {
		signedUp("Profesional especialista en Cardiología");
		Eb2Activity screen = open(Eb2Activity.class);
		// The header at each index collapses and expands the body at the same index.
		int[] headers = {R.id.linfogener, R.id.linfolabo, R.id.linfoacad, R.id.linfocontac};
		int[] bodies = {R.id.liinforgener, R.id.linear112, R.id.linear98, R.id.linear129};
		for (int header : headers) {
			screen.findViewById(header).performClick();
		}
		// Gives the delayed visibility changes 200 ms before checking.
		wait(200);
		for (int body : bodies) {
			assertEquals(View.GONE, screen.findViewById(body).getVisibility());
		}
		for (int header : headers) {
			screen.findViewById(header).performClick();
		}
		wait(200);
		for (int body : bodies) {
			assertEquals(View.VISIBLE, screen.findViewById(body).getVisibility());
		}

		// Each eye toggles its icon between visible and hidden on every click, so two clicks
		// return it to the start.
		for (int eye : new int[] {R.id.imageview29, R.id.imageview22, R.id.imageview36}) {
			screen.findViewById(eye).performClick();
			assertEquals(R.drawable.ic_visibility_off_black, icon(screen, eye));
			screen.findViewById(eye).performClick();
			assertEquals(R.drawable.ic_visibility_black, icon(screen, eye));
		}

		for (int entry : new int[] {R.id.linear145, R.id.linear146}) {
			// Cleared first so each entry's toast is its own; otherwise the second check would
			// pass on the first entry's toast.
			ShadowToast.reset();
			screen.findViewById(entry).performClick();
			assertEquals("Disponible en la próxima actualización", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void bottomBarMenuAndLogout() {
		signedUp("Profesional especialista en Cardiología");
		Eb2Activity screen = open(Eb2Activity.class);
		int[] icons = {R.id.imageview2, R.id.imageview1, R.id.imageview3};
		Class<?>[] targets = {DocuActivity.class, CalcActivity.class, EbooActivity.class};
		// Icons and targets line up by index: imageview2 opens DocuActivity, imageview1
		// CalcActivity, imageview3 EbooActivity.
		for (int i = 0; i < icons.length; i++) {
			screen.findViewById(icons[i]).performClick();
			assertEquals(targets[i].getName(), started(screen));
		}
		assertMenuAndLogout(screen);
	}

	@Test
	public void asksForStorageAndSetsUpWhateverTheAnswer() {
		signedUp("Profesional especialista en Cardiología");
		// Denied after signedUp granted, so opening the screen triggers its request.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		Eb2Activity screen = open(Eb2Activity.class);
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		// The screen asks with request code 1000; the reply below must use the same code.
		assertEquals(1000, asked.requestCode);
		assertArrayEquals(STORAGE, asked.requestedPermissions);
		// Until the answer arrives the profile is not loaded.
		assertEquals("", text(screen, R.id.nombr));
		// Both entries are -1, PackageManager.PERMISSION_DENIED; the screen loads the profile even
		// after a refusal.
		screen.onRequestPermissionsResult(1000, STORAGE, new int[] {-1, -1});
		idle();
		assertEquals("Ana Ruiz", text(screen, R.id.nombr));
		assertEquals("Cardiología", chosen(screen, R.id.spiespeci));
	}

}
