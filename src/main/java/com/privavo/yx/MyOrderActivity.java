/*
 * An Activity subclass that adds no members and keeps every default behaviour.
 */
package com.privavo.yx;

public class MyOrderActivity extends android.app.Activity {
}
