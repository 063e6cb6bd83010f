package com.GarveBex.myapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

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

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
