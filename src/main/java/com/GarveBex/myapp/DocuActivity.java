/*
 * Shows a feed of publications read from the "cont/publi" database node, newest first, with likes,
 * three-option polls, ebook links and comment counts, plus navigation to other screens. onCreate
 * binds views and listeners, then initializeLogic calls _cargar, which splits each record into
 * parallel per-field lists that PublicacionesAdapter reads by reversed index. The "eje" value in
 * sectionPrefs holds the number of loaded records and ties the parts together: timers compare it
 * with the "cont/paral" child count, the 11-second check uses it to detect a failed load, and the
 * like and vote handlers derive data indices from it. After onStop, a 250 ms task can poll the
 * same node and post notifications.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DocuActivity extends AppCompatActivity {
	
	/**
	 * One Timer runs every scheduled task of this screen; onDestroy cancels it, and after that
	 * nothing more can be scheduled on it.
	 */
	private Timer _timer = new Timer();
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private String ndc = "";
	/**
	 * Scratch string consumed piece by piece while splitting like and comment strings in getView
	 * and _Crack.
	 */
	private String likeBuffer = "";
	private String host = "";
	/**
	 * Scratch string for splitting refreshed vote and like strings after a write.
	 */
	private String splitBuffer = "";
	/**
	 * Forward row counter in getView, compared with the adapter position while dataIndex runs
	 * backward.
	 */
	private double viewIndex = 0;
	private HashMap<String, Object> updateMap = new HashMap<>();
	/**
	 * Cursor over snapshot records in _cargar and in the re-read loops of the like and vote
	 * handlers.
	 */
	private double itemIndex = 0;
	/**
	 * Set to 1 by the news button; the 125 ms task sees it on its next tick, clears the lists,
	 * reloads and sets it back to 0.
	 */
	private double refreshFlag = 0;
	/**
	 * Data index paired with viewIndex in getView; _Crack also reads it, so it must be set before
	 * _Crack is called.
	 */
	private double dataIndex = 0;
	private HashMap<String, Object> variableMap = new HashMap<>();
	/**
	 * Rotation angle in degrees for the loading image, advanced by 40 each 125 ms tick while
	 * nothing is loaded.
	 */
	private double spinnerRotation = 0;
	private double itemCounter = 0;
	/**
	 * Total votes of one poll; each option's bar scale is its share of this total times 100.
	 */
	private double voteSum = 0;
	private double clavValue = 0;
	private boolean flagA = false;
	private boolean flagB = false;
	private boolean flagC = false;
	private double imageIndex = 0;
	private String notifText = "";
	/**
	 * Record count at the last notification check; onStop seeds it from "eje" and each poll
	 * replaces it with the current count.
	 */
	private double baseListSize = 0;
	private double currentListSize = 0;
	/**
	 * Copy of "notific" taken in onStop; the polling task does work only while it is non-zero.
	 */
	private double notifyFlag = 0;
	private double notifPos = 0;
	/**
	 * Live record count minus "eje", the number of publications newer than the shown list;
	 * lastDiffCount keeps the previous value so the icon is only reset on change.
	 */
	private double diffCount = 0;
	private double lastDiffCount = 0;
	private double realIndex = 0;
	private HashMap<String, Object> editMap = new HashMap<>();
	/**
	 * Read from loginPrefs "nomb"; matched against author, liker and voter names throughout.
	 */
	private String userName = "";
	private double finalPos = 0;
	private String fileKey = "";
	private double pushkCount = 0;
	/**
	 * Whole days between the stored day number in "opyco" and the moment this activity was
	 * created.
	 */
	private double dayDiff = 0;
	private double publiPos = 0;
	private String commentBuffer = "";
	/**
	 * Index into commentCounts, commentPartCounts and ownPostPositions, which are kept in the same
	 * order.
	 */
	private double notifCommentPos = 0;
	private double realPos = 0;
	private String inviteText = "";
	private double randomValue = 0;
	private String photoUrl = "";
	
	/**
	 * Filled by _cargar together with the other per-field String lists: index i of each holds one
	 * field of the i-th record in database order, with an empty string when the record lacks that
	 * key, so all stay the same length.
	 */
	private ArrayList<String> contentList = new ArrayList<>();
	private ArrayList<String> menuItems = new ArrayList<>();
	private ArrayList<String> altTextA = new ArrayList<>();
	private ArrayList<String> altTextB = new ArrayList<>();
	private ArrayList<String> altTextC = new ArrayList<>();
	/**
	 * One placeholder map per record; its size is the adapter's row count, while the content comes
	 * from the parallel lists.
	 */
	private ArrayList<HashMap<String, Object>> publiItems = new ArrayList<>();
	/**
	 * Raw records of the last load; cleared once their fields are copied into the lists.
	 */
	private ArrayList<HashMap<String, Object>> publiData = new ArrayList<>();
	/**
	 * Per record, the voter names for an option, each followed by "π"; voteListB and voteListC
	 * hold the other two options.
	 */
	private ArrayList<String> voteListA = new ArrayList<>();
	private ArrayList<String> voteListB = new ArrayList<>();
	private ArrayList<String> voteListC = new ArrayList<>();
	/**
	 * Each record's "key" field, used as the child name when writing likes and votes back.
	 */
	private ArrayList<String> pushKeys = new ArrayList<>();
	private ArrayList<String> nameList = new ArrayList<>();
	/**
	 * Per record, the liker names, each followed by "π".
	 */
	private ArrayList<String> likeList = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> likeData = new ArrayList<>();
	private ArrayList<String> likedNames = new ArrayList<>();
	private ArrayList<String> likeNames = new ArrayList<>();
	/**
	 * Scratch lists of names split out of one record's vote strings; always cleared after use
	 * because _Crack and _vota append to them.
	 */
	private ArrayList<String> finalVotesA = new ArrayList<>();
	private ArrayList<String> finalVotesB = new ArrayList<>();
	private ArrayList<String> finalVotesC = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> newItems = new ArrayList<>();
	private ArrayList<String> perfilList = new ArrayList<>();
	private ArrayList<String> commentList = new ArrayList<>();
	private ArrayList<String> commentItems = new ArrayList<>();
	/**
	 * Records read from "cont/paral" by the polling tasks; cleared at the end of each pass.
	 */
	private ArrayList<HashMap<String, Object>> actualData = new ArrayList<>();
	private ArrayList<String> typeCopy = new ArrayList<>();
	private ArrayList<String> notifPerfil = new ArrayList<>();
	private ArrayList<String> typeList = new ArrayList<>();
	private ArrayList<String> linkList = new ArrayList<>();
	private ArrayList<String> likeHistory = new ArrayList<>();
	/**
	 * For each publication by the current user, the number of comments seen so far, in the same
	 * order as ownPostPositions.
	 */
	private ArrayList<Double> commentCounts = new ArrayList<>();
	private ArrayList<String> commentParts = new ArrayList<>();
	/**
	 * Fresh comment counts from the polling task, built in the same order as commentCounts so the
	 * two compare index by index.
	 */
	private ArrayList<Double> commentPartCounts = new ArrayList<>();
	private ArrayList<String> notifNombre = new ArrayList<>();
	private ArrayList<String> notifComment = new ArrayList<>();
	/**
	 * Data indices of the current user's own publications, recorded while loading.
	 */
	private ArrayList<Double> ownPostPositions = new ArrayList<>();
	private ArrayList<String> voteCountB = new ArrayList<>();
	private ArrayList<String> voteCountA = new ArrayList<>();
	private ArrayList<String> voteCountC = new ArrayList<>();
	private ArrayList<String> headerList = new ArrayList<>();
	private ArrayList<String> commentCountList = new ArrayList<>();
	private ArrayList<String> profilePhotoUrls = new ArrayList<>();
	private ArrayList<String> imageLinks = new ArrayList<>();
	/**
	 * Records read by _vota, once before and once after writing the vote.
	 */
	private ArrayList<HashMap<String, Object>> altSnapshot = new ArrayList<>();
	
	private Intent irA = new Intent();
	/**
	 * Node of all publications; the feed, likes and votes are read from it with single-value
	 * reads.
	 */
	private DatabaseReference publi = _firebase.getReference("cont/publi");
	private ChildEventListener _publi_child_listener;
	/**
	 * The animators are shared by every row: _animat and _vota retarget them, so starting one
	 * animation redirects any running one on the same object.
	 */
	private ObjectAnimator barAnimA = new ObjectAnimator();
	private DatabaseReference cont = _firebase.getReference("cont");
	private ChildEventListener _cont_child_listener;
	private DatabaseReference likes = _firebase.getReference("cont/like");
	private ChildEventListener _likes_child_listener;
	private ObjectAnimator barAnimB = new ObjectAnimator();
	private ObjectAnimator barAnimC = new ObjectAnimator();
	private Calendar rom = Calendar.getInstance();
	/**
	 * First the 125 ms loop task; initializeLogic later reuses the field for the one-shot welcome
	 * dialog while the Timer keeps running the earlier task.
	 */
	private TimerTask dt;
	private TimerTask actuali;
	private TimerTask not;
	/**
	 * Created with the activity, so its time is fixed at creation and used as "now" for dayDiff.
	 */
	private Calendar hour = Calendar.getInstance();
	/**
	 * Node whose child count is compared with "eje" to detect new publications, and which the
	 * notification task reads for names and comments.
	 */
	private DatabaseReference paral = _firebase.getReference("cont/paral");
	private ChildEventListener _paral_child_listener;
	/**
	 * Holds the 11-second load check and is reused for the second half of the like animation.
	 */
	private TimerTask alg;
	
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private ListView publicaciones;
	private ImageView news;
	private ImageView calcula;
	private ImageView ebook;
	private ImageView perfil;
	private Spinner menu;
	private LinearLayout linear6;
	private ImageView imageview5;
	private LinearLayout linear8;
	private TextView textview2;
	private LinearLayout linear7;
	private ImageView laoding;
	private ImageView desconect;
	private TextView tdesconect;
	
	private AlertDialog.Builder vist;
	/**
	 * Preference file "mb": "eje" holds the loaded record count and "notific" tells onStop whether
	 * to poll.
	 */
	private SharedPreferences sectionPrefs;
	private AlertDialog.Builder algBuilder;
	private SharedPreferences env;
	private SharedPreferences unodos;
	private AlertDialog.Builder meun;
	private SharedPreferences dnot;
	private SharedPreferences ddoc;
	private SharedPreferences user;
	/**
	 * Preference file "irNv": user name, session state "ign" and the one-time dialog flags.
	 */
	private SharedPreferences loginPrefs;
	private AlertDialog.Builder cerses;
	private AlertDialog.Builder opci;
	private SharedPreferences debk;
	private AlertDialog.Builder shareDialogBuilder;
	private AlertDialog.Builder opinionDialogBuilder;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// initialize must run before initializeLogic, because the latter uses the views,
		// preference handles and builders bound there.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.docu);
		initialize();
		initializeLogic();
	}
	
	/**
	 * Binds views, preference files and dialog builders, wires the navigation clicks, and attaches
	 * child listeners to four database nodes; those callbacks decode the snapshot into locals and
	 * keep nothing.
	 */
	private void initialize() {
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		publicaciones = (ListView) findViewById(R.id.publicaciones);
		news = (ImageView) findViewById(R.id.news);
		calcula = (ImageView) findViewById(R.id.calcula);
		ebook = (ImageView) findViewById(R.id.ebook);
		perfil = (ImageView) findViewById(R.id.perfil);
		menu = (Spinner) findViewById(R.id.menu);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		laoding = (ImageView) findViewById(R.id.laoding);
		desconect = (ImageView) findViewById(R.id.desconect);
		tdesconect = (TextView) findViewById(R.id.tdesconect);
		vist = new AlertDialog.Builder(this);
		sectionPrefs = getSharedPreferences("mb", Activity.MODE_PRIVATE);
		algBuilder = new AlertDialog.Builder(this);
		env = getSharedPreferences("env", Activity.MODE_PRIVATE);
		unodos = getSharedPreferences("unodos", Activity.MODE_PRIVATE);
		meun = new AlertDialog.Builder(this);
		dnot = getSharedPreferences("dnot", Activity.MODE_PRIVATE);
		ddoc = getSharedPreferences("ddoc", Activity.MODE_PRIVATE);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		loginPrefs = getSharedPreferences("irNv", Activity.MODE_PRIVATE);
		cerses = new AlertDialog.Builder(this);
		opci = new AlertDialog.Builder(this);
		debk = getSharedPreferences("debk", Activity.MODE_PRIVATE);
		shareDialogBuilder = new AlertDialog.Builder(this);
		opinionDialogBuilder = new AlertDialog.Builder(this);
		
		linear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Writing "0" before leaving means the onStop that follows captures notifyFlag as
				// 0, so the polling task created there stays idle while another screen of the app
				// is in front.
				sectionPrefs.edit().putString("notific", "0").commit();
				irA.setClass(getApplicationContext(), PrueActivity.class);
				startActivity(irA);
			}
		});
		
		news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only raises the flag; the reload itself runs on the next 125 ms tick, and the
				// badge icon is reset to the plain one.
				refreshFlag = 1;
				news.setImageResource(R.drawable.ic_public_white);
			}
		});
		
		calcula.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				sectionPrefs.edit().putString("notific", "0").commit();
				irA.setClass(getApplicationContext(), CalcActivity.class);
				startActivity(irA);
			}
		});
		
		ebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				sectionPrefs.edit().putString("notific", "0").commit();
				irA.setClass(getApplicationContext(), EbooActivity.class);
				startActivity(irA);
			}
		});
		
		perfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				sectionPrefs.edit().putString("notific", "0").commit();
				irA.setClass(getApplicationContext(), Eb2Activity.class);
				startActivity(irA);
			}
		});
		
		// Positions 1 to 5 match the entries added in initializeLogic; position 0 is the "   +"
		// header, so each branch resets the selection to 0, which keeps the header showing and
		// lets the same entry be picked again.
		menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				if (_position == 1) {
					menu.setSelection(0);
					irA.setClass(getApplicationContext(), CompActivity.class);
					startActivity(irA);
				}
				if (_position == 2) {
					menu.setSelection(0);
					irA.setClass(getApplicationContext(), FireActivity.class);
					startActivity(irA);
				}
				if (_position == 3) {
					menu.setSelection(0);
					irA.setClass(getApplicationContext(), PolActivity.class);
					startActivity(irA);
				}
				if (_position == 4) {
					menu.setSelection(0);
					irA.setClass(getApplicationContext(), AbvActivity.class);
					startActivity(irA);
				}
				// Logout asks first; only the positive button resets the session value and returns
				// to MainActivity.
				if (_position == 5) {
					menu.setSelection(0);
					cerses.setTitle("Cerrar sesión");
					cerses.setMessage("¿Está seguro que desea cerrar sesión?");
					cerses.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// onStop parses "ign" as a number, so it stays numeric.
							loginPrefs.edit().putString("ign", "0").commit();
							irA.setClass(getApplicationContext(), MainActivity.class);
							startActivity(irA);
							finish();
						}
					});
					cerses.setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					cerses.create().show();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Opens the same screen as linear3 but writes "pu" in loginPrefs instead of
				// resetting "notific".
				loginPrefs.edit().putString("pu", "0").commit();
				irA.setClass(getApplicationContext(), PrueActivity.class);
				startActivity(irA);
			}
		});
		
		// Attaching these listeners keeps the nodes watched, but the feed itself is loaded by
		// _cargar's single reads.
		_publi_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
			}
		};
		publi.addChildEventListener(_publi_child_listener);
		
		_cont_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
			}
		};
		cont.addChildEventListener(_cont_child_listener);
		
		_likes_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
			}
		};
		likes.addChildEventListener(_likes_child_listener);
		
		_paral_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				HashMap<String, Object> _childValue = _param1.getValue(_ind);
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
			}
		};
		paral.addChildEventListener(_paral_child_listener);
	}
	
	private void initializeLogic() {
		// Fresh maps for this run; updateMap is refilled by each like and vote write.
		updateMap = new HashMap<>();
		variableMap = new HashMap<>();
		editMap = new HashMap<>();
		userName = loginPrefs.getString("nomb", "");
		// "eje" is set to "0" before the first load so the spinner animates, the 333 ms task stays
		// idle and the 11-second check treats the feed as not loaded until _cargar writes the
		// record count.
		sectionPrefs.edit().putString("eje", "0").commit();
		publicaciones.setVisibility(View.GONE);
		tdesconect.setVisibility(View.GONE);
		desconect.setVisibility(View.GONE);
		// The read is asynchronous; the list stays hidden until its callback shows it.
		_cargar();
		spinnerRotation = 40;
		refreshFlag = 0;
		// Stays "1" unless a navigation button sets it to "0", so going to the background any
		// other way lets onStop start polling.
		sectionPrefs.edit().putString("notific", "1").commit();
		dnot.edit().putString("abrir", "0").commit();
		// Order matters: the spinner listener maps positions 1 to 5 to these entries.
		menuItems.add("   +");
		menuItems.add("Compartir");
		menuItems.add("Opinar");
		menuItems.add("Instrucciones");
		menuItems.add("Aviso");
		menuItems.add("Cerrar sesión");
		menu.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, menuItems));
		// Runs every 125 ms on the UI thread: spins the loading image until records arrive and
		// performs a requested reload.
		dt = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// "eje" was written earlier in this method, so it parses from the first
						// tick.
						if (Double.parseDouble(sectionPrefs.getString("eje", "")) == 0) {
							laoding.setRotation((float)spinnerRotation);
							spinnerRotation = spinnerRotation + 40;
						}
						// _cargar appends to the lists, so every list getView reads by index is
						// cleared first; otherwise the new records would be added after the old
						// ones and indices would no longer match the rows.
						if (refreshFlag == 1) {
							publiData.clear();
							nameList.clear();
							perfilList.clear();
							typeList.clear();
							contentList.clear();
							linkList.clear();
							altTextA.clear();
							altTextB.clear();
							altTextC.clear();
							voteListA.clear();
							voteListB.clear();
							voteListC.clear();
							likeList.clear();
							commentList.clear();
							pushKeys.clear();
							publiItems.clear();
							commentCounts.clear();
							ownPostPositions.clear();
							profilePhotoUrls.clear();
							imageLinks.clear();
							_cargar();
							refreshFlag = 0;
						}
					}
				});
			}
		};
		_timer.scheduleAtFixedRate(dt, 0, 125);
		// Every 333 ms once the feed is loaded, reads "cont/paral" and badges the news icon with
		// the number of publications newer than the shown list.
		actuali = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Double.parseDouble(sectionPrefs.getString("eje", "")) > 0) {
							paral.addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot _dataSnapshot) {
									actualData = new ArrayList<>();
									try {
										GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
										for (DataSnapshot _data : _dataSnapshot.getChildren()) {
											HashMap<String, Object> _map = _data.getValue(_ind);
											actualData.add(_map);
										}
									}
									catch (Exception _e) {
										_e.printStackTrace();
									}
									if (actualData.size() > 0) {
										// Number of entries not yet loaded into the list
										diffCount = actualData.size() - Double.parseDouble(sectionPrefs.getString("eje", ""));
										// Only a changed count swaps the image, so the icon is not
										// reset 3 times a second with the same picture.
										if (diffCount != lastDiffCount) {
											if (diffCount == 1) {
												news.setImageResource(R.drawable.ic_web1);
											}
											else {
												if (diffCount == 2) {
													news.setImageResource(R.drawable.ic_web2);
												}
												else {
													if (diffCount == 3) {
														news.setImageResource(R.drawable.ic_web3);
													}
													else {
														if (diffCount == 4) {
															news.setImageResource(R.drawable.ic_web4);
														}
														else {
															if (diffCount == 5) {
																news.setImageResource(R.drawable.ic_web5);
															}
															else {
																if (diffCount == 6) {
																	news.setImageResource(R.drawable.ic_web6);
																}
																else {
																	if (diffCount == 7) {
																		news.setImageResource(R.drawable.ic_web7);
																	}
																	else {
																		if (diffCount == 8) {
																			news.setImageResource(R.drawable.ic_web8);
																		}
																		else {
																			if (diffCount == 9) {
																				news.setImageResource(R.drawable.ic_web9);
																			}
																			else {
																				if (diffCount > 9) {
																					news.setImageResource(R.drawable.ic_web9plus);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
										lastDiffCount = diffCount;
										actualData.clear();
									}
								}
								@Override
								public void onCancelled(DatabaseError _databaseError) {
								}
							});
						}
					}
				});
			}
		};
		_timer.scheduleAtFixedRate(actuali, 0, 333);
		// The welcome dialog appears 750 ms after start while "val" is 0; only "Empezar" writes
		// "1", so dismissing it any other way shows it again next time.
		if (Double.parseDouble(ddoc.getString("val", "")) == 0) {
			dt = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							meun.setTitle("Felicidades!");
							meun.setMessage("Ya eres parte ClickMedic, la nueva comunidad médica online para compartir lo que sabes y resolver tus dudas.");
							meun.setPositiveButton("Empezar", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									ddoc.edit().putString("val", "1").commit();
								}
							});
							meun.create().show();
						}
					});
				}
			};
			_timer.schedule(dt, 750);
		}
		// Epoch day of now minus the stored day number; for example day 19000 minus a stored 18997
		// gives 3, which passes both thresholds below.
		dayDiff = (hour.getTimeInMillis() / DateUtils.DAY_IN_MILLIS) - Double.parseDouble(loginPrefs.getString("opyco", ""));
		// The opinion prompt needs more than one day and "bv" equal to "x"; both buttons write
		// "y", so it stops appearing once answered.
		if ((dayDiff > 1) && loginPrefs.getString("bv", "").equals("x")) {
			opinionDialogBuilder.setMessage("¿Tienes alguna sugerencia para nosotros? Queremos saber que piensas de ClickMedic.");
			opinionDialogBuilder.setPositiveButton("Opinar ahora", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					loginPrefs.edit().putString("bv", "y").commit();
					irA.setClass(getApplicationContext(), FireActivity.class);
					startActivity(irA);
				}
			});
			opinionDialogBuilder.setNegativeButton("Más tarde", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					loginPrefs.edit().putString("bv", "y").commit();
				}
			});
			opinionDialogBuilder.create().show();
		}
		// The share prompt works the same way with a two-day threshold and the "bv0" flag.
		if ((dayDiff > 2) && loginPrefs.getString("bv0", "").equals("x")) {
			shareDialogBuilder.setMessage("Hemos notado que usas ClickMedic con frecuncia. Invita a tus amigos a unirse a ClickMedic, te lo agradecerán.");
			shareDialogBuilder.setPositiveButton("Compartir ahora", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					loginPrefs.edit().putString("bv0", "y").commit();
					irA.setClass(getApplicationContext(), CompActivity.class);
					startActivity(irA);
				}
			});
			shareDialogBuilder.setNegativeButton("Más tarde", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface _dialog, int _which) {
					loginPrefs.edit().putString("bv0", "y").commit();
				}
			});
			shareDialogBuilder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * Takes a snapshot of "notific" and "eje" and, only while "ign" is 32, starts a 250 ms task
	 * that reads "cont/paral" and posts notifications for new publications and new comments on the
	 * user's posts.
	 */
	@Override
	public void onStop() {
		super.onStop();
		notifyFlag = Double.parseDouble(sectionPrefs.getString("notific", ""));
		baseListSize = Double.parseDouble(sectionPrefs.getString("eje", ""));
		actualData.clear();
		if (Double.parseDouble(loginPrefs.getString("ign", "")) == 32) {
			// Cancels the task from an earlier stop so repeated stops do not leave several polling
			// tasks running.
			if (not != null) {
				not.cancel();
			}
			not = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// notifyFlag was read once in onStop, so leaving through a navigation
							// button keeps this task idle.
							if (notifyFlag != 0) {
								paral.addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot _dataSnapshot) {
										actualData = new ArrayList<>();
										try {
											GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
											for (DataSnapshot _data : _dataSnapshot.getChildren()) {
												HashMap<String, Object> _map = _data.getValue(_ind);
												actualData.add(_map);
											}
										}
										catch (Exception _e) {
											_e.printStackTrace();
										}
										currentListSize = actualData.size();
										notifPos = 0;
										// Each record in the node needs "nomb", "perfil" and
										// "nomcoment" entries, since toString is called on each
										// value.
										for(int _repeat1931 = 0; _repeat1931 < (int)(currentListSize); _repeat1931++) {
											notifNombre.add(actualData.get((int)notifPos).get("nomb").toString());
											notifPerfil.add(actualData.get((int)notifPos).get("perfil").toString());
											notifComment.add(actualData.get((int)notifPos).get("nomcoment").toString());
											notifPos++;
										}
										// The loop leaves notifPos one past the end; stepping back
										// makes it the last record, the newest publication.
										notifPos--;
										// Example: 10 records at the last check and 11 now post
										// one notification built from the profile of record 10.
										if (currentListSize > baseListSize) {
											dnot.edit().putString("abrir", "1").commit();
											if (notifPerfil.get((int)notifPos).contains("Estudiante")) {
												notifText = "Un estudiante a ha hecho una nueva publicación";
											}
											else {
												notifText = "Un profecional a ha hecho una nueva publicación";
											}
											// Notification id 0 is for new publications;
											// FLAG_CANCEL_CURRENT replaces any earlier pending
											// intent, and tapping opens ComentActivity.
											Notification.Builder builder = new Notification.Builder(DocuActivity.this);
											builder.setSmallIcon(R.drawable.iconotific);
											
											builder.setContentTitle("Noticias");
											builder.setContentText(notifText);
											
											builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
											NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
											Intent intent = new Intent(getApplicationContext(), ComentActivity.class);
											
											PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
											builder.setContentIntent(pendingIntent).setAutoCancel(true);
											final int NOTIFICATION_ID = 0;
											manager.notify(NOTIFICATION_ID, builder.build());
											dnot.edit().putString("lang", String.valueOf(actualData.size())).commit();
											// "posi" 0 is the first row, the newest publication,
											// because the list is shown in reverse order.
											dnot.edit().putString("posi", "0").commit();
											dnot.edit().putString("perf", notifPerfil.get((int)notifPos)).commit();
											dnot.edit().putString("nomb", notifNombre.get((int)notifPos)).commit();
										}
										// Recomputes comment counts for the user's own posts in
										// the same order as at load, so commentPartCounts lines up
										// with commentCounts index by index.
										publiPos = 0;
										for(int _repeat2371 = 0; _repeat2371 < publiItems.size(); _repeat2371++) {
											if (notifNombre.get((int)publiPos).equals(userName)) {
												commentBuffer = notifComment.get((int)publiPos);
												// Comments are separated by "♥"
												while (commentBuffer.length() > 0) {
													commentParts.add(commentBuffer.substring(0, commentBuffer.indexOf("♥")));
													commentBuffer = commentBuffer.substring(commentBuffer.indexOf("♥") + 1, commentBuffer.length());
												}
												commentPartCounts.add((double)(commentParts.size()));
												commentParts.clear();
											}
											publiPos++;
										}
										notifCommentPos = 0;
										// A fresh count above the stored one means a new comment
										// on that post; notification id 1 is used so it does not
										// replace a new-publication notice.
										for(int _repeat2809 = 0; _repeat2809 < commentCounts.size(); _repeat2809++) {
											if (commentPartCounts.get((int)notifCommentPos) > commentCounts.get((int)notifCommentPos)) {
												dnot.edit().putString("abrir", "1").commit();
												Notification.Builder builder = new Notification.Builder(DocuActivity.this);
												builder.setSmallIcon(R.drawable.iconotific);
												
												builder.setContentTitle("Noticias");
												builder.setContentText("Tu publicación tiene un nuevo comentario");
												
												builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
												NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
												Intent intent = new Intent(getApplicationContext(), ComentActivity.class);
												
												PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
												builder.setContentIntent(pendingIntent).setAutoCancel(true);
												final int NOTIFICATION_ID = 1;
												manager.notify(NOTIFICATION_ID, builder.build());
												// Replaces the stored count so the same comment does
												// not notify again; for example [2, 5] with a fresh
												// 6 at index 1 becomes [2, 6, 5] and then [2, 6].
												commentCounts.add((int)(notifCommentPos), commentPartCounts.get((int)notifCommentPos));
												commentCounts.remove((int)(notifCommentPos + 1));
												realPos = ownPostPositions.get((int)notifCommentPos);
												dnot.edit().putString("lang", String.valueOf(actualData.size())).commit();
												// Converts the data index to the row position; for
												// example 12 records and realPos 3 give "posi" 8.
												dnot.edit().putString("posi", String.valueOf((long)(actualData.size() - (realPos + 1)))).commit();
												dnot.edit().putString("perf", notifPerfil.get((int)realPos)).commit();
												dnot.edit().putString("nomb", notifNombre.get((int)realPos)).commit();
											}
											notifCommentPos++;
										}
										// Moving the base up means the same new publication is
										// reported only once.
										baseListSize = actualData.size();
										commentPartCounts.clear();
										notifNombre.clear();
										notifPerfil.clear();
										notifComment.clear();
										actualData.clear();
									}
									@Override
									public void onCancelled(DatabaseError _databaseError) {
									}
								});
							}
						}
					});
				}
			};
			_timer.scheduleAtFixedRate(not, 0, 250);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		_timer.cancel();
		publi.removeEventListener(_publi_child_listener);
		cont.removeEventListener(_cont_child_listener);
		likes.removeEventListener(_likes_child_listener);
		paral.removeEventListener(_paral_child_listener);
	}
	
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		super.onPostCreate(_savedInstanceState);
		// One-shot check 11 seconds after start: if "eje" is still 0 the load is treated as
		// failed, the spinner is hidden and a connection message is shown.
		alg = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Double.parseDouble(sectionPrefs.getString("eje", "")) == 0) {
							publi.removeEventListener(_publi_child_listener);
							publiData.clear();
							laoding.setVisibility(View.GONE);
							tdesconect.setVisibility(View.VISIBLE);
							desconect.setVisibility(View.VISIBLE);
							desconect.setImageResource(R.drawable.ic_portable_wifi_off_grey);
							tdesconect.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.BOLD);
							tdesconect.setText("No se pudo cargar el contenido. Verifica tu conexión a Internet e inténtalo de nuevo.");
						}
						else {
							alg.cancel();
						}
					}
				});
			}
		};
		_timer.schedule(alg, 11 * 1000);
	}
	
	/**
	 * Reads all publications once, appends each record's fields to the parallel lists, writes the
	 * record count to "eje", attaches the adapter and records comment counts of the user's own
	 * posts. An empty node or a cancelled read changes nothing, so "eje" stays 0 and the 11-second
	 * check shows the message.
	 */
	private void _cargar() {
		publi.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				publiData = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						publiData.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				// All fields of a record are appended in one pass, so every list gains exactly one
				// entry per record.
				if (publiData.size() > 0) {
					itemIndex = 0;
					for(int _repeat146 = 0; _repeat146 < publiData.size(); _repeat146++) {
						_contains(itemIndex, "nomb", nameList);
						_contains(itemIndex, "perfil", perfilList);
						_contains(itemIndex, "urlfotp", profilePhotoUrls);
						_contains(itemIndex, "tipo", typeList);
						_contains(itemIndex, "conte", contentList);
						_contains(itemIndex, "linkimg", imageLinks);
						_contains(itemIndex, "link", linkList);
						_contains(itemIndex, "alt_a", altTextA);
						_contains(itemIndex, "alt_b", altTextB);
						_contains(itemIndex, "alt_c", altTextC);
						_contains(itemIndex, "vot_a", voteListA);
						_contains(itemIndex, "vot_b", voteListB);
						_contains(itemIndex, "vot_c", voteListC);
						_contains(itemIndex, "like", likeList);
						_contains(itemIndex, "key", pushKeys);
						_contains(itemIndex, "nomcoment", commentList);
						_contains(itemIndex, "Nvota", voteCountA);
						_contains(itemIndex, "Nvotb", voteCountB);
						_contains(itemIndex, "Nvotc", voteCountC);
						_contains(itemIndex, "Nhea", headerList);
						_contains(itemIndex, "Ncom", commentCountList);
						// One placeholder row per publication; the adapter reads the parallel lists
						HashMap<String, Object> _item = new HashMap<>();
						// The map content is never read; only the row count matters.
						_item.put("", "");
						publiItems.add(_item);
						itemIndex++;
					}
					// Writing the count marks the load as done: the spinner stops, the 333 ms
					// badge task starts comparing and the 11-second check leaves the list on
					// screen.
					sectionPrefs.edit().putString("eje", String.valueOf(publiData.size())).commit();
					pushkCount = publiData.size();
					publicaciones.setVisibility(View.VISIBLE);
					linear4.setVisibility(View.GONE);
					publicaciones.setAdapter(new PublicacionesAdapter(publiItems));
					publiPos = 0;
					// For each publication whose author is the current user, remembers its index
					// and its comment count, which the notification task later compares against.
					for(int _repeat1394 = 0; _repeat1394 < publiItems.size(); _repeat1394++) {
						if (nameList.get((int)publiPos).equals(userName)) {
							commentBuffer = commentList.get((int)publiPos);
							ownPostPositions.add(publiPos);
							while (commentBuffer.length() > 0) {
								commentParts.add(commentBuffer.substring(0, commentBuffer.indexOf("♥")));
								commentBuffer = commentBuffer.substring(commentBuffer.indexOf("♥") + 1, commentBuffer.length());
							}
							commentCounts.add((double)(commentParts.size()));
							commentParts.clear();
						}
						publiPos++;
					}
					// The lists already hold every field, so the raw records are dropped.
					publiData.clear();
				}
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	/**
	 * Shrinks the heart for 125 ms, then swaps in the filled heart and grows it back to full size
	 * over another 125 ms.
	 */
	private void _animat(final ImageView _hear) {
		barAnimA.setTarget(_hear);
		barAnimA.setPropertyName("scaleX");
		barAnimA.setFloatValues(0.1f);
		barAnimA.setDuration(125);
		barAnimA.start();
		barAnimB.setTarget(_hear);
		barAnimB.setPropertyName("scaleY");
		barAnimB.setFloatValues(0.2f);
		barAnimB.setDuration(125);
		barAnimB.start();
		// Reuses alg, replacing the reference to the load check.
		alg = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_hear.setImageResource(R.drawable.heart);
						barAnimA.setTarget(_hear);
						barAnimA.setPropertyName("scaleX");
						barAnimA.setFloatValues(1);
						barAnimA.setDuration(125);
						barAnimA.start();
						barAnimB.setTarget(_hear);
						barAnimB.setPropertyName("scaleY");
						barAnimB.setFloatValues(1);
						barAnimB.setDuration(125);
						barAnimB.start();
					}
				});
			}
		};
		_timer.schedule(alg, 125);
	}
	
	
	/**
	 * Records a vote for one option of the poll in row _position: _key names the field, _arch is
	 * the matching vote list, the three TextViews show counts, the first three views are the rows
	 * made visible and the last three are the bars scaled. It reads all records, adds the user's
	 * name unless already present in any option, writes it back and reads again to show the new
	 * counts.
	 */
	private void _vota(final TextView _un, final TextView _dos, final TextView _tre, final View _vun, final View _vdo, final View _vtre, final View _vcua, final View _vcin, final View _vsei, final double _position, final String _key, final ArrayList<String> _arch) {
		finalVotesA.clear();
		finalVotesB.clear();
		finalVotesC.clear();
		altSnapshot.clear();
		updateMap.clear();
		publi.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				altSnapshot = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						altSnapshot.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				if (altSnapshot.size() > 0) {
					voteListA.clear();
					voteListB.clear();
					voteListC.clear();
					itemIndex = 0;
					// Reads as many records as "eje" says, so the node must hold at least that
					// many.
					for(int _repeat484 = 0; _repeat484 < (int)(Double.parseDouble(sectionPrefs.getString("eje", ""))); _repeat484++) {
						if (altSnapshot.get((int)itemIndex).containsKey("vot_a")) {
							voteListA.add(altSnapshot.get((int)itemIndex).get("vot_a").toString());
						}
						else {
							voteListA.add("");
						}
						if (altSnapshot.get((int)itemIndex).containsKey("vot_b")) {
							voteListB.add(altSnapshot.get((int)itemIndex).get("vot_b").toString());
						}
						else {
							voteListB.add("");
						}
						if (altSnapshot.get((int)itemIndex).containsKey("vot_c")) {
							voteListC.add(altSnapshot.get((int)itemIndex).get("vot_c").toString());
						}
						else {
							voteListC.add("");
						}
						itemIndex++;
					}
					// Rows run newest first; for example with 10 records, row 0 maps to data index
					// 9.
					realIndex = Double.parseDouble(sectionPrefs.getString("eje", "")) - (_position + 1);
					// A user may only vote once per question
					if ("π".concat(voteListA.get((int)realIndex)).contains("π".concat(userName.concat("π"))) || "π".concat(voteListB.get((int)realIndex)).contains("π".concat(userName.concat("π"))) || "π".concat(voteListC.get((int)realIndex)).contains("π".concat(userName.concat("π")))) {
						// With a vote already present, the unchanged string is written, so nothing
						// is added.
						updateMap.put(_key, _arch.get((int)realIndex));
					}
					else {
						updateMap.put(_key, _arch.get((int)realIndex).concat(userName.concat("π")));
					}
					// Writes to the child named by that record's "key" field.
					publi.child(pushKeys.get((int)realIndex)).updateChildren(updateMap);
					altSnapshot.clear();
					// A second read shows counts that include the vote just written.
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							altSnapshot = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									altSnapshot.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							if (altSnapshot.size() > 0) {
								voteListA.clear();
								voteListB.clear();
								voteListC.clear();
								itemIndex = 0;
								for(int _repeat162 = 0; _repeat162 < (int)(Double.parseDouble(sectionPrefs.getString("eje", ""))); _repeat162++) {
									if (altSnapshot.get((int)itemIndex).containsKey("vot_a")) {
										voteListA.add(altSnapshot.get((int)itemIndex).get("vot_a").toString());
									}
									else {
										voteListA.add("");
									}
									if (altSnapshot.get((int)itemIndex).containsKey("vot_b")) {
										voteListB.add(altSnapshot.get((int)itemIndex).get("vot_b").toString());
									}
									else {
										voteListB.add("");
									}
									if (altSnapshot.get((int)itemIndex).containsKey("vot_c")) {
										voteListC.add(altSnapshot.get((int)itemIndex).get("vot_c").toString());
									}
									else {
										voteListC.add("");
									}
									itemIndex++;
								}
								splitBuffer = voteListA.get((int)realIndex);
								// Each name ends with "π", so the number of pieces is the vote
								// count.
								while (splitBuffer.length() > 0) {
									finalVotesA.add(splitBuffer.substring(0, splitBuffer.indexOf("π")));
									splitBuffer = splitBuffer.substring(splitBuffer.indexOf("π") + 1, splitBuffer.length());
								}
								_un.setText(String.valueOf(finalVotesA.size()));
								splitBuffer = voteListB.get((int)realIndex);
								while (splitBuffer.length() > 0) {
									finalVotesB.add(splitBuffer.substring(0, splitBuffer.indexOf("π")));
									splitBuffer = splitBuffer.substring(splitBuffer.indexOf("π") + 1, splitBuffer.length());
								}
								_dos.setText(String.valueOf(finalVotesB.size()));
								splitBuffer = voteListC.get((int)realIndex);
								while (splitBuffer.length() > 0) {
									finalVotesC.add(splitBuffer.substring(0, splitBuffer.indexOf("π")));
									splitBuffer = splitBuffer.substring(splitBuffer.indexOf("π") + 1, splitBuffer.length());
								}
								_tre.setText(String.valueOf(finalVotesC.size()));
								// Example: 1, 3 and 0 votes give bar scales 25, 75 and 0.
								voteSum = finalVotesA.size() + finalVotesB.size() + finalVotesC.size();
								_vun.setVisibility(View.VISIBLE);
								_vdo.setVisibility(View.VISIBLE);
								_vtre.setVisibility(View.VISIBLE);
								barAnimA.setTarget(_vcua);
								barAnimA.setPropertyName("scaleX");
								barAnimA.setFloatValues((float)((finalVotesA.size() / voteSum) * 100));
								barAnimA.setDuration(500);
								barAnimA.start();
								barAnimB.setTarget(_vcin);
								barAnimB.setPropertyName("scaleX");
								barAnimB.setFloatValues((float)((finalVotesB.size() / voteSum) * 100));
								barAnimB.setDuration(500);
								barAnimB.start();
								barAnimC.setTarget(_vsei);
								barAnimC.setPropertyName("scaleX");
								barAnimC.setFloatValues((float)((finalVotesC.size() / voteSum) * 100));
								barAnimC.setDuration(500);
								barAnimC.start();
								finalVotesA.clear();
								finalVotesB.clear();
								finalVotesC.clear();
							}
						}
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	
	/**
	 * Enables or disables the three checkboxes of one poll together.
	 */
	private void _Enable(final View _no, final View _nox, final View _noxx, final boolean _verdadero) {
		_no.setEnabled(_verdadero);
		_nox.setEnabled(_verdadero);
		_noxx.setEnabled(_verdadero);
	}
	
	
	/**
	 * Appends the field of record _elt or an empty string, which keeps every list the same length
	 * as publiData.
	 */
	private void _contains(final double _elt, final String _cont, final ArrayList<String> _lst) {
		if (publiData.get((int)_elt).containsKey(_cont)) {
			_lst.add(publiData.get((int)_elt).get(_cont).toString());
		}
		else {
			_lst.add("");
		}
	}
	
	
	/**
	 * Appends to _list without clearing it, so callers clear it afterwards; dataIndex must already
	 * point at the record, and the checkbox text is set to the option label.
	 */
	private void _Crack(final TextView _tv, final ArrayList<String> _prelist, final ArrayList<String> _list, final ArrayList<String> _altlist) {
		// Splits the "π"-separated voter names of the current item into _list
		likeBuffer = _prelist.get((int)dataIndex);
		while (likeBuffer.length() > 0) {
			_list.add(likeBuffer.substring(0, likeBuffer.indexOf("π")));
			likeBuffer = likeBuffer.substring(likeBuffer.indexOf("π") + 1, likeBuffer.length());
		}
		_tv.setText(_altlist.get((int)dataIndex));
	}
	
	
	/**
	 * Lets the user pick an app for sending the text through the system chooser.
	 */
	private void _Share(final String _texto) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		
		share.putExtra(Intent.EXTRA_TEXT, _texto);
		startActivity(Intent.createChooser(share, "Compartir"));
	}
	
	
	/**
	 * Short toast with the application context.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Position in window coordinates; index 0 is x and index 1 is y.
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
	
	/**
	 * Both bounds are inclusive; min 1 and max 6 give nextInt(6) plus 1, so 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Collects only the positions whose checked flag is true, as doubles.
	 */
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
	
	/**
	 * Converts dp to pixels with the display density; 16 dp at density 2 gives 32 px.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Rows are placeholders from publiItems; each row reads its content from the parallel lists of
	 * the activity.
	 */
	public class PublicacionesAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public PublicacionesAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		/**
		 * Reused rows keep the state of their last publication, so every optional part is hidden
		 * and every control reset before filling.
		 */
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.mps, null);
			}
			
			final LinearLayout ligene = (LinearLayout) _view.findViewById(R.id.ligene);
			final LinearLayout linear28 = (LinearLayout) _view.findViewById(R.id.linear28);
			final LinearLayout licont = (LinearLayout) _view.findViewById(R.id.licont);
			final LinearLayout lialtern = (LinearLayout) _view.findViewById(R.id.lialtern);
			final LinearLayout lilikecome = (LinearLayout) _view.findViewById(R.id.lilikecome);
			final LinearLayout linear29 = (LinearLayout) _view.findViewById(R.id.linear29);
			final LinearLayout linear27 = (LinearLayout) _view.findViewById(R.id.linear27);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView nombre = (TextView) _view.findViewById(R.id.nombre);
			final TextView tvperfil = (TextView) _view.findViewById(R.id.tvperfil);
			final TextView cont = (TextView) _view.findViewById(R.id.cont);
			final LinearLayout lyimagpubli = (LinearLayout) _view.findViewById(R.id.lyimagpubli);
			final TextView tvlink = (TextView) _view.findViewById(R.id.tvlink);
			final LinearLayout lieboo = (LinearLayout) _view.findViewById(R.id.lieboo);
			final ImageView imagpubli = (ImageView) _view.findViewById(R.id.imagpubli);
			final ImageView iview = (ImageView) _view.findViewById(R.id.iview);
			final ImageView idown = (ImageView) _view.findViewById(R.id.idown);
			final ImageView ishar = (ImageView) _view.findViewById(R.id.ishar);
			final LinearLayout linear21 = (LinearLayout) _view.findViewById(R.id.linear21);
			final LinearLayout lalt_a = (LinearLayout) _view.findViewById(R.id.lalt_a);
			final LinearLayout linear22 = (LinearLayout) _view.findViewById(R.id.linear22);
			final LinearLayout lalt_b = (LinearLayout) _view.findViewById(R.id.lalt_b);
			final LinearLayout linear23 = (LinearLayout) _view.findViewById(R.id.linear23);
			final LinearLayout lalt_c = (LinearLayout) _view.findViewById(R.id.lalt_c);
			final CheckBox alt_a = (CheckBox) _view.findViewById(R.id.alt_a);
			final LinearLayout linear16 = (LinearLayout) _view.findViewById(R.id.linear16);
			final LinearLayout linear17 = (LinearLayout) _view.findViewById(R.id.linear17);
			final TextView barra = (TextView) _view.findViewById(R.id.barra);
			final TextView vot_a = (TextView) _view.findViewById(R.id.vot_a);
			final CheckBox alt_b = (CheckBox) _view.findViewById(R.id.alt_b);
			final LinearLayout linear13 = (LinearLayout) _view.findViewById(R.id.linear13);
			final LinearLayout linear14 = (LinearLayout) _view.findViewById(R.id.linear14);
			final TextView barrb = (TextView) _view.findViewById(R.id.barrb);
			final TextView vot_b = (TextView) _view.findViewById(R.id.vot_b);
			final CheckBox alt_c = (CheckBox) _view.findViewById(R.id.alt_c);
			final LinearLayout linear9 = (LinearLayout) _view.findViewById(R.id.linear9);
			final LinearLayout linear8 = (LinearLayout) _view.findViewById(R.id.linear8);
			final TextView barrc = (TextView) _view.findViewById(R.id.barrc);
			final TextView vot_c = (TextView) _view.findViewById(R.id.vot_c);
			final LinearLayout linlike = (LinearLayout) _view.findViewById(R.id.linlike);
			final LinearLayout licome = (LinearLayout) _view.findViewById(R.id.licome);
			final TextView contlikes = (TextView) _view.findViewById(R.id.contlikes);
			final ImageView ilikes = (ImageView) _view.findViewById(R.id.ilikes);
			final TextView contcoment = (TextView) _view.findViewById(R.id.contcoment);
			final ImageView icoment = (ImageView) _view.findViewById(R.id.icoment);
			
			ilikes.setImageResource(R.drawable.ic_favorite_outline_grey);
			lyimagpubli.setVisibility(View.GONE);
			tvlink.setVisibility(View.GONE);
			lieboo.setVisibility(View.GONE);
			contlikes.setVisibility(View.GONE);
			contcoment.setVisibility(View.GONE);
			lialtern.setVisibility(View.GONE);
			imageview1.setImageResource(R.drawable.cuentagrey);
			imagpubli.setImageResource(R.drawable.ic_insert_photo_grey);
			lalt_a.setVisibility(View.GONE);
			lalt_b.setVisibility(View.GONE);
			lalt_c.setVisibility(View.GONE);
			_Enable(alt_a, alt_b, alt_c, true);
			linlike.setEnabled(true);
			alt_a.setChecked(false);
			alt_b.setChecked(false);
			alt_c.setChecked(false);
			
			nombre.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.BOLD);
			cont.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.NORMAL);
			// Rows are shown newest first, so the data index runs backwards
			viewIndex = 0;
			// The loop ends with dataIndex equal to size minus 1 minus position; with 5 records,
			// row 0 shows record 4 and row 4 shows record 0.
			dataIndex = (publiItems.size() - 1);
			for(int _repeat218 = 0; _repeat218 < publiItems.size(); _repeat218++) {
				if (_position == viewIndex) {
					photoUrl = profilePhotoUrls.get((int)dataIndex);
					// Photos load only for non-empty links; otherwise the default grey icon set
					// above stays.
					if (photoUrl.length() > 0) {
						
						Glide.with(getApplicationContext()).load(Uri.parse(photoUrl)).into(imageview1);
					}
					if (imageLinks.get((int)dataIndex).length() > 0) {
						lyimagpubli.setVisibility(View.VISIBLE);
						
						Glide.with(getApplicationContext()).load(Uri.parse(imageLinks.get((int)dataIndex))).into(imagpubli);
					}
					nombre.setText(nameList.get((int)dataIndex));
					tvperfil.setText(perfilList.get((int)dataIndex));
					cont.setText(contentList.get((int)dataIndex));
					cont.setClickable(true);
					// Turns web addresses, emails and phone numbers in the text into clickable
					// links.
					Linkify.addLinks(cont, Linkify.ALL);
					cont.setLinkTextColor(Color.parseColor("#009688"));
					cont.setLinksClickable(true);
					likeBuffer = likeList.get((int)dataIndex);
					while (likeBuffer.length() > 0) {
						likeNames.add(likeBuffer.substring(0, likeBuffer.indexOf("π")));
						likeBuffer = likeBuffer.substring(likeBuffer.indexOf("π") + 1, likeBuffer.length());
					}
					// If the current user is among the likers, the heart is filled and the like
					// area disabled, so a second like from this row is not possible.
					if (likeNames.size() > 0) {
						contlikes.setText(String.valueOf(likeNames.size()));
						contlikes.setVisibility(View.VISIBLE);
						if (likeNames.contains(userName)) {
							ilikes.setImageResource(R.drawable.heart);
							linlike.setEnabled(false);
						}
					}
					likeNames.clear();
					// Comments are separated by "♥", so the piece count is the comment count.
					likeBuffer = commentList.get((int)dataIndex);
					while (likeBuffer.length() > 0) {
						commentItems.add(likeBuffer.substring(0, likeBuffer.indexOf("♥")));
						likeBuffer = likeBuffer.substring(likeBuffer.indexOf("♥") + 1, likeBuffer.length());
					}
					if (commentItems.size() > 0) {
						contcoment.setText(String.valueOf(commentItems.size()));
						contcoment.setVisibility(View.VISIBLE);
					}
					commentItems.clear();
					// "ebook" rows show the link block with an "EBOOK: " prefix; "pregu" or "0"
					// rows show the poll, and any other type shows only the text.
					if (typeList.get((int)dataIndex).equals("ebook")) {
						cont.setText("EBOOK: ".concat(contentList.get((int)dataIndex)));
						tvlink.setText(linkList.get((int)dataIndex));
						tvlink.setVisibility(View.VISIBLE);
						lieboo.setVisibility(View.VISIBLE);
					}
					else {
						if (typeList.get((int)dataIndex).equals("pregu") || typeList.get((int)dataIndex).equals("0")) {
							alt_a.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.NORMAL);
							alt_b.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.NORMAL);
							alt_c.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserratregular.ttf"), Typeface.NORMAL);
							lialtern.setVisibility(View.VISIBLE);
							_Crack(alt_a, voteListA, finalVotesA, altTextA);
							_Crack(alt_b, voteListB, finalVotesB, altTextB);
							_Crack(alt_c, voteListC, finalVotesC, altTextC);
							// Results are shown only once the user has voted: then the checkboxes
							// are disabled, the chosen one is checked and the bars are scaled;
							// since the user's name is in one list, the total is at least 1.
							if (finalVotesA.contains(userName) || finalVotesB.contains(userName) || finalVotesC.contains(userName)) {
								voteSum = finalVotesA.size() + finalVotesB.size() + finalVotesC.size();
								// Example: 2, 1 and 1 votes give scales 50, 25 and 25.
								barra.setScaleX((float)((finalVotesA.size() / voteSum) * 100));
								barrb.setScaleX((float)((finalVotesB.size() / voteSum) * 100));
								barrc.setScaleX((float)((finalVotesC.size() / voteSum) * 100));
								vot_c.setText(String.valueOf(finalVotesC.size()));
								vot_b.setText(String.valueOf(finalVotesB.size()));
								vot_a.setText(String.valueOf(finalVotesA.size()));
								_Enable(alt_a, alt_b, alt_c, false);
								if (finalVotesA.contains(userName)) {
									alt_a.setChecked(true);
								}
								lalt_a.setVisibility(View.VISIBLE);
								if (finalVotesB.contains(userName)) {
									alt_b.setChecked(true);
								}
								lalt_b.setVisibility(View.VISIBLE);
								if (finalVotesC.contains(userName)) {
									alt_c.setChecked(true);
								}
								lalt_c.setVisibility(View.VISIBLE);
							}
							// _Crack appends, so these lists must be empty before the next row.
							finalVotesA.clear();
							finalVotesB.clear();
							finalVotesC.clear();
						}
					}
				}
				viewIndex++;
				dataIndex--;
			}
			// Re-reads the records, adds the user's name to this post's like string unless
			// present, writes it back, reads again and shows the new count with the heart
			// animation.
			linlike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					likeNames.clear();
					likeData.clear();
					updateMap.clear();
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							likeData = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									likeData.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							if (likeData.size() > 0) {
								likeList.clear();
								itemIndex = 0;
								for(int _repeat324 = 0; _repeat324 < (int)(Double.parseDouble(sectionPrefs.getString("eje", ""))); _repeat324++) {
									if (likeData.get((int)itemIndex).containsKey("like")) {
										likeList.add(likeData.get((int)itemIndex).get("like").toString());
									}
									else {
										likeList.add("");
									}
									itemIndex++;
								}
								// Same conversion as in _vota: with 10 records, row 0 is data
								// index 9.
								finalPos = Double.parseDouble(sectionPrefs.getString("eje", "")) - (_position + 1);
								if ("π".concat(likeList.get((int)finalPos)).contains("π".concat(userName.concat("π")))) {
									updateMap.put("like", likeList.get((int)finalPos));
								}
								else {
									updateMap.put("like", likeList.get((int)finalPos).concat(userName.concat("π")));
								}
								publi.child(pushKeys.get((int)finalPos)).updateChildren(updateMap);
								likeData.clear();
								publi.addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot _dataSnapshot) {
										likeData = new ArrayList<>();
										try {
											GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
											for (DataSnapshot _data : _dataSnapshot.getChildren()) {
												HashMap<String, Object> _map = _data.getValue(_ind);
												likeData.add(_map);
											}
										}
										catch (Exception _e) {
											_e.printStackTrace();
										}
										if (likeData.size() > 0) {
											likeList.clear();
											itemIndex = 0;
											for(int _repeat312 = 0; _repeat312 < (int)(Double.parseDouble(sectionPrefs.getString("eje", ""))); _repeat312++) {
												if (likeData.get((int)itemIndex).containsKey("like")) {
													likeList.add(likeData.get((int)itemIndex).get("like").toString());
												}
												else {
													likeList.add("");
												}
												itemIndex++;
											}
											splitBuffer = likeList.get((int)finalPos);
											while (splitBuffer.length() > 0) {
												likeNames.add(splitBuffer.substring(0, splitBuffer.indexOf("π")));
												splitBuffer = splitBuffer.substring(splitBuffer.indexOf("π") + 1, splitBuffer.length());
											}
											contlikes.setText(String.valueOf(likeNames.size()));
											contlikes.setVisibility(View.VISIBLE);
											linlike.setEnabled(false);
											_animat(ilikes);
											likeNames.clear();
										}
									}
									@Override
									public void onCancelled(DatabaseError _databaseError) {
									}
								});
							}
						}
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			});
			alt_a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// All three options are disabled at once, so this row allows one vote.
					_vota(vot_a, vot_b, vot_c, lalt_a, lalt_b, lalt_c, barra, barrb, barrc, _position, "vot_a", voteListA);
					_Enable(alt_a, alt_b, alt_c, false);
				}
			});
			alt_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_vota(vot_a, vot_b, vot_c, lalt_a, lalt_b, lalt_c, barra, barrb, barrc, _position, "vot_b", voteListB);
					_Enable(alt_a, alt_b, alt_c, false);
				}
			});
			alt_c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_vota(vot_a, vot_b, vot_c, lalt_a, lalt_b, lalt_c, barra, barrb, barrc, _position, "vot_c", voteListC);
					_Enable(alt_a, alt_b, alt_c, false);
				}
			});
			licome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Maps the row to its record in the parallel lists, then passes the post's
					// fields through the dnot preferences to ComentActivity; "posi" is the row
					// position itself.
					finalPos = pushKeys.size() - (_position + 1);
					dnot.edit().putString("lang", String.valueOf(publiItems.size())).commit();
					dnot.edit().putString("posi", String.valueOf((long)(_position))).commit();
					dnot.edit().putString("tipo", typeList.get((int)finalPos)).commit();
					dnot.edit().putString("fotper", profilePhotoUrls.get((int)finalPos)).commit();
					dnot.edit().putString("nomb", nameList.get((int)finalPos)).commit();
					dnot.edit().putString("perf", perfilList.get((int)finalPos)).commit();
					dnot.edit().putString("cont", contentList.get((int)finalPos)).commit();
					dnot.edit().putString("liimpu", imageLinks.get((int)finalPos)).commit();
					dnot.edit().putString("link", tvlink.getText().toString()).commit();
					dnot.edit().putString("key", pushKeys.get((int)finalPos)).commit();
					dnot.edit().putString("alt-a", alt_a.getText().toString()).commit();
					dnot.edit().putString("alt-b", alt_b.getText().toString()).commit();
					dnot.edit().putString("alt-c", alt_c.getText().toString()).commit();
					dnot.edit().putString("abrir", "0").commit();
					irA.setClass(getApplicationContext(), ComentActivity.class);
					startActivity(irA);
				}
			});
			iview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					rom = Calendar.getInstance();
					unodos.edit().putString("cal", String.valueOf(rom.getTimeInMillis())).commit();
					// Drops the 7-character "EBOOK: " prefix and the last character; for example
					// "EBOOK: Atlas." gives "Atlas", under which the link is stored in debk.
					fileKey = cont.getText().toString().substring(7, cont.getText().toString().length() - 1);
					debk.edit().putString(fileKey, tvlink.getText().toString()).commit();
					debk.edit().putString("key", fileKey).commit();
					irA.setClass(getApplicationContext(), MeprActivity.class);
					startActivity(irA);
				}
			});
			idown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					rom = Calendar.getInstance();
					unodos.edit().putString("cal", String.valueOf(rom.getTimeInMillis())).commit();
					fileKey = cont.getText().toString().substring(7, cont.getText().toString().length() - 1);
					debk.edit().putString(fileKey, tvlink.getText().toString()).commit();
					debk.edit().putString("key", fileKey).commit();
					// Clearing the component lets the shared intent resolve by action, opening the
					// ebook link in any app that can view it.
					irA.setComponent(null);
					irA.setAction(Intent.ACTION_VIEW);
					irA.setData(Uri.parse(tvlink.getText().toString()));
					startActivity(irA);
				}
			});
			ishar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// The shared text is the title with the prefix and last character removed,
					// followed on a new line by the link.
					_Share("Estoy leyendo ".concat(cont.getText().toString().substring(7, cont.getText().toString().length() - 1).concat("\n".concat(tvlink.getText().toString()))));
				}
			});
			
			return _view;
		}
	}
}
