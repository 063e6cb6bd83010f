/*
 * Shows one publication from the Firebase node cont/publi with its comment thread, and lets the
 * user comment on it, like it and vote in its three-option poll. The publication is chosen by
 * posuni, the "lang" value minus the "posi" value in the dnot preferences: every read of
 * cont/publi walks the first posuni children and uses the last one read. Comments, commenter
 * names, likes and votes are each kept in the database as one string of separator-terminated
 * entries, ♥ for comments and names and π for likes and votes. Each change is made by reading the
 * string, appending an entry and writing it back, then splitting the result into lists for
 * display. PublicacionAdapter draws the post header from values cached in dnot, and
 * ComentariosAdapter draws the split comments. Fields such as valpos, posfin, valposlm and the
 * list buffers are scratch state shared by the callbacks, and several helpers read them, so
 * callers set them first.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

/**
 * Activity for the coment layout. The bottom icons replace it with another screen, while the
 * spinner menu opens screens on top of it.
 */
public class ComentActivity extends AppCompatActivity {
	
	
	/**
	 * Used only to delay the second half of the like animation. Its tasks run off the UI thread,
	 * which is why that task posts its view changes through runOnUiThread.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear10;
	private ScrollView vscroll2;
	private ListView comentarios;
	private ImageView notici;
	private ImageView calc;
	private ImageView eboo;
	private ImageView perf;
	private Spinner menu;
	private LinearLayout linear5;
	private ListView publicacion;
	private LinearLayout linear12;
	private LinearLayout linear11;
	private EditText edittext1;
	private ImageView enviar;
	
	/**
	 * Holds the selected publication's cached fields (key, cont, tipo, alt-a/b/c, link, fotper,
	 * liimpu, perf, nomb) plus the "lang", "posi" and "abrir" control values.
	 */
	private SharedPreferences dnot;
	/**
	 * Holds the signed-in user's name under "nomb" and the "ign" flag that logout resets.
	 */
	private SharedPreferences irNv;
	private AlertDialog.Builder opci;
	/**
	 * Receives a "cal" timestamp each time something is shared or an ebook is opened or
	 * downloaded.
	 */
	private SharedPreferences unodos;
	/**
	 * Maps an ebook title to its link and keeps the most recent title under "key".
	 */
	private SharedPreferences debk;
	/**
	 * One builder serves every comment's options dialog, so button settings from an earlier click
	 * stay until they are overwritten.
	 */
	private AlertDialog.Builder opcicome;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	/**
	 * Shared loop index into snapshot lists. After a read loop it equals posuni, so valpos - 1 is
	 * the shown publication's index.
	 */
	private double valpos = 0;
	private String separ = "";
	private HashMap<String, Object> comen = new HashMap<>();
	/**
	 * Total vote count across the three alternatives, used as the divisor for the bar widths.
	 */
	private double valposlm = 0;
	private String comfin = "";
	private String finnomcom = "";
	private double valposlm1 = 0;
	/**
	 * Index that _Crack reads. Callers set it to size - 1 of lists that were filled with posuni
	 * entries.
	 */
	private double posfin = 0;
	private HashMap<String, Object> nvot = new HashMap<>();
	/**
	 * Number of cont/publi children walked on each read; the last of them is the publication
	 * shown. Example: "lang" "10" and "posi" "3" give 7, so children 0 to 6 are read and child 6
	 * is shown.
	 */
	private double posuni = 0;
	private double posicoment = 0;
	private double posifincoment = 0;
	private double pospubl = 0;
	private String nomb = "";
	private String vfil = "";
	private String nombus = "";
	private HashMap<String, Object> parale = new HashMap<>();
	private double abrir = 0;
	private String nomcoment = "";
	private String comespa = "";
	private String eval = "";
	private double posfrag = 0;
	private String link = "";
	/**
	 * Number of ♥ marks in nomcoment, which is the comment count written to paral as "Ncom".
	 */
	private double Tcom = 0;
	private double car = 0;
	
	/**
	 * Backing list for the publication ListView. It holds a single placeholder row whose content
	 * comes from dnot, not from the map.
	 */
	private ArrayList<HashMap<String, Object>> publ = new ArrayList<>();
	/**
	 * Snapshot of cont/publi taken in initializeLogic and read by _in at index valpos.
	 */
	private ArrayList<HashMap<String, Object>> tran = new ArrayList<>();
	private ArrayList<String> vota = new ArrayList<>();
	private ArrayList<String> votb = new ArrayList<>();
	private ArrayList<String> votc = new ArrayList<>();
	private ArrayList<String> puns = new ArrayList<>();
	private ArrayList<String> mg = new ArrayList<>();
	/**
	 * One empty placeholder map per comment. Only its size matters to ComentariosAdapter.
	 */
	private ArrayList<HashMap<String, Object>> moscom = new ArrayList<>();
	private ArrayList<String> finvota = new ArrayList<>();
	private ArrayList<String> finvotb = new ArrayList<>();
	private ArrayList<String> finvotc = new ArrayList<>();
	/**
	 * Snapshot of cont/publi used when comments are read or sent.
	 */
	private ArrayList<HashMap<String, Object>> extrcome = new ArrayList<>();
	/**
	 * Raw per-child "coment" and "nomcoment" strings, one entry per child up to posuni.
	 */
	private ArrayList<String> scomen = new ArrayList<>();
	private ArrayList<String> snomcom = new ArrayList<>();
	/**
	 * Split comment texts and their author names, in stored order and at matching indexes.
	 */
	private ArrayList<String> sfincom = new ArrayList<>();
	private ArrayList<String> sfinnomcom = new ArrayList<>();
	private ArrayList<String> me = new ArrayList<>();
	private ArrayList<String> finmg = new ArrayList<>();
	/**
	 * Snapshot of cont/publi used by the vote and like handlers and by _voto.
	 */
	private ArrayList<HashMap<String, Object>> altern = new ArrayList<>();
	private ArrayList<String> alta = new ArrayList<>();
	private ArrayList<String> altb = new ArrayList<>();
	private ArrayList<String> altc = new ArrayList<>();
	private ArrayList<String> contel = new ArrayList<>();
	private ArrayList<String> keyl = new ArrayList<>();
	private ArrayList<String> linkl = new ArrayList<>();
	private ArrayList<String> comentl = new ArrayList<>();
	private ArrayList<String> tipol = new ArrayList<>();
	private ArrayList<String> fotperl = new ArrayList<>();
	private ArrayList<String> liimpul = new ArrayList<>();
	private ArrayList<String> fragm = new ArrayList<>();
	
