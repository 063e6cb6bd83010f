/*
 * Scores a patient's eye, verbal and motor responses, chosen from three spinners, and shows the
 * sum with a severity label. It can share that result through WhatsApp, SMS or the clipboard.
 * onCreate inflates the layout, initialize binds views and attaches every listener,
 * initializeLogic fills the spinner adapters, and onPostCreate applies fonts. The three score
 * fields are written by the spinner listeners and read only by the button handler, which also
 * shows a one-time tip dialog after a delay, gated by the "comp" key in the "mb" preferences. A
 * Firebase child listener on "pridat" is attached in initialize and detached in onDestroy,
 * together with cancelling the timer.
 */
package com.GarveBex.myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all screen state in fields; the spinner callbacks and the button handler talk only through
 * eyeScore, verbalScore, motorScore and res.
 */
public class FecgActivity extends AppCompatActivity {
	
	/**
	 * One Timer serves every delayed tip dialog; onDestroy cancels it so a queued task cannot show
	 * a dialog after the activity is gone.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ImageView imageview1;
	private TextView escogl;
	private Spinner spinner4;
	private ScrollView vscroll1;
	private LinearLayout linear10;
	private LinearLayout linear3;
	private LinearLayout linear6;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private LinearLayout linear7;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private TextView textview2;
	private Spinner apeocu;
	private TextView textview3;
	private Spinner resver;
	private TextView textview4;
	private Spinner resmot;
	private Button button2;
	private TextView textview5;
	private TextView textview6;
	private WebView webview1;
	private TextView textview8;
	private TextView textview10;
	private TextView textview11;
	private TextView textview9;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	private ChildEventListener _pridat_child_listener;
	
	/**
	 * All three scores start at 0 and change only inside their spinner's onItemSelected, so before
	 * any selection has been reported the sum can be 0.
	 */
	private double eyeScore = 0;
	private double verbalScore = 0;
	private double motorScore = 0;
	private double res = 0;
	private HashMap<String, Object> col = new HashMap<>();
	private AlertDialog.Builder conc;
	private TimerTask comp;
	/**
	 * Preferences file "mb"; its "comp" value gates the share tip in the button handler.
	 */
	private SharedPreferences mb;
	
	private SharedPreferences user;
	
