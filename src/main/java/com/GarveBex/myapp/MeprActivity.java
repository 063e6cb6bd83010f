/*
 * Shows a web page in a WebView whose address is looked up in two steps from the "debk"
 * preferences, animates a loading bar while pages load, and offers actions to share the current
 * page or open it in another app. onCreate sets the layout, then initialize binds views and
 * listeners, then initializeLogic sets fonts and starts the first load. The WebViewClient drives
 * the bar on linear12 through the shared animator gir and the single Timer, and hides linear11
 * once a page finishes. Share and download actions read webbook.getUrl() at click time. A child
 * listener is attached to the "pridat" database node in initialize and removed in onDestroy.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MeprActivity extends AppCompatActivity {
	
	/**
	 * One timer thread runs every delayed task in this activity, so tasks reach views only through
	 * runOnUiThread.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear2;
	private LinearLayout linear11;
	private WebView webbook;
	private LinearLayout linear8;
	private ImageView iback;
	private TextView textview1;
	private ImageView imageview2;
	private LinearLayout linear12;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private ImageView icomp;
	private TextView tvcomp;
	private ImageView idesc;
	private TextView tvdesc;
	
	private AlertDialog.Builder slr;
	private SharedPreferences env;
	private SharedPreferences prm2;
	private SharedPreferences cont;
	private SharedPreferences mb;
	private AlertDialog.Builder venc;
	private SharedPreferences ult;
	private SharedPreferences ncm;
	private SharedPreferences ult1;
	private SharedPreferences ncm1;
	private SharedPreferences lcm1;
	private SharedPreferences user;
	private SharedPreferences unodos;
	private SharedPreferences is;
	private SharedPreferences dnot;
	private AlertDialog.Builder dnt;
	private SharedPreferences debk;
	
	private TimerTask barTask;
	private TimerTask car1;
	private TimerTask tdn;
	
	private ChildEventListener _pridat_child_listener;
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	
	/**
	 * h holds 1 while a page is loading and 0 after it finishes.
	 */
	private double h = 0;
	private double m = 0;
	private double d = 0;
	private String link = "";
	private String down = "";
	private String key1 = "";
	private String keyl1 = "";
	private HashMap<String, Object> col = new HashMap<>();
	private double titra = 0;
	private String shareText = "";
	private ArrayList<String> me = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> lei = new ArrayList<>();
	private ArrayList<String> dos = new ArrayList<>();
	private ArrayList<String> tre = new ArrayList<>();
	private ArrayList<String> dos1 = new ArrayList<>();
	
	private Intent irA = new Intent();
	/**
	 * A single animator is reused for every stage of the loading bar; each stage resets target,
	 * property, values and duration before start(). With one float value, it animates from the
	 * current scaleX to that value.
	 */
	private ObjectAnimator gir = new ObjectAnimator();
	/**
	 * Node watched by the child listener; the same reference is used to remove the listener in
	 * onDestroy.
	 */
	private DatabaseReference pridat = _firebase.getReference("pridat");
	private Calendar horef = Calendar.getInstance();
	private Calendar prim = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize looks up views, and initialize must run before
		// initializeLogic, which uses webbook.
		setContentView(R.layout.mepr);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		webbook = (WebView) findViewById(R.id.webbook);
		webbook.getSettings().setJavaScriptEnabled(true);
		webbook.getSettings().setSupportZoom(true);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		iback = (ImageView) findViewById(R.id.iback);
		textview1 = (TextView) findViewById(R.id.textview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		icomp = (ImageView) findViewById(R.id.icomp);
		tvcomp = (TextView) findViewById(R.id.tvcomp);
		idesc = (ImageView) findViewById(R.id.idesc);
		tvdesc = (TextView) findViewById(R.id.tvdesc);
		slr = new AlertDialog.Builder(this);
		// Each preference file is opened by name; in this class only env (key "namboo") and debk
		// are read.
		env = getSharedPreferences("env", Activity.MODE_PRIVATE);
		prm2 = getSharedPreferences("prm2", Activity.MODE_PRIVATE);
		cont = getSharedPreferences("cont", Activity.MODE_PRIVATE);
		mb = getSharedPreferences("mb", Activity.MODE_PRIVATE);
		venc = new AlertDialog.Builder(this);
		ult = getSharedPreferences("ult", Activity.MODE_PRIVATE);
		ncm = getSharedPreferences("ncm", Activity.MODE_PRIVATE);
		ult1 = getSharedPreferences("ult1", Activity.MODE_PRIVATE);
		ncm1 = getSharedPreferences("ncm1", Activity.MODE_PRIVATE);
		lcm1 = getSharedPreferences("lcm1", Activity.MODE_PRIVATE);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		unodos = getSharedPreferences("unodos", Activity.MODE_PRIVATE);
		is = getSharedPreferences("is", Activity.MODE_PRIVATE);
		dnot = getSharedPreferences("dnot", Activity.MODE_PRIVATE);
		dnt = new AlertDialog.Builder(this);
		debk = getSharedPreferences("debk", Activity.MODE_PRIVATE);
		
		webbook.setWebViewClient(new WebViewClient() {
				// Called for each page load start, including pages reached through links inside
				// the WebView.
				@Override
				public void onPageStarted(WebView _webView, String _pageUrl, Bitmap _favicon) {
					final String _url = _pageUrl;
					
					// First stage: the bar scales toward half width over 3000 ms.
					gir.setTarget(linear12);
					gir.setPropertyName("scaleX");
					gir.setFloatValues(0.5f);
					gir.setDuration(3000);
					gir.setRepeatMode(ObjectAnimator.RESTART);
					gir.start();
					// Second stage, pushing the bar to 0.75 after 3000 ms. It runs on the timer
					// thread, so the animation is posted to the UI thread, and it still fires if
					// the page finished earlier.
					barTask = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
									@Override
									public void run() {
										gir.setTarget(linear12);
										gir.setPropertyName("scaleX");
										gir.setFloatValues(0.75f);
										gir.setDuration(3000);
										gir.setRepeatMode(ObjectAnimator.RESTART);
										gir.start();
									}
								});
						}
					};
					_timer.schedule(barTask, 3000);
					h = 1;
					// Direct download links are handed to an external app
					if (_pageUrl.contains("&export=download")) {
						// irA is shared with _Download; setAction and setData overwrite whatever
						// the last use left. The WebView keeps loading the URL as well; the
						// external app is opened in addition.
						irA.setAction(Intent.ACTION_VIEW);
						irA.setData(Uri.parse(_url));
						startActivity(irA);
					}
					super.onPageStarted(_webView, _pageUrl, _favicon);
				}
				
				@Override
				public void onPageFinished(WebView _webView, String _pageUrl) {
					// Final stage: the bar fills to full width in 1000 ms.
					gir.setTarget(linear12);
					gir.setPropertyName("scaleX");
					gir.setFloatValues(1);
					gir.setDuration(1000);
					gir.setRepeatMode(ObjectAnimator.RESTART);
					gir.start();
					// barTask is reassigned here, but a task already scheduled from onPageStarted
					// still runs, because the timer keeps its own reference to it.
					barTask = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
									@Override
									public void run() {
										linear11.setVisibility(View.GONE);
									}
								});
						}
					};
					// linear11 is hidden 100 ms after each finished page; nothing in this class
					// makes it visible again.
					_timer.schedule(barTask, 100);
					h = 0;
					SketchwareUtil.showMessage(getApplicationContext(), "listo");
					super.onPageFinished(_webView, _pageUrl);
				}
			});
		
		iback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Same two steps as onBackPressed, so the back icon and the system back key
					// close the screen the same way.
					webbook.loadUrl("");
					finish();
				}
			});
		
		icomp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// With namboo "Libro" and current URL U, the text is "Estoy leyendo Libro", a
					// newline, then U. Objects.toString turns a null URL into an empty string
					// instead of "null".
					shareText = "Estoy leyendo ".concat(env.getString("namboo", "").concat("\n".concat(Objects.toString(webbook.getUrl(), ""))));
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND); 
					sendIntent.setType("text/plain"); 
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText); 
					startActivity(Intent.createChooser(sendIntent, "Compartir con:"));
				}
			});
		
		// Duplicates the icomp handler so the icon and its label share the action; a change must
		// be made in both.
		tvcomp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					shareText = "Estoy leyendo ".concat(env.getString("namboo", "").concat("\n".concat(Objects.toString(webbook.getUrl(), ""))));
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND); 
					sendIntent.setType("text/plain"); 
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText); 
					startActivity(Intent.createChooser(sendIntent, "Compartir con:"));
				}
			});
		
		// The icon and tvdesc both call _Download, which decides whether anything happens.
		idesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_Download();
				}
			});
		
		tvdesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_Download();
				}
			});
		
		// Each callback only copies the snapshot's key and value into locals; none touches the UI
		// or the activity's fields.
		_pridat_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _snapshot.getKey();
				final HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _snapshot.getKey();
				final HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {}
			
			@Override
			public void onChildRemoved(DataSnapshot _snapshot) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _snapshot.getKey();
				final HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _error) {
				final int _errorCode = _error.getCode();
				final String _errorMessage = _error.getMessage();
				
			}
		};
		// Registered once per creation; onDestroy must pass this same object for removal to match.
		pridat.addChildEventListener(_pridat_child_listener);
	}
	
	private void initializeLogic() {
		// Bold is applied on top of the regular font file.
		tvcomp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvdesc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		// Two lookups: debk's "key" entry names another debk entry, and that entry's value is the
		// URL. For example, key = "b1" and b1 = U loads U. A missing entry yields the empty
		// default passed here.
		webbook.loadUrl(debk.getString(debk.getString("key", ""), ""));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		webbook.loadUrl("");
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the listener so the database stops delivering callbacks to a destroyed
		// activity.
		pridat.removeEventListener(_pridat_child_listener);
	}
	/**
	 * Reads the URL at click time and opens it in another app only when it matches one of the
	 * listed fragments.
	 */
	private void _Download () {
		link = Objects.toString(webbook.getUrl(), "");
		// Only known file-hosting links are opened externally
		if (link.contains("dropbox.") || link.contains("1drv.") || link.contains("mega.") || link.contains("drive.") || link.contains("box.")) {
			irA.setAction(Intent.ACTION_VIEW);
			irA.setData(Uri.parse(link));
			startActivity(irA);
		}
	}
	
	
	/**
	 * Shows a short toast using the application context.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the current display density; at density 2.0, an input of 10
		// returns 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Width of the display in pixels from the resources' display metrics, which follows the
		// current orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
