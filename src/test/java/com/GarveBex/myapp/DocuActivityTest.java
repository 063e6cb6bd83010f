/*
 * Robolectric tests of DocuActivity, the feed of posts, run on a screen tall enough (h2000dp) for
 * every row to be laid out at once. The tests seed posts, open the feed and check each row's
 * texts, counts, checked options and bar scales. They also check that likes and votes count once
 * per user, even from a stale row bound before the click; that a post is handed to ComentActivity
 * through dnot and an ebook to MeprActivity through debk; the new-posts badge and each row's
 * images; notifications after the feed is left and none after logout; and the welcome, offline,
 * opinion and share prompts, timed by the sign-up day kept in irNv's opyco.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DocuActivityTest extends Screens {

	private static final String STUDENT = "Estudiante de Medicina";

	@Test
	public void firstOpenWelcomesThenShowsOfflineNoticeWhenNothingLoads() throws Exception {
		signIn(0);
		// With val "0" in ddoc, the welcome dialog appears after about 900 ms, and accepting it
		// sets val to "1".
		prefs("ddoc").edit().putString("val", "0").commit();
		DocuActivity feed = open(DocuActivity.class);
		wait(900);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Felicidades!", shadowOf(welcome).getTitle().toString());
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", prefs("ddoc").getString("val", ""));
		// After ten more seconds with no posts, the loader is hidden and the offline notice is
		// shown.
		wait(10300);
		TextView notice = feed.findViewById(R.id.tdesconect);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertTrue(notice.getText().toString().startsWith("No se pudo cargar el contenido"));
		assertEquals(View.GONE, feed.findViewById(R.id.laoding).getVisibility());
	}

	@Test
	public void loadsPostsNewestFirstWithTheirParts() throws Exception {
		signIn(0);
		// Three posts, the newest seeded last; Luis's post is already liked by the user, so its
		// like button must be disabled.
		post("nomb", "Luis Paz", "conte", "Mirad https://medic.org", "like", "Martaπ" + USER + "π", "nomcoment", "Marta♥Pedro♥");
		post("nomb", "Marta Gil", "perfil", "Médico cirujano", "tipo", "ebook", "conte", "Manual de Urgencias\n", "link", "https://libros.org/urg.pdf");
		post("nomb", "Pedro Sol", "tipo", "pregu", "conte", "¿Fármaco?", "alt_a", "Aspirina", "alt_b", "Heparina", "alt_c", "Nada", "vot_a", USER + "π", "vot_c", "Luisπ");
		DocuActivity feed = open(DocuActivity.class);
		View question = row(feed, 0);
		assertEquals("Pedro Sol", text(question, R.id.nombre));
		assertEquals("Aspirina", text(question, R.id.alt_a));
		assertEquals("1", text(question, R.id.vot_a));
		assertTrue(((CheckBox) question.findViewById(R.id.alt_a)).isChecked());
		// Two voters, one on a, so bar a is scaled to 50, the percentage 1 / 2 × 100.
		assertEquals(50f, question.findViewById(R.id.barra).getScaleX(), 0.01f);
		View ebook = row(feed, 1);
		// An ebook's text keeps its trailing newline after the "EBOOK: " prefix.
		assertEquals("EBOOK: Manual de Urgencias\n", text(ebook, R.id.cont));
		assertEquals("https://libros.org/urg.pdf", text(ebook, R.id.tvlink));
		assertEquals(View.VISIBLE, ebook.findViewById(R.id.lieboo).getVisibility());
		View text = row(feed, 2);
		assertEquals("Luis Paz", text(text, R.id.nombre));
		// The plain URL in the text becomes one clickable link.
		assertEquals(1, ((TextView) text.findViewById(R.id.cont)).getUrls().length);
		assertEquals("2", text(text, R.id.contlikes));
		assertEquals("2", text(text, R.id.contcoment));
		assertFalse(text.findViewById(R.id.linlike).isEnabled());
	}

	@Test
	public void aUserLikesAPostOnlyOnce() throws Exception {
		signIn(0);
		post("nomb", "Marta Gil", "like", "Luisπ");
		String key = post("nomb", "Luis Paz", "like", "Martaπ");
		DocuActivity feed = open(DocuActivity.class);
		View row = row(feed, 0);
		// stale is a row of a second feed, bound before the like, used to show that a click there
		// cannot like again.
		View stale = row(open(DocuActivity.class), 0);
		assertEquals("1", text(row, R.id.contlikes));
		row.findViewById(R.id.linlike).performClick();
		// Rebinding row 0 before the database answers must not lose or repeat the like.
		scroll(feed); // before the database answers
		idle();
		assertEquals("Martaπ" + USER + "π", read("cont/publi/" + key + "/like"));
		assertFalse(row.findViewById(R.id.linlike).isEnabled());
		wait(200); // the new count's re-layout has run getView again
		assertEquals(R.drawable.heart, resource(row.findViewById(R.id.ilikes)));
		assertEquals("2", text(row, R.id.contlikes));
		// Row 1, Marta's post, keeps its single like: only the clicked post changed.
		assertEquals("1", text(row(feed, 1), R.id.contlikes));
		// The stale row's data predates the like, yet clicking it must leave like unchanged.
		stale.findViewById(R.id.linlike).performClick();
		idle();
		assertEquals("Martaπ" + USER + "π", read("cont/publi/" + key + "/like"));
		View reopened = row(open(DocuActivity.class), 0);
		assertEquals("2", text(reopened, R.id.contlikes));
		assertEquals(R.drawable.heart, resource(reopened.findViewById(R.id.ilikes)));
		assertFalse(reopened.findViewById(R.id.linlike).isEnabled());
	}

	@Test
	public void aUserVotesInAQuestionOnlyOnce() throws Exception {
		signIn(0);
		// vot_b starts empty and the user picks b.
		String key = post("nomb", "Pedro Sol", "tipo", "pregu", "conte", "¿Fármaco?", "alt_a", "Aspirina", "alt_b", "Heparina",
				"alt_c", "Nada", "vot_a", "Luisπ", "vot_b", "", "vot_c", "Martaπ");
		DocuActivity feed = open(DocuActivity.class);
		View row = row(feed, 0);
		View stale = row(open(DocuActivity.class), 0);
		// Option b's result line stays hidden until the user votes.
		assertEquals(View.GONE, row.findViewById(R.id.lalt_b).getVisibility());
		row.findViewById(R.id.alt_b).performClick();
		scroll(feed);
		idle();
		assertEquals(USER + "π", read("cont/publi/" + key + "/vot_b"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lalt_c).getVisibility());
		wait(600); // the bars' animation, and the re-layout's getView
		// After the vote there is one voter per option, three in all, so bar b is scaled to 100 /
		// 3, about 33.33.
		assertEquals(100f / 3, row.findViewById(R.id.barrb).getScaleX(), 0.01f);
		assertEquals("1", text(row, R.id.vot_b));
		// The stale row's vote for c must not be saved, because the user has already voted.
		stale.findViewById(R.id.alt_c).performClick();
		idle();
		assertEquals("Martaπ", read("cont/publi/" + key + "/vot_c"));
		View reopened = row(open(DocuActivity.class), 0);
		assertTrue(((CheckBox) reopened.findViewById(R.id.alt_b)).isChecked());
		assertEquals("1", text(reopened, R.id.vot_b));
	}

	@Test
	public void opensAPostsCommentsHandingItOverThroughDnot() throws Exception {
		signIn(0);
		// This older post sits at row 1; its comment button copies its key, author, profile,
		// photo, picture and options into dnot, with abrir "0".
		String key = post("nomb", "Luis Paz", "perfil", "Médico cirujano", "urlfotp", "file:///fotos/luis.png", "tipo", "pregu",
				"conte", "¿Dosis?", "linkimg", "file:///fotos/rx.png", "alt_a", "1 mg", "alt_b", "2 mg", "alt_c", "5 mg");
		post("nomb", "Marta Gil", "conte", "Hola");
		DocuActivity feed = open(DocuActivity.class);
		row(feed, 1).findViewById(R.id.licome).performClick();
		assertEquals(ComentActivity.class.getName(), started(feed));
		SharedPreferences dnot = prefs("dnot");
		assertEquals(key, dnot.getString("key", ""));
		assertEquals("Luis Paz", dnot.getString("nomb", ""));
		assertEquals("Médico cirujano", dnot.getString("perf", ""));
		assertEquals("file:///fotos/luis.png", dnot.getString("fotper", ""));
		assertEquals("file:///fotos/rx.png", dnot.getString("liimpu", ""));
		assertEquals("5 mg", dnot.getString("alt-c", ""));
		assertEquals("0", dnot.getString("abrir", ""));
	}

	@Test
	public void anEbookPostIsDownloadedReadAndShared() throws Exception {
		signIn(0);
		post("nomb", "Marta Gil", "tipo", "ebook", "conte", "Manual de Urgencias\n", "link", "https://libros.org/urg.pdf");
		DocuActivity feed = open(DocuActivity.class);
		View row = row(feed, 0);
		row.findViewById(R.id.iview).performClick();
		assertEquals(MeprActivity.class.getName(), started(feed));
		// Read stores the title without its trailing newline under key in debk, and the link under
		// the title itself.
		assertEquals("Manual de Urgencias", prefs("debk").getString("key", ""));
		assertEquals("https://libros.org/urg.pdf", prefs("debk").getString("Manual de Urgencias", ""));
		row.findViewById(R.id.idown).performClick();
		Intent download = shadowOf(feed).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("https://libros.org/urg.pdf"), download.getData());
		assertNull(download.getComponent()); // handed to another app, not to the reader just opened
		row.findViewById(R.id.ishar).performClick();
		Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Estoy leyendo Manual de Urgencias\nhttps://libros.org/urg.pdf", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newPostsBadgeAndRefreshShowEachPostsOwnPhotoAndImage() throws Exception {
		signIn(0);
		// Three one-colour files whose Uris act as the posts' photos and pictures.
		String red = image(Color.RED), green = image(Color.GREEN), blue = image(Color.BLUE);
		post("nomb", "Luis Paz", "urlfotp", red, "linkimg", green);
		post("nomb", "Marta Gil", "urlfotp", blue);
		DocuActivity feed = open(DocuActivity.class);
		ImageView news = feed.findViewById(R.id.news);
		// A post added while the feed is open turns the news icon to ic_web1; clicking it restores
		// ic_public_white and reloads, after which mb's eje is "3", the post count.
		String key = post("nomb", "Pedro Sol", "urlfotp", green, "linkimg", blue);
		wait(400);
		assertEquals(R.drawable.ic_web1, resource(news));
		news.performClick();
		assertEquals(R.drawable.ic_public_white, resource(news));
		wait(200);
		assertEquals("3", prefs("mb").getString("eje", ""));
		ListView list = feed.findViewById(R.id.publicaciones);
		shadowOf(list).populateItems();
		wait(600);
		// For each row, newest first, the expected photo and picture colours; 0 marks Marta's post
		// without a picture, whose picture box must be hidden, so no row shows another post's
		// image.
		int[][] expected = {{Color.GREEN, Color.BLUE}, {Color.BLUE, 0}, {Color.RED, Color.GREEN}};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(expected[i][0], color(row.findViewById(R.id.imageview1)));
			if (expected[i][1] != 0) {
				assertEquals(expected[i][1], color(row.findViewById(R.id.imagpubli)));
			}
		}
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.lyimagpubli).getVisibility());
		// The reloaded newest row hands its own key and images to dnot.
		list.getChildAt(0).findViewById(R.id.licome).performClick();
		assertEquals(key, prefs("dnot").getString("key", ""));
		assertEquals(green, prefs("dnot").getString("fotper", ""));
		assertEquals(blue, prefs("dnot").getString("liimpu", ""));
	}

	@Test
	public void afterLeavingTheFeedNewPostsAndCommentsOnOwnPostsAreNotified() throws Exception {
		signIn(0);
		String own = post("nomb", USER, "nomcoment", "Luis♥");
		DocuActivity feed = open(DocuActivity.class);
		// Pauses and stops the feed as if the user had left it; existing posts must not raise a
		// notification.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(feed);
		NotificationManager manager = feed.getSystemService(NotificationManager.class);
		wait(300);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		// A new post is notified under "Noticias" with an intent for ComentActivity, and dnot then
		// holds that post's author.
		post("nomb", "Luis Paz");
		wait(300);
		Notification post = shadowOf(manager).getNotification(0);
		assertEquals("Noticias", post.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Un estudiante a ha hecho una nueva publicación", post.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ComentActivity.class.getName(), shadowOf(post.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Luis Paz", prefs("dnot").getString("nomb", ""));
		// A new commenter on the user's own post in cont/paral raises a second notification, and
		// dnot then holds that post's author, the user.
		FirebaseDatabase.getInstance().getReference("cont/paral").child(own).updateChildren(Map.of("nomcoment", "Luis♥Marta♥"));
		wait(300);
		assertEquals("Tu publicación tiene un nuevo comentario", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(USER, prefs("dnot").getString("nomb", ""));
	}

	@Test
	public void afterLogoutNothingIsNotified() throws Exception {
		signIn(0);
		ActivityController<DocuActivity> screen = Robolectric.buildActivity(DocuActivity.class).setup();
		// Pausing and resuming once more means logout is checked after a second resume, as after
		// returning from another screen.
		screen.pause().stop().start().resume(); // back from another screen
		assertMenuAndLogout(screen.get());
		screen.pause().stop().destroy();
		post("nomb", "Luis Paz");
		wait(400);
		// A post made after logout and destruction must raise no notification.
		assertTrue(shadowOf(screen.get().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void bottomBarAndMenuOpenTheirScreensAndLogoutAsksFirst() throws Exception {
		signIn(0);
		DocuActivity feed = open(DocuActivity.class);
		// views[i] must start screens[i]; linear3 and imageview5 both open PrueActivity.
		int[] views = {R.id.calcula, R.id.ebook, R.id.perfil, R.id.linear3, R.id.imageview5};
		Class<?>[] screens = {CalcActivity.class, EbooActivity.class, Eb2Activity.class, PrueActivity.class, PrueActivity.class};
		for (int i = 0; i < views.length; i++) {
			feed.findViewById(views[i]).performClick();
			assertEquals(screens[i].getName(), started(feed));
		}
		// After those screens are opened, mb's notific is "0".
		assertEquals("0", prefs("mb").getString("notific", ""));
		assertMenuAndLogout(feed);
		assertEquals(0, ((Spinner) feed.findViewById(R.id.menu)).getSelectedItemPosition()); // logout too goes back to the placeholder
	}

	@Test
	public void opinionPromptAfterADayAndSharePromptAfterTwoShowOnce() throws Exception {
		// Two days after sign-up, the opinion prompt shows at once and is the only dialog.
		signIn(2);
		DocuActivity feed = open(DocuActivity.class);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog opinion = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(opinion).getMessage().toString().startsWith("¿Tienes alguna sugerencia"));
		// Accepting sets bv to "y" and opens FireActivity.
		opinion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("y", prefs("irNv").getString("bv", ""));
		assertEquals(FireActivity.class.getName(), started(feed));
		// Moving sign-up three days back brings the share prompt; getShownDialogs counts the
		// dialogs of both openings, so 2 means exactly one new dialog.
		prefs("irNv").edit().putString("opyco", String.valueOf(System.currentTimeMillis() / 86400000 - 3)).commit();
		feed = open(DocuActivity.class);
		assertEquals(2, ShadowDialog.getShownDialogs().size()); // the share prompt only: the opinion one was answered
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(share).getMessage().toString().startsWith("Hemos notado que usas ClickMedic"));
		// Accepting sets bv0 to "y" and opens CompActivity.
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("y", prefs("irNv").getString("bv0", ""));
		assertEquals(CompActivity.class.getName(), started(feed));
	}

	/** Binds the first post's row again, as scrolling it back into view does. */
	private static void scroll(DocuActivity feed) {
		ListView list = feed.findViewById(R.id.publicaciones);
		// getView with no convertView builds a new row for position 0 from the adapter's current
		// data.
		list.getAdapter().getView(0, null, list);
	}

	/** The row the list shows at this position (the screen is tall enough to show them all). */
	private static View row(DocuActivity feed, int position) {
		ListView list = feed.findViewById(R.id.publicaciones);
		shadowOf(list).populateItems();
		// Subtracting the first visible position turns an adapter position into a child index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int resource(View view) {
		// The drawable resource id the ImageView was set from, as Robolectric's shadow records it.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The colour at the centre of what the image view shows. */
	private static int color(View view) {
		// Draws the view into a bitmap of its own size and reads the centre pixel.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** A one-colour picture in a local file, given as the file: Uri the storage stand-in hands out. */
	private static String image(int color) throws Exception {
		// An 8 × 8 PNG filled with one colour, written to a temporary file.
		File file = File.createTempFile("foto", ".png");
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file).toString();
	}

	private static void signIn(int daysSinceSignUp) {
		signIn("-usuario", STUDENT);
		// opyco holds the sign-up day as whole days since the epoch: milliseconds / 86400000 minus
		// the given count, so 2 puts sign-up two days back.
		prefs("irNv").edit().putString("opyco", String.valueOf(System.currentTimeMillis() / 86400000 - daysSinceSignUp)).commit();
	}
}
