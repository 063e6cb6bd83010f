/*
 * Builds a menu screen of five collapsible sections of labelled entries, where each entry, and
 * each of three icons at the top, opens another activity. initialize binds the views of the calc
 * layout, wires every click handler and attaches a Firebase child listener to the "pridat" node.
 * initializeLogic then styles the labels, fills the spinner menu and resets the five section flags
 * in the "mb" preferences to "0". Tapping a section's arrow or title calls _girar, which flips
 * that flag and rotates the arrow with one shared animator. 100 ms later a task on the shared
 * Timer hides or shows the section's container on the UI thread. The spinner's last item logs out
 * by storing a flag in the "irNv" preferences and returning to MainActivity, and onDestroy
 * detaches the Firebase listener attached at creation.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
 * Keeps all per-screen state in fields: the views found in initialize, the preference files and
 * dialog builders opened there, and helpers shared by the handlers, such as one Intent, one
 * animator and one Timer.
 */
public class CalcActivity extends AppCompatActivity {
	
	/**
	 * One Timer, whose single background thread runs the delayed hide and show tasks that _girar
	 * schedules. Because those tasks run off the UI thread, each one posts its view change back
	 * with runOnUiThread.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear8;
	private ScrollView vscroll1;
	private ImageView imageview2;
	private ImageView imageview1;
	private ImageView imageview3;
	private ImageView imageview4;
	private LinearLayout linear48;
	private LinearLayout linear47;
	private Spinner menu;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private LinearLayout linear11;
	private LinearLayout linear21;
	private LinearLayout linear29;
	private LinearLayout linear23;
	private LinearLayout linear31;
	private LinearLayout linear30;
	private LinearLayout linear35;
	private LinearLayout linear33;
	private LinearLayout linear34;
	private ImageView imageview42;
	private TextView gen;
	private LinearLayout linear45;
	private LinearLayout linear36;
	private TextView escogl;
	private TextView ecglac;
	private TextView aclcre;
	private TextView inmaco;
	private TextView peid;
	private TextView fpark;
	private TextView gaur;
	private TextView pamr;
	private TextView rdle;
	private TextView brani;
	private ImageView imageview22;
	private ImageView imageview23;
	private ImageView imageview24;
	private ImageView imageview25;
	private ImageView imageview26;
	private ImageView imageview27;
	private ImageView imageview29;
	private ImageView imageview28;
	private ImageView imageview30;
	private ImageView imageview31;
	private ImageView imageview43;
	private TextView medint;
	private LinearLayout linear37;
	private LinearLayout linear42;
	private TextView esnor;
	private TextView gaca;
	private TextView fcen;
	private TextView esep;
	private ImageView imageview47;
	private ImageView imageview35;
	private ImageView imageview36;
	private ImageView imageview37;
	private ImageView imageview44;
	private TextView obst;
	private LinearLayout linear38;
	private LinearLayout linear41;
	private TextView bicl;
	private TextView bimo;
	private TextView pfe;
	private TextView capu;
	private TextView egpfur;
	private TextView egpau;
	private TextView apga;
	private ImageView imageview12;
	private ImageView imageview13;
	private ImageView imageview14;
	private ImageView imageview18;
	private ImageView imageview15;
	private ImageView imageview17;
	private ImageView imageview16;
	private ImageView imageview45;
	private TextView uci;
	private LinearLayout linear46;
	private LinearLayout linear39;
	private TextView apii;
	private TextView puso;
	private TextView cha2;
	private ImageView imageview38;
	private ImageView imageview40;
	private ImageView imageview39;
	private ImageView imageview46;
	private TextView hem;
	private LinearLayout linear40;
	private ImageView imageview41;
	private TextView inprre;
	
	/**
	 * Preference file "mb" holding the five section flags desp to desp4. "1" follows a hide and
	 * "0" follows a show or the reset in initializeLogic, which writes "0" to all five on every
	 * creation, so flags from an earlier instance never carry into a new one.
	 */
	private SharedPreferences sectionPrefs;
	private AlertDialog.Builder infoDialogBuilder;
	private SharedPreferences env;
	private SharedPreferences inli;
	private SharedPreferences user;
	/**
	 * Preference file "irNv". Choosing logout in the spinner and confirming stores "0" under "ign"
	 * here before MainActivity is started.
	 */
	private SharedPreferences loginPrefs;
	private AlertDialog.Builder alertDialogBuilder;
	private AlertDialog.Builder helpDialogBuilder;
	private SharedPreferences ncal;
	private SharedPreferences unxunPrefs;
	private SharedPreferences unodos;
	/**
	 * Builder for the logout confirmation dialog. Title, message and both buttons are set again
	 * each time spinner item 5 is chosen, and each show creates a new dialog from it.
	 */
	private AlertDialog.Builder cerses;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private HashMap<String, Object> col = new HashMap<>();
	private double maxValue = 0;
	private String horef = "";
	private double aleat = 0;
	private String invit = "";
	private ArrayList<String> calList = new ArrayList<>();
	/**
	 * Spinner labels in display order. The index of each label is the position tested in the
	 * item-selected handler, so adding or reordering labels must be matched there.
	 */
	private ArrayList<String> menuItems = new ArrayList<>();
	/**
	 * Holds the task most recently scheduled by _girar. Each call replaces it, and earlier tasks
	 * stay queued on _timer and still run.
	 */
	private TimerTask listTask;
	/**
	 * Shared by every navigation handler. Each handler sets the target class right before
	 * startActivity and adds no extras, so no launch depends on the target left by an earlier one.
	 */
	private Intent forwardIntent = new Intent();
	/**
	 * One animator reused for all five arrows. _girar sets its target, property, duration and end
	 * value on each call, so it drives only one arrow at a time.
	 */
	private ObjectAnimator img = new ObjectAnimator();
	
