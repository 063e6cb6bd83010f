/*
 * Shows and edits the signed-in user's profile: general data (country, city, birth date, sex),
 * work, study and contact fields, and a profile photo. initialize binds the views and wires the
 * listeners; initializeLogic then builds the spinner lists and restores saved values from the
 * "nomlis" and "irNv" preference files, but only once storage permissions are held. Edits go into
 * the user's child of the "datosper/informacion" database node, named by the "key" login
 * preference, and most are also saved in "nomlis". The shared map col carries one field per write
 * and is cleared after each. A picked photo is cropped and resized on disk, shown at once and
 * uploaded to two storage folders.
 */
package com.GarveBex.myapp;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Eb2Activity extends AppCompatActivity {
	
	/**
	 * Request code sent with the gallery intent from the fotoperf click handler and matched in
	 * onActivityResult; both places must use this same value.
	 */
	public final int REQ_CD_GALE = 101;
	
	/**
	 * One timer thread runs every delayed show or hide task of the four collapsible sections;
	 * onDestroy cancels it, dropping any task still pending.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear10;
	private LinearLayout linear56;
	private ScrollView vscroll1;
	private LinearLayout linear144;
	private ImageView imageview2;
	private ImageView imageview1;
	private ImageView imageview3;
	private ImageView imageview4;
	private Spinner menu;
	private LinearLayout linear163;
	private LinearLayout linear123;
	private ImageView fotoperf;
	private TextView textview52;
	private TextView nombr;
	private LinearLayout linear162;
	private ImageView imageview34;
	private TextView conlike;
	private LinearLayout linear58;
	private LinearLayout linear95;
	private LinearLayout linear110;
	private LinearLayout linear96;
	private LinearLayout linear127;
	private LinearLayout linfogener;
	private LinearLayout liinforgener;
	private ImageView despig;
	private TextView titinfgen;
	private ImageView imageview20;
	private LinearLayout linear68;
	private LinearLayout linear158;
	private LinearLayout linear69;
	private LinearLayout linear60;
	private TextView tvtpai;
	private Spinner edtpai;
	private LinearLayout linear159;
	private ImageView imageview31;
	private TextView tvtcui;
	private TextView textview32;
	private EditText etext4;
	private TextView tvtfech;
	private LinearLayout edtfechnaci;
	private Spinner spdia;
	private TextView textview12;
	private Spinner spmes;
	private TextView textview13;
	private Spinner spano;
	private TextView tvtsex;
	private Spinner edtsex;
	private LinearLayout linfolabo;
	private LinearLayout linear112;
	private ImageView despil;
	private TextView titinflab;
	private ImageView imageview29;
	private LinearLayout linear125;
	private LinearLayout linear113;
	private LinearLayout linear114;
	private LinearLayout linear138;
	private LinearLayout linear140;
	private TextView labtex1;
	private Spinner spiespeci;
	private LinearLayout linear118;
	private ImageView labimg1;
	private TextView labtex2;
	private TextView labget1;
	private EditText labedit1;
	private LinearLayout linear119;
	private ImageView labimg2;
	private TextView labtex3;
	private TextView labget2;
	private EditText labedit2;
	private LinearLayout linear139;
	private ImageView labimg3;
	private TextView labtex4;
	private TextView labget3;
	private EditText labedit3;
	private LinearLayout linear141;
	private ImageView labimg4;
	private TextView labtex5;
	private TextView labget4;
	private EditText labedit4;
	private LinearLayout linfoacad;
	private LinearLayout linear98;
	private ImageView delpia;
	private TextView tituinfoacad;
	private ImageView imageview22;
	private LinearLayout linear126;
	private LinearLayout linear99;
	private LinearLayout linear100;
	private LinearLayout linear101;
	private TextView esttex1;
	private Spinner spicarr;
	private LinearLayout linear104;
	private ImageView estimg1;
	private TextView esttex2;
	private TextView estget1;
	private EditText estedit1;
	private LinearLayout linear105;
	private ImageView estimg2;
	private TextView esttex3;
	private TextView estget2;
	private EditText estedit2;
	private LinearLayout linear106;
	private ImageView estimg3;
	private TextView esttex4;
	private TextView estget3;
	private EditText estedit3;
	private LinearLayout linfocontac;
	private LinearLayout linear129;
	private ImageView despic;
	private TextView textview41;
	private ImageView imageview36;
	private LinearLayout linear59;
	private LinearLayout linear61;
	private LinearLayout linear130;
	private LinearLayout linear66;
	private ImageView contimg1;
	private TextView tvtnomb;
	private TextView contget1;
	private EditText contedit1;
	private LinearLayout linear67;
	private ImageView contimg2;
	private TextView tvtapell;
	private TextView contget2;
	private EditText contedit2;
	private LinearLayout linear133;
	private ImageView contimg3;
	private TextView textview42;
	private TextView contget3;
	private EditText contedit3;
	private LinearLayout linear145;
	private LinearLayout linear146;
	private ImageView imageview37;
	private TextView textview51;
	private ImageView imageview38;
	private TextView textview50;
	
	private SharedPreferences sectionPrefs;
	private SharedPreferences cont;
	private SharedPreferences env;
	private SharedPreferences ult;
	private SharedPreferences lcm;
	private SharedPreferences ncm;
	private SharedPreferences ncm1;
	private SharedPreferences lcm1;
	private SharedPreferences env1;
	private SharedPreferences ult1;
	private SharedPreferences user;
	private SharedPreferences unodos;
	private SharedPreferences debk;
	private AlertDialog.Builder vent;
	private AlertDialog.Builder machi;
	/**
	 * Local copy of profile values under keys such as "Ciudad", "Telefono", "ppai", "pdia",
	 * "pmes", "paño" and "psex", plus the flags "equi" and "fope"; initializeLogic and _textcolor
	 * read it back on each launch.
	 */
	private SharedPreferences nomlis;
	/**
	 * The "irNv" file holds the login data this screen reads: "key" names the user's database
	 * child, plus "nomb", "perfi" and "urlfoto"; the logout choice sets "ign" to "0".
	 */
	private SharedPreferences loginPrefs;
	private AlertDialog.Builder cerses;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	private FirebaseStorage _firebase_storage = FirebaseStorage.getInstance();
	
	private double resfe = 0;
	private String key = "";
	/**
	 * Scratch map for updateChildren: each handler puts one field, writes, then clears the map so
	 * the next write sends only its own field. initializeLogic replaces it with a new empty map.
	 */
	private HashMap<String, Object> col = new HashMap<>();
	private String texsel = "";
	private double posi = 0;
	/**
	 * Edit state of each _Subir field, keyed by the strings "0" to "10" that the click handlers
	 * pass: "0" shows the text view, "1" shows the EditText. A key missing from this map makes
	 * _Subir throw on get(...).toString().
	 */
	private HashMap<String, Object> lab = new HashMap<>();
	private String perf = "";
	private String conte = "";
	/**
	 * Set by initializeLogic to 1 when the stored profile text contains "Estudiante", otherwise 2;
	 * it decides whether spicarr (1) or spiespeci (2) may write "Perfil". While it is still 0,
	 * neither spinner writes.
	 */
	private double varperf = 0;
	/**
	 * Collapse state per section (despla general, despla1 work, despla2 study, despla3 contact): 0
	 * means expanded, 1 collapsed; each header click flips it.
	 */
	private double despla = 0;
	private double despla1 = 0;
	private double despla2 = 0;
	private double despla3 = 0;
	private String rap = "";
	/**
	 * Flags for the three visibility icons; a click only swaps the icon drawable and flips the
	 * flag between 0 and 1.
	 */
	private double priv1 = 0;
	private double priv2 = 0;
	private double priv3 = 0;
	private String urlfot = "";
	private HashMap<String, Object> foto = new HashMap<>();
	/**
	 * Storage file name of the latest picked photo: a fresh push key plus ".jpg", shared by both
	 * uploads so the thumbnail and the full image carry the same name.
	 */
	private String nofo = "";
	
	private ArrayList<String> menuItems = new ArrayList<>();
	private ArrayList<String> sexOptions = new ArrayList<>();
	private ArrayList<String> extraListB = new ArrayList<>();
	private ArrayList<String> extraListC = new ArrayList<>();
	private ArrayList<String> extraListD = new ArrayList<>();
	private ArrayList<String> extraListE = new ArrayList<>();
	private ArrayList<String> extraListF = new ArrayList<>();
	private ArrayList<String> extraListG = new ArrayList<>();
	private ArrayList<String> extraListH = new ArrayList<>();
	private ArrayList<String> extraListI = new ArrayList<>();
	private ArrayList<String> extraListJ = new ArrayList<>();
	private ArrayList<String> extraListK = new ArrayList<>();
	private ArrayList<String> extraListL = new ArrayList<>();
	private ArrayList<String> extraListLl = new ArrayList<>();
	private ArrayList<String> extraListO = new ArrayList<>();
	private ArrayList<String> extraListN = new ArrayList<>();
	private ArrayList<String> extraListR = new ArrayList<>();
	private ArrayList<String> extraListQ = new ArrayList<>();
	/**
	 * Every child map under informacion, rebuilt on each _Subir read; entry i lines up with entry
	 * i of the field list and of lkey.
	 */
	private ArrayList<HashMap<String, Object>> datos = new ArrayList<>();
	private ArrayList<String> pais = new ArrayList<>();
	private ArrayList<String> dia = new ArrayList<>();
	private ArrayList<String> mes = new ArrayList<>();
	private ArrayList<String> ani = new ArrayList<>();
	private ArrayList<String> ano = new ArrayList<>();
	private ArrayList<String> especi = new ArrayList<>();
	private ArrayList<String> carrer = new ArrayList<>();
	private ArrayList<String> empactu = new ArrayList<>();
	/**
	 * The "Key" value of each child in datos, in the same order, used to find the signed-in user's
	 * position in the read-back.
	 */
	private ArrayList<String> lkey = new ArrayList<>();
	private ArrayList<String> cargoactu = new ArrayList<>();
	private ArrayList<String> empleoanter = new ArrayList<>();
	private ArrayList<String> cargoanter = new ArrayList<>();
	/**
	 * Dialling codes in the same order as the countries added by _List_pais, 32 of each, so a
	 * country's index counted without the placeholder is its code's index.
	 */
	private ArrayList<String> codtel = new ArrayList<>();
	private ArrayList<String> ciuda = new ArrayList<>();
	private ArrayList<String> univer = new ArrayList<>();
	private ArrayList<String> secund = new ArrayList<>();
	private ArrayList<String> primar = new ArrayList<>();
	private ArrayList<String> telefo = new ArrayList<>();
	private ArrayList<String> correlect = new ArrayList<>();
	private ArrayList<String> faceb = new ArrayList<>();
	private ArrayList<String> intagr = new ArrayList<>();
	
	/**
	 * Reused for every screen change; only its target class is set before each start.
	 */
	private Intent ope = new Intent();
	private Calendar alg = Calendar.getInstance();
	private Intent desc = new Intent();
	/**
	 * Single animator shared by all four section headers; each click retargets it and gives only
	 * an end angle, so the arrow turns from its current rotation to that angle.
	 */
	private ObjectAnimator despl = new ObjectAnimator();
	/**
	 * Holds the latest delayed visibility task; each header click replaces it with a new task
	 * scheduled on _timer.
	 */
	private TimerTask inse;
	/**
	 * Database node holding one child per user; writes go to the child named by the "key" login
	 * preference, and _Subir reads the whole node back.
	 */
	private DatabaseReference informacion = _firebase.getReference("datosper/informacion");
	private ChildEventListener _informacion_child_listener;
	private Intent gale = new Intent(Intent.ACTION_GET_CONTENT);
	/**
	 * Storage folder for the full circular profile photo uploaded from foto1.jpg.
	 */
	private StorageReference perfil = _firebase_storage.getReference("Foto perfil");
	private OnProgressListener _perfil_upload_progress_listener;
	private OnProgressListener _perfil_download_progress_listener;
	private OnSuccessListener<FileDownloadTask.TaskSnapshot> _perfil_download_success_listener;
	private OnSuccessListener _perfil_delete_success_listener;
	private OnSuccessListener<UploadTask.TaskSnapshot> _perfil_upload_success_listener;
	private OnFailureListener _perfil_failure_listener;
	/**
	 * Storage folder for the 56-pixel-wide copy, whose file names get a "P" prefix.
	 */
	private StorageReference fotop = _firebase_storage.getReference("Foto pub");
	private OnProgressListener _fotop_upload_progress_listener;
	private OnProgressListener _fotop_download_progress_listener;
	private OnSuccessListener<FileDownloadTask.TaskSnapshot> _fotop_download_success_listener;
	private OnSuccessListener _fotop_delete_success_listener;
	private OnSuccessListener<UploadTask.TaskSnapshot> _fotop_upload_success_listener;
	private OnFailureListener _fotop_failure_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.eb2);
		// initialize must run first: it binds the views and builds the listeners that
		// initializeLogic and the later photo and database calls rely on.
		initialize();
		
		
		// initializeLogic runs here only when both storage permissions are already held, otherwise
		// from the permission callback.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
				initializeLogic();
			}
			else {
				ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
			}
		}
		else {
			// A missing permission of either kind asks for both at once under code 1000, the code
			// onRequestPermissionsResult matches.
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		switch (_requestCode) {
			// Any result for code 1000 continues into initializeLogic whatever the grant results
			// hold, so the screen is filled once the request dialog closes.
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Binds every view field, opens the preference files and dialog builders, prepares the gallery
	 * intent and registers the click, selection, database and storage listeners. It reads no saved
	 * values; that is left to initializeLogic.
	 */
	private void initialize() {
		
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		linear56 = (LinearLayout) findViewById(R.id.linear56);
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		linear144 = (LinearLayout) findViewById(R.id.linear144);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		menu = (Spinner) findViewById(R.id.menu);
		linear163 = (LinearLayout) findViewById(R.id.linear163);
		linear123 = (LinearLayout) findViewById(R.id.linear123);
		fotoperf = (ImageView) findViewById(R.id.fotoperf);
		textview52 = (TextView) findViewById(R.id.textview52);
		nombr = (TextView) findViewById(R.id.nombr);
		linear162 = (LinearLayout) findViewById(R.id.linear162);
		imageview34 = (ImageView) findViewById(R.id.imageview34);
		conlike = (TextView) findViewById(R.id.conlike);
		linear58 = (LinearLayout) findViewById(R.id.linear58);
		linear95 = (LinearLayout) findViewById(R.id.linear95);
		linear110 = (LinearLayout) findViewById(R.id.linear110);
		linear96 = (LinearLayout) findViewById(R.id.linear96);
		linear127 = (LinearLayout) findViewById(R.id.linear127);
		linfogener = (LinearLayout) findViewById(R.id.linfogener);
		liinforgener = (LinearLayout) findViewById(R.id.liinforgener);
		despig = (ImageView) findViewById(R.id.despig);
		titinfgen = (TextView) findViewById(R.id.titinfgen);
		imageview20 = (ImageView) findViewById(R.id.imageview20);
		linear68 = (LinearLayout) findViewById(R.id.linear68);
		linear158 = (LinearLayout) findViewById(R.id.linear158);
		linear69 = (LinearLayout) findViewById(R.id.linear69);
		linear60 = (LinearLayout) findViewById(R.id.linear60);
		tvtpai = (TextView) findViewById(R.id.tvtpai);
		edtpai = (Spinner) findViewById(R.id.edtpai);
		linear159 = (LinearLayout) findViewById(R.id.linear159);
		imageview31 = (ImageView) findViewById(R.id.imageview31);
		tvtcui = (TextView) findViewById(R.id.tvtcui);
		textview32 = (TextView) findViewById(R.id.textview32);
		etext4 = (EditText) findViewById(R.id.etext4);
		tvtfech = (TextView) findViewById(R.id.tvtfech);
		edtfechnaci = (LinearLayout) findViewById(R.id.edtfechnaci);
		spdia = (Spinner) findViewById(R.id.spdia);
		textview12 = (TextView) findViewById(R.id.textview12);
		spmes = (Spinner) findViewById(R.id.spmes);
		textview13 = (TextView) findViewById(R.id.textview13);
		spano = (Spinner) findViewById(R.id.spano);
		tvtsex = (TextView) findViewById(R.id.tvtsex);
		edtsex = (Spinner) findViewById(R.id.edtsex);
		linfolabo = (LinearLayout) findViewById(R.id.linfolabo);
		linear112 = (LinearLayout) findViewById(R.id.linear112);
		despil = (ImageView) findViewById(R.id.despil);
		titinflab = (TextView) findViewById(R.id.titinflab);
		imageview29 = (ImageView) findViewById(R.id.imageview29);
		linear125 = (LinearLayout) findViewById(R.id.linear125);
		linear113 = (LinearLayout) findViewById(R.id.linear113);
		linear114 = (LinearLayout) findViewById(R.id.linear114);
		linear138 = (LinearLayout) findViewById(R.id.linear138);
		linear140 = (LinearLayout) findViewById(R.id.linear140);
		labtex1 = (TextView) findViewById(R.id.labtex1);
		spiespeci = (Spinner) findViewById(R.id.spiespeci);
		linear118 = (LinearLayout) findViewById(R.id.linear118);
		labimg1 = (ImageView) findViewById(R.id.labimg1);
		labtex2 = (TextView) findViewById(R.id.labtex2);
		labget1 = (TextView) findViewById(R.id.labget1);
		labedit1 = (EditText) findViewById(R.id.labedit1);
		linear119 = (LinearLayout) findViewById(R.id.linear119);
		labimg2 = (ImageView) findViewById(R.id.labimg2);
		labtex3 = (TextView) findViewById(R.id.labtex3);
		labget2 = (TextView) findViewById(R.id.labget2);
		labedit2 = (EditText) findViewById(R.id.labedit2);
		linear139 = (LinearLayout) findViewById(R.id.linear139);
		labimg3 = (ImageView) findViewById(R.id.labimg3);
		labtex4 = (TextView) findViewById(R.id.labtex4);
		labget3 = (TextView) findViewById(R.id.labget3);
		labedit3 = (EditText) findViewById(R.id.labedit3);
		linear141 = (LinearLayout) findViewById(R.id.linear141);
		labimg4 = (ImageView) findViewById(R.id.labimg4);
		labtex5 = (TextView) findViewById(R.id.labtex5);
		labget4 = (TextView) findViewById(R.id.labget4);
		labedit4 = (EditText) findViewById(R.id.labedit4);
		linfoacad = (LinearLayout) findViewById(R.id.linfoacad);
		linear98 = (LinearLayout) findViewById(R.id.linear98);
		delpia = (ImageView) findViewById(R.id.delpia);
		tituinfoacad = (TextView) findViewById(R.id.tituinfoacad);
		imageview22 = (ImageView) findViewById(R.id.imageview22);
		linear126 = (LinearLayout) findViewById(R.id.linear126);
		linear99 = (LinearLayout) findViewById(R.id.linear99);
		linear100 = (LinearLayout) findViewById(R.id.linear100);
		linear101 = (LinearLayout) findViewById(R.id.linear101);
		esttex1 = (TextView) findViewById(R.id.esttex1);
		spicarr = (Spinner) findViewById(R.id.spicarr);
		linear104 = (LinearLayout) findViewById(R.id.linear104);
		estimg1 = (ImageView) findViewById(R.id.estimg1);
		esttex2 = (TextView) findViewById(R.id.esttex2);
		estget1 = (TextView) findViewById(R.id.estget1);
		estedit1 = (EditText) findViewById(R.id.estedit1);
		linear105 = (LinearLayout) findViewById(R.id.linear105);
		estimg2 = (ImageView) findViewById(R.id.estimg2);
		esttex3 = (TextView) findViewById(R.id.esttex3);
		estget2 = (TextView) findViewById(R.id.estget2);
		estedit2 = (EditText) findViewById(R.id.estedit2);
		linear106 = (LinearLayout) findViewById(R.id.linear106);
		estimg3 = (ImageView) findViewById(R.id.estimg3);
		esttex4 = (TextView) findViewById(R.id.esttex4);
		estget3 = (TextView) findViewById(R.id.estget3);
		estedit3 = (EditText) findViewById(R.id.estedit3);
		linfocontac = (LinearLayout) findViewById(R.id.linfocontac);
		linear129 = (LinearLayout) findViewById(R.id.linear129);
		despic = (ImageView) findViewById(R.id.despic);
		textview41 = (TextView) findViewById(R.id.textview41);
		imageview36 = (ImageView) findViewById(R.id.imageview36);
		linear59 = (LinearLayout) findViewById(R.id.linear59);
		linear61 = (LinearLayout) findViewById(R.id.linear61);
		linear130 = (LinearLayout) findViewById(R.id.linear130);
		linear66 = (LinearLayout) findViewById(R.id.linear66);
		contimg1 = (ImageView) findViewById(R.id.contimg1);
		tvtnomb = (TextView) findViewById(R.id.tvtnomb);
		contget1 = (TextView) findViewById(R.id.contget1);
		contedit1 = (EditText) findViewById(R.id.contedit1);
		linear67 = (LinearLayout) findViewById(R.id.linear67);
		contimg2 = (ImageView) findViewById(R.id.contimg2);
		tvtapell = (TextView) findViewById(R.id.tvtapell);
		contget2 = (TextView) findViewById(R.id.contget2);
		contedit2 = (EditText) findViewById(R.id.contedit2);
		linear133 = (LinearLayout) findViewById(R.id.linear133);
		contimg3 = (ImageView) findViewById(R.id.contimg3);
		textview42 = (TextView) findViewById(R.id.textview42);
		contget3 = (TextView) findViewById(R.id.contget3);
		contedit3 = (EditText) findViewById(R.id.contedit3);
		linear145 = (LinearLayout) findViewById(R.id.linear145);
		linear146 = (LinearLayout) findViewById(R.id.linear146);
		imageview37 = (ImageView) findViewById(R.id.imageview37);
		textview51 = (TextView) findViewById(R.id.textview51);
		imageview38 = (ImageView) findViewById(R.id.imageview38);
		textview50 = (TextView) findViewById(R.id.textview50);
		sectionPrefs = getSharedPreferences("mb", MODE_PRIVATE);
		cont = getSharedPreferences("cont", MODE_PRIVATE);
		env = getSharedPreferences("env", MODE_PRIVATE);
		ult = getSharedPreferences("ult", MODE_PRIVATE);
		lcm = getSharedPreferences("lcm", MODE_PRIVATE);
		ncm = getSharedPreferences("ncm", MODE_PRIVATE);
		ncm1 = getSharedPreferences("ncm1", MODE_PRIVATE);
		lcm1 = getSharedPreferences("lcm1", MODE_PRIVATE);
		env1 = getSharedPreferences("env1", MODE_PRIVATE);
		ult1 = getSharedPreferences("ult1", MODE_PRIVATE);
		user = getSharedPreferences("user", MODE_PRIVATE);
		unodos = getSharedPreferences("unodos", MODE_PRIVATE);
		debk = getSharedPreferences("debk", MODE_PRIVATE);
		vent = new AlertDialog.Builder(this);
		machi = new AlertDialog.Builder(this);
		nomlis = getSharedPreferences("nomlis", MODE_PRIVATE);
		loginPrefs = getSharedPreferences("irNv", MODE_PRIVATE);
		cerses = new AlertDialog.Builder(this);
		// The picker asks for images and allows several to be picked; onActivityResult gathers
		// every returned path but uses only the first.
		gale.setType("image/*");
		gale.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		
		// The three header icons open other screens through the shared ope intent, changing only
		// its target class.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ope.setClass(getApplicationContext(), DocuActivity.class);
				startActivity(ope);
			}
		});
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ope.setClass(getApplicationContext(), CalcActivity.class);
				startActivity(ope);
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ope.setClass(getApplicationContext(), EbooActivity.class);
				startActivity(ope);
			}
		});
		
		// Positions 1 to 5 match the order in which initializeLogic fills menuItems; position 0,
		// the "   +" entry, does nothing. Each branch first sets the spinner back to 0 so the same
		// entry reports again when picked next time, since a spinner only reports changes of
		// selection.
		menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
				if (_position == 5) {
					menu.setSelection(0);
					// Logout asks first; "Si" stores "ign" as "0" in the login preferences and
					// opens MainActivity, while "Ahora no" only closes the dialog.
					cerses.setTitle("Cerrar sesión");
					cerses.setMessage("¿Está seguro que desea cerrar sesión?");
					cerses.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// commit writes synchronously, so the change is saved before
							// MainActivity starts.
							loginPrefs.edit().putString("ign", "0").commit();
							ope.setClass(getApplicationContext(), MainActivity.class);
							startActivity(ope);
							for(int _repeat26 = 0; _repeat26 < 3; _repeat26++) {
								finish();
							}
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
		
		fotoperf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivityForResult(gale, REQ_CD_GALE);
			}
		});
		
		linfogener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Collapsing turns the arrow to -90 degrees over 250 ms and hides the body at 125
				// ms, halfway through. The timer task runs off the UI thread, so the visibility
				// change is posted back with runOnUiThread.
				if (despla == 0) {
					despl.setTarget(despig);
					despl.setPropertyName("rotation");
					despl.setFloatValues(-90);
					despl.setDuration(250);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									liinforgener.setVisibility(View.GONE);
								}
							});
						}
					};
					_timer.schedule(inse, 125);
					despla = 1;
				}
				else {
					// Expanding reverses it: the arrow turns back to 0 and the body reappears at
					// the same halfway point.
					despl.setTarget(despig);
					despl.setPropertyName("rotation");
					despl.setFloatValues(0);
					despl.setDuration(250);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									liinforgener.setVisibility(View.VISIBLE);
								}
							});
						}
					};
					_timer.schedule(inse, 125);
					despla = 0;
				}
			}
		});
		
		edtpai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				// texsel is shared by all spinner handlers and holds whichever selection was
				// reported last.
				texsel = pais.get(_position);
				// The placeholder is never written. A real country goes to the database as "Pais"
				// and locally as "ppai", and "equi" set to "1" records that a choice exists, so
				// later launches no longer force every placeholder back in.
				if (!texsel.equals("Selecciona un país")) {
					col.put("Pais", texsel);
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					// Once a real country is chosen, the placeholder is dropped so it cannot be
					// picked again, and the spinner moves back onto the chosen country. The saved
					// "ppai" keeps it from being re-added on the next launch.
					if (pais.contains("Selecciona un país")) {
						pais.remove(pais.indexOf("Selecciona un país"));
						edtpai.setSelection(pais.indexOf(texsel));
					}
					nomlis.edit().putString("ppai", texsel).commit();
					nomlis.edit().putString("equi", "1").commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		imageview31.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The city field uses lab key "0" and the database and preference key "Ciudad";
				// ciuda receives every user's city during the read-back.
				_Subir("0", imageview31, textview32, etext4, "Ciudad", ciuda, nombr);
			}
		});
		
		spdia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				texsel = dia.get(_position);
				// The birth date is rebuilt from all three spinners on every pick, with a trailing
				// dash. Picking day "5" while the month spinner shows "Marzo" and the year spinner
				// still shows "Año" writes "5-Marzo-Año-", so a placeholder word can be stored
				// until all three are chosen.
				if (!texsel.equals("Día")) {
					col.put("Nacim", texsel.concat("-".concat(mes.get(spmes.getSelectedItemPosition()).concat("-".concat(ano.get(spano.getSelectedItemPosition()).concat("-"))))));
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					if (dia.contains("Día")) {
						dia.remove(dia.indexOf("Día"));
						spdia.setSelection(dia.indexOf(texsel));
					}
					nomlis.edit().putString("pdia", texsel).commit();
					nomlis.edit().putString("equi", "1").commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		spmes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				texsel = mes.get(_position);
				// Same layout as the day handler, with the month taken from this selection; the
				// local copy goes under "pmes".
				if (!texsel.equals("Mes")) {
					col.put("Nacim", dia.get(spdia.getSelectedItemPosition()).concat("-".concat(texsel.concat("-".concat(ano.get(spano.getSelectedItemPosition()).concat("-"))))));
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					if (mes.contains("Mes")) {
						mes.remove(mes.indexOf("Mes"));
						spmes.setSelection(mes.indexOf(texsel));
					}
					nomlis.edit().putString("pmes", texsel).commit();
					nomlis.edit().putString("equi", "1").commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		spano.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				texsel = ano.get(_position);
				// The local year key is "paño", and initializeLogic reads it back with the same
				// spelling.
				if (!texsel.equals("Año")) {
					col.put("Nacim", dia.get(spdia.getSelectedItemPosition()).concat("-".concat(mes.get(spmes.getSelectedItemPosition()).concat("-".concat(texsel.concat("-"))))));
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					if (ano.contains("Año")) {
						ano.remove(ano.indexOf("Año"));
						spano.setSelection(ano.indexOf(texsel));
					}
					nomlis.edit().putString("paño", texsel).commit();
					nomlis.edit().putString("equi", "1").commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		edtsex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				// Sex has no placeholder, so every reported selection writes "Sexo" to the
				// database and "psex" locally, even when it only repeats the saved value.
				texsel = sexOptions.get(_position);
				col.put("Sexo", texsel);
				informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
				nomlis.edit().putString("psex", texsel).commit();
				col.clear();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		linfolabo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Same collapse toggle as the general section but quicker: a 200 ms turn with the
				// body hidden or shown after 100 ms.
				if (despla1 == 0) {
					despl.setTarget(despil);
					despl.setPropertyName("rotation");
					despl.setFloatValues(-90);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear112.setVisibility(View.GONE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla1 = 1;
				}
				else {
					despl.setTarget(despil);
					despl.setPropertyName("rotation");
					despl.setFloatValues(0);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear112.setVisibility(View.VISIBLE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla1 = 0;
				}
			}
		});
		
		imageview29.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only the icon and the flag change here; no field is hidden or written.
				if (priv1 == 0) {
					imageview29.setImageResource(R.drawable.ic_visibility_off_black);
					priv1 = 1;
				}
				else {
					imageview29.setImageResource(R.drawable.ic_visibility_black);
					priv1 = 0;
				}
			}
		});
		
		spiespeci.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				texsel = especi.get(_position);
				// Writes only in professional mode (varperf 2). The local "perfi" text gets the
				// 28-character prefix "Profesional especialista en ", which initializeLogic strips
				// with substring(28), so changing the prefix means changing that offset too.
				if (varperf == 2) {
					col.put("Perfil", texsel);
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					loginPrefs.edit().putString("perfi", "Profesional especialista en ".concat(texsel)).commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		labimg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Work fields use lab keys "1" to "4", with database and preference keys
				// "Empleoactual", "Cargoactual", "Empleoanter" and "Cargoanter".
				_Subir("1", labimg1, labget1, labedit1, "Empleoactual", empactu, labget1);
			}
		});
		
		labimg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("2", labimg2, labget2, labedit2, "Cargoactual", cargoactu, labget2);
			}
		});
		
		labimg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("3", labimg3, labget3, labedit3, "Empleoanter", empleoanter, labget3);
			}
		});
		
		labimg4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("4", labimg4, labget4, labedit4, "Cargoanter", cargoanter, labget4);
			}
		});
		
		linfoacad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Study section header, same 200 ms turn and 100 ms delay as the work section.
				if (despla2 == 0) {
					despl.setTarget(delpia);
					despl.setPropertyName("rotation");
					despl.setFloatValues(-90);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear98.setVisibility(View.GONE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla2 = 1;
				}
				else {
					despl.setTarget(delpia);
					despl.setPropertyName("rotation");
					despl.setFloatValues(0);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear98.setVisibility(View.VISIBLE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla2 = 0;
				}
			}
		});
		
		imageview22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (priv2 == 0) {
					imageview22.setImageResource(R.drawable.ic_visibility_off_black);
					priv2 = 1;
				}
				else {
					imageview22.setImageResource(R.drawable.ic_visibility_black);
					priv2 = 0;
				}
			}
		});
		
		spicarr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				texsel = carrer.get(_position);
				// Student mode only (varperf 1). "Estudiante de " is 14 characters, matching
				// substring(14) in initializeLogic, so "Estudiante de Biología" reads back as
				// "Biología" and selects that entry.
				if (varperf == 1) {
					col.put("Perfil", texsel);
					informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
					loginPrefs.edit().putString("perfi", "Estudiante de ".concat(texsel)).commit();
					col.clear();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		estimg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Study fields use lab keys "5" to "7" with keys "Universid", "Secundaria" and
				// "Primaria".
				_Subir("5", estimg1, estget1, estedit1, "Universid", univer, nombr);
			}
		});
		
		estimg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("6", estimg2, estget2, estedit2, "Secundaria", secund, nombr);
			}
		});
		
		estimg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("7", estimg3, estget3, estedit3, "Primaria", primar, nombr);
			}
		});
		
		linfocontac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Contact section header, same timing as the work and study sections.
				if (despla3 == 0) {
					despl.setTarget(despic);
					despl.setPropertyName("rotation");
					despl.setFloatValues(-90);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear129.setVisibility(View.GONE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla3 = 1;
				}
				else {
					despl.setTarget(despic);
					despl.setPropertyName("rotation");
					despl.setFloatValues(0);
					despl.setDuration(200);
					despl.start();
					inse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									linear129.setVisibility(View.VISIBLE);
								}
							});
						}
					};
					_timer.schedule(inse, 100);
					despla3 = 0;
				}
			}
		});
		
		imageview36.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (priv3 == 0) {
					imageview36.setImageResource(R.drawable.ic_visibility_off_black);
					priv3 = 1;
				}
				else {
					imageview36.setImageResource(R.drawable.ic_visibility_black);
					priv3 = 0;
				}
			}
		});
		
		contimg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Contact fields use lab keys "8" to "10". The phone view may show a dialling code
				// filled in by initializeLogic, and _Subir copies that text into the EditText as
				// its starting value.
				_Subir("8", contimg1, contget1, contedit1, "Telefono", telefo, nombr);
			}
		});
		
		contimg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("9", contimg2, contget2, contedit2, "Correo", correlect, nombr);
			}
		});
		
		contimg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Subir("10", contimg3, contget3, contedit3, "Facebook", faceb, nombr);
			}
		});
		
		linear145.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both rows only show a notice toast.
				SketchwareUtil.showMessage(getApplicationContext(), "Disponible en la próxima actualización");
			}
		});
		
		linear146.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "Disponible en la próxima actualización");
			}
		});
		
		// Attached to the whole informacion node in this method and detached in onDestroy; each
		// callback unpacks the child's key and map.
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
		
		_perfil_upload_progress_listener = new OnProgressListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onProgress(UploadTask.TaskSnapshot _param1) {
				// Percentage of bytes sent over total bytes, e.g. 512 of 2048 gives 25.0. Every
				// callback above zero shows the toast, so a long upload can show it several times.
				final double _progressValue = 100.0 * _param1.getBytesTransferred() / _param1.getTotalByteCount();
				if (_progressValue > 0.0) {
					SketchwareUtil.showMessage(getApplicationContext(), "Cargando foto de perfil");
				}
			}
		};
		
		_perfil_download_progress_listener = new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onProgress(FileDownloadTask.TaskSnapshot _param1) {
				final double _progressValue = 100.0 * _param1.getBytesTransferred() / _param1.getTotalByteCount();
				
			}
		};
		
		_perfil_upload_success_listener = new OnSuccessListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(UploadTask.TaskSnapshot _param1) {
				// Once the full photo is uploaded, its download URL is saved as "urlfoto", "fope"
				// set to "1" tells the next launch that a photo exists, and "Fotperf" in the
				// user's child points to it. Only foto1.jpg is deleted; foto2.jpg stays as the
				// copy initializeLogic shows first.
				final String _downloadUrl = _param1.getDownloadUrl().toString();
				loginPrefs.edit().putString("urlfoto", _downloadUrl).commit();
				nomlis.edit().putString("fope", "1").commit();
				foto.put("Fotperf", _downloadUrl);
				informacion.child(loginPrefs.getString("key", "")).updateChildren(foto);
				FileUtil.deleteFile("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg");
				SketchwareUtil.showMessage(getApplicationContext(), "Foto de perfil subida");
			}
		};
		
		_perfil_download_success_listener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(FileDownloadTask.TaskSnapshot _param1) {
				final long _totalByteCount = _param1.getTotalByteCount();
				// Runs after initializeLogic downloads the photo into foto1.jpg: the circle crop
				// is written to foto2.jpg, the file initializeLogic checks for next time, and
				// shown.
				FileUtil.resizeBitmapFileToCircle("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg", "/storage/emulated/0/ClickMedic/Perfil/foto2.jpg");
				fotoperf.setImageBitmap(FileUtil.decodeSampleBitmapFromPath("/storage/emulated/0/ClickMedic/Perfil/foto2.jpg", 1024, 1024));
			}
		};
		
		_perfil_delete_success_listener = new OnSuccessListener() {
			@Override
			public void onSuccess(Object _param1) {
				
			}
		};
		
		_perfil_failure_listener = new OnFailureListener() {
			@Override
			public void onFailure(Exception _param1) {
				final String _message = _param1.getMessage();
				
			}
		};
		
		_fotop_upload_progress_listener = new OnProgressListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onProgress(UploadTask.TaskSnapshot _param1) {
				final double _progressValue = 100.0 * _param1.getBytesTransferred() / _param1.getTotalByteCount();
				
			}
		};
		
		_fotop_download_progress_listener = new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onProgress(FileDownloadTask.TaskSnapshot _param1) {
				final double _progressValue = 100.0 * _param1.getBytesTransferred() / _param1.getTotalByteCount();
				
			}
		};
		
		_fotop_upload_success_listener = new OnSuccessListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(UploadTask.TaskSnapshot _param1) {
				final String _downloadUrl = _param1.getDownloadUrl().toString();
				// Saves the small copy's URL as "urlfotp" and deletes the local foto3.jpg made for
				// it.
				loginPrefs.edit().putString("urlfotp", _downloadUrl).commit();
				FileUtil.deleteFile("/storage/emulated/0/ClickMedic/Perfil/foto3.jpg");
			}
		};
		
		_fotop_download_success_listener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(FileDownloadTask.TaskSnapshot _param1) {
				final long _totalByteCount = _param1.getTotalByteCount();
				
			}
		};
		
		_fotop_delete_success_listener = new OnSuccessListener() {
			@Override
			public void onSuccess(Object _param1) {
				
			}
		};
		
		_fotop_failure_listener = new OnFailureListener() {
			@Override
			public void onFailure(Exception _param1) {
				final String _message = _param1.getMessage();
				
			}
		};
	}
	
	/**
	 * Restores the screen from saved state: hides every EditText so fields start in display mode,
	 * resets the flags, builds each spinner list with its placeholder first where needed, then
	 * selects the saved entries and fills the display views. Lists must be complete before the
	 * setSelection calls, since those look up positions by text.
	 */
	private void initializeLogic() {
		// Each EditText appears only when _Subir switches its own field into edit mode.
		etext4.setVisibility(View.GONE);
		labedit1.setVisibility(View.GONE);
		labedit2.setVisibility(View.GONE);
		labedit3.setVisibility(View.GONE);
		labedit4.setVisibility(View.GONE);
		contedit3.setVisibility(View.GONE);
		contedit2.setVisibility(View.GONE);
		contedit1.setVisibility(View.GONE);
		estedit1.setVisibility(View.GONE);
		estedit2.setVisibility(View.GONE);
		estedit3.setVisibility(View.GONE);
		// lab gets one "0" per field key so every _Subir field starts in display mode.
		col = new HashMap<>();
		lab = new HashMap<>();
		lab.put("0", "0");
		lab.put("1", "0");
		lab.put("2", "0");
		lab.put("3", "0");
		lab.put("4", "0");
		lab.put("5", "0");
		lab.put("6", "0");
		lab.put("7", "0");
		lab.put("8", "0");
		lab.put("9", "0");
		lab.put("10", "0");
		lab.put("11", "0");
		despla = 0;
		despla1 = 0;
		despla2 = 0;
		despla3 = 0;
		priv1 = 0;
		priv2 = 0;
		priv3 = 0;
		// This order must match the positions tested in the menu listener: 1 Compartir, 2 Opinar,
		// 3 Instrucciones, 4 Aviso, 5 Cerrar sesión.
		menuItems.add("   +");
		menuItems.add("Compartir");
		menuItems.add("Opinar");
		menuItems.add("Instrucciones");
		menuItems.add("Aviso");
		menuItems.add("Cerrar sesión");
		// Like "equi", "fope" must hold a number or parseDouble throws; 1 means a photo was
		// uploaded. The cached foto2.jpg is shown when present; otherwise the file at "urlfoto" is
		// downloaded into foto1.jpg and the download listener builds foto2.jpg from it.
		if (Double.parseDouble(nomlis.getString("fope", "")) == 1) {
			textview52.setVisibility(View.GONE);
			if (FileUtil.isExistFile("/storage/emulated/0/ClickMedic/Perfil/foto2.jpg")) {
				fotoperf.setImageBitmap(FileUtil.decodeSampleBitmapFromPath("/storage/emulated/0/ClickMedic/Perfil/foto2.jpg", 1024, 1024));
			}
			else {
				_firebase_storage.getReferenceFromUrl(loginPrefs.getString("urlfoto", "")).getFile(new File("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg")).addOnSuccessListener(_perfil_download_success_listener).addOnFailureListener(_perfil_failure_listener).addOnProgressListener(_perfil_download_progress_listener);
			}
		}
		menu.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, menuItems));
		nombr.setText(loginPrefs.getString("nomb", ""));
		// "equi" must also hold a number, or parseDouble throws. A value of 0 (after sign-up or
		// login) puts in all four placeholders; otherwise a list keeps its placeholder while its own
		// saved choice is still that placeholder ("" for a country that login found empty). They go
		// in first so they land at index 0, ahead of the real entries appended below.
		boolean equi = Double.parseDouble(nomlis.getString("equi", "")) == 0;
		if (equi || nomlis.getString("ppai", "").equals("Selecciona un país") || nomlis.getString("ppai", "").equals("")) {
			pais.add("Selecciona un país");
		}
		if (equi || nomlis.getString("paño", "").equals("Año")) {
			ano.add("Año");
		}
		if (equi || nomlis.getString("pmes", "").equals("Mes")) {
			mes.add("Mes");
		}
		if (equi || nomlis.getString("pdia", "").equals("Día")) {
			dia.add("Día");
		}
		// Countries are appended after any placeholder added just above, so the placeholder stays
		// at index 0.
		_List_pais();
		// Years start 16 before the current year and count down 55 times, so for a current year Y
		// the list runs from Y-16 to Y-70; the long cast keeps a double such as 2000.0 from
		// printing its ".0".
		resfe = Double.parseDouble(new SimpleDateFormat("yyyy").format(alg.getTime())) - 16;
		for (int _repeat111 = 0; _repeat111 < 55; _repeat111++) {
			ano.add(String.valueOf((long)(resfe)));
			resfe--;
		}
		spano.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, ano));
		mes.add("Enero");
		mes.add("Febrero");
		mes.add("Marzo");
		mes.add("Abril");
		mes.add("Mayo");
		mes.add("Junio");
		mes.add("Julio");
		mes.add("Agosto");
		mes.add("Setiembre");
		mes.add("Octubre");
		mes.add("Noviembre");
		mes.add("Diciembre");
		spmes.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, mes));
		resfe = 1;
		// Days "1" to "31" follow any placeholder, again built from a double counter cast to long.
		for (int _repeat132 = 0; _repeat132 < 31; _repeat132++) {
			dia.add(String.valueOf((long)(resfe)));
			resfe++;
		}
		spdia.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, dia));
		sexOptions.add("Sin especificar");
		sexOptions.add("Masculino");
		sexOptions.add("Femenino");
		edtsex.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, sexOptions));
		// Saved choices are matched by their text, so renaming a list entry loses the match for
		// values already stored.
		edtpai.setSelection(pais.indexOf(nomlis.getString("ppai", "")));
		textview32.setText(nomlis.getString("Ciudad", ""));
		edtsex.setSelection(sexOptions.indexOf(nomlis.getString("psex", "")));
		spdia.setSelection(dia.indexOf(nomlis.getString("pdia", "")));
		spmes.setSelection(mes.indexOf(nomlis.getString("pmes", "")));
		spano.setSelection(ano.indexOf(nomlis.getString("paño", "")));
		// Both lists must exist before the profile text below is matched against them.
		_List_especialidad();
		_List_carrera();
		perf = loginPrefs.getString("perfi", "");
		// the stored profile text starts with a fixed prefix followed by the career or speciality
		if (perf.contains("Estudiante")) {
			// substring(14) removes "Estudiante de "; student mode hides linear125 while
			// professional mode hides linear126.
			spicarr.setSelection(carrer.indexOf(perf.substring(14, perf.length())));
			linear125.setVisibility(View.GONE);
			varperf = 1;
		}
		else {
			// Any text without "Estudiante" is taken as professional and must carry the full
			// 28-character prefix, since a shorter string, such as an empty "perfi", makes
			// substring(28) throw.
			spiespeci.setSelection(especi.indexOf(perf.substring(28, perf.length())));
			linear126.setVisibility(View.GONE);
			varperf = 2;
		}
		labget1.setText(nomlis.getString("Empleoactual", ""));
		labget2.setText(nomlis.getString("Cargoactual", ""));
		labget3.setText(nomlis.getString("Empleoanter", ""));
		labget4.setText(nomlis.getString("Cargoanter", ""));
		// Read right after edtpai.setSelection above, so it already holds the saved country's
		// position.
		final int _countryPosition = edtpai.getSelectedItemPosition();
		// The saved phone is shown as is unless it is still "-editar-" and a real country is
		// selected; then that country's code plus a space is shown instead. With the placeholder
		// at 0, "Perú" sits at 2 and maps to codtel[1], "+51"; without it, "Perú" sits at 1 with
		// the same code.
		if (!nomlis.getString("Telefono", "").equals("-editar-") || _countryPosition < 0 || pais.get(_countryPosition).equals("Selecciona un país")) {
			contget1.setText(nomlis.getString("Telefono", ""));
		}
		else {
			// the phone codes follow the country list without its placeholder entry
			contget1.setText(codtel.get(_countryPosition - (pais.contains("Selecciona un país") ? 1 : 0)).concat(" "));
		}
		estget1.setText(nomlis.getString("Universid", ""));
		estget2.setText(nomlis.getString("Secundaria", ""));
		estget3.setText(nomlis.getString("Primaria", ""));
		contget2.setText(nomlis.getString("Correo", ""));
		contget3.setText(nomlis.getString("Facebook", ""));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case REQ_CD_GALE:
			// Only a successful pick under REQ_CD_GALE does anything. The first path is used, so a
			// result with no data leaves _filePath empty and get(0) throws.
			if (_resultCode == RESULT_OK) {
				final ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) { 
					if(_data.getClipData() != null){
						for(int _index = 0; _index < _data.getClipData().getItemCount(); _index++){
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						}
					} else { 
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				// The circle crop in foto1.jpg is the source of both resized copies, so it must be
				// written first. foto2.jpg, the on-screen copy, is a third of the display width
				// less 24 pixels wide, e.g. 1080 gives 352.
				FileUtil.resizeBitmapFileToCircle(_filePath.get(0), "/storage/emulated/0/ClickMedic/Perfil/foto1.jpg");
				FileUtil.resizeBitmapFileRetainRatio("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg", "/storage/emulated/0/ClickMedic/Perfil/foto2.jpg", (SketchwareUtil.getDisplayWidthPixels(getApplicationContext()) - 24) / 3);
				// This is a 56-pixel-wide copy written to foto3.jpg; its upload's success listener deletes it.
				FileUtil.resizeBitmapFileRetainRatio("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg", "/storage/emulated/0/ClickMedic/Perfil/foto3.jpg", 56);
				// push().getKey() makes a new unique key on the client without writing to the
				// database; here it only serves as the file name.
				nofo = informacion.push().getKey().concat(".jpg");
				// The small copy goes to "Foto pub" as "P" plus the name and the circle image to
				// "Foto perfil" under the bare name; both files must already be on disk, which the
				// resize calls above guarantee by running first.
				fotop.child("P".concat(nofo)).putFile(Uri.fromFile(new File("/storage/emulated/0/ClickMedic/Perfil/foto3.jpg"))).addOnSuccessListener(_fotop_upload_success_listener).addOnFailureListener(_fotop_failure_listener).addOnProgressListener(_fotop_upload_progress_listener);
				perfil.child(nofo).putFile(Uri.fromFile(new File("/storage/emulated/0/ClickMedic/Perfil/foto1.jpg"))).addOnSuccessListener(_perfil_upload_success_listener).addOnFailureListener(_perfil_failure_listener).addOnProgressListener(_perfil_upload_progress_listener);
				// The preview comes from the local foto2.jpg, so it shows without waiting for
				// either upload.
				textview52.setVisibility(View.GONE);
				fotoperf.setImageBitmap(FileUtil.decodeSampleBitmapFromPath("/storage/emulated/0/ClickMedic/Perfil/foto2.jpg", 1024, 1024));
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps queued show or hide tasks from touching views after the
		// activity is gone, and removing the listener ends the database subscription started in
		// initialize.
		_timer.cancel();
		informacion.removeEventListener(_informacion_child_listener);
	}
	
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		super.onPostCreate(_savedInstanceState);
		// Labels get the bundled font in bold, while values and edit fields get it in normal
		// weight; a new Typeface is created from the asset for each view.
		nombr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvtcui.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvtsex.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvtpai.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvtfech.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		conlike.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		titinfgen.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		titinflab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labtex1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labtex2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labtex3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labtex4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labtex5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		labget1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labget2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labget3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labget4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		textview32.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		tituinfoacad.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esttex1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esttex2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esttex3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		esttex4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		estget1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		estget2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		estget3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		tvtnomb.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		tvtapell.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		textview41.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		textview42.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.BOLD);
		contget1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contget2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contget3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contedit1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contedit2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		contedit3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		etext4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labedit1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labedit2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		labedit3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		estedit1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		estedit2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		estedit3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserratregular.ttf"), Typeface.NORMAL);
		// _textcolor only reads preferences, so it works here whether or not initializeLogic has
		// already run.
		_textcolor();
	}
	
	/**
	 * Appends the specialities in display order and attaches them to spiespeci; calling it again
	 * appends a second copy. Entries must match the text saved after "Profesional especialista en
	 * ", since initializeLogic finds the saved one by text.
	 */
	private void _List_especialidad() {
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
		especi.add("Farmacología");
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
		spiespeci.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, especi));
	}
	
	
	/**
	 * Appends the student careers and attaches them to spicarr; entries must match the text saved
	 * after "Estudiante de ", which initializeLogic looks up by text.
	 */
	private void _List_carrera() {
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
		spicarr.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, carrer));
	}
	
	
	/**
	 * Appends the countries after any placeholder, attaches the list to edtpai, then fills codtel
	 * in the same order. Adding, removing or moving a country needs the same change in codtel, or
	 * phone codes shift to the wrong country. Codes may repeat, since lookups go by position, not
	 * by value.
	 */
	private void _List_pais() {
		pais.add("México");
		pais.add("Perú");
		pais.add("Alemania");
		pais.add("Argentina");
		pais.add("Brasil");
		pais.add("Bolivia");
		pais.add("Chile");
		pais.add("Cuba");
		pais.add("Colombia");
		pais.add("Costa Rica");
		pais.add("Ecuador");
		pais.add("El Salvador");
		pais.add("España");
		pais.add("Estados Unidos");
		pais.add("Guatemala");
		pais.add("Guinea Ecuatorial");
		pais.add("Haiti");
		pais.add("Honduras");
		pais.add("Jamaica");
		pais.add("Nicaragua");
		pais.add("Panamá");
		pais.add("Paraguay");
		pais.add("Portugal");
		pais.add("Reino Unido");
		pais.add("República Dominicana");
		pais.add("Rusia");
		pais.add("Suecia");
		pais.add("Taiwán");
		pais.add("Ucrania");
		pais.add("Uruguay");
		pais.add("Venezuela");
		pais.add("Yemen");
		edtpai.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, pais));
		codtel.add("+52");
		codtel.add("+51");
		codtel.add("+49");
		codtel.add("+54");
		codtel.add("+55");
		codtel.add("+591");
		codtel.add("+56");
		codtel.add("+53");
		codtel.add("+57");
		codtel.add("+506");
		codtel.add("+593");
		codtel.add("+503");
		codtel.add("+34");
		codtel.add("+1");
		codtel.add("+502");
		codtel.add("+240");
		codtel.add("+509");
		codtel.add("+504");
		codtel.add("+1876");
		codtel.add("+505");
		codtel.add("+507");
		codtel.add("+595");
		codtel.add("+351");
		codtel.add("+44");
		codtel.add("+1");
		codtel.add("+7");
		codtel.add("+46");
		codtel.add("+886");
		codtel.add("+380");
		codtel.add("+598");
		codtel.add("+58");
		codtel.add("+967");
	}
	
	
	// First call switches the field into edit mode; second call saves the edited text and reloads it
	private void _Subir(final String _labKey, final ImageView _imageview, final TextView _visib, final TextView _text, final String _keybus, final ArrayList<String> _lista, final TextView _textview) {
		// Read before the mode check; only the save branch uses it.
		rap = _text.getText().toString();
		if (lab.get(_labKey).toString().equals("0")) {
			_imageview.setImageResource(R.drawable.ic_save_black);
			_visib.setVisibility(View.GONE);
			_text.setVisibility(View.VISIBLE);
			// "-editar-" is the placeholder display text, so editing starts from an empty field
			// instead of that word.
			if (_visib.getText().toString().equals("-editar-")) {
				_text.setText("");
			}
			else {
				_text.setText(_visib.getText().toString());
			}
			lab.put(_labKey, "1");
		}
		else {
			// An empty edit is refused with a toast; the field stays in edit mode with its lab
			// entry still "1".
			if (rap.length() > 0) {
				_imageview.setImageResource(R.drawable.ic_edit_black);
				_visib.setVisibility(View.VISIBLE);
				_text.setVisibility(View.GONE);
				lab.put(_labKey, "0");
				// Only this one field is merged into the user's child; other fields there are left
				// as they are.
				col.put(_keybus, rap);
				informacion.child(loginPrefs.getString("key", "")).updateChildren(col);
				col.clear();
				// Reads the whole node once, not just this user's child, then finds this user's
				// entry by the "Key" field stored inside each child.
				informacion.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot _dataSnapshot) {
						datos = new ArrayList<>();
						// A child that fails to convert ends the loop; the exception is printed
						// and datos keeps the children read so far.
						try {
							GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
							for (DataSnapshot _data : _dataSnapshot.getChildren()) {
								HashMap<String, Object> _map = _data.getValue(_ind);
								datos.add(_map);
							}
						}
						catch (Exception _e) {
							_e.printStackTrace();
						}
						_lista.clear();
						lkey.clear();
						posi = 0;
						// _lista and lkey get exactly one entry per child, with "" for a missing
						// field, so position i in both always refers to the same child.
						for (int _repeat81 = 0; _repeat81 < datos.size(); _repeat81++) {
							if (datos.get((int)posi).containsKey(_keybus)) {
								_lista.add(datos.get((int)posi).get(_keybus).toString());
							}
							else {
								_lista.add("");
							}
							if (datos.get((int)posi).containsKey("Key")) {
								lkey.add(datos.get((int)posi).get("Key").toString());
							}
							else {
								lkey.add("");
							}
							posi++;
						}
						// Example: with lkey ["a", "b"] and a stored key of "b", conte is
						// _lista[1]. When no child's "Key" equals the stored key, indexOf gives -1
						// and get throws.
						conte = _lista.get(lkey.indexOf(loginPrefs.getString("key", "")));
						_visib.setText(conte);
						// The value shown and stored is the database copy rather than rap, so the
						// screen reflects what the read returned.
						nomlis.edit().putString(_keybus, conte).commit();
					}
					@Override
					public void onCancelled(DatabaseError _databaseError) {
					}
				});
			}
			else {
				SketchwareUtil.showMessage(getApplicationContext(), "El campo está vacio");
			}
		}
	}
	
	
	/**
	 * Colours each display view 0xFF9E9E9E when its saved value is still the "-editar-"
	 * placeholder; views holding real values keep their layout colour.
	 */
	private void _textcolor() {
		if (nomlis.getString("Ciudad", "").equals("-editar-")) {
			textview32.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Empleoactual", "").equals("-editar-")) {
			labget1.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Cargoactual", "").equals("-editar-")) {
			labget2.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Empleoanter", "").equals("-editar-")) {
			labget3.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Cargoanter", "").equals("-editar-")) {
			labget4.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Telefono", "").equals("-editar-")) {
			contget1.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Universid", "").equals("-editar-")) {
			estget1.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Secundaria", "").equals("-editar-")) {
			estget2.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Primaria", "").equals("-editar-")) {
			estget3.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Correo", "").equals("-editar-")) {
			contget2.setTextColor(0xFF9E9E9E);
		}
		if (nomlis.getString("Facebook", "").equals("-editar-")) {
			contget3.setTextColor(0xFF9E9E9E);
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Short toast shown with the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Returns the x of the view's top-left corner in window coordinates.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Returns the y of the view's top-left corner in window coordinates.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: for 3 and 5, nextInt(3) gives 0 to 2, shifted to 3 to 5.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Keeps only positions whose checked value is true, as doubles in the order the array
		// holds them.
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
		// Converts dp to pixels with the display density, e.g. 10 at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Width of the display in pixels, from the current resources.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		// Height of the display in pixels, from the current resources.
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
