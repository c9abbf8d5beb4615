/*
 * Launches the game screen, inheriting all behaviour from KR2Activity and adding nothing of its
 * own.
 */
package com.belvalor.app;

import android.os.Bundle;

import org.tvp.kirikiri2.KR2Activity;

public class GameActivity extends KR2Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
