package com.belsafen.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the dialog the start asks for (extra "from": "upgrade" or "maintenance").
 */
public class DialogActivity extends AppCompatActivity {
}
