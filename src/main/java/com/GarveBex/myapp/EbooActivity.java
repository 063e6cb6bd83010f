/*
 * An empty AppCompatActivity that the feed, comment and calculator bottom bars open.
 */
package com.GarveBex.myapp;

import android.support.v7.app.AppCompatActivity;

public class EbooActivity extends AppCompatActivity {
}
