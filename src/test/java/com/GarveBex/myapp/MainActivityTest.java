/*
 * Robolectric tests that drive MainActivity through its views: the splash and welcome choice,
 * sign-up, login and the refusals of both. Each test seeds the in-memory database with user and
 * profile, opens the screen with open, then clicks and types. It then checks view visibility, the
 * latest toast, what read finds in the database, the "irNv" and "nomlis" preferences and the next
 * started activity. Screens empties the database before each test and cancels the screens' timers
 * after it. wait lets those timers run in real time.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MainActivity: splash, welcome choice, sign-up and login (jobs 1-3) and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Screens {

	/**
	 * The screen under test; view, click, type and text all look up views on it, so each test must
	 * assign it through open before calling them.
	 */
	private MainActivity main;

	// Job 1: the splash gives way to the welcome choice; each choice shows its form; signed in goes to the feed.
	@Test
	public void splashThenWelcomeChoiceAndSignedInGoesToFeed() throws Exception {
		main = open(MainActivity.class);
		assertEquals(View.VISIBLE, view(R.id.linear13).getVisibility());
		assertEquals(View.GONE, view(R.id.linear15).getVisibility());
		// The splash switches on a java.util.Timer thread, so real time must pass; 4100 ms is long
		// enough for the welcome choice to replace it.
		wait(4100);
		assertEquals(View.GONE, view(R.id.linear13).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.linear15).getVisibility());

		click(R.id.inicsesi);
		assertEquals(View.GONE, view(R.id.linear15).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.linear12).getVisibility());
		assertEquals("INICIAR SESIÓN", ((Button) view(R.id.creacuen)).getText().toString());
		assertEquals(View.GONE, view(R.id.linear8).getVisibility());
		click(R.id.button2);
		assertEquals("REGISTRARSE", ((Button) view(R.id.creacuen)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.linear8).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());

		// With "ign" set to "32" in irNv the app counts as signed in, so a fresh MainActivity goes
		// straight to DocuActivity and finishes.
		prefs("irNv").edit().putString("ign", "32").commit();
		MainActivity signedIn = open(MainActivity.class);
		assertStarted(signedIn, DocuActivity.class);
	}

	// Job 2: sign-up as a student, the eye shown and hidden again, writes the user, the session and opens the feed.
	@Test
	public void signUpWritesUserAndOpensFeed() throws Exception {
		main = open(MainActivity.class);
		click(R.id.button1);
		type(R.id.etnomb, "ana");
		type(R.id.etapell, "pérez");
		click(R.id.tvestud);
		Spinner careers = (Spinner) view(R.id.scarr);
		assertEquals(View.VISIBLE, careers.getVisibility());
		// Position 8 of the careers spinner is the entry that yields the "Estudiante de Medicina
		// humana" profile checked below; idle lets the selection callback run.
		careers.setSelection(8);
		idle();
		type(R.id.etcorre, "ana@mail.com");
		type(R.id.contrainv, "secreto1");
		// The eye copies the hidden field's text into the visible one and back again on the second
		// press, so the edit made while visible, clave1234, is what gets saved.
		click(R.id.visib);
		assertEquals(View.VISIBLE, view(R.id.contravisi).getVisibility());
		assertEquals(View.GONE, view(R.id.contrainv).getVisibility());
		assertEquals("secreto1", text(R.id.contravisi));
		type(R.id.contravisi, "clave1234");
		click(R.id.visib);
		assertEquals(View.VISIBLE, view(R.id.contrainv).getVisibility());
		assertEquals(View.GONE, view(R.id.contravisi).getVisibility());
		assertEquals("clave1234", text(R.id.contrainv));

		click(R.id.creacuen);
		// Gives the database callbacks posted on the main looper time to run before the stored
		// user is read.
		wait(300);
		Map<?, ?> users = (Map<?, ?>) read("sig/usuario");
		assertEquals(1, users.size());
		// Exactly one user exists, so the first key is the one sign-up pushed; the user's Key
		// field and its datosper entry must both carry it.
		Object key = users.keySet().iterator().next();
		Map<?, ?> user = (Map<?, ?>) users.get(key);
		// The typed "ana" and "pérez" are stored capitalised and joined by a space.
		assertEquals("Ana Pérez", user.get("Nombre"));
		assertEquals("ana@mail.com", user.get("Correo"));
		assertEquals("clave1234", user.get("Contraseña"));
		assertEquals("Estudiante de Medicina humana", user.get("Perfil"));
		assertEquals(key, user.get("Key"));
		assertEquals(key, read("datosper/informacion/" + key + "/Key"));
		SharedPreferences session = prefs("irNv");
		assertEquals("32", session.getString("ign", ""));
		assertEquals(key, session.getString("key", ""));
		assertEquals("Ana Pérez", session.getString("nomb", ""));
		assertEquals("Estudiante de Medicina humana", session.getString("perfi", ""));
		assertStarted(main, DocuActivity.class);
	}

	// Job 3: login finds the user among others, loads the profile into the prefs and opens the feed.
	@Test
	public void loginLoadsProfileAndOpensFeed() throws Exception {
		// A second user is stored first; push keys sort in creation order, so login has to look
		// past Eva's entry to find Luis.
		String other = user("Eva Ríos", "eva@mail.com", "otraclave1", "Estudiante de Biología");
		profile(other, "Pais", "Chile", "Ciudad", "Santiago", "Nacim", "1-1-2000-", "Fotperf", "");
		String key = user("Luis Soto", "luis@mail.com", "clave1234", "Profecional especialista en Cardiología");
		profile(key, "Pais", "Perú", "Ciudad", "Lima", "Nacim", "5-3-1990-", "Sexo", "Masculino",
				"Telefono", "999111222", "Fotperf", "file:/tmp/luis.png");
		main = open(MainActivity.class);
		click(R.id.inicsesi);
		type(R.id.etcorre, "Luis@Mail.com");
		type(R.id.contrainv, "clave1234");
		click(R.id.creacuen);

		SharedPreferences session = prefs("irNv");
		assertEquals("32", session.getString("ign", ""));
		assertEquals(key, session.getString("key", ""));
		assertEquals("Luis Soto", session.getString("nomb", ""));
		assertEquals("Profecional especialista en Cardiología", session.getString("perfi", ""));
		assertEquals("file:/tmp/luis.png", session.getString("urlfoto", ""));
		SharedPreferences local = prefs("nomlis");
		assertEquals("Perú", local.getString("ppai", ""));
		assertEquals("Lima", local.getString("Ciudad", ""));
		assertEquals("Masculino", local.getString("psex", ""));
		// The stored birth date "5-3-1990-" is split at each dash into day 5, month 3 and year
		// 1990.
		assertEquals("5", local.getString("pdia", ""));
		assertEquals("3", local.getString("pmes", ""));
		assertEquals("1990", local.getString("paño", ""));
		assertEquals("999111222", local.getString("Telefono", ""));
		// Fotperf is non-empty here, and the screen records this as fope "1".
		assertEquals("1", local.getString("fope", ""));
		assertStarted(main, DocuActivity.class);
	}

	// Sign-up refusals: each shows its message, and none writes a user or signs in.
	@Test
	public void signUpRefusalsWriteNoUser() throws Exception {
		user("Ana Pérez", "ana@mail.com", "clave1234", "Estudiante de Biología");
		main = open(MainActivity.class);
		click(R.id.button1);
		Button send = (Button) view(R.id.creacuen);

		// Nothing is filled in; each press also disables the button, which the app enables again
		// after about 3 s, hence the 3100 ms wait.
		assertEquals("Completa todos los datos", submit());
		assertFalse(send.isEnabled());
		wait(3100);
		assertTrue(send.isEnabled());

		type(R.id.etnomb, "luis");
		type(R.id.etapell, "soto");
		type(R.id.etcorre, "luis@mail.com");
		type(R.id.contrainv, "clave1234");
		assertEquals("Seleciona una categoria para tu perfil", submit());

		click(R.id.tvprof);
		((Spinner) view(R.id.sspec)).setSelection(6);
		idle();
		// An address with no dot after the at sign is refused, and the email field is cleared.
		type(R.id.etcorre, "luis@mailcom");
		assertEquals("El correo que has ingresado no es válido. Intenta con uno diferente.", submit());
		assertEquals("", text(R.id.etcorre));

		type(R.id.etcorre, "luis@mail.com");
		type(R.id.contrainv, "clave12");
		// "clave12" has 7 characters, one short of the 8-character minimum, so the password field
		// is cleared.
		assertEquals("La contraseña debe tener como mínimo 8 carapteres", submit());
		assertEquals("", text(R.id.contrainv));

		type(R.id.contrainv, "clave1234");
		type(R.id.etcorre, "Ana@Mail.com");
		assertEquals("El correo que has ingresado ya existe. Intenta con uno diferente", submit());
		assertEquals("", text(R.id.etcorre));
		wait(4100); // the database answered, so no connection failure follows
		assertEquals("El correo que has ingresado ya existe. Intenta con uno diferente", ShadowToast.getTextOfLatestToast());

		assertEquals(1, ((Map<?, ?>) read("sig/usuario")).size());
		// No refusal wrote any profile data either.
		assertNull(read("datosper/informacion"));
		assertNotEquals("32", prefs("irNv").getString("ign", ""));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// Login refusals: a wrong password and an unknown email each show their message and sign nobody in.
	@Test
	public void loginRefusals() throws Exception {
		String key = user("Luis Soto", "luis@mail.com", "clave1234", "Estudiante de Biología");
		profile(key, "Pais", "Perú");
		main = open(MainActivity.class);
		click(R.id.inicsesi);

		type(R.id.etcorre, "luis@mail.com");
		type(R.id.contrainv, "clave12345");
		// "clave12345" differs from the stored "clave1234", so only the password field is cleared.
		assertEquals("la contraseña es incorrecta", submit());
		assertEquals("", text(R.id.contrainv));

		type(R.id.etcorre, "nadie@mail.com");
		type(R.id.contrainv, "clave1234");
		assertEquals("El correo que has ingresado no existe.", submit());

		assertNotEquals("32", prefs("irNv").getString("ign", ""));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Presses the form's button, as a user does once it is enabled again, and returns the message shown. */
	private String submit() {
		Button send = (Button) view(R.id.creacuen);
		send.setEnabled(true); // the app enables it again 3050 ms after each press
		click(R.id.creacuen);
		return ShadowToast.getTextOfLatestToast();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private void click(int id) {
		// Pressing a disabled view would prove nothing, so this fails instead; idle then runs
		// whatever the click posted to the main thread.
		assertTrue(view(id).isEnabled());
		view(id).performClick();
		idle();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private String text(int id) {
		return ((EditText) view(id)).getText().toString();
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), started(from));
		// The screen must also finish itself, not just start the next one.
		assertTrue(from.isFinishing());
	}

	/**
	 * Stores a user the way sign-up does, under a fresh push key at sig/usuario, and returns that
	 * key. The idle runs the child-event deliveries the database posts, so the data is in place
	 * before any screen opens.
	 */
	private static String user(String name, String mail, String password, String profile) {
		DatabaseReference users = FirebaseDatabase.getInstance().getReference("sig/usuario");
		String key = users.push().getKey();
		Map<String, Object> user = new HashMap<>();
		user.put("Nombre", name);
		user.put("Correo", mail);
		user.put("Contraseña", password);
		user.put("Perfil", profile);
		user.put("Key", key);
		users.child(key).updateChildren(user);
		idle();
		return key;
	}

	private static void profile(String key, String... fields) {
		Map<String, Object> data = new HashMap<>();
		data.put("Key", key);
		// Fields come in name/value pairs, so their count must be even; an odd count would index
		// past the array.
		for (int i = 0; i < fields.length; i += 2) {
			data.put(fields[i], fields[i + 1]);
		}
		// The profile always holds its own Key as well as the given pairs.
		FirebaseDatabase.getInstance().getReference("datosper/informacion").child(key).updateChildren(data);
		idle();
	}
}
