/*
 * Plain holder for a dialog's title, message and language flag.
 */
package com.landeren.popule;

public class DialogMessage {
	public String title;
	public String msg;
	public boolean isChinese;
}
