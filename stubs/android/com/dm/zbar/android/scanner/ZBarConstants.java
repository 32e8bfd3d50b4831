// Stand-in for the ZBar scanner library's com.dm.zbar.android.scanner.ZBarConstants, which these
// machines lack: the intent extra keys shared by the app and the scanner activity.
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
	String SCAN_MODES = "SCAN_MODES";
	String SCAN_RESULT = "SCAN_RESULT";
}
