package com.alretia.farmacias.activity;

import android.support.v7.app.AppCompatActivity;

/** Product text scanner, started for a result by ProductsFragment (comes with the scanner issue). */
public class ProductsScanActivity extends AppCompatActivity {
}