	/**
	 * Reference to the "pridat" node of the default Firebase Realtime Database instance.
	 * initialize attaches the child listener here and onDestroy removes it.
	 */
	private DatabaseReference pridat = _firebase.getReference("pridat");
	private ChildEventListener _pridat_child_listener;
	private Calendar hour = Calendar.getInstance();
	private Calendar conmes = Calendar.getInstance();
	private Intent alternateIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be inflated before initialize, because every findViewById there looks up
		// views in it. Called earlier, those lookups would return null and the first
		// setOnClickListener would throw.
		setContentView(R.layout.calc);
		initialize();
		// initializeLogic runs after initialize because it uses the views and the "mb" preferences
		// bound there.
		initializeLogic();
	}
	
	/**
	 * Binds every view of the calc layout, opens the preference files and dialog builders,
	 * registers all click handlers and attaches the Firebase child listener. It runs once per
	 * activity instance, from onCreate.
	 */
	private void initialize() {
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		linear48 = (LinearLayout) findViewById(R.id.linear48);
		linear47 = (LinearLayout) findViewById(R.id.linear47);
		menu = (Spinner) findViewById(R.id.menu);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		linear21 = (LinearLayout) findViewById(R.id.linear21);
		linear29 = (LinearLayout) findViewById(R.id.linear29);
		linear23 = (LinearLayout) findViewById(R.id.linear23);
		linear31 = (LinearLayout) findViewById(R.id.linear31);
		linear30 = (LinearLayout) findViewById(R.id.linear30);
		linear35 = (LinearLayout) findViewById(R.id.linear35);
		linear33 = (LinearLayout) findViewById(R.id.linear33);
		linear34 = (LinearLayout) findViewById(R.id.linear34);
		imageview42 = (ImageView) findViewById(R.id.imageview42);
		gen = (TextView) findViewById(R.id.gen);
		linear45 = (LinearLayout) findViewById(R.id.linear45);
		linear36 = (LinearLayout) findViewById(R.id.linear36);
		escogl = (TextView) findViewById(R.id.escogl);
		ecglac = (TextView) findViewById(R.id.ecglac);
		aclcre = (TextView) findViewById(R.id.aclcre);
		inmaco = (TextView) findViewById(R.id.inmaco);
		peid = (TextView) findViewById(R.id.peid);
		fpark = (TextView) findViewById(R.id.fpark);
		gaur = (TextView) findViewById(R.id.gaur);
		pamr = (TextView) findViewById(R.id.pamr);
		rdle = (TextView) findViewById(R.id.rdle);
		brani = (TextView) findViewById(R.id.brani);
		imageview22 = (ImageView) findViewById(R.id.imageview22);
		imageview23 = (ImageView) findViewById(R.id.imageview23);
		imageview24 = (ImageView) findViewById(R.id.imageview24);
		imageview25 = (ImageView) findViewById(R.id.imageview25);
		imageview26 = (ImageView) findViewById(R.id.imageview26);
		imageview27 = (ImageView) findViewById(R.id.imageview27);
		imageview29 = (ImageView) findViewById(R.id.imageview29);
		imageview28 = (ImageView) findViewById(R.id.imageview28);
		imageview30 = (ImageView) findViewById(R.id.imageview30);
		imageview31 = (ImageView) findViewById(R.id.imageview31);
		imageview43 = (ImageView) findViewById(R.id.imageview43);
		medint = (TextView) findViewById(R.id.medint);
		linear37 = (LinearLayout) findViewById(R.id.linear37);
		linear42 = (LinearLayout) findViewById(R.id.linear42);
		esnor = (TextView) findViewById(R.id.esnor);
		gaca = (TextView) findViewById(R.id.gaca);
		fcen = (TextView) findViewById(R.id.fcen);
		esep = (TextView) findViewById(R.id.esep);
		imageview47 = (ImageView) findViewById(R.id.imageview47);
		imageview35 = (ImageView) findViewById(R.id.imageview35);
		imageview36 = (ImageView) findViewById(R.id.imageview36);
		imageview37 = (ImageView) findViewById(R.id.imageview37);
		imageview44 = (ImageView) findViewById(R.id.imageview44);
		obst = (TextView) findViewById(R.id.obst);
		linear38 = (LinearLayout) findViewById(R.id.linear38);
		linear41 = (LinearLayout) findViewById(R.id.linear41);
		bicl = (TextView) findViewById(R.id.bicl);
		bimo = (TextView) findViewById(R.id.bimo);
		pfe = (TextView) findViewById(R.id.pfe);
		capu = (TextView) findViewById(R.id.capu);
		egpfur = (TextView) findViewById(R.id.egpfur);
		egpau = (TextView) findViewById(R.id.egpau);
		apga = (TextView) findViewById(R.id.apga);
		imageview12 = (ImageView) findViewById(R.id.imageview12);
		imageview13 = (ImageView) findViewById(R.id.imageview13);
		imageview14 = (ImageView) findViewById(R.id.imageview14);
		imageview18 = (ImageView) findViewById(R.id.imageview18);
		imageview15 = (ImageView) findViewById(R.id.imageview15);
		imageview17 = (ImageView) findViewById(R.id.imageview17);
		imageview16 = (ImageView) findViewById(R.id.imageview16);
		imageview45 = (ImageView) findViewById(R.id.imageview45);
		uci = (TextView) findViewById(R.id.uci);
		linear46 = (LinearLayout) findViewById(R.id.linear46);
		linear39 = (LinearLayout) findViewById(R.id.linear39);
		apii = (TextView) findViewById(R.id.apii);
		puso = (TextView) findViewById(R.id.puso);
		cha2 = (TextView) findViewById(R.id.cha2);
		imageview38 = (ImageView) findViewById(R.id.imageview38);
		imageview40 = (ImageView) findViewById(R.id.imageview40);
		imageview39 = (ImageView) findViewById(R.id.imageview39);
		imageview46 = (ImageView) findViewById(R.id.imageview46);
		hem = (TextView) findViewById(R.id.hem);
		linear40 = (LinearLayout) findViewById(R.id.linear40);
		imageview41 = (ImageView) findViewById(R.id.imageview41);
		inprre = (TextView) findViewById(R.id.inprre);
		sectionPrefs = getSharedPreferences("mb", Activity.MODE_PRIVATE);
		infoDialogBuilder = new AlertDialog.Builder(this);
		env = getSharedPreferences("env", Activity.MODE_PRIVATE);
		inli = getSharedPreferences("inli", Activity.MODE_PRIVATE);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		loginPrefs = getSharedPreferences("irNv", Activity.MODE_PRIVATE);
		alertDialogBuilder = new AlertDialog.Builder(this);
		helpDialogBuilder = new AlertDialog.Builder(this);
		ncal = getSharedPreferences("ncal", Activity.MODE_PRIVATE);
		unxunPrefs = getSharedPreferences("unxun", Activity.MODE_PRIVATE);
		unodos = getSharedPreferences("unodos", Activity.MODE_PRIVATE);
		cerses = new AlertDialog.Builder(this);
		
		// The three icon handlers differ only in their target activity. imageview1 gets no
		// listener here.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), DocuActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), EbooActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// commit writes synchronously, so the "ebk" value is already stored when
				// Eb2Activity is launched on the next lines.
				env.edit().putString("ebk", "cerr").commit();
				forwardIntent.setClass(getApplicationContext(), Eb2Activity.class);
				startActivity(forwardIntent);
			}
		});
		
		// Position 0 is the placeholder label and matches no branch. Any report of position 0
		// therefore does nothing, including the one after the adapter is set and the ones caused
		// by each setSelection(0) reset below.
		menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each branch first resets the spinner to the placeholder so the same item can be
				// picked again later, since a Spinner reports a selection only when its position
				// changes.
				if (position == 1) {
					menu.setSelection(0);
					forwardIntent.setClass(getApplicationContext(), CompActivity.class);
					startActivity(forwardIntent);
				}
				if (position == 2) {
					menu.setSelection(0);
					forwardIntent.setClass(getApplicationContext(), FireActivity.class);
					startActivity(forwardIntent);
				}
				if (position == 3) {
					menu.setSelection(0);
					forwardIntent.setClass(getApplicationContext(), PolActivity.class);
					startActivity(forwardIntent);
				}
				if (position == 4) {
					menu.setSelection(0);
					forwardIntent.setClass(getApplicationContext(), AbvActivity.class);
					startActivity(forwardIntent);
				}
				// Logout asks for confirmation first. Only the positive button changes stored
				// state or leaves this screen.
				if (position == 5) {
					menu.setSelection(0);
					cerses.setTitle("Cerrar sesión");
					cerses.setMessage("¿Está seguro que desea cerrar sesión?");
					cerses.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// The commit completes before MainActivity is started, so the stored
							// "0" is in place when that activity runs.
							loginPrefs.edit().putString("ign", "0").commit();
							forwardIntent.setClass(getApplicationContext(), MainActivity.class);
							startActivity(forwardIntent);
							// finish removes this instance, so it is not left on the back stack
							// behind MainActivity.
							finish();
						}
					});
					// The negative handler is empty, and the dialog still closes, because
					// AlertDialog buttons dismiss the dialog by default.
					cerses.setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					cerses.create().show();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The arrow and the title of each section call _girar with the same key, arrow and
		// container, so tapping either one flips the same stored flag. The pairs are desp with
		// linear11, desp1 with linear29, desp2 with linear31, desp3 with linear35 and desp4 with
		// linear34.
		imageview42.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp", imageview42, linear11);
			}
		});
		
		gen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp", imageview42, linear11);
			}
		});
		
		// Each entry label starts its own activity through the shared intent. The lookup of the
		// target class is the only thing that differs between these handlers.
		escogl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FecgActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		ecglac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FecgnActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		aclcre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FwellsActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		inmaco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FpamActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		peid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FpiActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		fpark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FparkActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		gaur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FgurActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		pamr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FpamerActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		rdle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), RdleActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		brani.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), AngActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		// Same toggle pattern as the first section, on flag desp1. The arrow imageview43 rotates
		// and linear29 is hidden or shown.
		imageview43.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp1", imageview43, linear29);
			}
		});
		
		medint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp1", imageview43, linear29);
			}
		});
		
		esnor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), RchaActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		gaca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), GascaActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		fcen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FkarvActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		esep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), EpoActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		// Toggle for flag desp2 with arrow imageview44 and container linear31, reached from both
		// the icon and the obst title.
		imageview44.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp2", imageview44, linear31);
			}
		});
		
		obst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp2", imageview44, linear31);
			}
		});
		
		bicl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FbishActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		bimo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FbishmActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		pfe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FpfeActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		capu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), CapuActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		egpfur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), MasActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		egpau.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), EgauActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		apga.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), ApgaActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		// Toggle for flag desp3 with arrow imageview45 and container linear35, reached from both
		// the icon and the uci title.
		imageview45.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp3", imageview45, linear35);
			}
		});
		
		uci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp3", imageview45, linear35);
			}
		});
		
		apii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), Ap2Activity.class);
				startActivity(forwardIntent);
			}
		});
		
		puso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), PunsofActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		cha2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), Fcha2Activity.class);
				startActivity(forwardIntent);
			}
		});
		
		// Toggle for flag desp4 with arrow imageview46 and container linear34, reached from both
		// the icon and the hem title.
		imageview46.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp4", imageview46, linear34);
			}
		});
		
		hem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_girar("desp4", imageview46, linear34);
			}
		});
		
		inprre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				forwardIntent.setClass(getApplicationContext(), FiprActivity.class);
				startActivity(forwardIntent);
			}
		});
		
		// The added, changed and removed callbacks each convert the snapshot to a String-keyed map
		// through a GenericTypeIndicator. Its anonymous subclass keeps the generic type at
		// runtime, so the database can build a HashMap<String, Object>. The key and the map are
		// kept in locals only.
		_pridat_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				// The error code and message are read into locals. After onCancelled the database
				// delivers no further events to this listener.
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Attaching starts delivery. onChildAdded fires once for each existing child and then for
		// each new one, until onDestroy removes the listener.
		pridat.addChildEventListener(_pridat_child_listener);
	}
	
	/**
	 * Runs once after initialize. It applies the label font, builds the spinner menu and puts
	 * every section flag into its starting state.
	 */
	private void initializeLogic() {
		// Since the asset is a regular-weight font, the platform draws a synthetic bold. Each line
		// loads the font from assets again.
		gen.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		escogl.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		ecglac.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		aclcre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		inmaco.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		peid.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		fpark.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		gaur.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		pamr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		rdle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		brani.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		medint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esnor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		gaca.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		fcen.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esep.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		obst.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		bicl.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		bimo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		pfe.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		capu.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		egpfur.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		egpau.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		apga.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		uci.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		apii.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		puso.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		cha2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		hem.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		inprre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		col = new HashMap<>();
		// Index 0 is a placeholder label shown while no action is chosen. Indices 1 to 5 map, in
		// order, to the five branches of the item-selected handler.
		menuItems.add("   +");
		menuItems.add("Compartir");
		menuItems.add("Opinar");
		menuItems.add("Instrucciones");
		menuItems.add("Aviso");
		menuItems.add("Cerrar sesión");
		// With no separate dropdown resource set, simple_spinner_dropdown_item lays out both the
		// closed spinner and its dropdown rows.
		menu.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, menuItems));
		// All five flags are reset to "0", so the first tap on any section takes the hide branch
		// of _girar. Each commit writes the file synchronously, so the five writes happen one
		// after another here.
		sectionPrefs.edit().putString("desp", "0").commit();
		sectionPrefs.edit().putString("desp1", "0").commit();
		sectionPrefs.edit().putString("desp2", "0").commit();
		sectionPrefs.edit().putString("desp3", "0").commit();
		sectionPrefs.edit().putString("desp4", "0").commit();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		// Only forwards to the superclass. No activity is started for a result anywhere in this
		// class.
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The object passed here must be the same instance attached in initialize, otherwise the
		// listener would stay attached to "pridat" after this activity is destroyed.
		pridat.removeEventListener(_pridat_child_listener);
	}
	
	/**
	 * Toggles one section. _variable names its flag in "mb", _target is the arrow to rotate and
	 * _list is the container to hide or show. Example: after creation desp is "0", so the first
	 * tap turns imageview42 to -90 degrees over 150 ms, stores "1" and hides linear11 100 ms
	 * later. The second tap finds "1", turns the arrow back to 0, stores "0" and shows linear11
	 * again.
	 */
	private void _girar (final String _variable, final View _target, final View _list) {
		// A missing key yields "", which is not "0" and falls to the else branch. That branch
		// shows the container and stores "0".
		if (sectionPrefs.getString(_variable, "").equals("0")) {
			img.setTarget(_target);
			img.setPropertyName("rotation");
			img.setDuration(150);
			// With a single value, the animator starts from the view's current rotation. A toggle
			// that interrupts a turn therefore continues from wherever the arrow is.
			img.setFloatValues(-90);
			img.start();
			// The flag is written before the delayed visibility change. A second tap within the
			// 100 ms already sees the new state and schedules the opposite change, which the Timer
			// runs after the first because it is due later.
			sectionPrefs.edit().putString(_variable, "1").commit();
			listTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Views may only be changed on the UI thread, and TimerTask.run
							// executes on the Timer's own thread, hence the hand-off through
							// runOnUiThread.
							_list.setVisibility(View.GONE);
						}
					});
				}
			};
			// The 100 ms delay is shorter than the 150 ms rotation, so the container changes while
			// the arrow is still turning.
			_timer.schedule(listTask, 100);
		}
		else {
			// Mirror of the branch above. The arrow returns to 0 degrees, the flag becomes "0" and
			// the container is made VISIBLE after the same delay.
			img.setTarget(_target);
			img.setPropertyName("rotation");
			img.setDuration(150);
			img.setFloatValues(0);
			img.start();
			sectionPrefs.edit().putString(_variable, "0").commit();
			listTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_list.setVisibility(View.VISIBLE);
						}
					});
				}
			};
			_timer.schedule(listTask, 100);
		}
	}
	
	
	/**
	 * Chooses one of five invitation texts into invit by comparing a random number with 0 to 4. If
	 * the number matches none of those values, invit keeps whatever text it held before.
	 */
	private void _Share (final String _Variable) {
		aleat = SketchwareUtil.getRandom(0, 4);
		if (aleat == 0) {
			invit = "En esta app podría perderme días enteros leyendo y leyendo! https://play.google.com/store/apps/details?id=com.example.app";
		}
		if (aleat == 1) {
			invit = "Prueba esta app, apenas la descargué pero se ve súper https://play.google.com/store/apps/details?id=com.example.app";
		}
		if (aleat == 2) {
			invit = "Descárgate esta app, justo lo que no hay en las apps médicas https://play.google.com/store/apps/details?id=com.example.app";
		}
		if (aleat == 3) {
			invit = "Descárgate esta app, la información es excelente, es muy práctica y útil https://play.google.com/store/apps/details?id=com.example.app";
		}
		if (aleat == 4) {
			invit = "Descárgate esta app, me encantó, me resulta de mucha utilidad https://play.google.com/store/apps/details?id=com.example.app";
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows _s as a short toast using the application context rather than the activity.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int[] _location = new int[2];
		// getLocationInWindow fills index 0 with x and index 1 with y, in pixels relative to the
		// window, not the screen.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int[] _location = new int[2];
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
		// The sparse array can also hold positions whose flag is false, so only entries with a
		// true value are kept. They are returned as doubles in the array's ascending key order.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the display density. At density 2.0, an input of 16 gives
		// 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width and height are read from the resources' display metrics and are in pixels.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
