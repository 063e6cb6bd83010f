package com.GarveBex.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeprActivityTest extends Screens {

	/** Job 21: loads the link the feed stored in debk, hides the loading bar with "listo"; a direct download goes to another app. */
	@Test
	public void loadsChosenLink() throws Exception {
		MeprActivity mepr = openWith("https://example.org/anatomia.pdf");
		WebView web = mepr.findViewById(R.id.webbook);
		assertEquals("https://example.org/anatomia.pdf", shadowOf(web).getLastLoadedUrl());
		View bar = mepr.findViewById(R.id.linear11);
		// Robolectric's WebView has no engine: the page's start and end are reported as a real one would.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "https://example.org/anatomia.pdf", null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		client.onPageFinished(web, "https://example.org/anatomia.pdf");
		assertEquals("listo", ShadowToast.getTextOfLatestToast());
		wait(200);
		assertEquals(View.GONE, bar.getVisibility());
		assertNull(shadowOf(mepr).getNextStartedActivity());

		String direct = "https://drive.google.com/uc?id=7&export=download";
		client.onPageStarted(web, direct, null);
		Intent download = shadowOf(mepr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(direct, download.getDataString());
	}

	/** Job 22: share what is being read, hand a file-hosting link to another app, back. */
	@Test
	public void sharesDownloadsAndGoesBack() {
		prefs("env").edit().putString("namboo", "Anatomía").commit();
		String link = "https://www.dropbox.com/s/x/anatomia.pdf";
		MeprActivity mepr = openWith(link);
		mepr.findViewById(R.id.tvcomp).performClick();
		Intent chooser = shadowOf(mepr).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Estoy leyendo Anatomía\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));

		mepr.findViewById(R.id.idesc).performClick();
		Intent view = shadowOf(mepr).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());

		mepr.findViewById(R.id.iback).performClick();
		assertEquals("", shadowOf((WebView) mepr.findViewById(R.id.webbook)).getLastLoadedUrl());
		assertTrue(mepr.isFinishing());
	}

	/** Job 22's rule: "Descargar" hands over only OneDrive, Mega, Drive, Box or Dropbox pages. */
	@Test
	public void downloadOnlyFromFileHosts() {
		MeprActivity mepr = openWith("https://example.org/anatomia.pdf");
		WebView web = mepr.findViewById(R.id.webbook);
		mepr.findViewById(R.id.tvdesc).performClick();
		assertNull(shadowOf(mepr).getNextStartedActivity());
		for (String page : new String[] {"https://1drv.ms/b/s!A1", "https://mega.nz/file/A1", "https://drive.google.com/file/d/A1", "https://app.box.com/s/A1"}) {
			web.loadUrl(page);
			mepr.findViewById(R.id.tvdesc).performClick();
			assertEquals(page, shadowOf(mepr).getNextStartedActivity().getDataString());
		}
	}

	/** As the feed does before opening the reader: debk's "key" names the entry holding the link. */
	private MeprActivity openWith(String link) {
		prefs("debk").edit()
				.putString("Anatomia", link).putString("key", "Anatomia").commit();
		return open(MeprActivity.class);
	}
}
