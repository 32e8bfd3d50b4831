// Stand-in for the ZBar scanner library's com.dm.zbar.android.scanner.ZBarScannerActivity, which
// these machines lack, and for the camera it reads codes from (no device here has one). It opens no
// camera: a plain screen where the scanned text is given, handed back as the scan result
// (RESULT_OK, extra ZBarConstants.SCAN_RESULT); back leaves it with RESULT_CANCELED.
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.projects.gms.R;

public class ZBarScannerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbar_scanner);
		findViewById(R.id.scanDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SCAN_RESULT is returned, without the library's SCAN_RESULT_TYPE, and any
				// SCAN_MODES extra is ignored.
				Intent result = new Intent();
				result.putExtra(ZBarConstants.SCAN_RESULT,
						((EditText) findViewById(R.id.scanText)).getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