	/**
	 * Each child of this node is a publication map with keys such as coment, nomcoment, like,
	 * vot_a/b/c, alt_a/b/c, conte, tipo and key.
	 */
	private DatabaseReference publi = _firebase.getReference("cont/publi");
	private ChildEventListener _publi_child_listener;
	private Intent irA = new Intent();
	private Intent ope = new Intent();
	private ObjectAnimator prub = new ObjectAnimator();
	private Calendar rom = Calendar.getInstance();
	private ObjectAnimator prua = new ObjectAnimator();
	private ObjectAnimator pruc = new ObjectAnimator();
	private TimerTask anim;
	/**
	 * Under the same child key as the publication, this node receives the author-name string and
	 * the comment count "Ncom".
	 */
	private DatabaseReference paral = _firebase.getReference("cont/paral");
	private ChildEventListener _paral_child_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.coment);
		// initialize binds the views and listeners that initializeLogic then fills, so the order
		// matters.
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		vscroll2 = (ScrollView) findViewById(R.id.vscroll2);
		comentarios = (ListView) findViewById(R.id.comentarios);
		notici = (ImageView) findViewById(R.id.notici);
		calc = (ImageView) findViewById(R.id.calc);
		eboo = (ImageView) findViewById(R.id.eboo);
		perf = (ImageView) findViewById(R.id.perf);
		menu = (Spinner) findViewById(R.id.menu);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		publicacion = (ListView) findViewById(R.id.publicacion);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		enviar = (ImageView) findViewById(R.id.enviar);
		dnot = getSharedPreferences("dnot", Activity.MODE_PRIVATE);
		irNv = getSharedPreferences("irNv", Activity.MODE_PRIVATE);
		opci = new AlertDialog.Builder(this);
		unodos = getSharedPreferences("unodos", Activity.MODE_PRIVATE);
		debk = getSharedPreferences("debk", Activity.MODE_PRIVATE);
		opcicome = new AlertDialog.Builder(this);
		
		// Each bottom icon starts another screen and finishes this one, so this screen is not kept
		// on the back stack.
		notici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				irA.setClass(getApplicationContext(), DocuActivity.class);
				startActivity(irA);
				finish();
			}
		});
		
		calc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				irA.setClass(getApplicationContext(), CalcActivity.class);
				startActivity(irA);
				finish();
			}
		});
		
		eboo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				irA.setClass(getApplicationContext(), EbooActivity.class);
				startActivity(irA);
				finish();
			}
		});
		
		perf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				irA.setClass(getApplicationContext(), Eb2Activity.class);
				startActivity(irA);
				finish();
			}
		});
		
		// Position 0 is the "   +" label. Positions 1 to 4 open a screen and reset the selection
		// to 0, so the same entry fires again the next time it is picked.
		menu.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				if (_position == 1) {
					menu.setSelection(0);
					ope.setClass(getApplicationContext(), CompActivity.class);
					startActivity(ope);
				}
				if (_position == 2) {
					menu.setSelection(0);
					ope.setClass(getApplicationContext(), FireActivity.class);
					startActivity(ope);
				}
				if (_position == 3) {
					menu.setSelection(0);
					ope.setClass(getApplicationContext(), PolActivity.class);
					startActivity(ope);
				}
				if (_position == 4) {
					menu.setSelection(0);
					ope.setClass(getApplicationContext(), AbvActivity.class);
					startActivity(ope);
				}
				// Logout asks for confirmation. Only the "Si" button clears the session flag and
				// leaves.
				if (_position == 5) {
					opci.setTitle("Cerrar sesión");
					opci.setMessage("¿Está seguro que desea cerrar sesión?");
					opci.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// commit writes synchronously, so the flag is stored before
							// MainActivity starts.
							irNv.edit().putString("ign", "0").commit();
							ope.setClass(getApplicationContext(), MainActivity.class);
							startActivity(ope);
							finish();
						}
					});
					opci.setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					opci.create().show();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		// Enables the send icon only while the field holds text. The click handler checks the
		// length again.
		edittext1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				final String _charSeq = _param1.toString();
				if (_charSeq.length() > 0) {
					enviar.setEnabled(true);
				}
				else {
					enviar.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Sending takes a read to get the current comment strings, a write that appends
				// the new entry, and a second read to redraw the thread.
				if (edittext1.getText().toString().length() > 0) {
					extrcome.clear();
					// The read must finish before the append, because the new entry is
					// concatenated onto the string that is already stored.
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							extrcome = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									extrcome.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							scomen.clear();
							snomcom.clear();
							valpos = 0;
							
							// Shows the current posuni value as a toast.
							SketchwareUtil.showMessage(getApplicationContext(), String.valueOf((long)(posuni)));
							// Precondition: the snapshot has at least posuni children, because
							// each index up to posuni - 1 is read.
							for(int _repeat59 = 0; _repeat59 < (int)(posuni); _repeat59++) {
								if (extrcome.get((int)(valpos)).containsKey("coment")) {
									scomen.add(extrcome.get((int)valpos).get("coment").toString());
								}
								else {
									scomen.add("");
								}
								if (extrcome.get((int)(valpos)).containsKey("nomcoment")) {
									snomcom.add(extrcome.get((int)valpos).get("nomcoment").toString());
								}
								else {
									snomcom.add("");
								}
								valpos++;
							}
							// Comments and author names are stored as ♥-terminated entries
							pospubl = scomen.size() - 1;
							// Appends the current user's name from irNv plus a ♥ to the
							// publication's name string. Example: "A♥" becomes "A♥B♥".
							nomcoment = snomcom.get((int)(pospubl)).concat(irNv.getString("nomb", "").concat("♥"));
							// ♥ in the typed text is replaced with ❤ so the text cannot add an
							// extra separator and shift comments out of step with names. Example:
							// "hola" appended to "x♥" gives "x♥hola♥".
							comen.put("coment", scomen.get((int)(pospubl)).concat(edittext1.getText().toString().replace("♥", "❤").concat("♥")));
							comen.put("nomcoment", nomcoment);
							// updateChildren overwrites only coment and nomcoment under the
							// publication's key from dnot and leaves its other fields as they are.
							publi.child(dnot.getString("key", "")).updateChildren(comen);
							parale.put("nomcoment", nomcoment);
							car = 0;
							Tcom = 0;
							// Counts ♥ one UTF-16 unit at a time, which works because ♥ is a
							// single unit. Example: "A♥B♥" gives Tcom 2.
							while(car < nomcoment.length()) {
								if (nomcoment.substring((int)(car), (int)(car + 1)).equals("♥")) {
									Tcom++;
								}
								car++;
							}
							// Stored as a whole-number string, e.g. "2".
							parale.put("Ncom", String.valueOf((long)(Tcom)));
							paral.child(dnot.getString("key", "")).updateChildren(parale);
							edittext1.setText("");
							SketchwareUtil.showMessage(getApplicationContext(), "Subiendo comentarios");
							extrcome.clear();
							// Re-reads the node so the thread is drawn with the new comment
							// included.
							publi.addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot _dataSnapshot) {
									extrcome = new ArrayList<>();
									try {
										GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
										for (DataSnapshot _data : _dataSnapshot.getChildren()) {
											HashMap<String, Object> _map = _data.getValue(_ind);
											extrcome.add(_map);
										}
									}
									catch (Exception _e) {
										_e.printStackTrace();
									}
									scomen.clear();
									snomcom.clear();
									valpos = 0;
									for(int _repeat67 = 0; _repeat67 < (int)(posuni); _repeat67++) {
										if (extrcome.get((int)(valpos)).containsKey("coment")) {
											scomen.add(extrcome.get((int)valpos).get("coment").toString());
										}
										else {
											scomen.add("");
										}
										if (extrcome.get((int)(valpos)).containsKey("nomcoment")) {
											snomcom.add(extrcome.get((int)valpos).get("nomcoment").toString());
										}
										else {
											snomcom.add("");
										}
										valpos++;
									}
									moscom.clear();
									// valpos equals posuni here, so valpos - 1 picks the shown
									// publication.
									comfin = scomen.get((int)(valpos - 1));
									finnomcom = snomcom.get((int)(valpos - 1));
									// Each pass cuts one comment and its author at the next ♥, so
									// both strings must hold the same number of ♥ marks. Example:
									// "hola♥ok♥" yields "hola", then "ok", and the loop ends when
									// nothing is left.
									while(comfin.length() > 0) {
										sfincom.add(comfin.substring(0, comfin.indexOf("♥")));
										comfin = comfin.substring(comfin.indexOf("♥") + 1, comfin.length());
										sfinnomcom.add(finnomcom.substring(0, finnomcom.indexOf("♥")));
										finnomcom = finnomcom.substring(finnomcom.indexOf("♥") + 1, finnomcom.length());
										HashMap<String, Object> _item = new HashMap<>();
										// Placeholder only; ComentariosAdapter reads the split
										// lists, not this map.
										_item.put("", "");
										moscom.add(_item);
									}
									// A new adapter is built each time, so the ListView re-reads
									// the count of moscom.
									comentarios.setAdapter(new ComentariosAdapter(moscom));
								}
								
								@Override
								public void onCancelled(DatabaseError _databaseError) {
								}
							});
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Escribe un comentario");
				}
			}
		});
		
		// Reads each child event but acts on none. It is removed after the first full snapshot in
		// initializeLogic.
		_publi_child_listener = new ChildEventListener() {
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
		publi.addChildEventListener(_publi_child_listener);
		
		// Like the publi listener, it reads the data without using it. It is removed in onDestroy.
		_paral_child_listener = new ChildEventListener() {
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
		paral.addChildEventListener(_paral_child_listener);
	}
	
	private void initializeLogic() {
		// nomb is the publication author's name cached in dnot. nombus is the current user's name,
		// used to spot the user's own votes and likes.
		nomb = dnot.getString("nomb", "");
		nombus = irNv.getString("nomb", "");
		edittext1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		// Example: "lang" "10" and "posi" "3" give posuni 7.
		posuni = (Double.parseDouble(dnot.getString("lang", ""))) - (Double.parseDouble(dnot.getString("posi", "")));
		publi.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				tran = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						tran.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				// After the first snapshot the publi child listener is detached, and later reads
				// are single-value reads.
				publi.removeEventListener(_publi_child_listener);
				valpos = 0;
				// Fills vota, votb, votc and mg with one raw string per child. _in reads tran at
				// the current valpos.
				for(int _repeat30 = 0; _repeat30 < (int)(posuni); _repeat30++) {
					_in("vot_a", vota);
					_in("vot_b", votb);
					_in("vot_c", votc);
					_in("like", mg);
					valpos++;
				}
				// When "abrir" is 1, the cached publication fields in dnot are refreshed from this
				// snapshot. onStop and the back handler set it to "0".
				if (Double.parseDouble(dnot.getString("abrir", "")) == 1) {
					valpos = 0;
					for(int _repeat23 = 0; _repeat23 < (int)(posuni); _repeat23++) {
						_in("key", puns);
						_in("alt_a", alta);
						_in("alt_b", altb);
						_in("alt_c", altc);
						_in("conte", contel);
						_in("link", linkl);
						_in("tipo", tipol);
						_in("urlfotp", fotperl);
						_in("linkimg", liimpul);
						valpos++;
					}
					// After the loop, pospubl = posuni - 1. Database keys map to different dnot
					// names: alt_a to "alt-a", conte to "cont", urlfotp to "fotper", linkimg to
					// "liimpu".
					pospubl = valpos - 1;
					dnot.edit().putString("key", puns.get((int)(pospubl))).commit();
					dnot.edit().putString("alt-a", alta.get((int)(pospubl))).commit();
					dnot.edit().putString("alt-b", altb.get((int)(pospubl))).commit();
					dnot.edit().putString("alt-c", altc.get((int)(pospubl))).commit();
					dnot.edit().putString("cont", contel.get((int)(pospubl))).commit();
					dnot.edit().putString("link", linkl.get((int)(pospubl))).commit();
					dnot.edit().putString("tipo", tipol.get((int)(pospubl))).commit();
					dnot.edit().putString("fotper", fotperl.get((int)(pospubl))).commit();
					dnot.edit().putString("liimpu", liimpul.get((int)(pospubl))).commit();
				}
				// The adapter is set after the dnot refresh, so getView reads the updated cached
				// values.
				publicacion.setAdapter(new PublicacionAdapter(publ));
				// Nested read for the comment thread. It runs after the vote and like lists are
				// filled.
				publi.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						extrcome = new ArrayList<>();
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								extrcome.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						valpos = 0;
						for(int _repeat63 = 0; _repeat63 < (int)(posuni); _repeat63++) {
							if (extrcome.get((int)(valpos)).containsKey("coment")) {
								scomen.add(extrcome.get((int)valpos).get("coment").toString());
							}
							else {
								scomen.add("");
							}
							if (extrcome.get((int)(valpos)).containsKey("nomcoment")) {
								snomcom.add(extrcome.get((int)valpos).get("nomcoment").toString());
							}
							else {
								snomcom.add("");
							}
							valpos++;
						}
						// pospubl = posuni - 1, the shown publication.
						pospubl = valpos - 1;
						comfin = scomen.get((int)(pospubl));
						finnomcom = snomcom.get((int)(pospubl));
						// Same ♥ split as in the send handler. Both strings must carry matching ♥
						// counts.
						while(comfin.length() > 0) {
							sfincom.add(comfin.substring(0, comfin.indexOf("♥")));
							comfin = comfin.substring(comfin.indexOf("♥") + 1, comfin.length());
							sfinnomcom.add(finnomcom.substring(0, finnomcom.indexOf("♥")));
							finnomcom = finnomcom.substring(finnomcom.indexOf("♥") + 1, finnomcom.length());
							HashMap<String, Object> _item = new HashMap<>();
							_item.put("", "");
							moscom.add(_item);
						}
						comentarios.setAdapter(new ComentariosAdapter(moscom));
					}
					
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					}
				});
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
		// The order of these entries matches the positions the spinner listener handles: 1
		// Compartir through 5 Cerrar sesión.
		me.add("   +");
		me.add("Compartir");
		me.add("Opinar");
		me.add("Instrucciones");
		me.add("Aviso");
		me.add("Cerrar sesión");
		menu.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, me));
		// The single placeholder that gives the publication list exactly one row.
		HashMap<String, Object> _item = new HashMap<>();
		_item.put("", "");
		publ.add(_item);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Back removes the cached publication fields listed here, resets "abrir" to "0" and
		// finishes.
		dnot.edit().remove("lang").commit();
		dnot.edit().remove("posi").commit();
		dnot.edit().remove("nomb").commit();
		dnot.edit().remove("perf").commit();
		dnot.edit().remove("cont").commit();
		dnot.edit().remove("link").commit();
		dnot.edit().remove("alt-a").commit();
		dnot.edit().remove("alt-b").commit();
		dnot.edit().remove("alt-c").commit();
		dnot.edit().remove("key").commit();
		dnot.edit().putString("abrir", "0").commit();
		finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Any stop resets "abrir", so the refresh in initializeLogic runs only if "abrir" is "1"
		// again at the next creation.
		dnot.edit().putString("abrir", "0").commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The paral listener is detached here. The publi listener was detached after the first
		// snapshot.
		paral.removeEventListener(_paral_child_listener);
	}
	
	/**
	 * Draws the publication header from dnot and from the shared vote and like lists, and wires
	 * the poll, like and ebook buttons.
	 */
	public class PublicacionAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public PublicacionAdapter(ArrayList<HashMap<String, Object>> _arr) {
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
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Rows are recycled, so the state below is reset to defaults before it is filled.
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
			
			// Defaults: grey avatar, empty heart, poll and ebook sections hidden, boxes unchecked.
			// A recycled row would otherwise keep its last state.
			imageview1.setImageResource(R.drawable.cuentagrey);
			lyimagpubli.setVisibility(View.GONE);
			lialtern.setVisibility(View.GONE);
			tvlink.setVisibility(View.GONE);
			lieboo.setVisibility(View.GONE);
			lalt_a.setVisibility(View.GONE);
			lalt_b.setVisibility(View.GONE);
			lalt_c.setVisibility(View.GONE);
			licome.setVisibility(View.GONE);
			contlikes.setVisibility(View.GONE);
			ilikes.setImageResource(R.drawable.ic_favorite_outline_grey);
			alt_a.setChecked(false);
			alt_b.setChecked(false);
			alt_c.setChecked(false);
			// Only row 0 is filled, matching the single placeholder in publ.
			if (_position == 0) {
				nombre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
				tvperfil.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
				cont.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
				if (dnot.getString("fotper", "").length() > 0) {
					Glide.with(getApplicationContext()).load(Uri.parse(dnot.getString("fotper", ""))).into(imageview1);
				}
				nombre.setText(nomb);
				cont.setText(dnot.getString("cont", ""));
				cont.setClickable(true);
				android.text.util.Linkify.addLinks(cont, android.text.util.Linkify.ALL);
				cont.setLinkTextColor(Color.parseColor("#009688"));
				cont.setLinksClickable(true);
				tvperfil.setText(dnot.getString("perf", ""));
				if (dnot.getString("liimpu", "").length() > 0) {
					lyimagpubli.setVisibility(View.VISIBLE);
					Glide.with(getApplicationContext()).load(Uri.parse(dnot.getString("liimpu", ""))).into(imagpubli);
				}
				// votc and mg are filled in the same loop to posuni entries, so posfin = posuni -
				// 1 also indexes mg. _Crack fills finmg with the names that liked and writes the
				// count.
				posfin = votc.size() - 1;
				_Crack(mg, finmg, contlikes);
				if (finmg.size() > 0) {
					contlikes.setVisibility(View.VISIBLE);
					contlikes.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
					// The user's own like shows a filled heart and disables the icon, so the same
					// user cannot like again here.
					if (finmg.contains(nombus)) {
						ilikes.setImageResource(R.drawable.heart);
						ilikes.setEnabled(false);
					}
				}
				// Cleared so the next bind does not append onto old names.
				finmg.clear();
				// "pregu" shows the poll. "ebook" shows the link row with a 7-character "EBOOK: "
				// prefix that the ebook buttons strip again.
				if (dnot.getString("tipo", "").equals("pregu")) {
					alt_a.setText(dnot.getString("alt-a", ""));
					alt_b.setText(dnot.getString("alt-b", ""));
					alt_c.setText(dnot.getString("alt-c", ""));
					alt_a.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
					alt_b.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
					alt_c.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
					lialtern.setVisibility(View.VISIBLE);
					if (votc.size() > 0) {
						posfin = votc.size() - 1;
						_Crack(vota, finvota, vot_a);
						_Crack(votb, finvotb, vot_b);
						_Crack(votc, finvotc, vot_c);
						// Show the results only once the current user has voted
						if (finvotb.contains(nombus) || finvota.contains(nombus) || finvotc.contains(nombus)) {
							// Total votes for _set. Example: counts 1, 2 and 1 give 4, so bar b
							// gets scaleX (2 / 4) * 100 = 50.
							valposlm = finvotc.size() + finvotb.size() + finvota.size();
							_set(vot_a, finvota, barra, ligene, alt_a, lalt_a);
							_set(vot_b, finvotb, barrb, ligene, alt_b, lalt_b);
							_set(vot_c, finvotc, barrc, ligene, alt_c, lalt_c);
						}
						// Cleared so a later bind or _voto starts from empty lists.
						finvota.clear();
						finvotb.clear();
						finvotc.clear();
					}
				}
				else {
					if (dnot.getString("tipo", "").equals("ebook")) {
						cont.setText("EBOOK: ".concat(dnot.getString("cont", "")));
						lieboo.setVisibility(View.VISIBLE);
						tvlink.setText(dnot.getString("link", ""));
						tvlink.setVisibility(View.VISIBLE);
					}
				}
			}
			// Each alternative reads fresh data and has _voto append the user's name to its vote
			// field. It then disables all three boxes and checks the chosen one. The redraw from
			// _voto arrives later, after its own read.
			alt_a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							altern = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									altern.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							_voto(vot_a, vot_b, vot_c, barra, barrb, barrc, lalt_a, lalt_b, lalt_c, "vot_a", vota);
							_Enable(alt_a, alt_b, alt_c, false);
							alt_a.setChecked(true);
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			});
			alt_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							altern = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									altern.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							_voto(vot_a, vot_b, vot_c, barra, barrb, barrc, lalt_a, lalt_b, lalt_c, "vot_b", votb);
							_Enable(alt_a, alt_b, alt_c, false);
							alt_b.setChecked(true);
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			});
			alt_c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							altern = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									altern.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							_voto(vot_a, vot_b, vot_c, barra, barrb, barrc, lalt_a, lalt_b, lalt_c, "vot_c", votc);
							_Enable(alt_a, alt_b, alt_c, false);
							alt_c.setChecked(true);
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			});
			// Like: reads, appends the user's name plus π to the publication's "like" string,
			// writes, re-reads, recounts and animates the heart.
			ilikes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					publi.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot _dataSnapshot) {
							altern = new ArrayList<>();
							try {
								GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
								for (DataSnapshot _data : _dataSnapshot.getChildren()) {
									HashMap<String, Object> _map = _data.getValue(_ind);
									altern.add(_map);
								}
							}
							catch (Exception _e) {
								_e.printStackTrace();
							}
							mg.clear();
							valpos = 0;
							for(int _repeat25 = 0; _repeat25 < (int)(posuni); _repeat25++) {
								if (altern.get((int)(valpos)).containsKey("like")) {
									mg.add(altern.get((int)valpos).get("like").toString());
								}
								else {
									mg.add("");
								}
								valpos++;
							}
							// Example: "Aπ" becomes "AπBπ", and the recount then shows 2.
							nvot.put("like", mg.get((int)(valpos - 1)).concat(nombus.concat("π")));
							publi.child(dnot.getString("key", "")).updateChildren(nvot);
							altern.clear();
							publi.addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot _dataSnapshot) {
									altern = new ArrayList<>();
									try {
										GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
										for (DataSnapshot _data : _dataSnapshot.getChildren()) {
											HashMap<String, Object> _map = _data.getValue(_ind);
											altern.add(_map);
										}
									}
									catch (Exception _e) {
										_e.printStackTrace();
									}
									mg.clear();
									finmg.clear();
									valpos = 0;
									for(int _repeat52 = 0; _repeat52 < (int)(posuni); _repeat52++) {
										if (altern.get((int)(valpos)).containsKey("like")) {
											mg.add(altern.get((int)valpos).get("like").toString());
										}
										else {
											mg.add("");
										}
										valpos++;
									}
									_Crack(mg, finmg, contlikes);
									ilikes.setEnabled(false);
									altern.clear();
									// Shrinks the icon to 0 over 250 ms. The timer fires at 250 ms
									// to swap in the heart and grow it back to full size.
									prub.setTarget(ilikes);
									prub.setPropertyName("scaleX");
									prub.setFloatValues(0);
									prub.setDuration(250);
									prub.start();
									prua.setTarget(ilikes);
									prua.setPropertyName("scaleY");
									prua.setFloatValues(0);
									prua.setDuration(250);
									prua.start();
									anim = new TimerTask() {
										@Override
										public void run() {
											// TimerTask runs on the timer's thread, so view
											// changes are posted to the UI thread.
											ComentActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ilikes.setImageResource(R.drawable.heart);
													prub.setTarget(ilikes);
													prub.setPropertyName("scaleX");
													prub.setFloatValues(1);
													prub.setDuration(250);
													prub.start();
													prua.setTarget(ilikes);
													prua.setPropertyName("scaleY");
													prua.setFloatValues(1);
													prua.setDuration(250);
													prua.start();
												}
											});
										}
									};
									_timer.schedule(anim, 250);
								}
								
								@Override
								public void onCancelled(DatabaseError _databaseError) {
								}
							});
						}
						
						@Override
						public void onCancelled(DatabaseError _databaseError) {
						}
					});
				}
			});
			// Records a timestamp, stores the title-to-link pair in debk with the title as "key",
			// and opens MeprActivity.
			iview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					rom = Calendar.getInstance();
					unodos.edit().putString("cal", String.valueOf(rom.getTimeInMillis())).commit();
					// Drops the 7-character "EBOOK: " prefix and the final character. Example:
					// "EBOOK: Libro." gives "Libro".
					vfil = cont.getText().toString().substring(7, cont.getText().toString().length() - 1);
					debk.edit().putString(vfil, tvlink.getText().toString()).commit();
					debk.edit().putString("key", vfil).commit();
					irA.setClass(getApplicationContext(), MeprActivity.class);
					startActivity(irA);
				}
			});
			idown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					rom = Calendar.getInstance();
					unodos.edit().putString("cal", String.valueOf(rom.getTimeInMillis())).commit();
					vfil = cont.getText().toString().substring(7, cont.getText().toString().length() - 1);
					debk.edit().putString(vfil, tvlink.getText().toString()).commit();
					debk.edit().putString("key", vfil).commit();
					// irA is reused, so its component from earlier navigation is cleared and
					// ACTION_VIEW resolves by the link URI alone.
					irA.setComponent(null);
					irA.setAction(Intent.ACTION_VIEW);
					irA.setData(Uri.parse(tvlink.getText().toString()));
					startActivity(irA);
				}
			});
			ishar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Shares "Estoy leyendo ", the title, a newline and the link.
					_Share("Estoy leyendo ".concat(cont.getText().toString().substring(7, cont.getText().toString().length() - 1).concat("\n".concat(tvlink.getText().toString()))));
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Draws one comment row per placeholder in moscom from the split name and comment lists, and
	 * opens a share, copy and link dialog on tap.
	 */
	public class ComentariosAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public ComentariosAdapter(ArrayList<HashMap<String, Object>> _arr) {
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
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.spnbook, null);
			}
			
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final TextView nomb = (TextView) _view.findViewById(R.id.nomb);
			final TextView comentar = (TextView) _view.findViewById(R.id.comentar);
			
			// Comments are shown newest first
			posicoment = 0;
			posifincoment = sfincom.size() - 1;
			// Walks positions up to the row count. At the matching one it reads index size - 1 -
			// position. Example: with 3 comments, row 0 shows sfincom[2] and row 2 shows
			// sfincom[0].
			for(int _repeat24 = 0; _repeat24 < moscom.size(); _repeat24++) {
				if (_position == posicoment) {
					nomb.setText(sfinnomcom.get((int)(posifincoment)));
					comespa = sfincom.get((int)(posifincoment));
					// Drops one trailing newline. A space is always appended, so the word split in
					// the click handler finds a space after the last word too.
					if (comespa.substring(comespa.length() - 1, comespa.length()).contains("\n")) {
						comentar.setText(comespa.substring(0, comespa.length() - 1).concat(" "));
					}
					else {
						comentar.setText(comespa.concat(" "));
					}
					comentar.setClickable(true);
					android.text.util.Linkify.addLinks(comentar, android.text.util.Linkify.ALL);
					comentar.setLinkTextColor(Color.parseColor("#009688"));
					comentar.setLinksClickable(true);
					nomb.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
					comentar.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
				}
				posicoment++;
				posifincoment--;
			}
			comentar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Clears any "Ir al enlace" button left by an earlier comment, since the
					// builder is shared.
					opcicome.setPositiveButton(null, null);
					// Only text with a dot is searched for a link.
					if (comentar.getText().toString().contains(".")) {
						eval = comentar.getText().toString();
						fragm.clear();
						// Split the comment into words and look for the first one that looks like a link
						while(eval.length() > 0) {
							// Splits on single spaces only, so a word can begin with a newline
							// after a line break. The check below strips that newline.
							fragm.add(eval.substring(0, eval.indexOf(" ")));
							eval = eval.substring(eval.indexOf(" ") + 1, eval.length());
						}
						posfrag = 0;
						// Scans words in order and stops at the first candidate or after the last
						// word. A candidate contains a dot, is longer than 4 characters and does
						// not end in a dot. Example: "a.bcd" qualifies and "fin." does not.
						while(true) {
							link = fragm.get((int)(posfrag));
							if (link.contains(".") && link.length() > 4 && !link.substring(link.length() - 1, link.length()).contains(".")) {
								if (link.substring(0, 1).equals("\n") || link.substring(0, 1).equals(" ")) {
									link = link.substring(1, link.length());
								}
								opcicome.setPositiveButton("Ir al enlace", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										irA.setComponent(null);
										irA.setAction(Intent.ACTION_VIEW);
										// link is a field read when the button is tapped. It holds
										// the word found by this click's scan.
										irA.setData(Uri.parse(link));
										startActivity(irA);
									}
								});
								break;
							}
							else {
								if (posfrag == fragm.size() - 1) {
									break;
								}
							}
							posfrag++;
						}
					}
					opcicome.setTitle("Opciones");
					// "Compartir" sends the comment text to a share chooser. "Copiar" puts it on
					// the clipboard.
					opcicome.setNeutralButton("Compartir", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							_Share(comentar.getText().toString());
						}
					});
					opcicome.setNegativeButton("Copiar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							android.content.ClipboardManager cmanager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmanager.setPrimaryClip(ClipData.newPlainText("clipboard", comentar.getText().toString()));
							SketchwareUtil.showMessage(getApplicationContext(), "Comentario copiado");
						}
					});
					opcicome.create().show();
				}
			});
			
			return _view;
		}
	}
	
	/**
	 * Sets the same enabled state on all three views. It is used to lock the poll after a vote.
	 */
	private void _Enable(final View _vuno, final View _vdos, final View _vtre, final boolean _boolean) {
		_vuno.setEnabled(_boolean);
		_vdos.setEnabled(_boolean);
		_vtre.setEnabled(_boolean);
	}
	
	
	// Splits the π-terminated entries at posfin into _varre and shows their count
	private void _Crack(final ArrayList<String> _var, final ArrayList<String> _varre, final TextView _cont) {
		separ = _var.get((int)(posfin));
		// Example: "AπBπ" yields "A" and "B" and shows 2. posfin must be a valid index into _var.
		while(separ.length() > 0) {
			_varre.add(separ.substring(0, separ.indexOf("π")));
			separ = separ.substring(separ.indexOf("π") + 1, separ.length());
		}
		_cont.setText(String.valueOf(_varre.size()));
	}
	
	
	/**
	 * Precondition: altern holds a fresh snapshot. Rebuilds _voto from field _where, appends the
	 * user's name plus π to the publication's entry, writes it, then re-reads all three vote
	 * fields to set the counts in _tvuno.._tvtre, animate bars _vuno.._vtre and show rows
	 * _vcua.._vsei.
	 */
	private void _voto(final TextView _tvuno, final TextView _tvdos, final TextView _tvtre, final View _vuno, final View _vdos, final View _vtre, final View _vcua, final View _vcin, final View _vsei, final String _where, final ArrayList<String> _voto) {
		_voto.clear();
		valpos = 0;
		for(int _repeat43 = 0; _repeat43 < (int)(posuni); _repeat43++) {
			if (altern.get((int)(valpos)).containsKey(_where)) {
				_voto.add(altern.get((int)valpos).get(_where).toString());
			}
			else {
				_voto.add("");
			}
			valpos++;
		}
		// Example: "Aπ" in vot_b becomes "AπBπ".
		nvot.put(_where, _voto.get((int)(valpos - 1)).concat(nombus.concat("π")));
		publi.child(dnot.getString("key", "")).updateChildren(nvot);
		altern.clear();
		publi.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot _dataSnapshot) {
				altern = new ArrayList<>();
				try {
					GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
					for (DataSnapshot _data : _dataSnapshot.getChildren()) {
						HashMap<String, Object> _map = _data.getValue(_ind);
						altern.add(_map);
					}
				}
				catch (Exception _e) {
					_e.printStackTrace();
				}
				vota.clear();
				finvota.clear();
				votb.clear();
				finvotb.clear();
				votc.clear();
				finvotc.clear();
				valpos = 0;
				for(int _repeat43 = 0; _repeat43 < (int)(posuni); _repeat43++) {
					if (altern.get((int)(valpos)).containsKey("vot_a")) {
						vota.add(altern.get((int)valpos).get("vot_a").toString());
					}
					else {
						vota.add("");
					}
					if (altern.get((int)(valpos)).containsKey("vot_b")) {
						votb.add(altern.get((int)valpos).get("vot_b").toString());
					}
					else {
						votb.add("");
					}
					if (altern.get((int)(valpos)).containsKey("vot_c")) {
						votc.add(altern.get((int)valpos).get("vot_c").toString());
					}
					else {
						votc.add("");
					}
					valpos++;
				}
				// All three lists hold posuni entries, so posfin = posuni - 1.
				posfin = votc.size() - 1;
				_Crack(vota, finvota, _tvuno);
				_Crack(votb, finvotb, _tvdos);
				_Crack(votc, finvotc, _tvtre);
				altern.clear();
				// Example: counts 1, 1 and 2 give 4, so the c bar animates to scaleX (2 / 4) * 100
				// = 50. valposlm is a double, so the division keeps its fraction.
				valposlm = finvota.size() + finvotb.size() + finvotc.size();
				// prua, prub and pruc are shared with the like animation. Each is retargeted and
				// restarted here.
				prua.setTarget(_vuno);
				prua.setPropertyName("scaleX");
				prua.setFloatValues((float)((finvota.size() / valposlm) * 100));
				prua.setDuration(500);
				prua.start();
				prub.setTarget(_vdos);
				prub.setPropertyName("scaleX");
				prub.setFloatValues((float)((finvotb.size() / valposlm) * 100));
				prub.setDuration(500);
				prub.start();
				pruc.setTarget(_vtre);
				pruc.setPropertyName("scaleX");
				pruc.setFloatValues((float)((finvotc.size() / valposlm) * 100));
				pruc.setDuration(500);
				pruc.start();
				_vcua.setVisibility(View.VISIBLE);
				_vcin.setVisibility(View.VISIBLE);
				_vsei.setVisibility(View.VISIBLE);
				_tvuno.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
				_tvdos.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
				_tvtre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
			}
			
			@Override
			public void onCancelled(DatabaseError _databaseError) {
			}
		});
	}
	
	
	// Adds the value of _where from the entry at valpos, or "" when it is missing
	private void _in(final String _where, final ArrayList<String> _list) {
		// Reads tran at the current valpos. The caller advances valpos after each child.
		if (tran.get((int)(valpos)).containsKey(_where)) {
			_list.add(tran.get((int)valpos).get(_where).toString());
		}
		else {
			_list.add("");
		}
	}
	
	
	/**
	 * Static poll display for a user who has already voted: count, bar scale, disabled box, own
	 * choice checked and row shown. Reads valposlm, which the caller sets first.
	 */
	private void _set(final TextView _vot, final ArrayList<String> _voto, final View _barra, final View _ligene, final CheckBox _alt, final View _lalt) {
		_vot.setText(String.valueOf(_voto.size()));
		// Example: 1 vote out of 4 gives scaleX 25.
		_barra.setScaleX((float)((_voto.size() / valposlm) * 100));
		_alt.setEnabled(false);
		if (_voto.contains(nombus)) {
			_alt.setChecked(true);
		}
		_lalt.setVisibility(View.VISIBLE);
		_vot.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
	}
	
	
	/**
	 * Records a "cal" timestamp in unodos, as the ebook buttons do, then opens a chooser with the
	 * plain-text content.
	 */
	private void _Share(final String _text) {
		rom = Calendar.getInstance();
		unodos.edit().putString("cal", String.valueOf(rom.getTimeInMillis())).commit();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, _text);
		startActivity(Intent.createChooser(intent, "Compartir"));
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Short toast with the given text.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Both location helpers read the view's position within its window.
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
	 * Both ends are included. Example: 1 and 6 give nextInt(6), which is 0 to 5, plus 1, so 1 to
	 * 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Returns only positions whose checked flag is true, converted to doubles.
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the display density. Example: 16 dp at density 2 gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
