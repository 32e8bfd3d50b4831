// Stand-in for the ZBar library's net.sourceforge.zbar.Symbol (barcode symbology codes), which
// these machines lack; only the constants the app passes to the scanner.
package net.sourceforge.zbar;

/**
 * ZBar's Symbol also defines other symbology codes.
 */
public class Symbol {
	public static final int EAN13 = 13;
	public static final int QRCODE = 64;
}
