/*
 * Opens the shared CaptureSignature pad with the supplier-signature title set after the parent's
 * own setup.
 */
package com.projects.gms.activities;

import android.os.Bundle;

import com.projects.gms.R;

/**
 * The same signature pad, for the supplier's (contractor document) signature.
 */
public class VisitorCaptureSignature extends CaptureSignature {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it replaces any title the parent set.
		setTitle(R.string.supply_signature_title);
	}
}
