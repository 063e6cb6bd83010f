/*
 * Runs the sign-up and sign-in screen against a Firebase Realtime Database, after an intro
 * animation that reveals a panel for choosing a mode. Text watchers and spinner listeners copy the
 * form into fields (nombre, apellido, correo, Cvisib, Cinvis, usuar). The creacuen button reads
 * these fields for both modes. Registration reads every record under sig/usuario to reject a taken
 * email, writes a new record through _crear, resets local SharedPreferences through _inisiar, and
 * polls until the record is readable before opening DocuActivity. Sign-in matches email and
 * password in parallel lists; _Descrg then copies the user's datosper/informacion entry into
 * preferences and opens DocuActivity. One Timer and the shared post and post1 task fields drive
 * every delay and time-out.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Single timer that runs every delayed and repeating task on this screen; onDestroy cancels
	 * it, which also drops any tasks still queued.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear13;
	private LinearLayout linear12;
	private LinearLayout linear15;
	private ImageView imageview1;
	private TextView textview7;
	private ScrollView vscroll1;
	private LinearLayout linear6;
	private TextView clickmedic;
	private TextView tvnomb;
	private LinearLayout linear8;
	private TextView tvapell;
	private LinearLayout linear14;
	private TextView tvperf;
	private LinearLayout lyestu;
	private TextView tvo;
	private LinearLayout lyprofe;
	private TextView tvcorr;
	private LinearLayout linear7;
	private TextView tvcont;
	private LinearLayout linear9;
	private Button creacuen;
	private Button button2;
	private EditText etnomb;
	private EditText etapell;
	private TextView tvestud;
	private Spinner scarr;
	private TextView tvprof;
	private Spinner sspec;
	private EditText etcorre;
	private EditText contravisi;
	private EditText contrainv;
	private ImageView visib;
	private Button inicsesi;
	private Button button1;
	
	/**
	 * Shared slot for the most recently scheduled task; several paths reassign it, so a later
	 * cancel() acts only on whatever task was stored last.
	 */
	private TimerTask post;
	/**
	 * Registration time-out task, scheduled 4 s after a sign-up click and cancelled as soon as the
	 * first read of sig/usuario returns.
	 */
	private TimerTask post1;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * Value of the "ign" preference read at start-up; "32" makes initializeLogic skip this screen.
	 */
	private String Nv = "";
	/**
	 * Shared loop index that the read loops and _listar use to address the current record; each
	 * loop resets it to 0 before walking its list.
	 */
	private double posit = 0;
	/**
	 * Record written under sig/usuario for a new account; the spinner listeners set its "Perfil"
	 * entry and _crear adds the other entries.
	 */
	private HashMap<String, Object> usuar = new HashMap<>();
	private double nmov = 0;
	/**
	 * 0 while contrainv is the shown password field, 1 while contravisi is shown; decides which
	 * password string is saved or compared.
	 */
	private double visibi = 0;
	/**
	 * Counts back presses; it is only incremented.
	 */
	private double nada = 0;
	/**
	 * Set to 1 when a category is picked in scarr and to 0 when one is picked in sspec.
	 */
	private double perf = 0;
	private String correo = "";
	/**
	 * Database key of the current user, taken from a new push() at registration or from the
	 * matched record at sign-in.
	 */
	private String vKey = "";
	/**
	 * Record written under datosper/informacion at registration; _crear only puts "Key" into it.
	 */
	private HashMap<String, Object> datos = new HashMap<>();
	private String perfil = "";
	/**
	 * Position of the entered email in lcorr; the same position indexes contr, nomb, lperfi and
	 * lkey because they are filled in step.
	 */
	private double indic = 0;
	private String fech = "";
	private String keydat = "";
	/**
	 * Position of vKey in keyl, used to pick this user's values out of the lists that _Descrg
	 * fills.
	 */
	private double indicdat = 0;
	private String Cvisib = "";
	private String Cinvis = "";
	private String Ncomp = "";
	/**
	 * Set once the polling read sees the new email; stops a second DocuActivity launch and tells
	 * the time-out task that registration succeeded.
	 */
	private boolean ext = false;
	private String nombre = "";
	private String apellido = "";
	private String col = "";
	
	/**
	 * Collected "Correo" values during the duplicate check and polling, or "Nombre" values during
	 * sign-in; each use clears it.
	 */
	private ArrayList<String> nomb = new ArrayList<>();
	/**
	 * Raw records read from sig/usuario, rebuilt on each single read.
	 */
	private ArrayList<HashMap<String, Object>> Mnomb = new ArrayList<>();
	/**
	 * contr, lkey, lperfi and lcorr hold the "Contraseña", "Key", "Perfil" and "Correo" value of
	 * each sign-in record at the same index.
	 */
	private ArrayList<String> contr = new ArrayList<>();
	private ArrayList<String> lkey = new ArrayList<>();
	/**
	 * especi and carrer back the sspec and scarr spinners; index 0 of each is a placeholder, so
	 * only positions above 0 count as a real choice.
	 */
	private ArrayList<String> especi = new ArrayList<>();
	private ArrayList<String> carrer = new ArrayList<>();
	private ArrayList<String> lperfi = new ArrayList<>();
	private ArrayList<String> lcorr = new ArrayList<>();
	/**
	 * Raw records read from datosper/informacion by _Descrg.
	 */
	private ArrayList<HashMap<String, Object>> datperf = new ArrayList<>();
	/**
	 * The lists from here to fotperf are filled by _listar in step, one entry per record, with ""
	 * where a record lacks the key, so one index serves them all.
	 */
	private ArrayList<String> cargal = new ArrayList<>();
	private ArrayList<String> carganl = new ArrayList<>();
	private ArrayList<String> ciudal = new ArrayList<>();
	private ArrayList<String> correl = new ArrayList<>();
	private ArrayList<String> empleacl = new ArrayList<>();
	private ArrayList<String> empleanl = new ArrayList<>();
	private ArrayList<String> especil = new ArrayList<>();
	private ArrayList<String> estudil = new ArrayList<>();
	private ArrayList<String> facebol = new ArrayList<>();
	private ArrayList<String> naciml = new ArrayList<>();
	private ArrayList<String> paisl = new ArrayList<>();
	private ArrayList<String> primal = new ArrayList<>();
	private ArrayList<String> secundl = new ArrayList<>();
	private ArrayList<String> sexol = new ArrayList<>();
	private ArrayList<String> telefl = new ArrayList<>();
	private ArrayList<String> universl = new ArrayList<>();
	/**
	 * Scratch list for the parts of the "Nacim" value split on hyphens.
	 */
	private ArrayList<String> dimean = new ArrayList<>();
	private ArrayList<String> keyl = new ArrayList<>();
	private ArrayList<String> fotperf = new ArrayList<>();
	
	/**
	 * irNv holds the session values: "ign", "nomb", "perfi", "key" and others; the remaining
	 * preference files mostly receive defaults from _inisiar.
	 */
	private SharedPreferences irNv;
	private SharedPreferences mb;
	private SharedPreferences cont;
	private SharedPreferences ncm;
	private SharedPreferences lcm;
	private SharedPreferences ncm1;
	private SharedPreferences lcm1;
	private SharedPreferences user;
	private SharedPreferences is;
	private SharedPreferences dnot;
	private SharedPreferences debk;
	private SharedPreferences ddoc;
	private SharedPreferences codg;
	private SharedPreferences unxun;
	private SharedPreferences nomlis;
	private SharedPreferences unodos;
	private SharedPreferences env;
	
	private Intent irA = new Intent();
	/**
	 * Captured when the activity object is created, so _inisiar stamps times from that moment
	 * rather than from the click.
	 */
	private Calendar dia = Calendar.getInstance();
	/**
	 * Account records: each child is expected to carry "Nombre", "Correo", "Contraseña", "Perfil"
	 * and "Key".
	 */
	private DatabaseReference usuario = _firebase.getReference("sig/usuario");
	private ChildEventListener _usuario_child_listener;
	/**
	 * One animator reused for each intro step by changing its target before each start.
	 */
	private ObjectAnimator mov = new ObjectAnimator();
	/**
	 * informacion and datosper both point at datosper/informacion; informacion is the one used for
	 * reads and writes.
	 */
	private DatabaseReference informacion = _firebase.getReference("datosper/informacion");
	private ChildEventListener _informacion_child_listener;
	/**
	 * Used only to attach the empty child listener below.
	 */
	private DatabaseReference datosper = _firebase.getReference("datosper/informacion");
	private ChildEventListener _datosper_child_listener;
	
	/**
	 * initialize must run before initializeLogic because the latter uses the views and preference
	 * handles that initialize assigns.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize();
		initializeLogic();
	}
	
	/**
	 * Binds every view and preference file and attaches all listeners, including live child
	 * listeners on the two database paths.
	 */
	private void initialize() {
		linear13 = findViewById(R.id.linear13);
		linear12 = findViewById(R.id.linear12);
		linear15 = findViewById(R.id.linear15);
		imageview1 = findViewById(R.id.imageview1);
		textview7 = findViewById(R.id.textview7);
		vscroll1 = findViewById(R.id.vscroll1);
		linear6 = findViewById(R.id.linear6);
		clickmedic = findViewById(R.id.clickmedic);
		tvnomb = findViewById(R.id.tvnomb);
		linear8 = findViewById(R.id.linear8);
		tvapell = findViewById(R.id.tvapell);
		linear14 = findViewById(R.id.linear14);
		tvperf = findViewById(R.id.tvperf);
		lyestu = findViewById(R.id.lyestu);
		tvo = findViewById(R.id.tvo);
		lyprofe = findViewById(R.id.lyprofe);
		tvcorr = findViewById(R.id.tvcorr);
		linear7 = findViewById(R.id.linear7);
		tvcont = findViewById(R.id.tvcont);
		linear9 = findViewById(R.id.linear9);
		creacuen = findViewById(R.id.creacuen);
		button2 = findViewById(R.id.button2);
		etnomb = findViewById(R.id.etnomb);
		etapell = findViewById(R.id.etapell);
		tvestud = findViewById(R.id.tvestud);
		scarr = findViewById(R.id.scarr);
		tvprof = findViewById(R.id.tvprof);
		sspec = findViewById(R.id.sspec);
		etcorre = findViewById(R.id.etcorre);
		contravisi = findViewById(R.id.contravisi);
		contrainv = findViewById(R.id.contrainv);
		visib = findViewById(R.id.visib);
		inicsesi = findViewById(R.id.inicsesi);
		button1 = findViewById(R.id.button1);
		irNv = getSharedPreferences("irNv", Activity.MODE_PRIVATE);
		mb = getSharedPreferences("mb", Activity.MODE_PRIVATE);
		cont = getSharedPreferences("cont", Activity.MODE_PRIVATE);
		ncm = getSharedPreferences("ncm", Activity.MODE_PRIVATE);
		lcm = getSharedPreferences("lcm", Activity.MODE_PRIVATE);
		ncm1 = getSharedPreferences("ncm1", Activity.MODE_PRIVATE);
		lcm1 = getSharedPreferences("lcm1", Activity.MODE_PRIVATE);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		is = getSharedPreferences("is", Activity.MODE_PRIVATE);
		dnot = getSharedPreferences("dnot", Activity.MODE_PRIVATE);
		debk = getSharedPreferences("debk", Activity.MODE_PRIVATE);
		ddoc = getSharedPreferences("ddoc", Activity.MODE_PRIVATE);
		codg = getSharedPreferences("codg", Activity.MODE_PRIVATE);
		unxun = getSharedPreferences("unxun", Activity.MODE_PRIVATE);
		nomlis = getSharedPreferences("nomlis", Activity.MODE_PRIVATE);
		unodos = getSharedPreferences("unodos", Activity.MODE_PRIVATE);
		env = getSharedPreferences("env", Activity.MODE_PRIVATE);
		
		// Handles both modes, chosen by the button's own label, and always disables the button
		// until a re-enable task fires 3050 ms later.
		creacuen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Prevents repeated taps from starting overlapping reads or duplicate
				// registrations while the request is in flight.
				creacuen.setEnabled(false);
				// Built with a space between the two parts: "Ana" and "Paz" give "Ana Paz" (7
				// chars); both empty give " " (1 char).
				Ncomp = nombre.concat(" ".concat(apellido));
				// The label is switched to "REGISTRARSE" by button2 and button1 and to "INICIAR
				// SESIÓN" by button2 and inicsesi.
				if (creacuen.getText().toString().equals("REGISTRARSE")) {
					// Both empty gives a length of 1 and is rejected; the email also needs at
					// least 5 characters.
					if (Ncomp.length() > 2 && correo.length() > 4) {
						// Position 0 of each spinner is the placeholder, so at least one real
						// category must be chosen; this also guarantees usuar holds "Perfil" for
						// _crear.
						if (sspec.getSelectedItemPosition() > 0 || scarr.getSelectedItemPosition() > 0) {
							// The substring yields "@", so the email must contain "@" and ".",
							// with no space and no line break.
							if (correo.contains(" @".substring(1, 2)) && !correo.contains(" ") && !correo.contains("\n") && correo.contains(".")) {
								// Either password field holding 8 or more characters passes; the
								// visibility toggle copies text between them, so after a toggle
								// both hold the same text.
								if (Cvisib.length() > 7 || Cinvis.length() > 7) {
									// Reset so a new attempt can detect success again.
									ext = false;
									// One-shot read of all accounts to check whether the email is
									// already taken.
									usuario.addListenerForSingleValueEvent(new ValueEventListener() {
										@Override
										public void onDataChange(DataSnapshot _dataSnapshot) {
											// The read answered, so the 4 s time-out is dropped;
											// post1 is assigned further down in this click
											// handler, which returns before Firebase delivers this
											// callback on the main thread.
											post1.cancel();
											Mnomb = new ArrayList<>();
											try {
												GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
												// A child that cannot be turned into a map ends the
												// loop; the records collected up to that point are
												// kept and the error is only printed.
												for (DataSnapshot _data : _dataSnapshot.getChildren()) {
													HashMap<String, Object> _map = _data.getValue(_ind);
													Mnomb.add(_map);
												}
											}
											catch (Exception _e) {
												_e.printStackTrace();
											}
											posit = 0;
											// Every record must hold "Correo"; a record without it
											// throws NullPointerException at toString.
											for(int _repeat2 = 0; _repeat2 < Mnomb.size(); _repeat2++) {
												nomb.add(Mnomb.get((int)posit).get("Correo").toString());
												posit++;
											}
											// Comparison is exact; correo is already lowercased,
											// so stored emails match only if they were stored in
											// lower case too.
											if (nomb.contains(correo)) {
												etcorre.setText("");
												contrainv.setText("");
												contravisi.setText("");
												SketchwareUtil.showMessage(getApplicationContext(), "El correo que has ingresado ya existe. Intenta con uno diferente");
												Mnomb.clear();
												nomb.clear();
											}
											else {
												// Lists are emptied before _crear so the polling
												// read below starts from clean lists.
												Mnomb.clear();
												nomb.clear();
												// _crear writes the account with the current usuar
												// and password, and _inisiar then resets the local
												// preferences and sets "ign" to "32".
												_crear();
												_inisiar();
												// Re-reads sig/usuario every 250 ms until the new
												// email is visible, confirming that the write landed
												// before leaving the screen.
												post = new TimerTask() {
													@Override
													public void run() {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																usuario.addListenerForSingleValueEvent(new ValueEventListener() {
																	@Override
																	public void onDataChange(DataSnapshot _dataSnapshot) {
																		Mnomb = new ArrayList<>();
																		try {
																			GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
																			for (DataSnapshot _data : _dataSnapshot.getChildren()) {
																				HashMap<String, Object> _map = _data.getValue(_ind);
																				Mnomb.add(_map);
																			}
																		}
																		catch (Exception _e) {
																			_e.printStackTrace();
																		}
																		posit = 0;
																		for(int _repeat31 = 0; _repeat31 < Mnomb.size(); _repeat31++) {
																			nomb.add(Mnomb.get((int)posit).get("Correo").toString());
																			posit++;
																		}
																		Mnomb.clear();
																		// ext stops a second launch if another queued read
																		// also sees the email.
																		if (!ext && nomb.contains(correo)) {
																			ext = true;
																			// At this point post holds this polling task,
																			// assigned after the click handler stored its
																			// re-enable task, so cancelling stops further reads.
																			post.cancel();
																			irA.setClass(getApplicationContext(), DocuActivity.class);
																			startActivity(irA);
																			finish();
																		}
																		nomb.clear();
																	}
																	@Override
																	public void onCancelled(DatabaseError _databaseError) {
																	}
																});
															}
														});
													}
												};
												// Starts at once and repeats every 250 ms until
												// cancelled.
												_timer.scheduleAtFixedRate(post, 0, 250);
											}
										}
										@Override
										public void onCancelled(DatabaseError _databaseError) {
										}
									});
									// Fires 4 s after the click unless the first read already
									// answered; with ext still false it stops the task held in
									// post, detaches the child listener and shows the connection
									// message.
									post1 = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (!ext) {
														post.cancel();
														usuario.removeEventListener(_usuario_child_listener);
														SketchwareUtil.showMessage(getApplicationContext(), "No te has podido registrar. Virifica tu conexión a internet e inténtalo de nuevo");
													}
												}
											});
										}
									};
									// One-shot delay of 4000 ms.
									_timer.schedule(post1, 4000);
								}
								else {
									// Both fields are cleared so the user re-enters the password
									// in whichever field is visible.
									contravisi.setText("");
									contrainv.setText("");
									SketchwareUtil.showMessage(getApplicationContext(), "La contraseña debe tener como mínimo 8 carapteres");
								}
							}
							else {
								etcorre.setText("");
								SketchwareUtil.showMessage(getApplicationContext(), "El correo que has ingresado no es válido. Intenta con uno diferente.");
							}
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Seleciona una categoria para tu perfil");
						}
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "Completa todos los datos");
					}
				}
				else {
					// Sign-in path: reads every account once and looks up the entered email and
					// password locally.
					usuario.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							Mnomb = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									Mnomb.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							// Cleared before refilling so that indexes from an earlier attempt
							// cannot mix with this one.
							lcorr.clear();
							contr.clear();
							nomb.clear();
							lperfi.clear();
							lkey.clear();
							posit = 0;
							// Each record must carry all five keys; a missing one throws
							// NullPointerException at toString and stops the sign-in.
							for(int _repeat9 = 0; _repeat9 < Mnomb.size(); _repeat9++) {
								lcorr.add(Mnomb.get((int)posit).get("Correo").toString());
								contr.add(Mnomb.get((int)posit).get("Contraseña").toString());
								nomb.add(Mnomb.get((int)posit).get("Nombre").toString());
								lperfi.add(Mnomb.get((int)posit).get("Perfil").toString());
								lkey.add(Mnomb.get((int)posit).get("Key").toString());
								posit++;
							}
							// Looks up the first record with this exact email; later records with
							// the same email are never reached.
							if (lcorr.contains(correo)) {
								indic = lcorr.indexOf(correo);
								// Compares against the field that is currently visible, for
								// example contravisi when visibi is 1.
								if (visibi == 1) {
									if (contr.get((int)indic).equals(Cvisib)) {
										// Name and profile are saved before _Descrg, which keeps
										// them because _inisiar does not write these two keys.
										irNv.edit().putString("nomb", nomb.get((int)indic)).commit();
										irNv.edit().putString("perfi", lperfi.get((int)indic)).commit();
										vKey = lkey.get((int)indic);
										// Continues asynchronously; _Descrg opens DocuActivity
										// after its own read returns.
										_Descrg();
									}
									else {
										SketchwareUtil.showMessage(getApplicationContext(), "la contraseña es incorrecta");
										contravisi.setText("");
										contrainv.setText("");
									}
								}
								else {
									if (contr.get((int)indic).equals(Cinvis)) {
										irNv.edit().putString("nomb", nomb.get((int)indic)).commit();
										irNv.edit().putString("perfi", lperfi.get((int)indic)).commit();
										vKey = lkey.get((int)indic);
										_Descrg();
									}
									else {
										SketchwareUtil.showMessage(getApplicationContext(), "la contraseña es incorrecta");
										contravisi.setText("");
										contrainv.setText("");
									}
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "El correo que has ingresado no existe.");
							}
							// Runs 4 s after the read answered and shows the connection hint only
							// when the read returned no accounts at all.
							post = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (lcorr.size() == 0) {
												SketchwareUtil.showMessage(getApplicationContext(), "Verifica tu conexión a Internet e inténtalo de nuevo.");
											}
										}
									});
								}
							};
							_timer.schedule(post, 4000);
						}
						@Override
						public void onCancelled(DatabaseError _databaseError) {
							// Called when the read is refused, for example by database rules.
							SketchwareUtil.showMessage(getApplicationContext(), "Verifica tu conexión a Internet e inténtalo de nuevo.");
						}
					});
				}
				// Re-enables the submit button 3050 ms after every click, whatever the outcome;
				// this assignment replaces the previous task held in post.
				post = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								creacuen.setEnabled(true);
							}
						});
					}
				};
				_timer.schedule(post, 3050);
			}
		});
		
		// Toggles between sign-in and registration layouts, reading the current mode from its own
		// label.
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Switching to sign-in hides the name and category widgets and resets both
				// spinners to the placeholder so no stale category remains.
				if (button2.getText().toString().equals("INICIAR SESIÓN")) {
					linear8.setVisibility(View.GONE);
					tvnomb.setVisibility(View.GONE);
					tvapell.setVisibility(View.GONE);
					linear14.setVisibility(View.GONE);
					button2.setText("REGISTRARME");
					creacuen.setText("INICIAR SESIÓN");
					tvperf.setVisibility(View.GONE);
					lyestu.setVisibility(View.GONE);
					tvo.setVisibility(View.GONE);
					lyprofe.setVisibility(View.GONE);
					// The spinner listeners ignore position 0, so this reset leaves usuar's
					// "Perfil" untouched.
					sspec.setSelection(0);
					scarr.setSelection(0);
					tvestud.setTextColor(Color.BLACK);
					tvprof.setTextColor(Color.BLACK);
					tvestud.setText("Estudiante");
					tvprof.setText("Profecional");
				}
				else {
					linear8.setVisibility(View.VISIBLE);
					tvnomb.setVisibility(View.VISIBLE);
					linear14.setVisibility(View.VISIBLE);
					tvapell.setVisibility(View.VISIBLE);
					button2.setText("INICIAR SESIÓN");
					creacuen.setText("REGISTRARSE");
					tvperf.setVisibility(View.VISIBLE);
					lyestu.setVisibility(View.VISIBLE);
					tvo.setVisibility(View.VISIBLE);
					lyprofe.setVisibility(View.VISIBLE);
					// Registration layout starts with both spinners hidden until "Estudiante" or
					// "Profecional" is tapped.
					scarr.setVisibility(View.GONE);
					sspec.setVisibility(View.GONE);
					tvestud.setBackgroundColor(Color.WHITE);
					tvprof.setBackgroundColor(Color.WHITE);
				}
			}
		});
		
		// Keeps nombre as a tidied copy of the field: one pair of spaces collapsed, first letter
		// upper-cased, one trailing space or line break dropped; the field text itself is not
		// changed.
		etnomb.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				nombre = _charSeq;
				// For "ana  " the pair becomes one space, "ana " becomes "Ana " and the trailing
				// space is cut, leaving "Ana".
				if (nombre.contains("  ")) {
					nombre = nombre.replace("  ", " ");
					// After the replace the string is never empty, because a pair of spaces always
					// leaves at least one character.
					nombre = nombre.substring(0, 1).toUpperCase().concat(nombre.substring(1, nombre.length()));
					// Only one trailing character is removed, so "Ana  x " yields "Ana x".
					col = nombre.substring(nombre.length() - 1, nombre.length());
					if (col.equals(" ") || col.equals("\n")) {
						nombre = nombre.substring(0, nombre.length() - 1);
					}
				}
				else {
					// The empty field leaves nombre as "", which keeps substring(0, 1) from
					// running on an empty string.
					if (_charSeq.length() > 0) {
						nombre = nombre.substring(0, 1).toUpperCase().concat(nombre.substring(1, nombre.length()));
						col = nombre.substring(nombre.length() - 1, nombre.length());
						if (col.equals(" ") || col.equals("\n")) {
							nombre = nombre.substring(0, nombre.length() - 1);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Same tidying as the name watcher above, applied to apellido.
		etapell.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				apellido = _charSeq;
				if (apellido.contains("  ")) {
					apellido = apellido.replace("  ", " ");
					apellido = apellido.substring(0, 1).toUpperCase().concat(apellido.substring(1, apellido.length()));
					col = apellido.substring(apellido.length() - 1, apellido.length());
					if (col.equals(" ") || col.equals("\n")) {
						apellido = apellido.substring(0, apellido.length() - 1);
					}
				}
				else {
					if (_charSeq.length() > 0) {
						apellido = apellido.substring(0, 1).toUpperCase().concat(apellido.substring(1, apellido.length()));
						col = apellido.substring(apellido.length() - 1, apellido.length());
						if (col.equals(" ") || col.equals("\n")) {
							apellido = apellido.substring(0, apellido.length() - 1);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Chooses the student branch: shows scarr and hides sspec, while lyprofe stays visible
		// until a category is actually picked.
		tvestud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				tvestud.setText("Estudiante de");
				tvprof.setText("Profecional");
				tvestud.setTextColor(Color.BLACK);
				tvprof.setTextColor(0xFF757575);
				tvestud.setBackgroundColor(0xFFFFEBEE);
				tvprof.setBackgroundColor(Color.WHITE);
				scarr.setVisibility(View.VISIBLE);
				sspec.setVisibility(View.GONE);
				tvo.setVisibility(View.GONE);
			}
		});
		
		// A real category choice sets the student profile text in usuar and hides the professional
		// option.
		scarr.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				if (_position > 0) {
					// Marks the student branch; sspec's listener sets it back to 0.
					perf = 1;
					// Clears the other spinner so only one category remains; the listener that
					// call triggers sees position 0 and does nothing.
					sspec.setSelection(0);
					lyprofe.setVisibility(View.GONE);
					// The label was set to "Estudiante de" by tvestud's click, so picking
					// "Biología" stores "Estudiante de Biología".
					usuar.put("Perfil", tvestud.getText().toString().concat(" ".concat(carrer.get(scarr.getSelectedItemPosition()))));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		// Mirror of the tvestud click for the professional branch: shows sspec and hides scarr.
		tvprof.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				tvprof.setText("Profecional especialista en");
				tvestud.setText("Estudiante");
				tvprof.setTextColor(Color.BLACK);
				tvestud.setTextColor(0xFF757575);
				tvprof.setBackgroundColor(0xFFFFEBEE);
				tvestud.setBackgroundColor(Color.WHITE);
				sspec.setVisibility(View.VISIBLE);
				scarr.setVisibility(View.GONE);
				tvo.setVisibility(View.GONE);
			}
		});
		
		// Mirror of scarr's listener; the stored text is the tvprof label, a space and the chosen
		// specialty.
		sspec.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				if (_position > 0) {
					perf = 0;
					scarr.setSelection(0);
					lyestu.setVisibility(View.GONE);
					usuar.put("Perfil", tvprof.getText().toString().concat(" ".concat(especi.get(sspec.getSelectedItemPosition()))));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		// Strips every space from the email field and keeps correo as the lowercased field text.
		etcorre.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				if (_charSeq.contains(" ")) {
					// setText re-enters this watcher with the cleaned text, so correo is set there
					// first; typing "Ab c" gives "Abc" and correo "abc".
					etcorre.setText(_charSeq.replace(" ", ""));
				}
				// Reading the field again, rather than _charSeq, picks up the text after any space
				// removal.
				correo = etcorre.getText().toString().toLowerCase();
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Cvisib always mirrors the visible password field exactly, with no trimming.
		contravisi.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				Cvisib = _charSeq;
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Cinvis mirrors the hidden-text password field.
		contrainv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				Cinvis = _charSeq;
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		// Swaps which password field is shown and copies the text across, so the password survives
		// each toggle and visibi tracks the shown field.
		visib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (visibi == 0) {
					contrainv.setVisibility(View.GONE);
					contravisi.setVisibility(View.VISIBLE);
					visib.setImageResource(R.drawable.ic_visibility_black);
					// Copying the text fires contravisi's watcher, so Cvisib updates as well.
					contravisi.setText(contrainv.getText().toString());
					visibi = 1;
				}
				else {
					contrainv.setVisibility(View.VISIBLE);
					contravisi.setVisibility(View.GONE);
					visib.setImageResource(R.drawable.ic_visibility_off_black);
					contrainv.setText(contravisi.getText().toString());
					visibi = 0;
				}
			}
		});
		
		// Start-panel choice for sign-in: hides the panel, sets up the sign-in layout as button2
		// does, and shows the form container.
		inicsesi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linear15.setVisibility(View.GONE);
				linear8.setVisibility(View.GONE);
				tvnomb.setVisibility(View.GONE);
				tvapell.setVisibility(View.GONE);
				linear14.setVisibility(View.GONE);
				button2.setText("REGISTRARME");
				creacuen.setText("INICIAR SESIÓN");
				tvperf.setVisibility(View.GONE);
				lyestu.setVisibility(View.GONE);
				tvo.setVisibility(View.GONE);
				lyprofe.setVisibility(View.GONE);
				sspec.setSelection(0);
				scarr.setSelection(0);
				tvestud.setTextColor(Color.BLACK);
				tvprof.setTextColor(Color.BLACK);
				tvestud.setText("Estudiante");
				tvprof.setText("Profecional");
				linear12.setVisibility(View.VISIBLE);
			}
		});
		
		// Start-panel choice for registration: hides the panel, sets up the registration layout
		// and shows the form container.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linear15.setVisibility(View.GONE);
				linear8.setVisibility(View.VISIBLE);
				tvnomb.setVisibility(View.VISIBLE);
				linear14.setVisibility(View.VISIBLE);
				tvapell.setVisibility(View.VISIBLE);
				button2.setText("INICIAR SESIÓN");
				creacuen.setText("REGISTRARSE");
				tvperf.setVisibility(View.VISIBLE);
				lyestu.setVisibility(View.VISIBLE);
				tvo.setVisibility(View.VISIBLE);
				lyprofe.setVisibility(View.VISIBLE);
				scarr.setVisibility(View.GONE);
				sspec.setVisibility(View.GONE);
				tvestud.setBackgroundColor(Color.WHITE);
				tvprof.setBackgroundColor(Color.WHITE);
				linear12.setVisibility(View.VISIBLE);
			}
		});
		
		// Child listener with empty handlers; it keeps a live subscription on sig/usuario until
		// the time-out task or onDestroy removes it.
		_usuario_child_listener = new ChildEventListener() {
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
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Attaching it also makes Firebase deliver every existing child once through onChildAdded.
		usuario.addChildEventListener(_usuario_child_listener);
		
		// Empty child listener on datosper/informacion, removed in onDestroy.
		_informacion_child_listener = new ChildEventListener() {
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
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		informacion.addChildEventListener(_informacion_child_listener);
		
		_datosper_child_listener = new ChildEventListener() {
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
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Second empty listener on the same path, attached through the datosper reference.
		datosper.addChildEventListener(_datosper_child_listener);
	}
	
	/**
	 * Sends users straight to DocuActivity when "ign" is "32", then sets the first-show visibility
	 * and fills both spinner lists.
	 */
	private void initializeLogic() {
		Nv = irNv.getString("ign", "");
		// "32" is the value _inisiar stores after registration or sign-in; finish() does not
		// return, so the rest of this method still runs.
		if (Nv.equals("32")) {
			irA.setClass(getApplicationContext(), DocuActivity.class);
			startActivity(irA);
			finish();
		}
		// Fresh maps so no profile text survives into a new attempt.
		usuar = new HashMap<>();
		datos = new HashMap<>();
		// Starts with contrainv shown, matching visibi set to 0 below; the form and start panel
		// stay hidden until the intro finishes.
		contravisi.setVisibility(View.GONE);
		sspec.setVisibility(View.GONE);
		scarr.setVisibility(View.GONE);
		linear12.setVisibility(View.GONE);
		linear15.setVisibility(View.GONE);
		visibi = 0;
		// Index 0 is the placeholder; each listener ignores position 0 and registration requires a
		// position above 0.
		especi.add("Selecciona una categoría");
		especi.add("Alergología");
		especi.add("Análisis clínico");
		especi.add("Anatomia patológica");
		especi.add("Anestesiología y reanimación");
		especi.add("Biología");
		especi.add("Cardiología");
		especi.add("Cirugía estética");
		especi.add("Cirugía general");
		especi.add("Dermatología");
		especi.add("Endocrinología");
		especi.add("Enfermería");
		especi.add("Estomatología");
		especi.add("Farmacia y bioquímica");
		especi.add("Gastroenterología");
		especi.add("Geriatría");
		especi.add("Ginecología");
		especi.add("Hematología y hematoterapia");
		especi.add("Infectología");
		especi.add("Ingenería biomédica");
		especi.add("Inmunología");
		especi.add("Medicina del deporte");
		especi.add("Medicina laboral");
		especi.add("Medicina de urgencias");
		especi.add("Medicina familiar y comunitaria");
		especi.add("Medicina física y rehabilitación");
		especi.add("Medicina intensiva");
		especi.add("Medicina interna");
		especi.add("Medicina legal y forense");
		especi.add("Medicina nuclear");
		especi.add("Medicina preventiva y salud pública");
		especi.add("Microbiología y parasitología");
		especi.add("Nefrología");
		especi.add("Neumología");
		especi.add("Neurología");
		especi.add("Nutriología");
		especi.add("Obstetricia");
		especi.add("Odontología");
		especi.add("Oftalmología");
		especi.add("Oncología médica");
		especi.add("Oncología radioterápica");
		especi.add("Ortopedia");
		especi.add("Otorrinolaringología");
		especi.add("Pediatría");
		especi.add("Proctología");
		especi.add("Psicología");
		especi.add("Psiquiatría");
		especi.add("Radiología");
		especi.add("Reumatología");
		especi.add("Terapia física y rehabilitación");
		especi.add("Toxicología");
		especi.add("Traumatología");
		especi.add("Urología");
		// The adapter reads especi by index, so carrer and especi must keep the same order that
		// the "Perfil" texts rely on.
		sspec.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, especi));
		carrer.add("Selecciona una categoría");
		carrer.add("Administración en salud");
		carrer.add("Biología");
		carrer.add("Enfermería");
		carrer.add("Estomatología");
		carrer.add("Farmacia y bioquímica");
		carrer.add("Ingenería biomédica");
		carrer.add("Laboratorio clínico");
		carrer.add("Medicina humana");
		carrer.add("Nutrición");
		carrer.add("Obstetricia");
		carrer.add("Octometría");
		carrer.add("Psicología");
		carrer.add("Química");
		carrer.add("Radiología");
		carrer.add("Terapia física y rehabilitación");
		carrer.add("Terapia ocupacional");
		scarr.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, carrer));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	/**
	 * super is not called, so the back key never closes this screen; it only increments nada.
	 */
	@Override
	public void onBackPressed() {
		nada++;
		
	}
	
	/**
	 * Cancels the timer and detaches all three child listeners so no callback touches this
	 * activity after it is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		_timer.cancel();
		usuario.removeEventListener(_usuario_child_listener);
		informacion.removeEventListener(_informacion_child_listener);
		datosper.removeEventListener(_datosper_child_listener);
	}
	
	/**
	 * Applies the bundled font to the labels, buttons and fields, then schedules the intro: logo
	 * at 1 s, title at 1.5 s, start panel at 4 s.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Each call loads the font from assets again; a missing asset file raises an exception
		// here.
		textview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		clickmedic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvnomb.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvapell.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		etapell.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		tvperf.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvcorr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvcont.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvestud.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		tvprof.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		tvo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		creacuen.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		inicsesi.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		etnomb.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		etcorre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contravisi.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contrainv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		button1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		button2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		// Runs 1000 ms after onPostCreate on the UI thread; the nested tasks are scheduled from
		// inside it, so their delays count from that moment.
		post = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// scaleX from 0 to 1 over 500 ms makes the logo grow out from a zero
						// width.
						mov.setTarget(imageview1);
						mov.setPropertyName("scaleX");
						mov.setFloatValues(0, 1);
						mov.setDuration(500);
						mov.start();
						post = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mov.setTarget(textview7);
										mov.setPropertyName("scaleX");
										mov.setFloatValues(0, 1);
										mov.setDuration(500);
										mov.start();
									}
								});
							}
						};
						// The same animator is retargeted to textview7 500 ms later, after the
						// logo animation has ended.
						_timer.schedule(post, 500);
						post = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										linear13.setVisibility(View.GONE);
										linear15.setVisibility(View.VISIBLE);
									}
								});
							}
						};
						// Three seconds after the logo starts, the splash container is hidden and
						// the start panel shown.
						_timer.schedule(post, 3000);
					}
				});
			}
		};
		_timer.schedule(post, 1000);
	}
	
	/**
	 * Writes default values across the preference files, marks the session with "ign" set to "32"
	 * and stamps the current day; used after registration and at the start of sign-in setup.
	 */
	private void _inisiar() {
		ncm.edit().putString("nmr", "0").commit();
		ncm1.edit().putString("nmr", "0").commit();
		lcm.edit().putString("lmr", "0").commit();
		lcm1.edit().putString("lmr", "0").commit();
		// This is the value initializeLogic checks, so once written the app skips this screen on
		// later launches.
		irNv.edit().putString("ign", "32").commit();
		irNv.edit().putString("pu", "1").commit();
		mb.edit().putString("bv", "0").commit();
		mb.edit().putString("inf", "0").commit();
		mb.edit().putString("comp", "0").commit();
		mb.edit().putString("imp", "0").commit();
		mb.edit().putString("inse", "0").commit();
		cont.edit().putString("prem", "0").commit();
		mb.edit().putString("fecini", "0").commit();
		mb.edit().putString("inse1", "0").commit();
		is.edit().putString("val", "0").commit();
		ddoc.edit().putString("val", "0").commit();
		debk.edit().putString("val", "0").commit();
		dnot.edit().putString("val", "0").commit();
		unxun.edit().putString("num", "0").commit();
		mb.edit().putString("eje", "0").commit();
		nomlis.edit().putString("GENERAL", "0").commit();
		nomlis.edit().putString("DOCUMENTOS", "0").commit();
		nomlis.edit().putString("ANATOMÍA Y FISIOLOGÍA", "0").commit();
		nomlis.edit().putString("MEDICINA INTERNA", "0").commit();
		nomlis.edit().putString("CARDIOLOGÍA", "0").commit();
		nomlis.edit().putString("CIRUGÍA", "0").commit();
		nomlis.edit().putString("SEMIOLOGÍA", "0").commit();
		nomlis.edit().putString("UROLOGÍA", "0").commit();
		nomlis.edit().putString("OBSTETRICIA Y GINECOLOGÍA", "0").commit();
		nomlis.edit().putString("PEDIATRÍA", "0").commit();
		nomlis.edit().putString("NEUROLOGÍA", "0").commit();
		nomlis.edit().putString("NEUMOLOGÍA", "0").commit();
		nomlis.edit().putString("GASTROENTEROLOGÍA", "0").commit();
		nomlis.edit().putString("INFECTOLOGÍA", "0").commit();
		nomlis.edit().putString("RADIOLOGÍA", "0").commit();
		nomlis.edit().putString("TRAUMATOLOGÍA", "0").commit();
		nomlis.edit().putString("INMUNOLOGÍA", "0").commit();
		nomlis.edit().putString("FARMACOLOGÍA", "0").commit();
		nomlis.edit().putString("ANESTESIOLOGÍA", "0").commit();
		nomlis.edit().putString("LABORATORIO CLÍNICO", "0").commit();
		nomlis.edit().putString("ALERGOLOGÍA", "0").commit();
		nomlis.edit().putString("NEUROANATOMÍA", "0").commit();
		nomlis.edit().putString("PSIQUIATRÍA Y PSICOLOGÍA", "0").commit();
		nomlis.edit().putString("ONCOLOGÍA", "0").commit();
		nomlis.edit().putString("ANATOMÍA PATOLÓGICA", "0").commit();
		nomlis.edit().putString("FÍSICA", "0").commit();
		nomlis.edit().putString("NUTRICIÓN", "0").commit();
		// Stored as text like the other defaults; "-1" sits apart from the "0" defaults written to
		// this file.
		nomlis.edit().putString("posit", "-1").commit();
		// Whole days since the epoch by long division: 1,000,000,000,000 ms / 86,400,000 ms gives
		// 11574.
		irNv.edit().putString("opyco", String.valueOf(dia.getTimeInMillis() / DateUtils.DAY_IN_MILLIS)).commit();
		irNv.edit().putString("bv", "x").commit();
		irNv.edit().putString("bv0", "x").commit();
		unodos.edit().putString("cal", "0").commit();
		nomlis.edit().putString("equi", "0").commit();
		nomlis.edit().putString("fope", "0").commit();
		nomlis.edit().putString("ppai", "Selecciona un país").commit();
		nomlis.edit().putString("psex", "Sin especificar").commit();
		nomlis.edit().putString("Ciudad", "-editar-").commit();
		nomlis.edit().putString("pdia", "Día").commit();
		nomlis.edit().putString("pmes", "Mes").commit();
		nomlis.edit().putString("paño", "Año").commit();
		nomlis.edit().putString("Empleoactual", "-editar-").commit();
		nomlis.edit().putString("Cargoactual", "-editar-").commit();
		nomlis.edit().putString("Empleoanter", "-editar-").commit();
		nomlis.edit().putString("Cargoanter", "-editar-").commit();
		nomlis.edit().putString("Universid", "-editar-").commit();
		nomlis.edit().putString("Secundaria", "-editar-").commit();
		nomlis.edit().putString("Primaria", "-editar-").commit();
		nomlis.edit().putString("Telefono", "-editar-").commit();
		nomlis.edit().putString("Correo", "-editar-").commit();
		nomlis.edit().putString("Facebook", "-editar-").commit();
		env.edit().putString("gene", "0").commit();
		env.edit().putString("anfi", "0").commit();
		env.edit().putString("sem", "0").commit();
		env.edit().putString("mein", "0").commit();
		env.edit().putString("card", "0").commit();
		env.edit().putString("cirg", "0").commit();
		env.edit().putString("gast", "0").commit();
		env.edit().putString("infe", "0").commit();
		env.edit().putString("pedi", "0").commit();
		env.edit().putString("neum", "0").commit();
		env.edit().putString("neur", "0").commit();
		env.edit().putString("obst", "0").commit();
		env.edit().putString("radi", "0").commit();
		env.edit().putString("trau", "0").commit();
		env.edit().putString("urol", "0").commit();
		env.edit().putString("inmu", "0").commit();
		env.edit().putString("farm", "0").commit();
		env.edit().putString("anes", "0").commit();
		env.edit().putString("lacl", "0").commit();
		env.edit().putString("alrg", "0").commit();
		env.edit().putString("nean", "0").commit();
		env.edit().putString("onco", "0").commit();
		env.edit().putString("psiq", "0").commit();
		env.edit().putString("fisc", "0").commit();
		env.edit().putString("anpa", "0").commit();
		env.edit().putString("nutr", "0").commit();
		env.edit().putString("docu", "0").commit();
		// The "name" entry is created only once per install and kept across later sign-ins.
		if (user.getString("name", "").length() < 1) {
			// The random number is kept in codg and then appended to a yyyy-MM-dd date with a
			// slash between them.
			codg.edit().putString("num", String.valueOf(SketchwareUtil.getRandom(0, 10000000))).commit();
			user.edit().putString("name", new SimpleDateFormat("yyyy-MM-dd").format(dia.getTime()).concat("/".concat(codg.getString("num", "")))).commit();
		}
	}
	
	
	/**
	 * Fills usuar and datos, stores name, profile and key locally, and writes both records under a
	 * new push key.
	 */
	private void _crear() {
		usuar.put("Nombre", Ncomp);
		irNv.edit().putString("nomb", Ncomp).commit();
		usuar.put("Correo", correo);
		// Relies on a spinner listener having put "Perfil" earlier; the category check in the
		// click handler ensures one was picked.
		irNv.edit().putString("perfi", usuar.get("Perfil").toString()).commit();
		// Takes the password from whichever field visibi says is shown.
		if (visibi == 1) {
			usuar.put("Contraseña", Cvisib);
		}
		else {
			usuar.put("Contraseña", Cinvis);
		}
		// push() makes a unique key on the device without a network round trip, so the key exists
		// before either write completes.
		vKey = usuario.push().getKey();
		irNv.edit().putString("key", vKey).commit();
		usuar.put("Key", vKey);
		datos.put("Key", vKey);
		// updateChildren merges into the node and leaves other children of that key untouched.
		usuario.child(vKey).updateChildren(usuar);
		// Creates the datosper/informacion entry whose "Key" later lets _Descrg find this user.
		informacion.child(vKey).updateChildren(datos);
	}
	
	
	/**
	 * Appends the value of _variable from the record at index posit, or "" if the record lacks it,
	 * so all lists stay the same length and aligned.
	 */
	private void _listar(final ArrayList<String> _lista, final String _variable, final ArrayList<HashMap<String, Object>> _hm) {
		// posit must be a valid index into _hm; the caller's loop keeps it below the list size.
		if (_hm.get((int)posit).containsKey(_variable)) {
			_lista.add(_hm.get((int)posit).get(_variable).toString());
		}
		else {
			_lista.add("");
		}
	}
	
	
	/**
	 * Loads every datosper/informacion record, picks the one whose "Key" equals vKey and copies
	 * its fields into preferences before opening DocuActivity.
	 */
	private void _Descrg() {
		informacion.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				datperf = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						datperf.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				// One pass per record builds all the lists in step, so the same index picks the
				// same record in every list.
				posit = 0;
				for(int _repeat8 = 0; _repeat8 < datperf.size(); _repeat8++) {
					_listar(cargal, "Cargoactual", datperf);
					_listar(carganl, "Cargoanter", datperf);
					_listar(ciudal, "Ciudad", datperf);
					_listar(correl, "Correo", datperf);
					_listar(empleacl, "Empleoactual", datperf);
					_listar(empleanl, "Empleoanter", datperf);
					_listar(facebol, "Facebook", datperf);
					_listar(fotperf, "Fotperf", datperf);
					_listar(naciml, "Nacim", datperf);
					_listar(paisl, "Pais", datperf);
					_listar(primal, "Primaria", datperf);
					_listar(secundl, "Secundaria", datperf);
					_listar(sexol, "Sexo", datperf);
					_listar(telefl, "Telefono", datperf);
					_listar(universl, "Universid", datperf);
					// keyl holds each record's own "Key", which is what indexOf matches against
					// vKey.
					_listar(keyl, "Key", datperf);
					posit++;
				}
				// Defaults are written first so the user's values copied next overwrite them, and
				// any field left unchanged keeps its default.
				_inisiar();
				// If vKey has no entry, indexOf gives -1 and the get calls below throw, so the
				// user's datosper/informacion entry must exist.
				indicdat = keyl.indexOf(vKey);
				irNv.edit().putString("key", vKey).commit();
				// "fope" becomes "1" only when the record holds a non-empty "Fotperf".
				if (fotperf.get((int)indicdat).length() > 0) {
					nomlis.edit().putString("fope", "1").commit();
				}
				irNv.edit().putString("urlfoto", fotperf.get((int)indicdat)).commit();
				nomlis.edit().putString("ppai", paisl.get((int)indicdat)).commit();
				nomlis.edit().putString("psex", sexol.get((int)indicdat)).commit();
				nomlis.edit().putString("Ciudad", ciudal.get((int)indicdat)).commit();
				fech = naciml.get((int)indicdat);
				// Splits on hyphens and needs a hyphen after every part: "a-b-c-" yields "a", "b",
				// "c", while an empty value adds nothing.
				while (fech.length() > 0) {
					dimean.add(fech.substring(0, fech.indexOf("-")));
					fech = fech.substring(fech.indexOf("-") + 1, fech.length());
				}
				// When parts exist there must be at least three, used as day, month and year;
				// otherwise the "Día", "Mes" and "Año" defaults remain.
				if (dimean.size() > 0) {
					nomlis.edit().putString("pdia", dimean.get(0)).commit();
					nomlis.edit().putString("pmes", dimean.get(1)).commit();
					nomlis.edit().putString("paño", dimean.get(2)).commit();
				}
				dimean.clear();
				nomlis.edit().putString("Empleoactual", empleacl.get((int)indicdat)).commit();
				nomlis.edit().putString("Cargoactual", cargal.get((int)indicdat)).commit();
				nomlis.edit().putString("Empleoanter", empleanl.get((int)indicdat)).commit();
				nomlis.edit().putString("Cargoanter", carganl.get((int)indicdat)).commit();
				nomlis.edit().putString("Universid", universl.get((int)indicdat)).commit();
				nomlis.edit().putString("Secundaria", secundl.get((int)indicdat)).commit();
				nomlis.edit().putString("Primaria", primal.get((int)indicdat)).commit();
				nomlis.edit().putString("Telefono", telefl.get((int)indicdat)).commit();
				nomlis.edit().putString("Correo", correl.get((int)indicdat)).commit();
				nomlis.edit().putString("Facebook", facebol.get((int)indicdat)).commit();
				// Launched only after all preferences are written, since commit() writes
				// synchronously.
				irA.setClass(getApplicationContext(), DocuActivity.class);
				startActivity(irA);
				finish();
			}
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	/**
	 * Shows a short toast with the application context.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * X position of the view within its window, in pixels; getLocationY returns the Y value from
	 * the same call.
	 */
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
	
	/**
	 * Inclusive range: for 3 and 5, nextInt(3) gives 0 to 2 and adding 3 gives 3 to 5; _max below
	 * _min throws.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		return new Random().nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Returns the positions that are checked; the array can also hold unchecked entries, hence the
	 * valueAt test.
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
	 * Converts dp to pixels using the screen density, so 16 at density 2.0 gives 32.0.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Width and height of the current display metrics in pixels.
	 */
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