	/**
	 * One Intent is reused for every share; _shareIfChosen overwrites its action and data before
	 * each startActivity.
	 */
	private Intent mp = new Intent();
	private Calendar regho = Calendar.getInstance();
	private DatabaseReference pridat = _firebase.getReference("pridat");
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be inflated before initialize calls findViewById, and initialize must
		// run before initializeLogic, which sets adapters on the spinner fields it assigns.
		setContentView(R.layout.fecg);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		imageview1 = findViewById(R.id.imageview1);
		escogl = findViewById(R.id.escogl);
		spinner4 = findViewById(R.id.spinner4);
		vscroll1 = findViewById(R.id.vscroll1);
		linear10 = findViewById(R.id.linear10);
		linear3 = findViewById(R.id.linear3);
		linear6 = findViewById(R.id.linear6);
		linear4 = findViewById(R.id.linear4);
		linear5 = findViewById(R.id.linear5);
		linear7 = findViewById(R.id.linear7);
		linear8 = findViewById(R.id.linear8);
		linear9 = findViewById(R.id.linear9);
		textview2 = findViewById(R.id.textview2);
		apeocu = findViewById(R.id.apeocu);
		textview3 = findViewById(R.id.textview3);
		resver = findViewById(R.id.resver);
		textview4 = findViewById(R.id.textview4);
		resmot = findViewById(R.id.resmot);
		button2 = findViewById(R.id.button2);
		textview5 = findViewById(R.id.textview5);
		textview6 = findViewById(R.id.textview6);
		webview1 = findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		textview8 = findViewById(R.id.textview8);
		textview10 = findViewById(R.id.textview10);
		textview11 = findViewById(R.id.textview11);
		textview9 = findViewById(R.id.textview9);
		// The same builder serves every tip dialog; each show call makes a new dialog from it,
		// re-setting the message and button each time.
		conc = new AlertDialog.Builder(this);
		mb = getSharedPreferences("mb", Activity.MODE_PRIVATE);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Closing the activity leads to onDestroy, which stops the timer and detaches the
				// database listener.
				finish();
			}
		});
		
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, final int _selected, long _id) {
				final int _position = _selected;
				// Position 0 is the "+" placeholder and is ignored. Resetting to 0 afterwards lets
				// the same option be picked again, and the callback that reset causes falls into
				// this guard and does nothing.
				if (_position > 0) {
					// Both calls run on every real selection, but each acts only when the current
					// position matches its option: picking position 2 skips WhatsApp and opens
					// "sms:?body=" plus the message.
					_shareIfChosen(1, "whatsapp://send?text=");
					_shareIfChosen(2, "sms:?body=");
					if (_position == 3) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// The copied text is the store link, a newline, escogl's label, ": ", the
						// score text from textview5, a newline, and the severity from textview6,
						// the same layout the share URIs use.
						ClipData clip = ClipData.newPlainText("clipboard", "https://play.google.com/store/apps/details?id=com.GarveBex.myapp\n".concat(escogl.getText().toString().concat(": ".concat(textview5.getText().toString().concat("\n".concat(textview6.getText().toString()))))));
						clipboard.setPrimaryClip(clip);
						SketchwareUtil.showMessage(getApplicationContext(), "Copiado al portapapeles");
					}
					spinner4.setSelection(0);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		apeocu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, final int _selected, long _id) {
				final int _position = _selected;
				// The score is 4 minus the position, so 0 gives 4 and 3 gives 1. Any other
				// position would leave the previous score in place.
				if (_position == 0) {
					eyeScore = 4;
				}
				if (_position == 1) {
					eyeScore = 3;
				}
				if (_position == 2) {
					eyeScore = 2;
				}
				if (_position == 3) {
					eyeScore = 1;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		resver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, final int _selected, long _id) {
				final int _position = _selected;
				// The score is 5 minus the position, so "Orientada" at 0 gives 5 and "Ninguna" at
				// 4 gives 1.
				if (_position == 0) {
					verbalScore = 5;
				}
				if (_position == 1) {
					verbalScore = 4;
				}
				if (_position == 2) {
					verbalScore = 3;
				}
				if (_position == 3) {
					verbalScore = 2;
				}
				if (_position == 4) {
					verbalScore = 1;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		resmot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, final int _selected, long _id) {
				final int _position = _selected;
				// The score is 6 minus the position, so "Obedece órdenes" at 0 gives 6 and
				// "Ninguna" at 5 gives 1.
				if (_position == 0) {
					motorScore = 6;
				}
				if (_position == 1) {
					motorScore = 5;
				}
				if (_position == 2) {
					motorScore = 4;
				}
				if (_position == 3) {
					motorScore = 3;
				}
				if (_position == 4) {
					motorScore = 2;
				}
				if (_position == 5) {
					motorScore = 1;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Eye (1–4), verbal (1–5) and motor (1–6) scores add up to 3–15, e.g. spontaneous
				// eyes 4 + confused 4 + localizes pain 5 = 13. A field only changes when its
				// spinner reports a selection; a spinner reports its first item once laid out, so an
				// untouched one adds that item's score.
				res = eyeScore + (verbalScore + motorScore);
				// The cast to long drops the ".0" a double would print, so 13.0 shows as "13   :".
				textview5.setText(String.valueOf((long)(res)).concat("   :"));
				// Sums 8 and below, including 0 when no score has been set, count as grave.
				// Because res is always a whole number, the three tests give each value exactly
				// one label: 8 is grave, 9 to 12 moderate, 13 and up mild.
				if (res < 9) {
					textview6.setText("Trauma grave!!");
				}
				if (res < 13 && res > 8) {
					textview6.setText("Trauma moderado");
				}
				if (res > 12) {
					textview6.setText("Trauma leve");
				}
				// A missing key returns "" rather than "0", so the tip appears only when "comp"
				// was stored as "0". Until the user taps "Entendido", each press schedules another
				// dialog.
				if (mb.getString("comp", "").equals("0")) {
					comp = new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's background thread, and dialogs must be
							// created and shown on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									conc.setMessage("Puedes compartir tus resultados con tus amigos a travez de redes sociales, dando click en la parte superior derecha.");
									conc.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											// commit writes synchronously, so the next button
											// press already sees "1" and schedules no more tips.
											mb.edit().putString("comp", "1").commit();
										}
									});
									conc.create().show();
								}
							});
						}
					};
					// The tip appears one second after the result is shown.
					_timer.schedule(comp, 1000);
				}
			}
		});
		
		// Setting a client keeps page loads inside this WebView instead of handing them to another
		// app; both overrides only defer to the default behaviour.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _view, String _url, Bitmap _favicon) {
				super.onPageStarted(_view, _url, _favicon);
			}
			
			@Override
			public void onPageFinished(WebView _view, String _url) {
				super.onPageFinished(_view, _url);
			}
		});
		
		// Each callback reads the child's key and decodes its value as a string-keyed map.
		// GenericTypeIndicator is needed because Java erases the map's type parameters at runtime.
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
			public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
				
			}
			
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
		// Attached once per creation; onDestroy removes this same instance, which only works if it
		// is the exact object passed here.
		pridat.addChildEventListener(_pridat_child_listener);
	}
	
	private void initializeLogic() {
		// The option order must match the listeners' mapping: index 0 is always the best response
		// with the highest score, and the last entry is always "Ninguna" with a score of 1.
		eyeOptions.add("Espontánea");
		eyeOptions.add("Al estímulo verbal");
		eyeOptions.add("Al estímulo doloroso");
		eyeOptions.add("Ninguna");
		apeocu.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, eyeOptions));
		verbalOptions.add("Orientada");
		verbalOptions.add("Confusa");
		verbalOptions.add("Palabras inadecuadas");
		verbalOptions.add("Sonidos incomprensibles");
		verbalOptions.add("Ninguna");
		resver.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, verbalOptions));
		motorOptions.add("Obedece órdenes");
		motorOptions.add("Localiza el dolor");
		motorOptions.add("Movimientos de retirada");
		motorOptions.add("Flexión hipertónica");
		motorOptions.add("Extensión hipertónicas");
		motorOptions.add("Ninguna");
		resmot.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, motorOptions));
		// "+" must stay at index 0 because the share listener treats position 0 as "no action" and
		// resets to it.
		shareOptions.add("+");
		shareOptions.add("💬 WhatsApp");
		shareOptions.add("📨 SMS");
		shareOptions.add("📋 Copiar");
		spinner4.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, shareOptions));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling after super.onDestroy discards any tip still waiting in the timer; a
		// cancelled Timer cannot schedule again, which is fine here since the activity is
		// finishing.
		_timer.cancel();
		pridat.removeEventListener(_pridat_child_listener);
	}
	
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		// Typeface.BOLD and NORMAL here set the style requested of that one regular font file.
		super.onPostCreate(_savedInstanceState);
		// Runs after the layout is inflated in onCreate, so every view exists. Each line loads the
		// font asset separately.
		escogl.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		textview10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		button2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
	}
	
	/**
	 * _option is a double, and the int position widens for the comparison, so 1 matches position 1
	 * exactly. On a match it opens ACTION_VIEW on the prefix followed by the same link, label,
	 * score and severity text that the copy option uses.
	 */
	private void _shareIfChosen(final double _option, final String _uriPrefix) {
		if (spinner4.getSelectedItemPosition()==_option) {
			mp.setAction(Intent.ACTION_VIEW);
			mp.setData(Uri.parse(_uriPrefix.concat("https://play.google.com/store/apps/details?id=com.GarveBex.myapp\n".concat(escogl.getText().toString().concat(": ".concat(textview5.getText().toString().concat("\n".concat(textview6.getText().toString()))))))));
			startActivity(mp);
		}
	}
	
	// eye
	private ArrayList<String> eyeOptions = new ArrayList<>();
	
	// verbal
	private ArrayList<String> verbalOptions = new ArrayList<>();
	
	// motor
	private ArrayList<String> motorOptions = new ArrayList<>();
	
	// share
	private ArrayList<String> shareOptions = new ArrayList<>();
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short Toast using the application context, so it does not depend on this
		// activity's window.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// getLocationInWindow fills the array as {x, y} relative to the window; this method
		// returns index 0, the x coordinate.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		// Same call as getLocationX, returning index 1, the y coordinate.
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: min 1 and max 6 give nextInt(6), which is 0 to 5, plus 1,
		// which is 1 to 6. max must be at least min, or nextInt gets a bound of zero or less and
		// throws IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can hold positions whose value is false, such as items that were
		// unchecked, so only true entries are copied. Each position is returned as a double.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the display density: 16 dp at density 2.0 gives 32.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Reads the current display metrics, so the value follows rotation and can differ between
		// calls.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
