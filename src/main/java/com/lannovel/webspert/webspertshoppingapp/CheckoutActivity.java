/*
 * Shows the checkout screen; onCreate only inflates activity_checkout and attaches no behaviour.
 */
package com.lannovel.webspert.webspertshoppingapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
    }
}
