/*
 * Subclasses the library's WXEntryActivity without changes, so it exists under this app's wxapi
 * package.
 */
package com.melrobex.vinser.wxapi;

public class WXEntryActivity extends net.sourceforge.simcpux.wxapi.WXEntryActivity {
}
