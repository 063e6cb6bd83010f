/*
 * Robolectric tests of ComentActivity, the screen that shows one post with its comments, likes and
 * question votes. Every test signs in first, seeds posts with post(), and reaches the screen in
 * one of two ways: through the feed's comment button, which hands the post over in the dnot
 * preferences, or as a notification would, by writing dnot's fields by hand. Comments, their
 * authors, likes and voters are stored as strings with ♥ or π after each item, and the tests read
 * those strings back from paths under cont/publi and cont/paral to check what the screen wrote.
 */
package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ComentActivity: a post and its comments (jobs 12–16), reached from the feed as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ComentActivityTest extends Screens {

	/**
	 * Runs before every test, so each one starts signed in with a student profile.
	 */
	@Before
	public void signIn() {
		signIn("uAna", "Estudiante de Medicina");
	}

	@Test
	public void job12_showsThePostAndItsCommentsNewestFirst() {
		// The arguments pair field names with values; likes are π-terminated names, and comments
		// are ♥-terminated texts with a parallel ♥ list of their authors, so "BeaπCarlosπ" counts
		// as 2 likes.
		post("nomb", "Luis Pérez", "perfil", "Médico general", "conte", "Caso de hoy: fiebre",
				"like", "BeaπCarlosπ", "coment", "Primero♥Segundo♥", "nomcoment", "Bea♥Carlos♥");
		// This newer post puts the first one at feed row 1, and its comment "Ajeno" must not
		// appear on the first post's screen.
		post("nomb", "Bea", "perfil", "Estudiante", "conte", "Otra publicación", "coment", "Ajeno♥", "nomcoment", "Luis♥");
		ComentActivity screen = fromFeed(1);
		View post = row(screen, R.id.publicacion, 0);
		assertEquals("Luis Pérez", text(post, R.id.nombre));
		assertEquals("Médico general", text(post, R.id.tvperfil));
		assertEquals("Caso de hoy: fiebre", text(post, R.id.cont));
		assertEquals("2", text(post, R.id.contlikes));
		ListView comments = screen.findViewById(R.id.comentarios);
		assertEquals(2, comments.getAdapter().getCount());
		// Comments show newest first, so the last stored pair, Carlos with "Segundo", is row 0;
		// trim drops any padding around the text.
		assertEquals("Carlos", text(row(screen, R.id.comentarios, 0), R.id.nomb));
		assertEquals("Segundo", text(row(screen, R.id.comentarios, 0), R.id.comentar).trim());
		assertEquals("Bea", text(row(screen, R.id.comentarios, 1), R.id.nomb));
		assertEquals("Primero", text(row(screen, R.id.comentarios, 1), R.id.comentar).trim());
	}

	@Test
	public void job13_addsACommentUnlessEmpty() {
		String key = post("nomb", "Luis Pérez", "conte", "Caso", "coment", "Primero♥", "nomcoment", "Bea♥");
		String other = post("nomb", "Bea", "conte", "Otra", "coment", "Ajeno♥", "nomcoment", "Luis♥");
		ComentActivity screen = fromFeed(1);
		View send = screen.findViewById(R.id.enviar);
		// Sending with the box empty shows a toast and leaves the stored comments unchanged.
		send.performClick();
		idle();
		assertEquals("Escribe un comentario", ShadowToast.getTextOfLatestToast());
		assertEquals("Primero♥", read("cont/publi/" + key + "/coment"));

		EditText box = screen.findViewById(R.id.edittext1);
		// A sent comment is appended with a ♥ after it, and the signed-in name goes onto nomcoment
		// under both cont/publi and cont/paral; cont/paral's Ncom becomes the new count, 2, the
		// other post is left alone and the box is cleared.
		box.setText("Revisen https://medscape.com");
		send.performClick();
		idle();
		assertEquals("Primero♥Revisen https://medscape.com♥", read("cont/publi/" + key + "/coment"));
		assertEquals("Bea♥" + USER + "♥", read("cont/publi/" + key + "/nomcoment"));
		assertEquals("Bea♥" + USER + "♥", read("cont/paral/" + key + "/nomcoment"));
		assertEquals("2", read("cont/paral/" + key + "/Ncom"));
		assertEquals("Ajeno♥", read("cont/publi/" + other + "/coment"));
		assertEquals("", box.getText().toString());
		assertEquals(2, ((ListView) screen.findViewById(R.id.comentarios)).getAdapter().getCount());
		assertEquals(USER, text(row(screen, R.id.comentarios, 0), R.id.nomb));
		assertEquals("Revisen https://medscape.com", text(row(screen, R.id.comentarios, 0), R.id.comentar).trim());

		// A ♥ typed by the user is stored as ❤ so it cannot be taken for the separator: "Gracias
		// ♥" is saved as "Gracias ❤♥".
		box.setText("Gracias ♥");
		send.performClick();
		idle();
		assertEquals("Primero♥Revisen https://medscape.com♥Gracias ❤♥", read("cont/publi/" + key + "/coment"));
		assertEquals(3, ((ListView) screen.findViewById(R.id.comentarios)).getAdapter().getCount());
		assertEquals("Gracias ❤", text(row(screen, R.id.comentarios, 0), R.id.comentar).trim());
	}

	@Test
	public void job14_likeAndVoteAreSavedAndOncePerUser() throws Exception {
		// A question post: alt_a to alt_c are its options and vot_a to vot_c the π-terminated
		// voters of each, and Bea has already voted b and liked the post.
		String key = post("nomb", "Luis Pérez", "tipo", "pregu", "conte", "¿Tratamiento?", "alt_a", "Amoxicilina",
				"alt_b", "Azitromicina", "alt_c", "Observar", "vot_b", "Beaπ", "like", "Beaπ");
		ComentActivity screen = fromFeed(0);
		View post = row(screen, R.id.publicacion, 0);
		ImageView heart = post.findViewById(R.id.ilikes);
		CheckBox altA = post.findViewById(R.id.alt_a);
		assertEquals("Amoxicilina", altA.getText().toString());
		// Before the user votes, option a's result line is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.lalt_a).getVisibility());
		assertTrue(heart.isEnabled());

		// Liking appends the user to like, raises the count to 2 and disables the heart so it
		// cannot be clicked twice; after 300 ms the heart shows R.drawable.heart.
		heart.performClick();
		idle();
		assertEquals("Beaπ" + USER + "π", read("cont/publi/" + key + "/like"));
		assertEquals("2", text(post, R.id.contlikes));
		assertFalse(heart.isEnabled());
		wait(300);
		assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());

		// Voting a records the user under vot_a only, leaves b's one voter alone, shows the result
		// lines and disables the other options, so each user votes once.
		altA.performClick();
		idle();
		assertEquals(USER + "π", read("cont/publi/" + key + "/vot_a"));
		assertEquals("Beaπ", read("cont/publi/" + key + "/vot_b"));
		assertEquals("1", text(post, R.id.vot_a));
		assertEquals("1", text(post, R.id.vot_b));
		assertEquals(View.VISIBLE, post.findViewById(R.id.lalt_a).getVisibility());
		assertFalse(post.findViewById(R.id.alt_b).isEnabled());

		// A newly opened screen rebuilds the row from stored data: the heart stays disabled, the
		// chosen option is checked and the others stay disabled.
		View again = row(open(ComentActivity.class), R.id.publicacion, 0);
		assertFalse(again.findViewById(R.id.ilikes).isEnabled());
		assertTrue(((CheckBox) again.findViewById(R.id.alt_a)).isChecked());
		assertFalse(again.findViewById(R.id.alt_c).isEnabled());
		assertEquals("1", text(again, R.id.vot_a));
	}

	@Test
	public void job14_ebookReadDownloadShareGiveTheFeedsTitle() {
		// The comment screen's read, download and share actions for an ebook must give the same
		// title, link and shared text as the feed's own row.
		String link = "https://example.com/netter.pdf";
		post("nomb", "Luis Pérez", "tipo", "ebook", "conte", "Netter", "link", link);
		DocuActivity feed = open(DocuActivity.class);
		View feedRow = row(feed, R.id.publicaciones, 0);
		feedRow.findViewById(R.id.iview).performClick();
		assertEquals(MeprActivity.class.getName(), started(feed));
		// Reading from the feed stores the title under key in debk; it is kept here as the
		// expected title.
		String title = prefs("debk").getString("key", null);
		feedRow.findViewById(R.id.ishar).performClick();
		String shared = sharedText(feed);
		feedRow.findViewById(R.id.licome).performClick();
		assertEquals(ComentActivity.class.getName(), started(feed));
		// Emptying debk shows that the comment screen writes the title and link again by itself.
		prefs("debk").edit().clear().commit();

		ComentActivity screen = open(ComentActivity.class);
		View post = row(screen, R.id.publicacion, 0);
		// The screen puts "EBOOK: " before an ebook's text.
		assertEquals("EBOOK: Netter", text(post, R.id.cont));
		post.findViewById(R.id.iview).performClick();
		assertEquals(MeprActivity.class.getName(), started(screen));
		assertEquals(title, prefs("debk").getString("key", null));
		assertEquals(link, prefs("debk").getString(title, null));
		// Download passes the link to ACTION_VIEW.
		post.findViewById(R.id.idown).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(link, download.getDataString());
		assertNull(download.getComponent()); // handed to another app, not to the reader just opened
		post.findViewById(R.id.ishar).performClick();
		assertEquals(shared, sharedText(screen));
		// The shared text is "Estoy leyendo ", the title, a newline and the link.
		assertEquals("Estoy leyendo " + title + "\n" + link, shared);
	}

	@Test
	public void job15_commentOptionsGoToLinkShareAndCopy() {
		// Two comments; the newer one, shown at row 0, holds a link inside other words.
		post("nomb", "Luis Pérez", "tipo", "ebook", "conte", "Netter", "link", "https://example.com/netter.pdf",
				"coment", "Gracias♥Lean https://www.medscape.com hoy♥", "nomcoment", "Bea♥Carlos♥");
		ComentActivity screen = fromFeed(0);
		row(screen, R.id.publicacion, 0).findViewById(R.id.iview).performClick();
		assertEquals(MeprActivity.class.getName(), started(screen));
		TextView comment = row(screen, R.id.comentarios, 0).findViewById(R.id.comentar);

		// Clicking a comment opens an "Opciones" dialog: positive opens the comment's link,
		// neutral shares the comment's text, negative copies it to the clipboard with a toast.
		comment.performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Opciones", shadowOf(options).getTitle().toString());
		assertEquals("Ir al enlace", options.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only the link is passed on, not the words around it.
		Intent go = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertEquals("https://www.medscape.com", go.getDataString());
		assertNull(go.getComponent()); // handed to another app, not to the reader opened before

		comment.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("Lean https://www.medscape.com hoy", sharedText(screen).trim());

		comment.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Lean https://www.medscape.com hoy", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
		assertEquals("Comentario copiado", ShadowToast.getTextOfLatestToast());

		row(screen, R.id.comentarios, 1).findViewById(R.id.comentar).performClick(); // "Gracias": no link to go to
		// A comment with no link still opens the dialog, but with the "Ir al enlace" button
		// hidden.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void job16_bottomBarAndMenuOpenTheirScreens() {
		post("nomb", "Luis Pérez", "conte", "Caso");
		fromFeed(0);
		// icons[i] must start targets[i] and finish this screen, which is why a new screen is
		// opened for each icon.
		int[] icons = {R.id.notici, R.id.calc, R.id.eboo, R.id.perf};
		Class<?>[] targets = {DocuActivity.class, CalcActivity.class, EbooActivity.class, Eb2Activity.class};
		for (int i = 0; i < icons.length; i++) {
			ComentActivity screen = open(ComentActivity.class);
			screen.findViewById(icons[i]).performClick();
			assertEquals(targets[i].getName(), started(screen));
			assertTrue(screen.isFinishing());
		}
		// The logout dialog asks for confirmation with this exact message.
		assertMenuAndLogout(open(ComentActivity.class));
		assertEquals("¿Está seguro que desea cerrar sesión?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void job16_backClearsTheHandedOverPost() {
		// Back must clear every field the feed handed over in dnot and reset abrir to "0"; note
		// that dnot spells the option keys alt-a with a hyphen, unlike the database's alt_a.
		post("nomb", "Luis Pérez", "tipo", "pregu", "conte", "Caso", "alt_a", "Sí", "alt_b", "No", "alt_c", "Tal vez");
		ComentActivity screen = fromFeed(0);
		screen.onBackPressed();
		SharedPreferences dnot = prefs("dnot");
		for (String name : new String[] {"lang", "posi", "nomb", "perf", "cont", "link", "alt-a", "alt-b", "alt-c", "key"}) {
			assertNull(name, dnot.getString(name, null));
		}
		assertEquals("0", dnot.getString("abrir", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void openedFromANotificationReadsThePostFromTheDatabase() {
		// Of two posts, the notification path must read the newest, Bea's, from the database
		// rather than from fields handed over by a feed, and store its key in dnot.
		post("nomb", "Luis Pérez", "conte", "Antigua", "coment", "Viejo♥", "nomcoment", "Bea♥");
		String key = post("nomb", "Bea", "perfil", "Estudiante", "conte", "Nueva publicación", "coment", "Hola♥", "nomcoment", "Luis♥");
		// 2 is the number of seeded posts and Bea the newest post's author.
		ComentActivity screen = fromNotification(2, "Bea");
		assertEquals(key, prefs("dnot").getString("key", null));
		View post = row(screen, R.id.publicacion, 0);
		assertEquals("Bea", text(post, R.id.nombre));
		assertEquals("Nueva publicación", text(post, R.id.cont));
		assertEquals("Hola", text(row(screen, R.id.comentarios, 0), R.id.comentar).trim());
	}

	@Test
	public void openedFromANotificationShowsThatPostsOwnPhotoAndPicture() {
		// A post with a photo and picture is first handled through the feed and left with back;
		// the next notified post has neither, so it must show the default cuentagrey photo and
		// hide the picture box rather than keep the earlier images.
		post("nomb", "Luis Pérez", "conte", "Con foto", "urlfotp", "file:/tmp/luis.png", "linkimg", "file:/tmp/caso.png");
		fromFeed(0).onBackPressed();
		post("nomb", "Bea", "conte", "Solo texto");
		View post = row(fromNotification(2, "Bea"), R.id.publicacion, 0);
		assertEquals("Solo texto", text(post, R.id.cont));
		assertEquals(R.drawable.cuentagrey, shadowOf(((ImageView) post.findViewById(R.id.imageview1)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, post.findViewById(R.id.lyimagpubli).getVisibility());

		// A notified post with its own photo and picture shows the picture box and stores both
		// Uris in dnot as fotper and liimpu.
		post("nomb", "Eva", "conte", "Con imagen", "urlfotp", "file:/tmp/eva.png", "linkimg", "file:/tmp/eva-caso.png");
		post = row(fromNotification(3, "Eva"), R.id.publicacion, 0);
		assertEquals(View.VISIBLE, post.findViewById(R.id.lyimagpubli).getVisibility());
		assertEquals("file:/tmp/eva.png", prefs("dnot").getString("fotper", null));
		assertEquals("file:/tmp/eva-caso.png", prefs("dnot").getString("liimpu", null));
	}

	/** Opens the screen as the feed's notification of the newest of the given number of posts leaves dnot. */
	private ComentActivity fromNotification(int posts, String nomb) {
		// abrir "1" differs from the "0" the feed leaves; lang carries the post count, posi 0, and
		// perf and nomb the author's profile and name.
		prefs("dnot").edit().putString("abrir", "1").putString("lang", String.valueOf(posts)).putString("posi", "0")
				.putString("perf", "Estudiante").putString("nomb", nomb).commit();
		return open(ComentActivity.class);
	}

	/** Opens the feed, clicks the comment button of the given row and opens the screen it starts. */
	private ComentActivity fromFeed(int position) {
		DocuActivity feed = open(DocuActivity.class);
		// The feed's start is only checked, and the screen is then opened separately, since
		// Robolectric records started activities without launching them.
		row(feed, R.id.publicaciones, position).findViewById(R.id.licome).performClick();
		assertEquals(ComentActivity.class.getName(), started(feed));
		return open(ComentActivity.class);
	}

	/**
	 * Returns the list's child at that index after making the ListView build its rows.
	 */
	private static View row(Activity screen, int list, int position) {
		ListView view = screen.findViewById(list);
		// populateItems makes the ListView create its row views, without which getChildAt finds
		// nothing.
		shadowOf(view).populateItems();
		// getChildAt counts from the first visible row, so this assumes the list is at its top.
		return view.getChildAt(position);
	}

	/**
	 * Returns the text shared through a chooser, asserting that the next started intent is one.
	 */
	private static String sharedText(Activity screen) {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits in EXTRA_TEXT of the intent wrapped inside the chooser.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
