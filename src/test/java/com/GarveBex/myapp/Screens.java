package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared by the screens' tests: each test starts with an empty database, opens screens as the app
 * does, lets their timers run in real time, and stops those timers when it ends.
 */
public abstract class Screens {

	private final List<Activity> opened = new ArrayList<>();

	@Before
	public void emptyDatabase() throws Exception {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		((Map<?, ?>) field(database, "root")).clear();
		((List<?>) field(database, "childRegistrations")).clear();
	}

	@After
	public void stopTimers() throws Exception {
		for (Activity activity : opened) {
			((Timer) field(activity, "_timer")).cancel();
		}
	}

	/** Builds the screen through onCreate, onStart, onPostCreate and onResume, and shows it. */
	protected <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		opened.add(activity);
		idle();
		return activity;
	}

	/** Runs what is due on the main thread, the database's callbacks among them. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits real time for the screens' java.util.Timer threads, running the main thread meanwhile. */
	protected static void wait(int millis) throws InterruptedException {
		for (int waited = 0; waited < millis; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The name the signed-in user goes by. */
	protected static final String USER = "Ana Ruiz";

	/** Signs USER in as MainActivity._inisiar leaves a session (signed up today), the feed's welcome already seen. */
	protected static void signIn(String key, String perfi) {
		prefs("irNv").edit().putString("ign", "32").putString("key", key).putString("nomb", USER).putString("perfi", perfi)
				.putString("opyco", String.valueOf(System.currentTimeMillis() / 86400000)).putString("bv", "x").putString("bv0", "x").commit();
		prefs("ddoc").edit().putString("val", "1").commit();
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Writes a post to cont/publi and its watch entry to cont/paral, as the publish screen would; returns its key. */
	protected static String post(String... fields) {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		String key = database.getReference("cont/publi").push().getKey();
		Map<String, Object> data = new HashMap<>(Map.of("key", key, "perfil", "Estudiante de Medicina", "tipo", "texto", "nomcoment", ""));
		for (int i = 0; i < fields.length; i += 2) {
			data.put(fields[i], fields[i + 1]);
		}
		database.getReference("cont/publi").child(key).updateChildren(data);
		database.getReference("cont/paral").child(key)
				.updateChildren(Map.of("nomb", data.get("nomb"), "perfil", data.get("perfil"), "nomcoment", data.get("nomcoment")));
		idle();
		return key;
	}

	/** The value at this path of the database (a Map for a node with children), null if there is none. */
	protected static Object read(String path) {
		Object[] value = new Object[1];
		FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue(new GenericTypeIndicator<Object>() {});
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		idle();
		return value[0];
	}

	/** The class name of the next screen this one started. */
	protected static String started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The menu the feed, comments, calculators and profile screens share, with a user signed in: entries 1-4 open
	 * their screens and go back to the placeholder; entry 5 asks "Cerrar sesión", "Ahora no" keeps the session,
	 * "Si" ends it, opens MainActivity and finishes the screen.
	 */
	protected static void assertMenuAndLogout(Activity screen) {
		Spinner menu = screen.findViewById(R.id.menu);
		Class<?>[] entries = {CompActivity.class, FireActivity.class, PolActivity.class, AbvActivity.class};
		for (int i = 0; i < entries.length; i++) {
			menu.setSelection(i + 1);
			idle();
			assertEquals(entries[i].getName(), started(screen));
			assertEquals(0, menu.getSelectedItemPosition());
		}
		menu.setSelection(5);
		idle();
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cerrar sesión", shadowOf(logout).getTitle().toString());
		logout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("32", prefs("irNv").getString("ign", ""));
		assertFalse(screen.isFinishing());
		logout.show();
		logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", prefs("irNv").getString("ign", ""));
		assertEquals(MainActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
